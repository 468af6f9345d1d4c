/*
 * Wraps a natively implemented engine behind Java methods. The static Build factory creates an
 * instance and asks native code to create its engine from the class loader, platform object, data,
 * authentication manager and monitoring mode. It hands the instance to the caller only through
 * BuildCb.OnSuccess. Almost every other member is a native method, and most return their result
 * later through a TL listener rather than a return value; a few getters and setters take or return
 * plain values directly. Stop tears the native side down.
 */
package com.mivaren.internal;

import androidx.core.util.Pair;

import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.listeners.TLTelematicsAlarmListener;
import com.mivaren.apis.listeners.TLTelematicsEventListener;
import com.mivaren.apis.objects.TLAttachment;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLComment;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLDrivingScoreReport;
import com.mivaren.apis.objects.TLGeoFence;
import com.mivaren.apis.objects.TLGeoFenceCollection;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLIdentityField;
import com.mivaren.apis.objects.TLIdentityFieldConfig;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLIdentityPersonal;
import com.mivaren.apis.objects.TLIdentityVehicle;
import com.mivaren.apis.objects.TLIvmsScoreGroup;
import com.mivaren.apis.objects.TLIvmsScorePersonal;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLog;
import com.mivaren.apis.objects.TLJobTemplate;
import com.mivaren.apis.objects.TLKitUpdateStatus;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLRegion;
import com.mivaren.apis.objects.TLRoute;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.objects.TLScheduleOverride;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLTripStateAggregate;
import com.mivaren.apis.objects.TLVehicle;
import com.mivaren.apis.objects.TLVehicleClass;
import com.mivaren.apis.objects.TLVehicleMake;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationManager;
import com.mivaren.internal.listeners.EngineEventListener;
import com.mivaren.internal.listeners.LogLstnr;
import com.mivaren.internal.listeners.LogoutListener;
import com.mivaren.internal.objects.TLData;
import com.mivaren.internal.pal.Pal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Final, with a private constructor, so the only way to obtain an instance is the static Build
 * factory, and only once native creation has reported success.
 */
public final class ContextEngine {
    /**
     * Tag passed to TLDiag for the two debug lines written around native engine creation in the
     * private Build.
     */
    private static final String LOG_AREA = "JavaContextEngine";

    static {
        System.loadLibrary("engine");
    }

    // Handle to the native engine instance, managed from native code
    private long comMivarenSharedPtrWpr = 0;

    /**
     * Blocks direct construction so callers cannot hold an engine whose native side was never
     * created.
     */
    private ContextEngine() {}

    /**
     * Builds the engine asynchronously; nothing is returned, and the caller learns the outcome
     * only through cb. The adapter below turns the TLCompletionListener that the native creation
     * call expects into BuildCb, attaching the new instance on success.
     */
    public static void Build(
            ClassLoader vmClassLoader,
            Pal pal,
            TLData data,
            TLAuthenticationManager pushAuth,
            TLMonitoringMode mode,
            BuildCb cb) {
        // Declared final so the anonymous listener can capture it; it is the same object later
        // handed to cb.OnSuccess.
        final ContextEngine eng = new ContextEngine();
        eng.Build(
                vmClassLoader,
                pal,
                data,
                pushAuth,
                mode,
                new TLCompletionListener() {
                    // Forwards the native error code and message unchanged. On this path the
                    // instance is never given to the caller.
                    @Override
                    public void OnFail(int errCode, final String errMess) {
                        cb.OnFail(errCode, errMess);
                    }

                    // Delivers the fully created engine. This is the only place where a
                    // ContextEngine reaches code outside this class.
                    @Override
                    public void OnSuccess() {
                        cb.OnSuccess(eng);
                    }
                });
    }

    /**
     * Private overload that does the actual native call. It is reached only from the static Build,
     * which supplies the adapter listener.
     */
    private void Build(
            ClassLoader vmClassLoader,
            Pal pal,
            TLData data,
            TLAuthenticationManager pushTokenMgr,
            TLMonitoringMode mode,
            TLCompletionListener cb) {
        TLDiag.d(LOG_AREA, "Building CE");
        // The monitoring mode crosses into native code as its enum ordinal. Reordering or
        // inserting constants in TLMonitoringMode therefore changes the integer the native side
        // receives for an existing mode.
        CreateNtvEng(vmClassLoader, pal, data, pushTokenMgr, mode.ordinal(), cb);
        // Marks only the return of CreateNtvEng. Success or failure of creation is reported
        // separately, through cb.
        TLDiag.d(LOG_AREA, "CE built");
    }

    /**
     * Releases the native side by calling DestroyNtvEng. The Java object itself stays reachable by
     * whoever holds it.
     */
    public void Stop() {
        DestroyNtvEng();
    }

    private native void CreateNtvEng(
            ClassLoader vmClassLoader,
            Pal pal,
            TLData data,
            TLAuthenticationManager pushTokenMgr,
            int mode,
            TLCompletionListener callback);

    private native void DestroyNtvEng();

    /**
     * Static, so it can log through native code without an engine instance; type is a single char
     * rather than an enum.
     */
    public static native void NtvLog(char type, String area, String subject);

    /**
     * Static, so diagnostic listeners are registered on the class, not on a particular engine.
     * UnregisterDiagListener takes the same listener object, so callers must keep the reference
     * they registered.
     */
    public static native void RegisterDiagListener(LogLstnr callback);

    public static native void UnregisterDiagListener(LogLstnr callback);

    public native void SimulateCrash();

    public native void PostVehicleType(String typeId, TLCompletionListener completionListener);

    public native void PutDevice(String name, TLCompletionListener completionListener);

    public native void QueryClientConfigs(TLQueryListener<ArrayList<TLClientConfig>> callback);

    public native void MonitorTrips(boolean enable);

    /**
     * Takes an interval in milliseconds along with the listener. Unregistering passes the listener
     * object itself, not an id, so the same instance must be kept for the matching Unregister
     * call; the same holds for the other Register/Unregister pairs below.
     */
    public native void RegisterActivityListener(int intervalMs, TLActivityListener listener);

    public native void UnregisterActivityListener(TLActivityListener listener);

    public native void RegisterLomaListener(TLLocationListener listener);

    public native void UnregisterLomaListener(TLLocationListener listener);

    public native void RegisterTelematicsAlarmListener(TLTelematicsAlarmListener listener);

    public native void UnregisterTelematicsAlarmListener(TLTelematicsAlarmListener listener);

    public native void RegisterTelematicsEventListener(TLTelematicsEventListener listener);

    public native void UnregisterTelematicsEventListener(TLTelematicsEventListener listener);

    public native void RegisterEngineEvent(EngineEventListener listener);

    public native void UnregisterEngineEvent(EngineEventListener listener);

    public native void LoggedIn();

    public native void LoggedOut(LogoutListener cb);

    /**
     * Returns a boolean directly rather than through a listener, unlike most calls here. It pairs
     * by name with UnlockActivation.
     */
    public native boolean LockActivation();

    public native void UnlockActivation();

    public native void SetCurrVehicle(String vid, TLCompletionListener completionListener);

    /**
     * Here the identity id is a String, while DeleteFileIdentity takes it as an int. Callers
     * converting between the two must keep the values consistent.
     */
    public native void SetFileIdentity(
            String iid,
            String label,
            String filepath,
            int addr,
            TLQueryListener<ArrayList<TLAttachment>> completionListener);

    public native void DeleteFileIdentity(
            int iid, int fid, TLCompletionListener completionListener);

    public native void ClearScheduleOverride(int sid, TLCompletionListener completionListener);

    public native void OverrideSchedule(
            int sid, String expiration, TLCompletionListener completionListener);

    /**
     * Result comes back through a count listener instead of a list-based query listener.
     */
    public native void GetJobsUndoneCount(TLQueryListenerCount completionListener);

    /**
     * Paginated: page and size choose the slice, and the listener is the paginated variant. The
     * same page/size pattern recurs in every paginated query below.
     */
    public native void GetJobLogs(
            ArrayList<Integer> jid,
            ArrayList<Integer> type,
            int page,
            int size,
            TLQueryListenerPaginated<ArrayList<TLJobLog>> completionListener);

    public native void CheckSdkUpdateStatus(TLQueryListener<ArrayList<TLKitUpdateStatus>> callback);

    public native void QueryLocations(
            long startTime,
            long endTime,
            int page,
            TLQueryListener<ArrayList<TLLocation>> completionListener);

    /**
     * Unlike the neighbouring queries, it takes no listener; its only argument is an
     * Integer-to-String map. GetOverrides has the same shape.
     */
    public native void QueryScheduleStates(Map<Integer, String> completionListener);

    public native void QueryOverrides(
            TLQueryListener<ArrayList<TLScheduleOverride>> completionListener);

    public native void GetOverrides(Map<Integer, String> overrides);

    public native void QueryExpectedSchedules(
            TLQueryListener<ArrayList<TLSchedule>> completionListener);

    public native void QuerySchedules(TLQueryListener<ArrayList<TLSchedule>> completionListener);

    public native String GetActivityLabel();

    public native void SetActivityLabel(String label);

    /**
     * Getter and setter pair for the rate, which the setter's parameter name gives in hertz; both
     * are synchronous.
     */
    public native int GetActivityRate();

    public native void SetActivityRate(int hz);

    public native void JoinGroup(String coder, TLCompletionListener completionListener);

    public native void LeaveGroup(int gid, TLCompletionListener completionListener);

    public native void LeaveOrg(int oid, TLCompletionListener completionListener);

    public native void PutSchedule(String id, TLCompletionListener completionListener);

    public native void DelSchedule(String id, TLCompletionListener completionListener);

    public native void GetTripStateAggregate(
            long startTime,
            long endTime,
            TLQueryListener<ArrayList<TLTripStateAggregate>> completionListener);

    public native void QueryIvmsScoresGroup(
            String eventId, TLQueryListener<ArrayList<TLIvmsScoreGroup>> completionListener);

    public native void QueryIvmsScoresPersonal(
            int eid,
            int addr,
            TLQueryListenerPaginated<ArrayList<TLIvmsScorePersonal>> completionListener);

    public native void GetVehicleMakeList(
            String name, TLQueryListener<ArrayList<TLVehicleMake>> completionListener);

    public native void GetOrganizations(TLQueryListener<ArrayList<TLOrganization>> completionListener);

    public native void GetGroups(TLQueryListener<ArrayList<TLGroup>> completionListener);

    public native void GetRegionList(TLQueryListener<ArrayList<TLRegion>> completionListener);

    /**
     * The four flags are boxed Booleans, so callers may pass null as well as true or false. How
     * null is treated is decided in native code.
     */
    public native void GetIdentityOrgFieldConfigs(
            ArrayList<Integer> fid,
            Boolean addr,
            Boolean phone,
            Boolean email,
            Boolean hidden,
            int page,
            int size,
            TLQueryListenerPaginated<ArrayList<TLOrgField>> completionListener);

    public native void GetIdentityFieldConfigs(
            TLQueryListener<ArrayList<TLIdentityFieldConfig>> completionListener);

    public native void GetIdentityComments(
            int iid,
            int page,
            int size,
            int gtype,
            TLQueryListenerPaginated<ArrayList<TLComment>> completionListener);

    public native void PostIdentityComment(
            int joid, int gid, String message, TLCompletionListener completionListener);

    /**
     * Takes a map from Long keys to lists of strings, not a flat id list as most other queries do.
     */
    public native void GetPersonalInfo(
            Map<Long, List<String>> orgIds,
            TLQueryListener<ArrayList<TLIdentityPersonal>> completionListener);

    public native void UpdateMyIdentityAddress(
            int id,
            String type,
            String source,
            String line0,
            String line1,
            String city,
            String region,
            String postal,
            String country,
            TLCompletionListener completionListener);

    /**
     * The address type is an int here but a String in UpdateMyIdentityAddress, and source and
     * country come in a different parameter order. Arguments must be matched by position against
     * each signature.
     */
    public native void CreateMyIdentityAddress(
            int type,
            String line0,
            String line1,
            String city,
            String region,
            String postal,
            String country,
            String source,
            String notes,
            TLQueryListener<Integer> completionListener);

    public native void DeleteMyIdentityAddress(int id, TLCompletionListener completionListener);

    public native void SetMyIdentityPhone(
            String type,
            String source,
            String phone,
            boolean withSMS,
            TLCompletionListener completionListener);

    public native void DeleteMyIdentityPhone(String phone, TLCompletionListener completionListener);

    public native void UpdateMyIdentity(
            String type,
            String source,
            String first,
            String last,
            String email,
            String notes,
            TLCompletionListener completionListener);

    public native void GetMyIdentity(
            ArrayList<Integer> fid,
            Boolean showHidden,
            TLQueryListener<ArrayList<TLIdentityHuman>> completionListener);

    public native void CreateIdentityHuman(
            String first,
            String last,
            String email,
            String phone,
            ArrayList<Integer> orgIds,
            boolean notify,
            TLQueryListener<ArrayList<TLIdentityHuman>> completionListener);

    public native void UpdateJobVehicle(
            int jid, int vid, TLCompletionListener completionListener);

    /**
     * The new time is passed as a long and the previous time as a String. The same split applies
     * to the other job time updates and to UpdateJobTaskDate.
     */
    public native void UpdateJobEndTime(
            int jid, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobStartTime(
            int jid, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobDueDate(
            int jid, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobProgress(
            int jid, String progress, TLCompletionListener completionListener);

    public native void UpdateJobState(
            int jid, String state, TLCompletionListener completionListener);

    public native void UpdateJobIsView(
            int jid, boolean is_view, TLCompletionListener completionListener);

    /**
     * Collection id is a boxed Integer, so null can be passed. The listener receives the resulting
     * geofence list.
     */
    public native void SetGeoFences(
            Integer cid,
            ArrayList<TLGeoFence> geofences,
            TLQueryListener<ArrayList<TLGeoFence>> completionListener);

    public native void SetGeoFenceCollection(
            String label, String cid, TLQueryListener<ArrayList<TLGeoFenceCollection>> queryListener);

    public native void GetGeoFenceCollections(int page, int size,
            TLQueryListenerPaginated<ArrayList<TLGeoFenceCollection>> listener);

    public native void GetGeoFences(
            List<String> gids,
            List<String> cids,
            List<String> tags,
            int page,
            int size,
            TLQueryListenerPaginated<ArrayList<TLGeoFence>> listener);

    public native void GetGeoFence(
            String gid, TLQueryListener<ArrayList<TLGeoFence>> completionListener);

    public native void GetIdentityFields(TLQueryListener<ArrayList<TLIdentityField>> queryListener);

    public native void PutIdentityFields(
            List<TLIdentityField> identityFields, TLCompletionListener completionListener);

    public native void GetChatToken(TLQueryListener<ArrayList<TLChatToken>> completionListener);

    public native void GetChatContacts(TLQueryListener<ArrayList<TLChatContact>> completionListener);

    public native void QueryVehicleClasses(
            TLQueryListener<ArrayList<TLVehicleClass>> completionListener);

    public native void GetJobTemplates(
            ArrayList<Integer> jtid,
            ArrayList<Integer> oid,
            Boolean archived,
            int page,
            int size,
            TLQueryListenerPaginated<ArrayList<TLJobTemplate>> completionListener);

    /**
     * Organization field setters come in four typed variants: bool, date, number and text. The
     * date form takes epoch milliseconds plus a time zone string. The SetMyIdentity versions below
     * drop the eid parameter.
     */
    public native void SetIdentityOrgFieldBool(int eid, int fid, boolean value, TLCompletionListener completionListener);

    public native void SetIdentityOrgFieldDate(int eid, int fid, long timeMs, String tz, TLCompletionListener completionListener);

    public native void SetIdentityOrgFieldNumber(int eid, int fid, double value, TLCompletionListener completionListener);

    public native void SetIdentityOrgFieldText(int eid, int fid, String value, TLCompletionListener completionListener);

    public native void SetMyIdentityOrgFieldBool(int fid, boolean value, TLCompletionListener completionListener);

    public native void SetMyIdentityOrgFieldDate(int fid, long timeMs, String tz, TLCompletionListener completionListener);

    public native void SetMyIdentityOrgFieldNumber(int fid, double value, TLCompletionListener completionListener);

    public native void SetMyIdentityOrgFieldText(int fid, String value, TLCompletionListener completionListener);

    public native void SetJobLink(int jid, int tid, String label, int type, TLCompletionListener completionListener);

    /**
     * As with identity files, the job id is a String when attaching but an int in DeleteFileJob.
     */
    public native void SetFileJob(
            String jid,
            String label,
            String filepath,
            int addr,
            TLQueryListener<ArrayList<TLAttachment>> completionListener);

    public native void DeleteFileJob(int jid, int fid, TLCompletionListener completionListener);

    public native void DeleteJob(int jid, TLCompletionListener completionListener);

    public native void UpdateJobStartTimeEstimate(
            int jid, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobEndTimeEstimate(
            int jid, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobAssignees(
            int jobId, List<Integer> oids, TLCompletionListener completionListener);

    /**
     * Customer id is a boxed Long, so null can be passed as well as a value.
     */
    public native void UpdateJobCustomer(int jobId, Long oid, TLCompletionListener completionListener);

    public native void UpdateJobTaskBool(int jobId, int taskId, String path, boolean value, TLCompletionListener completionListener);

    /**
     * Uses a boxed Double, unlike the other task setters, which take primitives or Strings.
     */
    public native void UpdateJobTaskNumber(int jobId, int taskId, String path, Double value, TLCompletionListener completionListener);

    public native void UpdateJobTaskDate(int jobId, int taskId, String path, long newTime, String oldTime, TLCompletionListener completionListener);

    public native void UpdateJobTaskText(int jobId, int taskId, String path, String value, TLCompletionListener completionListener);

    public native void DelVehicle(String vehicleId, TLCompletionListener completionListener);

    public native void AddVehicle(String vehicleId, TLCompletionListener completionListener);

    public native boolean IsMonitoringTrips();

    /**
     * Takes many filters, several of them boxed and therefore nullable. Both asc and ascending
     * appear as separate Boolean parameters alongside sort, so arguments must be given strictly in
     * declared order.
     */
    public native void GetJobs(List<Long> jids, String since, Boolean asc, Boolean myJobs, Boolean either, List<Long> oids, List<String> states, List<String> workflows, String sort, Boolean ascending, int page, int size, TLQueryListenerPaginated<ArrayList<TLJob>> completionListener);

    public native void CreateJob(int jtid, long windowTimeMill, long endTimeMill, String optJobDetails, TLQueryListener<Integer> completionListener);

    /**
     * Returns its result synchronously as a list, rather than through a listener.
     */
    public native ArrayList<TLTrip> QueryActiveManualTrips();

    public native void PutMyJobTitle(int id, String title, TLCompletionListener completionListener);

    /**
     * Overloaded by arity: the no-argument form returns the delay and the int form at
     * WifiUploadDelay(int) sets it. InitialTripUploadDelay and TripUpdateUploadDelay follow the
     * same pattern, taking seconds.
     */
    public native int WifiUploadDelay();

    public native void SearchHumanIdentity(ArrayList<Long> oid, ArrayList<Long> gid, String query, Boolean showHidden, Boolean showMembers, int page, int size, TLQueryListenerPaginated<ArrayList<TLIdentityHuman>> completionListener);

    public native void WifiUploadDelay(int value);

    public native int CurrentActivityType();

    public native void QueryScores(TLQueryListener<ArrayList<TLDrivingScoreReport>> completionListener);

    public native void TagTrip(String id, String reason, TLCompletionListener completionListener);

    public native boolean IsSynchronized();

    /**
     * Takes vehicleId before tripId, whereas DelTripVehiclePersonal takes tripId first. Swapping
     * them compiles, since both are Strings.
     */
    public native void PutTripVehiclePersonal(String vehicleId, String tripId, TLCompletionListener completionListener);

    public native void GetJobComments(int id, int page, int size, TLQueryListenerPaginated<ArrayList<TLComment>> completionListener);

    public native void PostJobComment(int id, String message, TLCompletionListener completionListener);

    public native void DelTripVehiclePersonal(String tripId, String vehicleId, TLCompletionListener completionListener);

    public native void PutTrip(String id, TLCompletionListener completionListener);

    public native void PutTileStatus(String name, boolean group);

    public native void RegisterVehicleIdentity(String sid, int wid, String wpf_id, String customer, TLQueryListener<ArrayList<TLIdentityVehicle>> completionListener);

    public native void SearchVehicleIdentity(String name, ArrayList<Integer> sid, int page, int size, TLQueryListenerPaginated<ArrayList<TLIdentityVehicle>> completionListener);

    public native void QueryVehicles(TLQueryListener<ArrayList<TLVehicle>> completionListener);

    public native void DeleteAccount(TLCompletionListener completionListener);

    public native void SendAlert(String alertType, String message, TLCompletionListener completionListener);

    public native int InitialTripUploadDelay();

    public native void InitialTripUploadDelay(int delaySec);

    public native int TripUpdateUploadDelay();

    public native void TripUpdateUploadDelay(int delaySec);

    /**
     * Returns a String synchronously, as StartSingleManualTrip also does. StopManualTrip takes a
     * String tid.
     */
    public native String StartManualTrip();

    public native String StartSingleManualTrip();

    public native void StopManualTrip(String tid);

    public native void QueryTrip(String id, TLQueryListener<ArrayList<TLTrip>> completionListener);

    /**
     * Time range is given as two longs, and types is a single int.
     */
    public native void QueryTrips(long startTime, long endTime, int types, TLQueryListener<ArrayList<TLTrip>> completionListener);

    public native void GetTripScore(String id, TLQueryListener<ArrayList<TLDrivingScore>> completionListener);

    public native void GetTelematicsEvent(long id, TLQueryListener<ArrayList<TLTelematicsEvent>> completionListener);

    public native void GetTripTelematicsEvents(String tripId, TLQueryListener<ArrayList<TLTelematicsEvent>> completionListener);

    /**
     * Each point is an androidx Pair of two boxed Doubles.
     */
    public native void GetDirections(ArrayList<Pair<Double, Double>> points, TLQueryListener<ArrayList<TLRoute>> completionListener);

    public native void StopAllManualTrips();

    /**
     * Both distance queries deliver a single Double through the listener rather than a list.
     */
    public native void GetTripTotalDistance(TLQueryListener<Double> completionListener);

    public native void GetTripWeeklyDistance(TLQueryListener<Double> completionListener);

    /**
     * Outcome of the static Build. Exactly one of its methods is invoked for each creation report
     * the native side sends through the adapter.
     */
    public interface BuildCb {
        void OnFail(int errorCode, final String msg);

        /**
         * Receives the same instance that the static Build created; native creation reported
         * success before this is called.
         */
        void OnSuccess(ContextEngine eng);
    }
}

/*
 * Gives application code one static entry point for fleet work: jobs, identities, vehicles, trips,
 * geofences, schedules, scores and chat. A ContextEngine carries out every one of these
 * operations. Each public method builds a lambda and hands it to EngineManager, which supplies the
 * engine. Data-returning calls go through TLQuery and completion-only calls go through TLDispatch,
 * and both of these also receive the caller's listener, while a few calls use TLDo with the lambda
 * alone. Most lambdas call a matching do-prefixed helper that turns SDK values into the engine's
 * forms (enum ids, JSON strings, server-format time zones, UUID strings, empty address parts) and
 * then forwards the listener. The class keeps no state of its own.
 */
package com.mivaren.apis;

import androidx.core.util.Pair;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLAddress;
import com.mivaren.apis.objects.TLAttachment;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLComment;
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
import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLPhone;
import com.mivaren.apis.objects.TLRoute;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.objects.TLScheduleOverride;
import com.mivaren.apis.objects.TLTimeZone;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLVehicle;
import com.mivaren.apis.objects.TLVehicleClass;
import com.mivaren.apis.objects.TLVehicleMake;
import com.mivaren.apis.objects.TLVehicleType;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Every member is static and the constructor is private, so the class is only ever used through
 * its name and never instantiated.
 */
public class TLFleetManager {

    /**
     * Option and value go to the engine exactly as given; the number, boolean and date task
     * helpers have the same shape and differ only in the value type, with the date one also
     * converting a time zone.
     */
    private static void doUpdateJobTaskText(final int jobId, final int taskFieldId, final String option, final String value, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobTaskText(jobId, taskFieldId, option, value, onCompletion);
    }

    /**
     * The job id and the identity id pass through unchanged; the public UpdateJobVehicle calls
     * this second value id.
     */
    private static void doUpdateJobVehicle(final int jobId, final int identityId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobVehicle(jobId, identityId, onCompletion);
    }

    /**
     * The boxed Double reaches the engine as is, so a null value is forwarded rather than unboxed
     * here and cannot throw at this point.
     */
    private static void doSetIdentityOrgFieldNumber(int identityId, int orgFieldId, Double value, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetIdentityOrgFieldNumber(identityId, orgFieldId, value, onCompletion);
    }

    /**
     * The end time passes through untouched, while the TimeZone is first turned into the server's
     * form by TLTimeZone.ToSvrFmt. Each method in this class that takes a TimeZone does the same
     * conversion before the engine sees it.
     */
    private static void doUpdateJobEndTime(final int jobId, final long endTime, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobEndTime(jobId, endTime, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * Same shape as doUpdateJobEndTime but for the estimated start; nothing here compares it with
     * the estimated end or the actual start.
     */
    private static void doUpdateJobStartTimeEstimate(final int jobId, final long startTimeEstimate, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobStartTimeEstimate(jobId, startTimeEstimate, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * Both UUIDs are rendered with toString before the engine call, so a null trip or vehicle id
     * throws NullPointerException here and nothing reaches the engine. The engine receives the
     * vehicle string as its first argument and the trip string as its second.
     */
    private static void doAssociateVehicleWithTrip(final UUID tripId, final UUID vehicleId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PutTripVehiclePersonal(vehicleId.toString(), tripId.toString(), onCompletion);
    }

    /**
     * Package-private like the other argument-free query helpers, so other classes in this package
     * that already hold an engine can call it directly without going through EngineManager.
     */
    static void doQueryDrivingScoreReports(final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryScores(onGet);
    }

    /**
     * The trip is serialized with ToJsonStr before the call, so only the resulting string crosses
     * to the engine; changes made to the TLTrip object afterwards cannot alter what was sent.
     */
    public static void doPutTrip(final TLTrip trip, final TLCompletionListener onPut, ContextEngine engine) {
        engine.PutTrip(trip.ToJsonStr(), onPut);
    }

    /**
     * The listener is forwarded untyped; the public QuerySchedules is what fixes its result type
     * to a list of TLSchedule.
     */
    static void doQuerySchedules(final TLQueryListener onGet, ContextEngine engine) {
        engine.QuerySchedules(onGet);
    }

    /**
     * No identity id is passed to any of the my-identity setters; the engine decides which
     * identity they update.
     */
    private static void doSetMyIdentityOrgFieldBool(int orgFieldId, boolean value, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetMyIdentityOrgFieldBool(orgFieldId, value, onCompletion);
    }

    private static void doSetMyIdentityOrgFieldText(int orgFieldId, String value, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetMyIdentityOrgFieldText(orgFieldId, value, onCompletion);
    }

    /**
     * The date value is forwarded unchanged, and only the time zone is converted with ToSvrFmt.
     */
    private static void doSetMyIdentityOrgFieldDate(int orgFieldId, final long value, final TimeZone timeZone, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetMyIdentityOrgFieldDate(orgFieldId, value, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * Deletion is keyed by the phone number string itself rather than by a numeric id.
     */
    private static void doDeleteMyIdentityPhone(String phoneNumber, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DeleteMyIdentityPhone(phoneNumber, onCompletion);
    }

    /**
     * The State enum is reduced to its id through TLJob.StateId, so the engine never receives the
     * enum object itself.
     */
    public static void doUpdateJobState(final int jobId, final TLJob.State state, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobState(jobId, TLJob.StateId(state), onCompletion);
    }

    /**
     * The schedule crosses as the string from ToJsonStr, the same serialization used for trips,
     * vehicles and vehicle types.
     */
    public static void doSetSchedule(final TLSchedule schedule, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PutSchedule(schedule.ToJsonStr(), onCompletion);
    }

    /**
     * The numeric task value stays a boxed Double, so null is forwarded as is.
     */
    private static void doUpdateJobTaskNumber(final int jobId, final int taskFieldId, final String option, final Double value, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobTaskNumber(jobId, taskFieldId, option, value, onCompletion);
    }

    /**
     * Only the organization's Id() is used; a null organization throws NullPointerException at
     * that call before the engine is reached.
     */
    private static void doClearScheduleOverride(final TLOrganization organization, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.ClearScheduleOverride(organization.Id(), onCompletion);
    }

    /**
     * Removes an attachment from an identity; the job variant below has the same shape but goes to
     * DeleteFileJob.
     */
    private static void doDeleteAttachmentIdentity(final int identityId, final int attachmentId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DeleteFileIdentity(identityId, attachmentId, onCompletion);
    }

    private static void doDeleteAttachmentJob(final int jobId, final int attachmentId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DeleteFileJob(jobId, attachmentId, onCompletion);
    }

    /**
     * The vehicle is serialized with ToJsonStr; SetCurrVehicle further down sends the same JSON
     * form through a different engine call.
     */
    private static void doAddVehicle(final TLVehicle vehicle, final TLCompletionListener onPut, ContextEngine engine) {
        engine.AddVehicle(vehicle.ToJsonStr(), onPut);
    }

    /**
     * Each of the seven text parts is replaced by an empty string when it is null, so the engine
     * never gets a null address field. For example, street "1 Main", unit null and notes null
     * arrive as "1 Main", "" and "". The address type enum becomes its id through
     * TLAddress.AddressTypeId, and the id is passed as given.
     */
    private static void doUpdateMyIdentityAddress(final int id, final TLAddress.AddressType type, final String street, final String unit, final String city, final String state, final String zip, final String country, final String notes, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateMyIdentityAddress(id, TLAddress.AddressTypeId(type), (street != null) ? street : "", (unit != null) ? unit : "", (city != null) ? city : "", (state != null) ? state : "", (zip != null) ? zip : "", (country != null) ? country : "", (notes != null) ? notes : "", onCompletion);
    }

    /**
     * Applies the same null-to-empty rule and type conversion as the update helper, but it reports
     * through a query listener, which the public CreateMyIdentityAddress types as
     * TLQueryListener<Integer>.
     */
    private static void doCreateMyIdentityAddress(final int id, final TLAddress.AddressType type, final String street, final String unit, final String city, final String state, final String zip, final String country, final String notes, final TLQueryListener onGet, ContextEngine engine) {
        engine.CreateMyIdentityAddress(id, TLAddress.AddressTypeId(type), (street != null) ? street : "", (unit != null) ? unit : "", (city != null) ? city : "", (state != null) ? state : "", (zip != null) ? zip : "", (country != null) ? country : "", (notes != null) ? notes : "", onGet);
    }

    /**
     * The query string is forwarded without trimming or null replacement.
     */
    static void doQueryVehicleMakes(final String query, final TLQueryListener onGet, ContextEngine engine) {
        engine.GetVehicleMakeList(query, onGet);
    }

    /**
     * The caller's map is passed in for the engine to fill; this helper returns nothing and reads
     * nothing back.
     */
    private static void doCurrentScheduleStates(final Map<Integer, String> states, ContextEngine engine) {
        engine.QueryScheduleStates(states);
    }

    /**
     * This helper reports through a query listener rather than a completion listener; the public
     * SetAttachmentIdentity types that listener as a list of TLAttachment.
     */
    private static void doSetAttachmentIdentity(final String name, final String mimeType, final String type, final int length, final TLQueryListener onCompletion, ContextEngine engine) {
        engine.SetFileIdentity(name, mimeType, type, length, onCompletion);
    }

    /**
     * The registration year is a plain int and the plate values are forwarded unchanged.
     */
    private static void doRegisterVehicleIdentity(final String vehicleName, final int registrationYear, final String plateState, final String plateId, final TLQueryListener onCompletion, ContextEngine engine) {
        engine.RegisterVehicleIdentity(vehicleName, registrationYear, plateState, plateId, onCompletion);
    }

    static void doQueryOrganizations(final TLQueryListener onGet, ContextEngine engine) {
        engine.GetOrganizations(onGet);
    }

    private static void doDeleteJob(final int jobId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DeleteJob(jobId, onCompletion);
    }

    /**
     * Public, unlike its bool, text and date siblings, but it does the same plain forwarding.
     */
    public static void doSetMyIdentityOrgFieldNumber(int orgFieldId, Double value, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetMyIdentityOrgFieldNumber(orgFieldId, value, onCompletion);
    }

    /**
     * Both the identity id and the organization id are sent, which mirrors doQueryIdentityComments
     * reading comments by the same pair.
     */
    private static void doPostIdentityComment(int identityId, int orgId, String commentToPost, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PostIdentityComment(identityId, orgId, commentToPost, onCompletion);
    }

    /**
     * The engine's page is intercepted so that each TLJobLog can be rebuilt through
     * TLJobLog.newInstance before the caller sees it. The caller gets a new list in the same
     * order, and offset, rows and total pass through unchanged; a page with offset 20, rows 10 and
     * total 57 reaches onGet with those same three numbers.
     */
    private static void doQueryJobLogs(final TLQueryListenerPaginated onGet, ArrayList<Integer> jobLogIds, final ArrayList<Integer> jobIds, int offset, final int rows, ContextEngine engine) {
        engine.GetJobLogs(jobLogIds, jobIds, offset, rows, new TLQueryListenerPaginated<ArrayList<TLJobLog>>() {
            @Override
            public void Result(int offset, int rows, int total, ArrayList<TLJobLog> jobLogs) {
                ArrayList<TLJobLog> deepCopy = new ArrayList<>();
                // If the engine delivers a null list, this loop throws NullPointerException before
                // onGet hears anything.
                for(TLJobLog log : jobLogs) {
                    deepCopy.add(TLJobLog.newInstance(log));
                }
                onGet.Result(offset, rows, total, deepCopy);
            }

            @Override
            public void OnFail(int code, String reason) {
                // Failures are passed on with their code and reason untouched, so the wrapper only
                // alters successful results.
                onGet.OnFail(code, reason);
            }
        });
    }

    /**
     * The collection UUID is turned into a string first, so a null id throws NullPointerException
     * here.
     */
    public static void doSetGeoFenceCollection(UUID collectionId, String name, final TLQueryListener onPut, ContextEngine engine) {
        engine.SetGeoFenceCollection(collectionId.toString(), name, onPut);
    }

    /**
     * The comment text is forwarded as given, with no null-to-empty replacement of the kind the
     * address helpers apply.
     */
    private static void doPostJobComment(int jobId, String inputCommentField, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PostJobComment(jobId, inputCommentField, onCompletion);
    }

    /**
     * Paging values go straight to the engine, and the paginated listener receives the engine's
     * own offset, rows and total.
     */
    private static void doQueryGeoFenceCollections(final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetGeoFenceCollections(offset, rows, onGet);
    }

    /**
     * Only the group's Id() is used; a null group throws NullPointerException before the engine is
     * called.
     */
    public static void doLeaveGroup(final TLGroup group, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.LeaveGroup(group.Id(), onCompletion);
    }

    /**
     * The vehicle type crosses to the engine as its ToJsonStr string.
     */
    public static void doPostVehicleType(final TLVehicleType vehicleType, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PostVehicleType(vehicleType.ToJsonStr(), onCompletion);
    }

    /**
     * Joining is keyed by an access code string rather than by a group id.
     */
    private static void doJoinGroup(final String accessCode, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.JoinGroup(accessCode, onCompletion);
    }

    static void doQueryChatContacts(TLQueryListener onGet, ContextEngine engine) {
        engine.GetChatContacts(onGet);
    }

    /**
     * The org id list and the Boolean flag pass through unchanged, so null stays null for the
     * engine to interpret.
     */
    public static void doQueryMyIdentity(final ArrayList<Integer> orgIds, Boolean getOrgFields, final TLQueryListener onGet, ContextEngine engine) {
        engine.GetMyIdentity(orgIds, getOrgFields, onGet);
    }

    /**
     * The address id must match one the engine knows; it is not checked here.
     */
    private static void doDeleteMyIdentityAddress(final int id, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DeleteMyIdentityAddress(id, onCompletion);
    }

    /**
     * Each type becomes its string id through TLGeoFence.TypeId, keeping order, so a two-type list
     * gives two id strings in the same positions. An empty list sends an empty list, and a null
     * list throws NullPointerException in the loop. The engine takes the fence ids before the
     * converted types, which is the reverse of this helper's own parameter order.
     */
    private static void doQueryGeoFences(final List<TLGeoFence.Type> types, final List<String> ids, final List<String> tileIds, final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        ArrayList<String> values = new ArrayList<>();
        for(TLGeoFence.Type type : types) {
            values.add(TLGeoFence.TypeId(type));
        }
        engine.GetGeoFences(ids, values, tileIds, offset, rows, onGet);
    }

    /**
     * The waypoint pairs are forwarded as one list, in the caller's order.
     */
    public static void doQueryDirections(final ArrayList<Pair<Double, Double>> waypoints, final TLQueryListener onGet, ContextEngine engine) {
        engine.GetDirections(waypoints, onGet);
    }

    /**
     * The text filter, org ids and paging pass straight through to the engine search.
     */
    private static void doSearchVehicleIdentity(String like, ArrayList<Integer> orgIds, int offset, int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.SearchVehicleIdentity(like, orgIds, offset, rows, onGet);
    }

    /**
     * Only the organization id is used; the schedule-override helpers reduce a TLOrganization the
     * same way.
     */
    private static void doLeaveOrg(final TLOrganization organization, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.LeaveOrg(organization.Id(), onCompletion);
    }

    static void doQueryVehicles(final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryVehicles(onGet);
    }

    /**
     * The geofence is looked up by a string id, while the collection helpers take a UUID.
     */
    static void doQueryGeoFence(final String geoFenceId, final TLQueryListener onGet, ContextEngine engine) {
        engine.GetGeoFence(geoFenceId, onGet);
    }

    /**
     * Same shape as doSetAttachmentIdentity, but routed to SetFileJob.
     */
    private static void doSetAttachmentJob(final String name, final String mimeType, final String type, final int length, final TLQueryListener onCompletion, ContextEngine engine) {
        engine.SetFileJob(name, mimeType, type, length, onCompletion);
    }

    /**
     * The Boolean archive filter may be null and is forwarded as is, along with both id lists.
     */
    private static void doQueryJobTemplates(final ArrayList<Integer> orgIds, final ArrayList<Integer> groupIds, final Boolean isArchived, final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetJobTemplates(orgIds, groupIds, isArchived, offset, rows, onGet);
    }

    /**
     * Mirrors doCurrentScheduleStates: the engine fills the caller's map in place.
     */
    private static void doCurrentOverrides(final Map<Integer, String> overrides, ContextEngine engine) {
        engine.GetOverrides(overrides);
    }

    static void doQueryIdentityFieldConfigs(final TLQueryListener onGet, ContextEngine engine) {
        engine.GetIdentityFieldConfigs(onGet);
    }

    /**
     * Uses the dedicated count listener rather than a list listener, so no page of jobs is
     * transferred.
     */
    public static void doQueryJobsUndoneCount(TLQueryListenerCount onGet, ContextEngine engine) {
        engine.GetJobsUndoneCount(onGet);
    }

    /**
     * The customer id is a boxed Long, so null reaches the engine as null.
     */
    public static void doUpdateJobCustomer(final int jobId, final Long toCustomerId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobCustomer(jobId, toCustomerId, onCompletion);
    }

    /**
     * The fence list and the Integer code are forwarded without conversion, unlike
     * doQueryGeoFences, which converts types to ids.
     */
    public static void doSetGeoFences(Integer code, ArrayList<TLGeoFence> fences, final TLQueryListener onGet, ContextEngine engine) {
        engine.SetGeoFences(code, fences, onGet);
    }

    /**
     * The field list is forwarded as given; the engine reports one completion for the whole list.
     */
    public static void doPutIdentityFields(final List<TLIdentityField> inputFields, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PutIdentityFields(inputFields, onCompletion);
    }

    /**
     * Personal scores are paged with offset and rows, while group scores below use a single query
     * keyed by clientid.
     */
    private static void doQueryIvmsScoresPersonal(final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.QueryIvmsScoresPersonal(offset, rows, onGet);
    }

    static void doQueryIvmsScoresGroup(final String clientid, final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryIvmsScoresGroup(clientid, onGet);
    }

    /**
     * The assignee id list is passed as given, so whether it replaces or extends the assignees is
     * up to the engine.
     */
    public static void doUpdateJobAssignees(final int jobId, final List<Integer> assigneeIds, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobAssignees(jobId, assigneeIds, onCompletion);
    }

    /**
     * Progress is reduced to its id with TLJob.ProgressId, the same mapping doQueryJobsFiltered
     * applies to its progress filters.
     */
    public static void doUpdateJobProgress(final int jobId, final TLJob.Progress progress, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobProgress(jobId, TLJob.ProgressId(progress), onCompletion);
    }

    /**
     * The vehicle crosses as JSON through SetCurrVehicle rather than AddVehicle.
     */
    private static void doSetCurrVehicle(final TLVehicle vehicle, final TLCompletionListener onPut, ContextEngine engine) {
        engine.SetCurrVehicle(vehicle.ToJsonStr(), onPut);
    }

    /**
     * The viewed flag is a primitive boolean, so it can never be null.
     */
    private static void doUpdateJobIsView(final int jobId, final boolean viewed, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobIsView(jobId, viewed, onCompletion);
    }

    /**
     * This is a lookup by ids only. The id list is copied into a new ArrayList, the text filter is
     * an empty string, the three Boolean filters and both sort values are null, and the customer,
     * progress and priority lists are empty. That leaves jobIds, offset and rows as the only
     * values the caller supplies. A null jobIds throws NullPointerException in the ArrayList
     * constructor.
     */
    private static void doQueryJobsByIds(final List<Long> jobIds, int offset, int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetJobs(new ArrayList<>(jobIds), "", null, null, null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, null, offset, rows, onGet);
    }

    private static void doQueryJobsFiltered(List<TLJob.Progress> progresses, List<TLJob.Priority> priorities, String like, Boolean getExpired, Boolean getDueDate, Boolean getArchived, List<Long> customerIds, TLJob.SortBy sortBy, TLJob.SortOrder sortOrder, int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        // Progress and priority enums are mapped to their string ids in list order. A null list
        // throws NullPointerException in its loop, and an empty list sends an empty id list.
        final ArrayList<String> progressIds = new ArrayList<>();
        for(TLJob.Progress progress : progresses) {
            progressIds.add(TLJob.ProgressId(progress));
        }
        final ArrayList<String> priorityIds = new ArrayList<>();
        for(TLJob.Priority priority : priorities) {
            priorityIds.add(TLJob.PriorityId(priority));
        }
        // This is the reverse of the by-ids lookup: the job id list is empty and every filter
        // comes from the caller. sortBy becomes its id through TLJob.SortById. The ascending flag
        // is true only for TLJob.SortOrder.ascending, so a null or any other order sends false.
        // customerIds and the Boolean filters are forwarded unchanged.
        engine.GetJobs(new ArrayList<>(), like, getExpired, getDueDate, getArchived, customerIds, progressIds, priorityIds, TLJob.SortById(sortBy), (sortOrder == TLJob.SortOrder.ascending) ? true : false, offset, rows, onGet);
    }

    /**
     * The due date follows the same conversion rule as the other timed job updates: the value is
     * unchanged and the zone goes through ToSvrFmt.
     */
    private static void doUpdateJobDueDate(final int jobId, final long dueDate, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobDueDate(jobId, dueDate, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    private static void doUpdateJobStartTime(final int jobId, final long startTime, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobStartTime(jobId, startTime, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * The title string is forwarded as given, with no empty-string substitution.
     */
    private static void doPutMyJobTitle(int jobId, String title, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.PutMyJobTitle(jobId, title, onCompletion);
    }

    static void doQueryVehicleClasses(final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryVehicleClasses(onGet);
    }

    /**
     * The phone type enum becomes its id through TLPhone.PhoneTypeId. The extension is passed as
     * given, so, unlike the address parts, a null extension is not replaced.
     */
    private static void doSetMyIdentityPhone(final String phoneNumber, final TLPhone.PhoneType type, final String extension, final boolean preferred, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetMyIdentityPhone(phoneNumber, TLPhone.PhoneTypeId(type), extension, preferred, onCompletion);
    }

    /**
     * Identity comments are paged per identity and organization pair, matching how
     * doPostIdentityComment writes them.
     */
    private static void doQueryIdentityComments(final int identityId, final int orgId, final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetIdentityComments(identityId, orgId, offset, rows, onGet);
    }

    /**
     * Job comments are paged by job id alone.
     */
    private static void doQueryJobComments(final int jobId, final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetJobComments(jobId, offset, rows, onGet);
    }

    private static void doUpdateJobEndTimeEstimate(final int jobId, final long endTimeEstimate, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobEndTimeEstimate(jobId, endTimeEstimate, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * Follows the same wrapping pattern as doQueryJobLogs, but each TLOrgField is rebuilt from its
     * own ToJson output through TLOrgField.newInstance. Paging numbers and failures pass through
     * unchanged, and list order is kept.
     */
    private static void doQueryIdentityOrgFieldConfigs(final ArrayList<Integer> orgIds, final Boolean active, final Boolean text, final Boolean number, final Boolean date, final int offset, final int rows, final TLQueryListenerPaginated onGet, ContextEngine engine) {
        engine.GetIdentityOrgFieldConfigs(orgIds, active, text, number, date, offset, rows, new TLQueryListenerPaginated<ArrayList<TLOrgField>>() {
            @Override
            public void Result(int offset, int rows, int total, ArrayList<TLOrgField> orgFields) {
                ArrayList<TLOrgField> deepCopy = new ArrayList<>();
                for(TLOrgField field : orgFields) {
                    deepCopy.add(TLOrgField.newInstance(field.ToJson()));
                }
                onGet.Result(offset, rows, total, deepCopy);
            }

            @Override
            public void OnFail(int code, String reason) {
                onGet.OnFail(code, reason);
            }
        });
    }

    static void doQueryIdentityFields(final TLQueryListener onGet, ContextEngine engine) {
        engine.GetIdentityFields(onGet);
    }

    static void doQueryExpectedSchedules(final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryExpectedSchedules(onGet);
    }

    /**
     * Groups come back as one unpaged list typed by the public QueryGroups.
     */
    static void doQueryGroups(final TLQueryListener onGet, ContextEngine engine) {
        engine.GetGroups(onGet);
    }

    /**
     * The engine yields a list of tokens while the caller's listener expects a single TLChatToken,
     * so this wrapper narrows the result before reporting it.
     */
    static void doQueryChatToken(final TLQueryListener<TLChatToken> onGet, ContextEngine engine) {
        engine.GetChatToken(new TLQueryListener<ArrayList<TLChatToken>>() {
            @Override
            public void Result(ArrayList<TLChatToken> chatTokens) {
                // Only the first token is reported
                if(!chatTokens.isEmpty()) {
                    onGet.Result(chatTokens.get(0));
                } else {
                    // An empty list becomes a failure with code 0 and reason "No data", so the
                    // caller's Result runs only when at least one token exists. A null list would
                    // throw NullPointerException at isEmpty.
                    onGet.OnFail(0, "No data");
                }
            }

            @Override
            public void OnFail(int code, String reason) {
                // Engine failures keep their own code and reason; only the empty case above
                // invents code 0.
                onGet.OnFail(code, reason);
            }
        });
    }

    /**
     * The boolean is forwarded as the task's value. The parameter names differ from the public
     * UpdateJobTaskBool, but the positions line up one to one.
     */
    private static void doUpdateJobTaskBool(final int jobId, final int jobTaskId, final String optionId, final boolean inputIsComplete, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobTaskBool(jobId, jobTaskId, optionId, inputIsComplete, onCompletion);
    }

    /**
     * The date task value passes through unchanged, and the zone goes through ToSvrFmt like every
     * other timed update here.
     */
    private static void doUpdateJobTaskDate(final int jobId, final int jobTaskId, final String optionId, final long value, final TimeZone timeZone, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.UpdateJobTaskDate(jobId, jobTaskId, optionId, value, TLTimeZone.ToSvrFmt(timeZone), onCompletion);
    }

    /**
     * The UUIDs become strings first, as in doAssociateVehicleWithTrip, so a null id throws here;
     * in this call the trip string is the engine's first argument.
     */
    private static void doRemoveVehicleTripAssociation(final UUID tripId, final UUID vehicleId, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.DelTripVehiclePersonal(tripId.toString(), vehicleId.toString(), onCompletion);
    }

    /**
     * The map from Long keys to string lists is forwarded untouched, and the result type is fixed
     * here to a list of TLIdentityPersonal.
     */
    public static void doQueryPersonalInfo(Map<Long, List<String>> queries, final TLQueryListener<ArrayList<TLIdentityPersonal>> onGet, ContextEngine engine) {
        engine.GetPersonalInfo(queries, onGet);
    }

    public static void doSendAlert(String email, String message, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SendAlert(email, message, onCompletion);
    }

    private static void doSetIdentityOrgFieldText(int identityId, int orgFieldId, String value, TLCompletionListener onCompletion, ContextEngine engine) {
        engine.SetIdentityOrgFieldText(identityId, orgFieldId, value, onCompletion);
    }

    /**
     * The date string is forwarded without parsing, so any format checking happens inside the
     * engine; only the organization's Id() is taken from the object.
     */
    public static void doOverrideSchedule(final TLOrganization organization, final String dateStr, final TLCompletionListener onCompletion, ContextEngine engine) {
        engine.OverrideSchedule(organization.Id(), dateStr, onCompletion);
    }

    static void doQueryScheduleOverrides(final TLQueryListener onGet, ContextEngine engine) {
        engine.QueryOverrides(onGet);
    }

    // Public Interface

    public static Map<Integer, String> CurrentOverrides() {
        // The map is created here and shared with the engine through the lambda. The caller
        // receives that same instance, holding whatever the engine had put in it by the time TLDo
        // returned.
        HashMap<Integer, String> overrides = new HashMap<>();
        EngineManager.TLDo(engine -> doCurrentOverrides(overrides, engine));
        return overrides;
    }

    /**
     * Uses the same pattern as CurrentOverrides: one fresh map per call, filled through the engine
     * and then returned.
     */
    public static Map<Integer, String> CurrentScheduleStates() {
        HashMap<Integer, String> states = new HashMap<>();
        EngineManager.TLDo(engine -> doCurrentScheduleStates(states, engine));
        return states;
    }

    /**
     * From here on, each public method only chooses the EngineManager entry point. Data-returning
     * calls use TLQuery and completion-only calls use TLDispatch, and both receive the listener
     * alongside the lambda.
     */
    public static void QueryExpectedSchedules(final TLQueryListener<ArrayList<TLSchedule>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryExpectedSchedules(onGet, engine));
    }

    public static void QuerySchedules(final TLQueryListener<ArrayList<TLSchedule>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQuerySchedules(onGet, engine));
    }

    /**
     * Offset and rows are captured by the lambda and reach the engine unchanged.
     */
    public static void QueryIvmsScoresPersonal(final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLIvmsScorePersonal>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryIvmsScoresPersonal(offset, rows, onGet, engine));
    }

    public static void QueryDrivingScoreReports(final TLQueryListener<ArrayList<TLDrivingScoreReport>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryDrivingScoreReports(onGet, engine));
    }

    /**
     * The UUIDs are only converted inside the helper, so a null id throws when the lambda runs,
     * not when this method is entered.
     */
    public static void AssociateVehicleWithTrip(final UUID tripId, final UUID vehicleId, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doAssociateVehicleWithTrip(tripId, vehicleId, onDone, engine));
    }

    public static void RemoveVehicleTripAssociation(final UUID tripId, final UUID vehicleId, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doRemoveVehicleTripAssociation(tripId, vehicleId, onDone, engine));
    }

    /**
     * The clientid string is forwarded as the only filter.
     */
    public static void QueryIvmsScoresGroup(final String clientid, final TLQueryListener<ArrayList<TLIvmsScoreGroup>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryIvmsScoresGroup(clientid, onGet, engine));
    }

    /**
     * This goes through TLDispatch, so the completion listener is the only feedback the caller
     * gets.
     */
    public static void SendAlert(final String email, final String message, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doSendAlert(email, message, onCompletion, engine));
    }

    public static void QueryPersonalInfo(Map<Long, List<String>> queries, final TLQueryListener<ArrayList<TLIdentityPersonal>> onGet) {
        // Uses TLDo, so, unlike the other queries, the listener is not given to EngineManager, and
        // onGet hears only from the engine call itself.
        EngineManager.TLDo(engine -> doQueryPersonalInfo(queries, onGet, engine));
    }

    public static void PutTileStatus(String id, boolean isPresent) {
        // Calls the engine directly with no helper and no listener, so this method reports neither
        // success nor failure to its caller.
        EngineManager.TLDo(s -> s.PutTileStatus(id, isPresent));
    }

    public static void UpdateJobVehicle(final int jobId, final int id, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobVehicle(jobId, id, onDone, engine));
    }

    /**
     * The enum-to-id conversion happens in doUpdateJobState, inside the lambda.
     */
    public static void UpdateJobState(final int jobId, final TLJob.State state, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobState(jobId, state, onDone, engine));
    }

    public static void UpdateJobProgress(final int jobId, final TLJob.Progress progress, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobProgress(jobId, progress, onDone, engine));
    }

    public static void UpdateJobEndTime(final int jobId, final long endTime, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobEndTime(jobId, endTime, timeZone, onDone, engine));
    }

    public static void UpdateJobStartTimeEstimate(final int jobId, final long startTimeEstimate, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobStartTimeEstimate(jobId, startTimeEstimate, timeZone, onDone, engine));
    }

    public static void UpdateJobStartTime(final int jobId, final long startTime, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobStartTime(jobId, startTime, timeZone, onDone, engine));
    }

    public static void UpdateJobEndTimeEstimate(final int jobId, final long endTimeEstimate, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobEndTimeEstimate(jobId, endTimeEstimate, timeZone, onDone, engine));
    }

    public static void UpdateJobDueDate(final int jobId, final long dueDate, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobDueDate(jobId, dueDate, timeZone, onDone, engine));
    }

    public static void UpdateJobAssignees(final int jobId, final List<Integer> assigneeIds, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobAssignees(jobId, assigneeIds, onDone, engine));
    }

    /**
     * Attachment metadata is sent through TLQuery, and the stored attachments come back as a list
     * of TLAttachment.
     */
    public static void SetAttachmentJob(final String attachmentId, final String name, final String type, final int size, final TLQueryListener<ArrayList<TLAttachment>> onSet) {
        EngineManager.TLQuery(onSet, engine -> doSetAttachmentJob(attachmentId, name, type, size, onSet, engine));
    }

    public static void SetAttachmentIdentity(final String attachmentId, final String name, final String type, final int size, final TLQueryListener<ArrayList<TLAttachment>> onSet) {
        EngineManager.TLQuery(onSet, engine -> doSetAttachmentIdentity(attachmentId, name, type, size, onSet, engine));
    }

    /**
     * The result is a list of TLIdentityVehicle, not a single identity.
     */
    public static void RegisterVehicleIdentity(final String name, final int year, final String state, final String identification, final TLQueryListener<ArrayList<TLIdentityVehicle>> onRegister) {
        EngineManager.TLQuery(onRegister, engine -> doRegisterVehicleIdentity(name, year, state, identification, onRegister, engine));
    }

    public static void DeleteAttachmentJob(final int jobId, final int attachmentId, final TLCompletionListener onDelete) {
        EngineManager.TLDispatch(onDelete, engine -> doDeleteAttachmentJob(jobId, attachmentId, onDelete, engine));
    }

    public static void PutTrip(final TLTrip trip, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPutTrip(trip, onDone, engine));
    }

    /**
     * The parameter is a whole TLGroup, although it is named id; only its Id() is used in the
     * helper.
     */
    public static void LeaveGroup(final TLGroup id, final TLCompletionListener onLeave) {
        EngineManager.TLDispatch(onLeave, engine -> doLeaveGroup(id, onLeave, engine));
    }

    public static void UpdateJobCustomer(final int jobId, final Long customerId, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doUpdateJobCustomer(jobId, customerId, onDone, engine));
    }

    /**
     * The count listener goes to TLQuery just as a list listener would.
     */
    public static void QueryJobsUndoneCount(final TLQueryListenerCount onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryJobsUndoneCount(onGet, engine));
    }

    /**
     * The Integer vtId becomes the code argument of doSetGeoFences, and the engine answers with a
     * list of TLGeoFence.
     */
    public static void SetGeoFences(final Integer vtId, final ArrayList<TLGeoFence> geofences, final TLQueryListener<ArrayList<TLGeoFence>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doSetGeoFences(vtId, geofences, onGet, engine));
    }

    public static void QueryGeoFence(final String id, final TLQueryListener<ArrayList<TLGeoFence>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryGeoFence(id, onGet, engine));
    }

    public static void SetIdentityOrgFieldNumber(final int identityId, final int orgFieldId, final Double value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetIdentityOrgFieldNumber(identityId, orgFieldId, value, onDone, engine));
    }

    public static void QueryGroups(final TLQueryListener<ArrayList<TLGroup>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryGroups(onGet, engine));
    }

    public static void SetJobLink(final int jobId, final int assignmentType, final String ref, final int objectType, final TLCompletionListener onDone) {
        // Calls the engine directly without a helper; all four values pass unchanged to
        // SetJobLink.
        EngineManager.TLDispatch(onDone, engine -> engine.SetJobLink(jobId, assignmentType, ref, objectType, onDone));
    }

    public static void SetMyIdentityPhone(final String phone, final TLPhone.PhoneType type, final String extension, final boolean preferred, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doSetMyIdentityPhone(phone, type, extension, preferred, onCompletion, engine));
    }

    public static void QueryChatToken(final TLQueryListener<TLChatToken> onGet) {
        // Goes through doQueryChatToken, so the caller's single-token listener never sees the raw
        // list.
        EngineManager.TLQuery(onGet, engine -> doQueryChatToken(onGet, engine));
    }

    public static void QueryChatContacts(final TLQueryListener<ArrayList<TLChatContact>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryChatContacts(onGet, engine));
    }

    public static void SetIdentityOrgFieldDate(final int identityId, final int orgFieldId, final long value, final TimeZone timeZone, final TLCompletionListener onDone) {
        // Converts the time zone inline with ToSvrFmt, the same rule the do-helpers apply.
        EngineManager.TLDispatch(onDone, engine -> engine.SetIdentityOrgFieldDate(identityId, orgFieldId, value, TLTimeZone.ToSvrFmt(timeZone), onDone));
    }

    public static void QueryIdentityFields(final TLQueryListener<ArrayList<TLIdentityField>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryIdentityFields(onGet, engine));
    }

    public static void PutMyJobTitle(final int jobId, final String title, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPutMyJobTitle(jobId, title, onDone, engine));
    }

    public static void QueryIdentityFieldConfigs(final TLQueryListener<ArrayList<TLIdentityFieldConfig>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryIdentityFieldConfigs(onGet, engine));
    }

    public static void QueryVehicleClasses(final TLQueryListener<ArrayList<TLVehicleClass>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryVehicleClasses(onGet, engine));
    }

    public static void SetMyIdentityOrgFieldNumber(final int orgFieldId, final Double value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetMyIdentityOrgFieldNumber(orgFieldId, value, onDone, engine));
    }

    public static void SetMyIdentityOrgFieldDate(final int orgFieldId, final long value, final TimeZone timeZone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetMyIdentityOrgFieldDate(orgFieldId, value, timeZone, onDone, engine));
    }

    public static void DeleteMyIdentityPhone(final String phone, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doDeleteMyIdentityPhone(phone, onDone, engine));
    }

    public static void PutIdentityFields(final List<TLIdentityField> fields, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPutIdentityFields(fields, onDone, engine));
    }

    public static void CreateIdentityHuman(final String first, final String middle, final String last, final String job, final ArrayList<Integer> selectedOrgIds, final boolean invite, final TLQueryListener<ArrayList<TLIdentityHuman>> onComplete) {
        // Calls the engine directly; the names, org id list and invite flag are forwarded as
        // given, and the created identities come back as a list.
        EngineManager.TLQuery(onComplete, engine -> engine.CreateIdentityHuman(first, middle, last, job, selectedOrgIds, invite, onComplete));
    }

    public static void CreateJob(final int accountId, final long startTime, final long endTime, final TimeZone timeZone, final TLQueryListener<Integer> onComplete) {
        // Calls the engine directly with the time zone converted inline, and the engine reports
        // the result as an Integer.
        EngineManager.TLQuery(onComplete, engine -> engine.CreateJob(accountId, startTime, endTime, TLTimeZone.ToSvrFmt(timeZone), onComplete));
    }

    public static void SetGeoFenceCollection(final UUID tempId, final String json, final TLQueryListener<ArrayList<TLGeoFenceCollection>> onPut) {
        EngineManager.TLQuery(onPut, engine -> doSetGeoFenceCollection(tempId, json, onPut, engine));
    }

    public static void DeleteAttachmentIdentity(final int orgFieldId, final int attachmentId, final TLCompletionListener onDelete) {
        EngineManager.TLDispatch(onDelete, engine -> doDeleteAttachmentIdentity(orgFieldId, attachmentId, onDelete, engine));
    }

    public static void SetIdentityOrgFieldBool(final int identityId, final int orgFieldId, final boolean value, final TLCompletionListener onCompletion) {
        // Calls the engine directly, while the my-identity boolean setter goes through a helper;
        // both forward the primitive value unchanged.
        EngineManager.TLDispatch(onCompletion, engine -> engine.SetIdentityOrgFieldBool(identityId, orgFieldId, value, onCompletion));
    }

    public static void SetMyIdentityOrgFieldText(final int orgFieldId, final String value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetMyIdentityOrgFieldText(orgFieldId, value, onDone, engine));
    }

    public static void SetIdentityOrgFieldText(final int identityId, final int orgFieldId, final String value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetIdentityOrgFieldText(identityId, orgFieldId, value, onDone, engine));
    }

    public static void UpdateMyIdentity(final String first, final String middle, final String last, final String nickname, final String email, final String phone, final TLCompletionListener onDone) {
        // Calls the engine directly; the lambda parameter s is the engine that EngineManager
        // supplies.
        EngineManager.TLDispatch(onDone, s -> s.UpdateMyIdentity(first, middle, last, nickname, email, phone, onDone));
    }

    public static void QueryMyIdentity(final ArrayList<Integer> orgIds, Boolean getOrgFields, final TLQueryListener<ArrayList<TLIdentityHuman>> onGet) {
        // Uses TLDo like QueryPersonalInfo, so only the engine call reports to onGet.
        EngineManager.TLDo(engine -> doQueryMyIdentity(orgIds, getOrgFields, onGet, engine));
    }

    public static void UpdateMyIdentityAddress(final int addressId, final TLAddress.AddressType type, final String addressLine1, final String addressLine2, final String city, final String state, final String zip, final String country, final String notes, final TLCompletionListener onDone) {
        // addressLine1 and addressLine2 land in the helper's street and unit slots, where null
        // parts become empty strings.
        EngineManager.TLDispatch(onDone, engine -> doUpdateMyIdentityAddress(addressId, type, addressLine1, addressLine2, city, state, zip, country, notes, onDone, engine));
    }

    public static void DeleteJob(final int jobId, final TLCompletionListener onDelete) {
        EngineManager.TLDispatch(onDelete, engine -> doDeleteJob(jobId, onDelete, engine));
    }

    public static void QueryJobs(final List<Long> jobIds, final int start, final int rows, final TLQueryListenerPaginated<ArrayList<TLJob>> onGet) {
        // The by-ids overload of QueryJobs; the filtered overload at the end of the class takes no
        // job ids at all.
        EngineManager.TLQuery(onGet, engine -> doQueryJobsByIds(jobIds, start, rows, onGet, engine));
    }

    public static void QueryJobTemplates(final ArrayList<Integer> jobIds, final ArrayList<Integer> templateIds, final Boolean active, final int start, final int rows, final TLQueryListenerPaginated<ArrayList<TLJobTemplate>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryJobTemplates(jobIds, templateIds, active, start, rows, onGet, engine));
    }

    public static void QueryJobLogs(final ArrayList<Integer> jobLogIds, final ArrayList<Integer> jobIds, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLJobLog>> onGet) {
        // The helper takes the listener first, so the argument order differs here, but each value
        // lands in its matching parameter.
        EngineManager.TLQuery(onGet, engine -> doQueryJobLogs(onGet, jobLogIds, jobIds, offset, rows, engine));
    }

    public static void QueryIdentityOrgFieldConfigs(ArrayList<Integer> orgIds, Boolean active, Boolean text, Boolean number, Boolean date, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLOrgField>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryIdentityOrgFieldConfigs(orgIds, active, text, number, date, offset, rows, onGet, engine));
    }

    public static void DeleteMyIdentityAddress(final int addressId, final TLCompletionListener onDelete) {
        EngineManager.TLDispatch(onDelete, engine -> doDeleteMyIdentityAddress(addressId, onDelete, engine));
    }

    public static void CreateMyIdentityAddress(final int id, final TLAddress.AddressType type, final String street, final String unit, final String city, final String state, final String zip, final String country, final String notes, final TLQueryListener<Integer> onGet) {
        // Null address parts are replaced in the helper, not here, so the captured values are the
        // caller's originals.
        EngineManager.TLQuery(onGet, engine -> doCreateMyIdentityAddress(id, type, street, unit, city, state, zip, country, notes, onGet, engine));
    }

    public static void QueryVehicleMakes(final String query, final TLQueryListener<ArrayList<TLVehicleMake>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryVehicleMakes(query, onGet, engine));
    }

    public static void PostVehicleType(TLVehicleType vehicleType, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPostVehicleType(vehicleType, onDone, engine));
    }

    public static void ClearScheduleOverride(final TLOrganization organization, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doClearScheduleOverride(organization, onDone, engine));
    }

    public static void QueryScheduleOverrides(final TLQueryListener<ArrayList<TLScheduleOverride>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryScheduleOverrides(onGet, engine));
    }

    public static void QueryVehicles(final TLQueryListener<ArrayList<TLVehicle>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryVehicles(onGet, engine));
    }

    public static void SetCurrVehicle(final TLVehicle vehicle, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetCurrVehicle(vehicle, onDone, engine));
    }

    public static void AddVehicle(final TLVehicle vehicle, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doAddVehicle(vehicle, onDone, engine));
    }

    public static void QueryOrganizations(final TLQueryListener<ArrayList<TLOrganization>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryOrganizations(onGet, engine));
    }

    public static void OverrideSchedule(final TLOrganization organization, final String str, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doOverrideSchedule(organization, str, onDone, engine));
    }

    public static void SetSchedule(final TLSchedule schedule, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetSchedule(schedule, onDone, engine));
    }

    public static void SearchHumanIdentity(final ArrayList<Long> orgIds, final ArrayList<Long> groupIds, final String like, final Boolean isActive, final Boolean isArchived, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLIdentityHuman>> onComplete) {
        // Calls the engine directly; the Long id lists, Boolean filters and paging pass through
        // unchanged.
        EngineManager.TLQuery(onComplete, engine -> engine.SearchHumanIdentity(orgIds, groupIds, like, isActive, isArchived, offset, rows, onComplete));
    }

    public static void QueryGeoFenceCollections(final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLGeoFenceCollection>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doQueryGeoFenceCollections(offset, rows, onGet, engine));
    }

    public static void QueryGeoFences(final List<String> ids, final List<TLGeoFence.Type> types, final List<String> tileIds, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLGeoFence>> onGet) {
        // The public order is ids then types, and the helper is called with types first; the
        // helper then puts ids first again for the engine, so each list reaches its matching
        // engine slot.
        EngineManager.TLQuery(onGet, engine -> doQueryGeoFences(types, ids, tileIds, offset, rows, onGet, engine));
    }

    public static void LeaveOrg(final TLOrganization organization, final TLCompletionListener onLeave) {
        EngineManager.TLDispatch(onLeave, engine -> doLeaveOrg(organization, onLeave, engine));
    }

    public static void JoinGroup(final String access, final TLCompletionListener onJoin) {
        EngineManager.TLDispatch(onJoin, engine -> doJoinGroup(access, onJoin, engine));
    }

    public static void SearchVehicleIdentity(final String str, final ArrayList<Integer> orgIds, int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLIdentityVehicle>> onGet) {
        EngineManager.TLQuery(onGet, engine -> doSearchVehicleIdentity(str, orgIds, offset, rows, onGet, engine));
    }

    public static void QueryDirections(final ArrayList<Pair<Double, Double>> waypoints, final TLQueryListener<ArrayList<TLRoute>> onGet) {
        // The waypoint list is captured as given, and the routes come back as a list of TLRoute.
        EngineManager.TLQuery(onGet, engine -> doQueryDirections(waypoints, onGet, engine));
    }

    public static void SetMyIdentityOrgFieldBool(final int orgFieldId, final boolean value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doSetMyIdentityOrgFieldBool(orgFieldId, value, onDone, engine));
    }

    public static void PostIdentityComment(final int identityId, final int orgId, final String value, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPostIdentityComment(identityId, orgId, value, onDone, engine));
    }

    public static void PostJobComment(final int jobId, final String comment, final TLCompletionListener onDone) {
        EngineManager.TLDispatch(onDone, engine -> doPostJobComment(jobId, comment, onDone, engine));
    }

    public static void QueryJobComments(final int jobId, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLComment>> onComplete) {
        EngineManager.TLQuery(onComplete, engine -> doQueryJobComments(jobId, offset, rows, onComplete, engine));
    }

    public static void QueryIdentityComments(final int identityId, final int orgId, final int offset, final int rows, final TLQueryListenerPaginated<ArrayList<TLComment>> onComplete) {
        EngineManager.TLQuery(onComplete, engine -> doQueryIdentityComments(identityId, orgId, offset, rows, onComplete, engine));
    }

    public static void UpdateJobTaskText(final int jobId, final int taskFieldId, final String option, final String value, final TLCompletionListener onCompletion) {
        // The four task update methods share one shape and differ only in the value type, with the
        // date variant also taking a TimeZone.
        EngineManager.TLDispatch(onCompletion, engine -> doUpdateJobTaskText(jobId, taskFieldId, option, value, onCompletion, engine));
    }

    public static void UpdateJobTaskNumber(final int jobId, final int taskFieldId, final String option, final Double value, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doUpdateJobTaskNumber(jobId, taskFieldId, option, value, onCompletion, engine));
    }

    public static void UpdateJobTaskBool(final int jobId, final int taskFieldId, final String option, final boolean value, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doUpdateJobTaskBool(jobId, taskFieldId, option, value, onCompletion, engine));
    }

    public static void UpdateJobTaskDate(final int jobId, final int taskFieldId, final String option, final long value, final TimeZone timeZone, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doUpdateJobTaskDate(jobId, taskFieldId, option, value, timeZone, onCompletion, engine));
    }

    public static void UpdateJobIsView(final int jobId, final boolean viewed, final TLCompletionListener onCompletion) {
        EngineManager.TLDispatch(onCompletion, engine -> doUpdateJobIsView(jobId, viewed, onCompletion, engine));
    }

    public static void QueryJobs(String like, Boolean getExpired, Boolean getDueDate, Boolean getArchived, List<Long> customerIds, List<TLJob.Progress> progresses, List<TLJob.Priority> priorities, TLJob.SortBy sortBy, TLJob.SortOrder sortOrder, int offset, int rows, TLQueryListenerPaginated<ArrayList<TLJob>> onComplete) {
        // The helper lists progresses and priorities first, unlike this method, but each captured
        // value reaches the parameter with its own name.
        EngineManager.TLQuery(onComplete, engine -> doQueryJobsFiltered(progresses, priorities, like, getExpired, getDueDate, getArchived, customerIds, sortBy, sortOrder, offset, rows, onComplete, engine));
    }

    /**
     * Keeping the constructor private means no TLFleetManager instance can be created outside this
     * class.
     */
    private TLFleetManager() {}

}

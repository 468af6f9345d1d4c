/*
 * Serves as one object for many callback, background task and database transaction roles, and the
 * integer kind fixed at construction picks the branch each entry point takes and how owner and
 * payload are cast. Query results arrive through Result or OnFail and are converted into app-side
 * models. They are then merged into lists held by the owner under that list's lock, written
 * through DatabaseService transactions, and reported to a callback found in payload or owner. Some
 * kinds create further relays: kind 19 builds a kind 18 relay, and the vehicle class sync builds
 * one kind 3 relay per class for its transaction. A relay must be built with an owner and payload
 * of the types its kind's branches cast to, or the cast fails at the point of use.
 */
package app.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.LongSparseArray;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicleClass;
import com.talvolia.datamodel.ScoreReportLafargeGroup;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLIdentityPersonal;
import com.mivaren.apis.objects.TLIvmsScoreGroup;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLVehicleClass;
import com.mivaren.apis.util.TLDiag;

import java.util.Objects;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.callbacks.TaggedCallback;
import app.schedule.ModelCreatorFactory;
import app.sync.TaskRunner;
import app.ui.CompletionCallback;
import app.ui3.CallbackForwarder;
import app.ui3.EventExpiry;
import app.ui3.ProgressToggleTask;
import app.ui3.ScoreFragment;
import app.ui3.ScoreGroupPagerTask;
import app.ui3.TextActionRunner;
import app.ui3.TripUpdatePoster;
import app.ui4.Background;
import app.ui4.BackgroundTask;

// Shared listener/task; "kind" selects which behaviour each callback performs.
public final class CallbackRelay implements ActionCallback,
        ResultCallback,
        TripUpdateCallback,
        TripsCallback,
        DbTransaction,
        TLQueryListener,
        TLQueryListenerPaginated,
        BackgroundTask,
        ResultCallback2{

    /**
     * Read by every switch below; a value a switch does not list takes that switch's default
     * branch, so one kind can play different roles in different entry points.
     */
    public final int kind;
    /**
     * Context object cast per kind, for example JobManager for kind 5, TripService for kinds 19
     * and 20, another CallbackRelay for kind 18.
     */
    public final Object owner;
    /**
     * Per-kind argument: a callback, a model to store, a list of query results or an Integer, cast
     * where it is used.
     */
    public final Object payload;

    /**
     * Background entry point: kind 6 syncs organizations, 7 pushes a schedule, 13 syncs groups, 20
     * saves a trip, and any other kind treats payload as a list of vehicle classes.
     */
    @Override
    public void execute() {
        switch (kind) {
            case 6:
                syncOrganization();
                break;
            case 7:
                pushSchedule();
                break;
            case 13:
                syncGroups();
                break;
            case 20:
                persistTripResult();
                break;
            default:
                syncVehicleClasses();
                break;
        }
    }

    /**
     * Runs inside a database transaction and returns whether the write succeeded; kind 2 removes a
     * schedule with its entries, and any other kind upserts the vehicle class in payload.
     */
    @Override
    public boolean runInTransaction() {
        switch (kind) {
            case 2: {
                SQLiteDatabase db = DatabaseService.database;
                BWSchedule sch = (BWSchedule) payload;
                // The suggested flag is stored as 1 or 0, so true matches "1"; entries are only
                // looked at when a schedule row was removed.
                boolean deleted = db.delete("schedule",
                        "orgId = ? AND suggested = ?",
                        new String[]{String.valueOf(sch.getOrgId()), String.valueOf(sch.getSuggested()?1:0)}) > 0;
                if ( deleted ) {
                    SQLiteDatabase db1 = DatabaseService.database;
                    int orgId = sch.getOrgId();
                    int suggested = sch.getSuggested()?1:0;
                    List<?> entries = ModelCreatorFactory.loadEntries(db1, orgId, suggested != 0);
                    // Entries are deleted only if some exist, so a schedule with no entries still
                    // succeeds; entries that exist but are not removed make the transaction report
                    // failure.
                    if ( (!entries.isEmpty()) &&
                            db1.delete("scheduleEntry", "scheduleOrgId = ? AND scheduleSuggested = ?",
                                    new String[]{String.valueOf(orgId), String.valueOf(suggested)}) <= 0)
                        return false;
                    return true;
                }
                // No schedule row matched, so control falls to the final return false.
                break;
            }
            default: {
                androidx.lifecycle.d0_2 vehicleClassDao = DatabaseService.vehicleClassDao;
                SQLiteDatabase db = DatabaseService.database;
                BWVehicleClass bwvc = (BWVehicleClass) payload;
                ContentValues values = new ContentValues();
                values.put("id", bwvc.getId());
                values.put("regionId", bwvc.getRegionId());
                values.put("minWeight", Integer.valueOf(bwvc.getMinWeight()));
                values.put("maxWeight", Integer.valueOf(bwvc.getMaxWeight()));
                values.put("regionLabel", bwvc.getRegionLabel());
                values.put("label", bwvc.getLabel());
                boolean stored;
                // A non-null result from e chooses an update of the row matching id and regionId;
                // null chooses an insert, which signals failure by returning -1.
                if ( vehicleClassDao.e(db, bwvc.getId(), bwvc.getRegionId()) != null ) {
                    stored = db.update("vehicleClass", values, "id = ? AND regionId = ? ",
                            new String[]{String.valueOf(bwvc.getId()), String.valueOf(bwvc.getRegionId())}) > 0;
                } else {
                    stored = db.insert("vehicleClass", null, values) != -1L;
                }
                Map cache = vehicleClassDao.b;
                String regionId = bwvc.getRegionId();
                // Keyed as id, underscore, regionId, for example id 4 in region "EU" gives "4_EU";
                // it is put whether or not the write succeeded, and the SoftReference lets the
                // garbage collector clear it under memory pressure.
                cache.put(bwvc.getId() + "_" + regionId, new SoftReference<>(bwvc));
                return stored;
            }
        }
        return false;
    }

    /**
     * Single-result callback: kind 1 hands a chat token on, kinds 8 to 11, 15 and 17 pass a list
     * to handleResults, kind 19 handles a telematics event, and other kinds append a trip to the
     * payload list and report that list.
     */
    @Override
    public void Result(Object key) {
        switch (kind) {
            case 1: {
                TLChatToken tlToken = (TLChatToken) key;
                Handler mainHandler = ((ChatService) owner).mainHandler;
                TokenCallback tokenCallback = (TokenCallback) payload;
                // The runnable carrying this relay, the callback and the token is posted to the
                // ChatService handler, so delivery runs on that handler's thread, not the query's.
                mainHandler.post(new androidx.emoji2.text.n_2(this, tokenCallback, tlToken, 14));
                break;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 15:
            case 17:
                handleResults((ArrayList) key);
                break;
            case 19: {
                TLTelematicsEvent evt = (TLTelematicsEvent) key;
                // A null event, or one without a trip, expires the EventExpiry with null; only an
                // event carrying a trip reaches the background step.
                if ( evt == null ) {
                    ((EventExpiry) payload).expire(null);
                    return;
                }
                TLTrip tripL = evt.Trip();
                if ( tripL != null ) {
                    TripService os = (TripService) owner;
                    // Kind 18 relay whose owner is this relay and whose payload is the event. Its
                    // onTripChanged expires this relay's EventExpiry with that event.
                    CallbackRelay callbackT = new CallbackRelay(18, this, evt);
                    Background.runInBackground(new app.core.Dispatcher(os, tripL, callbackT, 20));
                } else {
                    ((EventExpiry) payload).expire(null);
                }
                break;
            }
            default: {
                TLTrip tlTrip = (TLTrip) key;
                // A null trip still triggers onTripsLoaded, which delivers the payload list
                // unchanged.
                if ( tlTrip != null ) {
                    BWTrip bwTrip = new BWTrip(tlTrip);
                    ((ArrayList<BWTrip>) payload).add(bwTrip);
                }
                TripsCallback callback2 = ((TripMonitorTask) owner).callback;
                callback2.onTripsLoaded((ArrayList<BWTrip>) payload);
                break;
            }
        }
    }

    /**
     * Converts a result list by kind and delivers it; kinds 8 and 9 use only the first element.
     */
    public void handleResults(ArrayList key) {
        {
            switch (kind) {
                case 8: {
                    HumanIdentityCallback callback1 = (HumanIdentityCallback) payload;
                    if (callback1 != null) {
                        if (key != null && key.size() > 0) {
                            callback1.onHumanIdentity(new BWHumanIdentity((TLIdentityHuman) key.get(0)));
                        } else {
                            // A null or empty list is reported as an error with an empty message
                            // instead of a missing identity.
                            callback1.onError2("");
                        }
                    }
                    return;
                }
                case 9: {
                    PersonalInfoCallback callback10 = (PersonalInfoCallback) payload;
                    if (callback10 != null) {
                        if (key != null && key.size() > 0) {
                            callback10.onPersonalInfo(new BWPersonalInfo((TLIdentityPersonal) key.get(0)));
                        } else {
                            callback10.onError2("");
                        }
                    }
                    return;
                }
                case 10: {
                    // Keyed by each info's id, so when ids repeat the last one in list order wins.
                    LongSparseArray<BWPersonalInfo> res = new LongSparseArray<>();
                    for (TLIdentityPersonal tlIdentity : (ArrayList<TLIdentityPersonal>) key) {
                        BWPersonalInfo bwPI = new BWPersonalInfo(tlIdentity);
                        res.put(bwPI.getId(), bwPI);
                    }
                    JobMapCallback callback11 = (JobMapCallback) payload;
                    if (callback11 != null) {
                        // The map's values are personal infos (what every receiver reads), typed as the interface names them.
                        callback11.onJobMap((LongSparseArray) res);
                    }
                    return;
                }
                case 11:
                    TLDiag.i("OrganizationService", "GetSchedules OK: " + key.size() + " schedules");
                    // Schedule handling moves off this thread, with this relay and the raw list
                    // handed to the task.
                    Background.runInBackground(new ScheduleSyncTask(this, key));
                    return;
                case 15: {
                    ArrayList<ScoreReportLafargeGroup> lafgroups = new ArrayList<>();
                    for (TLIvmsScoreGroup group : (ArrayList<TLIvmsScoreGroup>) key) {
                        lafgroups.add(new ScoreReportLafargeGroup(group));
                    }
                    // The report joins payload, read as a list, with the converted score groups;
                    // it is cached and the fetch time stamped before the callback gets the report
                    // read back from the cache, not this local object.
                    BWScoreReport report = new BWScoreReport((List) payload, lafgroups);
                    ScoreReportListener scoreReportListener = (ScoreReportListener) owner;
                    scoreReportListener.scoreManager.cacheReport(report);
                    scoreReportListener.scoreManager.lastFetchTime = System.currentTimeMillis();
                    ScoreReportCallback callback = scoreReportListener.callback;
                    if (callback != null) {
                        callback.onSuccess2(scoreReportListener.scoreManager.loadCachedReport());
                    }
                    return;
                }
                default:
                    // Kinds reaching here deliver a list to the TripUpdatePoster; null becomes an
                    // empty list, so this path never delivers null.
                    if (key != null) {
                        ((TripUpdatePoster) payload).deliver(key);
                    } else {
                        ((TripUpdatePoster) payload).deliver(new ArrayList<>());
                    }
                    return;
            }
        }
    }

    /**
     * Paginated callback; page, page count and total go to storeLoadedPage in that order.
     */
    @Override
    public void Result(int i, int i1, int i2, Object key) {
        storeLoadedPage(i, i1, i2, (ArrayList) key);
    }

    /**
     * Failure path of the query listeners: each kind tells its own callback, kinds 8, 9, 10, 12
     * and 15 passing the API message on and kinds 5 and 11 building a code from a fixed number and
     * the error code i.
     */
    @Override
    public void OnFail(int i, String s) {
        switch (kind) {
            case 1:
                ((ChatService) owner).mainHandler.post(new app.journeys.tasks.TaskRunnable(11, this));
                return;
            case 5: {
                String.valueOf(21);
                String.valueOf(i);
                JobManager jm = (JobManager) owner;
                // Clears loading and sends the same broadcast a loaded page sends, so receivers
                // are notified on either outcome.
                jm.loading = false;
                Intent moreLoadedIntent = new Intent("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");
                jm.broadcaster.sendBroadcast(moreLoadedIntent);
                ResultCallback callback = (ResultCallback) payload;
                if ( callback != null ) {
                    // The message is "21/" then the code, for example code 404 gives "21/404".
                    callback.onError2(String.valueOf(21) + "/" + String.valueOf(i));
                }
                return;
            }
            case 8: {
                HumanIdentityCallback callback = (HumanIdentityCallback) payload;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
            case 9: {
                PersonalInfoCallback callback = (PersonalInfoCallback) payload;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
            case 10: {
                JobMapCallback callback = (JobMapCallback) payload;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
            case 11: {
                TLDiag.e("OrganizationService", "GetSchedules KO:" + s);
                ActionCallback callback = ((OrganizationQueryListener) owner).listener;
                if ( callback != null ) {
                    // Reports "13-" then the code, for example code 5 gives "13-5", to the
                    // listener of the owning OrganizationQueryListener.
                    callback.onError2(String.valueOf(13) + "-" + String.valueOf(i));
                }
                return;
            }
            case 12: {
                TextActionRunner callback = (TextActionRunner) payload;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
            case 15: {
                ScoreReportCallback callback = ((ScoreReportListener) owner).callback;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
            case 17:
                ((TripUpdatePoster) payload).deliver(new ArrayList<>());
                return;
            case 19:
                ((EventExpiry) payload).expire(null);
                return;
            default:
                ((TripMonitorTask) owner).callback.onTripsLoaded((ArrayList<BWTrip>) payload);
                return;
        }
    }

    /**
     * Job-link completion: posts a ProgressToggleTask to the forwarder's host when one is set,
     * then broadcasts job creation; payload must be a non-null Integer since it is unboxed.
     */
    @Override
    public void onDone() {
        JobLinkListener listener = (JobLinkListener) owner;
        CallbackForwarder forwarder = listener.callback;
        if ( forwarder != null ) {
            ((Integer) payload).intValue();
            ProgressToggleTask task = new ProgressToggleTask(forwarder, 0);
            forwarder.host.post(task);
        }
        JobManager.broadcastJobCreated(listener.owner, (Integer) payload);
    }

    /**
     * Kind 14 chains into a groups query; any other kind forwards success to the ResultCallback2
     * in payload, if present.
     */
    @Override
    public void onSuccess() {
        switch (kind) {
            case 14: {
                ScheduleManager manager = (ScheduleManager) owner;
                // The groups query is given the schedule manager and a TaggedCallback built around
                // this relay.
                TaggedCallback groupsCallback = new TaggedCallback(10, this);
                TLFleetManager.QueryGroups(new OrganizationQueryListener(manager, groupsCallback, 5));
                return;
            }
            default: {
                ResultCallback2 callback = (ResultCallback2) payload;
                if ( callback != null ) {
                    callback.onSuccess();
                }
                return;
            }
        }
    }

    /**
     * Kind 4 does the same work as onDone, so job-link failure and success end alike; kind 14
     * passes the message to a TLCompletionListener as OnFail with code 0.
     */
    @Override
    public void onError2(String s) {
        switch (kind) {
            case 4: {
                JobLinkListener listener = (JobLinkListener) owner;
                CallbackForwarder forwarder = listener.callback;
                if ( forwarder != null ) {
                    ((Integer) payload).intValue();
                    ProgressToggleTask task = new ProgressToggleTask(forwarder, 0);
                    forwarder.host.post(task);
                }
                int page = (Integer) payload;
                JobManager.broadcastJobCreated(listener.owner, page);
                return;
            }
            case 14: {
                TLCompletionListener listener = (TLCompletionListener) payload;
                if ( listener != null ) {
                    listener.OnFail(0, s);
                }
                return;
            }
            default: {
                ResultCallback2 callback = (ResultCallback2) payload;
                if ( callback != null ) {
                    callback.onError2(s);
                }
                return;
            }
        }
    }

    /**
     * The trip argument is ignored; only the event captured as payload at construction is passed
     * to the kind 19 relay's EventExpiry.
     */
    @Override
    public void onTripChanged(BWTrip trip) {
        ((EventExpiry) ((CallbackRelay) owner).payload).expire((TLTelematicsEvent) payload);
    }

    /**
     * Stores the three values without checks; types are only checked when a branch casts them.
     */
    public CallbackRelay(int i, Object owner, Object payload) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Kind 20 background step: saves the payload trip through the owning TripService's database.
     */
    private void persistTripResult() {
        ((TripService)owner).database.saveTrip((BWTrip) payload);
    }

    /**
     * Kind 5 merges a page of jobs into the JobManager list; any other kind converts org fields
     * and hands them to the TextActionRunner in payload.
     */
    public void storeLoadedPage(int page, int totalPages, int total, ArrayList jl) {
        switch (kind) {
            case 5: {
                Objects.toString(jl);
                JobManager jm = (JobManager)owner;
                jm.currentPage = page;
                jm.pageCount = totalPages;
                ArrayList schedules = jm.scheduleCache.getItems();
                // The whole merge holds the jobs lock, so its remove, add and re-append steps do
                // not interleave with other code synchronized on that list.
                synchronized(jm.jobs) {
                    // Jobs on this page or later are set aside; those not returned again are kept at the end
                    ArrayList<BWJob> newJobs = new ArrayList<>(jm.jobs.size());
                    // Walks backwards so removing index ix does not shift indices still to visit;
                    // set-aside jobs get page -1.
                    for ( int ix = jm.jobs.size(); --ix >= 0; ) {
                        BWJob job = (BWJob) jm.jobs.get(ix);
                        if ( job.getPage() >= page ) {
                            job.setPage(-1);
                            newJobs.add(job);
                            jm.jobs.remove(ix);
                        }
                    }
                    for ( TLJob tlJob : (ArrayList<TLJob>) jl ) {
                        BWJob job = new BWJob(tlJob, schedules);
                        job.setPage(page);
                        jm.jobs.add(job);
                        // A returned job with the same id is struck from the set-aside list, so it
                        // appears once, with this page number; the backward scan stops at the
                        // first match.
                        for ( int ix = newJobs.size(); --ix >= 0; ) {
                            if ( job.getId() == newJobs.get(ix).getId() ) {
                                newJobs.remove(ix);
                                break;
                            }
                        }
                    }
                    // For example jobs A(page 1), B(2), C(2) with page 2 returning B and D: C and
                    // B are set aside, the new B removes the old one, and the list ends as A,
                    // B(2), D(2), C(-1).
                    jm.jobs.addAll(newJobs);
                }
                jm.loading = false;
                Intent moreLoadedIntent = new Intent("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");
                jm.broadcaster.sendBroadcast(moreLoadedIntent);
                ResultCallback callback = (ResultCallback) payload;
                if ( callback != null ) {
                    callback.onDone();
                }
                return;
            }

            default:
                ArrayList<BWOrgField> fields = new ArrayList<>();
                for ( TLOrgField tlt : (ArrayList<TLOrgField>) jl ) {
                    BWOrgField field = BWOrgField.newInstance(tlt);
                    fields.add(field);
                }
                TextActionRunner callback1 = (TextActionRunner) payload;
                if ( callback1 != null ) {
                    // Delivery is deferred through the runner's host with post instead of called
                    // directly; a null runner means the converted fields are dropped.
                    callback1.host.post(new app.controls.TaskRunnable(15, callback1, fields));
                }
                return;
        }
    }


    /**
     * Kind 6: local organizations whose id is absent from the payload list are deleted, then the
     * list is rebuilt from payload, each organization written, and the result sorted.
     */
    private void syncOrganization() {
        synchronized (((OrganizationQueryListener) owner).service.organizations) {
            // Ids are matched with a nested loop, so cost grows with local count times payload
            // count.
            for ( Iterator<BWOrganization> iterator = ((OrganizationQueryListener) owner).service.organizations.iterator(); iterator.hasNext();) {
                BWOrganization org = iterator.next();
                boolean found = false;
                for(TLOrganization tlOrg : (ArrayList<TLOrganization>)payload) {
                    if ( tlOrg.Id() == org.getId() ) {
                        found = true;
                        break;
                    }
                }
                if ( !found ) {
                    TLDiag.i("OrganizationService", "Delete Organization: " + org.getId());
                    // Deletion is queued while the organizations lock is still held.
                    DatabaseService.writeTransaction(new OrganizationDbTask(org, 1));
                }
            }

            ((OrganizationQueryListener) owner).service.organizations.clear();
            for ( TLOrganization tlOrg : (ArrayList<TLOrganization>)payload) {
                BWOrganization o = new BWOrganization(tlOrg);
                DatabaseService.writeTransaction(new OrganizationDbTask(o, 0));
                ((OrganizationQueryListener) owner).service.organizations.add(o);
            }
            // Sorted after the rebuild, so final order comes from COMPARATOR_ORG and not from
            // payload order.
            Collections.sort(((OrganizationQueryListener) owner).service.organizations, BWOrganization.COMPARATOR_ORG);
        }

        // The listener hears success only after the lock is released.
        ActionCallback callback = ((OrganizationQueryListener) owner).listener;
        if ( callback != null ) {
            callback.onSuccess();
        }
    }

    /**
     * Sums trip distances and stores how far is left to the threshold, clamped at zero: threshold
     * 5000 m with trips of 1200 and 1800 m leaves 2000, while 6000 m in total leaves 0.
     */
    private void handleTripList(ArrayList<BWTrip> list) {
        double distance = 0;
        for ( BWTrip trip : list ) {
            distance += trip.getDistanceMeters();
        }
        TripService tripService = (TripService)owner;
        double threshold = TripService.distanceThresholdMeters();
        tripService.distanceThreshold = distance >= threshold ? 0.0D : threshold - distance;
        tripService.lastUpdate = System.currentTimeMillis();
        TaskRunner task = (TaskRunner) payload;
        if ( task != null ) {
            double remaining = tripService.distanceThreshold;
            ((ScoreFragment) task.extra).runOnUi(new ScoreGroupPagerTask(task, remaining));
        }
    }
    /**
     * No kind switch here: any relay receiving this needs a TripService owner and a TaskRunner or
     * null payload.
     */
    @Override
    public void onTripsLoaded(ArrayList list) {
        handleTripList(list);
    }

    /**
     * Kind 13: deletes local groups missing from payload or whose organization is gone, then
     * writes each payload group whose organization is found and rebuilds queuedTrips from those
     * groups.
     */
    private void syncGroups() {
        DatabaseService dataStore = ((OrganizationQueryListener) owner).service.dataStore;
        List<BWGroup> localGroups = (List<BWGroup>) DatabaseService.readTransaction(new LocalDataTask(dataStore, 0));
        if ( localGroups != null ) {
            for ( BWGroup localGroup : localGroups ) { // Delete local groups
                boolean exists = false;
                for ( TLGroup orgGroup : (ArrayList<TLGroup>)payload) {
                    if ( orgGroup.Id() == localGroup.getId() ) {
                        if ( DatabaseService.getOrganization(orgGroup.OrgId()) != null ) { // Parent org still exists
                            exists = true;
                        }
                        // Stops at the first id match whether or not the parent exists, so a
                        // matched group whose organization is missing is still deleted.
                        break;
                    }
                }
                if ( !exists ) {
                    TLDiag.i("OrganizationService", "Delete Group: " + localGroup.getId() + " for Org: " + localGroup.getOrgId());
                    DatabaseService.writeTransaction(new GroupPersistTask(localGroup, 0));
                }
            }
        }

        // queuedTrips is cleared and refilled under its lock; groups whose organization is not
        // found are logged and left out.
        synchronized (((OrganizationQueryListener) owner).service.queuedTrips) {
            ((OrganizationQueryListener)owner).service.queuedTrips.clear();
            for ( TLGroup group : (ArrayList<TLGroup>)payload) { // Update and add
                int orgId = group.OrgId();
                BWOrganization org = DatabaseService.getOrganization(orgId);
                if ( org == null ) {
                    TLDiag.i("OrganizationService", "Can't add Group:" + group.Id() + " for Org:" + orgId + " org not found");
                } else {
                    TLDiag.i("OrganizationService", "Add Group " + group.Id() + " for Org: " + orgId);
                    BWGroup localGroup = new BWGroup(group);
                    // The group is linked to its organization before it is written.
                    localGroup.setBwOrganisation(org);
                    DatabaseService.writeTransaction(new GroupPersistTask(localGroup, 1));
                    ((OrganizationQueryListener)owner).service.queuedTrips.add(localGroup);
                }
            }
        }

        ActionCallback callback = ((OrganizationQueryListener) owner).listener;
        if ( callback != null ) {
            callback.onSuccess();
        }
    }

    /**
     * Kind 7: a non-suggested schedule replaces its organization's entry in the manager's list and
     * triggers a broadcast; every schedule is then written locally and sent with SetSchedule,
     * reporting to a CompletionCallback built around this relay.
     */
    private void pushSchedule() {
        if ( ! ((BWSchedule)payload).getSuggested() ) {
            synchronized (((ScheduleManager)owner).schedules) {
                for ( int ix = 0; ix < ((ScheduleManager)owner).schedules.size(); ix++ ) {
                    // Only the first entry with the same orgId is replaced; with no match the list
                    // is unchanged, yet the broadcast still goes out.
                    if ( ((BWSchedule) ((ScheduleManager)owner).schedules.get(ix)).getOrgId() == ((BWSchedule)payload).getOrgId() ) {
                        ((ScheduleManager)owner).schedules.set(ix, ((BWSchedule)payload));
                        break;
                    }
                }
            }
            ((ScheduleManager)owner).broadcastScheduleUpdate();
        }
        DatabaseService dataStore = ((ScheduleManager)owner).dataStore;
        DatabaseService.writeTransaction(new TaskRunner(dataStore, (BWSchedule)payload, 0, 2));
        TLDiag.d("OrganizationService", "SetSchedule...");

        TLFleetManager.SetSchedule(((BWSchedule)payload).schedule(), new CompletionCallback(11, this));
    }

    /**
     * Default background kind: each vehicle class is stored by its own kind 3 relay in a separate
     * write transaction, handled by runInTransaction's upsert branch, and the DateSetListener
     * hears success afterwards.
     */
    private void syncVehicleClasses() {
        VehicleQueryListener listener = (VehicleQueryListener)owner;
        for ( TLVehicleClass tlt : (ArrayList<TLVehicleClass>)payload ) {
            DatabaseService store = listener.owner.dataService;
            BWVehicleClass item = new BWVehicleClass(tlt);
            DatabaseService.writeTransaction(new CallbackRelay(3, store, item));
        }

        DateSetListener callback = listener.callback;
        if ( callback != null ) {
            callback.onSuccess();
        }
    }

}

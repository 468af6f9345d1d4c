/*
 * Routes server query results, database writes and a trip-loading job through one class, with the
 * final `kind` picking the branch each method takes. Paginated query results arrive in `Result` or
 * `OnFail`. They are turned into comment, job or vehicle-identity models and handed to the
 * callback in `target`, usually by posting work to a fragment or activity. `runInTransaction`
 * upserts a schedule, vehicle or trip row, storing `state` as the synced value. `execute` loads
 * trips through a read transaction, flags the ones that are active manual trips and passes them to
 * a trips callback. All four fields are public, so any holder can change them between calls.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLComment;
import com.mivaren.apis.objects.TLIdentityVehicle;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLTrip;

import app.ui.BaseFragmentActivity;
import app.ui.MultiCallback;

import app.codec.ListCodec;

import app.journey.ui.AddJourneyFragment;
import app.journey.ui.BackPressRunnable;

import app.tasks.ListAdapterHolder;

import app.schedule.ModelCreatorFactory;

import app.monitor.MonitorSettings;

import app.zalriren.ScheduleQuery;
import app.zalriren.TableColumns;
import app.zalriren.TripReader;

import app.service.Service;
import app.service.CommentsCallback;
import app.service.DatabaseService;
import app.service.DbTransaction;
import app.service.JobCallback;
import app.service.JobManager;
import app.service.RemoveOldTripsTask;
import app.service.TripService;
import app.service.TripsCallback;

import app.ui3.AddVehicleToJobFragment;
import app.ui3.BaseFragment;
import app.ui3.CommentsTask;
import app.ui3.MainThreadTask;
import app.ui3.VehicleIdentityCallback;

import app.ui4.BackgroundTask;
import app.ui4.ViewHelper;

import java.util.Objects;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Multi-purpose holder; {@code kind} selects which role the instance plays and
 * how {@code target}, {@code state} and {@code extra} are interpreted.
 */
public final class TaskRunner implements DbTransaction, TLQueryListenerPaginated, BackgroundTask {
    /**
     * Set once in every constructor. `OnFail`, `Result` and `deliverResult` branch on 5, 6 and
     * everything else. `runInTransaction` branches on 2, 3 and everything else. The
     * no-argument-style constructor treats 12 specially. `execute` ignores it.
     */
    public final int kind;
    /**
     * Cast per branch: a `CommentsCallback` (5), `JobCallback` (6) or `VehicleIdentityCallback`
     * (other) for query results; a `BWSchedule` (2), `BWVehicle` (3) or `BWTrip` (other) for
     * transactions; a `TripsCallback` in `execute`. A kind that does not match the stored object
     * fails with `ClassCastException` at the cast.
     */
    public Object target;
    /**
     * Passed through without interpretation here. It goes into each `BWComment` or
     * `BWVehicleIdentity`, into `broadcastJobUpdated`, into the "synced" column of every upsert,
     * and, widened to long, into `RemoveOldTripsTask`.
     */
    public int state;
    /**
     * Read as a `JobManager` by kinds 5 and 6 and as a `TripService` by `execute`. The
     * vehicle-identity and transaction branches never read it.
     */
    public Object extra;

    /**
     * Argument order is target, state, extra, kind.
     */
    public TaskRunner(Object obj, int state2, Object obj2, int i) {
        this.kind = i;
        target = obj;
        state = state2;
        extra = obj2;
    }

    /**
     * A null target makes every branch a no-op. Kind 5 reports failure to the comments task the
     * same way `deliverResult` does when the context is gone, by calling `runAction`.
     */
    @Override
    public final void OnFail(int statusCode, String message) {
        switch (kind) {
            case 5:
                String.valueOf(21);
                String.valueOf(statusCode);
                CommentsCallback callback = (CommentsCallback) this.target;
                if (callback != null) {
                    String.valueOf(21);
                    String.valueOf(statusCode);
                    ((CommentsTask) callback).runAction();
                }
                return;
            // The job callback gets the fixed value 21 and the status code joined by a slash; for
            // status 404 the text is "21/404".
            case 6:
                String.valueOf(21);
                String.valueOf(statusCode);
                JobCallback callback2 = (JobCallback) this.target;
                if (callback2 != null) {
                    ((MultiCallback) callback2).onFailure(String.valueOf(21) + "/" + String.valueOf(statusCode));
                }
                return;
            // Only this branch forwards the server's message text; the other two drop it.
            default:
                VehicleIdentityCallback callback3 = (VehicleIdentityCallback) this.target;
                if (callback3 != null) {
                    callback3.onError(message);
                }
                return;
        }
    }

    /**
     * All three branches cast the payload to `ArrayList`, so any other list type throws here. The
     * paging numbers are forwarded, but `deliverResult` reads none of them.
     */
    @Override
    public final void Result(int page, int pageLen, int totalItems, Object list) {
        switch (kind) {
            case 5:
                deliverResult(page, pageLen, totalItems, (ArrayList) list);
                return;
            case 6:
                deliverResult(page, pageLen, totalItems, (ArrayList) list);
                return;
            default:
                deliverResult(page, pageLen, totalItems, (ArrayList) list);
                return;
        }
    }

    /**
     * Converts one page of raw results into model objects and delivers them for the current kind.
     * Each branch looks up its callback again from `target` rather than caching it.
     */
    public final void deliverResult(int page, int pageLen, int totalItems, ArrayList list) {
        switch (kind) {
            case 5: {
                // The context is held through a reference that may already be cleared. When it is,
                // no comments are built and the task is notified through `runAction`, the same
                // path `OnFail` takes.
                Context context = (Context) ((JobManager) extra).contextRef.get();
                if (context == null) {
                    CommentsCallback callback = (CommentsCallback) this.target;
                    if (callback != null) {
                        ((CommentsTask) callback).runAction();
                    }
                } else {
                    ArrayList comments = new ArrayList<>();
                    // Each raw comment is wrapped with the live context and `state`; the list
                    // keeps server order.
                    for (TLComment comment : (ArrayList<TLComment>) list) {
                        comments.add(new BWComment(context, comment, state));
                    }
                    CommentsCallback callback = (CommentsCallback) this.target;
                    if (callback != null) {
                        CommentsTask task = (CommentsTask) callback;
                        int taskKind = task.kind;
                        BaseFragment fragment = task.fragment;
                        // Both task kinds post the same `MainThreadTask` with code 4 carrying the
                        // converted list, so the UI update runs through the fragment's `postToUi`.
                        switch (taskKind) {
                            case 0:
                                fragment.postToUi(new MainThreadTask(4, fragment, comments));
                                break;
                            default:
                                fragment.postToUi(new MainThreadTask(4, fragment, comments));
                                break;
                        }
                    }
                }
                return;
            }
            // Only the first job in the page is used; any further entries are ignored. An empty
            // page skips the merge, but the callback below is still notified.
            case 6: {
                Objects.toString(list);
                if (!list.isEmpty()) {
                    ArrayList entries = ((JobManager) extra).scheduleCache.getItems();
                    ArrayList jobs = ((JobManager) extra).jobs;
                    // Locking the shared jobs list makes the search plus replace-or-append one
                    // step against other code that locks the same list. The update broadcast also
                    // runs while the lock is held.
                    synchronized (jobs) {
                        // The new job is built with the schedule entries currently in the
                        // manager's schedule cache.
                        BWJob job = new BWJob((TLJob) list.get(0), entries);
                        boolean replaced = false;
                        for (int index = 0; index < ((JobManager) extra).jobs.size(); index++) {
                            BWJob existing = (BWJob) ((JobManager) extra).jobs.get(index);
                            // Jobs are matched by id. A match keeps its old page value, replaces
                            // the stored job in place and triggers `broadcastJobUpdated(state)`.
                            // The loop stops at the first match, so a duplicate id later in the
                            // list is left untouched.
                            if (existing.getId() == job.getId()) {
                                job.setPage(existing.getPage());
                                ((JobManager) extra).jobs.set(index, job);
                                ((JobManager) extra).broadcastJobUpdated(state);
                                replaced = true;
                                break;
                            }
                        }
                        // Appending a new job sends no broadcast, unlike replacing one.
                        if (!replaced) {
                            // jobs not yet listed are added without a page
                            job.setPage(-1);
                            ((JobManager) extra).jobs.add(job);
                        }
                    }
                }
                // Reached whether or not a job was merged, so the callback signals completion
                // rather than a change.
                JobCallback callback = (JobCallback) this.target;
                if (callback != null) {
                    MultiCallback multiCallback = (MultiCallback) callback;
                    int callbackKind = multiCallback.kind;
                    Object owner = multiCallback.target;
                    switch (callbackKind) {
                        // For kind 1 the owner is a `JobDetailActivity`, which receives a runnable
                        // built with code 14 through `runOnUiThreadIfResumed`.
                        case 1: {
                            BaseFragmentActivity activity = (JobDetailActivity) owner;
                            activity.runOnUiThreadIfResumed(new androidx.activity.e_2(14, activity));
                            break;
                        }
                        // Every other kind walks a chain of owners through nested `target` fields
                        // down to an `AddJourneyFragment` and posts a `BackPressRunnable` on it.
                        // Each link is a cast, so an owner of an unexpected type throws
                        // `ClassCastException`.
                        default:
                            ((AddJourneyFragment) ((androidx.appcompat.widget.c_2) ((MultiCallback) ((ListAdapterHolder) ((MultiCallback) owner).target).owner).target).j)
                                    .postToUi(new BackPressRunnable(0, multiCallback));
                            break;
                    }
                }
                return;
            }
            default: {
                // With no callback, the page is dropped without being converted.
                if ((VehicleIdentityCallback) this.target != null) {
                    ArrayList identities = new ArrayList<>();
                    for (TLIdentityVehicle vehicle : (ArrayList<TLIdentityVehicle>) list) {
                        identities.add(new BWVehicleIdentity(vehicle, state));
                    }
                    VehicleIdentityCallback callback = (VehicleIdentityCallback) this.target;
                    // The fragment is held weakly. If it has been collected, the converted
                    // identities are discarded. Otherwise the same weak reference, the callback's
                    // key and the list are posted to the fragment's UI queue.
                    Reference fragmentRef = (WeakReference) callback.fragmentRef;
                    BaseFragment fragment = (AddVehicleToJobFragment) fragmentRef.get();
                    if (fragment != null) {
                        String key = (String) callback.key;
                        fragment.postToUi(new androidx.emoji2.text.n_2(fragmentRef, key, identities, 5));
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns true only when every write for the chosen kind succeeds; any lookup or write that
     * fails makes the result false.
     */
    @Override
    public final boolean runInTransaction() {
        boolean z;
        switch (kind) {
            // Saves a schedule only if its organization row already exists; with no organization,
            // nothing is written and false is returned.
            case 2:
                ViewHelper organizationDao = DatabaseService.organizationDao;
                SQLiteDatabase db = DatabaseService.database;
                int scheduleOrgId = ((BWSchedule) target).getOrgId();
                organizationDao.getClass();
                if (ViewHelper.findOrganizationById(db, scheduleOrgId) != null) {
                    ScheduleQuery mapper = DatabaseService.mapper;
                    SQLiteDatabase db2 = DatabaseService.database;
                    BWSchedule BWS = (BWSchedule) target;
                    int status = state;
                    mapper.getClass();
                    BWS.getOrgId();
                    if (BWS.getState() != BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
                        BWS.getState();
                    }
                    // The state enum is stored by ordinal, so reordering or inserting
                    // `ScheduleStateEnum` constants changes the meaning of rows already saved. The
                    // `suggested` flag is stored as 1 or 0.
                    ContentValues cv = new ContentValues();
                    cv.put("orgId", Integer.valueOf(BWS.getOrgId()));
                    cv.put("suggested", Integer.valueOf(BWS.getSuggested() ? 1 : 0));
                    cv.put("label", BWS.getLabel());
                    cv.put("synced", Integer.valueOf(status));
                    cv.put("state", Integer.valueOf(BWS.getState().ordinal()));
                    // The schedule row is keyed by orgId plus the suggested flag. For org 7 with
                    // `suggested` true, the selection arguments are "7" and "1", and the update
                    // below uses the same pair.
                    Cursor cursor = db2.query("schedule", TableColumns.SCHEDULE_COLUMNS, "orgId = ? AND suggested = ?", new String[]{String.valueOf(BWS.getOrgId()), String.valueOf(BWS.getSuggested() ? 1 : 0)}, (String) null, (String) null, (String) null);
                    if (cursor.getCount() > 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    cursor.close();
                    // An update counts only if it touches at least one row. An insert counts
                    // unless `SQLiteDatabase.insert` returns -1, its error value.
                    if (z) {
                        if (db2.update("schedule", cv, "orgId = ? AND suggested = ?", new String[]{String.valueOf(BWS.getOrgId()), String.valueOf(BWS.getSuggested() ? 1 : 0)}) > 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                    } else {
                        if (db2.insert("schedule", (String) null, cv) != -1) {
                            z = true;
                        } else {
                            z = false;
                        }
                    }
                    // The seven weekday entries are saved Monday through Sunday under the same
                    // orgId and flag. Each step runs only while `z` is still true, so the first
                    // failed save skips the remaining days and the method returns false.
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory = DatabaseService.scheduleDao;
                        SQLiteDatabase db3 = DatabaseService.database;
                        int orgId = ((BWSchedule) target).getOrgId();
                        boolean suggested = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry monday = ((BWSchedule) target).getMonday();
                        modelcreatorfactory.getClass();
                        z = ModelCreatorFactory.saveEntry(db3, orgId, suggested, monday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory2 = DatabaseService.scheduleDao;
                        SQLiteDatabase db4 = DatabaseService.database;
                        int orgId2 = ((BWSchedule) target).getOrgId();
                        boolean suggested2 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry tuesday = ((BWSchedule) target).getTuesday();
                        modelcreatorfactory2.getClass();
                        z = ModelCreatorFactory.saveEntry(db4, orgId2, suggested2, tuesday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory3 = DatabaseService.scheduleDao;
                        SQLiteDatabase db5 = DatabaseService.database;
                        int orgId3 = ((BWSchedule) target).getOrgId();
                        boolean suggested3 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry wednesday = ((BWSchedule) target).getWednesday();
                        modelcreatorfactory3.getClass();
                        z = ModelCreatorFactory.saveEntry(db5, orgId3, suggested3, wednesday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory4 = DatabaseService.scheduleDao;
                        SQLiteDatabase db6 = DatabaseService.database;
                        int orgId4 = ((BWSchedule) target).getOrgId();
                        boolean suggested4 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry thursday = ((BWSchedule) target).getThursday();
                        modelcreatorfactory4.getClass();
                        z = ModelCreatorFactory.saveEntry(db6, orgId4, suggested4, thursday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory5 = DatabaseService.scheduleDao;
                        SQLiteDatabase db7 = DatabaseService.database;
                        int orgId5 = ((BWSchedule) target).getOrgId();
                        boolean suggested5 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry friday = ((BWSchedule) target).getFriday();
                        modelcreatorfactory5.getClass();
                        z = ModelCreatorFactory.saveEntry(db7, orgId5, suggested5, friday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory6 = DatabaseService.scheduleDao;
                        SQLiteDatabase db8 = DatabaseService.database;
                        int orgId6 = ((BWSchedule) target).getOrgId();
                        boolean suggested6 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry saturday = ((BWSchedule) target).getSaturday();
                        modelcreatorfactory6.getClass();
                        z = ModelCreatorFactory.saveEntry(db8, orgId6, suggested6, saturday);
                    }
                    if (z) {
                        ModelCreatorFactory modelcreatorfactory7 = DatabaseService.scheduleDao;
                        SQLiteDatabase db9 = DatabaseService.database;
                        int orgId7 = ((BWSchedule) target).getOrgId();
                        boolean suggested7 = ((BWSchedule) target).getSuggested();
                        BWScheduleEntry sunday = ((BWSchedule) target).getSunday();
                        modelcreatorfactory7.getClass();
                        z = ModelCreatorFactory.saveEntry(db9, orgId7, suggested7, sunday);
                    }
                    return z;
                }
                return false;
            // Upserts a vehicle keyed by its UUID text. Before querying, it checks a map of soft
            // references keyed by vehicle id taken from the vehicle DAO.
            case 3: {
                androidx.lifecycle.d0_2 vehicleDao = DatabaseService.vehicleDao;
                SQLiteDatabase db11 = DatabaseService.database;
                BWVehicle vehicle = (BWVehicle) target;
                int status3 = state;
                vehicleDao.getClass();
                Objects.toString(vehicle.getId());
                ContentValues cv3 = new ContentValues();
                cv3.put("uuid", String.valueOf(vehicle.getId()));
                cv3.put("vehicleClassId", vehicle.getVehicleClassId());
                cv3.put("label", vehicle.getLabel());
                // The two flags go in as `Boolean` values, unlike the schedule and trip rows,
                // which store 0/1 integers.
                cv3.put("isActive", Boolean.valueOf(vehicle.isActive()));
                cv3.put("isDefault", Boolean.valueOf(vehicle.isDefault()));
                cv3.put("synced", Integer.valueOf(status3));
                UUID id = vehicle.getId();
                Map cache = vehicleDao.b;
                SoftReference reference = (SoftReference) cache.get(id);
                BWVehicle stored = reference != null ? (BWVehicle) reference.get() : null;
                // A missing entry or a soft reference already cleared under memory pressure both
                // fall back to a one-row table lookup. A row found there is put back into the map.
                if (stored == null) {
                    // not cached: look the vehicle up in the table
                    Cursor cursor3 = db11.query("ttVehicle", TableColumns.VEHICLE_COLUMNS, "uuid = ? ", new String[]{String.valueOf(id)}, (String) null, (String) null, (String) null, "1");
                    if (cursor3.moveToFirst()) {
                        stored = androidx.lifecycle.d0_2.b(cursor3);
                        cache.put(stored.getId(), new SoftReference<>(stored));
                    }
                    cursor3.close();
                }
                // Update when the vehicle is known either from the map or from the table; insert
                // otherwise.
                if (stored != null) {
                    z = db11.update("ttVehicle", cv3, "uuid = ?", new String[]{String.valueOf(vehicle.getId())}) > 0;
                } else {
                    z = db11.insert("ttVehicle", (String) null, cv3) != -1;
                }
                // The map is pointed at the caller's vehicle object even when the write failed, so
                // a later call will take the update path.
                cache.put(vehicle.getId(), new SoftReference<>(vehicle));
                return z;
            }
            // Any kind other than 2 or 3 upserts a trip keyed by its id text.
            default:
                TripReader tripReader = DatabaseService.tripReader;
                SQLiteDatabase db10 = DatabaseService.database;
                BWTrip trip = (BWTrip) target;
                int status2 = state;
                tripReader.getClass();
                Objects.toString(trip.getId());
                ContentValues cv2 = new ContentValues();
                cv2.put("id", String.valueOf(trip.getId()));
                cv2.put("tripCategoryId", trip.getTripCategoryId());
                cv2.put("distanceMeters", Double.valueOf(trip.getDistanceMeters()));
                cv2.put("startAddress", trip.getStartAddress());
                cv2.put("endAddress", trip.getEndAddress());
                // Times are stored as the string form of their values. Time zones go through
                // `formatTimeZone`. Map points and organization ids are each encoded into one
                // column by `ListCodec`.
                cv2.put("startTime", String.valueOf(trip.getStartTime()));
                cv2.put("endTime", String.valueOf(trip.getEndTime()));
                cv2.put("startTimeZone", MonitorSettings.formatTimeZone(trip.getStartTimeZone()));
                cv2.put("endTimeZone", MonitorSettings.formatTimeZone(trip.getEndTimeZone()));
                cv2.put("northEastLat", Double.valueOf(trip.getNorthEastLat()));
                cv2.put("northEastLng", Double.valueOf(trip.getNorthEastLng()));
                cv2.put("southWestLat", Double.valueOf(trip.getSouthWestLat()));
                cv2.put("southWestLng", Double.valueOf(trip.getSouthWestLng()));
                cv2.put("mapPoints", ListCodec.encode(trip.getMapPoints()));
                cv2.put("driveId", trip.getDriveId());
                // The dummy flag is stored as 1 or 0.
                cv2.put("isDummy", Integer.valueOf(trip.getIsDummy() ? 1 : 0));
                cv2.put("orgIds", ListCodec.encode(trip.getOrganizationIds()));
                cv2.put("tag", trip.getTag());
                cv2.put("synced", Integer.valueOf(status2));
                cv2.put("scoreSafety", Integer.valueOf(trip.getScoreSafety()));
                cv2.put("scoreHandling", Integer.valueOf(trip.getScoreHandling()));
                cv2.put("scoreFocus", Integer.valueOf(trip.getScoreFocus()));
                cv2.put("scoreEco", Integer.valueOf(trip.getScoreEco()));
                cv2.put("scoreEcoGHG", Integer.valueOf(trip.getScoreEcoGHG()));
                cv2.put("scoreSpeed", Integer.valueOf(trip.getScoreSpeed()));
                // Same exists-then-update-or-insert pattern as schedules. An existing row whose
                // update touches zero rows makes the result false.
                Cursor cursor2 = db10.query("ttTrip", TableColumns.TRIP_COLUMNS, "id = ?", new String[]{String.valueOf(trip.getId())}, (String) null, (String) null, (String) null);
                if (cursor2.getCount() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                cursor2.close();
                if (z) {
                    if (db10.update("ttTrip", cv2, "id = ?", new String[]{String.valueOf(trip.getId())}) > 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                } else {
                    if (db10.insert("ttTrip", (String) null, cv2) != -1) {
                        z = true;
                    } else {
                        z = false;
                    }
                }
                return z;
        }
    }

    /**
     * Ignores `kind`. It needs `extra` to be a `TripService` and `target` to be a `TripsCallback`,
     * which receives the result on whatever thread runs this task.
     */
    @Override
    public final void execute() {
        DatabaseService database = ((TripService) extra).database;
        // The int `state` is widened to long and passed as the starting value of the trip read.
        long from = state;
        database.getClass();
        List list = (List) DatabaseService.readTransaction(new RemoveOldTripsTask(database, from));
        ArrayList trips = new ArrayList();
        // The read result is normalised to an `ArrayList`. An `ArrayList` is used as is, any other
        // list is copied and null becomes an empty list, so the callback never receives null.
        if (list instanceof ArrayList) {
            trips = (ArrayList) list;
        } else if (list != null) {
            trips.addAll(list);
        }
        // A null result means no active manual trips, and every trip keeps its current monitoring
        // flag.
        ArrayList<TLTrip> activeTrips = TLActivityManager.ActiveManualTrips();
        if (activeTrips != null) {
            Iterator<TLTrip> it = activeTrips.iterator();
            while (it.hasNext()) {
                TLTrip tlTrip = it.next();
                Iterator it2 = trips.iterator();
                // For each active manual trip, the first stored trip with an equal id is flagged
                // for manual monitoring. Because of the break, a second stored trip with the same
                // id stays unflagged.
                while (it2.hasNext()) {
                    BWTrip bwTrip = (BWTrip) it2.next();
                    if (bwTrip.getId().equals(tlTrip.Id())) {
                        bwTrip.setManualMonitoring(true);
                        break;
                    }
                }
            }
        }
        ((TripsCallback) target).onTripsLoaded(trips);
    }

    /**
     * This constructor puts the Service in extra and the object in target, the reverse of the
     * first constructor.
     */
    public TaskRunner(Service service, int state2, Object obj, int i) {
        this.kind = i;
        extra = service;
        state = state2;
        target = obj;
    }

    /**
     * Any kind except 12 starts with an empty list in `target`, 5 in `state` and an empty string
     * in `extra`.
     */
    public TaskRunner(int kind2) {
        this.kind = kind2;
        if (kind2 != 12) {
            target = new ArrayList();
            state = 5;
            extra = "";
            return;
        }
        // path stack: descriptors/keys plus their current indices
        target = new Object[8];
        // Kind 12 gets eight object slots and eight matching indices. Every index and `state`
        // start at -1, and nothing here enlarges the arrays past eight.
        int[] iArr = new int[8];
        for (int i = 0; i < 8; i++) {
            iArr[i] = -1;
        }
        extra = iArr;
        state = -1;
    }

    /**
     * Argument order is extra, target, state, kind, which differs from both other four-argument
     * constructors, so swapping the two objects compiles silently but breaks the casts in every
     * method.
     */
    public TaskRunner(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        extra = obj;
        target = obj2;
        state = i;
    }
}

package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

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

import app.core.ListenerDispatcher;

import app.http.Sentinels;

import app.base64.Base64Encoder;

import app.codec.ListCodec;

import app.joblist.JobListView;
import app.joblist.RefreshTask;

import app.lang.Checks;

import app.panel.PanelController;

import app.pending.PendingOperation;

import app.proxy.ProxySettings;
import app.proxy.WireUtil;

import app.res.DialogUtils;

import app.schedule.ModelCreatorFactory;

import app.serialization.Descriptor;
import app.serialization.StructureKinds;

import app.settings.MonitorSettings;

import app.styleable.Styleables;

import app.zalriren.ScheduleQuery;
import app.zalriren.TableColumns;
import app.zalriren.TripReader;

import app.service.ChatControl;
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

import j$.util.Objects;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.Protocol;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Multi-purpose holder; {@code kind} selects which role the instance plays and
 * how {@code target}, {@code state} and {@code extra} are interpreted.
 */
public final class TaskRunner implements DbTransaction, TLQueryListenerPaginated, BackgroundTask {
    public final int kind;
    public Object target;
    public int state;
    public Object extra;

    public TaskRunner(Object obj, int state2, Object obj2, int i) {
        this.kind = i;
        target = obj;
        state = state2;
        extra = obj2;
    }

    @Override
    public final void OnFail(int statusCode, String message) {
        // Kind 5 serves comment queries, kind 6 serves job queries, and every other kind serves
        // vehicle identity queries. target is the callback for the matching kind and may be null.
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
            // The job callback receives the text "21/" followed by the status code, not the server
            // message.
            case 6:
                String.valueOf(21);
                String.valueOf(statusCode);
                JobCallback callback2 = (JobCallback) this.target;
                if (callback2 != null) {
                    ((MultiCallback) callback2).onFailure(String.valueOf(21) + "/" + String.valueOf(statusCode));
                }
                return;
            default:
                // Only the vehicle identity callback receives the message text.
                VehicleIdentityCallback callback3 = (VehicleIdentityCallback) this.target;
                if (callback3 != null) {
                    callback3.onError(message);
                }
                return;
        }
    }

    @Override
    public final void Result(int page, int pageLen, int totalItems, Object list) {
        switch (kind) {
            case 5:
                // Every kind casts the page to ArrayList, so a list of any other type throws
                // ClassCastException.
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

    public final void deliverResult(int page, int pageLen, int totalItems, ArrayList list) {
        switch (kind) {
            case 5: {
                Context context = (Context) ((JobManager) extra).contextRef.get();
                // Once the context has been collected, the comment callback gets the same
                // runAction call as on a failure.
                if (context == null) {
                    CommentsCallback callback = (CommentsCallback) this.target;
                    if (callback != null) {
                        ((CommentsTask) callback).runAction();
                    }
                } else {
                    ArrayList comments = new ArrayList<>();
                    for (TLComment comment : (ArrayList<TLComment>) list) {
                        // state is passed to each BWComment.
                        comments.add(new BWComment(context, comment, state));
                    }
                    CommentsCallback callback = (CommentsCallback) this.target;
                    if (callback != null) {
                        CommentsTask task = (CommentsTask) callback;
                        int taskKind = task.kind;
                        BaseFragment fragment = task.fragment;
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
            case 6: {
                Objects.toString(list);
                // Only the first job in the page is used. An empty page changes nothing, but the
                // callback still runs.
                if (!list.isEmpty()) {
                    ArrayList entries = ((JobManager) extra).registry.snapshot();
                    ArrayList jobs = ((JobManager) extra).jobs;
                    // The job list is locked while it is searched and changed, so other holders of
                    // the lock never see a half-replaced list.
                    synchronized (jobs) {
                        BWJob job = new BWJob((TLJob) list.get(0), entries);
                        boolean replaced = false;
                        for (int index = 0; index < ((JobManager) extra).jobs.size(); index++) {
                            BWJob existing = (BWJob) ((JobManager) extra).jobs.get(index);
                            // A job that is already listed is replaced in place, keeps its page
                            // and triggers a notification. A new job is added without any
                            // notification.
                            if (existing.getId() == job.getId()) {
                                job.setPage(existing.getPage());
                                ((JobManager) extra).jobs.set(index, job);
                                ((JobManager) extra).notifyJobUpdated(state);
                                replaced = true;
                                break;
                            }
                        }
                        if (!replaced) {
                            // jobs not yet listed are added without a page
                            job.setPage(-1);
                            ((JobManager) extra).jobs.add(job);
                        }
                    }
                }
                // The callback runs after the lock is released, whether or not a job was stored.
                JobCallback callback = (JobCallback) this.target;
                if (callback != null) {
                    MultiCallback multiCallback = (MultiCallback) callback;
                    int callbackKind = multiCallback.kind;
                    Object owner = multiCallback.owner;
                    switch (callbackKind) {
                        case 1: {
                            BaseFragmentActivity activity = (JobDetailActivity) owner;
                            activity.runOnUi(new androidx.activity.e_2(14, activity));
                            break;
                        }
                        default:
                            ((JobListView) ((androidx.appcompat.widget.c_2) ((MultiCallback) ((PanelController) ((MultiCallback) owner).owner).callback).owner).j)
                                    .postToUi(new RefreshTask(0, multiCallback));
                            break;
                    }
                }
                return;
            }
            default: {
                // The conversion is skipped when there is no callback. Results are posted only
                // while the fragment behind the weak reference is still alive.
                if ((VehicleIdentityCallback) this.target != null) {
                    ArrayList identities = new ArrayList<>();
                    for (TLIdentityVehicle vehicle : (ArrayList<TLIdentityVehicle>) list) {
                        identities.add(new BWVehicleIdentity(vehicle, state));
                    }
                    VehicleIdentityCallback callback = (VehicleIdentityCallback) this.target;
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

    @Override
    public final boolean runInTransaction() {
        boolean z;
        switch (kind) {
            case 2:
                ViewHelper organizationDao = DatabaseService.organizationDao;
                SQLiteDatabase db = DatabaseService.database;
                int scheduleOrgId = ((BWSchedule) target).getOrgId();
                organizationDao.getClass();
                // The schedule is written only if its organization row exists; otherwise nothing
                // is written and false is returned.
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
                    ContentValues cv = new ContentValues();
                    cv.put("orgId", Integer.valueOf(BWS.getOrgId()));
                    cv.put("suggested", Integer.valueOf(BWS.getSuggested() ? 1 : 0));
                    cv.put("label", BWS.getLabel());
                    // state is stored as the row's sync status in "synced".
                    cv.put("synced", Integer.valueOf(status));
                    cv.put("state", Integer.valueOf(BWS.getState().ordinal()));
                    // A schedule row is keyed on the pair orgId and suggested, so each
                    // organization has at most one suggested and one non-suggested row. The row is
                    // updated if it exists and inserted otherwise.
                    Cursor cursor = db2.query("schedule", TableColumns.SCHEDULE_COLUMNS, "orgId = ? AND suggested = ?", new String[]{String.valueOf(BWS.getOrgId()), String.valueOf(BWS.getSuggested() ? 1 : 0)}, (String) null, (String) null, (String) null);
                    if (cursor.getCount() > 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    cursor.close();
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
                    // The days are saved Monday through Sunday, and each one runs only if every
                    // earlier write succeeded. The first failure skips the rest and makes the
                    // result false.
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
                cv3.put("isActive", Boolean.valueOf(vehicle.isActive()));
                cv3.put("isDefault", Boolean.valueOf(vehicle.isDefault()));
                cv3.put("synced", Integer.valueOf(status3));
                UUID id = vehicle.getId();
                Map cache = vehicleDao.b;
                // Vehicles are cached by UUID through soft references. A cleared reference or a
                // missing entry falls back to a one-row query, and the row found is cached.
                SoftReference reference = (SoftReference) cache.get(id);
                BWVehicle stored = reference != null ? (BWVehicle) reference.get() : null;
                if (stored == null) {
                    // not cached: look the vehicle up in the table
                    Cursor cursor3 = db11.query("ttVehicle", TableColumns.VEHICLE_COLUMNS, "uuid = ? ", new String[]{String.valueOf(id)}, (String) null, (String) null, (String) null, "1");
                    if (cursor3.moveToFirst()) {
                        stored = androidx.lifecycle.d0_2.b(cursor3);
                        cache.put(stored.getId(), new SoftReference<>(stored));
                    }
                    cursor3.close();
                }
                // An update counts as success only if at least one row changed, and an insert only
                // if it did not return -1.
                if (stored != null) {
                    z = db11.update("ttVehicle", cv3, "uuid = ?", new String[]{String.valueOf(vehicle.getId())}) > 0;
                } else {
                    z = db11.insert("ttVehicle", (String) null, cv3) != -1;
                }
                // The cache is set to the vehicle passed in whether or not the write succeeded.
                cache.put(vehicle.getId(), new SoftReference<>(vehicle));
                return z;
            }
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
                // Trips are upserted by id, with times stored as strings and map points and
                // organization ids encoded as lists.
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

    /** Renders the current nesting as a JSON path, e.g. {@code $.field[0]}. */
    public final String buildJsonPath() {
        // state is the index of the top of the stack, and -1 means empty, so slots 0 to state are
        // rendered. With a class descriptor at index 1 naming "items" and a list descriptor at
        // index 0 below it, the path is "$.items[0]".
        StringBuilder sb = new StringBuilder("$");
        int i = state + 1;
        for (int i2 = 0; i2 < i; i2++) {
            Object obj = ((Object[]) target)[i2];
            if (obj instanceof Descriptor) {
                Descriptor descriptor = (Descriptor) obj;
                if (Checks.areEqual(descriptor.getKind(), StructureKinds.LIST)) {
                    // A list whose index is still -1 has no element yet and adds nothing to the
                    // path.
                    if (((int[]) extra)[i2] != -1) {
                        sb.append("[");
                        sb.append(((int[]) extra)[i2]);
                        sb.append("]");
                    }
                } else {
                    // A negative index on a non-list descriptor means no element is chosen yet, so
                    // nothing is added.
                    int i3 = ((int[]) extra)[i2];
                    if (i3 >= 0) {
                        sb.append(".");
                        sb.append(descriptor.getElementName(i3));
                    }
                }
            } else if (obj != Sentinels.TOMBSTONE) {
                sb.append("['");
                sb.append(obj);
                sb.append("']");
            }
        }
        String sb2 = sb.toString();
        Checks.checkNotNull(sb2, "StringBuilder().apply(builderAction).toString()");
        return sb2;
    }

    @Override
    public final void execute() {
        DatabaseService database = ((TripService) extra).database;
        // state is passed as the starting point for the trip query.
        long from = state;
        database.getClass();
        List list = (List) DatabaseService.readTransaction(new RemoveOldTripsTask(database, from));
        ArrayList trips = new ArrayList();
        // Any List result is copied into an ArrayList, and a null result becomes an empty list, so
        // the callback never receives null.
        if (list instanceof ArrayList) {
            trips = (ArrayList) list;
        } else if (list != null) {
            trips.addAll(list);
        }
        // Trips that match an active manual trip by id are flagged as manually monitored. Each
        // active trip flags at most the first matching entry.
        ArrayList<TLTrip> activeTrips = TLActivityManager.ActiveManualTrips();
        if (activeTrips != null) {
            Iterator<TLTrip> it = activeTrips.iterator();
            while (it.hasNext()) {
                TLTrip tlTrip = it.next();
                Iterator it2 = trips.iterator();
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

    public final void grow() {
        // The new length is twice state, and both arrays get that same length so target[i] and
        // extra[i] stay paired. New slots hold null and 0, not the -1 that the constructor uses
        // for an unset index.
        int newLength = state * 2;
        Object[] copyOf = Arrays.copyOf((Object[]) this.target, newLength);
        Checks.checkNotNull(copyOf, "copyOf(this, newSize)");
        target = copyOf;
        int[] copyOf2 = Arrays.copyOf((int[]) this.extra, newLength);
        Checks.checkNotNull(copyOf2, "copyOf(this, newSize)");
        extra = copyOf2;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 12:
                return buildJsonPath();
            case 13:
                StringBuilder result = new StringBuilder();
                // This reverses parseStatusLine, except that an ICY line is written back as
                // "HTTP/1.0". Any protocol other than HTTP_1_0 is written as "HTTP/1.1".
                if (((Protocol) target) == Protocol.HTTP_1_0) {
                    result.append("HTTP/1.0");
                } else {
                    result.append("HTTP/1.1");
                }
                result.append(' ');
                result.append(state);
                if (((String) extra) != null) {
                    result.append(' ');
                    result.append((String) extra);
                }
                return result.toString();
            case 14:
                // Kind 14 renders as "<" + target + ">: " + extra, where target is the token's n()
                // value.
                return '<' + ((String) target) + ">: " + ((String) extra);
            default:
                return super.toString();
        }
    }

    /**
     * This constructor puts the ChatControl in extra and the object in target, the reverse of the
     * first constructor.
     */
    public TaskRunner(ChatControl chatControl, int state2, Object obj, int i) {
        this.kind = i;
        extra = chatControl;
        state = state2;
        target = obj;
    }

    public TaskRunner(org.jsoup.parser.a_2 token, String msg) {
        this.kind = 14;
        state = token.f + token.e;
        target = token.n();
        extra = msg;
    }

    public TaskRunner(org.jsoup.parser.a_2 token, String str, Object[] args) {
        this.kind = 14;
        state = token.f + token.e;
        target = token.n();
        extra = String.format(str, args);
    }

    public TaskRunner(PendingOperation operation, int i) {
        this.kind = 11;
        this.extra = operation;
        // The latch has a count of 1, so a single countDown releases any waiter.
        this.target = new CountDownLatch(1);
        this.state = i;
    }

    public TaskRunner(int kind2) {
        this.kind = kind2;
        // Every kind other than 12 starts with an empty list, state 5 and an empty extra string.
        if (kind2 != 12) {
            target = new ArrayList();
            state = 5;
            extra = "";
            return;
        }
        // path stack: descriptors/keys plus their current indices
        target = new Object[8];
        // The eight index slots start at -1, meaning unset, and state -1 marks the stack as empty.
        int[] iArr = new int[8];
        for (int i = 0; i < 8; i++) {
            iArr[i] = -1;
        }
        extra = iArr;
        state = -1;
    }

    public static TaskRunner createFromXml(Resources res, int rootId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlResourceParser parser = res.getXml(rootId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Event 2 is START_TAG and event 1 is END_DOCUMENT. Everything before the root element,
        // such as the document start, is skipped.
        do {
            type = parser.next();
        } while (type != 2 && type != 1);
        if (type == 2) {
            String name = parser.getName();
            name.getClass();
            if (name.equals("gradient")) {
                String name2 = parser.getName();
                if (name2.equals("gradient")) {
                    TypedArray a = DialogUtils.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR);
                    float startX = DialogUtils.getNamedFloat(a, parser, "startX", 8, 0.0f);
                    float startY = DialogUtils.getNamedFloat(a, parser, "startY", 9, 0.0f);
                    float endX = DialogUtils.getNamedFloat(a, parser, "endX", 10, 0.0f);
                    float endY = DialogUtils.getNamedFloat(a, parser, "endY", 11, 0.0f);
                    float centerX = DialogUtils.getNamedFloat(a, parser, "centerX", 3, 0.0f);
                    float centerY = DialogUtils.getNamedFloat(a, parser, "centerY", 4, 0.0f);
                    int startColor = 0;
                    int type2 = DialogUtils.getNamedInt(a, parser, "type", 2, 0);
                    int startColor2 = DialogUtils.hasAttribute(parser, "startColor") ? a.getColor(0, 0) : 0;
                    boolean hasCenterColor = DialogUtils.hasAttribute(parser, "centerColor");
                    int centerColor = DialogUtils.hasAttribute(parser, "centerColor") ? a.getColor(7, 0) : 0;
                    if (DialogUtils.hasAttribute(parser, "endColor")) {
                        startColor = a.getColor(1, 0);
                    }
                    int tileMode = DialogUtils.getNamedInt(a, parser, "tileMode", 6, 0);
                    int tileModeInt = tileMode;
                    float gradientRadius = DialogUtils.getNamedFloat(a, parser, "gradientRadius", 5, 0.0f);
                    a.recycle();
                    // Children are read until END_TAG (event 3) closes the gradient, or until the
                    // document ends. Only <item> elements at most one level deeper are used.
                    int innerDepth = parser.getDepth() + 1;
                    ArrayList<Float> gradientOffsetList = new ArrayList<>(20);
                    ArrayList<Integer> tempColors = new ArrayList<>(20);
                    while (true) {
                        int depth = parser.next();
                        if (depth != 1) {
                            int depth2 = parser.getDepth();
                            if (depth2 < innerDepth && depth == 3) {
                                break;
                            }
                            if (depth == 2 && depth2 <= innerDepth && parser.getName().equals("item")) {
                                TypedArray a2 = DialogUtils.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR_ITEM);
                                boolean hasColor = a2.hasValue(0);
                                boolean hasOffset = a2.hasValue(1);
                                // An item without both a color and an offset is rejected.
                                if (!hasColor || !hasOffset) {
                                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                                }
                                tempColors.add(Integer.valueOf(a2.getColor(0, 0)));
                                gradientOffsetList.add(Float.valueOf(a2.getFloat(1, 0.0f)));
                                a2.recycle();
                            }
                        } else {
                            break;
                        }
                    }
                    ListenerDispatcher colors = null;
                    // Listed items take precedence over the start, center and end colors. Without
                    // items, two colors are used, or three when centerColor is present.
                    if (tempColors.size() > 0) {
                        colors = new ListenerDispatcher(tempColors, gradientOffsetList);
                    }
                    if (colors == null) {
                        if (hasCenterColor) {
                            colors = new ListenerDispatcher(startColor2, centerColor, startColor);
                        } else {
                            colors = new ListenerDispatcher(startColor2, startColor);
                        }
                    }
                    Shader shader = null;
                    // A type of 1 is radial, 2 is sweep, and any other value is linear. Tile mode
                    // 1 means REPEAT, 2 means MIRROR, and anything else means CLAMP. The sweep
                    // gradient ignores the tile mode.
                    if (type2 != 1) {
                        if (type2 != 2) {
                            Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
                            if (tileModeInt == 1) {
                                tileMode2 = Shader.TileMode.REPEAT;
                            } else if (tileModeInt == 2) {
                                tileMode2 = Shader.TileMode.MIRROR;
                            }
                            shader = new LinearGradient(startX, startY, endX, endY, (int[]) colors.first, (float[]) colors.second, tileMode2);
                        } else {
                            shader = new SweepGradient(centerX, centerY, (int[]) colors.first, (float[]) colors.second);
                        }
                    } else if (gradientRadius > 0.0f) {
                        Shader.TileMode tileMode3 = Shader.TileMode.CLAMP;
                        if (tileModeInt == 1) {
                            tileMode3 = Shader.TileMode.REPEAT;
                        } else if (tileModeInt == 2) {
                            tileMode3 = Shader.TileMode.MIRROR;
                        }
                        // A radial gradient is only built when gradientRadius is greater than 0;
                        // otherwise parsing fails.
                        shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) colors.first, (float[]) colors.second, tileMode3);
                    } else {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    return new TaskRunner(shader, null, 0);
                }
                throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + name2);
            } else if (name.equals("selector")) {
                ColorStateList colorStateList = StringQueryTask.inflateColorStateList(res, parser, attrs, theme);
                // A selector has no shader. Its default color becomes the initial current color in
                // state.
                return new TaskRunner(null, colorStateList, colorStateList.getDefaultColor());
            } else {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
            }
        } else {
            throw new XmlPullParserException("No start tag found");
        }
    }

    /**
     * The first argument goes to extra and the second to target, with i as state and i2 as kind.
     */
    public TaskRunner(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        extra = obj;
        target = obj2;
        state = i;
    }

    public TaskRunner(Shader shader, ColorStateList colorStateList, int i) {
        this.kind = 0;
        this.target = shader;
        this.extra = colorStateList;
        this.state = i;
    }

    public final boolean isStateful() {
        ColorStateList colorStateList;
        // Only a stateful ColorStateList with no shader reacts to view state.
        if (((Shader) target) != null || (colorStateList = (ColorStateList) extra) == null || !colorStateList.isStateful()) {
            return false;
        }
        return true;
    }

    public final boolean onStateChange(int[] stateSet) {
        if (isStateful()) {
            ColorStateList colorStateList = (ColorStateList) extra;
            int newColor = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
            // state holds the current color, and true is returned only when the resolved color
            // changes.
            if (newColor != state) {
                state = newColor;
                return true;
            }
        }
        return false;
    }

    public static TaskRunner parseStatusLine(String statusLine) {
        try {
            Protocol statusLine2;
            int codeStart;
            if (statusLine.startsWith("HTTP/1.")) {
                if (statusLine.length() >= 9 && statusLine.charAt(8) == ' ') {
                    // 48 is the character '0', so for "HTTP/1.1 404 Not Found" the minor version
                    // is 1. Only minor versions 0 and 1 are accepted, and a space must follow at
                    // index 8.
                    int httpMinorVersion = statusLine.charAt(7) - 48;
                    if (httpMinorVersion == 0) {
                        statusLine2 = Protocol.HTTP_1_0;
                    } else if (httpMinorVersion == 1) {
                        statusLine2 = Protocol.HTTP_1_1;
                    } else {
                        throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                    }
                    codeStart = 9;
                } else {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
            } else if (statusLine.startsWith("ICY ")) {
                statusLine2 = Protocol.HTTP_1_0;
                codeStart = 4;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // The code must be exactly three characters. For "HTTP/1.1 404 Not Found" the code is
            // 404 and the message is "Not Found". After the code there must be either the end of
            // the line, which gives an empty message, or a single space.
            if (statusLine.length() >= codeStart + 3) {
                try {
                    int code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
                    String message = "";
                    if (statusLine.length() > codeStart + 3) {
                        if (statusLine.charAt(codeStart + 3) == ' ') {
                            message = statusLine.substring(codeStart + 4);
                        } else {
                            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                        }
                    }
                    return new TaskRunner(statusLine2, code, message, 13);
                } catch (NumberFormatException e) {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the ProtocolException unchanged, even though this method
            // declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /** Sends an HTTP CONNECT request to the proxy and consumes its response headers. */
    public final void establishTunnel(Socket socket) throws IOException {
        String hostname = (String) target;
        StringBuilder command = new StringBuilder();
        // The same host:port value, for example "example.org:443", is used both as the CONNECT
        // target and as the Host header.
        String host = String.format("%s:%d", hostname, Integer.valueOf(state));
        StringBuilder request = command.append("CONNECT ").append(host).append(" HTTP/1.1").append("\r\n").append("Host: ").append(host).append("\r\n");
        String str = "";
        // Each value in a header's list is written as its own header line, and a null value
        // becomes an empty field.
        for (Object item : ((ProxySettings) extra).headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String fieldName = (String) entry.getKey();
            Iterator it = ((List) entry.getValue()).iterator();
            while (it.hasNext()) {
                String fieldValue = (String) it.next();
                if (fieldValue == null) {
                    fieldValue = "";
                }
                request.append(fieldName).append(": ").append(fieldValue).append("\r\n");
            }
        }
        String str2 = ((ProxySettings) extra).user;
        String login = str2;
        // Proxy-Authorization is sent only when a user name is set and not empty. A null password
        // becomes "", so user "u" with no password encodes "u:".
        if (str2 != null && login.length() != 0) {
            String str3 = ((ProxySettings) extra).password;
            String password = str3;
            if (str3 != null) {
                str = password;
            }
            String proxyAuth = String.format("%s:%s", login, str);
            request.append("Proxy-Authorization: Basic ");
            String encoded;
            if (proxyAuth == null) {
                encoded = null;
            } else {
                encoded = Base64Encoder.encode(WireUtil.toBytes(proxyAuth));
            }
            request.append(encoded).append("\r\n");
        }
        // The empty line ends the CONNECT request. The proxy answers only after it sees this line.
        request.append("\r\n");
        byte[] data = WireUtil.toBytes(request.toString());
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
        InputStream in = socket.getInputStream();
        String statusLineString = WireUtil.readLine(in);
        if (statusLineString == null || statusLineString.length() == 0) {
            throw new IOException("The response from the proxy server does not contain a status line.");
        }
        // Runs of spaces are split with a limit of 3, so "HTTP/1.1 200 Connection established"
        // gives "200" as the second part. Any code other than exactly "200" throws, including
        // other 2xx codes.
        String[] statusLineParts = statusLineString.split(" +", 3);
        if (statusLineParts.length < 2) {
            throw new IOException("The status line in the response from the proxy server is badly formatted. The status line is: " + statusLineString);
        } else if (!"200".equals(statusLineParts[1])) {
            throw new IOException("The status code in the response from the proxy server is not '200 Connection established'. The status line is: " + statusLineString);
        } else {
            // skip header lines until an empty line ends the response
            int count = 0;
            // This loop reads the proxy's header lines byte by byte and returns at the first empty
            // line; count is the length of the current line. For "Via: x\r\n\r\n", count reaches
            // 6, the first CRLF resets it to 0, and the second CRLF returns. Bytes after that
            // blank line are left unread on the stream.
            while (true) {
                int next = in.read();
                if (next == 13) {
                    int next2 = in.read();
                    if (next2 != -1) {
                        // A CR that is not followed by LF counts both bytes as line content, so
                        // the line is still not empty.
                        if (next2 != 10) {
                            count += 2;
                        } else if (count == 0) {
                            return;
                        } else {
                            count = 0;
                        }
                    } else {
                        throw new EOFException("The end of the stream from the proxy server was reached unexpectedly after a carriage return.");
                    }
                } else if (next != 10) {
                    if (next != -1) {
                        count++;
                    } else {
                        throw new EOFException("The end of the stream from the proxy server was reached unexpectedly.");
                    }
                } else if (count == 0) {
                    return;
                } else {
                    count = 0;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

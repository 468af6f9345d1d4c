package app.service;

import android.content.Context;
import android.content.Intent;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLActivity;
import com.mivaren.apis.objects.TLActivityEvent;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.util.TLDiag;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import app.callbacks.TaggedCallback;
import app.core.Dispatcher;
import app.sync.TaskRunner;
import app.ui3.BaseFragment;
import app.ui3.IdentifiedRef;
import app.ui3.MainThreadTask;
import app.ui3.ScoreGroupPagerTask;
import app.ui3.ScoreFragment;
import app.ui4.Background;
import app.ui4.UnitSystem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class TripService implements ManagedService {
    public Context context;
    public ScheduleManager eventSink;
    public DatabaseService database;
    public HashMap tripCache;
    public double distanceThreshold;
    public LocalBroadcastManager locationTracker;
    public long lastUpdate = 0L;

    /**
     * Imperial units give 160773.0, any other unit system gives 149000.0.
     */
    public static double distanceThresholdMeters() {
        return UnitFormatter.unitSystem == UnitSystem.IMPERIAL ? 160773.0d : 149000.0d;
    }

    /**
     * Synchronized, so events are handled one at a time. Organizations are refreshed before every
     * event, including removals.
     */
    public final synchronized void onActivityEvent(TLActivityEvent event) {
        eventSink.refreshOrganizationsCached(null, true);
        TLActivity activity = event.Activity();
        // Type 3: the activity was removed
        if (event.Type() == 3) {
            UUID driveId = activity.Id();
            TLDiag.d("TripService", "onActivityEvent ACTIVITY_REMOVED:" + driveId.toString());
            DatabaseService database = this.database;
            database.getClass();
            // The database work runs under the write lock and finishes before any open list is
            // notified.
            DatabaseService.writeTransaction(new DriveTripTask(database, driveId));
            synchronized (tripCache) {
                for (IdentifiedRef identifiedRef : (Collection<IdentifiedRef>) tripCache.values()) {
                    if (identifiedRef != null) {
                        BaseFragment fragment = identifiedRef.fragment;
                        // Each list is updated through its fragment's runOnUi. Null cache entries are
                        // skipped.
                        fragment.runOnUi(new MainThreadTask(15, fragment, driveId));
                    }
                }
            }
            return;
        }
        if (activity instanceof TLTrip) {
            TLTrip tripInfo = (TLTrip) activity;
            TaggedCallback fetcher = new TaggedCallback(13, this);
            // For other event types, only trips are fetched, off the UI thread. Non-trip
            // activities are ignored.
            Background.runInBackground(new Dispatcher(this, tripInfo, fetcher, 20));
        }
    }

    public final void refresh(TaskRunner refreshRequest) {
        // A background refresh starts only once distanceThreshold is nonzero and at least 10000 ms
        // have passed since lastUpdate. Otherwise the current threshold is posted straight to the
        // pager.
        if (distanceThreshold != 0.0d && System.currentTimeMillis() - lastUpdate >= 10000L) {
            CallbackRelay addressUpdateTask = new CallbackRelay(16, this, refreshRequest);
            Background.runInBackground(new TaskRunner(this, 200, addressUpdateTask, 7));
            return;
        }
        // With a null request there is no pager to post to, so nothing happens.
        if (refreshRequest != null) {
            double threshold = distanceThreshold;
            ((ScoreFragment) refreshRequest.extra).runOnUi(new ScoreGroupPagerTask(refreshRequest, threshold));
        }
    }

    /** An empty cache of open trip lists, keyed by list id (a fresh one on logout). */
    public static HashMap newTripCache() {
        return new HashMap();
    }

    /** Registers an open trip list so trip changes and removals reach it. */
    public final void addCachedTripObserver(IdentifiedRef ref) {
        synchronized (tripCache) {
            tripCache.put(ref.id, ref);
        }
    }

    public final void removeCachedTripObserver(IdentifiedRef ref) {
        synchronized (tripCache) {
            tripCache.remove(ref.id);
        }
    }

    /**
     * Loads one trip off the UI thread (TripMonitorTask): the stored copy, or else the server's.
     * The callback gets a list holding that trip, or an empty list for an unknown or unparsable id.
     */
    public final void getTripAsync(String tripId, TripsCallback callback) {
        UUID id;
        try {
            id = UUID.fromString(tripId);
        } catch (Exception e) {
            TLDiag.d("TripService", "Invalid uuid: " + tripId);
            callback.onTripsLoaded(new java.util.ArrayList());
            return;
        }
        Background.runInBackground(new TripMonitorTask(this, id, callback, 1));
    }

    /** Loads the most recent stored trips, at most count of them, off the UI thread (TaskRunner kind 7). */
    public final void getTripsAsync(int count, TripsCallback callback) {
        Background.runInBackground(new TaskRunner(this, count, callback, 7));
    }

    /**
     * A null or unparsable id fails through callback.onError2, and so does an unknown trip, with
     * an empty message.
     */
    public final void tagTrip(String tripId, String tag, TripCallback callback) {
        if (tripId != null) {
            UUID id;
            try {
                id = UUID.fromString(tripId);
            } catch (Exception e) {
                String message = new StringBuilder("Invalid uuid: ").append(tripId).append(", ").append(e.toString()).toString();
                TLDiag.d("TripService", message);
                callback.onError2(message);
                return;
            }
            BWTrip trip = database.getTrip(id);
            if (trip == null) {
                callback.onError2("");
                return;
            }
            // The tag is stored and broadcast locally before TagTrip is called. The previous tag,
            // read before the new one is set, goes to TagDriveListener.
            String status = trip.getTag();
            trip.setTag(tag);
            database.saveTrip(trip);
            Intent update = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
            update.putExtra("TRIP_UPDATE_ID", tripId);
            locationTracker.sendBroadcast(update);
            TLActivityManager.TagTrip(id, tag, new TagDriveListener(this, tripId, tag, callback, trip, status));
            return;
        }
        callback.onError2("");
    }
}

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
import app.ui3.ScorePager;
import app.ui3.TripListFragment;
import app.ui4.Background;
import app.ui4.UnitSystem;

import z0.LocalBroadcaster;

public final class TripService implements ManagedService {
    public Context context;
    public ScheduleManager eventSink;
    public DatabaseService database;
    public HashMap tripCache;
    public double distanceThreshold;
    public LocalBroadcaster locationTracker;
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
            for (IdentifiedRef identifiedRef : (Collection<IdentifiedRef>) tripCache.values()) {
                if (identifiedRef != null) {
                    int flags = TripListFragment.flags;
                    BaseFragment fragment = identifiedRef.fragment;
                    fragment.getClass();
                    // Each list is updated through its fragment's runOnUi. Null cache entries are
                    // skipped.
                    fragment.runOnUi(new MainThreadTask(15, fragment, driveId));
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
            AddressUpdateTask addressUpdateTask = new AddressUpdateTask(16, this, refreshRequest);
            Background.runInBackground(new TaskRunner(this, 200, addressUpdateTask, 7));
            return;
        }
        // With a null request there is no pager to post to, so nothing happens.
        if (refreshRequest != null) {
            double threshold = distanceThreshold;
            ((ScorePager) refreshRequest.extra).post(new ScoreGroupPagerTask(refreshRequest, threshold));
        }
    }

    /**
     * A null or unparsable id fails through callback.onError2, and so does an unknown trip, with
     * an empty message.
     */
    public final void tagTrip(String tripId, String tag, JobAssignment callback) {
        if (tripId != null) {
            UUID id;
            try {
                id = UUID.fromString(tripId);
            } catch (Exception e) {
                String message = androidx.activity.d_2.m("Invalid uuid: ", tripId, ", ").append(e.toString()).toString();
                TLDiag.d("TripService", message);
                callback.onError2(message);
                return;
            }
            BWTrip trip = database.getTrip(id);
            if (trip == null) {
                callback.onError2("");
                return;
            }
            // The tag is stored and broadcast locally before TagTrip is called. The tag read back
            // from the trip goes to TagDriveListener.
            trip.setTag(tag);
            database.saveTrip(trip);
            String status = trip.getTag();
            Intent update = new Intent("com.talvolia.broadcast.TRIP_UPDATE");
            update.putExtra("TRIP_UPDATE_ID", tripId);
            locationTracker.send(update);
            TLActivityManager.TagTrip(id, tag, new TagDriveListener(this, tripId, tag, callback, trip, status));
            return;
        }
        callback.onError2("");
    }
}

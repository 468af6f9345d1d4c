/*
 * Carries a trip, its detail views and the owning TripCardAdapter. deliver posts the given list as
 * EventMarkerTask mode 3 through the adapter's activity runOnUiThreadIfResumed.
 */
package app.ui3;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

import app.ui.BaseFragmentActivity;

public final class TripUpdatePoster {

    public final TripCardAdapter host;
    public final BWTrip trip;
    public final TripDetailViews views;

    public final void deliver(ArrayList list) {

        BaseFragmentActivity activity = this.host.activityRef.get();

        // Nothing is posted once activityRef no longer yields an activity.
        if (activity == null) {
            return;
        }

        activity.runOnUiThreadIfResumed(new EventMarkerTask(this, list, activity, 3));
    }

    public TripUpdatePoster(TripCardAdapter host, BWTrip trip, TripDetailViews callback) {
        super();
        this.host = host;
        this.trip = trip;
        this.views = callback;
    }
}

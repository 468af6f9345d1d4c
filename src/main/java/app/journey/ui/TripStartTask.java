package app.journey.ui;

import android.location.Location;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Keeps the user's current location on the journey editor, where the address search offers it
 * and uses it to bias the results. An open, empty search is refreshed so that it offers it.
 */
public final class TripStartTask implements OnSuccessListener<Location> {
    public final AddJourneyFragment fragment;

    public TripStartTask(AddJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        if (location == null) {
            return;
        }
        fragment.lastLocation = location;
        String query = fragment.searchQuery;
        if (fragment.searchLayout != null && fragment.searchLayout.getVisibility() == View.VISIBLE
                && (query == null || query.isEmpty())) {
            fragment.filterSearch("");
        }
    }
}

package app.tasks;

import com.google.android.gms.maps.GoogleMap;
import com.talvolia.datamodel.BWTrip;

import app.ui.BaseFragmentActivity;
import app.ui3.CallbackAdapter;
import app.ui3.TripCardAdapter;
import app.ui3.TripEntry;
import app.ui3.TripPathLoader;

/**
 * Runs on the UI thread for one queued trip (kind 4, the only kind): draws its route on the trip
 * list's shared map and, once the map has rendered, takes a snapshot. The snapshot goes to the
 * queue entry's card (CallbackAdapter 17), which also caches it and moves on to the next entry.
 */
public final class TripRunnable implements Runnable {
    public final TripPathLoader loader;
    public final BWTrip trip;
    public final BaseFragmentActivity activity;
    public final TripEntry entry;
    public final int kind;

    public TripRunnable(TripPathLoader loader, BWTrip trip, BaseFragmentActivity activity, TripEntry entry, int kind) {
        this.loader = loader;
        this.trip = trip;
        this.activity = activity;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TripCardAdapter adapter = loader.owner;
        GoogleMap map = adapter.map;
        // Without the shared map the queue cannot be served; it waits for the next map.
        if (map == null) {
            adapter.loading.set(false);
            return;
        }
        // selectedIndex and viewMode hold the shared map's width and height. The padding is a
        // quarter of the smaller side, as on the cards.
        int width = adapter.selectedIndex;
        int height = adapter.viewMode;
        int padding = (int) (Math.min(width, height) * 0.25);
        TripCardAdapter.drawTripRoute(adapter, map, width, height, padding, trip);
        CallbackAdapter snapshotCallback = new CallbackAdapter(17, entry.owner);
        // The snapshot waits until the tiles for the new camera position are drawn.
        map.setOnMapLoadedCallback(() -> map.snapshot(snapshotCallback));
    }
}

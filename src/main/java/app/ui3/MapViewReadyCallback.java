/*
 * Receives the Google map, configures it for static display and stores it on the TripCardAdapter
 * with the fragment view's pixel width and height, then starts TripPathLoader in the background.
 */
package app.ui3;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import app.ui4.Background;

public final class MapViewReadyCallback implements OnMapReadyCallback {
    public final TripCardAdapter mapHolder;
    public final SupportMapFragment mapFragment;

    @Override
    public final void onMapReady(GoogleMap dispatcher) {
        View view = this.mapFragment.getView();
        // A view without a positive size is skipped entirely, leaving the adapter's map unset.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // The shared map only renders routes for snapshots, so it takes no scroll gestures.
        dispatcher.getUiSettings().setScrollGesturesEnabled(false);
        dispatcher.resetMinMaxZoomPreference();
        dispatcher.stopAnimation();
        TripCardAdapter tripCardAdapter = this.mapHolder;
        tripCardAdapter.map = dispatcher;
        tripCardAdapter.selectedIndex = view.getWidth();
        tripCardAdapter.viewMode = view.getHeight();
        // compareAndSet lets only one load start while the loading flag is true, so repeated
        // callbacks don't launch parallel loads.
        if (tripCardAdapter.map == null || !tripCardAdapter.loading.compareAndSet(false, true)) {
            return;
        }
        Background.runInBackground(new TripPathLoader(tripCardAdapter));
    }

    public MapViewReadyCallback(TripCardAdapter tripCardAdapter, SupportMapFragment supportMapFragment) {
        this.mapHolder = tripCardAdapter;
        this.mapFragment = supportMapFragment;
    }
}

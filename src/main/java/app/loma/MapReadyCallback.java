/*
 * One map-ready callback serving two callers, chosen by mode. Mode 0 belongs to a
 * BannerMapFragment and defers its work to the UI thread; any other mode belongs to a
 * TripCardAdapter card. The four object slots are cast differently per mode, so their meaning
 * depends on which caller built them.
 */
package app.loma;

import android.view.View;

import androidx.appcompat.widget.DispatchRunnable;

import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.ui3.MapHostFragment;
import app.ui3.TripCardAdapter;
import app.ui3.TripDetailViews;


public final class MapReadyCallback implements OnMapReadyCallback {
   public final int mode;
   public final Object owner;
   public final Object view;
   public final Object state;
   public final Object trip;

   public MapReadyCallback(Object owner, Object view, Object state, Object trip, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.view = view;
      this.state = state;
      this.trip = trip;
   }

   @Override
   public final void onMapReady(GoogleMap map) {
      switch(this.mode) {
      case 0:
         ((BannerMapFragment)this.owner).runOnUi(new DispatchRunnable(24, this, map));
         return;
      default:
         // A card's own map can be dragged.
         map.getUiSettings().setScrollGesturesEnabled(true);
         map.resetMinMaxZoomPreference();
         map.stopAnimation();
         View mapView = ((MapHostFragment)this.view).getView();
         // A null view means the host fragment has no view at that moment, and the map is then
         // left unconfigured.
         if(mapView != null) {
            TripDetailViews details = (TripDetailViews)this.state;
            details.mapHelper = map;
            details.mapWidth = mapView.getWidth();
            details.mapHeight = mapView.getHeight();
            details.closeButton.setVisibility(View.VISIBLE);
            BWTrip trip = (BWTrip)this.trip;
            // Compared by identity, so the route is drawn only while the card still shows the trip
            // this callback was created for.
            if(details.trip == trip) {
               // Padding is a quarter of the smaller side; for example, 800 by 600 gives 150.
               int padding = (int)((double)Math.min(details.mapWidth, details.mapHeight) * 0.25D);
               TripCardAdapter adapter = (TripCardAdapter)this.owner;
               TripCardAdapter.drawTripRoute(adapter, map, details.mapWidth, details.mapHeight, padding, trip);
               TripCardAdapter.attachMapFragment(adapter, details, padding);
            }
         }
      }

   }
}

/*
 * Prepares a marker animation along a route on a GoogleMap. The constructor thins the route to
 * points more than 50 m apart, always keeping the first and last. It builds bounds from the
 * route's two bounding points and places a car marker at the first kept point. Setup returns early
 * when the route has ten points or fewer, or when the bounding points are not a pair; ready then
 * stays false. pending is read and cleared under the instance lock, and stopPending clears it only
 * after full setup.
 */
package app.ui4;

import android.os.Handler;
import android.os.Looper;

import com.talvolia.R;
import com.talvolia.datamodel.PointList;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivaren.apis.objects.TLPoint;

import app.dialogs.DialogUtils;

import java.util.ArrayList;

public final class RouteHighlighter {
    public LatLngBounds bounds;
    public int endIndex;
    public final Handler handler;
    public Marker marker;
    public boolean pending;
    public Runnable pendingTask;
    public final GoogleMap mapView;
    public boolean ready;
    public final androidx.activity.e_2 refreshTask;
    /** The same camera step under the name the map-animation callback (MultiCallback 13) uses. */
    public final androidx.activity.e_2 refreshRunnable;
    public int startIndex;
    public int zoomLevel;
    public ArrayList<LatLng> routePoints = new ArrayList<>();

    public RouteHighlighter(GoogleMap dispatcher, int i, PointList route) {
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        this.refreshTask = new androidx.activity.e_2(27, this);
        this.refreshRunnable = this.refreshTask;
        this.ready = false;
        mapView = dispatcher;
        // A null or short route leaves routePoints empty, marker null and ready false, so
        // stopPending does nothing.
        if (route == null || route.size() <= 10) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        TLPoint lastKept = null;
        for (int i2 = 0; i2 < route.size(); i2++) {
            TLPoint tLPoint = route.get(i2);
            // The endpoints are always kept. lastKept is set on the first pass, so it is non-null
            // for every middle point.
            if (i2 == 0 || i2 == route.size() - 1) {
                arrayList.add(new LatLng(tLPoint.Latitude(), tLPoint.Longitude()));
            } else {
                // Haversine distance in metres to the last kept point; closer points are skipped
                double radians = Math.toRadians(lastKept.Latitude() - tLPoint.Latitude());
                double radians2 = Math.toRadians(lastKept.Longitude() - tLPoint.Longitude());
                double sinLat = Math.sin(radians / 2.0d);
                double sinLng = Math.sin(radians2 / 2.0d);
                double dCos = Math.cos(Math.toRadians(lastKept.Latitude())) * Math.cos(Math.toRadians(tLPoint.Latitude()));
                double h = sinLng * (sinLng * dCos) + sinLat * sinLat;
                // Example: a point 0.001° of latitude from the last kept one is about 111 m away
                // and is kept. At 0.0003° (about 33 m) it is skipped, and lastKept does not move.
                if (!(((float) (Math.atan2(Math.sqrt(h), Math.sqrt(1.0d - h)) * 2.0d * 6371000.0d)) > 50.0f)) {
                    continue;
                }
                arrayList.add(new LatLng(tLPoint.Latitude(), tLPoint.Longitude()));
            }
            lastKept = tLPoint;
        }
        this.routePoints = arrayList;
        // Any count other than two leaves ready false, though routePoints has already been
        // replaced.
        ArrayList corners = DialogUtils.boundingPoints(route);
        if (corners.size() != 2) {
            return;
        }
        this.zoomLevel = i;
        TLPoint tLPoint2 = (TLPoint) corners.get(0);
        LatLng latLng = new LatLng(tLPoint2.Latitude(), tLPoint2.Longitude());
        TLPoint tLPoint3 = (TLPoint) corners.get(1);
        LatLng latLng2 = new LatLng(tLPoint3.Latitude(), tLPoint3.Longitude());
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(latLng);
        boundsBuilder.include(latLng2);
        this.bounds = boundsBuilder.build();
        this.startIndex = 0;
        // With n kept points this is n-3; for example, 12 points give 9. If every middle point is
        // dropped, only the 2 endpoints remain and this gives -1.
        this.endIndex = arrayList.size() - 3;
        MarkerOptions markerConfig = new MarkerOptions();
        markerConfig.position((LatLng) arrayList.get(0));
        markerConfig.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker_icon));
        this.marker = dispatcher.addMarker(markerConfig);
        this.ready = true;
    }

    /**
     * Synchronized, so the flag is read under the same lock that stopPending uses to write it.
     */
    public final synchronized boolean isRunning() {
        return this.pending;
    }

    public final void stopPending() {
        // The check and the write take the lock separately, so the flag can change between them.
        if (this.ready && isRunning()) {
            synchronized (this) {
                this.pending = false;
            }
        }
    }
}

/*
 * Draws queued map overlay requests into a map fragment, one at a time, so that each one can be
 * captured as a bitmap. onMapReady starts a drain chain once for each map. drainPendingOverlays
 * draws the head request at that request's pixel size and waits for the map to finish loading.
 * MultiCallback.onSnapshotReady then hands the bitmap to the request's listener and drains again.
 * mapInitialized marks a running chain. onStop answers every queued request with null and detaches
 * the map views, and onMapReady re-adds them after the next onStart.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui4.Background;
import app.compat.ColorResolver;
import app.core.DispatchTask;
import app.core.Dispatcher;
import imagecache.BitmapCache;
import app.core.ListenerDispatcher;
import app.core.MultiTypeHandler;
import app.journeys.tasks.GeoFenceRow;
import app.monitor.MonitorSettings;
import app.overlays.PendingRequest;
import app.overlays.PointSnapshotRequest;
import app.overlays.RouteSnapshotRequest;

public abstract class MapBaseActivity extends BaseActivity implements OnMapReadyCallback
{
    /**
     * Set in onMapReady; drainPendingOverlays ends the chain while it is still null.
     */
    public GoogleMap map;
    /**
     * Holds at most 10 requests, drained from the head, one request per map load. On a full
     * LinkedBlockingDeque, put blocks, offer returns false and add throws.
     */
    public final LinkedBlockingDeque<PendingRequest> pendingOverlays = new LinkedBlockingDeque<>(10);
    /**
     * True while a drain chain runs. The compareAndSet in onMapReady stops a second chain from
     * starting, and the chain resets the flag when the map is missing or the queue is empty.
     */
    public final AtomicBoolean mapInitialized = new AtomicBoolean(false);
    /**
     * The fragment's view; onMapReady puts it in rootLayout, onStop removes it and sets it to
     * null, and each drawn request resizes it.
     */
    public View mapView;
    public SupportMapFragment mapFragment;
    public LinearLayout container;

    @Override
    public void onStart() {
        super.onStart();
        // Requested on every start, because onStop detached the map view and only onMapReady adds
        // it back.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void setupViews() {
        onBackPressed();
    }

    @Override
    public void onStop() {
        // Cleared first so that the next onMapReady can start a fresh chain.
        mapInitialized.set(false);
        LinkedBlockingDeque overlays = pendingOverlays;
        // Each request still queued receives a null bitmap so that its listener can fall back; a
        // MultiCallback listener, for example, restores its placeholder.
        for (PendingRequest request : (LinkedBlockingDeque<PendingRequest>) overlays) {
            request.listener.onBitmapLoaded(null);
        }
        overlays.clear();
        // Both views must leave rootLayout here, because ViewGroup.addView in onMapReady throws
        // for a child that still has a parent.
        if (mapView != null) {
            rootLayout.removeView(mapView);
            rootLayout.removeView(container);
            mapView = null;
        }
        super.onStop();
    }

    /**
     * Takes one request, draws it and sets the map callback. MultiCallback.onSnapshotReady calls
     * this again after each bitmap until the queue is empty.
     */
    public final void drainPendingOverlays() {
        // No map yet means onMapReady has not run; dropping the flag lets onMapReady start the
        // chain later.
        if (map == null) {
            mapInitialized.set(false);
            return;
        }
        // An empty queue ends the chain: the flag drops and the last overlay is wiped from the
        // map.
        if (pendingOverlays.peek() == null) {
            mapInitialized.set(false);
            map.clear();
            return;
        }
        PendingRequest request = pendingOverlays.poll();
        if (map != null) {
            int width = request.width;
            int height = request.height;
            // The view takes the request's exact pixel size, the same width and height passed to
            // newLatLngBounds, so the framed area fills the capture.
            mapView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            map.clear();
            if (request instanceof PointSnapshotRequest) {
                PointSnapshotRequest pointRequest = (PointSnapshotRequest) request;
                double lat = pointRequest.latitude;
                double lng = pointRequest.longitude;
                MarkerOptions mo;
                // Without a style a default marker is used; with one, markerLabel is narrowed to
                // int for createMarker.
                if (pointRequest.markerStyle == null) {
                    mo = new MarkerOptions();
                    mo.position(new LatLng(lat, lng));
                } else {
                    mo = MonitorSettings.createMarker(this, new LatLng(lat, lng), (int) pointRequest.markerLabel, pointRequest.markerStyle);
                }
                map.addMarker(mo);
                // A fixed box of 0.003 degrees each way: a point at 48.0, 2.0 is framed from
                // 47.997 to 48.003 by 1.997 to 2.003, with zero padding.
                LatLng sw = new LatLng(lat - 0.003, lng - 0.003);
                LatLng ne = new LatLng(lat + 0.003, lng + 0.003);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(ne);
                boundsBuilder.include(sw);
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, 0);
                map.moveCamera(bounds);
            } else if (request instanceof RouteSnapshotRequest) {
                RouteSnapshotRequest routeRequest = (RouteSnapshotRequest) request;
                ArrayList stops = routeRequest.stops;
                int size = stops.size();
                // Each stop's marker is labelled with its position in the list.
                for (int index = 0; index < size; index += 1) {
                    GeoFenceRow point = (GeoFenceRow) stops.get(index);
                    double latitude = point.latitude;
                    final MarkerOptions mo = MonitorSettings.createMarker(this,
                            new LatLng(latitude, point.longitude), index, point.type);
                    map.addMarker(mo);
                }
                ArrayList path = routeRequest.path;
                int pointCount = path.size();
                // Must come before build(), because LatLngBounds.Builder.build throws when no
                // point was included. The stop markers already added are cleared by the next pass,
                // since both of its branches call map.clear.
                if (pointCount == 0) {
                    request.listener.onBitmapLoaded(null);
                    drainPendingOverlays();
                    return;
                }
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                PolylineOptions options = new PolylineOptions();
                options.width(10.0F);
                options.color(ColorResolver.getColor(this, R.color.blue));
                for (int index = 0; index < pointCount; index += 1) {
                    GeoFenceRow row = (GeoFenceRow) path.get(index);
                    LatLng point = new LatLng(row.latitude, row.longitude);
                    options.add(point);
                    boundsBuilder.include(point);
                }
                map.addPolyline(options);
                LatLngBounds routeBounds = boundsBuilder.build();
                // The route's box is widened by 0.2 degrees on every side; a route spanning
                // latitude 48.1 to 48.3 is framed from 47.9 to 48.5.
                LatLng sw = new LatLng(routeBounds.southwest.latitude - 0.2, routeBounds.southwest.longitude - 0.2);
                LatLng ne = new LatLng(routeBounds.northeast.latitude + 0.2, routeBounds.northeast.longitude + 0.2);
                boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(ne);
                boundsBuilder.include(sw);
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, 0);
                map.moveCamera(bounds);
            } else {
                // Any other request type is answered with null and skipped at once.
                request.listener.onBitmapLoaded(null);
                drainPendingOverlays();
                return;
            }
        }
        // Capture waits for rendering to finish; onSnapshotReady reads the request and this
        // activity back from the handler.
        map.setOnMapLoadedCallback(new MultiTypeHandler(this, request, 6));
    }

    /**
     * Null requests are dropped. Otherwise a Dispatcher over the bitmap cache for the application
     * context, with a kind-7 ListenerDispatcher as listener, is run in the background under
     * request.id.
     */
    public final void loadOverlay(PendingRequest request) {
        if (request == null)
            return;
        ListenerDispatcher listener = new ListenerDispatcher(this, request, 7);
        Dispatcher dispatcher = new Dispatcher(BitmapCache.get(this.getApplicationContext()),
                listener, this);
        // Work is scheduled only when the dispatcher has a bitmap cache.
        if (dispatcher.delegate != null)
            Background.runInBackground(new DispatchTask(dispatcher, request.id, 10));
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        this.map = map;
        // The snapshot map takes no gestures.
        map.getUiSettings().setAllGesturesEnabled(false);
        // Each map session starts without zoom limits or leftover drawings.
        this.map.resetMinMaxZoomPreference();
        this.map.clear();
        mapView = mapFragment.getView();
        final ViewGroup root = rootLayout;
        // The map view goes to index 0 and the container to index 1, so the container follows it
        // in child order.
        root.addView(mapView, 0);
        root.addView(container, 1);
        // Only the caller that flips the flag from false starts draining, so an already running
        // chain is left alone.
        if (this.map != null && mapInitialized.compareAndSet(false, true))
            drainPendingOverlays();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on
        super.onCreate(new Bundle());
        mapFragment = new SupportMapFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Container id 0 ties the fragment to no layout; onMapReady places its view by hand.
        transaction.add(0, mapFragment, null);
        transaction.commit();
        // Runs the add at once, so mapFragment is attached before onStart calls getMapAsync on it.
        getSupportFragmentManager().executePendingTransactions();
        container = new LinearLayout(this);
        // 0 is horizontal orientation, and -1 by -1 is match-parent in both directions.
        container.setOrientation(0);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.setBackgroundColor(ColorResolver.getColor(this, R.color.silver));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

package host;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the map the Maps SDK's renderer holds behind a GoogleMap (its IGoogleMapDelegate
 * lives in the Play services APK, which the host lacks). The map is kept in memory: markers and
 * polylines added, changed and removed, the camera moved by CameraUpdates (at once; an animation's
 * callback hears onFinish after its duration, or onCancel when stopped or overtaken), the min/max
 * zoom, the my-location layer, the UI settings. PlainMapView draws it; "loaded" means that view is
 * on screen, laid out with a size, and a snapshot is that view drawn into a bitmap. One map belongs
 * to each map fragment or MapView (its owner) and is handed over by getMapAsync on the main looper.
 * GoogleMap calls the app does not make reach no delegate and say so.
 */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {
    /** The Maps SDK's zoom range when no preference is set. */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private static final Map<Object, GoogleMap> MAPS = new WeakHashMap<>();

    @RealObject private GoogleMap real;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    float minZoom = MIN_ZOOM;
    float maxZoom = MAX_ZOOM;
    boolean myLocationEnabled;
    Marker infoWindow;
    private Context context;
    private UiSettings uiSettings;
    private WeakReference<PlainMapView> view = new WeakReference<>(null);
    private GoogleMap.OnMapLoadedCallback loadedCallback;
    private boolean awaitingLayout;
    private GoogleMap.CancelableCallback animation;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable animationDone = () -> {
        GoogleMap.CancelableCallback callback = animation;
        animation = null;
        if (callback != null) {
            callback.onFinish();
        }
    };

    /** The map of a map fragment or MapView, made on first use. */
    static GoogleMap of(Object owner, Context context) {
        synchronized (MAPS) {
            GoogleMap map = MAPS.get(owner);
            if (map == null) {
                map = new GoogleMap(unbacked(IGoogleMapDelegate.class));
                MAPS.put(owner, map);
            }
            if (context != null) {
                shadow(map).context = context.getApplicationContext();
            }
            return map;
        }
    }

    /**
     * getMapAsync: the owner's map reaches the callback from the main looper, as the SDK's does,
     * and once a map view on screen has been laid out (so the map has its size).
     */
    static void whenReady(Object owner, Context context, OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        GoogleMap map = of(owner, context);
        ShadowGoogleMap model = shadow(map);
        model.main.post(() -> {
            PlainMapView v = model.view.get();
            if (v != null && v.isAttachedToWindow() && !laidOut(v)) {
                afterLayout(v, () -> callback.onMapReady(map));
            } else {
                callback.onMapReady(map);
            }
        });
    }

    /** The view and every parent are laid out, none waiting for another layout. */
    private static boolean laidOut(View view) {
        if (!view.isLaidOut()) {
            return false;
        }
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (((View) at).isLayoutRequested()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the task from the main looper after the next layout pass of the view's window. */
    private static void afterLayout(View view, Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                new Handler(Looper.getMainLooper()).post(task);
            }
        });
    }

    static ShadowGoogleMap shadow(GoogleMap map) {
        return Shadow.extract(map);
    }

    /** A delegate for SDK parts the stand-in does not do: any call on it says so. */
    @SuppressWarnings("unchecked")
    static <T> T unbacked(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "map stand-in " + type.getSimpleName();
                default: throw new UnsupportedOperationException("the map stand-in has no " + type.getName() + "." + method.getName());
            }
        });
    }

    void attach(PlainMapView plainView) {
        view = new WeakReference<>(plainView);
        if (context == null) {
            context = plainView.getContext().getApplicationContext();
        }
        awaitingLayout = false;
        awaitRender(true);
    }

    void changed() {
        PlainMapView v = view.get();
        if (v != null) {
            v.invalidate();
        }
    }

    void remove(Object overlay) {
        if (markers.remove(overlay) | polylines.remove(overlay)) {
            if (infoWindow == overlay) {
                infoWindow = null;
            }
            changed();
        }
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        if (options == null) {
            throw new NullPointerException("MarkerOptions must not be null.");
        }
        Marker marker = new Marker(unbacked(zzx.class));
        ShadowMarker.shadow(marker).init(real, options);
        markers.add(marker);
        changed();
        return marker;
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(unbacked(zzad.class));
        ShadowPolyline.shadow(polyline).init(real, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    @Implementation
    protected void clear() {
        markers.clear();
        polylines.clear();
        infoWindow = null;
        changed();
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        stopAnimation();
        camera = move(update);
        changed();
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        moveCamera(update);
        if (callback != null) {
            animation = callback;
            main.postDelayed(animationDone, durationMs);
        }
    }

    @Implementation
    protected void stopAnimation() {
        GoogleMap.CancelableCallback callback = animation;
        if (callback != null) {
            animation = null;
            main.removeCallbacks(animationDone);
            callback.onCancel();
        }
    }

    /** Where the update leads from the current camera, in the current view size, within the zoom range. */
    private CameraPosition move(CameraUpdate update) {
        ShadowCameraUpdateFactory.Move move = (ShadowCameraUpdateFactory.Move) ObjectWrapper.unwrap(update.zza());
        PlainMapView v = view.get();
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        CameraPosition to = move.from(camera, v != null ? v.getWidth() : 0, v != null ? v.getHeight() : 0, density);
        return new CameraPosition(to.target, Math.max(minZoom, Math.min(maxZoom, to.zoom)), to.tilt, to.bearing);
    }

    @Implementation
    protected void resetMinMaxZoomPreference() {
        minZoom = MIN_ZOOM;
        maxZoom = MAX_ZOOM;
        camera = new CameraPosition(camera.target, Math.max(minZoom, Math.min(maxZoom, camera.zoom)), camera.tilt, camera.bearing);
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        changed();
    }

    @Implementation
    protected boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = ReflectionHelpers.callConstructor(UiSettings.class,
                    ClassParameter.from(IUiSettingsDelegate.class, uiSettingsDelegate()));
        }
        return uiSettings;
    }

    /** The settings behind UiSettings: each is set and read by name; all start on but the zoom controls. */
    private static IUiSettingsDelegate uiSettingsDelegate() {
        Map<String, Boolean> settings = new HashMap<>();
        return (IUiSettingsDelegate) Proxy.newProxyInstance(IUiSettingsDelegate.class.getClassLoader(),
                new Class<?>[] {IUiSettingsDelegate.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("setAllGesturesEnabled")) {
                        for (String gesture : new String[] {"Scroll", "Zoom", "Tilt", "Rotate"}) {
                            settings.put(gesture + "GesturesEnabled", (Boolean) args[0]);
                        }
                    } else if (name.startsWith("set")) {
                        settings.put(name.substring(3), (Boolean) args[0]);
                    } else if (name.startsWith("is")) {
                        return settings.getOrDefault(name.substring(2), !name.equals("isZoomControlsEnabled"));
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    return null;
                });
    }

    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        loadedCallback = callback;
        awaitRender(true);
    }

    /**
     * A loaded callback is due when the plain view is on screen, laid out with a size and no layout
     * pending (now, if it already is; else after a layout pass of its window).
     */
    private void awaitRender(boolean now) {
        PlainMapView v = view.get();
        if (loadedCallback == null || v == null || awaitingLayout) {
            return;
        }
        if (now && rendered(v)) {
            main.post(this::loaded);
        } else {
            awaitingLayout = true;
            afterLayout(v, () -> {
                awaitingLayout = false;
                loaded();
            });
        }
    }

    private static boolean rendered(PlainMapView v) {
        return v.isAttachedToWindow() && laidOut(v) && v.getWidth() > 0 && v.getHeight() > 0;
    }

    private void loaded() {
        PlainMapView v = view.get();
        GoogleMap.OnMapLoadedCallback callback = loadedCallback;
        if (callback == null || v == null) {
            return;
        }
        if (rendered(v)) {
            loadedCallback = null;
            callback.onMapLoaded();
        } else {
            awaitRender(false);
        }
    }

    @Implementation
    protected void snapshot(GoogleMap.SnapshotReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("Callback must not be null.");
        }
        PlainMapView v = view.get();
        Bitmap picture = null;
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            picture = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(picture));
        }
        Bitmap result = picture;
        main.post(() -> callback.onSnapshotReady(result));
    }

    @Resetter
    public static void reset() {
        synchronized (MAPS) {
            MAPS.clear();
        }
    }
}

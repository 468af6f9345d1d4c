package host;

import android.view.ViewGroup;

import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the renderer side of MapView.getMapAsync. MapView (a FrameLayout) passes the call to
 * its lifecycle helper, the SDK's obfuscated class zzah of play-services-maps 18.0.x, whose zza
 * would wait for a renderer from the Play services APK the host lacks; here the MapView's map (the
 * one its plain view draws) is handed over at once from the main looper. The helper's field zzb is
 * the MapView.
 */
@Implements(className = "com.google.android.gms.maps.zzah", isInAndroidSdk = false)
public class ShadowMapViewHelper extends ShadowDeferredLifecycleHelper {
    @RealObject private Object real;

    @Implementation
    protected void zza(OnMapReadyCallback callback) {
        ViewGroup mapView = ReflectionHelpers.getField(real, "zzb");
        ShadowGoogleMap.whenReady(mapView, mapView.getContext(), callback);
    }
}

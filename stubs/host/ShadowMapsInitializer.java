package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Maps SDK start-up: the real MapsInitializer loads the map renderer from the
 * Play services APK (a dynamite module), which the host lacks. Here the SDK counts as initialized
 * with the renderer asked for (LEGACY when none is asked for, as the SDK defaults), the callback
 * hears so at once as it does on a device, and CameraUpdateFactory/BitmapDescriptorFactory work
 * through their stand-ins without a renderer.
 */
@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {

    @Implementation
    protected static int initialize(Context context, MapsInitializer.Renderer preferred,
            OnMapsSdkInitializedCallback callback) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        if (callback != null) {
            callback.onMapsSdkInitialized(preferred != null ? preferred : MapsInitializer.Renderer.LEGACY);
        }
        return ConnectionResult.SUCCESS;
    }
}

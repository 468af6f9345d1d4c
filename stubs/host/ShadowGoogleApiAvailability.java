package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services being installed on the device: the host (Robolectric) has no
 * Play services APK, so GoogleApiAvailability would report SERVICE_MISSING and the launcher would
 * stop at the error dialog. Here the availability check answers SUCCESS; the parts of Play services
 * the app then uses (maps, location) are stood in for by the other classes of this package.
 * GooglePlayServicesUtil(Light) itself is left as it is, so library internals that look for the
 * real APK (the maps renderer loader) still find none and fall back quietly.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}

package host;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the location clients of Google Play services (they talk to the Play services APK,
 * which the host lacks, and never answer): LocationServices hands out FusedLocationStandIn and
 * GeofencingStandIn, which answer from the platform LocationManager.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationStandIn(context);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationStandIn(activity);
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingStandIn(context);
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingStandIn(activity);
    }

    @Resetter
    public static void reset() {
        FusedLocationStandIn.reset();
        GeofencingStandIn.reset();
    }
}

package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.zzf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Maps SDK's renderer loader (zzca.zza in play-services-maps 18.0.x, obfuscated),
 * which loads the renderer module from the Play services APK. The host has none, so the loader
 * reports SERVICE_MISSING for it whatever the availability check answers: SupportMapFragment and
 * MapView go on without a renderer (their lifecycle calls have nothing to forward to) and the other
 * stand-ins of this package give them their plain map.
 */
@Implements(className = "com.google.android.gms.maps.internal.zzca", isInAndroidSdk = false)
public class ShadowMapRendererLoader {

    @Implementation
    protected static zzf zza(Context context, MapsInitializer.Renderer preferred) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }
}

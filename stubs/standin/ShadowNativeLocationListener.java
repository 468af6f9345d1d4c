package standin;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native side ("engine" library) of NativeLocationListener: the location samples
 * the platform layer hands it go to the engine stand-in, and listeners order by their handle.
 */
@Implements(className = "com.mivaren.internal.location.NativeLocationListener", isInAndroidSdk = false)
public class ShadowNativeLocationListener {
    @RealObject
    private Object real;

    @Implementation
    protected void OnSample(long handle, int provider, long unixTimeMillis, long elapsedRealtimeNanos, double latitude,
            double longitude, double altitude, double bearing, double speed, double accuracy) {
        ShadowContextEngine.onLocationSample(handle, provider, unixTimeMillis, latitude, longitude, altitude, bearing, speed, accuracy);
    }

    @Implementation
    protected int NativeCompare(@ClassName("com.mivaren.internal.location.NativeLocationListener") Object other) {
        long mine = ReflectionHelpers.getField(real, "nativeHandle");
        long theirs = ReflectionHelpers.getField(other, "nativeHandle");
        return Long.compare(mine, theirs);
    }
}

/*
 * Receives fused location results and forwards each fix to native code through OnSample, tagged
 * with the handle it was built with. A handle of zero turns every callback into a no-op. The
 * provider string is turned into a small integer code. OnLocationUnavailable sends the ERROR code
 * with every other field set to zero. Ordering comes from native code, which lets
 * NativeLocationManager keep these objects in a TreeSet and find them by compareTo.
 */
package com.mivaren.internal.location;

import android.location.Location;
import android.os.BaseBundle;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.mivaren.apis.util.TLDiag;

import java.util.List;

final class NativeLocationListener extends LocationCallback implements Comparable<NativeLocationListener> {
    private static final String LOG_AREA = "AndroidLocationListenerJava";
    private final long nativeHandle;
    /**
     * Set by NativeLocationManager. While it is true, no samples reach native code.
     */
    private boolean mute = false;
    /**
     * Integer provider codes passed to native code. NONE marks a provider string that
     * ProviderStringToInt does not recognize.
     */
    private static final int FUSED = 5;
    private static final int ERROR = 6;
    private static final int GPS = 4;
    private static final int NETWORK = 2;
    private static final int PASSIVE = 1;
    private static final int NONE = 0;

    public NativeLocationListener(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * Logs the fix, and appends the satellite count when the extras carry one. A value of -1 means
     * the count is absent.
     */
    private void LogLocationInfo(Location location) {
        BaseBundle extras = location.getExtras();
        StringBuilder extraStr = new StringBuilder("extras {");
        if (extras != null) {
            int val = extras.getInt("satellites", -1);
            if (val != -1) {
                extraStr.append(" satellites => ").append(val);
            }
        }
        extraStr.append(" }");

        TLDiag.d(LOG_AREA, "Location: " + location.getTime() + ", " + location.getLatitude() + ", " +
                location.getLongitude() + ", " + location.getAccuracy() + ", " + location.getSpeed() +
                ", " + location.getProvider() + ", " + extraStr);
    }

    public void OnLocationUnavailable() {
        if (nativeHandle == 0) {
            return;
        }

        OnSample(nativeHandle, ERROR, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (nativeHandle == 0) {
            TLDiag.w(LOG_AREA, "(nativeHandle == 0) nothing to callback");
            return;
        }

        for (Location location:locationResult.getLocations()) {
            int provider = ProviderStringToInt(location.getProvider());

            float speed = location.getSpeed();
            // An unknown speed is sent as -1. A network fix at 3.2 m/s is reported as -1, and so
            // is any fix without a speed.
            if (provider == NETWORK || !location.hasSpeed()) {
                speed = -1;
            }

            if (provider == NONE) {
                TLDiag.w(LOG_AREA, "Unknown location provider: " + location.getProvider());
                LogLocationInfo(location);
            }

            // Muting returns from the whole method, so the remaining locations in this result are
            // dropped too. The unknown-provider logging for this location has already run.
            if (mute) {
                return;
            }

            OnSample(nativeHandle,
                    provider,
                    location.getTime(),
                    location.getElapsedRealtimeNanos(),
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAltitude(),
                    location.getBearing(),
                    speed,
                    location.getAccuracy()
            );
        }
    }


    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        TLDiag.i(LOG_AREA, "location Availability: " + locationAvailability.toString());
    }

    /**
     * For example, "gps" maps to 4 and any name not listed maps to 0 (NONE).
     */
    private int ProviderStringToInt(final String provider) {
        switch (provider) {
            case "network":
                return NETWORK;
            case "gps":
                return GPS;
            case "passive":
                return PASSIVE;
            case "fused":
                return FUSED;
            case "error":
                return ERROR;
            default:
                return NONE;
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public int compareTo(NativeLocationListener other) {
        // Delegates to native code, so TreeSet membership and equality come from the native side,
        // not from object identity.
        return NativeCompare(other);
    }

    // Native function
    private native void OnSample(long handle,
                                 int provider,
                                 long unixTimeMillis,
                                 long elapsedRealtimeNanos,
                                 double latitude,
                                 double longitude,
                                 double altitude,
                                 double bearing,
                                 double speed,
                                 double accuracy);

    // Native function
    private native int NativeCompare(NativeLocationListener other);

    // Native function
    private native void FreeNative();

    /**
     * Releases the native side. NativeLocationManager calls it when the listener is unregistered.
     */
    public void Cleanup() {
        FreeNative();
    }

    public void Mute(boolean mute) { this.mute = mute; }

}

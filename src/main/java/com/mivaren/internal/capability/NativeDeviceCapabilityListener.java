/*
 * Turns permission, location-mode and power-save callbacks into calls on native methods.
 * Permission events are routed by the exact runtime class of the manager that reported them.
 * Location mode is reduced to a boolean, while power-save and battery-optimisation modes pass
 * through as raw ints. FreeNative and HasHandle are native as well, so an owner can match this
 * listener to a handle and release its native side.
 */
package com.mivaren.internal.capability;

import com.mivaren.internal.location.LocationModeListener;
import com.mivaren.internal.location.LocationModeManager;
import com.mivaren.internal.permission.ActivityRecognitionPermissionManager;
import com.mivaren.internal.permission.LocationPermissionManager;
import com.mivaren.internal.permission.PermissionListener;
import com.mivaren.internal.permission.PermissionManager;
import com.mivaren.internal.permission.PushPermissionManager;
import com.mivaren.internal.power.PowerSaveModeListener;

public final class NativeDeviceCapabilityListener implements LocationModeListener, PermissionListener, PowerSaveModeListener {
    /**
     * Held only so the object can be built around a handle; none of the Java code here reads it.
     */
    private final long nativeHandle;

    public NativeDeviceCapabilityListener(final long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    private native void OnLocationPermissionUpdated(boolean granted);

    private native void OnActivityRecognitionPermissionUpdated(boolean granted);

    private native void OnPushPermissionUpdated(boolean granted);

    private native void OnLocationModeUpdated(boolean enabled);

    /**
     * The mode arrives as an int and is not reduced to a boolean, unlike the permission and
     * location events.
     */
    private native void OnPowerSaveModeUpdated(int enabled);

    private native void OnBatteryOptimisationUpdated(int enabled);

    public native void FreeNative();

    public native boolean HasHandle(final long toCheck);

    @Override
    public void onPermissionUpdate(final PermissionManager permission, final boolean granted) {
        // The check compares exact classes, not instanceof: a subclass of one of these managers,
        // or any other PermissionManager, matches no branch and the event is dropped.
        final Class<? extends PermissionManager> clasz = permission.getClass();

        if (clasz == LocationPermissionManager.class) {
            OnLocationPermissionUpdated(granted);
        } else if (clasz == PushPermissionManager.class) {
            OnPushPermissionUpdated(granted);
        } else if (clasz == ActivityRecognitionPermissionManager.class) {
            OnActivityRecognitionPermissionUpdated(granted);
        }
    }

    @Override
    public void onLocationModeUpdate(final LocationModeManager.LocationProvider locationProvider) {
        // Only the FULL provider counts as enabled; every other provider value is sent as false.
        OnLocationModeUpdated(locationProvider == LocationModeManager.LocationProvider.FULL);
    }

    @Override
    public void onPowerSaveModeUpdate(final int mode) {
        OnPowerSaveModeUpdated(mode);
    }

    @Override
    public void onBatteryOptimisationUpdate(final int mode) {
        OnBatteryOptimisationUpdated(mode);
    }
}

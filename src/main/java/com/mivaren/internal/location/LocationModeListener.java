package com.mivaren.internal.location;

/**
 * Told when the device's location provider mode changes.
 */
public interface LocationModeListener {
    void onLocationModeUpdate(LocationModeManager.LocationProvider locationProvider);
}

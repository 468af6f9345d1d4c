package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLDeviceCapability;

/**
 * Told when a device capability (permissions, location mode, power saving) changes.
 */
public interface TLDeviceCapabilityListener {
    void onCapabilityUpdate(TLDeviceCapability capability);
}

/*
 * OnLocationUpdated receives locations; the other two methods report whether registering
 * succeeded.
 */
package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLLocation;

/**
 * Live location updates.
 */
public interface TLLocationListener {
    void OnLocationUpdated(TLLocation location);

    void RegisterFailed(int code);

    void RegisterSucceeded();
}

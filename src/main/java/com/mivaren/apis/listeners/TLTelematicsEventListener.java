/*
 * OnEvent receives telematics events; RegisterFailed and RegisterSucceeded report whether
 * registering worked.
 */
package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLTelematicsEvent;

/**
 * Live telematics events.
 */
public interface TLTelematicsEventListener {
    void OnEvent(TLTelematicsEvent event);

    void RegisterFailed(int code);

    void RegisterSucceeded();
}

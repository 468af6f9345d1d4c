/*
 * OnEvent receives activity events; the other two methods report whether registering succeeded.
 */
package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLActivityEvent;

/**
 * Live trip/activity events.
 */
public interface TLActivityListener {
    void OnEvent(TLActivityEvent event);

    void RegisterFailed(int code);

    void RegisterSucceeded();
}

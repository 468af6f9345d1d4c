package com.mivaren.apis.listeners;

import com.mivaren.apis.objects.TLTelematicsAlarmRule;
import com.mivaren.apis.objects.TLTelematicsEvent;

/**
 * Telematics events that matched an alarm rule.
 */
public interface TLTelematicsAlarmListener {
    void OnEvent(TLTelematicsEvent event, TLTelematicsAlarmRule rule);

    void RegisterFailed(int code);

    void RegisterSucceeded();
}

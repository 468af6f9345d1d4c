/*
 * Delegates each TLTelematicsAlarmListener callback to the listener given at construction, while
 * itself being a SharedPtrWrpr subtype. OnEvent passes the event and its matching rule through in
 * the same order.
 */
package com.mivaren.internal.wrappers;

import com.mivaren.apis.listeners.TLTelematicsAlarmListener;
import com.mivaren.apis.objects.TLTelematicsAlarmRule;
import com.mivaren.apis.objects.TLTelematicsEvent;

public final class TLTelematicsAlarmListenerWrpr extends SharedPtrWrpr implements TLTelematicsAlarmListener
{
	private final TLTelematicsAlarmListener lstnr;

	public TLTelematicsAlarmListenerWrpr(TLTelematicsAlarmListener lstnr)
	{
		this.lstnr = lstnr;
	}

	public void OnEvent(TLTelematicsEvent evt, TLTelematicsAlarmRule rule)
	{
		lstnr.OnEvent(evt, rule);
	}

	public void RegisterFailed(int code)
	{
		lstnr.RegisterFailed(code);
	}

	public void RegisterSucceeded()
	{
		lstnr.RegisterSucceeded();
	}
}

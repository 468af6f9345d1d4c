/*
 * Delegates each TLTelematicsEventListener callback, with its arguments unchanged, to the listener
 * given at construction, while itself being a SharedPtrWrpr subtype.
 */
package com.mivaren.internal.wrappers;

import com.mivaren.apis.listeners.TLTelematicsEventListener;
import com.mivaren.apis.objects.TLTelematicsEvent;

public final class TLTelematicsEventListenerWrpr extends SharedPtrWrpr implements TLTelematicsEventListener
{
	private final TLTelematicsEventListener lstnr;

	public TLTelematicsEventListenerWrpr(TLTelematicsEventListener lstnr)
	{
		// A null listener is accepted here and fails only when a callback arrives.
		this.lstnr = lstnr;
	}

	public void OnEvent(TLTelematicsEvent evt)
	{
		lstnr.OnEvent(evt);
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

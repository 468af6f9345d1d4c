/*
 * Delegates each TLActivityListener callback, with its arguments unchanged, to the listener given
 * at construction, while itself being a SharedPtrWrpr subtype.
 */
package com.mivaren.internal.wrappers;

import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.objects.TLActivityEvent;

public final class TLActivityListenerWrpr extends SharedPtrWrpr implements TLActivityListener
{
	private final TLActivityListener lstnr;

	public TLActivityListenerWrpr(TLActivityListener lstnr)
	{
		this.lstnr = lstnr;
	}

	public void OnEvent(TLActivityEvent evt)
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

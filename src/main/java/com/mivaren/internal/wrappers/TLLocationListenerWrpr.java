/*
 * Delegates each TLLocationListener callback, with its argument, to the listener given at
 * construction, while itself being a SharedPtrWrpr subtype.
 */
package com.mivaren.internal.wrappers;

import com.mivaren.apis.listeners.TLLocationListener;
import com.mivaren.apis.objects.TLLocation;

public final class TLLocationListenerWrpr extends SharedPtrWrpr implements TLLocationListener
{
	private final TLLocationListener lstnr;

	/**
	 * WrapperMapper.Wrap finds this one-argument constructor by reflection, keyed on the listener
	 * interface type.
	 */
	public TLLocationListenerWrpr(TLLocationListener lstnr)
	{
		this.lstnr = lstnr;
	}

	public void OnLocationUpdated(TLLocation loc)
	{
		lstnr.OnLocationUpdated(loc);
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

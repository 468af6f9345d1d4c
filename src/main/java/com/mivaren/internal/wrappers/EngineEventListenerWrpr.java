package com.mivaren.internal.wrappers;

import com.mivaren.internal.listeners.EngineEventListener;

/**
 * Forwards every engine event to the wrapped listener. WrapperMapper finds this class name and
 * constructor by reflection, so renaming either breaks wrapping.
 */
public final class EngineEventListenerWrpr extends SharedPtrWrpr implements EngineEventListener
{
	private final EngineEventListener lstnr;

	public EngineEventListenerWrpr(EngineEventListener lstnr)
	{
		this.lstnr = lstnr;
	}

	public void OnEvent(int event)
	{
		lstnr.OnEvent(event);
	}
}

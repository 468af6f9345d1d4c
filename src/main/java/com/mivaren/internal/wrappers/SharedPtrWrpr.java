package com.mivaren.internal.wrappers;

/**
 * Base of the listener wrappers handed to the engine. The engine keeps its own reference to the
 * wrapper in comMivarenSharedPtrWpr, the same handle field ContextEngine has.
 */
public abstract class SharedPtrWrpr
{
	protected long comMivarenSharedPtrWpr = 0;
}

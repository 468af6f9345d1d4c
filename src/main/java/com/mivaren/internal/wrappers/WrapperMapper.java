/*
 * Creates listener wrappers by reflection and remembers the wrapper made for each original object.
 * Wrap derives the wrapper class name from the given type, calls its one-argument constructor, and
 * records the pair in a shared map. Unwrap takes the same original object, returns its wrapper and
 * drops the entry. Both lock on the map, so each stored wrapper is handed out by Unwrap at most
 * once.
 */
package com.mivaren.internal.wrappers;

import com.mivaren.apis.util.TLDiag;

import java.util.HashMap;

public final class WrapperMapper
{
	private static final String LOG_AREA = "WrapperMapper";
	/**
	 * Keys are the originals passed to Wrap and values their wrappers. Wrapping an equal key again
	 * replaces the earlier wrapper.
	 */
	private final HashMap map = new HashMap();

	public WrapperMapper()
	{
	}

	public <V> V Unwrap(V wrappedObj)
	{
		TLDiag.d("WrapperMapper", (new StringBuilder()).append("Unwrapping ").append(wrappedObj).toString());
		Object unwrappedObj;
		synchronized (map)
		{
			// Lookup and removal share one lock, so two concurrent callers cannot both receive the
			// same wrapper.
			unwrappedObj = map.get(wrappedObj);
			map.remove(wrappedObj);
		}
		if (unwrappedObj == null)
			TLDiag.e("WrapperMapper", "Couldn't find wrapped object");
		else
			TLDiag.d("WrapperMapper", "Found wrapped object");
		return (V) unwrappedObj;
	}

	public <V> V Wrap(Class<?> type, V obj)
	{
		Object wrapper = null;
		try
		{
			// Wrapper classes live in this package and are named "<SimpleName>Wrpr"
			String pkg = (com.mivaren.internal.wrappers.WrapperMapper.class).getName().replace("WrapperMapper", "");
			// Example: type TLLocationListener gives
			// com.mivaren.internal.wrappers.TLLocationListenerWrpr.
			String s = (new StringBuilder()).append(pkg).append(type.getSimpleName()).append("Wrpr").toString();
			TLDiag.d("WrapperMapper", (new StringBuilder()).append("Creating wrapper class: ").append(s).append(" for ").append(obj).toString());
			Class wrapperClass = Class.forName(s);
			Class[] paramTypes = new Class[1];
			// The constructor must take exactly the given type, not the runtime class of obj, or
			// getConstructor throws.
			paramTypes[0] = type;
			java.lang.reflect.Constructor constructor = wrapperClass.getConstructor(paramTypes);
			Object[] ctorArgs = new Object[1];
			ctorArgs[0] = obj;
			wrapper = constructor.newInstance(ctorArgs);
		}
		catch (Exception exception)
		{
			// A missing class, a missing constructor or a throwing constructor all end here. Null
			// is returned and nothing is stored.
			TLDiag.e("WrapperMapper", "Error wrapping", exception);
		}
		if (wrapper != null)
			synchronized (map)
			{
				map.put(obj, wrapper);
			}
		else
			TLDiag.e("WrapperMapper", "Failed to wrap");
		return (V) wrapper;
	}
}

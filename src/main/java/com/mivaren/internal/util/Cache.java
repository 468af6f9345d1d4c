/*
 * Wraps one app-private SharedPreferences file in typed getters and setters keyed by string. Each
 * write opens a fresh editor and calls apply(), so the change is visible to readers at once and
 * saved to disk in the background. Missing keys read back as false, -1 or null.
 */
package com.mivaren.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Cache
{
	private final SharedPreferences prefs;

	public Cache(Context context)
	{
		prefs = context.getSharedPreferences("com.mivaren.util.store", 0);
	}

	public void SetString(String key, String val)
	{
		// A null value removes the key rather than storing null, so GetString then returns null
		// for it.
		if (val == null)
		{
			Clear(key);
			return;
		}
		prefs.edit().putString(key, val).apply();
	}

	public void Clear(String key)
	{
		prefs.edit().remove(key).apply();
	}

	public void ClearString(String key)
	{
		prefs.edit().remove(key).apply();
	}

	public boolean GetBool(String key)
	{
		return prefs.getBoolean(key, false);
	}

	public int GetInt(String key)
	{
		return prefs.getInt(key, -1);
	}

	public long GetLong(String key)
	{
		return prefs.getLong(key, -1);
	}

	public String GetString(String key)
	{
		return prefs.getString(key, null);
	}

	public void SetBool(String key, boolean val)
	{
		prefs.edit().putBoolean(key, val).apply();
	}

	public void SetInt(String key, int val)
	{
		prefs.edit().putInt(key, val).apply();
	}

	public void SetLong(String key, long val)
	{
		prefs.edit().putLong(key, val).apply();
	}
}

package com.belmetix.mobile.webview.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the registration/ad SDK's storage base: a plain SharedPreferences file under the
 * name it is given.
 */
public class b
{
	private final SharedPreferences preferences;

	public b(Context context, String filename)
	{
		preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	/** Returns the stored value, or null when none is stored. */
	public String read(String key)
	{
		return preferences.getString(key, null);
	}

	public void write(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}

	public void remove(String key)
	{
		preferences.edit().remove(key).commit();
	}
}

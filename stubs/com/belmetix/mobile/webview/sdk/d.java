package com.belmetix.mobile.webview.sdk;

import android.app.Application;

/**
 * Stand-in for the registration/ad SDK's entry point.
 */
public final class d
{
	private d()
	{
	}

	/** Gives the SDK for the application; what it knows lives in its store, not in the instance. */
	public static a b(Application application)
	{
		return new a(application);
	}
}

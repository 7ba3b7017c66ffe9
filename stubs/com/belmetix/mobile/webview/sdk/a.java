package com.belmetix.mobile.webview.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the registration/ad SDK, a sign-in and ad service that is not rebuilt here. It keeps
 * the registration flag in the SDK's store and shows a plain screen for registration and ads. Nothing
 * here registers the user.
 */
public final class a
{
	static final String REGISTERED = "registered";
	static final String MODE = "mode";

	private final Context context;
	private final com.belmetix.mobile.webview.b.a store;

	a(Context context)
	{
		this.context = context;
		this.store = new com.belmetix.mobile.webview.b.a(context);
	}

	/** Sets the registration mode. */
	public void a(c mode)
	{
		store.write(MODE, mode.name());
	}

	/** Clears the stored registration. */
	public void a()
	{
		store.remove(REGISTERED);
	}

	/** Whether the user is registered. */
	public boolean b()
	{
		return Boolean.parseBoolean(store.read(REGISTERED));
	}

	/** Shows registration. */
	public void c()
	{
		show("registration");
	}

	/** Shows the multi ad. */
	public void d()
	{
		show("multi ad");
	}

	private void show(String text)
	{
		Intent intent = new Intent(context, StandInScreen.class);
		intent.putExtra(StandInScreen.TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

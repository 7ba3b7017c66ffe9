package com.belmetix.mobile.webview.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the registration/ad SDK's screen: shows what it stands for as text and closes with
 * Back.
 */
public final class StandInScreen extends Activity
{
	static final String TEXT = "text";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(TEXT));
		setContentView(text);
	}
}

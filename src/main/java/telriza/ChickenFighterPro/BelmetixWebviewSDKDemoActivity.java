/*
 * Entry screen: onCreate gets an SDK object from d.b, calls its a with RegistrationAdHoc, wires
 * three buttons to its c, d and a methods, and stores its b result in GameState.registered. Each
 * onResume raises resumeCount. A registered user, or any resume after the first, is sent to
 * LoadingActivity and this activity finishes. Only the first unregistered resume calls
 * showRegistration.
 */
package telriza.ChickenFighterPro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

public class BelmetixWebviewSDKDemoActivity extends Activity
{
	private com.belmetix.mobile.webview.sdk.a sdk;
	private Button registrationButton;
	private Button multiAdButton;
	private Button clearButton;

	protected final void showRegistration()
	{
		sdk.c();
	}

	protected final void showMultiAd()
	{
		sdk.d();
	}

	public final void clearRegistration()
	{
		sdk.a();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sdk = com.belmetix.mobile.webview.sdk.d.b(getApplication());
		sdk.a(com.belmetix.mobile.webview.sdk.c.RegistrationAdHoc);
		
		setContentView(R.layout.main);

		registrationButton = findViewById(R.id.registration_button);
		registrationButton.setOnClickListener(new RegistrationClickListener(this));

		multiAdButton = findViewById(R.id.multi_ad_button);
		multiAdButton.setOnClickListener(new MultiAdClickListener(this));

		clearButton = findViewById(R.id.clear_registration_button);
		clearButton.setOnClickListener(new ClearRegistrationClickListener(this));
		
		// onResume runs after onCreate, so the registered check there sees this value.
		GameState.registered = sdk.b();
		Log.d("gamelog", "" + GameState.registered);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		++GameState.resumeCount;
		if(GameState.registered)
		{
			Intent mainIntent = new Intent(BelmetixWebviewSDKDemoActivity.this, LoadingActivity.class);
			BelmetixWebviewSDKDemoActivity.this.startActivity(mainIntent);
			BelmetixWebviewSDKDemoActivity.this.finish();
		}
		else
		{
			// ONE CALL ONLY POLICY
			if(GameState.resumeCount == 1)
			{
				showRegistration();
			}
			else
			{
				// Trace: the first resume takes the count from 0 to 1 and shows registration.
				// Coming back raises it to 2 and lands here, and the reset lets the next visit
				// start over.
				GameState.resumeCount = 0;
				Intent mainIntent = new Intent(BelmetixWebviewSDKDemoActivity.this, LoadingActivity.class);
				BelmetixWebviewSDKDemoActivity.this.startActivity(mainIntent);
				BelmetixWebviewSDKDemoActivity.this.finish();
			}
		}
	}
}

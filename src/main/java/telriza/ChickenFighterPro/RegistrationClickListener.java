/*
 * Click listener that forwards each click to the activity's showRegistration method, the same call
 * onResume makes.
 */
package telriza.ChickenFighterPro;

import android.view.View;

final class RegistrationClickListener implements View.OnClickListener
{
	private BelmetixWebviewSDKDemoActivity activity;

	RegistrationClickListener(BelmetixWebviewSDKDemoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.showRegistration();
	}
}

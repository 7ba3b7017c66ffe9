/*
 * Click listener that forwards each click on its view to the activity's clearRegistration method.
 */
package telriza.ChickenFighterPro;

import android.view.View;

final class ClearRegistrationClickListener implements View.OnClickListener
{
	private BelmetixWebviewSDKDemoActivity activity;

	ClearRegistrationClickListener(BelmetixWebviewSDKDemoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.clearRegistration();
	}
}

/*
 * Click listener that forwards each click to the activity's showMultiAd method.
 */
package telriza.ChickenFighterPro;

import android.view.View;

final class MultiAdClickListener implements View.OnClickListener
{
	private BelmetixWebviewSDKDemoActivity activity;

	MultiAdClickListener(BelmetixWebviewSDKDemoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.showMultiAd();
	}
}

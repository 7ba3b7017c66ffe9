/*
 * Handler whose one message, sent delayed by LoadingActivity, requests garbage collection,
 * finishes the loading screen and starts DrawActivity.
 */
package telriza.ChickenFighterPro;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
	private LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		System.gc();
		activity.finish();
		activity.startActivity(new Intent(activity, DrawActivity.class));
	}
}

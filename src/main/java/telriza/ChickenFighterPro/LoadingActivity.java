package telriza.ChickenFighterPro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class LoadingActivity extends Activity
{
	private Handler handler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loding);
		GameState.registered = com.belmetix.mobile.webview.sdk.d.b(getApplication()).b();
		// Resets the counter so the registration screen counts its resumes from zero on its next
		// visit.
		GameState.resumeCount = 0;
		handler = new LoadingHandler(this);
		// After 2000 ms the handler opens the game activity.
		handler.sendMessageDelayed(handler.obtainMessage(),
				2000);
	}

	@Override
	protected void onDestroy()
	{
		// Leaving the screen before the 2000 ms are up drops the pending start of the game.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}

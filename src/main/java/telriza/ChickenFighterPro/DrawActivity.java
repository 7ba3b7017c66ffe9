/*
 * Hosts a GameView2 as the content view and routes every touch to it. Scale factors map a 480×320
 * design size onto the real display. It also refreshes GameState.registered from the SDK.
 */
package telriza.ChickenFighterPro;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class DrawActivity extends Activity implements View.OnTouchListener
{
	private GameView2 gameView;
	private float scaleX, scaleY;
	private int pointerId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		gameView = null;
		pointerId = -1;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// On an 800×480 display, scaleX = 800/480 ≈ 1.67 and scaleY = 480/320 = 1.5.
		scaleX = screenWidth / 480.0f;
		scaleY = screenHeight / 320.0f;
		gameView = new GameView2(this, this, scaleX, scaleY);
		setContentView(gameView);
		gameView.setOnTouchListener(this);

		gameView.setVisibility(View.VISIBLE);

		GameState.registered = com.belmetix.mobile.webview.sdk.d.b(getApplication()).b();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		gameView.onTouch(v, event);
		return true;
	}
}

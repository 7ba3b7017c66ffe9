/*
 * Follows a first start from the launcher under Robolectric with native graphics. The launcher
 * activity shows its buttons and asks the SDK for registration, and resuming it hands over to
 * LoadingActivity. LoadingActivity starts DrawActivity after a delay, and DrawActivity's menu is
 * then drawn. Each screen is built from the intent the previous one started, so the chain is
 * checked as a player would pass through it. GameState statics are reset first so nothing left by
 * another test changes the path.
 */
package telriza.ChickenFighterPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.belmetix.mobile.webview.sdk.StandInScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Before
	public void setUp()
	{
		GameState.resumeCount = 0;
		GameState.registered = false;
	}

	/** From the launcher an unregistered user sees registration, then loading, then the level menu. */
	@Test
	public void launcherLeadsThroughRegistrationAndLoadingToTheMenu()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<BelmetixWebviewSDKDemoActivity> entry =
				Robolectric.buildActivity(BelmetixWebviewSDKDemoActivity.class, launch).setup();
		BelmetixWebviewSDKDemoActivity activity = entry.get();
		assertEquals("Registration", ((Button) activity.findViewById(R.id.registration_button)).getText().toString());
		assertNotNull(activity.findViewById(R.id.multi_ad_button));
		assertNotNull(activity.findViewById(R.id.clear_registration_button));
		// The registration screen is requested on the application during setup, before any button
		// is pressed.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(StandInScreen.class.getName(), shown.getComponent().getClassName());

		// Pausing and resuming, as on coming back from the registration screen, makes the launcher
		// start LoadingActivity and finish.
		entry.pause().resume();
		Intent loading = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
		TextView text = (TextView) ((ViewGroup) loadingActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(loadingActivity.getString(R.string.loading), text.getText().toString());
		// Idling the main looper 1000 ms and then 1000 ms more pins the hand-over delay to more
		// than 1 s and at most 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(loadingActivity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(loadingActivity.isFinishing());
		Intent draw = shadowOf(loadingActivity).getNextStartedActivity();
		assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());

		DrawActivity drawActivity = Robolectric.buildActivity(DrawActivity.class, draw).setup().get();
		// The content's first child is expected to be a GameView2. Drawn into a 480x320 bitmap, it
		// shows the menu.
		GameView2 view = (GameView2) ((ViewGroup) drawActivity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The menu background's placeholder colour.
		assertEquals(0xFF1B2A49, screen.getPixel(5, 5));
	}
}

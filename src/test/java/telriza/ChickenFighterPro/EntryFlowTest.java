/*
 * Drives the launcher activity, LoadingActivity and DrawActivity under Robolectric to check which
 * screens follow from the stored registration flag. register() writes the flag, and the tests read
 * it back through d.b(app).b(). The tests expect LoadingActivity and DrawActivity to set
 * GameState.registered from the flag when they are set up. Screens the SDK asks for are taken from
 * the application's queue of started intents and built so their text can be compared. Screens the
 * app starts are taken from the activity that started them.
 */
package telriza.ChickenFighterPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.belmetix.mobile.webview.sdk.StandInScreen;

/**
 * The w480dp-h320dp qualifier gives a 480x320 screen, so the x, y values handed to tap are the
 * menu's design coordinates; GameTest's 960x640 test shows them scaled by 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp")
public class EntryFlowTest
{
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Statics keep their values from one test to the next in the same class loader. A resume
		// count or registered flag left by an earlier test would change which screens appear.
		GameState.resumeCount = 0;
		GameState.registered = false;
	}

	/** Only the test itself writes the flag; nothing in the app registers the user. */
	private void register()
	{
		new com.belmetix.mobile.webview.b.a(app).write("registered", "true");
	}

	private BelmetixWebviewSDKDemoActivity launch()
	{
		// Uses the package's launch intent, as the home screen would, and setup() runs create,
		// start and resume.
		return Robolectric.buildActivity(BelmetixWebviewSDKDemoActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	private static String startedClass(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so each call reads one start and
		// calls must follow the starts in order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the stand-in screen that the SDK asked for and gives its text. */
	private String standInText()
	{
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(StandInScreen.class.getName(), shown.getComponent().getClassName());
		// Building the screen from the requested intent gives it the extra that sets its text, and
		// the content's first child is that TextView.
		StandInScreen screen = Robolectric.buildActivity(StandInScreen.class, shown).setup().get();
		return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void registeredUserGoesStraightToLoadingAndTheFlagReachesTheGame()
	{
		// With the flag already stored, the launcher goes straight to LoadingActivity and
		// finishes. The null check shows that no SDK screen was started on the way.
		register();
		BelmetixWebviewSDKDemoActivity entry = launch();
		assertEquals(LoadingActivity.class.getName(), startedClass(entry));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(entry.isFinishing());

		// GameState.registered is cleared before each build, so reading true afterwards can only
		// come from that activity's own setup.
		GameState.registered = false;
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertTrue(GameState.registered);
		GameState.registered = false;
		Robolectric.buildActivity(DrawActivity.class).setup();
		assertTrue(GameState.registered);
	}

	@Test
	public void buttonsShowRegistrationAndMultiAdAndClearTheRegistration()
	{
		BelmetixWebviewSDKDemoActivity entry = launch();
		// An unregistered launch asks for registration before any button is pressed. That intent
		// must be read here, or the next standInText call would read it instead.
		assertEquals("registration", standInText());

		entry.findViewById(R.id.registration_button).performClick();
		assertEquals("registration", standInText());
		entry.findViewById(R.id.multi_ad_button).performClick();
		assertEquals("multi ad", standInText());

		// After register() the SDK reports true, so the clear button's effect shows as a change
		// from true to false.
		register();
		assertTrue(com.belmetix.mobile.webview.sdk.d.b(app).b());
		entry.findViewById(R.id.clear_registration_button).performClick();
		assertFalse(com.belmetix.mobile.webview.sdk.d.b(app).b());
	}

	/** Presses and lifts at a point of the 480x320 menu, as a player does. */
	private static void tap(View view, int x, int y)
	{
		// Down and up at the same instant and point make a press with no movement.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static GameView menuChoice(DrawActivity activity, int x)
	{
		// The content view's first child keeps the game in its field gameplay, which is read by
		// reflection. y 278 is the button row, where x 60, 230 and 400 pick Easy, Medium and Hard.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		tap(view, x, 278);
		return ReflectionHelpers.getField(view, "gameplay");
	}

	@Test
	public void mediumAndHardNeedRegistrationWhileEasyAlwaysPlays()
	{
		DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
		GameView easy = menuChoice(draw, 60);
		// Easy starts play without registration: state 2, level 0.
		assertEquals(2, easy.state);
		assertEquals(0, easy.level);

		// Medium and Hard are each tried on a fresh activity with GameState.resumeCount set to 5.
		// The game is expected to stay in state 1, finish DrawActivity and start the launcher
		// activity, which then asks for registration.
		for (int x : new int[] { 230, 400 })
		{
			draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
			GameState.resumeCount = 5;
			assertEquals(1, menuChoice(draw, x).state);
			assertTrue(draw.isFinishing());
			Intent entry = shadowOf(draw).getNextStartedActivity();
			assertEquals(BelmetixWebviewSDKDemoActivity.class.getName(), entry.getComponent().getClassName());
			Robolectric.buildActivity(BelmetixWebviewSDKDemoActivity.class, entry).setup();
			assertEquals("registration", standInText());
		}

		// Once the flag is stored, Hard starts play at level 2.
		register();
		draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
		GameView hard = menuChoice(draw, 400);
		assertEquals(2, hard.state);
		assertEquals(2, hard.level);
	}

	@Test
	public void sdkStoreKeepsWhatItStoresUnderItsFileName()
	{
		// The one-argument constructor is expected to use the default file named below and the
		// two-argument one the file it is given. The same key keeps separate values in each file,
		// and a read goes to the default file.
		new com.belmetix.mobile.webview.b.a(app).write("key", "kept");
		new com.belmetix.mobile.webview.b.a(app, "OtherFile").write("key", "other");
		assertEquals("kept", app.getSharedPreferences("PflxResourceData", 0).getString("key", null));
		assertEquals("other", app.getSharedPreferences("OtherFile", 0).getString("key", null));
		assertEquals("kept", new com.belmetix.mobile.webview.b.a(app).read("key"));
	}
}

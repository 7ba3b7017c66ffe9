/*
 * Plays rounds through DrawActivity's content view under Robolectric with native graphics,
 * touching at design coordinates of a 480x320 screen and drawing each frame into a Bitmap whose
 * pixels are checked. The game advances one step per draw of the view, so every test moves time on
 * by calling frame(). State is read by reflection: the view's field gameplay holds the GameView,
 * and get fetches its fields such as score, lives, chickens and splashes. nextY and slice repeat
 * the flight formula to aim a stroke at where a projectile will be.
 */
package telriza.ChickenFighterPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Plays the game as a player does: touches through DrawActivity, frames drawn on a Canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest
{
	/**
	 * x positions of the three level buttons on the row at y 278.
	 */
	private static final int EASY = 60, MEDIUM = 230, HARD = 400;
	/**
	 * Tests read this colour at a corner to tell that the menu is on screen.
	 */
	private static final int MENU_BACKGROUND = 0xFF1B2A49;

	private View view;
	private Bitmap screen;
	private Canvas canvas;

	@Before
	public void setUp()
	{
		// The host learns the game's sounds, so MediaPlayer.create gives players.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Reset so that no registration or resume count carries over from another test.
		GameState.resumeCount = 0;
		GameState.registered = false;
		// One bitmap is reused for every frame, so a pixel read always shows the latest drawn
		// frame.
		screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(screen);
	}

	private void start()
	{
		DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void startRegistered()
	{
		// Medium and Hard start play only with this flag stored, as EntryFlowTest checks.
		new com.belmetix.mobile.webview.b.a(RuntimeEnvironment.getApplication()).write("registered", "true");
		start();
	}

	private void touch(int action, int x, int y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void frame()
	{
		view.draw(canvas);
	}

	private GameView game()
	{
		// Reflection reads the view's field gameplay; get reads the game's own fields the same
		// way, typed by the caller.
		return ReflectionHelpers.getField(view, "gameplay");
	}

	private <T> T get(String field)
	{
		return ReflectionHelpers.getField(game(), field);
	}

	private List<Projectile> chickens()
	{
		return get("chickens");
	}

	private boolean playing(String sound)
	{
		MediaPlayer player = get(sound);
		return player.isPlaying();
	}

	/** Draws frames until the newest projectile is of the kind and has flown 10 frames. */
	private Projectile newest(Predicate<Projectile> kind)
	{
		// The 20000-frame cap makes a launch that never comes fail the test instead of looping
		// forever. State 2 must also hold when the projectile is taken.
		for (int i = 0; i < 20000; i++)
		{
			frame();
			List<Projectile> chickens = chickens();
			Projectile last = chickens.isEmpty() ? null : chickens.get(chickens.size() - 1);
			if (game().state == 2 && last != null && last.time == 100 && kind.test(last))
				return last;
		}
		throw new AssertionError("no such launch");
	}

	/** Screen y of the projectile's centre after the next frame, from its flight. */
	private static int nextY(Projectile p)
	{
		// Worked example: at time 100, t is 2. For speed 70 at 90 degrees, z = 70·1·2 − 4.9·4 − 3
		// = 117.4, cast to 117, so y = 320 − 117 = 203. Height grows upward while screen y grows
		// downward, hence 320 minus z.
		float t = p.time / 50.0f;
		double z = p.speed * Math.sin((p.angle * 3.141592f) / 180) * t - 4.9f * t * t - 3;
		return 320 - (int) z;
	}

	/** A stroke across the whole screen through the projectile, one frame long. */
	private int slice(Projectile p)
	{
		// The stroke runs from x 1 to 479, so it crosses the projectile wherever it is. One frame
		// is drawn between the move and the lift, the frame in which the projectile reaches y.
		int y = nextY(p);
		touch(MotionEvent.ACTION_DOWN, 1, y);
		touch(MotionEvent.ACTION_MOVE, 479, y);
		frame();
		touch(MotionEvent.ACTION_UP, 479, y);
		return y;
	}

	private void framesUntilState(int state)
	{
		// The cap ends the loop if the state never comes, and the assertion then fails with the
		// state reached.
		for (int i = 0; i < 20000 && game().state != state; i++)
			frame();
		assertEquals(state, game().state);
	}

	private static SharedPreferences scores()
	{
		// Best scores are expected in this file under easy_level, middle_level and hard_level.
		return RuntimeEnvironment.getApplication().getSharedPreferences("score", 0);
	}

	@Test
	@Config(qualifiers = "w960dp-h640dp")
	public void menuScalesShowsPressedButtonsAndStartsEasy()
	{
		start();
		Bitmap big = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888);
		Canvas bigCanvas = new Canvas(big);
		view.draw(bigCanvas);
		// At scale 2 the menu background still fills the corner.
		assertEquals(MENU_BACKGROUND, big.getPixel(10, 10));
		// Design point (39, 266) lies on the Easy button; scaled by 2 it is (78, 532).
		assertEquals(0xFF2A6FDB, big.getPixel(78, 532));
		// (136, 556) is design point (68, 278) on the Easy button, doubled. The press alone
		// changes the button to its pressed colour, and the lift starts the level.
		touch(MotionEvent.ACTION_DOWN, 136, 556);
		view.draw(bigCanvas);
		assertEquals(0xFFFF9F1A, big.getPixel(78, 532));
		touch(MotionEvent.ACTION_UP, 136, 556);
		assertEquals(2, game().state);
		assertEquals(0, game().level);
	}

	@Test
	public void pressOutsideTheButtonsKeepsTheMenu()
	{
		start();
		// (240, 100) lies above the button row, so neither the state nor the screen changes.
		tap(240, 100);
		frame();
		assertEquals(1, game().state);
		assertEquals(MENU_BACKGROUND, screen.getPixel(5, 5));
	}

	@Test
	public void launchesComeEvery40_30And20FramesAndTurnAsTheyFly()
	{
		// Each level is played on a fresh registered activity, since Medium and Hard need the
		// flag.
		int[] starts = { EASY, MEDIUM, HARD };
		for (int level = 0; level < 3; level++)
		{
			startRegistered();
			tap(starts[level], 278);
			assertEquals(level, game().level);
			List<Integer> launchFrames = new ArrayList<>();
			// Records the frame numbers on which the projectile list grew, until two launches are
			// seen. Their gap must be 40 − 10·level: 40, 30 and 20 frames for levels 0, 1 and 2.
			for (int f = 1; launchFrames.size() < 2; f++)
			{
				int before = chickens().size();
				frame();
				if (chickens().size() > before)
					launchFrames.add(f);
			}
			assertEquals(40 - 10 * level, launchFrames.get(1) - launchFrames.get(0));
			Projectile p = chickens().get(0);
			// current.x of the first projectile must rise by exactly 2.25 in one frame, with no
			// tolerance.
			float angle = p.current.x;
			frame();
			assertEquals(angle + 2.25f, p.current.x, 0.0f);
		}
	}

	@Test
	public void strokeSplitsAPizzaScoresAndPlaysTheWind()
	{
		start();
		tap(EASY, 278);
		Projectile pizza = newest(c -> c.type != 12);
		frame();
		// The trail is looked at on the side away from the pizza, which is drawn above it.
		int x = pizza.start.x < 240 ? 460 : 20;
		// The background is read before the slice, at the height the stroke will use, so a changed
		// pixel afterwards shows the trail drawn there.
		int background = screen.getPixel(x, nextY(pizza));
		int y = slice(pizza);
		List<Projectile> chickens = chickens();
		// The cut pizza leaves the list and its two halves are appended at the end. Both halves
		// have type pizza.nextType and landed set.
		assertFalse(chickens.contains(pizza));
		Projectile right = chickens.get(chickens.size() - 1), left = chickens.get(chickens.size() - 2);
		assertEquals(pizza.nextType, left.type);
		assertEquals(pizza.nextType, right.type);
		assertTrue(left.landed && right.landed);
		assertEquals(1, (int) get("score"));
		assertEquals(1, ((List<?>) get("splashes")).size());
		assertTrue(playing("windSound"));
		assertNotEquals(background, screen.getPixel(x, y));
	}

	/** Splits a whole pizza down its chain: pieces score a bonus, and the last piece is not split. */
	@Test
	public void piecesSplitDownTheirChainWithBonusUntilTheLastPiece()
	{
		start();
		tap(EASY, 278);
		// type % 4 == 0, other than 12, picks the first type of a chain (0, 4 or 8), so three cuts
		// walk down to the last piece.
		Projectile piece = newest(c -> c.type % 4 == 0 && c.type != 12);
		int[] scores = { 1, 3, 7 };
		int[] bonus = { 0, 1, 3 };
		// Each cut adds 1 plus the bonus on its splash: 0+1 = 1, then 1+(1+1) = 3, then 3+(1+3) =
		// 7.
		for (int cut = 0; cut < 3; cut++)
		{
			int nextType = piece.nextType;
			slice(piece);
			List<Spawn> splashes = get("splashes");
			assertEquals(bonus[cut], splashes.get(splashes.size() - 1).points);
			assertEquals(scores[cut], (int) get("score"));
			// The newest half is followed down the chain. A frame is drawn so it moves on before
			// nextY aims the next stroke at it.
			piece = chickens().get(chickens().size() - 1);
			assertEquals(nextType, piece.type);
			frame();
		}
		// At the end of the chain nextType is -1. Slicing that piece leaves it, the list size and
		// the score as they were.
		assertEquals(-1, piece.nextType);
		int count = chickens().size();
		slice(piece);
		assertTrue(chickens().contains(piece));
		assertEquals(count, chickens().size());
		assertEquals(7, (int) get("score"));
	}

	@Test
	public void fourthMissEndsTheRoundSavesTheBestAndStartsAgain()
	{
		start();
		tap(EASY, 278);
		slice(newest(c -> c.type != 12));
		int score = get("score");
		// The first miss takes lives from 3 to 2 and plays the fall sound. Drawing on until state
		// 0 ends with lives at -1, the fourth miss counting from 3.
		while ((int) get("lives") == 3)
			frame();
		assertEquals(2, (int) get("lives"));
		assertEquals(1, ((List<?>) get("misses")).size());
		assertTrue(playing("fallSound"));
		framesUntilState(0);
		assertEquals(-1, (int) get("lives"));
		for (int f = 0; f < 20; f++)
			frame();
		// The game-over banner has come onto the screen.
		assertTrue(contains(screen, 0xFF7B241C));
		framesUntilState(2);
		// When play restarts, the round's score is kept as the Easy best, and lives, score and
		// projectiles start fresh.
		assertEquals(score, scores().getInt("easy_level", -1));
		assertEquals(3, (int) get("lives"));
		assertEquals(0, (int) get("score"));
		assertTrue(chickens().isEmpty());
	}

	private static boolean contains(Bitmap bitmap, int color)
	{
		// Only every 4th column and every 2nd row are sampled, so the colour must cover more than
		// one such step to be found.
		for (int x = 0; x < bitmap.getWidth(); x += 4)
			for (int y = 0; y < bitmap.getHeight(); y += 2)
				if (bitmap.getPixel(x, y) == color)
					return true;
		return false;
	}

	@Test
	public void slicedBottleExplodesAndEndsTheRound()
	{
		startRegistered();
		tap(HARD, 278);
		// With all lives left no miss can end the round during the explosion.
		slice(newest(c -> c.type == 12 && (int) get("lives") == 3));
		List<Spawn> splashes = get("splashes");
		// After the bottle is cut, the last splash has angle -1000 and the confuse sound plays.
		// The round stays in state 2 for 19 more frames and reaches state 0 on the 20th.
		assertEquals(-1000.0, splashes.get(splashes.size() - 1).angle, 0.0);
		assertTrue(playing("confuseSound"));
		for (int f = 0; f < 19; f++)
			frame();
		assertEquals(2, game().state);
		frame();
		assertEquals(0, game().state);
		// A new round follows by itself, with all 3 lives.
		framesUntilState(2);
		assertEquals(3, (int) get("lives"));
	}

	@Test
	public void pauseFreezesPlayResumesRestartStartsOverAndMenuGoesBack()
	{
		start();
		tap(EASY, 278);
		Projectile pizza = newest(c -> true);
		// (20, 280) pauses. While paused, (180, 180) resumes, (300, 180) restarts and (440, 280)
		// returns to the menu.
		tap(20, 280);
		frame();
		// time is read after the pausing frame and stays unchanged over five more frames.
		int time = pizza.time;
		for (int f = 0; f < 5; f++)
			frame();
		assertEquals(time, pizza.time);
		// A stroke across the faded pizza cuts nothing while paused.
		int y = 320 - (int) pizza.start.z;
		touch(MotionEvent.ACTION_DOWN, 1, y);
		touch(MotionEvent.ACTION_MOVE, 479, y);
		frame();
		touch(MotionEvent.ACTION_UP, 479, y);
		assertTrue(chickens().contains(pizza));
		assertEquals(0, (int) get("score"));

		tap(180, 180);
		frame();
		// After resuming, one frame moves time on by 10, the step per frame.
		assertEquals(time + 10, pizza.time);

		tap(20, 280);
		frame();
		tap(300, 180);
		// Restart is checked right after the tap, with no frame drawn: score 0, no projectiles and
		// paused cleared.
		assertEquals(0, (int) get("score"));
		assertTrue(chickens().isEmpty());
		assertFalse((boolean) get("paused"));

		tap(20, 280);
		frame();
		touch(MotionEvent.ACTION_DOWN, 440, 280);
		// The menu is back on the press itself; the lift and a frame keep it and draw the menu
		// background.
		assertEquals(1, game().state);
		touch(MotionEvent.ACTION_UP, 440, 280);
		frame();
		assertEquals(1, game().state);
		assertEquals(MENU_BACKGROUND, screen.getPixel(5, 5));
	}

	@Test
	public void onlyThePlayedLevelsBestRisesAndANewGameShowsIt()
	{
		// Medium and Hard bests are set beforehand, so the test shows that playing Easy leaves
		// them untouched.
		scores().edit().putInt("middle_level", 7).putInt("hard_level", 9).commit();
		start();
		tap(EASY, 278);
		slice(newest(c -> c.type != 12));
		tap(20, 280);
		frame();
		// The first restart saves the score of 1 as the Easy best. The second restart, with score
		// 0, leaves it at 1, since a best only rises.
		tap(300, 180);
		assertEquals(1, scores().getInt("easy_level", -1));
		tap(20, 280);
		frame();
		tap(300, 180);
		assertEquals(1, scores().getInt("easy_level", -1));
		assertEquals(7, scores().getInt("middle_level", -1));
		assertEquals(9, scores().getInt("hard_level", -1));

		startRegistered();
		// A new game loads the bests in the order Easy, Medium, Hard.
		assertTrue(Arrays.equals(new int[] { 1, 7, 9 }, get("bestScores")));
		tap(MEDIUM, 278);
		frame();
		// In a Medium round the best 7 is drawn with glyph 7 of bestDigits at (63, 55), and the
		// score 0 with glyph 0 of scoreDigits at (140, 10).
		assertTrue(shows(((Bitmap[]) get("bestDigits"))[7], 63, 55));
		assertTrue(shows(((Bitmap[]) get("scoreDigits"))[0], 140, 10));
	}

	/** Whether the glyph's opaque pixels stand on the screen at x, y. */
	private boolean shows(Bitmap glyph, int x, int y)
	{
		// Partly transparent pixels mix with what lies beneath, so only fully opaque ones must
		// match. A glyph with none gives false rather than a match by default.
		int opaque = 0;
		for (int i = 0; i < glyph.getWidth(); i++)
			for (int j = 0; j < glyph.getHeight(); j++)
				if (glyph.getPixel(i, j) >>> 24 == 0xFF)
				{
					opaque++;
					if (screen.getPixel(x + i, y + j) != glyph.getPixel(i, j))
						return false;
				}
		return opaque > 0;
	}

	private static boolean hits(Rect rect, int x1, int y1, int x2, int y2)
	{
		// Called by reflection with the Rect and Point parameter types given so the method is
		// found.
		return ReflectionHelpers.callStaticMethod(GameView.class, "segmentHitsRect",
				ClassParameter.from(Rect.class, rect), ClassParameter.from(Point.class, new Point(x1, y1)),
				ClassParameter.from(Point.class, new Point(x2, y2)));
	}

	@Test
	public void segmentHitsRectInEitherDirectionAndOnEqualXByItsEnds()
	{
		// From (50, 90) to (200, 160) the segment is at y 90 + 50·70/150 ≈ 113 at x 100, inside
		// 100..150, so it hits. The second pair is at about 27 there and 43 at x 150, above the
		// rect. At x 120 a hit is expected only when an end lies inside: (120, 120) does, while 10
		// and 300 both lie outside 100..150.
		Rect rect = new Rect(100, 100, 150, 150);
		assertTrue(hits(rect, 50, 90, 200, 160));
		assertTrue(hits(rect, 200, 160, 50, 90));
		assertFalse(hits(rect, 50, 10, 200, 60));
		assertFalse(hits(rect, 200, 60, 50, 10));
		assertTrue(hits(rect, 120, 10, 120, 120));
		assertFalse(hits(rect, 120, 10, 120, 300));
	}

	/** Every launch keeps its arc on the 480x320 screen, and each type knows the next piece. */
	@Test
	public void launchKeepsTheArcOnScreenAndChainsTheTypes()
	{
		start();
		// The projectile is built on the game directly, so launch can be called without waiting
		// for frames.
		Projectile p = new Projectile(game());
		// next[type] is the type a cut piece becomes. Types 0–3, 4–7 and 8–11 form three chains
		// ending in -1, and 12 stands alone.
		int[] next = { 1, 2, 3, -1, 5, 6, 7, -1, 9, 10, 11, -1, -1 };
		// Each of the 13 types is launched 20 times.
		for (int i = 0; i < 13 * 20; i++)
		{
			int type = i % 13;
			p.launch(type);
			assertEquals(next[type], p.nextType);
			double angle = p.angle * 3.141592f / 180.0f;
			// Peak v²·sin²θ/(2·9.8) and landing x start.x + v²·sin 2θ/9.8 are the drag-free flight
			// formulas. Both must stay 5 pixels inside the 480x320 edges, with 0.01 of slack for
			// rounding.
			double peak = p.speed * p.speed * Math.sin(angle) * Math.sin(angle) / 19.6;
			double landing = p.start.x + p.speed * p.speed * Math.sin(2 * angle) / 9.8;
			assertTrue(peak <= 315.01);
			assertTrue(landing >= 4.99 && landing <= 475.01);
		}
	}

	@Test
	public void launchesAreWholePizzasOfEachChainOrTheBottle()
	{
		startRegistered();
		tap(HARD, 278);
		Set<Integer> types = new HashSet<>();
		Set<Projectile> seen = new HashSet<>();
		// Only projectiles not yet landed count, which leaves out cut halves, since those are
		// landed from the start. 250 distinct launches are gathered.
		while (seen.size() < 250)
		{
			frame();
			for (Projectile p : chickens())
				if (!p.landed && seen.add(p))
					types.add(p.type);
		}
		// Every type except the chain ends 3, 7 and 11 is launched, and nothing else.
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 4, 5, 6, 8, 9, 10, 12)), types);
	}
}

/*
 * Runs a touch slicing game drawn on a Canvas, laid out in a 480x320 design space that scaleX and
 * scaleY stretch to the real screen. onDraw is the per-frame entry: it paints the background,
 * score and best score, then either the running HUD (pause button, lives, splashes, swipe trail,
 * miss markers) or the pause menu, then the game-over banner, and finally calls updateChickens to
 * move, hit-test and spawn the flying sprites. onTouchEvent feeds the swipe into previousTouch,
 * currentTouch and trailPath, which updateChickens reads on the next frame, and it handles the
 * pause, play, restart and menu buttons. The shared field state (1 idle, 2 playing, 0 game-over)
 * decides which of these steps run, and best scores per level live in SharedPreferences under
 * three keys.
 */
package telriza.ChickenFighterPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class GameView {

	/**
	 * Start as the design size and are multiplied by the scale factors once in the constructor, so
	 * after construction they hold the real screen size in pixels.
	 */
	int screenWidth = 480;
	int screenHeight = 320;
	/**
	 * Indexes bestScores and sets the spawn interval (40 - level * 10 frames), so it must be 0, 1
	 * or 2 before onDraw runs.
	 */
	public int level = -1;// easy, middle, hard
	/**
	 * resetGame sets 2; drawSplashes and updateChickens set 0 to start the game-over banner; the
	 * menu button sets 1, which makes onDraw return at once.
	 */
	public int state = 1;// 0 game over, 1 init data,2 in game

	private boolean touching;
	private boolean paused;
	private ArrayList<Projectile> chickens;// hold to the chickens flying

	private Bitmap playButtonBitmap = null;
	private Bitmap restartButtonBitmap = null;
	private Bitmap menuButtonBitmap = null;

	private int playButtonWidth;
	private int playButtonHeight;
	private int menuButtonWidth;
	private int menuButtonHeight;
	private int restartButtonWidth;
	private int restartButtonHeight;
	private int missWidth;
	private int missHeight;
	private int sliceWidth;
	private int sliceHeight;
	private int plusWidth;
	private int plusHeight;

	private Paint paint = null;

	private int touchCount;
	/**
	 * The swipe segment that updateChickens tests against each sprite; ACTION_UP sets both to
	 * (0,0), which the hit test reads as no segment yet.
	 */
	private Point currentTouch;
	private Point previousTouch;

	private Bitmap[] scoreDigits = null;
	private Bitmap[] bestDigits = null;
	private Bitmap[] trailBitmaps = null;
	private Bitmap knifeBitmap;
	private Bitmap failBitmap;
	private Bitmap pauseButtonBitmap;
	private Bitmap largeDigitsBitmap;
	private Bitmap smallDigitsBitmap;
	private Bitmap sliceBitmap;
	private Bitmap plusBitmap;
	private Bitmap[] splashFrames = null;
	private Bitmap[] explosionFrames = null;
	private int[] bestScores = null;
	private Bitmap gameOverBitmap = null;
	private int gameOverX = 0;
	private Bitmap backgroundBitmap;

	private MediaPlayer windSound = null;
	private MediaPlayer confuseSound = null;
	private MediaPlayer fallSound = null;
	private int spawnCounter;
	private int score;
	private int lives;
	private int moveCount = 0;

	private Paint trailPaint = null;
	private Path trailPath;
	/**
	 * Last point added to trailPath, used to ignore moves shorter than 4 pixels.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * drawSprite draws through this unchanged matrix, so a sprite's position, scale and rotation
	 * come only from the canvas transforms.
	 */
	private Matrix identityMatrix = new Matrix();
	/**
	 * gameOverFrame drives the rising banner; gameOverTicks counts the frames it is held at the
	 * centre before the game resets.
	 */
	private int gameOverFrame;
	private int gameOverTicks = 0;

	/**
	 * Factors from the 480x320 design space to screen pixels; keepAspect sprites use scaleX on
	 * both axes.
	 */
	private float scaleX;
	private float scaleY;
	private Context context;

	public GameView(Context context, float scaleX, float scaleY,
			int level) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.context = context;
		// resources must be set before loadBitmaps, which decodes every image through it.
		this.resources = context.getResources();

		this.loadBitmaps();

		// Nulling the lists makes resetGame allocate them instead of clearing them.
		this.splashes = null;
		this.misses = null;
		this.resetGame();

		this.paint = new Paint();
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(false);

		this.trailPath = new Path();
		this.trailPaint = new Paint();
		this.trailPaint.setAntiAlias(true);
		this.trailPaint.setDither(true);
		this.trailPaint.setColor(Color.RED);
		this.trailPaint.setStyle(Paint.Style.STROKE);
		this.trailPaint.setStrokeJoin(Paint.Join.ROUND);
		this.trailPaint.setStrokeCap(Paint.Cap.ROUND);
		this.trailPaint.setStrokeWidth(8);

		this.level = level;

		// These scaled sizes need the bitmaps from loadBitmaps, so this block must stay after that
		// call.
		this.missWidth = this.scaleWidth(this.failBitmap.getWidth());
		this.missHeight = this.scaleHeight(this.failBitmap.getHeight());
		this.sliceWidth = this.scaleWidth(this.sliceBitmap.getWidth());
		this.sliceHeight = this.scaleHeight(this.sliceBitmap.getHeight());
		this.plusWidth = this.scaleWidth(this.plusBitmap.getWidth());
		this.plusHeight = this.scaleHeight(this.plusBitmap.getHeight());
		// Scaling happens only here; with scaleX 2 and scaleY 2.25 the screen becomes 960x720, and
		// every later layout value subtracts from these scaled sizes.
		this.screenWidth = this.scaleWidth(this.screenWidth);
		this.screenHeight = this.scaleHeight(this.screenHeight);

		this.windSound = MediaPlayer.create(context, R.raw.wind07);
		this.confuseSound = MediaPlayer.create(context, R.raw.confuse);
		this.fallSound = MediaPlayer.create(context, R.raw.fall1);
	}

	/**
	 * Returns the y of the straight line through p1 and p2 at column x, truncated; for p1 (0,0),
	 * p2 (10,20) and x 5 the slope is 2 and the result 10. Callers only pass points with different
	 * x.
	 */
	private static int interpolateY(int x, Point p1, Point p2) {

		float slope = ((float) (p2.y - p1.y))
				/ ((float) (p2.x - p1.x));

		float y = slope * (x - p1.x) + p1.y;

		return (int) y;
	}

	/**
	 * Decodes each image and resizes it to its design size in pixels; drawing later applies the
	 * screen scale on the canvas, so these sizes stay in design units.
	 */
	private void loadBitmaps() {
		Bitmap temp = BitmapFactory.decodeResource(this.resources,
				R.drawable.back);
		this.backgroundBitmap = Bitmap.createScaledBitmap(temp, 480, 320, true);

		// pause button
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.btnpause);
		this.pauseButtonBitmap = Bitmap.createScaledBitmap(temp, 46, 46, true);

		// lives icon
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.knife);
		this.knifeBitmap = Bitmap.createScaledBitmap(temp, 43, 53, true);

		// slice animation
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.slice);
		this.sliceBitmap = Bitmap.createScaledBitmap(temp, 260, 51, true);

		// "+" sign for bonus points
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.plus);
		this.plusBitmap = Bitmap.createScaledBitmap(temp, 24, 28, true);

		// miss animation
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.fail);
		this.failBitmap = Bitmap.createScaledBitmap(temp, 40, 40, true);

		this.trailBitmaps = new Bitmap[3];
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.trail1);
		this.trailBitmaps[0] = Bitmap.createScaledBitmap(temp, 37, 13, true);
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.trail3);
		this.trailBitmaps[1] = Bitmap.createScaledBitmap(temp, 37, 13, true);
		temp = BitmapFactory.decodeResource(this.resources, R.drawable.trail5);
		this.trailBitmaps[2] = Bitmap.createScaledBitmap(temp, 37, 13, true);

		temp = BitmapFactory.decodeResource(this.resources, R.drawable.num1);
		this.largeDigitsBitmap = Bitmap.createScaledBitmap(temp, 200, 28, true);

		temp = BitmapFactory.decodeResource(this.resources, R.drawable.num2);
		this.smallDigitsBitmap = Bitmap.createScaledBitmap(temp, 170, 22, true);

		// Each digit strip holds ten equal cells with 1 to 9 first and 0 last: large cells are 20
		// wide, so digit 3 starts at x 40 and 0 at 180; small cells are 17 wide, with 0 at 153.
		this.scoreDigits = new Bitmap[10];
		this.bestDigits = new Bitmap[10];
		int i = 0;
		for (i = 0; i < 10; i++) {
			if (i == 0) {
				this.scoreDigits[i] = Bitmap.createBitmap(
						this.largeDigitsBitmap, 180, 0, 20, 28);
				this.bestDigits[i] = Bitmap.createBitmap(
						this.smallDigitsBitmap, 153, 0, 17, 22);

			} else {
				this.scoreDigits[i] = Bitmap.createBitmap(
						this.largeDigitsBitmap, (i - 1) * 20, 0, 20, 28);
				this.bestDigits[i] = Bitmap.createBitmap(this.smallDigitsBitmap,
						(i - 1) * 17, 0, 17, 22);
			}

		}

		this.splashFrames = new Bitmap[3];
		this.explosionFrames = new Bitmap[3];
		for (i = 0; i < 3; i++) {
			// Reaches the three splash frames by adding i to the id of splash1, so the code
			// expects the next two drawable ids to follow it in order.
			int drawableId = R.drawable.splash1 + i;
			temp = BitmapFactory.decodeResource(this.resources, drawableId);
			this.splashFrames[i] = Bitmap.createScaledBitmap(temp, 480, 320, true);
		}

		temp = BitmapFactory.decodeResource(this.resources,
				R.drawable.e_3);
		this.explosionFrames[0] = Bitmap.createScaledBitmap(temp, 480, 320,
				true);

		temp = BitmapFactory.decodeResource(this.resources,
				R.drawable.e_8);
		this.explosionFrames[1] = Bitmap.createScaledBitmap(temp, 480, 320,
				true);

		temp = BitmapFactory.decodeResource(this.resources,
				R.drawable.e_9);
		this.explosionFrames[2] = Bitmap.createScaledBitmap(temp, 480, 320,
				true);

	}

	// y is measured from the bottom of the screen
	private void drawSprite(Canvas canvas, Bitmap image, int x, int y,
			Paint paint, int width, int height, boolean keepAspect,
			float rotate) {
		// Callers give y as the sprite's top edge measured from the bottom; subtracting from
		// screenHeight turns it into the canvas top edge, so the background at scaleHeight(320)
		// lands at canvas y 0.
		y = this.screenHeight - y;

		// Saving and restoring around the transforms keeps each sprite's translate, scale and
		// rotate from leaking into the next draw.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.translate(x, y);

		if (keepAspect) {
			// keepAspect scales both axes by scaleX so the sprite keeps its aspect ratio;
			// otherwise each axis takes its own factor.
			canvas.scale(this.scaleX, this.scaleX);
		} else {
			canvas.scale(this.scaleX, this.scaleY);
		}
		// -1 means no rotation; otherwise the sprite turns about its centre in unscaled bitmap
		// units, since the scale is already applied to the canvas.
		if (rotate != -1) {
			canvas.rotate(rotate, width / 2, height / 2);
		}

		canvas.drawBitmap(image, this.identityMatrix, paint);
		canvas.restore();

	}

	/**
	 * Centres the sprite on its flight point (start.x, start.z), where start.z is height above the
	 * bottom; current.x serves as the spin angle.
	 */
	private static void drawChicken(GameView gameView, Projectile chicken,
			Canvas canvas, boolean faded) {

		if (!faded) {

			gameView.drawSprite(canvas, chicken.bitmap, (int) chicken.start.x
					- gameView.scaleWidth(chicken.width) / 2, (int) chicken.start.z
					+ gameView.scaleHeight(chicken.height) / 2, gameView.paint,
					chicken.width, chicken.height, true, chicken.current.x);

		} else {

			// While paused the sprite is drawn half transparent and without spin.
			Paint tempPaint = new Paint();
			tempPaint.setFilterBitmap(true);
			tempPaint.setAntiAlias(false);
			tempPaint.setAlpha(128);

			gameView.drawSprite(canvas, chicken.bitmap, (int) chicken.start.x
					- gameView.scaleWidth(chicken.width) / 2, (int) chicken.start.z
					+ gameView.scaleHeight(chicken.height) / 2, tempPaint,
					chicken.width, chicken.height, true, -1);

		}
	}

	private static boolean containsPoint(Rect rect, Point point) {
		return rect.contains(point.x, point.y);
	}

	/**
	 * Reports whether the swipe from p1 to p2 touches rect: first either end point, then one
	 * sample per pixel column from just past p1.x toward p2.x at the interpolated y. When both x
	 * values are equal, only the two end points are tested.
	 */
	private static boolean segmentHitsRect(Rect rect, Point p1, Point p2) {
		boolean isHit = false;
		Log.e("LMA", "1:" + p1.x + "_" + p1.y + "2:" + p2.x + "_" + p2.y);
		if (rect.contains(p1.x, p1.y)) {
			isHit = true;
		} else if (rect.contains(p2.x, p2.y)) {
			isHit = true;
		} else {
			// Starting one column past p1.x skips the column already tested as an end point, and
			// the loop direction follows the sign of p2.x - p1.x.
			int startX = 0;
			int endX = 0;
			if (p1.x < p2.x) {
				startX = p1.x + 1;
				endX = p2.x;
			} else {
				startX = p1.x - 1;
				endX = p2.x;
			}

			int y = 0;
			if (p1.x < p2.x) {
				for (int a = startX; a <= endX; a++) {
					y = interpolateY(a, p1, p2);
					if (rect.contains(a, y)) {
						isHit = true;
						break;
					}
				}
			} else {
				for (int a = startX; a >= endX; a--) {
					y = interpolateY(a, p1, p2);
					if (rect.contains(a, y)) {
						isHit = true;
						break;
					}
				}
			}

		}

		return isHit;
	}

	/**
	 * Converts a design width to pixels, truncating; with scaleX 1.5, 46 becomes 69.
	 */
	private int scaleWidth(int width) {
		return (int) (width * this.scaleX);
	}

	/**
	 * Starts a new round: score 0, three lives, empty sprite, splash and miss lists, fresh touch
	 * points and counters, best scores reloaded. Called from the constructor, after the game-over
	 * banner, and by the restart button.
	 */
	private void resetGame() {
		this.score = 0;
		this.lives = 3;
		this.touching = false;
		this.paused = false;

		if (this.splashes == null)
			this.splashes = new ArrayList<Spawn>();
		else
			this.splashes.removeAll(splashes);

		if (this.misses == null)
			this.misses = new ArrayList<Waypoint>();
		else
			this.misses.removeAll(this.misses);

		if (this.chickens == null)
			this.chickens = new ArrayList<Projectile>();

		else
			this.chickens.clear();

		// bestScores is allocated only once and then refilled by loadBestScores.
		if (this.bestScores == null)
			this.bestScores = new int[3];

		this.state = 2;// playing state

		this.currentTouch = new Point();
		this.previousTouch = new Point();
		this.touchCount = 0;
		this.spawnCounter = 0;
		this.gameOverTicks = 0;

		this.loadBestScores();
	}

	/**
	 * Draws the current level's best score at design (63,55), measured from the top of the screen.
	 */
	private void drawBestScore(Canvas canvas) {
		String str = String.valueOf(this.bestScores[this.level]);
		byte[] digits = str.getBytes();

		int x = this.scaleWidth(63);
		int y = this.scaleHeight(55);

		int width = this.scaleWidth(17);
		int height = scaleHeight(22);

		for (byte i = 0; i < digits.length; i++) {
			// Subtracting '0' from each decimal character gives the digit index; 305 becomes 3, 0,
			// 5, drawn at x, x + width and x + 2 * width.
			byte digit = (byte) (digits[i] - '0');
			canvas.drawBitmap(this.bestDigits[digit], null, new Rect(x + width
					* i, y, x + width * (i + 1), y + height), null);
		}

	}

	private int scaleHeight(int height) {
		return (int) (height * this.scaleY);
	}

	/**
	 * Advances and draws every queued splash once per frame and removes those that reach frame 20.
	 */
	private void drawSplashes(Canvas canvas) {
		// Walking backwards lets remove(a) drop an entry without skipping the next one.
		for (int a = this.splashes.size() - 1; a >= 0; a--) {
			Spawn sp = this.splashes.get(a);
			// An angle of -1000 marks the explosion splash; every other splash stores the slice
			// angle.
			if (sp.angle == -1000.0) {
				int width = this.scaleWidth(480);
				int height = this.scaleHeight(320);

				// frame / 7 picks the picture, so frames 0 to 6, 7 to 13 and 14 to 19 show
				// pictures 0, 1 and 2.
				this.drawSprite(canvas, this.explosionFrames[sp.frame / 7],
						this.screenWidth / 2 - width / 2, this.screenHeight
								/ 2 + height / 2, this.paint, 480, 320, false,
						-1);

				sp.frame++;

				// When the explosion ends, the round switches to the game-over state and the loop
				// stops, leaving any other splashes undrawn this frame.
				if (sp.frame == 20) {
					this.splashes.remove(a);

					this.state = 0;// 0 is the game-over animation state

					this.gameOverBitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(this.resources,
									R.drawable.gameover), 419, 76, true);
					// Centres the 419-pixel banner horizontally in the scaled screen.
					this.gameOverX = this.screenWidth / 2
							- this.scaleWidth(419) / 2;

					this.gameOverFrame = 0;
					break;
				}
			} else {
				int height = this.scaleHeight(this.splashFrames[sp.frame / 7]
						.getHeight());
				int width = this.scaleWidth(this.splashFrames[sp.frame / 7]
						.getWidth());

				int x = (sp.position.x - width / 2);
				// Subtracting scaleHeight(frame) lowers the splash by one design pixel per frame.
				int y = sp.position.y + height / 2 - this.scaleHeight(sp.frame);
				this.drawSprite(canvas, this.splashFrames[sp.frame / 7], x, y,
						this.paint, 480, 320, false, -1);

				sp.frame++;

				// frame was already incremented, so the slice streak appears on the first seven
				// draws, turned to the swipe angle.
				if (sp.frame < 8) {
					int sliceX = sp.position.x - this.sliceWidth / 2;
					int sliceY = sp.position.y + this.sliceHeight / 2;

					this.drawSprite(canvas, this.sliceBitmap, sliceX, sliceY
							- this.scaleHeight(20), this.paint, 260, 51, false,
							(float) sp.angle);
				}

			}

			// points holds the points won (0, 1 or 3). A non-zero value shows "+N" for 15 frames,
			// moving it sideways in steps of 2 and 4 frames within each 6-frame cycle.
			if (sp.points > 0 && sp.frame < 15) {
				int numWidth = this.scaleWidth(20);

				// For frame % 6 of 0 or 1 the "+N" sits at its base position; for 2 to 5 it is
				// shifted 10 design pixels right.
				if (sp.frame % 6 < 2) {
					this.drawSprite(canvas, this.plusBitmap,
							sp.position.x - this.plusWidth / 2, sp.position.y
									+ this.plusHeight / 2
									- this.scaleHeight(5), this.paint, 24, 28,
							false, -1);
					this.drawSprite(canvas, this.scoreDigits[sp.points],
							sp.position.x - numWidth / 2
									+ this.scaleWidth(20), sp.position.y
									+ this.plusHeight / 2
									- this.scaleHeight(5), this.paint, 20, 28,
							false, -1);

				} else {
					this.drawSprite(canvas, this.plusBitmap,
							sp.position.x - this.plusWidth / 2
									+ this.scaleWidth(10), sp.position.y
									+ this.plusHeight / 2
									- this.scaleHeight(5), this.paint, 24, 28,
							false, -1);
					this.drawSprite(canvas, this.scoreDigits[sp.points],
							sp.position.x - numWidth / 2
									+ this.scaleWidth(30), sp.position.y
									+ this.plusHeight / 2
									- this.scaleHeight(5), this.paint, 20, 28,
							false, -1);

				}

			}

			// Non-explosion splashes also last 20 frames; the explosion was removed above before
			// reaching here.
			if (sp.frame == 20) {
				this.splashes.remove(a);
			}
		}

	}

	/**
	 * Fills all three levels from the "score" preferences, with 0 for any missing key; always
	 * returns true.
	 */
	private boolean loadBestScores() {
		this.bestScores[0] = 0;
		this.bestScores[1] = 0;
		this.bestScores[2] = 0;

		SharedPreferences settings = this.context.getSharedPreferences("score",
				Context.MODE_PRIVATE);
		this.bestScores[0] = settings.getInt("easy_level", 0);
		this.bestScores[1] = settings.getInt("middle_level", 0);
		this.bestScores[2] = settings.getInt("hard_level", 0);

		return true;

	}

	/**
	 * Frees the three players; after this playSound must not be called.
	 */
	final void releaseSounds() {
		this.windSound.release();
		this.confuseSound.release();
		this.fallSound.release();
	}

	/**
	 * 0 plays the slice sound, 1 the sound for slicing type 12, 2 the sound for a sprite falling
	 * off the bottom; other values do nothing.
	 */
	private void playSound(int type) {
		switch (type) {
		case 0:
			this.windSound.start();
			break;
		case 1:
			this.confuseSound.start();
			break;
		case 2:
			this.fallSound.start();
			break;

		}

	}

	/**
	 * Per frame, moves each flying sprite, handles it leaving the screen or being hit by the
	 * current swipe segment, then spawns a new sprite on schedule.
	 */
	private void updateChickens(Canvas canvas) {
		// Nothing moves or spawns during the game-over banner.
		if (this.state != 0) {

			// Backward iteration keeps indexes valid while sprites are removed and new pieces
			// appended.
			for (int i = this.chickens.size() - 1; i >= 0; i--) {
				Projectile chicken = this.chickens.get(i);
				boolean faded = this.paused;

				if (chicken.bitmap == null) {
					continue;
				}

				if (!this.paused) {
					chicken.current.x += 2.25f;
					chicken.current.y += 2.25f;

					// move
					float t = ((float) (chicken.time)) / 50;
					chicken.start.x = (float) (chicken.speed
							* Math.cos((chicken.angle * 3.141592f) / 180)
							* t + chicken.startX);
					chicken.start.z = (float) (chicken.speed
							* Math.sin((chicken.angle * 3.141592f) / 180)
							* t - 4.9f * t * t - 3);
					chicken.start.y = 0;

					drawChicken(chicken.owner, chicken, canvas, faded);
					chicken.time += 10;

				} else {
					drawChicken(chicken.owner, chicken, canvas, faded);

				}

				// A sprite counts as gone once its centre is more than 5 design pixels below the
				// bottom edge.
				if (chicken.start.z < this.scaleHeight(-5)) {

					// Only unsplit sprites other than type 12 cost a life; pieces from a slice and
					// the type-12 sprite fall away freely.
					if (chicken.type != 12 && chicken.landed == false) {
						this.playSound(2);
						Point point = new Point();
						point.x = (int) (chicken.start.x);
						// The marker's top edge sits missHeight above the bottom, so it rests on
						// the bottom edge, and its x is clamped so it stays on screen.
						point.y = missHeight;

						if (point.x > screenWidth - missWidth) {
							point.x = screenWidth - missWidth;
						} else if (point.x < 0) {
							point.x = 0;
						}

						Waypoint miss = new Waypoint(this);
						miss.position = point;
						miss.frame = 0;

						this.misses.add(miss);

						this.lives--;
						// Lives start at 3, so the fourth miss ends the round.
						if (this.lives < 0) {

							this.gameOverBitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(this.resources,
											R.drawable.gameover), 419, 76, true);
							this.gameOverX = this.screenWidth / 2
									- this.scaleWidth(419) / 2;

							this.state = 0;
							this.gameOverFrame = 0;
						}

					}

					// The sprite's bitmap is recycled on removal, so it must not be drawn again.
					chicken.bitmap.recycle();
					this.chickens.remove(i);

				} else if (this.touching && !this.paused) {

					// Hit box is a square with the larger scaled dimension as side, centred on the
					// sprite and converted to top-origin coordinates: with screenHeight 320, z 100
					// and side 40 it spans y 200 to 240.
					int x = (int) chicken.start.x;
					int y = (int) chicken.start.z;
					float width = this.scaleWidth(chicken.bitmap.getWidth());
					float height = this.scaleHeight(chicken.bitmap.getHeight());
					int side = width > height ? (int) width : (int) height;

					Rect rect = new Rect();
					rect.left = x - side / 2;
					y = screenHeight - (y + side / 2);// chicken flying
															// position
					rect.top = y;

					rect.right = x + side / 2;
					rect.bottom = rect.top + side;

					// A (0,0) previous point means the swipe just ended, so no segment is tested.
					if (previousTouch.x != 0
							&& previousTouch.y != 0
							&& segmentHitsRect(rect, this.previousTouch,
									this.currentTouch)) {

						// The splash appears at the midpoint of the swipe segment, turned back to
						// bottom-origin y for drawSprite.
						Point point = new Point();
						point.x = (this.previousTouch.x + this.currentTouch.x) / 2;
						point.y = (this.previousTouch.y + this.currentTouch.y) / 2;

						point.y = this.screenHeight - point.y;
						// Slicing type 12 ends the round: the chicken is removed and a splash with
						// angle -1000 is queued, which drawSplashes plays as the explosion.
						if (chicken.type == 12) {

							chicken.bitmap.recycle();
							this.chickens.remove(i);

							Spawn spawn = new Spawn(this);
							spawn.reset(point, -1000.0, 0);
							this.splashes.add(spawn);

							this.playSound(1);

						} else {

							int nextType = chicken.nextType;
							// nextType -1 marks a sprite that cannot be split; the hit is then
							// ignored apart from advancing the swipe point below.
							if (nextType != -1) {
								chicken.bitmap.recycle();
								this.chickens.remove(i);
								this.playSound(0);
								double fromX = this.previousTouch.x;
								double fromY = this.previousTouch.y;
								double dx = this.currentTouch.x - fromX;
								// Angle of the swipe in degrees; going left subtracts 180 so the
								// streak follows the swipe direction, e.g. (100,100) to (50,150)
								// gives atan(-1) = -45, then -225.
								double slope = (this.currentTouch.y - fromY) / dx;
								double atan = Math.atan(slope);
								double sliceAngle = ((atan) * 180 / 3.141592025756836);
								if (this.currentTouch.x < this.previousTouch.x) {
									sliceAngle -= 180.0;
								}
								// Only pieces from an earlier slice score extra: 3 for next types
								// 3, 7 and 11, else 1, on top of the 1 point every split adds.
								int points = 0;
								if (chicken.landed) {

									if (nextType == 3 || nextType == 7
											|| nextType == 11) {
										points = 3;
									} else {
										points = 1;
									}
									this.score += points;

								}
								Spawn spawn = new Spawn(this);
								spawn.reset(point, sliceAngle, points);
								this.splashes.add(spawn);

								(this.score)++;

								// Speed change of 0.3, 0.4 or 0.5 applied with opposite signs to
								// the two pieces so they drift apart.
								float speed = 0.3f + randomInt(3) / 10f;

								// left branch
								Projectile leftChicken = new Projectile(this);
								leftChicken.launch(nextType);
								leftChicken.speed = chicken.speed
										+ (chicken.angle < 90.0f ? -speed
												: speed);
								// The pieces launch at 84 to 89 and 90 to 95 degrees, taking over
								// the parent's x as startX and its time.
								leftChicken.angle = randomInt(6) + 84;
								leftChicken.startX = chicken.start.x;
								leftChicken.time = chicken.time;
								leftChicken.current.x = ((chicken.current.x) + 60);
								leftChicken.current.y = ((chicken.current.y) + 180);
								leftChicken.current.z = ((chicken.current.z) + 90);
								// Marking pieces landed keeps them from costing a life when they
								// fall.
								leftChicken.landed = true;
								this.chickens.add(leftChicken);

								// right branch
								Projectile rightChicken = new Projectile(this);
								rightChicken.launch(nextType);
								rightChicken.speed = chicken.speed
										+ ((chicken.angle < 90.0f) ? speed
												: -speed);
								rightChicken.angle = randomInt(6) + 90;
								rightChicken.startX = chicken.start.x;
								rightChicken.time = chicken.time;
								rightChicken.current.x = chicken.current.x;
								rightChicken.current.y = chicken.current.y;
								rightChicken.landed = true;
								this.chickens.add(rightChicken);

							}

						}

						// Moving the previous point to the current one uses up this segment, and
						// break limits the hits to one sprite per frame.
						this.previousTouch.x = this.currentTouch.x;
						this.previousTouch.y = this.currentTouch.y;

						break;
					}

				}

			}
			if (!this.paused) {
				// Spawns every 40, 30 or 20 frames for levels 0, 1 and 2.
				if (this.spawnCounter == 40 - this.level * 10) {

					// Maps a roll of 0 to 9 onto types: 0 to 2 stay, 3 to 5 become 4 to 6, 6 to 8
					// become 8 to 10, and 9 becomes type 12, so one roll in ten spawns type 12.
					int type = randomInt(10);
					if (type == 9) {
						type = 12;
					} else if (type >= 6) {
						type = 2 + type;
					} else if (type >= 3) {
						type = 1 + type;
					}

					Projectile projectile = new Projectile(this);
					projectile.launch(type);
					this.chickens.add(projectile);

					this.spawnCounter = 0;
				}

				this.spawnCounter++;

			}

		}

	}

	/**
	 * Raises the current level's best when the score beats it, then writes all three levels back.
	 */
	private boolean saveBestScore() {
		if (this.bestScores[this.level] < this.score) {
			this.bestScores[this.level] = this.score;
		}

		SharedPreferences settings = this.context.getSharedPreferences("score",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("easy_level", this.bestScores[0]);
		editor.putInt("middle_level", this.bestScores[1]);
		editor.putInt("hard_level", this.bestScores[2]);
		// commit writes the preferences before returning.
		editor.commit();

		return true;
	}

	private ArrayList<Spawn> splashes;
	private ArrayList<Waypoint> misses;
	Resources resources;

	/**
	 * Returns a value from 0 to max - 1 by rounding a random number below 10000 and taking the
	 * remainder; max must be positive.
	 */
	static int randomInt(int max) {

		double d = Math.random() * 10000;
		int result = (int) Math.round(d) % max;

		return result;
	}

	/**
	 * onDraw picks one of these seven colours at random each frame, so the trail flickers.
	 */
	private static int[] trailColors = new int[] {
			Color.argb(255, 00, 222, 255), Color.argb(255, 255, 252, 00),
			Color.argb(255, 252, 0, 255), Color.argb(255, 255, 0, 00),
			Color.argb(255, 164, 255, 119), Color.argb(255, 147, 233, 255),
			Color.argb(200, 255, 255, 255) };

	/**
	 * Draw order matters: HUD and splashes first, game-over banner next, moving sprites last so
	 * they appear on top.
	 */
	public final void onDraw(Canvas canvas) {
		// State 1 draws nothing and skips updateChickens, so the game stands still.
		if (this.state == 1)
			return;

		this.drawSprite(canvas, this.backgroundBitmap, 0,
				this.scaleHeight(320), this.paint, 480, 320, false, -1);

		// Score digits are drawn at design (140,10) from the top, using the same
		// character-to-digit method as drawBestScore.
		String str = String.valueOf(this.score);
		byte[] digits = str.getBytes();

		int x = this.scaleWidth(140);
		int y = this.scaleHeight(10);

		int width = this.scaleWidth(20);
		int height = this.scaleHeight(28);

		for (byte i = 0; i < digits.length; i++) {
			byte digit = (byte) (digits[i] - '0');
			canvas.drawBitmap(this.scoreDigits[digit], null, new Rect(x + width
					* i, y, x + width * (i + 1), y + height), null);
		}

		this.drawBestScore(canvas);

		// The pause-menu bitmaps are recycled on running frames because the paused branch decodes
		// them anew every frame.
		if (!this.paused) {
			if (this.playButtonBitmap != null)
				this.playButtonBitmap.recycle();

			if (this.menuButtonBitmap != null)
				this.menuButtonBitmap.recycle();

			if (this.restartButtonBitmap != null)
				this.restartButtonBitmap.recycle();

			// pause button
			this.drawSprite(canvas, this.pauseButtonBitmap,
					this.scaleWidth(5), this.scaleHeight(55), this.paint, 46,
					46, true, -1);

			// lives index
			for (int i = 0; i < this.lives; i++) {
				// One knife per remaining life, placed 30 design pixels apart leftward from x 440.
				this.drawSprite(canvas, this.knifeBitmap,
						this.scaleWidth(440 - i * 30), this.scaleHeight(320),
						this.paint, 43, 53, false, -1);
			}

			// draw splashes
			this.drawSplashes(canvas);

			// Rounding a value up to 100 and taking the remainder by 7 gives an index 0 to 6.
			int trailColor = (int) Math.round(Math.random() * 100.0) % 7;
			this.trailPaint.setColor(trailColors[trailColor]);
			canvas.drawPath(this.trailPath, this.trailPaint);

			int a = this.misses.size() - 1;

			for (; a >= 0; a--) {
				Waypoint waypoint = this.misses.get(a);
				// The miss marker shakes by switching between two offsets every three frames and
				// is removed after frame 20.
				if (waypoint.frame % 6 < 3) {

					this.drawSprite(canvas, this.failBitmap,
							waypoint.position.x - this.missWidth / 2
									- this.scaleWidth(3),
							waypoint.position.y, this.paint, 40, 40, true, -1);
				} else {
					this.drawSprite(canvas, this.failBitmap,
							waypoint.position.x - this.missWidth / 2
									+ this.scaleWidth(5),
							waypoint.position.y, this.paint, 40, 40, true, -1);
				}

				waypoint.frame++;
				if (waypoint.frame > 20) {
					this.misses.remove(a);
				}

			}

		} else {
			// The button sizes stored below are what onTouchEvent uses for its hit boxes, so a
			// paused frame must be drawn before the menu buttons respond.
			this.playButtonBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(this.resources,
							R.drawable.btnplay), 100, 98, true);
			this.restartButtonBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(this.resources,
							R.drawable.btnrestart), 100, 98, true);
			this.menuButtonBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(this.resources,
							R.drawable.btnmenu), 46, 46, true);

			// set every buttons' width and height
			this.playButtonWidth = this.scaleWidth(100);
			this.playButtonHeight = this.scaleHeight(98);
			this.menuButtonWidth = this.scaleWidth(46);
			this.menuButtonHeight = this.scaleHeight(46);
			this.restartButtonWidth = this.scaleWidth(100);
			this.restartButtonHeight = this.scaleHeight(98);

			Paint tempPaint = new Paint();
			tempPaint.setFilterBitmap(true);
			tempPaint.setAntiAlias(false);
			tempPaint.setAlpha(128);

			this.drawSprite(canvas, this.playButtonBitmap,
					this.scaleWidth(130), this.scaleHeight(190), tempPaint,
					100, 98, true, -1);
			this.drawSprite(canvas, this.restartButtonBitmap,
					this.scaleWidth(250), this.scaleHeight(190), tempPaint,
					100, 98, true, -1);
			this.drawSprite(canvas, this.menuButtonBitmap,
					this.scaleWidth(421), this.scaleHeight(55), tempPaint, 46,
					46, true, -1);

		}

		// gameover animation
		if (this.state == 0) {
			// height here is half the banner's scaled height.
			height = this.scaleHeight(76) / 2;

			// The banner rises from the bottom three design pixels per frame until twice the frame
			// passes the centre line; at scale 1 that is 62 frames with a limit of 160 - 38 = 122.
			if (this.scaleHeight(this.gameOverFrame * 2) <= this.screenHeight
					/ 2 - height) {

				this.drawSprite(canvas, this.gameOverBitmap,
						this.gameOverX, this.scaleHeight(this.gameOverFrame * 3),
						this.paint, 419, 76, false, -1);

				this.gameOverFrame++;

			} else {
				// After rising, the banner is held with its top at screenHeight/2 - height, i.e.
				// centred vertically.
				this.drawSprite(canvas, this.gameOverBitmap, this.gameOverX,
						this.screenHeight - (this.screenHeight / 2 - height), this.paint, 419,
						76, false, -1);

				this.gameOverTicks++;

				// After five held frames the best score is saved and a new round starts.
				if (this.gameOverTicks >= 5) {
					this.gameOverFrame = 0;

					if (this.gameOverBitmap != null)
						this.gameOverBitmap.recycle();

					this.saveBestScore();
					this.resetGame();

				}

			}

		}

		// Runs after every branch above, including the game-over frames, where it returns without
		// moving anything.
		this.updateChickens(canvas);

	}

	/**
	 * Returns true only when the menu button is pressed; the do/while block handles down and up,
	 * and move events fall through to the trail and swipe update below.
	 */
	public final boolean onTouchEvent(MotionEvent motionEvent) {

		boolean handled = false;
		Point point = new Point();
		point.x = (int) (motionEvent.getX());
		point.y = (int) (motionEvent.getY());
		int eventAction = motionEvent.getAction();
		do {
			// The do/while(false) lets break jump to the move handling below.
			if (eventAction == MotionEvent.ACTION_DOWN) {
				// A new touch restarts the trail and puts both swipe points on the touch, so the
				// first hit test is only a point check.
				this.trailPath.reset();
				this.trailPath.moveTo(point.x, point.y);

				this.lastX = point.x;
				this.lastY = point.y;
				this.touching = true;
				++(this.touchCount);
				this.currentTouch.x = point.x;
				this.currentTouch.y = point.y;
				this.previousTouch.x = point.x;
				this.previousTouch.y = point.y;
				// While running, a touch on the pause button pauses the game except during the
				// game-over banner; its rect is the drawn pause sprite turned to top-origin
				// coordinates.
				if (!this.paused) {
					int width = this.scaleWidth(46);
					int height = this.scaleHeight(46);
					int x = this.scaleWidth(5);
					int y = this.screenHeight - this.scaleHeight(55);
					Rect rect = new Rect(x, y, x + width, y + height);
					if (containsPoint(rect, point)) {
						if (this.state != 0) {
							this.paused = true;
						}
					}
					// break skips the menu buttons; since this is not a move event the method then
					// returns false.
					break;
				}

				// The menu hit boxes use the same design positions as the paused drawing in
				// onDraw, flipped to top-origin y.
				int x = this.scaleWidth(130);
				int height = this.scaleHeight(190);
				int y = this.screenHeight - height;
				Rect playButtonRect = new Rect(x, y, x
						+ this.playButtonWidth, y + this.playButtonHeight);

				int x1 = this.scaleWidth(250);
				height = this.scaleHeight(190);
				int y1 = this.screenHeight - height;
				Rect restartButtonRect = new Rect(x1, y1, x1 + this.restartButtonWidth,
						y1 + this.restartButtonHeight);

				x1 = this.scaleWidth(421);
				height = this.scaleHeight(55);
				y1 = this.screenHeight - height;
				Rect menuButtonRect = new Rect(x1, y1, x1 + this.menuButtonWidth,
						y1 + this.menuButtonHeight);

				if (containsPoint(playButtonRect, point)) {
					this.paused = false;

				} else if (containsPoint(restartButtonRect, point)) {
					// Restart stores the best score before resetGame clears the score.
					this.saveBestScore();
					this.resetGame();

					this.paused = false;
				} else if (containsPoint(menuButtonRect, point)) {
					// Menu clears the round like resetGame but leaves state at 1, so onDraw stops
					// drawing until state changes.
					this.state = 1;

					this.paused = true;

					this.score = 0;
					this.lives = 3;
					this.touching = false;
					this.paused = false;

					if (this.splashes == null)
						this.splashes = new ArrayList<Spawn>();
					else
						this.splashes.removeAll(this.splashes);

					if (this.misses == null)
						this.misses = new ArrayList<Waypoint>();
					else
						this.misses.removeAll(this.misses);

					if (this.chickens == null)
						this.chickens = new ArrayList<Projectile>();

					else
						this.chickens.clear();

					if (this.bestScores == null)
						this.bestScores = new int[3];

					this.currentTouch = new Point();
					this.previousTouch = new Point();
					this.touchCount = 0;
					this.spawnCounter = 0;
					this.gameOverTicks = 0;

					this.loadBestScores();

					this.state = 1;

					handled = true;
				}

				break;
			}

			if (eventAction == MotionEvent.ACTION_UP) {
				this.touching = false;
				this.trailPath.reset();

				this.touchCount = 0;
				// Zeroing both points is the signal updateChickens uses for no active swipe.
				this.currentTouch.x = 0;
				this.currentTouch.y = 0;
				this.previousTouch.x = 0;
				this.previousTouch.y = 0;
			}

		} while (false);
		if (!handled) {
			// Only move events while not idle go on to update the trail and swipe.
			if (this.state == 1 || eventAction != MotionEvent.ACTION_MOVE) {
				return handled;
			}

			point.x = (int) (motionEvent.getX());
			point.y = (int) (motionEvent.getY());

			float sx = Math.abs(point.x - this.lastX);
			float sy = Math.abs(point.y - this.lastY);

			// Moves under 4 pixels on both axes do not extend the trail, but still update the
			// swipe points below.
			if ((sx < 4 && sy < 4)) {

			} else {
				// After six segments the trail restarts at the current point, so only a short tail
				// is drawn.
				if (moveCount > 5) {
					this.trailPath.reset();
					this.trailPath.moveTo(point.x, point.y);
					moveCount = 0;
				} else {
					this.trailPath.lineTo(point.x, point.y);
					moveCount++;
				}

				this.lastX = point.x;
				this.lastY = point.y;
			}

			this.touching = true;
			++(this.touchCount);

			// Shifts the swipe so updateChickens tests the segment from the last move to this one.
			previousTouch.x = currentTouch.x;
			previousTouch.y = currentTouch.y;

			currentTouch.x = point.x;
			currentTouch.y = point.y;

			point.y = screenHeight - point.y;

		}
		// false for every event except the menu button press.
		return handled;
	}

}

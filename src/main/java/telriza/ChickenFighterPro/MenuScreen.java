package telriza.ChickenFighterPro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Difficulty menu. The layout is built in 480x320 design units, then scaled once to screen pixels.
 */
public final class MenuScreen
{
	final DrawActivity activity;
	private Paint paint;
	private Bitmap[] frames;
	private Bitmap menuBackground;
	private Bitmap easyPressed, easyNormal; // The text
	private Bitmap middlePressed, middleNormal;
	private Bitmap hardPressed, hardNormal;
	private Rect easyButton, middleButton, hardButton; // The button rectangle
	private Point easyFramePos, middleFramePos, hardFramePos; // The position where the running frame is displayed
	private int buttonWidth, buttonHeight; // Width and height of the button
	private int frameIndex; // The index of the frame currently being displayed
	private float scaleX, scaleY;
	private Resources resources;
	private Rect drawRect;
	public int selectedIndex;
	public int buttonState;
	private int anchor;
	private int frameWidth;
	private int frameHeight;

	public MenuScreen(DrawActivity activity, Resources resources, float scaleX, float scaleY)
	{
		this.activity = activity;
		this.paint = null;
		// Five running frames are cycled behind each button.
		this.frames = new Bitmap[5]; // An array that consists the running frames
		this.anchor = 0;
		this.drawRect = new Rect();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.selectedIndex = -1;
		this.resources = resources;
		this.buttonState = 1;

		this.menuBackground = BitmapFactory.decodeResource(this.resources, R.drawable.menu); // Setting the main menu background

		// Loading resources
		this.easyNormal = BitmapFactory.decodeResource(this.resources, R.drawable.easy_no);
		this.middleNormal = BitmapFactory.decodeResource(this.resources, R.drawable.middle_no);
		this.hardNormal = BitmapFactory.decodeResource(this.resources, R.drawable.hard_no);
		this.easyPressed = BitmapFactory.decodeResource(this.resources, R.drawable.easy_pr);
		this.middlePressed = BitmapFactory.decodeResource(this.resources, R.drawable.middle_pr);
		this.hardPressed = BitmapFactory.decodeResource(this.resources, R.drawable.hard_pr);
		this.frames[0] = BitmapFactory.decodeResource(this.resources, R.drawable.e1);
		this.frames[1] = BitmapFactory.decodeResource(this.resources, R.drawable.e2);
		this.frames[2] = BitmapFactory.decodeResource(this.resources, R.drawable.e3);
		this.frames[3] = BitmapFactory.decodeResource(this.resources, R.drawable.e4);
		this.frames[4] = BitmapFactory.decodeResource(this.resources, R.drawable.e5);

		// Setting buttons dimensions and positions
		this.buttonWidth = 78;
		this.buttonHeight = 45;

		this.easyButton = new Rect();
		this.easyButton.left = 29;
		this.easyButton.top = 256;
		// The three buttons share top 256 and height 45; the middle one is 92 wide, as it is drawn.
		this.easyButton.right = this.easyButton.left + buttonWidth;
		this.easyButton.bottom = this.easyButton.top + buttonHeight;

		this.middleButton = new Rect();
		this.middleButton.left = 198;
		this.middleButton.top = 256;
		this.middleButton.right = this.middleButton.left + 92;
		this.middleButton.bottom = this.middleButton.top + buttonHeight;

		this.hardButton = new Rect();
		this.hardButton.left = 372;
		this.hardButton.top = 256;
		this.hardButton.right = this.hardButton.left + buttonWidth;
		this.hardButton.bottom = this.hardButton.top + buttonHeight;

		// The size of the fighter frame bitmap
		this.frameWidth = 276;
		this.frameHeight = 215;

		// Setting the frame position
		this.easyFramePos = new Point();
		// Centres the 276-wide frame over the button, then shifts it right by 10. Easy gives 29 +
		// 39 - 138 + 10 = -60, so the frame starts partly off-screen; middle gives 109 and hard
		// gives 283.
		this.easyFramePos.x = easyButton.left + buttonWidth / 2 - frameWidth / 2 + 10; // 10 is the adjuster
		// Integer halves are 22 and 107, so the y value is 256 + 22 - 107 = 171 for all three
		// buttons.
		this.easyFramePos.y = easyButton.top + buttonHeight / 2 - frameHeight / 2;
		this.middleFramePos = new Point();
		this.middleFramePos.x = middleButton.left + buttonWidth / 2 - frameWidth / 2 + 10; // 10 is the adjuster
		this.middleFramePos.y = middleButton.top + buttonHeight / 2 - frameHeight / 2;
		this.hardFramePos = new Point();
		this.hardFramePos.x = hardButton.left + buttonWidth / 2 - frameWidth / 2 + 10; // 10 is the adjuster
		this.hardFramePos.y = hardButton.top + buttonHeight / 2 - frameHeight / 2;

		this.paint = new Paint();
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
		this.frameIndex = 0; // The current displayed frame index is set to 0

		// Scaling must come after all layout math, because the positions above depend on unscaled
		// sizes.
		easyButton.left = scaleX(easyButton.left);
		easyButton.top = scaleY(easyButton.top);
		easyButton.right = scaleX(easyButton.right);
		easyButton.bottom = scaleY(easyButton.bottom);
		middleButton.left = scaleX(middleButton.left);
		middleButton.top = scaleY(middleButton.top);
		middleButton.right = scaleX(middleButton.right);
		middleButton.bottom = scaleY(middleButton.bottom);
		hardButton.left = scaleX(hardButton.left);
		hardButton.top = scaleY(hardButton.top);
		hardButton.right = scaleX(hardButton.right);
		hardButton.bottom = scaleY(hardButton.bottom);

		easyFramePos.x = scaleX(easyFramePos.x);
		easyFramePos.y = scaleY(easyFramePos.y);
		middleFramePos.x = scaleX(middleFramePos.x);
		middleFramePos.y = scaleY(middleFramePos.y);
		hardFramePos.x = scaleX(hardFramePos.x);
		hardFramePos.y = scaleY(hardFramePos.y);

		frameWidth = scaleX(frameWidth);
		frameHeight = scaleY(frameHeight);
		buttonWidth = scaleX(buttonWidth);
		buttonHeight = scaleY(buttonHeight);
	}

	private int scaleX(int value)
	{
		// The int cast truncates, so scaled edges can be up to one pixel short.
		return (int)(value * scaleX);
	}

	/**
	 * x and y must already be in screen pixels; w and h are in design units and get scaled here.
	 */
	private void drawScaled(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h)
	{
		drawRect.left = x;
		drawRect.top = y;
		drawRect.right = x + scaleX(w);
		drawRect.bottom = y + scaleY(h);
		canvas.drawBitmap(bitmap, null, drawRect, paint);
	}

	private int scaleY(int value)
	{
		return (int)(value * scaleY);
	}

	/**
	 * Called on ACTION_DOWN. It always resets buttonState to 1; the first button whose rectangle
	 * holds the point wins, and -1 means no button.
	 */
	public final void select(int x, int y)
	{
		buttonState = 1;
		if(easyButton.contains(x, y))
		{
			selectedIndex = 0;
		}
		else if(middleButton.contains(x, y))
		{
			selectedIndex = 1;
		}
		else if(hardButton.contains(x, y))
		{
			selectedIndex = 2;
		}
		else
		{
			selectedIndex = -1;
		}
	}

	// The rendering method
	public final void draw(Canvas canvas)
	{
		// Positions are already scaled, and the sizes passed are design sizes, as drawScaled
		// expects.
		drawScaled(canvas, this.menuBackground, 0, 0, 480, 320); // Drawing the menu background

		// Rendering the running frame
		int fIndex = frameIndex % this.frames.length; // Calculating the index of the frame to be displayed according to the frames number
		this.anchor = scaleX(anchor);

		// Drawing the running frame in all the button
		drawScaled(canvas, this.frames[fIndex], easyFramePos.x, easyFramePos.y, 276, 215); // The easy button
		drawScaled(canvas, this.frames[fIndex], middleFramePos.x, middleFramePos.y, 276, 215); // The middle button
		drawScaled(canvas , this.frames[fIndex], hardFramePos.x, hardFramePos.y, 276, 215); // The hard button

		frameIndex++; // Updating the frame index

		// Wraps the counter so it stays between 0 and 56.
		if(frameIndex == 57)
		{
			frameIndex = 0;
		}

		// Drawing the easy button according to its state
		if(selectedIndex == 0) // Pressed state
		{
			drawScaled(canvas, this.easyPressed, easyButton.left, easyButton.top, 78, 45);
		}
		else
		// Released state
		{
			drawScaled(canvas, this.easyNormal, easyButton.left, easyButton.top, 78, 45);
		}

		// Drawing the middle button according to its state
		if(selectedIndex == 1) // Pressed state
		{
			drawScaled(canvas, this.middlePressed, middleButton.left, middleButton.top, 92, 45);
		}
		else
		// Released state
		{
			drawScaled(canvas, this.middleNormal, middleButton.left, middleButton.top, 92, 45);
		}

		// Drawing the hard button according to its state
		if(selectedIndex == 2) // Pressed state
		{
			drawScaled(canvas, this.hardPressed, hardButton.left, hardButton.top, 77, 45);
		}
		else
		// Released state
		{
			drawScaled(canvas, this.hardNormal, hardButton.left, hardButton.top, 77, 45);
		}
	}
}

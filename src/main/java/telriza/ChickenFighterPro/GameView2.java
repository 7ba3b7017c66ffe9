/*
 * Custom view that switches between the menu (state 1) and gameplay (state 2) and draws whichever
 * is active. A touch on the menu picks a level through MenuScreen. Easy, or any level once
 * registered, moves to state 2. Any other level without registration resets resumeCount and
 * reopens the registration activity. Each menu touch copies the chosen state and level into the
 * GameView. When gameplay.onTouchEvent returns true, the view goes back to the menu and swallows
 * the next up event.
 */
package telriza.ChickenFighterPro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public final class GameView2 extends View implements View.OnTouchListener
{
	private DrawActivity activity;
	private GameView gameplay;
	private MenuScreen menu;
	private boolean ignoreNextUp;
	private int state;
	private int selectedButton;

	public GameView2(DrawActivity activity, Context context, float scaleX, float scaleY)
	{
		super(context);
		this.activity = activity;
		menu = null;
		gameplay = null;
		ignoreNextUp = false;
		state = 1;
		selectedButton = -1;

		menu = new MenuScreen(activity, context.getResources(), scaleX, scaleY);
		gameplay = new GameView(context, scaleX, scaleY, selectedButton);
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		if(state == 1)
		{
			menu.draw(canvas);
		}
		else if(state == 2)
		{
			gameplay.onDraw(canvas);
		}
		// Invalidating inside onDraw queues another frame, so drawing and the menu animation keep
		// running.
		invalidate();
		super.onDraw(canvas);
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	@Override
	protected final void onDetachedFromWindow()
	{
		// The view leaves its window when the activity is destroyed, so the game's sounds go
		// with it.
		gameplay.releaseSounds();
		super.onDetachedFromWindow();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// After a return to the menu, the up event that ended gameplay would otherwise be read as
		// a menu release.
		if(ignoreNextUp && event.getAction() == MotionEvent.ACTION_UP)
			ignoreNextUp = false;
		else
		{
			if(state == 1)
			{
				int x = (int)event.getX();
				int y = (int)event.getY();

				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					menu.select(x, y);
					break;
				case MotionEvent.ACTION_UP:
					if(menu.selectedIndex != -1)
					{
						if(menu.selectedIndex == 0)
						{ // Easy is always playable
							menu.buttonState = 2;
						}
						else if(GameState.registered)
						{
							menu.buttonState = 2;
						}
						else
						{ // Medium and hard need registration
							GameState.resumeCount = 0;
							menu.activity.finish();
							menu.activity.startActivity(new Intent(menu.activity, BelmetixWebviewSDKDemoActivity.class));
						}
					}
					else
						menu.buttonState = 1;
					break;
				}

				state = menu.buttonState;
				selectedButton = menu.selectedIndex;
				gameplay.state = state;
				gameplay.level = selectedButton;
			}
			else if(state == 2)
			{
				if(gameplay.onTouchEvent(event))
				{
					state = 1;
					menu.buttonState = 1;
					ignoreNextUp = true;
				}
			}
			invalidate();
		}
		return true;
	}
}

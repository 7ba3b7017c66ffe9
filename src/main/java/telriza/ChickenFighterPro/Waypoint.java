package telriza.ChickenFighterPro;

import android.graphics.Point;

/**
 * Holds a position and a frame count for the GameView.
 */
final class Waypoint
{
	private GameView owner;
	Point position;
	int frame;

	Waypoint(GameView owner)
	{
		this.owner = owner;
	}
}

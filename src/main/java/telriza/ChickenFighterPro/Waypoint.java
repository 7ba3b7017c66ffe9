package telriza.ChickenFighterPro;

import android.graphics.Point;

/**
 * Holds a position and an index for the GameView.
 */
final class Waypoint
{
	private GameView owner;
	Point position;
	int index;

	Waypoint(GameView owner)
	{
		this.owner = owner;
	}
}

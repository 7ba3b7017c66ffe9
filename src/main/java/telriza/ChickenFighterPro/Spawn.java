/*
 * Record of a position, angle, points and frame counter; reset stores the first three and sets the
 * counter back to zero.
 */
package telriza.ChickenFighterPro;

import android.graphics.Point;

final class Spawn
{
	private GameView owner;
	Point position;
	int frame;
	double angle;
	int points;

	Spawn(GameView owner)
	{
		this.owner = owner;
	}

	final void reset(Point position, double angle, int points)
	{
		this.position = position;
		this.frame = 0;
		this.angle = angle;
		this.points = points;
	}
}

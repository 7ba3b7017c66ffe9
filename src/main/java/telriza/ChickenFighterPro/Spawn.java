package telriza.ChickenFighterPro;

import android.graphics.Point;

final class Spawn
{
	private GameView owner;
	Point position;
	int frame;
	double speed;
	int type;

	Spawn(GameView owner)
	{
		this.owner = owner;
	}

	/**
	 * Reuses this instance; frame restarts at 0, and the Point is stored by reference.
	 */
	final void reset(Point position, double speed, int type)
	{
		this.position = position;
		this.frame = 0;
		this.speed = speed;
		this.type = type;
	}
}

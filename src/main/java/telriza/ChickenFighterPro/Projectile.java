/*
 * A thrown object. launch picks a random side, speed, start offset and angle, then derives peak
 * height and horizontal range from projectile formulas with gravity 9.8. It lowers the speed when
 * either would come within 5 pixels of the screen edge. It then loads a bitmap scaled to a fixed
 * size for its type, records the type that follows it (-1 ends the chain), and creates fresh start
 * and current states. The owner supplies screen size and resources.
 */
package telriza.ChickenFighterPro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class Projectile
{
	final GameView owner;
	int type;
	int width, height;
	float angle;
	float speed;
	ProjectileState start, current;
	float startX;
	Bitmap bitmap;
	int time;
	int nextType;
	boolean landed;

	Projectile(GameView owner)
	{
		this.owner = owner;
	}

	final void launch(int type)
	{
		bitmap = null;
		this.type = type;
		this.landed = false;
		int side = GameView.randomInt(2);
		// Speed is 158 plus a quarter of randomInt(8), e.g. 158 + 3/4 = 158.75.
		this.speed = 8 + (GameView.randomInt(8) / 4.0f) + 150.0f;
		this.startX = GameView.randomInt(owner.screenWidth / 150);
		// Angle is in degrees from horizontal. Values past 86 are replaced by 80 plus
		// randomInt(5), keeping throws away from vertical.
		this.angle = GameView.randomInt(30) + 60;
		if(angle > 86)
			this.angle = GameView.randomInt(5) + 80;
		this.time = 0;

		float x0 = this.startX;
		// On side 1 the start mirrors to the right edge and the angle becomes its supplement, e.g.
		// 70 becomes 110, so the throw heads left. x0 keeps the unmirrored offset for the range
		// check.
		if(side == 1)
		{
			this.startX = owner.screenWidth - this.startX;
			this.angle = 90 + (90 - this.angle);
		}

		// y1 is the peak height v²·sin²θ/19.6. x1 is the range 2v²·sinθ·cosθ/9.8, using 180−θ for
		// mirrored angles so cos stays positive. E.g. v = 158, θ = 60 gives y1 ≈ 24964·0.75/19.6 ≈
		// 955.
		float y1 = (this.speed * this.speed * (float)Math.sin(this.angle * 3.141592f / 180.0f) * (float)Math.sin(this.angle * 3.141592f / 180.0f)) / 19.6f;
		float x1 = (this.speed * (2 * this.speed) * (float)Math.sin((this.angle > 90 ? (180 - this.angle) : this.angle) * 3.141592f / 180.0f) * (float)Math.cos((this.angle > 90 ? (180 - this.angle) : this.angle) * 3.141592f / 180.0f)) / 9.8f;

		// Making sure the projectile won't go out of the bounds
		if(y1 >= (owner.screenHeight - 5) || (x1 + x0) >= (owner.screenWidth - 5))
		{
			// Clamp the launch speed so the arc stays on screen
			float speedy = (float)(Math.sqrt(19.6 * (owner.screenHeight - 5)) / (float)Math.sin(this.angle * 3.141592f / 180.0f));
			// Each candidate inverts one formula at its limit. speedy makes the peak reach
			// screenHeight−5, and speedx makes x0 plus the range reach screenWidth−5. The smaller
			// keeps both in bounds; e.g. with height 320 and θ = 60, speedy = √6174/0.866 ≈ 90.7.
			float speedx = (float)(Math.sqrt((9.8f * (owner.screenWidth - 5 - x0)) / (((float)Math.sin((this.angle > 90 ? (180.0f - this.angle) : this.angle) * 3.141592f / 180.0f)) * (2 * ((float)Math.cos(((this.angle > 90 ? (180.0f - this.angle) : this.angle)) * 3.141592f / 180.0f))))));
			this.speed = speedy < speedx ? speedy : speedx;
		}

		// Type 12 is a lone bottle. Types 0–11 form three chains of four (0→1→2→3, 4→5→6→7,
		// 8→9→10→11), each ending in -1. Any other type leaves bitmap null and keeps the previous
		// width, height and nextType.
		if(this.type == 12) // object is a bottle
		{
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.bottle), 45, 91, true);
			width = 45;
			height = 91;
			nextType = -1;
		}
		else
		{
			switch(type)
			{
			case 0:
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza10), 88, 89, true);
				width = 88;
				height = 89;
				nextType = 1;
				break;
			case 1:
				nextType = 2;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza11), 45, 88, true);
				width = 45;
				height = 88;
				break;
			case 2:
				nextType = 3;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza12), 57, 44, true);
				width = 57;
				height = 44;
				break;
			case 3:
				nextType = -1;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza13), 34, 44, true);
				width = 34;
				height = 44;
				break;
			case 4:
				nextType = 5;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza20), 85, 86, true);
				width = 85;
				height = 86;
				break;
			case 5:
				nextType = 6;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza21), 44, 89, true);
				width = 44;
				height = 89;
				break;
			case 6:
				nextType = 7;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza22), 56, 39, true);
				width = 56;
				height = 39;
				break;
			case 7:
				nextType = -1;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza23), 31, 39, true);
				width = 31;
				height = 39;
				break;
			case 8:
				nextType = 9;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza30), 85, 86, true);
				width = 85;
				height = 86;
				break;
			case 9:
				nextType = 10;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza31), 44, 86, true);
				width = 44;
				height = 86;
				break;
			case 10:
				nextType = 11;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza32), 56, 42, true);
				width = 56;
				height = 42;
				break;
			case 11:
				nextType = -1;
				bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(owner.resources, R.drawable.pizza33), 27, 42, true);
				width = 27;
				height = 42;
				break;
			}
		}

		// start.x holds the horizontal launch position.
		this.start = new ProjectileState(this);
		start.x = startX;
		start.y = 0.0f;
		start.z = 0.0f;
		// Both states are new objects on each launch, so nothing from an earlier flight carries
		// over.
		current = new ProjectileState(this);
		current.x = 0.0f;
		current.y = 0.0f;
		current.z = 0.0f;
	}
}

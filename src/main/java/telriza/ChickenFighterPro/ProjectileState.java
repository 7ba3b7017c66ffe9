/*
 * Holds x, y and z values along with the Projectile that owns them.
 */
package telriza.ChickenFighterPro;

final class ProjectileState
{
	private Projectile owner;
	float x;
	float y, z;

	ProjectileState(Projectile owner)
	{
		this.owner = owner;
	}
}

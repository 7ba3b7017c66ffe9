package telriza.ChickenFighterPro;

/**
 * Static fields are shared by all activities and last as long as the process.
 */
public final class GameState
{
	/** UI GLOBALS **/
	public static byte resumeCount = 0; // number of resumes of the registration Activity
	public static boolean registered = false; // if registration was fulfilled by the user
}

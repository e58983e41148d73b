/*
 * Startup hook that sets up GameScreen's touch zones.
 */
package unnamed;

public final class SystemInit {
	public static void init() {
		GameScreen.initTouchZones();
	}
}

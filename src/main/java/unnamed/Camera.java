/*
 * Each update sets the target from the player's position when tracking is on, then clamps it to
 * 0..maxX and 0..maxY.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

// The world scroll offset, easing towards its target within 0..max
public final class Camera {
	private static Camera instance;
	public static int x;
	public static int y;
	public static int targetX;
	public static int targetY;
	public static int maxX;
	public static int maxY;
	public static boolean tracking;

	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	public final void update() {
		if (tracking && GameMidlet.player != null) {
			targetX = GameMidlet.player.posX - GameCanvas.centerX;
			targetY = GameMidlet.player.posY - GameCanvas.centerY;
		}
		targetX = Math.max(0, Math.min(maxX, targetX));
		targetY = Math.max(0, Math.min(maxY, targetY));
		// Moves a quarter of the remaining distance, and snaps once the gap is under 4. Going from
		// 0 toward 100 gives 25, 43, 57 and so on.
		x = Math.abs(targetX - x) < 4 ? targetX : x + (targetX - x) / 4;
		y = Math.abs(targetY - y) < 4 ? targetY : y + (targetY - y) / 4;
	}
}

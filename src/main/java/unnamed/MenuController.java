/*
 * Lazy singleton holding a stats array; current returns the same instance as getInstance, and
 * refresh deactivates the canvas menu and calls GameCanvas.clearKeys.
 */
package unnamed;

import main.GameCanvas;

public final class MenuController {
	private static MenuController instance;
	// [0]: 0 shows every unit's name
	public int[] stats = new int[1];

	public static MenuController getInstance() {
		if (instance == null) {
			instance = new MenuController();
		}
		return instance;
	}

	public static MenuController current() {
		return getInstance();
	}

	public final void refresh() {
		GameCanvas.menu.active = false;
		GameCanvas.clearKeys();
	}
}

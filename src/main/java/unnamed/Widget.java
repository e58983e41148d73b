/*
 * Base widget whose update runs the attached button's action on key 5 or 12, clearing both flags
 * so that one press fires only once.
 */
package unnamed;

import main.GameCanvas;

public class Widget {
	public Button button;

	public void update() {
		if (this.button != null && (GameCanvas.keys[5] || GameCanvas.keys[12])) {
			GameCanvas.keys[5] = false;
			GameCanvas.keys[12] = false;
			this.button.action.run();
		}
	}
}

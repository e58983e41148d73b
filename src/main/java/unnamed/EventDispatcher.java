package unnamed;

import main.GameCanvas;

/**
 * Holds the single key reset done when areas are entered.
 */
final class EventDispatcher {
	// entering the areas: keys pressed while waiting are dropped
	static void dispatchAll() {
		GameCanvas.clearKeys();
	}
}

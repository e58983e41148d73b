/*
 * Closes a PlayerInfoScreen by turning off the shared touch scroller and making the screen's
 * previousScreen current again.
 */
package unnamed;

import main.GameCanvas;

final class PlayerInfoCloseAction implements ItemCallback {
	private final PlayerInfoScreen screen;

	PlayerInfoCloseAction(PlayerInfoScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.scroller.enabled = false;
		GameCanvas.currentScreen = this.screen.previousScreen;
	}
}

/*
 * Shows the loading text, then asks Navigator for page 0 of the farm list.
 */
package unnamed;

import main.GameCanvas;

final class FarmListAction implements ItemCallback {
	FarmListAction(FarmScreen farm) {
	}

	public final void run() {
		GameCanvas.showLoading("\u0110ang t\u1ea3i...");
		Navigator.getInstance().goTo(0);
	}
}

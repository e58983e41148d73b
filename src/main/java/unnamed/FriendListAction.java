/*
 * Shows the loading text, then asks Navigator.goBack for page 0 of the friend list.
 */
package unnamed;

import main.GameCanvas;

final class FriendListAction implements ItemCallback {
	FriendListAction(FarmScreen farm) {
	}

	public final void run() {
		GameCanvas.showLoading("\u0110ang t\u1ea3i...");
		Navigator.getInstance().goBack(0);
	}
}

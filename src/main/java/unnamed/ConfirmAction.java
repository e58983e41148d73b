/*
 * Closes the wait dialog, clears GameFlags.busy, then sends the stored payload as message type 6.
 */
package unnamed;

import main.GameCanvas;

final class ConfirmAction implements ItemCallback {
	private final String payload;

	ConfirmAction(GameFlags flags, String payload) {
		this.payload = payload;
	}

	public final void run() {
		GameCanvas.closeWaitDialog();
		GameFlags.busy = false;
		ApiClient.getInstance().send((byte) 6, this.payload);
	}
}

/*
 * Closes the wait dialog and clears GameFlags.busy.
 */
package unnamed;

import main.GameCanvas;

final class CancelAction implements ItemCallback {
	CancelAction(GameFlags flags) {
	}

	public final void run() {
		GameCanvas.closeWaitDialog();
		GameFlags.busy = false;
	}
}

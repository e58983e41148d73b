/*
 * Callback that just closes the open wait dialog.
 */
package unnamed;

import main.GameCanvas;

final class DisagreeAction implements ItemCallback {
	DisagreeAction(LoginScreen screen) {
	}

	public final void run() {
		GameCanvas.closeWaitDialog();
	}
}

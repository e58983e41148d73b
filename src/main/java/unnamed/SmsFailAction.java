/*
 * Failure callback that shows a message saying the SMS could not be sent.
 */
package unnamed;

import main.GameCanvas;

final class SmsFailAction implements ItemCallback {
	SmsFailAction(GameFlags flags) {
	}

	public final void run() {
		GameCanvas.showMessage("Gửi tin nhắn không thành công.");
	}
}

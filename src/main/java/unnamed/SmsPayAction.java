/*
 * Success callback that shows a message naming the text sent, off followed by line, and the number
 * it went to.
 */
package unnamed;

import main.GameCanvas;

final class SmsPayAction implements ItemCallback {
	private final String off;
	private final String line;
	private final String number;

	SmsPayAction(GameFlags flags, String off, String line, String number) {
		this.off = off;
		this.line = line;
		this.number = number;
	}

	public final void run() {
		GameCanvas.showMessage("Đã gửi tin nhắn " + this.off + this.line + " tới " + this.number + ".");
	}
}

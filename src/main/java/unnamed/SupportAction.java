/*
 * Shows the login screen's support number and then asks the platform to dial it through a tel:
 * request; if the platform cannot handle the request, the exception is only printed.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameCanvas;
import main.GameMidlet;

final class SupportAction implements ItemCallback {
	private final LoginScreen screen;

	SupportAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.showMessage("Hotline: " + this.screen.supportNumber);
		try {
			GameMidlet.midlet.platformRequest("tel:" + this.screen.supportNumber);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}

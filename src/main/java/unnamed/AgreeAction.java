/*
 * Callback for registering: it shows the loading dialog, reconnects, then sends the username
 * lowercased and trimmed, with the password unchanged.
 */
package unnamed;

import main.GameCanvas;

final class AgreeAction implements ItemCallback {
	private final LoginScreen screen;

	AgreeAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.showLoading("Đang đăng ký...");
		GameCanvas.connect();
		ApiClient.getInstance().register(this.screen.usernameField.getText().toLowerCase().trim(), this.screen.passwordField.getText());
	}
}

/*
 * Shows a message ending in the screen's current supportNumber, which is empty right after
 * ClearCacheAction runs.
 */
package unnamed;

import main.GameCanvas;

final class ForgotPasswordAction implements ItemCallback {
	private final LoginScreen screen;

	ForgotPasswordAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.showMessage("Để lấy lại mật khẩu, xin gọi Hotline: " + this.screen.supportNumber);
	}
}

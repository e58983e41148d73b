/*
 * Shows the terms text in a message and passes a RegisterAction for the same LoginScreen along
 * with it.
 */
package unnamed;

import main.GameCanvas;

final class ViewTermsAction implements ItemCallback {
	private final LoginScreen screen;

	ViewTermsAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.showMessage("Điều khoản: mỗi người chỉ dùng tài khoản của mình, không dùng lời lẽ thô tục, không lừa đảo người chơi khác. Phí đăng ký được trừ qua tin nhắn SMS.", new RegisterAction(this.screen));
	}
}

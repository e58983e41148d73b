/*
 * Callback that shows one fixed help text through GameCanvas.showMessage.
 */
package unnamed;

import main.GameCanvas;

final class FaqAction implements ItemCallback {
	FaqAction(LoginScreen screen) {
	}

	public final void run() {
		GameCanvas.showMessage("Chưa có tài khoản: vào Menu, chọn đăng ký. Quên mật khẩu: gọi Hotline. Game chậm: chọn Xóa bộ nhớ tạm.");
	}
}

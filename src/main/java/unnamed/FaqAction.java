package unnamed;

import main.GameCanvas;

final class FaqAction implements ItemCallback {
	private final LoginScreen screen;

	FaqAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.showMessage("Chưa có tài khoản: vào Menu, chọn đăng ký. Quên mật khẩu: gọi Hotline. Game chậm: chọn Xóa bộ nhớ tạm.");
	}
}

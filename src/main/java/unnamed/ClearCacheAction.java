/*
 * Callback that blanks the strings saved under "avac", "avpass" and "numSupport", stores 1 under
 * "avcheck", empties the screen's support number and shows a message.
 */
package unnamed;

import main.GameCanvas;

final class ClearCacheAction implements ItemCallback {
	private final LoginScreen screen;

	ClearCacheAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		RandomUtil.putString("avac", "");
		RandomUtil.putString("avpass", "");
		RandomUtil.putInt("avcheck", 1);
		RandomUtil.putString("numSupport", "");
		this.screen.supportNumber = "";
		GameCanvas.showMessage("Đã xóa bộ nhớ tạm.");
	}
}

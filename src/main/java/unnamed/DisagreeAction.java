package unnamed;

import main.GameCanvas;

final class DisagreeAction implements ItemCallback {
	private final LoginScreen screen;

	DisagreeAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		GameCanvas.closeWaitDialog();
	}
}

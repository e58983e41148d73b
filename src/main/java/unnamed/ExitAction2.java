package unnamed;

import javax.microedition.midlet.MIDletStateChangeException;

import main.GameMidlet;

final class ExitAction2 implements ItemCallback {
	private final LoginScreen screen;

	ExitAction2(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			GameMidlet.midlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
}

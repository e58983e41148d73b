/*
 * Menu callback that ends the application by asking the MIDlet to destroy itself unconditionally,
 * printing the stack trace if it refuses.
 */
package unnamed;

import javax.microedition.midlet.MIDletStateChangeException;

import main.GameMidlet;

final class ExitAction implements ItemCallback {
	ExitAction(CityMapScreen screen) {
	}

	public final void run() {
		try {
			GameMidlet.midlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}

	}
}

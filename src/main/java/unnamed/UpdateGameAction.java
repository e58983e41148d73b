/*
 * Hands a download page to the device through platformRequest, then ends the MIDlet; a refused
 * connection skips the shutdown and only prints the trace.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

final class UpdateGameAction implements ItemCallback {
	UpdateGameAction(LoginScreen screen) {
	}

	public final void run() {
		try {
			GameMidlet.midlet.platformRequest("http://profile.example/download");
			GameMidlet.midlet.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}

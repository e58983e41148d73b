/*
 * Asks the platform to open a profile web page for the given player's name, then ends the MIDlet;
 * if the request is refused, the stack trace is printed and the game keeps running.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

final class ProfileLinkAction implements ItemCallback {
	private final Unit profile;

	ProfileLinkAction(PlayerMenu menu, Unit profile) {
		this.profile = profile;
	}

	public final void run() {
		try {
			GameMidlet.midlet.platformRequest("http://profile.example/view/login.php?username="
							+ this.profile.name + "&nav=profile");
			GameMidlet.midlet.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}

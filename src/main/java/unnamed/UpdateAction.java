/*
 * Item callback that runs a new UpdateGameAction built with null.
 */
package unnamed;

final class UpdateAction implements ItemCallback {
	UpdateAction(LoginScreen screen) {
	}

	public final void run() {
		new UpdateGameAction(null).run();
	}
}

/*
 * Item callback that toggles its LoginScreen's remember setting when run.
 */
package unnamed;

final class RememberAction implements ItemCallback {
	private final LoginScreen screen;

	RememberAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.toggleRemember();
	}
}

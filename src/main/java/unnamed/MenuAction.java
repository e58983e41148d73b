/*
 * Callback that rebuilds the login screen's menu through buildMenu.
 */
package unnamed;

final class MenuAction implements ItemCallback {
	private final LoginScreen screen;

	MenuAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.buildMenu();
	}
}

/*
 * Leaves confirm mode on the login screen through LoginScreen.clearConfirmMode.
 */
package unnamed;

final class LoginAction implements ItemCallback {
	private final LoginScreen screen;

	LoginAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		LoginScreen.clearConfirmMode(this.screen, false);
	}
}

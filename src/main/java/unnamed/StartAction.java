/*
 * Callback that tells its login screen to log in when run.
 */
package unnamed;

final class StartAction implements ItemCallback {
	private final LoginScreen screen;

	StartAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.login();
	}
}

/*
 * Callback that switches its login screen into confirm mode when run.
 */
package unnamed;

final class ToggleLoginAction implements ItemCallback {
	private final LoginScreen screen;

	ToggleLoginAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.enterConfirmMode();
	}
}

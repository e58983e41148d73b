/*
 * Item callback that makes its LoginScreen submit the registration when run.
 */
package unnamed;

final class RegisterAction implements ItemCallback {
	private final LoginScreen screen;

	RegisterAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.submitRegistration();
	}
}

/*
 * Exit command of the login screen: runs a new ExitAction built with null.
 */
package unnamed;

final class LoginExitAction implements ItemCallback {
	LoginExitAction(LoginScreen screen) {
	}

	public final void run() {
		new ExitAction(null).run();
	}
}

/*
 * Exits list mode on the login screen, restores the menu item as left command and takes the right
 * command from the focused field, or null.
 */
package unnamed;

final class CloseAction implements ItemCallback {
	private final LoginScreen screen;

	CloseAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		LoginScreen.clearListMode(this.screen, false);
		this.screen.leftCommand = this.screen.menuItem;
		this.screen.rightCommand = this.screen.focusIndex == 0 ? this.screen.usernameField.command
				: this.screen.focusIndex == 1 ? this.screen.passwordField.command : null;
	}
}

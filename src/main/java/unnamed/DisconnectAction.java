/*
 * Drops the network handler's delegate, returns to the login screen and resets its commands
 * through CloseAction.
 */
package unnamed;

final class DisconnectAction implements ItemCallback {
	public final void run() {
		GameNetworkHandler.getInstance().delegate = null;
		LoginScreen.getInstance().activate();
		new CloseAction(LoginScreen.getInstance()).run();
	}
}

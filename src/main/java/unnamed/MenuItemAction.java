/*
 * Deactivates the scroll menu before running the wrapped callback, so a callback that sets the
 * menu active again keeps it active.
 */
package unnamed;

final class MenuItemAction implements ItemCallback {
	private final ScrollMenu menu;
	private final ItemCallback callback;

	MenuItemAction(ScrollMenu menu, ItemCallback callback) {
		this.menu = menu;
		this.callback = callback;
	}

	public final void run() {
		this.menu.active = false;
		this.callback.run();
	}
}

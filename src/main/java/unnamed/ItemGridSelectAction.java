/*
 * Callback that hands its menu to ItemGridMenu.useCurrent.
 */
package unnamed;

final class ItemGridSelectAction implements ItemCallback {
	private ItemGridMenu menu;

	ItemGridSelectAction(ItemGridMenu menu) {
		this.menu = menu;
	}

	public final void run() {
		ItemGridMenu.useCurrent(this.menu);
	}
}

package unnamed;

// "Đóng": back to the screen under the grid
final class ItemGridCloseAction implements ItemCallback {
	ItemGridCloseAction(ItemGridMenu menu) {
	}

	public final void run() {
		ItemGridMenu.clearTooltips();
		ItemGridMenu.quantityMode = false;
		ItemGridMenu.backgroundLayout.activate();
	}
}

package unnamed;

// the farm's entries in the player's menu: 0 the shop, 1 the warehouse, 2 the farm and friend lists
final class FarmPlaceAction implements ItemCallback {
	private int place;

	FarmPlaceAction(int place) {
		this.place = place;
	}

	public final void run() {
		FarmScreen farm = FarmScreen.getInstance();
		if (this.place == 0) {
			farm.showShopMenu();
		} else if (this.place == 1) {
			farm.showWarehouse();
		} else {
			farm.showFriendsMenu();
		}
	}
}

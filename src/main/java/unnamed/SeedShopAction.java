/*
 * Item callback that calls FarmScreen.buyItem with its index and 0, where ToolShopAction passes 2.
 */
package unnamed;

final class SeedShopAction implements ItemCallback {
	private FarmScreen farm;
	private int index;

	SeedShopAction(FarmScreen farm, int index) {
		this.farm = farm;
		this.index = index;
	}

	public final void run() {
		FarmScreen.buyItem(this.farm, this.index, 0);
	}
}

/*
 * Item callback that buys tool id index+101 with 2; ToolStockItem subtracts 101 to get the frame
 * back.
 */
package unnamed;

final class ToolShopAction implements ItemCallback {
	private FarmScreen farm;
	private int index;

	ToolShopAction(FarmScreen farm, int index) {
		this.farm = farm;
		this.index = index;
	}

	public final void run() {
		FarmScreen.buyItem(this.farm, this.index + 101, 2);
	}
}

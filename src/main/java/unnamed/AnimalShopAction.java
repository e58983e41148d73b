/*
 * Menu callback that opens the farm's buy menu for the animal it holds.
 */
package unnamed;

final class AnimalShopAction implements ItemCallback {
	private FarmScreen farm;
	private AnimalInfo info;

	AnimalShopAction(FarmScreen farm, AnimalInfo info) {
		this.farm = farm;
		this.info = info;
	}

	public final void run() {
		this.farm.showBuyMenu(this.info);
	}
}

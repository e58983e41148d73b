/*
 * Item callback that passes its FarmScreen to FarmScreen.sellAllProduce when run.
 */
package unnamed;

final class ProduceSellAction implements ItemCallback {
	private FarmScreen farm;

	ProduceSellAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		FarmScreen.sellAllProduce(this.farm);
	}
}

/*
 * Callback that applies one stored ItemDef through the farm screen's useItem method.
 */
package unnamed;

final class MedicineAction implements ItemCallback {
	private FarmScreen farm;
	private ItemDef item;

	MedicineAction(FarmScreen farm, ItemDef item) {
		this.farm = farm;
		this.item = item;
	}

	public final void run() {
		this.farm.useItem(this.item);
	}
}

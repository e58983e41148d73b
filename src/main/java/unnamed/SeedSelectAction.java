/*
 * Item callback that passes its FarmScreen and storage index to FarmScreen.plantFromStorage when
 * run.
 */
package unnamed;

final class SeedSelectAction implements ItemCallback {
	private FarmScreen farm;
	private int index;

	SeedSelectAction(FarmScreen farm, int index) {
		this.farm = farm;
		this.index = index;
	}

	public final void run() {
		FarmScreen.plantFromStorage(this.farm, this.index);
	}
}

/*
 * Item callback that switches its farm to mode 1 through FarmScreen.setMode.
 */
package unnamed;

final class WaterAction implements ItemCallback {
	private FarmScreen farm;

	WaterAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		FarmScreen.setMode(this.farm, (byte) 1);
	}
}

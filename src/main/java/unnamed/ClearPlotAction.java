/*
 * Callback that puts the farm screen back into mode 0 through FarmScreen.setMode.
 */
package unnamed;

final class ClearPlotAction implements ItemCallback {
	private FarmScreen farm;

	ClearPlotAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		FarmScreen.setMode(this.farm, (byte) 0);
	}
}

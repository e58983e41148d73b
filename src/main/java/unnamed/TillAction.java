/*
 * Item callback that passes its farm and plot to FarmScreen.confirmDestroyPlot.
 */
package unnamed;

final class TillAction implements ItemCallback {
	private FarmScreen farm;
	private Plot plot;

	TillAction(FarmScreen farm, Plot plot) {
		this.farm = farm;
		this.plot = plot;
	}

	public final void run() {
		FarmScreen.confirmDestroyPlot(this.farm, this.plot);
	}
}

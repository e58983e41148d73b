/*
 * Callback that forwards a tap to the farm screen's handleTap.
 */
package unnamed;

final class FarmTileAction implements ItemCallback {
	private FarmScreen farm;

	FarmTileAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		this.farm.handleTap();
	}
}

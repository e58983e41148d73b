/*
 * Runs FarmScreen.exitFarm first, then the farm instance's onLeave hook.
 */
package unnamed;

final class FarmExitAction implements ItemCallback {
	private FarmScreen farm;

	FarmExitAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		FarmScreen.exitFarm();
		this.farm.onLeave();
	}
}

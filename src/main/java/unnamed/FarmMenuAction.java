/*
 * Callback that opens the main menu of the farm screen it was given.
 */
package unnamed;

final class FarmMenuAction implements ItemCallback {
	private FarmScreen farm;

	FarmMenuAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		this.farm.showMenu();
	}
}

/*
 * Callback that opens the animal menu of the farm screen it was built with.
 */
package unnamed;

final class FarmAnimalAction implements ItemCallback {
	private FarmScreen farm;

	FarmAnimalAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		FarmScreen.showAnimalMenu(this.farm);
	}
}

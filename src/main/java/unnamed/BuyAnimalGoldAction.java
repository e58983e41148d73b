/*
 * Buys the held animal with currency 1. The type sent is 50 plus the animal's index in
 * animalInfos.
 */
package unnamed;

final class BuyAnimalGoldAction implements ItemCallback {
	private AnimalInfo info;

	BuyAnimalGoldAction(FarmScreen farm, AnimalInfo info) {
		this.info = info;
	}

	public final void run() {
		BattleManager.getInstance().buyAnimal(50 + ItemDatabase.animalInfos.indexOf(this.info), 1);
	}
}

/*
 * Item callback that passes GameConfig.selectedActor's id to sellAnimal; an actor must be
 * selected.
 */
package unnamed;

final class SellAnimalAction implements ItemCallback {
	SellAnimalAction(FarmScreen farm) {
	}

	public final void run() {
		BattleManager.getInstance().sellAnimal(GameConfig.selectedActor.id);
	}
}

/*
 * Leaves the current farm, then asks again for the player's own farm.
 */
package unnamed;

import main.GameMidlet;

final class CaughtAction implements ItemCallback {
	private FarmScreen farm;

	CaughtAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		this.farm.onLeave();
		this.farm.visitFarmAgain(GameMidlet.player.id);
	}
}

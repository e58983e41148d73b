/*
 * Confirms a purchase in currency 0. It leaves quantity mode, then sends the buy request only if
 * count times unit cost is within the player's stats[0].
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyCoinAction implements ItemCallback {
	private int itemType;
	private int count;
	private int unitCost;

	BuyCoinAction(FarmScreen farm, int itemType, int count, int unitCost) {
		this.itemType = itemType;
		this.count = count;
		this.unitCost = unitCost;
	}

	public final void run() {
		ItemGridMenu.quantityMode = false;
		// For example, 5 items at 200 cost 1000, so with 800 in stats[0] a message is shown and
		// nothing is sent.
		if (this.count * this.unitCost > GameMidlet.player.stats[0]) {
			GameCanvas.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 xu.");
			return;
		}
		BattleManager.getInstance().buyItem(this.itemType, this.count, 0);
	}
}

/*
 * Confirms a purchase in currency 1. It leaves quantity mode, then sends the buy request only if
 * count times unit cost is within the player's stats[2].
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class BuyGoldAction implements ItemCallback {
	private int itemType;
	private int count;
	private int unitCost;

	BuyGoldAction(FarmScreen farm, int itemType, int count, int unitCost) {
		this.itemType = itemType;
		this.count = count;
		this.unitCost = unitCost;
	}

	public final void run() {
		ItemGridMenu.quantityMode = false;
		// For example, 3 items at 10 cost 30, so with 25 in stats[2] a message is shown and
		// nothing is sent.
		if (this.count * this.unitCost > GameMidlet.player.stats[2]) {
			GameCanvas.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 l\u01b0\u1ee3ng.");
			return;
		}
		BattleManager.getInstance().buyItem(this.itemType, this.count, 1);
	}
}

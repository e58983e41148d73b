/*
 * Item callback that calls BattleManager.buyLand with 0, where PayGoldAction passes 1.
 */
package unnamed;

final class PayCoinAction implements ItemCallback {
	PayCoinAction(FarmScreen farm) {
	}

	public final void run() {
		BattleManager.getInstance().buyLand(0);
	}
}

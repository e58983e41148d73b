/*
 * Item callback that calls BattleManager.buyLand with 1, where PayCoinAction passes 0.
 */
package unnamed;

final class PayGoldAction implements ItemCallback {
	PayGoldAction(FarmScreen farm) {
	}

	public final void run() {
		BattleManager.getInstance().buyLand(1);
	}
}

/*
 * Item callback that calls BattleManager.sellAll when run.
 */
package unnamed;

final class SellAllAction implements ItemCallback {
	SellAllAction(FarmScreen farm) {
	}

	public final void run() {
		BattleManager.getInstance().sellAll();
	}
}

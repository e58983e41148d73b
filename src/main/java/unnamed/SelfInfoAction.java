/*
 * Item callback that requests info for the local player's own id.
 */
package unnamed;

import main.GameMidlet;

final class SelfInfoAction implements ItemCallback {
	SelfInfoAction(FarmScreen farm) {
	}

	public final void run() {
		BattleManager.getInstance().requestInfo(GameMidlet.player.id);
	}
}

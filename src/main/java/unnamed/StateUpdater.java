package unnamed;

import main.GameMidlet;

/**
 * Only the player is set idle; other units keep their mode.
 */
final class StateUpdater {
	// the area's own state refresh: the player stands idle again
	static void refresh() {
		GameMidlet.player.setMode((byte) 0);
	}
}

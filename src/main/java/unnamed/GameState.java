package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// Global game state: the wearable item table and the container groups
public final class GameState {
	public static Hashtable items = new Hashtable();
	public static Vector containerGroups = new Vector();
	public static int pendingScreen;

	public static void reset() {
		pendingScreen = 0;
		GameScreen.badgeCount = 0;
		GameConfig.actors.removeAllElements();
		GameConfig.objects.removeAllElements();
		GameConfig.effects.removeAllElements();
		GameConfig.selectedActor = null;
		GameConfig.focusedUnit = null;
	}

	public static RecipeEntry getItem(int id) {
		return (RecipeEntry) items.get(new Integer(id));
	}

	// parts drawn on the farm map too: the avatar's body (slot 10) and face (slot 40), not what it wears
	public static boolean isSpecial(int partId) {
		return partId == 10 || partId == 40;
	}

	// the worn entry taking the same part slot
	public static EffectEntry findById(int partId, Vector effects) {
		for (int i = 0; i < effects.size(); ++i) {
			EffectEntry e = (EffectEntry) effects.elementAt(i);
			RecipeEntry item = getItem(e.itemId);
			if (item != null && item.id == partId) {
				return e;
			}
		}
		return null;
	}

	public static void setContainerGroups(Vector groups) {
		containerGroups = groups;
	}
}

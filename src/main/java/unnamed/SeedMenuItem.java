/*
 * Menu button drawn as the seed's crop icon at stage 7, centred (anchor 3) on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedMenuItem extends Button {
	private ItemDef seed;

	SeedMenuItem(FarmScreen farm, String label, SeedSelectAction action, ItemDef seed) {
		super(label, action);
		this.seed = seed;
	}

	public final void paint(Graphics g, int x, int y) {
		ItemDatabase.getCrop(this.seed.id).drawIcon(g, 7, x, y, 3);
	}
}

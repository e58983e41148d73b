/*
 * Grid cell for the produce at a fixed index in FarmScreen's sell list. paint draws the item's
 * part icon 12 pixels in, with its count beside it, and update passes its name and count to
 * Tooltip.show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ProduceSellItem extends Button {
	private int index;

	ProduceSellItem(FarmScreen farm, String label, ProduceSellAction action, int index) {
		super(label, action);
		this.index = index;
	}

	// all produce may have been sold while the grid is open
	public final void paint(Graphics g, int x, int y) {
		if (this.index >= FarmScreen.getSellItems().size()) {
			return;
		}
		ItemDef item = (ItemDef) FarmScreen.getSellItems().elementAt(this.index);
		ItemDatabase.drawPart(g, item.values[0], x + 12, y + 12, 3);
		Fonts.small.drawString(g, String.valueOf(item.count), x + 23, y + 11, 1);
	}

	public final void update() {
		// This is the same bound check as in paint, so an index past a shrunken list shows no
		// tooltip.
		if (this.index >= FarmScreen.getSellItems().size()) {
			return;
		}
		ItemDef item = (ItemDef) FarmScreen.getSellItems().elementAt(this.index);
		Tooltip.show(this, item.name, "S\u1ed1 l\u01b0\u1ee3ng: " + item.count);
	}
}

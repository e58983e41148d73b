/*
 * Storage cell for the seed at a fixed index in FarmScreen's storage list. The list is read again
 * on every paint and update, so the count stays current, and the index must stay below the list
 * size. It draws the crop icon with the count and passes the name and count to Tooltip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedStockItem extends Button {
	private int index;

	SeedStockItem(FarmScreen farm, String label, SeedStockAction action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		ItemDef item = (ItemDef) FarmScreen.getStorageItems().elementAt(this.index);
		ItemDatabase.getCrop(item.id).drawIcon(g, 7, x + 12, y + 12, 3);
		Fonts.small.drawString(g, String.valueOf(item.count), x + 23, y + 11, 1);
	}

	public final void update() {
		ItemDef item = (ItemDef) FarmScreen.getStorageItems().elementAt(this.index);
		Tooltip.show(this, item.name, "S\u1ed1 l\u01b0\u1ee3ng: " + item.count);
	}
}

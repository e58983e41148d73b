/*
 * Storage cell for the tool at a fixed index in FarmScreen's tool list, read again on every call.
 * The sheet frame is the item id minus 101, which matches ToolShopAction's index+101, so id 103
 * draws frame 2. The count is drawn beside the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolStockItem extends Button {
	private int index;

	ToolStockItem(FarmScreen farm, String label, ToolStockAction action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		ItemDef item = (ItemDef) FarmScreen.getToolItems().elementAt(this.index);
		FarmScreen.cutIcon.drawFrame(item.id - 101, x + 12, y + 12, 0, 3, g);
		Fonts.small.drawString(g, String.valueOf(item.count), x + 23, y + 11, 1);
	}

	public final void update() {
		ItemDef item = (ItemDef) FarmScreen.getToolItems().elementAt(this.index);
		Tooltip.show(this, item.name, "S\u1ed1 l\u01b0\u1ee3ng: " + item.count);
	}
}

/*
 * Tool shop cell that draws frame index of cutIcon 12 pixels in and shows the tool's name and its
 * price, formatted from its values array, in the tooltip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolShopItem extends Button {
	private int index;
	private ItemDef tool;

	ToolShopItem(FarmScreen farm, String label, ToolShopAction action, int index, ItemDef tool) {
		super(label, action);
		this.index = index;
		this.tool = tool;
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIcon.drawFrame(this.index, x + 12, y + 12, 0, 3, g);
	}

	public final void update() {
		Tooltip.show(this, this.tool.name, Tooltip.price(this.tool.values));
	}
}

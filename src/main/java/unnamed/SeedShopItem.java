/*
 * Seed shop cell for ItemDatabase.crops[index], read once at construction. It draws the crop's
 * stage-7 icon 12 pixels in and passes its name and formatted price to Tooltip.show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedShopItem extends Button {
	private CropInfo crop;

	SeedShopItem(FarmScreen farm, String label, SeedShopAction action, int index) {
		super(label, action);
		this.crop = ItemDatabase.crops[index];
	}

	public final void paint(Graphics g, int x, int y) {
		this.crop.drawIcon(g, 7, x + 12, y + 12, 3);
	}

	public final void update() {
		Tooltip.show(this, this.crop.name, Tooltip.price(this.crop.prices));
	}
}

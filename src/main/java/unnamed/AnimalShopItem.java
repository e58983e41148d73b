/*
 * Shop entry for an animal. paint draws frame index of the animal icon sprite, and update shows a
 * tooltip with the animal's name and prices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class AnimalShopItem extends Button {
	private int index;
	private AnimalInfo info;

	AnimalShopItem(FarmScreen farm, String label, AnimalShopAction action, int index, AnimalInfo info) {
		super(label, action);
		this.index = index;
		this.info = info;
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.giasucIcon.drawFrame(this.index, x + 12, y + 12, 0, 3, g);
	}

	public final void update() {
		Tooltip.show(this, this.info.name, Tooltip.price(this.info.prices));
	}
}

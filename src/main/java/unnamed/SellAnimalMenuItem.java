/*
 * Menu button drawn as FarmScreen's coin image, centred (anchor 3) on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SellAnimalMenuItem extends Button {

	SellAnimalMenuItem(FarmScreen farm, String label, SellAnimalAction action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		g.drawImage(FarmScreen.coinImage, x, y, 3);
	}
}

/*
 * Menu button drawn as frame 0 of FarmScreen.cutIconLarge, centred on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TillMenuItem extends Button {

	TillMenuItem(FarmScreen farm, String label, TillAction action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIconLarge.drawFrame(0, x, y, 0, 3, g);
	}
}

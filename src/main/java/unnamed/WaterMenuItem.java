/*
 * Menu button drawn as frame 2 of FarmScreen.cutIconLarge, centred on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class WaterMenuItem extends Button {

	WaterMenuItem(FarmScreen farm, String label, WaterAction action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIconLarge.drawFrame(2, x, y, 0, 3, g);
	}
}

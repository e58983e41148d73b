/*
 * Feed menu button whose paint draws frame 6 of FarmScreen.cutIcon at x, y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FeedMenuItem extends Button {

	FeedMenuItem(FarmScreen farm, String label, FeedAction action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIcon.drawFrame(6, x, y, 0, 3, g);
	}
}

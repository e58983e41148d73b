/*
 * Menu button drawn as frame index of FarmScreen.cutIcon, centred (anchor 3) on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolMenuItem extends Button {
	private int index;

	ToolMenuItem(FarmScreen farm, String label, ToolUseAction action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIcon.drawFrame(this.index, x, y, 0, 3, g);
	}
}

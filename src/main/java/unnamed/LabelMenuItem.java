/*
 * Scroll menu button that paints frame iconId of the shared ScrollMenu.commandSheet at the given
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelMenuItem extends Button {
	private final int iconId;

	LabelMenuItem(ScrollMenu menu, String label, ItemCallback action, int iconId) {
		super(label, action);
		this.iconId = iconId;
	}

	public final void paint(Graphics g, int x, int y) {
		ScrollMenu.commandSheet.drawFrame(this.iconId, x, y, 0, 3, g);
	}
}

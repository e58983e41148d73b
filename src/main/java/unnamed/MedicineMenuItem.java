/*
 * Button for one medicine whose icon is frame 3 + index of FarmScreen.cutIcon, so index 0 draws
 * frame 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MedicineMenuItem extends Button {
	private int index;

	MedicineMenuItem(FarmScreen farm, String label, MedicineAction action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		FarmScreen.cutIcon.drawFrame(3 + this.index, x, y, 0, 3, g);
	}
}

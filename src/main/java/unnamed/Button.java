/*
 * A labelled menu entry that holds the callback it runs. paint and update do nothing here and are
 * overridden by shop entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Button {
	public String label;
	public ItemCallback action;

	public Button(String label, ItemCallback action) {
		this.label = label;
		this.action = action;
	}

	public void paint(Graphics g, int x, int y) {
	}

	public void update() {
	}
}

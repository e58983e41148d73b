package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

// Server notices scrolling across the top of the screen, one after another
public final class Notifier {
	private static Notifier instance;
	public boolean visible;
	private Vector lines = new Vector();
	private int x;

	public static Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	public final void push(String text) {
		this.lines.addElement(text);
	}

	public final void show() {
		if (!this.visible) {
			this.visible = true;
			this.x = GameCanvas.screenWidth;
		}
	}

	public final void update() {
		// Needs a non-empty queue while visible; e.g. on a 240-wide screen a 100-pixel line is
		// dropped on the 171st update.
		if (this.visible && (this.x -= 2) < -Fonts.normalFont.getWidth((String) this.lines.elementAt(0))) {
			this.lines.removeElementAt(0);
			this.x = GameCanvas.screenWidth;
			this.visible = this.lines.size() > 0;
		}
	}

	public final void paint(Graphics g) {
		if (this.visible) {
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(0xfff3b0);
			g.fillRect(0, 0, GameCanvas.screenWidth, Fonts.normalFont.getHeight() + 4);
			Fonts.normalFont.drawString(g, (String) this.lines.elementAt(0), this.x, 2, 0);
		}
	}
}

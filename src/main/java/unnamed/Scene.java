/*
 * Singleton message screen drawn over the screen it was opened from. open records that screen,
 * resets the selection and clears GameScreen.badgeCount. receiveMessage puts each new line first,
 * the up and down keys move selectedIndex, which is the first line shown, and the close command
 * reactivates the recorded screen. open must come before paint or run, since both use returnTo.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Scene extends GameScreen implements ItemCallback {
	private static Scene instance;
	private Vector lines = new Vector();
	private GameScreen returnTo;

	public static Scene getInstance() {
		if (instance == null) {
			instance = new Scene();
		}
		return instance;
	}

	public Scene() {
		this.rightCommand = new Button("Đóng", this);
	}

	public final void open(GameScreen returnTo) {
		this.returnTo = returnTo;
		this.selectedIndex = 0;
		GameScreen.badgeCount = 0;
		this.activate();
	}

	public final void receiveMessage(int id, String name, String text) {
		// New lines go in first, so index 0 is always the latest message and selectedIndex 0 shows
		// it at the top.
		this.lines.insertElementAt(name + ": " + text, 0);
	}

	public final void run() {
		this.returnTo.activate();
	}

	public final void update() {
	}

	public final void tick() {
		super.tick();
		// Each key flag is cleared once read, so one press moves one line. selectedIndex stays
		// within 0 to size-1, and stays 0 when there are no lines.
		if (GameCanvas.keys[2]) {
			GameCanvas.keys[2] = false;
			if (this.selectedIndex > 0) {
				this.selectedIndex--;
			}
		} else if (GameCanvas.keys[8]) {
			GameCanvas.keys[8] = false;
			if (this.selectedIndex < this.lines.size() - 1) {
				this.selectedIndex++;
			}
		}
	}

	public final void paint(Graphics g) {
		this.returnTo.paint(g);
		int w = GameCanvas.screenWidth - 16;
		int h = GameCanvas.screenHeight - 50;
		Painter.getInstance().setupPanel("Tin nhắn", w, h, 1);
		Painter.getInstance().paint(g);
		int x = GameCanvas.centerX - w / 2 + 6;
		int y = GameCanvas.centerY - h / 2 + 26;
		int lineH = Fonts.normal.getHeight();
		// Messages are drawn from selectedIndex downward while y is more than two line heights
		// above the panel bottom; each message wraps to the inner width and is followed by a
		// 4-pixel gap.
		for (int i = this.selectedIndex; i < this.lines.size() && y < GameCanvas.centerY + h / 2 - 2 * lineH; i++) {
			String[] rows = Fonts.normal.wrap((String) this.lines.elementAt(i), w - 12);
			for (int r = 0; r < rows.length; r++, y += lineH) {
				Fonts.normal.drawString(g, rows[r], x, y, 0);
			}
			y += 4;
		}
		super.paint(g);
	}
}

/*
 * Text bubble drawn as a white rounded box with a black outline, centred on x with its bottom at
 * y. Each draw call lowers duration by one, so duration counts the frames drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble {
	public int duration;
	public String text;

	public SpeechBubble(int duration, String text) {
		this.duration = duration;
		this.text = text;
	}

	public final void draw(Graphics g, int x, int y) {
		int w = Fonts.small.getWidth(this.text) + 6;
		int h = Fonts.small.getHeight() + 4;
		g.setColor(0xffffff);
		g.fillRoundRect(x - w / 2, y - h, w, h, 6, 6);
		g.setColor(0);
		g.drawRoundRect(x - w / 2, y - h, w, h, 6, 6);
		Fonts.small.drawString(g, this.text, x, y - h + 2, 2);
		--this.duration;
	}
}

/*
 * Wraps a system-face MIDP font and a colour; drawString sets both on the Graphics before drawing
 * anchored at the top edge, and wrap splits text at spaces into lines no wider than a limit.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text drawn with a device font in one colour; align 0 left, 1 right, 2 centre
public final class GameFont {
	private Font font;
	private int color;

	public GameFont(int style, int size, int color) {
		this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
		this.color = color;
	}

	public final void drawString(Graphics g, String text, int x, int y, int align) {
		g.setFont(this.font);
		g.setColor(this.color);
		g.drawString(text, x, y, Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER));
	}

	public final int getWidth(String text) {
		return this.font.stringWidth(text);
	}

	public final int getHeight() {
		return this.font.getHeight();
	}

	public final String[] wrap(String text, int maxWidth) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A single word wider than maxWidth still gets its own line, because a break needs a
			// non-empty current line; double spaces stay inside the joined text.
			if (line.length() > 0 && this.getWidth(joined) > maxWidth) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		// The last line is always added, so empty text gives one empty string.
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

/*
 * Sprite sheet cut into equal frames that are read row by row: frame n sits at column n % columns
 * and row n / columns. For example, a 96-wide sheet of 24-wide frames has 4 columns, so frame 5 is
 * column 1, row 1. frameW must not exceed the image width, or columns is 0 and drawing divides by
 * zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public Image image;
	public int width;
	public int height;
	private int columns;

	public Sprite(Image image, int frameW, int frameH) {
		this.image = image;
		this.width = frameW;
		this.height = frameH;
		this.columns = image.getWidth() / frameW;
	}

	public void drawFrame(int frame, int x, int y, int transform, Graphics g) {
		this.drawFrame(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
	}

	public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
		g.drawRegion(this.image, frame % this.columns * this.width, frame / this.columns * this.height,
				this.width, this.height, transform, x, y, anchor);
	}
}

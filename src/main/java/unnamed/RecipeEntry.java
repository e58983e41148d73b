/*
 * A worn part whose id holds its slot. draw renders one sprite frame with transform 2 when facing
 * LEFT, otherwise 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RecipeEntry extends RecipeBase {
	public int id;
	public Sprite sprite;

	public final void draw(Graphics g, int frame, int x, int y, byte facing) {
		this.sprite.drawFrame(frame, x, y, facing == Actor.LEFT ? 2 : 0, 33, g);
	}
}

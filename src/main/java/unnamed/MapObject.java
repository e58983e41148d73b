/*
 * A positioned map object with a kind; draw paints only kinds -3 and -2 and nothing for any other
 * kind.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public class MapObject extends Entity {
	public int kind;

	public MapObject(int kind, int x, int y, int width) {
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	// -3 the "buy land" sign, -2 the tool in use
	public void draw(Graphics g) {
		if (this.kind == -3) {
			// Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so x, y mark the sign's bottom
			// centre.
			g.drawImage(FarmScreen.buyLandImage, this.x, this.y, 33);
		} else if (this.kind == -2) {
			FarmScreen.cutIconLarge.drawFrame(FarmScreen.animFrameIndex, this.x, this.y, GameMidlet.player.facing == Actor.LEFT ? 2 : 0, 3, g);
		}
	}
}

/*
 * Holds one farm plot's crop state and draws it. Nothing is drawn when seedId is -1; otherwise it
 * draws the crop icon at its stage, plus the first and second FarmScreen.wormImages 6 pixels left
 * and right for worm and weed. All are anchored bottom-centre (33).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Plot extends MapObject {
	public int seedId;
	public byte tileCode;
	public int stage;
	public int stolen;
	public boolean hasWorm;
	public boolean hasWeed;
	public int fertilizer;
	public int tileX;
	public int tileY;
	public int growTime;
	public boolean dry;

	public Plot() {
		super(0, 0, 0, 24);
	}

	public final void draw(Graphics g) {
		if (this.seedId == -1) {
			return;
		}
		ItemDatabase.getCrop(this.seedId).drawIcon(g, this.stage, this.x, this.y, 33);
		if (this.hasWorm) {
			g.drawImage(FarmScreen.wormImages[0], this.x - 6, this.y - 4, 33);
		}
		if (this.hasWeed) {
			g.drawImage(FarmScreen.wormImages[1], this.x + 6, this.y - 4, 33);
		}
	}
}

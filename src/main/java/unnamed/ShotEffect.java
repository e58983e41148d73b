/*
 * Grows for 15 ticks, drawing circles every 4 pixels of radius up to time, 24 pixels above its
 * point. On the sixteenth tick it clears both units' actionState and removes itself from
 * GameConfig.effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A burst between two interacting units; when it fades both are free again
public final class ShotEffect extends Actor {
	private final Unit from;
	private final Unit to;
	private int time;

	public ShotEffect(Unit from, Unit to, int x, int y) {
		this.from = from;
		this.to = to;
		this.posX = x;
		this.posY = y;
	}

	public final void draw(Graphics g) {
		g.setColor(0xFF3060);
		for (int r = this.time; r > 0; r -= 4) {
			g.drawArc(this.posX - r, this.posY - 24 - r, r << 1, r << 1, 0, 360);
		}
	}

	public final void tick() {
		if (++this.time > 15) {
			this.from.actionState = 0;
			this.to.actionState = 0;
			GameConfig.effects.removeElement(this);
		}
	}
}

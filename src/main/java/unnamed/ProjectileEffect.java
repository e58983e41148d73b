/*
 * Moves a dot from one unit to another along a quadratic curve over 12 ticks, following both
 * units' current positions. At the end it clears both units' actionState and removes itself from
 * GameConfig.effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Something thrown from one unit to another along an arc over (x, y)
public final class ProjectileEffect extends Actor {
	private final Unit from;
	private final Unit to;
	private final int midX;
	private final int midY;
	private int time;

	public ProjectileEffect(Unit from, Unit to, int kind, int x, int y) {
		this.from = from;
		this.to = to;
		this.midX = x;
		// The control point sits 40 pixels above (x, y), which lifts the arc.
		this.midY = y - 40;
		this.posX = from.posX;
		this.posY = from.posY;
	}

	public final void draw(Graphics g) {
		g.setColor(0xF0A020);
		g.fillArc(this.posX - 3, this.posY - 24, 7, 7, 0, 360);
	}

	public final void tick() {
		int t = ++this.time;
		int s = 12 - t;
		// The weights (12-t)², 2t(12-t) and t² always sum to 144, so the division normalises them;
		// for example t=6 gives 36, 72, 36: a quarter for each end and half for the control point.
		this.posX = (s * s * this.from.posX + 2 * t * s * this.midX + t * t * this.to.posX) / 144;
		this.posY = (s * s * this.from.posY + 2 * t * s * this.midY + t * t * this.to.posY) / 144;
		if (t >= 12) {
			this.from.actionState = 0;
			this.to.actionState = 0;
			GameConfig.effects.removeElement(this);
		}
	}
}

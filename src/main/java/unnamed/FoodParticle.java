package unnamed;

import javax.microedition.lcdui.Graphics;

// A grain of chicken feed, thrown by the player; FarmScreen moves it until it lands at groundY
public final class FoodParticle extends Actor {
	public int groundY;
	public int velocityX;
	public int velocityY;
	public int color;
	private int width;
	private int height;

	public FoodParticle(int x, int y, int width, int height) {
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}

	public final void draw(Graphics g) {
		g.setColor(this.color);
		g.fillRect(this.posX, this.posY, this.width, this.height);
	}
}

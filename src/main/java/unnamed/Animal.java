/*
 * Each tick a new animal is placed near its type's home. After that it alternates between pausing
 * and walking one pixel per axis toward a random target around that home. A tap on the animal, or
 * the player in state 1 standing within 20 pixels while nothing is selected, makes it
 * GameConfig.selectedActor. draw picks the sprite by type and level, then adds the disease icon,
 * the selection arrow and any speech bubble.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

// A farm animal (type 50..53); it wanders around its feeder (homes[type - 50])
public class Animal extends Actor {
	public static ContainerSlot[] homes = new ContainerSlot[4];
	public int energy;
	public boolean[] diseases = new boolean[2];
	public boolean hungry;
	public SpeechBubble bubble;
	public int type;
	public int age;
	public int level;
	public int produceCount;
	private int wait;

	/**
	 * A linear search by id that returns null when no animal matches.
	 */
	public static Animal find(Vector animals, int id) {
		for (int i = 0; i < animals.size(); i++) {
			Animal animal = (Animal) animals.elementAt(i);
			if (animal.id == id) {
				return animal;
			}
		}
		return null;
	}

	// it stands still while it is being treated
	public void heal() {
		// Holds the animal still for 60 ticks.
		this.wait = 60;
	}

	protected static boolean isNear(Actor a, int x, int y, int range) {
		return Math.abs(a.posX - x) < range && Math.abs(a.posY - y) < range;
	}

	public void tick() {
		ContainerSlot home = homes[this.type - 50];
		// A posX of 0 means the animal has not been placed yet. It starts at home.x-30..home.x+29
		// and home.y..home.y+29.
		if (this.posX == 0) {
			this.posX = this.targetX = home.x + RandomUtil.nextInt(60) - 30;
			this.posY = this.targetY = home.y + RandomUtil.nextInt(30);
		}
		if (this.wait > 0) {
			--this.wait;
		} else if (this.posX == this.targetX && this.posY == this.targetY) {
			// Picks the next target at home.x-40..+39 and home.y..+35, then pauses for 20 to 79
			// ticks before walking.
			this.targetX = home.x + RandomUtil.nextInt(80) - 40;
			this.targetY = home.y + RandomUtil.nextInt(36);
			this.wait = 20 + RandomUtil.nextInt(60);
		} else {
			this.walkTo(this.targetX, this.targetY);
		}
		if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.posX - 15 - Camera.x, this.posY - 30 - Camera.y, 30, 30)
				|| GameConfig.selectedActor == null && GameMidlet.player.state == 1 && isNear(GameMidlet.player, this.posX, this.posY, 20)) {
			GameConfig.selectedActor = this;
			// The press is consumed so later handlers in this frame do not act on the same tap.
			GameCanvas.pointerPressed = false;
		}
	}

	protected void walkTo(int x, int y) {
		// Moves at most one pixel on each axis, so the path is diagonal until one coordinate
		// matches.
		this.posX += x > this.posX ? 1 : x < this.posX ? -1 : 0;
		this.posY += y > this.posY ? 1 : y < this.posY ? -1 : 0;
		// Facing changes only when there is horizontal movement left.
		if (x != this.posX) {
			this.facing = x < this.posX ? LEFT : 0;
		}
	}

	public void draw(Graphics g) {
		Sprite body = FarmScreen.cropImages[this.type - 50][this.level];
		// Switches between two frames every 4 frames while walking, and shows frame 0 while
		// paused.
		int walking = this.wait == 0 ? GameCanvas.frameCount / 4 % 2 : 0;
		body.drawFrame(walking, this.posX, this.posY, this.facing == LEFT ? 2 : 0, 33, g);
		int top = this.posY - body.height;
		if (this.diseases[0] || this.diseases[1]) {
			FarmScreen.benhIcon.drawFrame(0, this.posX + body.width / 2, top, 0, 33, g);
		}
		if (this == GameConfig.selectedActor) {
			g.drawImage(ActionQueue.arrowImage, this.posX, top - 2, 33);
		}
		if (this.bubble != null) {
			this.bubble.draw(g, this.posX, top - 4);
			// The bubble is dropped once its duration runs out.
			if (this.bubble.duration <= 0) {
				this.bubble = null;
			}
		}
	}
}

/*
 * Each tick first checks for a tap on the 28x24 box above the animal's feeder slot and opens the
 * feed menu for its kind, then runs the base Animal tick; type 51 also collects produce while
 * milkReady is non-zero and the player is near bucketSpot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

// The animals fed at a trough or bowl (types 51..53); cows give milk into the bucket
public final class Cow extends Animal {
	public static int milkReady;
	public static ContainerSlot bucketSpot;

	public final void tick() {
		// homes is indexed by type minus 50, so type 51 uses slot 1.
		ContainerSlot feeder = homes[this.type - 50];
		if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(feeder.x - 14 - Camera.x, feeder.y - 20 - Camera.y, 28, 24)) {
			// Clearing the flag makes later checks of pointerPressed ignore this tap.
			GameCanvas.pointerPressed = false;
			FarmScreen.getInstance().showFeedMenu(this.type - 50);
		}
		super.tick();
		if (this.type == 51 && milkReady != 0 && isNear(GameMidlet.player, bucketSpot.x, bucketSpot.y, 20)) {
			FarmScreen.collectProduce(1);
		}
	}

	public final void draw(Graphics g) {
		ContainerSlot feeder = homes[this.type - 50];
		(this.type == 53 ? FarmScreen.toChoAnIcon : FarmScreen.mangAnIcon).drawFrame(0, feeder.x, feeder.y, 0, 33, g);
		if (this.type == 51) {
			FarmScreen.thungSuaBoIcon.drawFrame(milkReady, bucketSpot.x, bucketSpot.y, 0, 33, g);
		}
		super.draw(g);
	}
}

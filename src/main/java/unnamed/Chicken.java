/*
 * While grains are in FarmScreen.foodItems, the chicken walks to the first one and eats it once
 * that grain has landed within 3 pixels, then reports food 0 for its id. Otherwise it wanders like
 * any animal and, while an egg is ready and the player is within 20 pixels of the nest, calls
 * collectProduce(0) each tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

// Lays eggs in the nest; eats the grains the player throws
public final class Chicken extends Animal {
	public static int eggReady;
	public static ContainerSlot nestSpot;

	public final void tick() {
		if (FarmScreen.foodItems.size() > 0) {
			FoodParticle food = (FoodParticle) FarmScreen.foodItems.elementAt(0);
			if (food.posY >= food.groundY && isNear(this, food.posX, food.posY, 3)) {
				FarmScreen.foodItems.removeElement(food);
				GameConfig.effects.removeElement(food);
				FarmScreen.useFoodOnAnimal(0, this.id);
			} else {
				this.walkTo(food.posX, food.posY);
			}
			return;
		}
		super.tick();
		if (eggReady != 0 && isNear(GameMidlet.player, nestSpot.x, nestSpot.y, 20)) {
			FarmScreen.collectProduce(0);
		}
	}

	public final void draw(Graphics g) {
		// The nest is always drawn, and the egg is drawn 4 pixels higher only while one is ready.
		g.drawImage(FarmScreen.eggImages[0], nestSpot.x, nestSpot.y, 33);
		if (eggReady != 0) {
			g.drawImage(FarmScreen.eggImages[1], nestSpot.x, nestSpot.y - 4, 33);
		}
		super.draw(g);
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public class Actor {
	public static final byte LEFT = 2;
	public int id;
	public String name = "";
	public int posX;
	public int posY;
	public int targetX;
	public int targetY;
	public int dx;
	public int dy;
	public int speed = 4;
	public byte facing;
	public byte state;
	public int frame;
	public int jumpHeight;
	public byte jumpSpeed;
	public int jumpPower = 6;
	public byte index;
	public byte slot;
	public byte rank;
	public byte faction;

	static {
		AssetLoader.open("/effect.av");
		GameConfig.shadowImage = AssetLoader.loadImage("shadow");
		AssetLoader.close();
		// the avatar parts: item id -> part slot (drawing order); faces (40) 4, 7, 9, 11 are the poses
		byte[] slots = {10, 10, 10, 40, 30, 30, 40, 30, 40, 50, 40, 50};
		AssetLoader.open("/part.av");
		for (int i = 0; i < slots.length; ++i) {
			RecipeEntry part = new RecipeEntry();
			part.value = i + 1;
			part.id = slots[i];
			part.sprite = new Sprite(AssetLoader.loadImage(String.valueOf(i + 1)), 24, 40);
			GameState.items.put(new Integer(i + 1), part);
		}
		AssetLoader.close();
	}

	// true when the step is blocked: by a wall (tile type 1) or a seat, where one sits instead
	public boolean tryMove(int offsetX, int offsetY) {
		int x = this.posX + offsetX;
		int y = this.posY + offsetY;
		int tile = GameConfig.tileTypeAt(x, y);
		if (GameCanvas.mapView.isBlocked(x, y) || tile == 1 || tile == 35 || tile == 38 || tile == 40 || tile == 54 || tile == 50) {
			return true;
		}
		this.dx = offsetX;
		this.dy = offsetY;
		return false;
	}

	public void draw(Graphics g) {
	}

	public void tick() {
	}
}

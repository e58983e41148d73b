/*
 * Holds the current map view: setState loads a layout into GameConfig and sets the camera limits,
 * update moves the camera and on map 24 ticks actors and effects, and the paint methods run in the
 * order ground, objects, overlay. On map 24 paintObjects leaves the Graphics translated and
 * paintOverlay undoes it.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

// The map renderer: ground tiles, objects and actors, then the floating texts.
// A map layout is the resource /map/<state>: width, rows, the tile frames, then the tile types.
public final class MapView {
	public int viewX;
	public int viewY;
	public int state;
	/**
	 * Each entry is an Object[] of a ContainerSlot position, a String and an Image or null; the
	 * slot's type counts frames.
	 */
	public Vector flys = new Vector();
	private Sprite tileSheet;

	public final void setState(int state) {
		this.state = state;
		GameConfig.mapId = state;
		// On a missing or short resource the error is only printed, and fields already read keep
		// their new values, so the map can be partly loaded.
		try {
			DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/map/" + state));
			GameConfig.mapWidth = in.readUnsignedByte();
			GameConfig.mapRows = in.readUnsignedByte();
			GameConfig.tiles = new byte[GameConfig.mapWidth * GameConfig.mapRows];
			GameConfig.tileTypes = new byte[GameConfig.tiles.length];
			in.readFully(GameConfig.tiles);
			in.readFully(GameConfig.tileTypes);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tile sheet is loaded once, on the first setState, and kept for later maps.
		if (this.tileSheet == null) {
			AssetLoader.open("/main.av");
			this.tileSheet = new Sprite(AssetLoader.loadImage("tiles"), GameConfig.tileSize, GameConfig.tileSize);
			AssetLoader.close();
		}
		// Largest camera offset that keeps the screen inside the map; e.g. 40 tiles of 24 on a
		// 240-wide screen gives 720.
		Camera.maxX = GameConfig.mapWidth * GameConfig.tileSize - GameCanvas.screenWidth;
		Camera.maxY = GameConfig.mapRows * GameConfig.tileSize - GameCanvas.screenHeight;
		if (state == 25) {
			FarmRouter.layOutFarm();
		}
	}

	public final boolean isBlocked(int px, int py) {
		return GameConfig.tileIndexAt(px, py) < 0;
	}

	public final void update() {
		if (this.state == 26) {
			// the login background drifts slowly around the view centre
			int angle = RandomUtil.normalizeAngle(GameCanvas.frameCount);
			Camera.targetX = this.viewX - GameCanvas.centerX + (RandomUtil.cos(angle) * 40 >> 10);
			Camera.targetY = this.viewY - GameCanvas.centerY + (RandomUtil.sin(angle) * 40 >> 10);
		}
		Camera.getInstance().update();
		// the farm screen leaves its animals and grains to the map
		if (GameConfig.mapId == 24) {
			tickActors();
		}
	}

	static void tickActors() {
		// Walking backwards lets an actor remove itself during tick without the loop skipping the
		// next one.
		for (int i = GameConfig.actors.size() - 1; i >= 0; --i) {
			((Actor) GameConfig.actors.elementAt(i)).tick();
		}
		for (int i = GameConfig.effects.size() - 1; i >= 0; --i) {
			((Actor) GameConfig.effects.elementAt(i)).tick();
		}
	}

	public final void paintGround(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int size = GameConfig.tileSize;
		// Only visible tiles are drawn, clamped to the map, and the +1 covers a partly shown last
		// column or row; e.g. camera x 30 on a 240-wide screen draws columns 1 to 11.
		int col0 = Math.max(0, Camera.x / size);
		int row0 = Math.max(0, Camera.y / size);
		int col1 = Math.min(GameConfig.mapWidth, (Camera.x + GameCanvas.screenWidth) / size + 1);
		int row1 = Math.min(GameConfig.mapRows, (Camera.y + GameCanvas.screenHeight) / size + 1);
		for (int row = row0; row < row1; ++row) {
			for (int col = col0; col < col1; ++col) {
				this.tileSheet.drawFrame(GameConfig.tiles[row * GameConfig.mapWidth + col], col * size - Camera.x,
						row * size - Camera.y, 0, g);
			}
		}
	}

	public final void paintObjects(Graphics g) {
		// Shifts the origin so objects and actors draw in map coordinates.
		g.translate(-Camera.x, -Camera.y);
		for (int i = 0; i < GameConfig.objects.size(); ++i) {
			((MapObject) GameConfig.objects.elementAt(i)).draw(g);
		}
		for (int i = 0; i < GameConfig.actors.size(); ++i) {
			((Actor) GameConfig.actors.elementAt(i)).draw(g);
		}
		// the farm draws its grains too, and then its marks in map coordinates (until paintOverlay)
		if (GameConfig.mapId == 24) {
			for (int i = 0; i < GameConfig.effects.size(); ++i) {
				((Actor) GameConfig.effects.elementAt(i)).draw(g);
			}
			return;
		}
		g.translate(Camera.x, Camera.y);
	}

	// floating texts and icons rise over the map for 20 frames
	public final void paintOverlay(Graphics g) {
		// Cancels any leftover translation, including the one paintObjects keeps on map 24.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		for (int i = this.flys.size() - 1; i >= 0; --i) {
			Object[] fly = (Object[]) this.flys.elementAt(i);
			ContainerSlot at = (ContainerSlot) fly[0];
			int x = at.x - Camera.x;
			// The text starts 30 pixels above its point and rises one more pixel each frame.
			int y = at.y - Camera.y - 30 - at.type;
			if (fly[2] != null) {
				// The icon sits right-aligned 2 pixels left of the text.
				g.drawImage((Image) fly[2], x - 2, y, Graphics.TOP | Graphics.RIGHT);
			}
			Fonts.highlight.drawString(g, (String) fly[1], x, y, 0);
			// The entry is removed once its counter passes 20; the backward loop lets
			// removeElementAt run mid-loop.
			if (++at.type > 20) {
				this.flys.removeElementAt(i);
			}
		}
	}
}

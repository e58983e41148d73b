/*
 * Static holder of the loaded map: MapView fills mapWidth, mapRows and the two per-tile byte
 * arrays, and the helpers turn pixel coordinates into row-major tile indices. The same static
 * lists hold the objects, actors and effects that MapView draws and ticks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// The current map: its tiles, tile types, objects, actors and effects
public final class GameConfig {
	public static int providerId;
	public static int mapId;
	public static int tileSize = 24;
	public static int mapWidth;
	public static int mapRows;
	public static byte[] tiles = new byte[0];
	public static byte[] tileTypes = new byte[0];
	public static Vector objects = new Vector();
	public static Vector actors = new Vector();
	public static Vector effects = new Vector();
	public static Actor selectedActor;
	public static Unit focusedUnit;
	public static int selectedId;
	public static Button backCommand;
	public static Image shadowImage;

	/**
	 * Checks px and py for negatives before trusting the division, since -10 / 24 is 0 in Java;
	 * e.g. (50, 30) with mapWidth 10 gives col 2, row 1, index 12.
	 */
	public static int tileIndexAt(int px, int py) {
		int col = px / tileSize;
		int row = py / tileSize;
		if (px < 0 || py < 0 || col >= mapWidth || row >= mapRows) {
			return -1;
		}
		return row * mapWidth + col;
	}

	public static int tileTypeAt(int px, int py) {
		int i = tileIndexAt(px, py);
		return i < 0 ? -1 : tileTypes[i];
	}

	/**
	 * Unlike tileIndexAt there is no bounds check; returns the column and row.
	 */
	public static ContainerSlot tileAt(int px, int py) {
		return new ContainerSlot(px / tileSize, py / tileSize);
	}

	/**
	 * No bounds check; tx must be below mapWidth and ty below mapRows.
	 */
	public static void setTile(int tx, int ty, byte type) {
		tileTypes[ty * mapWidth + tx] = type;
	}

	public static Unit findUnit(int id) {
		for (int i = 0; i < actors.size(); ++i) {
			Object a = actors.elementAt(i);
			if (a instanceof Unit && ((Unit) a).id == id) {
				return (Unit) a;
			}
		}
		return null;
	}

	// depth order: lower on the screen is drawn later
	public static Vector sortObjects(Vector list) {
		Vector sorted = new Vector();
		for (int i = 0; i < list.size(); ++i) {
			Entity e = (Entity) list.elementAt(i);
			int j = sorted.size();
			// Stepping back only past strictly greater y keeps entries with equal y in their input
			// order.
			while (j > 0 && ((Entity) sorted.elementAt(j - 1)).y > e.y) {
				--j;
			}
			sorted.insertElementAt(e, j);
		}
		return sorted;
	}
}

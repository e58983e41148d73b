/*
 * Builds the static farm tables once, in the class initializer: six crops, four animal kinds and
 * ten tools numbered 101..110, plus a grid of 16x16 regions of the "crops" image read from
 * /farm.av. Loading the class therefore opens that asset file; the lookups then map ids into these
 * arrays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemDatabase {
	public static int pendingId = -1;
	public static CropInfo[] crops;
	public static Vector animalInfos = new Vector();
	public static ImagePart[] parts;
	public static Image[] partImages;
	private static ItemDef[] tools;

	static {
		// crops: name, grow minutes, minutes a ripe crop lasts, price xu, price luong (the stand-in server has the same table)
		String[] names = {"C\u00e0 r\u1ed1t", "B\u1eafp c\u1ea3i", "C\u00e0 chua", "Ng\u00f4", "D\u01b0a h\u1ea5u", "D\u00e2u t\u00e2y"};
		int[][] data = {{2, 60, 10, 0}, {10, 120, 20, 0}, {30, 240, 30, 1}, {60, 480, 50, 1}, {120, 720, 80, 2}, {240, 1440, 0, 3}};
		crops = new CropInfo[names.length];
		// the "crops" picture: one row of eight 16x16 pictures per crop, then a row of animal produce
		parts = new ImagePart[names.length * 8 + 8];
		for (int i = 0; i < parts.length; i++) {
			// Region i sits at column i % 8, row i / 8; e.g. part 13 is at (80, 16).
			parts[i] = new ImagePart(0, i % 8 * 16, i / 8 * 16, 16, 16);
		}
		for (int i = 0; i < names.length; i++) {
			CropInfo crop = new CropInfo();
			crop.name = names[i];
			crop.growMinutes = data[i][0];
			crop.ripeMinutes = data[i][1];
			crop.prices = new int[]{data[i][2], data[i][3]};
			crop.partIds = new int[8];
			for (int k = 0; k < 8; k++) {
				// Crop i owns parts i*8 to i*8+7; e.g. crop 2 uses parts 16..23 and its icon is
				// part 21.
				crop.partIds[k] = i * 8 + k;
			}
			crop.iconId = i * 8 + 5;
			crops[i] = crop;
		}
		// Animal produce pictures follow the six crop rows, from part 48 on.
		int produce = names.length * 8;
		animalInfos.addElement(new AnimalInfo("G\u00e0", 30, produce, new int[]{100, 0}));
		animalInfos.addElement(new AnimalInfo("B\u00f2", 120, produce + 1, new int[]{500, 5}));
		animalInfos.addElement(new AnimalInfo("Heo", 60, produce + 2, new int[]{300, 0}));
		animalInfos.addElement(new AnimalInfo("Ch\u00f3", 10, produce + 3, new int[]{0, 10}));
		// tools 101..110: price xu, price luong
		int[][] prices = {{5, 0}, {5, 0}, {5, 0}, {20, 0}, {15, 0}, {15, 0}, {2, 0}, {5, 0}, {4, 0}, {3, 0}};
		tools = new ItemDef[prices.length];
		for (int i = 0; i < prices.length; i++) {
			tools[i] = new ItemDef();
			tools[i].id = 101 + i;
			// Names come from MenuStrings.itemNames in the same order, so both lists need ten
			// entries.
			tools[i].name = MenuStrings.itemNames[i];
			tools[i].values = prices[i];
		}
		AssetLoader.open("/farm.av");
		partImages = new Image[]{AssetLoader.loadImage("crops")};
		AssetLoader.close();
	}

	public static CropInfo getCrop(int id) {
		// Out-of-range ids give null rather than an exception.
		return id >= 0 && id < crops.length ? crops[id] : null;
	}

	public static AnimalInfo getAnimalInfo(int type) {
		// Animal types start at 50, so type 51 reads entry 1; types outside 50..53 throw.
		return (AnimalInfo) animalInfos.elementAt(type - 50);
	}

	public static ItemDef getToolItem(int id) {
		// Ids outside 101..110 throw an array index exception.
		return tools[id - 101];
	}

	public static void drawPart(Graphics g, int id, int x, int y, int anchor) {
		ImagePart part = parts[id];
		g.drawRegion(partImages[part.imageId], part.x, part.y, part.width, part.height, 0, x, y, anchor);
	}

	public static void clear() {
		pendingId = -1;
	}
}

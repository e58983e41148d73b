/*
 * Static data for one crop: name, timings in minutes, two prices and the eight part ids it draws
 * through ItemDatabase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CropInfo {
	public String name;
	public int growMinutes;
	public int ripeMinutes;
	public int iconId;
	public int[] partIds;
	public int[] prices;

	// pictures: 0..4 growing, 5 ripe (the produce), 6 dead, 7 seed bag
	public final void drawIcon(Graphics g, int picture, int x, int y, int anchor) {
		ItemDatabase.drawPart(g, this.partIds[picture], x, y, anchor);
	}
}

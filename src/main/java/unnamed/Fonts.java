/*
 * Shared text styles built once; normal is plain dark green, bold white, highlight yellow bold and
 * versionFont plain white, all small system fonts.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
	public static final GameFont normal = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x1E3A12);
	/**
	 * These aliases refer to the same GameFont object as normal, not to copies.
	 */
	public static final GameFont normalFont = normal;
	public static final GameFont text = normal;
	public static final GameFont regular = normal;
	public static final GameFont infoFont = normal;
	public static final GameFont tooltip = normal;
	public static final GameFont small = normal;
	public static final GameFont bold = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
	/**
	 * Same object as bold.
	 */
	public static final GameFont badgeFont = bold;
	public static final GameFont highlight = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFE040);
	public static final GameFont versionFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
}

/*
 * Lazy singleton that draws one centred tabbed panel: setupPanel sets title, size and tab count
 * and resets to tab 0, setTab changes the title and current tab, and paint draws the stubs, the
 * body frame and the current tab. The static helpers draw rounded panels, cells and arrows in the
 * shared colors palette.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

// The centred tabbed panel, plus the drawing helpers for frames, rows and cells
public final class Painter {
	private static Painter instance;
	/**
	 * Index 0 is used for borders and kind-0 arrows, 1 for the panel and tab fill, 2 for other
	 * arrows, 3 for stub fill.
	 */
	public static int[] colors = { 0x2E5A1C, 0xD8F0C8, 0x5A3A10, 0xFFF4C8 };
	private String title;
	private int width;
	private int height;
	private int tabCount;
	private int tab;

	public static Painter getInstance() {
		if (instance == null) {
			instance = new Painter();
		}
		return instance;
	}

	public final void setupPanel(String title, int w, int h, int tabCount) {
		this.title = title;
		this.width = w;
		this.height = h;
		this.tabCount = tabCount;
		this.tab = 0;
	}

	public final void setTab(String title, int tab) {
		this.title = title;
		this.tab = tab;
	}

	public final void paint(Graphics g) {
		int x = GameCanvas.centerX - this.width / 2;
		int y = GameCanvas.centerY - this.height / 2;
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Each earlier tab shifts the current tab 10 pixels right, the width of one stub.
		int tabX = x + 5 + this.tab * 10;
		int tabW = Fonts.normal.getWidth(this.title) + 10;
		// the other tabs show as stubs beside the current one
		for (int i = 0; i < this.tabCount; ++i) {
			// Earlier stubs sit at x+5+i*10 and later ones follow the tab's right edge; e.g. three
			// tabs on tab 1 with tabW 60 put stubs at x+5 and x+75. The stub for the current tab
			// lands inside it and is covered by the tab drawn afterwards.
			drawPanel(g, i < this.tab ? x + 5 + i * 10 : tabX + tabW + (i - this.tab - 1) * 10, y + 2, 10, 20, colors[0], colors[3], 0);
		}
		// The body starts 20 below the top so the 22-high tab overlaps its border by 2.
		drawFrame(g, x, y + 20, this.width, this.height - 20);
		drawPanel(g, tabX, y, tabW, 22, colors[0], colors[1], 0);
		Fonts.normal.drawString(g, this.title, tabX + 5, y + 4, 0);
	}

	public static void drawPanel(Graphics g, int x, int y, int w, int h, int border, int fill, int style) {
		g.setColor(fill);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(border);
		// The border uses w-1 and h-1 so it stays inside the filled area; style 0 adds a second,
		// inner line.
		g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
		if (style == 0) {
			g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);
		}
	}

	public static void drawFrame(Graphics g, int x, int y, int w, int h) {
		drawPanel(g, x, y, w, h, colors[0], colors[1], 0);
	}

	public static void drawHighlight(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xF8C048);
		g.fillRect(x, y, w, h);
	}

	public static void drawSelection(Graphics g, int x, int y, int size) {
		g.setColor(0xF8C048);
		g.fillRoundRect(x, y, size, size, 4, 4);
	}

	public static void drawCell(Graphics g, int x, int y, int size) {
		g.setColor(colors[0]);
		g.drawRect(x, y, size - 1, size - 1);
	}

	// A left and a right arrow around a w-wide label
	public static void drawArrows(Graphics g, int kind, int x, int y, int w) {
		g.setColor(kind == 0 ? colors[0] : colors[2]);
		g.fillTriangle(x, y, x + 5, y - 5, x + 5, y + 5);
		g.fillTriangle(x + w, y, x + w - 5, y - 5, x + w - 5, y + 5);
	}
}

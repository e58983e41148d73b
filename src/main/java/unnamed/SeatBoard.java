/*
 * Singleton overlay that lists units as 20-pixel rows inside a clipped 130 by 80 area drawn over
 * the previous screen. populate swaps in the list and mode, points the shared scroller at the same
 * geometry and drops the visit command in mode 2. Up and down keys move the selection, and left
 * and right ask Navigator for another page. A second tap on the selected row runs the middle
 * command.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

// A list of players over the previous screen: the friend list (mode 0), the farm list (1) or the
// room's players (2). Lists 0 and 1 come a page at a time (cursor is the page shown, see Navigator).
public final class SeatBoard extends GameScreen {
	private static SeatBoard instance;
	public byte[] seatsTop = new byte[64];
	public byte[] seatsBottom = new byte[64];
	public int cursor;
	int mode;
	Vector units = new Vector();
	GameScreen previous;
	private Button visitCommand;

	public static SeatBoard getInstance() {
		if (instance == null) {
			instance = new SeatBoard();
		}
		return instance;
	}

	public SeatBoard() {
		this.visitCommand = new Button("V\u00e0o", new SeatVisitAction(this));
		this.rightCommand = new Button("\u0110\u00f3ng", new SeatCloseAction(this));
	}

	/**
	 * Searches the singleton's current list by id, in order, and returns null when no unit
	 * matches.
	 */
	public static Unit findUnit(int id) {
		Vector units = getInstance().units;
		for (int i = 0; i < units.size(); ++i) {
			Unit unit = (Unit) units.elementAt(i);
			if (unit.id == id) {
				return unit;
			}
		}
		return null;
	}

	public final void populate(int mode, Vector units, GameScreen previous) {
		this.mode = mode;
		this.units = units;
		// When the board is repopulated from itself, the earlier previous screen is kept, so the
		// board does not record itself as the screen to return to.
		if (previous != this) {
			this.previous = previous;
		}
		this.selectedIndex = 0;
		this.middleCommand = mode == 2 ? null : this.visitCommand;
		Painter.getInstance().setupPanel(mode == 2 ? "Ng\u01b0\u1eddi ch\u01a1i" : MenuStrings.optionLabels[3 + mode], 140, 120, 1);
		// The scroller geometry matches paint: left edge centerX-65, top centerY-56+topInset,
		// 130-wide rows of 20 and an 80-pixel view. Content height is 20 per unit, so 7 units give
		// 140 and offsets from 0 to 60.
		GameCanvas.scroller.setup(GameCanvas.centerX - 65, GameCanvas.centerY - 56 + topInset, 130, 20, 130, units.size() * 20, 130, 80, units.size());
	}

	// the list of the current page again
	public final void refresh() {
		this.turnPage(this.cursor);
	}

	/**
	 * Mode 1 pages through Navigator.goTo and other modes through goBack, both after showing the
	 * loading message; turnPage itself leaves cursor unchanged.
	 */
	private void turnPage(int page) {
		GameCanvas.showLoading("\u0110ang t\u1ea3i...");
		if (this.mode == 1) {
			Navigator.getInstance().goTo(page);
		} else {
			Navigator.getInstance().goBack(page);
		}
	}

	public final void setSelectedIndex(int index) {
		// Tapping the row that is already selected runs the visit action, while the first tap only
		// selects it; in mode 2 there is no middle command, so taps only select.
		if (this.selectedIndex == index && this.middleCommand != null) {
			this.middleCommand.action.run();
		}
		super.setSelectedIndex(index);
	}

	public final void tick() {
		if (GameCanvas.keys[2] && this.selectedIndex > 0) {
			GameCanvas.scroller.scrollToItem(--this.selectedIndex);
		} else if (GameCanvas.keys[8] && this.selectedIndex < this.units.size() - 1) {
			GameCanvas.scroller.scrollToItem(++this.selectedIndex);
		} else if (this.mode != 2 && (GameCanvas.keys[4] && this.cursor > 0 || GameCanvas.keys[6])) {
			this.turnPage(this.cursor + (GameCanvas.keys[4] ? -1 : 1));
		}
		super.tick();
	}

	public final void update() {
	}

	public final void paint(Graphics g) {
		this.previous.paint(g);
		// Translation and clip are reset after the previous screen has painted, so the panel and
		// page label use screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Painter.getInstance().paint(g);
		if (this.mode != 2) {
			Fonts.normal.drawString(g, "< Trang " + (this.cursor + 1) + " >", GameCanvas.centerX, GameCanvas.centerY + 44, 2);
		}
		int top = GameCanvas.centerY - 56 + topInset;
		g.setClip(GameCanvas.centerX - 65, top, 130, 80);
		// Shifting by the scroll offset lets row r draw at r*20 in list coordinates, which matches
		// the tap index Scroll computes.
		g.translate(0, top - Scroll.offsetY);
		for (int row = 0; row < this.units.size(); ++row) {
			Unit unit = (Unit) this.units.elementAt(row);
			if (row == this.selectedIndex) {
				Painter.drawHighlight(g, GameCanvas.centerX - 65, row * 20, 130, 20);
			}
			Fonts.normal.drawString(g, unit.name, GameCanvas.centerX - 60, row * 20 + 3, 0);
			Fonts.normal.drawString(g, unit.typeName, GameCanvas.centerX + 60, row * 20 + 3, 1);
		}
		super.paint(g);
	}
}

/*
 * Panel drawn over the screen it was opened from, with two tabs: tab 0 lists RankEntry items in
 * mode 0 or two fixed option rows in mode 1 (chosen when GameConfig.providerId is 25), and tab 1
 * shows the player's name and stats. open picks the mode, resets tab and selection and activates
 * the panel; setItems must supply the list before a mode 0 update or tab 0 paint. Each update also
 * updates the underlying screen, slides an over-wide selected label back and forth and reassigns
 * the soft keys for the current tab, while tick switches tabs on keys or a tap on the tab strip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class PlayerInfoScreen extends GameScreen {
	private static PlayerInfoScreen instance = null;


	Vector items;

	public int mode = 0;


	private int tab = 0;


	/**
	 * Screen painted and updated beneath this panel; open never points it at this panel, which
	 * would make paint and update recurse without end.
	 */
	GameScreen previousScreen;

	private Button depositCommand;

	private Button blankCommand;
	/**
	 * Horizontal shift of the selected label; update moves it by scrollDir each frame between 0
	 * and minus the overflow.
	 */
	private int scrollOffset;
	private int scrollDir;


	public static PlayerInfoScreen getInstance() {
		if (instance == null) {
			instance = new PlayerInfoScreen();
		}

		return instance;
	}

	public final void open(GameScreen previous) {

		String msg;
		if (GameConfig.providerId == 25) {
			this.mode = 1;
			msg = MenuStrings.tabTitles[1];
		} else {
			msg = MenuStrings.tabTitles[0];
			this.mode = 0;
		}

		this.tab = 0;
		this.selectedIndex = 0;
		// Reopening from itself keeps the earlier previousScreen.
		if (previous != this) {
			this.previousScreen = previous;
		}
		Painter.getInstance().setupPanel(msg, 140, 120, 2);
		super.activate();
	}

	/**
	 * Tapping the already selected row confirms it by running the middle action; update keeps a
	 * middle button only on provider 25's option tab, so elsewhere a repeat tap just reselects.
	 */
	public final void setSelectedIndex(int index) {
		if (this.selectedIndex == index && this.middleCommand != null) {
			this.middleCommand.action.run();
		}

		super.setSelectedIndex(index);
	}

	/**
	 * Left and middle buttons share one select action; the middle one has an empty label, so it
	 * works through taps and the middle key without visible text.
	 */
	public PlayerInfoScreen() {
		this.scrollOffset = 0;
		this.scrollDir = -1;
		PlayerInfoSelectAction selectAction = new PlayerInfoSelectAction(this);
		this.depositCommand = new Button("Nạp tiền", selectAction);
		this.leftCommand = this.depositCommand;
		this.blankCommand = new Button("", selectAction);
		this.middleCommand = this.blankCommand;
		this.rightCommand = new Button("Đóng", new PlayerInfoCloseAction(this));
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (this.previousScreen != null) {
			this.previousScreen.paint(g);
		}

		Painter.getInstance().paint(g);
		// Content is shifted down by topInset + 13, clipped to a 130x90 box near the centre, then
		// shifted up by the scroller's offset so rows scroll inside the clip.
		g.translate(0, topInset + 13);
		g.setClip(GameCanvas.centerX - 65, GameCanvas.centerY - 69, 130, 90);
		g.translate(0, -Scroll.offsetY);
		if (this.tab == 1) {
			Fonts.infoFont.drawString(g,
					"Tên: " + GameMidlet.player.name,
					GameCanvas.centerX - 60, GameCanvas.centerY - 65, 0);
			Fonts.infoFont.drawString(g,
					"TK Chính: " + GameMidlet.player.stats[0],
					GameCanvas.centerX - 60, GameCanvas.centerY - 50, 0);
			Fonts.infoFont
					.drawString(
							g,
							GameMidlet.player.stats[2] + "lượng",
							GameCanvas.centerX - 12, GameCanvas.centerY - 35, 0);
			// When stats[1] is -1 the farm line is skipped.
			if (GameMidlet.player.stats[1] != -1) {
				Fonts.infoFont.drawString(g, "TK Nông trại: "
								+ GameCanvas
										.getFarmName(GameMidlet.player.stats[1]),
						GameCanvas.centerX - 60, GameCanvas.centerY - 20, 0);
			}
		} else if (this.mode == 0) {
			this.drawItems(g);
		} else {
			this.drawOptions(g);
		}

		super.paint(g);
	}

	public final void setItems(Vector items) {
		this.items = items;
		// 20 px per row, e.g. 6 entries give 120 px of content in the 90 px viewport, so the list
		// scrolls.
		int contentHeight = this.items.size() * 20;
		int rowCount = this.items.size();



		// Provider 25 paints the two fixed option rows, so the scroller is sized for those instead
		// of the list.
		if (GameConfig.providerId == 25) {
			contentHeight = 40;
			rowCount = 2;
		}

		// Same 130x90 box that paint clips to, but in screen coordinates, hence the added topInset
		// + 13.
		GameCanvas.scroller.setup(GameCanvas.centerX - 65, GameCanvas.centerY
				- 69 + topInset + 13, 130, 20, 130, contentHeight, 130, 90,
				rowCount);
		this.scrollOffset = 0;
	}

	private void drawOptions(Graphics g) {

		for (int row = 0; row < 2; ++row) {
			if (row == this.selectedIndex) {
				Painter.drawHighlight(g,
						GameCanvas.centerX - 65, GameCanvas.centerY - 69
								+ row * 20, 132, 20);
			}

			String key = MenuStrings.optionLabels[row];
			Fonts.normalFont.drawString(g, key, GameCanvas.centerX - 60
							+ (this.selectedIndex == row ? this.scrollOffset
									: 0),
					GameCanvas.centerY - 66 + row * 20, 0);
		}

	}

	private void drawItems(Graphics g) {

		int size = this.items.size();

		for (int row = 0; row < size; ++row) {

			// Coin icons are drawn for every row before the clip below narrows to the name column.
			g.drawImage(FarmScreen.coinImage, GameCanvas.centerX - 60,
					GameCanvas.centerY - 68 + row * 20, 0);
		}

		for (int row = 0; row < size; ++row) {
			RankEntry entry = (RankEntry) this.items.elementAt(row);

			// Starting 20 px right of the box with width 108, the clip keeps a shifted name off
			// the icons; adding Scroll.offsetY cancels the -offsetY translation so the clip stays
			// fixed on screen.
			g.setClip(GameCanvas.centerX - 65 + 20, GameCanvas.centerY
					- 69 + Scroll.offsetY, 108, 90);
			if (row == this.selectedIndex) {
				Painter.drawHighlight(g,
						GameCanvas.centerX - 65, GameCanvas.centerY - 71
								+ row * 20, 132, 20);
				Fonts.normalFont.drawString(g, entry.name, GameCanvas.centerX
						- 40 + this.scrollOffset, GameCanvas.centerY - 68 + row
						* 20, 0);
			} else {
				Fonts.normalFont.drawString(g, entry.name,
						GameCanvas.centerX - 40, GameCanvas.centerY - 68 + row
								* 20, 0);
			}
		}

	}

	public final void tick() {
		super.tick();
		// Either key slot 4 or 6 switches between the two tabs.
		if (GameCanvas.keys[4] || GameCanvas.keys[6]) {
			this.toggleTab();
		}

		if (GameCanvas.pointerPressed
				&& GameCanvas.isPointerIn(0, GameCanvas.centerY - 60,
						GameCanvas.screenWidth, 20)) {
			// Tests whether the tap falls outside the current tab's title (tabTitles[tab + 1])
			// plus 10 px: a 50 px title on tab 0 spans centerX-65 to centerX-5, so a tap at
			// centerX is 35 px from its middle, beyond 30, and switches tabs.
			int tabWidth = Fonts.normalFont.getWidth(MenuStrings.tabTitles[this.tab + 1]) + 10;
			int tapX = GameCanvas.centerX - 70 + 5 + (this.tab * 10);
			int dist = GameCanvas.pointerX - (tapX + tabWidth / 2);
			if (dist < -tabWidth / 2 || dist > tabWidth / 2) {
				this.toggleTab();
			}
		}

	}


	/**
	 * Tab 1 drops the left button at once and takes tabTitles[2]; going back picks the title by
	 * mode, and update reassigns the buttons on its next run.
	 */
	private void toggleTab() {
		String msg;
		if (this.tab == 0) {
			this.tab = 1;
			this.leftCommand = null;
			msg = MenuStrings.tabTitles[2];
		} else {
			if (this.mode == 1) {
				msg = MenuStrings.tabTitles[1];
			} else {
				msg = MenuStrings.tabTitles[0];
			}
			this.tab = 0;
		}

		Painter.getInstance().setTab(msg, this.tab);
	}

	public final void update() {
		if (this.previousScreen != null) {
			this.previousScreen.update();
		}


		int textWidth = 0;
		if (this.mode == 0) {
			// A selection past the end of the list leaves width 0, so nothing slides.
			if (this.selectedIndex < this.items.size()) {
				textWidth = Fonts.normalFont.getWidth(((RankEntry) this.items.elementAt(this.selectedIndex)).name);
			}
		} else {
			textWidth = Fonts.normalFont.getWidth(MenuStrings.optionLabels[this.selectedIndex]);
		}

		// Scroll the selected text back and forth when it is wider than the list
		if (textWidth > 128) {
			this.scrollOffset += this.scrollDir;
			// A 200 px label slides from 0 down to -82 (200 - 118), then back up until it exceeds
			// 0.
			if (this.scrollOffset <= -(textWidth - 118)) {
				this.scrollDir = 1;
			}

			if (this.scrollOffset > 0) {
				this.scrollDir = -1;
			}
		} else {
			this.scrollOffset = 0;
		}

		// Buttons are reset each frame: tab 0 shows the deposit button, or only the blank middle
		// button for provider 25; tab 1 keeps just the right close button.
		if (this.tab == 0) {
			if (GameConfig.providerId != 25) {
				this.leftCommand = this.depositCommand;
				this.middleCommand = null;
			} else {
				this.leftCommand = null;
				this.middleCommand = this.blankCommand;
			}
		} else {
			this.leftCommand = null;
			this.middleCommand = null;
		}

	}
}

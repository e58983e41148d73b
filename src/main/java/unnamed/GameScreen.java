/*
 * Base class for the game's screens: it holds left, middle and right soft-key buttons, draws their
 * labels and a corner status text, and turns soft-key presses and taps on three bottom touch zones
 * into the matching button's action. A visible SoftKeyOverlay takes over both the drawn labels and
 * the dispatched actions. activate makes a screen GameCanvas.currentScreen; a subclass such as
 * PlayerInfoScreen draws its content and then calls super.paint, and runs super.tick each frame.
 * Static helpers build a tiled, ringed background image once and reuse it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public abstract class GameScreen {
	/**
	 * Fixed at class load as the normal font's height plus 6 pixels; PlayerInfoScreen adds 13 more
	 * to offset its list.
	 */
	protected static final int topInset;

	static {
		topInset = Fonts.normalFont.getHeight() + 6;
	}

	/**
	 * Added to the soft-key baseline; paint sets it to 0 on screens taller than 200 px and 10
	 * otherwise, and tick lowers it by 2 while positive.
	 */
	public static int slideOffset;

	private static int softKeyMargin;

	public Button leftCommand;

	public Button middleCommand;
	public Button rightCommand;

	public static Image spareImage;
	public static Image cachedBackground;
	public static Image tileImage;
	public static Image badgeImage;
	/**
	 * Top-left corners of the left, middle and right 40x22 tap areas on the bottom edge;
	 * initTouchZones must fill them before tick reads their x and y.
	 */
	public static ContainerSlot[] touchZones = new ContainerSlot[3];

	public int selectedIndex = 0;

	/**
	 * When positive, paint draws the badge image with this number in the top-right corner.
	 */
	public static int badgeCount = 0;

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public static void initTouchZones() {
		touchZones[0] = new ContainerSlot(0, GameCanvas.screenHeight - 24);
		touchZones[1] = new ContainerSlot(GameCanvas.centerX - 20,
				GameCanvas.screenHeight - 24);
		touchZones[2] = new ContainerSlot(GameCanvas.screenWidth - 40,
				GameCanvas.screenHeight - 24);
	}

	public void activate() {
		GameCanvas.clearOverlays();
		GameCanvas.currentScreen = this;
		GameCanvas.canvas.setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		// Tall screens put soft keys 5 px above the bottom with no offset; shorter ones use a 10
		// px margin and a 10 px offset, which cancel, so labels sit at screen height minus font
		// height.
		if (GameCanvas.screenHeight > 200) {
			slideOffset = 0;
			softKeyMargin = 5;
		} else {
			slideOffset = 10;
			softKeyMargin = 10;
		}

		// Undo any translation and clip a subclass applied, so soft keys and the corner text land
		// in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The overlay's labels replace this screen's; otherwise labels are hidden while the menu
		// is active or a dialog is open.
		if (SoftKeyOverlay.getInstance().visible) {
			this.paintSoftKeys(g, SoftKeyOverlay.getInstance().leftCommand,
					SoftKeyOverlay.getInstance().middleCommand,
					SoftKeyOverlay.getInstance().rightCommand);
		} else if (!GameCanvas.menu.active && GameCanvas.dialog == null) {
			this.paintSoftKeys(g, this.leftCommand, this.middleCommand,
					this.rightCommand);
		}

		// The login screen shows the version, every other screen the traffic used
		String cornerText;
		if (GameCanvas.currentScreen != LoginScreen.instance
				|| GameCanvas.dialog != null) {
			int totalBytes = TrafficStats.getInstance().receivedBytes
					+ TrafficStats.getInstance().sentBytes;
			// Kilobytes with one truncated decimal: 2560 bytes gives 2, then 512*10/1024 = 5, so
			// "2.5Kb".
			cornerText = totalBytes / 1024 + "." + totalBytes % 1024 * 10 / 1024 + "Kb";
		} else {
			cornerText = "1.4.6";
		}

		Fonts.versionFont.drawString(g, cornerText, GameCanvas.screenWidth - 2, 2, 1);
		if (badgeCount > 0) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.drawImage(badgeImage, GameCanvas.screenWidth - 17, 15, 0);
			Fonts.badgeFont.drawString(g, "" + badgeCount,
					GameCanvas.screenWidth - 20, 13, 1);
		}

	}

	/**
	 * Draws each non-null label on one shared baseline at left, centre and right, e.g. y = 320 -
	 * font height - 5 on a 320 px screen. Nothing is drawn unless this is the current screen, so a
	 * screen painted underneath another, as PlayerInfoScreen does with its previous screen, shows
	 * no soft keys.
	 */
	private void paintSoftKeys(Graphics g, Button left, Button middle,
			Button right) {
		if (GameCanvas.screenHeight > 200) {
			slideOffset = 0;
			softKeyMargin = 5;
		} else {
			slideOffset = 10;
			softKeyMargin = 10;
		}

		if (GameCanvas.currentScreen == this) {
			if (left != null) {
				Fonts.badgeFont.drawString(g, left.label, 5, GameCanvas.screenHeight
						- Fonts.normalFont.getHeight() - softKeyMargin
						+ slideOffset, 0);
			}

			if (middle != null) {
				Fonts.badgeFont
						.drawString(
								g,
								middle.label,
								GameCanvas.centerX,
								GameCanvas.screenHeight
										- Fonts.normalFont.getHeight()
										- softKeyMargin + slideOffset, 2);
			}

			if (right != null) {
				Fonts.badgeFont.drawString(g, right.label, GameCanvas.screenWidth - 5,
						GameCanvas.screenHeight - Fonts.normalFont.getHeight()
								- softKeyMargin + slideOffset, 1);
			}

		}
	}

	public abstract void update();

	/**
	 * Runs each frame: tap zones are tested first, then the three soft-key flags, each cleared
	 * before its action runs so one press fires once.
	 */
	public void tick() {
		if (slideOffset > 0) {
			slideOffset -= 2;
		}

		int zone;
		if (GameCanvas.pointerPressed) {
			for (zone = 0; zone < 3; ++zone) {
				// While the overlay is visible its commands run without null checks, so it must
				// carry all three buttons with actions.
				if (GameCanvas.isPointerIn(touchZones[zone].x,
						touchZones[zone].y, 40, 22)) {
					switch (zone) {
					case 0:
						if (SoftKeyOverlay.getInstance().visible) {
							SoftKeyOverlay.getInstance().leftCommand.action.run();
						} else if (this.leftCommand != null
								&& this.leftCommand.action != null) {
							this.leftCommand.action.run();
						}
						break;
					case 1:
						if (SoftKeyOverlay.getInstance().visible) {
							SoftKeyOverlay.getInstance().middleCommand.action.run();
						} else if (this.middleCommand != null
								&& this.middleCommand.action != null) {
							this.middleCommand.action.run();
						} else if (this.leftCommand != null
								&& this.leftCommand.action != null
								&& !(GameCanvas.currentScreen instanceof InputScreen)
								&& !GameCanvas.canvas
										.hasPointerEvents()) {
							// With no middle action, a middle tap falls back to the left command,
							// except on an InputScreen or when the canvas reports pointer events.
							this.leftCommand.action.run();
						}
						break;
					case 2:
						if (SoftKeyOverlay.getInstance().visible) {
							SoftKeyOverlay.getInstance().rightCommand.action.run();
						} else if (this.rightCommand != null
								&& this.rightCommand.action != null) {
							this.rightCommand.action.run();
						}
					}
				}
			}
		}

		// Key slots 5, 12 and 13 run the middle, left and right command respectively, with the
		// same overlay precedence as taps.
		if (GameCanvas.keys[5]) {
			GameCanvas.keys[5] = false;
			if (SoftKeyOverlay.getInstance().visible) {
				SoftKeyOverlay.getInstance().middleCommand.action.run();
			} else if (this.middleCommand != null
					&& this.middleCommand.action != null) {
				this.middleCommand.action.run();
			}
		}

		if (GameCanvas.keys[12]) {
			GameCanvas.keys[12] = false;
			if (SoftKeyOverlay.getInstance().visible) {
				SoftKeyOverlay.getInstance().leftCommand.action.run();
			} else if (this.leftCommand != null
					&& this.leftCommand.action != null) {
				this.leftCommand.action.run();
			}
		}

		if (GameCanvas.keys[13]) {
			GameCanvas.keys[13] = false;
			if (SoftKeyOverlay.getInstance().visible) {
				SoftKeyOverlay.getInstance().rightCommand.action.run();
			} else if (this.rightCommand != null
					&& this.rightCommand.action != null) {
				this.rightCommand.action.run();
			}
		}

	}

	public void onKey(int key) {
	}

	protected void buildMenu() {
	}

	/**
	 * Covers the screen with 64x24 tiles plus one extra row and column for the remainder: 240x320
	 * gives 4 columns (x 0 to 192) and 14 rows (y 0 to 312).
	 */
	public static void drawTiledBackground(Graphics g) {
		for (int row = 0; row < GameCanvas.screenHeight / 24 + 1; ++row) {
			for (int col = 0; col < GameCanvas.screenWidth / 64 + 1; ++col) {
				g.drawImage(tileImage, col << 6, row * 24, 0);
			}
		}

	}

	/**
	 * Builds the cache on first use; later calls only draw the stored image.
	 */
	public static void drawBackground(Graphics g) {
		if (cachedBackground == null) {
			buildBackground();
		}

		g.drawImage(cachedBackground, 0, 0, 0);
	}

	/**
	 * The image is allocated at screen size only once, but its content is redrawn on every call.
	 */
	public static void buildBackground() {
		if (cachedBackground == null) {
			cachedBackground = Image.createImage(GameCanvas.screenWidth,
					GameCanvas.screenHeight);
		}

		Graphics g = cachedBackground.getGraphics();
		drawTiledBackground(g);
		int step;
		// Spacing is a tenth of the longer side and the ring count equals that spacing: 240x320
		// gives step 32 and 32 rings of half-size 0 to 992, most of them beyond the screen and
		// clipped.
		if (GameCanvas.screenWidth < GameCanvas.screenHeight) {
			step = GameCanvas.screenHeight / 10;
		} else {
			step = GameCanvas.screenWidth / 10;
		}

		// Concentric two-tone squares around the screen centre
		for (int ring = 0; ring < step; ++ring) {
			// Each ring is drawn in two colours, the second shifted one pixel right and one down,
			// giving a two-tone edge.
			g.setColor(6629892);
			g.drawRect(GameCanvas.centerX - ring * step - 1,
					GameCanvas.centerY - ring * step, ring * step << 1, ring
							* step << 1);
			g.setColor(13399567);
			g.drawRect(GameCanvas.centerX - ring * step, GameCanvas.centerY
					- ring * step + 1, ring * step << 1, ring * step << 1);
		}

	}
}

/*
 * Runs the game on its own thread. Each frame, run() takes the key and pointer events that the
 * synchronized callbacks queued and copies them into the public static input fields. It then
 * updates the open dialog, or else the active menu, or else the scroller and the current screen,
 * and repaints. paint draws the current screen first, then the notices, the menu and the dialog on
 * top of it. Other classes share state through the static fields, so the constructor has to run
 * before anything reads the screen size or the canvas. The static helpers open a single dialog at
 * a time, format money amounts and queue floating texts into mapView.flys.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Button;
import unnamed.Camera;
import unnamed.ContainerSlot;
import unnamed.DialogAction;
import unnamed.GameScreen;
import unnamed.IndexRange;
import unnamed.ItemCallback;
import unnamed.MapView;
import unnamed.Notifier;
import unnamed.Scroll;
import unnamed.ScrollMenu;
import unnamed.ScrollingMessageBox;

// The game canvas: input state, the frame loop, the menu and dialog on top of the current screen
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Set by the constructor, so it holds the most recently built canvas.
	 */
	public static GameCanvas canvas;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/**
	 * Indexes come from keyIndex. A key stays true in keys only for the frame its press is
	 * handled, keysHeld follows the physical key, and keyReleased is true for one frame after a
	 * release.
	 */
	public static boolean[] keys = new boolean[20];
	public static boolean[] keysHeld = new boolean[20];
	public static boolean[] keyReleased = new boolean[20];
	/**
	 * pointerPressed and pointerReleased last one frame each. pointerDragged stays set until the
	 * frame that sees the release.
	 */
	public static boolean pointerPressed;
	public static boolean pointerDragged;
	public static boolean pointerReleased;
	public static int pointerX;
	public static int pointerY;
	/**
	 * Where the last press began. pointerX and pointerY keep following the drag.
	 */
	public static int pressX;
	public static int pressY;
	/**
	 * Goes up by one at the end of each frame. Animations divide it to pick frames.
	 */
	public static int frameCount;
	public static GameScreen currentScreen;
	public static ScrollMenu menu = new ScrollMenu();
	/**
	 * While this is non-null it takes all update input and is painted last, above the menu.
	 */
	public static ScrollingMessageBox dialog;
	public static Scroll scroller = new Scroll();
	public static MapView mapView = new MapView();
	public static Notifier notice = Notifier.getInstance();
	public static Button cancelCommand = new Button("Đóng", new DialogAction(null));
	// input events wait here until the frame loop takes them
	private int[] typed = new int[16];
	/**
	 * At most 16 codes are queued per frame. Extra presses still set keysHeld but never reach keys
	 * or onKey.
	 */
	private int typedCount;
	/**
	 * Latched per key index by keyReleased and copied into the public keyReleased array once per
	 * frame.
	 */
	private boolean[] released = new boolean[20];
	private boolean pressed;
	private boolean lifted;

	public GameCanvas() {
		canvas = this;
		// Full-screen mode is set before the size is read, so the stored size covers the whole
		// display.
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		centerX = w / 2;
		centerY = h / 2;
	}

	public void run() {
		// destroyApp clears GameMidlet.midlet, which ends the loop after the current frame.
		while (GameMidlet.midlet != null) {
			long start = System.currentTimeMillis();
			// Uses the same lock as the synchronized key and pointer callbacks, so the queue
			// cannot change while it is copied and reset.
			synchronized (this) {
				for (int i = 0; i < this.typedCount; ++i) {
					int k = this.keyIndex(this.typed[i]);
					if (k >= 0) {
						keys[k] = true;
					}
					// keys[] is set whatever is on top, but typed codes reach the screen's onKey
					// only while no dialog or menu is up.
					if (dialog == null && !menu.active) {
						currentScreen.onKey(this.typed[i]);
					}
				}
				this.typedCount = 0;
				for (int i = 0; i < 20; ++i) {
					keyReleased[i] = this.released[i];
					this.released[i] = false;
				}
				pointerPressed = this.pressed;
				pointerReleased = this.lifted;
				this.pressed = this.lifted = false;
			}
			try {
				// Input priority is dialog, then menu, then screen: only one of these gets update
				// or tick in a frame.
				if (dialog != null) {
					dialog.update();
				} else if (menu.active) {
					menu.update();
				} else {
					if (scroller.enabled) {
						scroller.update();
					}
					currentScreen.tick();
				}
				// The screen's update still runs under a dialog or menu. Only tick is suppressed.
				currentScreen.update();
				menu.animate();
				notice.update();
				this.repaint();
				this.serviceRepaints();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing here makes presses last exactly one frame. Code that sets a key false
			// earlier consumes it for the rest of the frame.
			clearKeys();
			pointerPressed = false;
			if (pointerReleased) {
				pointerReleased = false;
				pointerDragged = false;
			}
			++frameCount;
			try {
				// Aims at 60 ms per frame with a sleep of at least 10 ms. For example, 45 ms of
				// work gives a 15 ms sleep, and 70 ms gives 10 ms.
				Thread.sleep(Math.max(10, 60 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (currentScreen == null) {
			return;
		}
		currentScreen.paint(g);
		// The screen may leave a translation or clip behind, so both are reset before the overlays
		// are drawn in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight);
		notice.paint(g);
		if (menu.active) {
			menu.render(g);
		}
		if (dialog != null) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, screenWidth, screenHeight);
			dialog.paint(g);
		}
	}

	/**
	 * Maps a key code to a slot from 0 to 13. Digits go to 0 to 9, '*' to 10, '#' to 11, and -6
	 * and -7 to 12 and 13. Arrow and fire game actions share the digit slots 2, 4, 5, 6 and 8, so
	 * both kinds of key read the same. Other codes return -1.
	 */
	private int keyIndex(int code) {
		if (code >= '0' && code <= '9') {
			return code - '0';
		}
		if (code == '*') {
			return 10;
		}
		if (code == '#') {
			return 11;
		}
		if (code == -6) {
			return 12;
		}
		if (code == -7) {
			return 13;
		}
		try {
			switch (this.getGameAction(code)) {
			case UP:
				return 2;
			case LEFT:
				return 4;
			case FIRE:
				return 5;
			case RIGHT:
				return 6;
			case DOWN:
				return 8;
			}
		} catch (IllegalArgumentException e) {
		}
		return -1;
	}

	protected synchronized void keyPressed(int code) {
		int k = this.keyIndex(code);
		if (k >= 0) {
			keysHeld[k] = true;
		}
		if (this.typedCount < 16) {
			this.typed[this.typedCount++] = code;
		}
	}

	/**
	 * Releases are not queued. They only clear the held state and latch the release for the next
	 * frame.
	 */
	protected synchronized void keyReleased(int code) {
		int k = this.keyIndex(code);
		if (k >= 0) {
			keysHeld[k] = false;
			this.released[k] = true;
		}
	}

	protected synchronized void pointerPressed(int x, int y) {
		pointerX = pressX = x;
		pointerY = pressY = y;
		this.pressed = true;
	}

	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDragged = true;
	}

	protected synchronized void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		this.lifted = true;
	}

	/**
	 * The box is half-open. With x=10 and w=20, pointer x values 10 to 29 count as inside.
	 */
	public static boolean isPointerIn(int x, int y, int w, int h) {
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	public static void clearKeys() {
		for (int i = 0; i < 20; ++i) {
			keys[i] = false;
			keyReleased[i] = false;
		}
	}

	public static void clearOverlays() {
		dialog = null;
		menu.active = false;
		// Also drops every queued floating text.
		mapView.flys.removeAllElements();
	}

	public static void resetView() {
		// update() computes the clamped target and eases one step. Copying the target afterwards
		// jumps the camera there with no easing.
		Camera.getInstance().update();
		Camera.x = Camera.targetX;
		Camera.y = Camera.targetY;
	}

	/**
	 * Replaces any dialog already open, so only the newest one stays.
	 */
	private static void openDialog(String text, Button button, Vector options, boolean loading) {
		ScrollingMessageBox box = new ScrollingMessageBox();
		box.loading = loading;
		box.show(text, button, options);
		dialog = box;
	}

	public static void showMessage(String text) {
		showMessage(text, (ItemCallback) null);
	}

	public static void showMessage(String text, boolean important) {
		showMessage(text, (ItemCallback) null);
	}

	public static void showMessage(String text, ItemCallback onOk) {
		openDialog(text, new Button("OK", new DialogAction(onOk)), null, false);
	}

	public static void showDialog(String text, Vector options) {
		// Each option's action is wrapped in a DialogAction. The main button has an empty label
		// and no action.
		Vector wrapped = new Vector();
		for (int i = 0; i < options.size(); ++i) {
			Button option = (Button) options.elementAt(i);
			wrapped.addElement(new Button(option.label, new DialogAction(option.action)));
		}
		openDialog(text, new Button("", null), wrapped, false);
	}

	public static void showConfirm(String text, ItemCallback onYes) {
		Vector options = new Vector();
		options.addElement(new Button("Có", onYes));
		// The second option has no action.
		options.addElement(new Button("Không", null));
		showDialog(text, options);
	}

	public static void showLoading(String text) {
		// Has no button and no options. It stays until closeWaitDialog or another dialog replaces
		// it.
		openDialog(text, null, null, true);
	}

	public static void closeWaitDialog() {
		dialog = null;
	}

	// the items of a strip that fall inside the view
	public static IndexRange visibleRange(int offset, int itemSize, int count, int perRow, int viewLen) {
		// The start is rounded down to the first item of the partly visible row, and the end adds
		// one row for a partial row at the bottom. Example: offset 130, size 40, 3 per row, view
		// 100 and 20 items give 9 (130/40*3) and 18 ((230/40)*3+3), and 18 is below 20 so it
		// stays.
		return new IndexRange(Math.max(0, offset / itemSize * perRow),
				Math.min(count, (offset + viewLen) / itemSize * perRow + perRow));
	}

	// a money amount with dots between the thousands: 1.234.567
	public static String getTypeName(int amount) {
		String digits = "" + Math.abs(amount);
		String text = "";
		// Takes groups of three digits from the right. For -1234567 the digits "1234567" give
		// "567", then "234.567", then "1.234.567", and the sign is added last.
		for (int i = digits.length(); i > 0; i -= 3) {
			text = digits.substring(Math.max(0, i - 3), i) + (text.length() > 0 ? "." + text : "");
		}
		return amount < 0 ? "-" + text : text;
	}

	public static String getFarmName(int amount) {
		return getTypeName(amount) + " xu";
	}

	public static void addFlyText(String text, int x, int y, int color, int delay) {
		// Each entry is an Object[] holding the position slot, the text and an icon, which is null
		// here.
		mapView.flys.addElement(new Object[] { new ContainerSlot(x, y, 0), text, null });
	}

	public static void addFlyNumber(int value, int x, int y, int color) {
		// Positive values get a plus sign, while zero and negative values keep their own form. For
		// example, 5 gives "+5" and -3 gives "-3".
		addFlyText(value > 0 ? "+" + value : "" + value, x, y, color, 0);
	}

	public static void addFlyIcon(int count, int x, int y, int color, Image icon) {
		// The text is "+count", shown with the given icon.
		mapView.flys.addElement(new Object[] { new ContainerSlot(x, y, 0), "+" + count, icon });
	}

	public static Vector messages = new Vector();
	public static unnamed.ResourceLoader resources = new unnamed.ResourceLoader();

	// opens the connection to the server of the city chosen on the login screen
	public static void connect() {
		// The login screen's selected index picks the address, so it must be within
		// serverAddresses, which lines up with serverNames.
		unnamed.ApiClient.getInstance().connect(GameMidlet.serverAddresses[unnamed.LoginScreen.getInstance().selectedIndex]);
	}
}

/*
 * The field keeps the text, turns key codes into characters in handleKey and draws itself in
 * paint. The owning screen must forward keys and call update each frame for the caret blink.
 * Multi-tap depends on lastKey and lastKeyTime: the same digit again within 1000 ms replaces the
 * last character with the key's next letter. Any other key starts afresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

// A text box drawn on the canvas: phone keys type by multi-tap ('#' switches abc/123),
// the PC keyboard types its characters; input mode 2 masks the text; its command deletes a character
public final class InputField implements ItemCallback {
	/**
	 * Indexed by digit; each string holds the key's letters followed by the digit itself.
	 */
	private static final String[] KEY_CHARS = { "0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean focused;
	public String label;
	/**
	 * The button's callback is the field itself, so pressing it runs run(), which deletes one
	 * character.
	 */
	public Button command = new Button("Xóa", this);
	private String text = "";
	private int inputMode;
	private boolean digits;
	/**
	 * -1 means no multi-tap is under way. Delete, '#' and plain typed characters reset it.
	 */
	private int lastKey = -1;
	private int tapCount;
	private long lastKeyTime;
	private int blink;

	public final void setInputMode(int mode) {
		this.inputMode = mode;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public final String getText() {
		return this.text;
	}

	public final void run() {
		if (this.text.length() > 0) {
			this.text = this.text.substring(0, this.text.length() - 1);
		}
		this.lastKey = -1;
	}

	public final void update() {
		++this.blink;
	}

	public final void handleKey(int key) {
		long now = System.currentTimeMillis();
		// Codes 8, -8 and 127 all delete.
		if (key == 8 || key == -8 || key == 127) {
			this.run();
		} else if (key == '#') {
			this.digits = !this.digits;
			this.lastKey = -1;
		} else if (key >= '0' && key <= '9') {
			// The digit is cleared from the canvas key state so that the canvas does not act on it
			// as well.
			GameCanvas.keys[key - '0'] = false;
			String chars = KEY_CHARS[key - '0'];
			if (this.digits) {
				this.text += (char) key;
			} else if (key == this.lastKey && now - this.lastKeyTime < 1000) {
				// Pressing '2' repeatedly within a second gives a, b, c, then 2; the next press
				// wraps back to a.
				this.tapCount = (this.tapCount + 1) % chars.length();
				this.text = this.text.substring(0, this.text.length() - 1) + chars.charAt(this.tapCount);
			} else {
				this.tapCount = 0;
				this.text += chars.charAt(0);
			}
			this.lastKey = key;
		} else if (key > ' ' && key != '*') {
			this.text += (char) key;
			this.lastKey = -1;
		}
		this.lastKeyTime = now;
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Painter.drawPanel(g, this.x, this.y, this.width, this.height, this.focused ? 0xF08020 : Painter.colors[0], 0xFFFFFF, 1);
		String shown = this.text;
		if (this.inputMode == 2) {
			shown = "";
			for (int i = 0; i < this.text.length(); ++i) {
				shown += "*";
			}
		}
		// When focused, room is left for the "abc"/"123" mode label.
		int mode = this.focused ? Fonts.normal.getWidth(this.digits ? "123" : "abc") + 4 : 0;
		int room = this.width - 8 - mode;
		// Leading characters are dropped until the text fits, so the end near the caret stays
		// visible.
		while (shown.length() > 0 && Fonts.normal.getWidth(shown) > room) {
			shown = shown.substring(1);
		}
		int ty = this.y + (this.height - Fonts.normal.getHeight()) / 2;
		Fonts.normal.drawString(g, shown, this.x + 4, ty, 0);
		if (this.focused) {
			Fonts.normal.drawString(g, this.digits ? "123" : "abc", this.x + this.width - 3, ty, 1);
			// The caret shows for 5 updates, then hides for 5.
			if (this.blink / 5 % 2 == 0) {
				int cx = this.x + 5 + Fonts.normal.getWidth(shown);
				g.setColor(0);
				g.drawLine(cx, ty + 1, cx, ty + Fonts.normal.getHeight() - 2);
			}
		}
	}
}

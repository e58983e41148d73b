/*
 * Draws a message panel anchored near the bottom of the screen, with wrapped text, an optional
 * busy spinner and one action button. show sets the text, size and options that paint and update
 * read, so it runs first. Left and right keys, or touches beside the label, cycle through the
 * option buttons and copy the chosen option's action into the shown button.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final public class ScrollingMessageBox extends Widget {

	private String[] textLines;
	private Vector options;
	private int selected;
	private int width;
	private int height;
	private int x;
	public boolean loading;
	private int frame;
	private int optionCount;
	/**
	 * Loaded once, when the class initializes, from "/effect.av" as 16x16 frames.
	 */
	public static Sprite spinner;

	static {
		AssetLoader.open("/effect.av");
		spinner = new Sprite(AssetLoader.loadImage("busy"), 16, 16);
		AssetLoader.close();
	}

	public ScrollingMessageBox() {
		this.options = new Vector();
		this.selected = 0;
		this.loading = false;
		this.frame = 0;
		this.optionCount = 0;
	}

	public final void show(String label, Button button, Vector options) {
		// Screens under 200 wide get a 40 margin, and those of 128 or less get 20. So 240 gives
		// 160, 176 gives 136 and 128 gives 108.
		this.width = GameCanvas.screenWidth - 80;
		if (GameCanvas.screenWidth < 200) {
			this.width = GameCanvas.screenWidth - 40;
			if (GameCanvas.screenWidth <= 128) {
				this.width = GameCanvas.screenWidth - 20;
			}
		}
		this.textLines = Fonts.regular.wrap(label, this.width - 16);
		// 15 px per line plus 20, with a minimum of 55, so two lines give 50, which becomes 55.
		this.height = this.textLines.length * 15 + 20;
		if (this.height < 55) {
			this.height = 55;
		}
		this.x = GameCanvas.centerX - this.width / 2;
		this.button = button;
		this.selected = 0;
		if (options != null) {
			this.options = options;
			// With options, button must be non-null and options non-empty. The first option's
			// action then replaces the button's. The given vector is kept as is, not copied.
			button.action = ((Button) options.elementAt(this.selected)).action;
		} else {
			this.options.removeAllElements();
		}
		this.optionCount = this.options.size();
		this.frame = 0;
	}

	public final void paint(Graphics canvas) {
		// Raises the text and enlarges the panel by half of this value: 12 when a button is shown,
		// or 8 when only the spinner is.
		int extra = 0;
		if (button != null) {
			extra = 12;
		} else if (this.loading) {
			extra = 8;
		}
		Painter.drawPanel(canvas, x, GameCanvas.screenHeight - 10 - height - extra / 2, width,
		                  height + extra / 2, Painter.colors[0], Painter.colors[1], 0);
		if (button != null) {
			canvas.setColor(0xECFBE9);
			canvas.fillRect(x + 1, GameCanvas.screenHeight - 35, width - 2, 16);
		}
		if (this.loading) {
			// Wraps the spinner through frames 0 to 7.
			if (this.frame >= 8) {
				this.frame = 0;
			}
			spinner.drawFrame(this.frame++, GameCanvas.centerX, GameCanvas.screenHeight - 26, 0, 3, canvas);
		}
		if (optionCount > 0) {
			Button btn = (Button) this.options.elementAt(this.selected);
			Fonts.regular.drawString(canvas, btn.label, GameCanvas.centerX, GameCanvas.screenHeight - 34, 2);
			if (this.optionCount > 1) {
				int w = Fonts.regular.getWidth(btn.label);
				Painter.drawArrows(canvas, 0, GameCanvas.centerX - w / 2 - 11, GameCanvas.screenHeight - 30, w + 17);
			}
		} else if (button != null) {
			Fonts.regular.drawString(canvas, button.label, GameCanvas.centerX, GameCanvas.screenHeight - 34, 2);
		}
		// Small-font lines are spaced 12 px and centered vertically on the panel, above the button
		// bar.
		for (int i = 0; i < textLines.length; i++) {
			Fonts.small.drawString(canvas, textLines[i], GameCanvas.centerX, GameCanvas.screenHeight - 13 - height / 2
			                 - textLines.length * 6 + i * 12 - extra, 2);
		}
	}

	/**
	 * Wraps around at both ends and copies the option's action into the button, so activating the
	 * button runs the option now shown.
	 */
	private void moveSelection(int dir) {
		if (optionCount > 0) {
			this.selected += dir;
			if (this.selected < 0) {
				this.selected = this.optionCount - 1;
			}
			if (this.selected >= this.optionCount) {
				this.selected = 0;
			}
			Button btn = (Button) this.options.elementAt(this.selected);
			this.button.action = btn.action;
		}
	}

	public final void update() {
		// Each key flag is cleared when read, so one press moves the selection by a single step.
		if (GameCanvas.keys[4]) {
			GameCanvas.keys[4] = false;
			moveSelection(-1);
		} else if (GameCanvas.keys[6]) {
			GameCanvas.keys[6] = false;
			moveSelection(1);
		}
		if (GameCanvas.pointerPressed) {
			// w is the label width plus 17, the same span the arrows cover in paint.
			int w = 0;
			if (this.options != null && this.options.size() > 0) {
				Button btn = (Button) this.options.elementAt(this.selected);
				w = Fonts.regular.getWidth(btn.label) + 17;
			} else if (this.button != null) {
				w = Fonts.regular.getWidth(this.button.label) + 17;
			}
			if (this.button != null
			    && GameCanvas.isPointerIn(GameCanvas.centerX - w / 2, GameCanvas.screenHeight - 36, w, 20)) {
				this.button.action.run();
			} else if (GameCanvas.isPointerIn(this.x, GameCanvas.screenHeight - 38, this.width, 20)) {
				// Touching the bar more than half a label width left of center selects the
				// previous option, and the same distance to the right selects the next. So with w
				// of 60, a touch 31 px left of center goes back.
				int d = GameCanvas.centerX - GameCanvas.pointerX;
				if (d > w / 2) {
					moveSelection(-1);
				} else if (d < -w / 2) {
					moveSelection(1);
				}
			}
		}
		super.update();
	}

}

/*
 * Keeps one shared vertical offset, the static offsetY, for count items laid out in rows of
 * contentW/itemW cells. setup resets the offset and must come first, since itemW and contentW
 * divide later. scrollToItem brings an item's row into view for key navigation. update turns a
 * pointer press, drag and release into either scrolling or a tap.
 */
package unnamed;

import main.GameCanvas;

// Touch-drag scrolling of a list or grid; a tap on an item selects it on the current screen
public final class Scroll {
	public static int offsetY;
	public boolean enabled;
	private int x;
	private int y;
	private int itemW;
	private int itemH;
	private int contentW;
	private int contentH;
	private int viewH;
	private int count;
	private int startOffset;
	private boolean dragging;

	public final void setup(int x, int y, int itemW, int itemH, int contentW, int contentH, int viewW, int viewH, int count) {
		this.x = x;
		this.y = y;
		this.itemW = itemW;
		this.itemH = itemH;
		this.contentW = contentW;
		this.contentH = contentH;
		this.viewH = viewH;
		this.count = count;
		this.enabled = true;
		this.dragging = false;
		offsetY = 0;
	}

	public final void scrollToItem(int index) {
		// The top is the item's row times the item height; for example contentW 130, itemW 130 and
		// itemH 20 give one column, so index 3 has its top at 60.
		int top = index / (this.contentW / this.itemW) * this.itemH;
		if (top < offsetY) {
			offsetY = top;
		} else if (top + this.itemH > offsetY + this.viewH) {
			offsetY = top + this.itemH - this.viewH;
		}
	}

	public final void update() {
		if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.x, this.y, this.contentW, this.viewH)) {
			this.dragging = true;
			this.startOffset = offsetY;
		}
		if (!this.dragging) {
			return;
		}
		if (GameCanvas.pointerDragged) {
			// Dragging up raises offsetY by the distance moved since the press. The upper clamp
			// comes before the lower one, so content shorter than the view always ends at 0.
			offsetY = this.startOffset + GameCanvas.pressY - GameCanvas.pointerY;
			if (offsetY > this.contentH - this.viewH) {
				offsetY = this.contentH - this.viewH;
			}
			if (offsetY < 0) {
				offsetY = 0;
			}
		}
		if (GameCanvas.pointerReleased) {
			this.dragging = false;
			// A release within 6 pixels of the press counts as a tap. Its index is row times
			// columns plus column, and an index at or past count is ignored.
			if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 6 && GameCanvas.isPointerIn(this.x, this.y, this.contentW, this.viewH)) {
				int index = (GameCanvas.pointerY - this.y + offsetY) / this.itemH * (this.contentW / this.itemW)
						+ (GameCanvas.pointerX - this.x) / this.itemW;
				if (index < this.count) {
					GameCanvas.currentScreen.setSelectedIndex(index);
				}
			}
		}
	}
}

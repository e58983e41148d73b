/*
 * Shows a list of Button items in one of three layouts and turns key and pointer input into a
 * choice. The layouts are a horizontal strip (openAt, open flag true), a vertical list (openList,
 * mode 0) and a ring of slots around the player (openWheel, mode 1). After one of the open
 * methods, each frame the caller runs update to read input, animate to ease the scroll, offset,
 * slide, radius and wheel angles toward their targets, and render to draw. Confirming runs the
 * selected Button's action and clears active. The images and hoverItem are static, so all
 * instances share them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class ScrollMenu
{
    /**
     * Set true by every open method and cleared whenever an item action runs or the menu is
     * dismissed.
     */
    public boolean active;
    private Vector items;
    /**
     * Index into items, kept within 0..itemCount-1 by wrapping or clamping; openAt keeps it from
     * the previous opening unless it is out of range.
     */
    public int selected;
    /**
     * 0 for the list and 1 for the wheel; update and render read it only while open is false.
     */
    private int mode;
    private int posX;
    private int posY;
    /**
     * In the strip, the width of one cell (24); in the list, the frame width in pixels.
     */
    private int itemSize;
    private int listHeight;
    /**
     * Top of the list rows; it starts near the screen bottom and animate eases it up to posY.
     */
    private int baseY;
    /**
     * Wheel radius in pixels; animate grows it from 15 toward maxRadius.
     */
    private int radius;
    /**
     * Multiplies the per-frame angle step and divides the frames per slot step; 2 while the wheel
     * grows, then 1.
     */
    private int speed;
    private int maxRadius = 36;
    private static Image subIconImage;
    private static Image focusIconImage;
    public static Sprite commandSheet;
    /**
     * Angle in degrees of each wheel slot, kept within 0..359 by animate.
     */
    private short[] angles;
    /**
     * Pending wheel rotation: 1, -1, or 0 when idle; cleared once a full slot step completes.
     */
    private int direction;
    private int frameCount;
    /**
     * Slot index that holds the focused item.
     */
    private int wheelIndex;
    private int slotCount = 6;
    /**
     * True selects the horizontal strip layout, whatever mode holds.
     */
    private boolean open = false;
    /**
     * targetScroll, scroll, scrollVelocity and scrollForce form the strip's spring; the offset
     * fields below do the same for the list.
     */
    private int targetScroll;
    private int scroll;
    private int scrollVelocity;
    private int scrollForce;
    private int maxScroll;
    private int targetOffset;
    private int offset;
    private int offsetVelocity;
    private int offsetForce;
    private int maxOffset;
    /**
     * Vertical offset applied at the start of render; it starts at screen height and animate
     * halves it toward 0.
     */
    private int slideY;
    private int itemCount = 0;
    /**
     * Extra button whose action runs before the selected item's action on confirm. openWheel sets
     * it, and the other open methods clear it.
     */
    private static Button hoverItem;
    /**
     * Last pointer drag distance in pixels, possibly scaled; a release adds it to the scroll or
     * offset.
     */
    private int dragDelta = 0;
    
    /**
     * Wraps the callback in a MenuItemAction tied to this menu and returns it as a labelled item
     * with the given icon id.
     */
    public final Button newItem(final String label, final ItemCallback callback, final int iconId) {
        return new LabelMenuItem(this, label, new MenuItemAction(this, callback), iconId);
    }
    
    public final void openAt(final Vector items, final int posX, final int posY, final int layout) {
        this.slideY = GameCanvas.screenHeight;
        this.open = true;
        this.active = true;
        this.posX = posX;
        this.posY = posY;
        this.itemSize = 24;
        this.items = items;
        this.itemCount = items.size();
        if (this.selected >= this.itemCount) {
            this.selected = 0;
        }
        // Narrow screens subtract fewer visible cells. For example, width 240, centerX 120 and 10
        // items give 240+20-120-96 = 44; negative results clamp to 0 below.
        if (GameCanvas.screenWidth < 200) {
            this.maxScroll = this.itemCount * this.itemSize + 20 - GameCanvas.centerX - 3 * this.itemSize;
        }
        else if (GameCanvas.screenWidth < 300) {
            this.maxScroll = this.itemCount * this.itemSize + 20 - GameCanvas.centerX - 4 * this.itemSize;
        }
        else {
            this.maxScroll = this.itemCount * this.itemSize + 20 - GameCanvas.centerX - 6 * this.itemSize;
        }
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        ScrollMenu.hoverItem = null;
    }
    
    public final void openWheel(final Vector items, int selected, final ItemCallback target) {
        this.slideY = GameCanvas.screenHeight;
        this.mode = 1;
        this.direction = 0;
        this.frameCount = 0;
        this.items = items;
        this.itemCount = this.items.size();
        // Screen-space centre comes from the player's position minus the camera, so the wheel
        // surrounds the player.
        this.posY = GameCanvas.screenHeight - 20;
        // Focus starts on slot 1, at 60 degrees once the angles are filled below.
        this.wheelIndex = 1;
        this.posY = GameMidlet.player.posY - Camera.y - 20;
        this.posX = GameMidlet.player.posX - Camera.x;
        this.maxRadius = 36;
        this.radius = 15;
        this.speed = 2;
        this.baseY = GameCanvas.screenHeight - GameScreen.topInset;
        this.active = true;
        this.open = false;
        this.selected = selected;
        if (this.selected >= items.size()) {
            this.selected = 0;
        }
        this.angles = new short[this.slotCount];
        // Spaces the slots evenly: with 6 slots the angles are 0, 60, 120, 180, 240 and 300.
        for (int i = 0; i < this.slotCount; ++i) {
            this.angles[i] = (short)(i * (360 / this.slotCount));
        }
        // Confirming from the wheel runs target through this placeholder before the selected
        // item's own action.
        ScrollMenu.hoverItem = new Button("", target);
    }
    
    public final void openList(final Vector items, final int align) {
        System.out.println(new StringBuffer("size: ").append(items.size()).toString());
        this.slideY = GameCanvas.screenHeight;
        this.mode = 0;
        this.items = items;
        this.itemCount = this.items.size();
        this.listHeight = 0;
        this.itemSize = 0;
        // Width becomes the widest label plus 10, at least 100; height gets one topInset per row
        // plus 4, then is capped at five rows.
        for (int i = 0; i < this.itemCount; ++i) {
            final Button button = (Button) this.items.elementAt(i);
            final int width;
            if ((width = Fonts.normal.getWidth(button.label)) > this.itemSize) {
                this.itemSize = width;
            }
            this.listHeight += GameScreen.topInset;
        }
        this.itemSize += 10;
        if (this.itemSize < 100) {
            this.itemSize = 100;
        }
        this.listHeight += 4;
        // align 0 places the frame at the left edge, 1 at the right edge, anything else centred.
        if (align == 0) {
            this.posX = 2;
        }
        else if (align == 1) {
            this.posX = GameCanvas.screenWidth - this.itemSize - 2;
        }
        else {
            this.posX = (GameCanvas.screenWidth >> 1) - (this.itemSize >> 1);
        }
        if (this.itemCount > 5) {
            this.listHeight = GameScreen.topInset * 5 + 4;
        }
        // Puts the list bottom 27 px above the screen bottom, 10 px lower on screens shorter than
        // 200.
        this.posY = GameCanvas.screenHeight - 27 - this.listHeight;
        if (GameCanvas.screenHeight < 200) {
            this.posY += 10;
        }
        this.baseY = GameCanvas.screenHeight - GameScreen.topInset;
        this.active = true;
        this.open = false;
        this.selected = 0;
        // Scroll range for rows past the first five; for example, 8 rows of 20 px give 160-100 =
        // 60.
        this.maxOffset = this.itemCount * GameScreen.topInset - GameScreen.topInset * 5;
        if (this.maxOffset < 0) {
            this.maxOffset = 0;
        }
        this.targetOffset = 0;
        this.offset = 0;
        ScrollMenu.hoverItem = null;
    }
    
    /**
     * Reads input for whichever layout is showing, then handles confirm, cancel and touch-zone
     * taps for all of them.
     */
    public final void update() {
        if (this.open) {
            final ScrollMenu scrollMenu = this;
            int moved = 0;
            // Left and right keys step through items with wraparound; clearing the flag makes one
            // press move once.
            if (GameCanvas.keys[4]) {
                GameCanvas.keys[4] = false;
                --scrollMenu.selected;
                if (scrollMenu.selected < 0) {
                    scrollMenu.selected = scrollMenu.itemCount - 1;
                }
                moved = 1;
            }
            else if (GameCanvas.keys[6]) {
                GameCanvas.keys[6] = false;
                ++scrollMenu.selected;
                if (scrollMenu.selected >= scrollMenu.itemCount) {
                    scrollMenu.selected = 0;
                }
                moved = 1;
            }
            // Hit box is the strip's unscrolled rectangle. dragDelta is positive when the pointer
            // moves left of where it was pressed.
            if (GameCanvas.pointerDragged && GameCanvas.isPointerIn(scrollMenu.posX - scrollMenu.itemSize * scrollMenu.itemCount / 2, scrollMenu.posY, scrollMenu.itemSize * scrollMenu.itemCount, scrollMenu.itemSize + 9)) {
                scrollMenu.dragDelta = GameCanvas.pressX - GameCanvas.pointerX;
                final int dragScale;
                // Shift binds after division, so 20 items of 24 px on a 240 px screen give
                // (480/240)<<1 = 4; narrower content gives 0 and leaves the drag unscaled.
                if ((dragScale = scrollMenu.items.size() * scrollMenu.itemSize / GameCanvas.screenWidth << 1) != 0) {
                    scrollMenu.dragDelta *= dragScale;
                }
            }
            if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(scrollMenu.posX - scrollMenu.itemSize * scrollMenu.itemCount / 2, scrollMenu.posY, scrollMenu.itemSize * scrollMenu.itemCount, scrollMenu.itemSize + 9)) {
                // Allows 30 px of overscroll at each end; animate later pulls the target back to
                // the edge.
                scrollMenu.targetScroll = scrollMenu.scroll + scrollMenu.dragDelta;
                if (scrollMenu.targetScroll < -30) {
                    scrollMenu.targetScroll = -30;
                }
                if (scrollMenu.targetScroll > scrollMenu.maxScroll + 30) {
                    scrollMenu.targetScroll = scrollMenu.maxScroll + 30;
                }
                // Cell under the pointer in content coordinates. For example, targetScroll 48,
                // pointer 70 px right of the strip's left edge and 24 px cells give (48+70)/24 =
                // 4.
                final int index = (scrollMenu.targetScroll + GameCanvas.pointerX - (scrollMenu.posX - scrollMenu.itemSize * scrollMenu.itemCount / 2)) / scrollMenu.itemSize;
                // A tap on the cell that is already selected confirms it; otherwise the tap only
                // moves the selection.
                if (scrollMenu.selected == index) {
                    scrollMenu.active = false;
                    scrollMenu.open = false;
                    ((Button) scrollMenu.items.elementAt(scrollMenu.selected)).action.run();
                }
                scrollMenu.selected = index;
                if (scrollMenu.selected < 0) {
                    scrollMenu.selected = 0;
                }
                if (scrollMenu.selected >= scrollMenu.items.size()) {
                    scrollMenu.selected = scrollMenu.items.size() - 1;
                }
            }
            // After a key step in a strip wider than the screen, scrolls so the selected cell sits
            // near centre, within 0..maxScroll.
            if (moved != 0 && scrollMenu.itemCount * scrollMenu.itemSize > GameCanvas.screenWidth) {
                scrollMenu.targetScroll = scrollMenu.selected * scrollMenu.itemSize - GameCanvas.centerX + scrollMenu.itemSize;
                if (scrollMenu.targetScroll > scrollMenu.maxScroll) {
                    scrollMenu.targetScroll = scrollMenu.maxScroll;
                }
                if (scrollMenu.targetScroll < 0) {
                    scrollMenu.targetScroll = 0;
                }
            }
        }
        else {
            final ScrollMenu scrollMenu2 = this;
            if (this.mode == 0) {
                int moved = 0;
                // Up or left moves to the previous row, down or right to the next, both with
                // wraparound.
                if (GameCanvas.keys[2] || GameCanvas.keys[4]) {
                    moved = 1;
                    GameCanvas.keys[2] = false;
                    GameCanvas.keys[4] = false;
                    --scrollMenu2.selected;
                    if (scrollMenu2.selected < 0) {
                        scrollMenu2.selected = scrollMenu2.itemCount - 1;
                    }
                }
                else if (GameCanvas.keys[8] || GameCanvas.keys[6]) {
                    moved = 1;
                    GameCanvas.keys[8] = false;
                    GameCanvas.keys[6] = false;
                    ++scrollMenu2.selected;
                    if (scrollMenu2.selected > scrollMenu2.itemCount - 1) {
                        scrollMenu2.selected = 0;
                    }
                }
                // Same rectangle as the frame drawn in render, so only taps inside the list count.
                if (GameCanvas.isPointerIn(scrollMenu2.posX - 2, scrollMenu2.baseY - 7, scrollMenu2.itemSize + 4, scrollMenu2.listHeight + 15)) {
                    if (GameCanvas.pointerDragged) {
                        scrollMenu2.dragDelta = GameCanvas.pressY - GameCanvas.pointerY;
                        final int dragScale;
                        // Addition binds before the shift, so the divisor is twice the frame
                        // height.
                        if ((dragScale = scrollMenu2.items.size() * GameScreen.topInset / (scrollMenu2.listHeight + 15 << 1)) != 0) {
                            scrollMenu2.dragDelta *= dragScale;
                        }
                    }
                    if (GameCanvas.pointerReleased) {
                        scrollMenu2.targetOffset = scrollMenu2.offset + scrollMenu2.dragDelta;
                        if (scrollMenu2.targetOffset < 0) {
                            scrollMenu2.targetOffset = 0;
                        }
                        if (scrollMenu2.targetOffset > scrollMenu2.maxOffset) {
                            scrollMenu2.targetOffset = scrollMenu2.maxOffset;
                        }
                        final int top = scrollMenu2.baseY;
                        // A release with no drag counts as a tap and recentres on the tapped row
                        // below.
                        if (scrollMenu2.dragDelta == 0) {
                            moved = 1;
                        }
                        // Row under the pointer, measured from the list top plus the scroll
                        // target.
                        final int index = (scrollMenu2.targetOffset + GameCanvas.pointerY - top) / GameScreen.topInset;
                        // A second tap on the selected row with no drag confirms it.
                        if (scrollMenu2.selected == index && scrollMenu2.dragDelta == 0) {
                            scrollMenu2.active = false;
                            ((Button) scrollMenu2.items.elementAt(scrollMenu2.selected)).action.run();
                        }
                        scrollMenu2.selected = index;
                        if (scrollMenu2.selected < 0) {
                            scrollMenu2.selected = 0;
                        }
                        if (scrollMenu2.selected >= scrollMenu2.items.size()) {
                            scrollMenu2.selected = scrollMenu2.items.size() - 1;
                        }
                    }
                }
                if (moved != 0) {
                    // Keeps the selection two rows below the top of the view, within 0..maxOffset.
                    scrollMenu2.targetOffset = scrollMenu2.selected * GameScreen.topInset - 2 * GameScreen.topInset;
                    if (scrollMenu2.targetOffset > scrollMenu2.maxOffset) {
                        scrollMenu2.targetOffset = scrollMenu2.maxOffset;
                    }
                    if (scrollMenu2.targetOffset < 0) {
                        scrollMenu2.targetOffset = 0;
                    }
                    // A wrap to the first or last row jumps the scroll there at once instead of
                    // easing across the whole list.
                    if (scrollMenu2.selected == scrollMenu2.itemCount - 1 || scrollMenu2.selected == 0) {
                        scrollMenu2.offset = scrollMenu2.targetOffset;
                    }
                }
            }
            else if (scrollMenu2.itemCount != 0) {
                // Held keys only start a rotation when none is running, so a rotation always
                // completes a whole slot.
                if ((GameCanvas.keysHeld[2] || GameCanvas.keysHeld[4]) && scrollMenu2.direction == 0) {
                    scrollMenu2.direction = 1;
                }
                if ((GameCanvas.keysHeld[8] || GameCanvas.keysHeld[6]) && scrollMenu2.direction == 0) {
                    scrollMenu2.direction = -1;
                }
                if (GameCanvas.pointerReleased) {
                    int slot;
                    // Wraps the focus slot into 0..slotCount-1 before looking up its angle.
                    if ((slot = scrollMenu2.wheelIndex) < 0) {
                        slot = scrollMenu2.angles.length + slot;
                    }
                    if (slot > scrollMenu2.angles.length - 1) {
                        slot -= scrollMenu2.angles.length;
                    }
                    // fixed-point position on the wheel (10 fractional bits)
                    final int dx = scrollMenu2.radius * RandomUtil.cos(RandomUtil.normalizeAngle(scrollMenu2.angles[slot])) >> 10;
                    final int dy = -(scrollMenu2.radius * RandomUtil.sin(RandomUtil.normalizeAngle(scrollMenu2.angles[slot]))) >> 10;
                    // A tap within a 30x30 box around the focused slot confirms the selected item.
                    if (GameCanvas.isPointerIn(scrollMenu2.posX + dx - 15, scrollMenu2.posY + dy - 15, 30, 30)) {
                        scrollMenu2.active = false;
                        ((Button) scrollMenu2.items.elementAt(scrollMenu2.selected)).action.run();
                    }
                    else {
                        final int offsetX;
                        // A tap more than 15 px left of the focused slot rotates with direction 1;
                        // any other miss rotates with -1.
                        if ((offsetX = GameCanvas.pointerX - (scrollMenu2.posX + dx)) < -15) {
                            if (scrollMenu2.direction == 0) {
                                scrollMenu2.direction = 1;
                            }
                        }
                        else if (scrollMenu2.direction == 0) {
                            scrollMenu2.direction = -1;
                        }
                    }
                }
            }
        }
        // Confirm keys run hoverItem first, if set, then the selected item's action.
        if (GameCanvas.keys[5] || GameCanvas.keys[12]) {
            this.active = false;
            GameCanvas.keys[5] = false;
            GameCanvas.keys[12] = false;
            if (ScrollMenu.hoverItem != null) {
                ScrollMenu.hoverItem.action.run();
            }
            ((Button) this.items.elementAt(this.selected)).action.run();
        }
        else if (GameCanvas.keys[13]) {
            this.active = false;
            this.open = false;
            GameCanvas.keys[13] = false;
        }
        if (GameCanvas.pointerReleased) {
            // Each of the three 40x22 touch zones closes the menu and runs hoverItem. Only the
            // first two also run the selected item.
            for (int i = 0; i < 3; ++i) {
                if (GameCanvas.isPointerIn(GameScreen.touchZones[i].x, GameScreen.touchZones[i].y, 40, 22)) {
                    if (ScrollMenu.hoverItem != null) {
                        ScrollMenu.hoverItem.action.run();
                    }
                    this.active = false;
                    if (i < 2) {
                        ((Button) this.items.elementAt(this.selected)).action.run();
                    }
                }
            }
        }
    }
    
    public final void render(final Graphics g) {
        // Applies the slide offset; the list and wheel branches reset the translation, so only the
        // strip slides.
        g.translate(0, this.slideY);
        if (this.open) {
            // Starts at the strip's left edge; when the strip is wider than the screen, the next
            // shift nets posX - centerX + 8, then scroll moves it left.
            g.translate(this.posX - this.itemSize * this.itemCount / 2, 0);
            if (this.itemCount * this.itemSize > GameCanvas.screenWidth) {
                g.translate(this.itemSize * this.itemCount / 2 - GameCanvas.centerX + 8, 0);
            }
            g.translate(-this.scroll, 0);
            // Frame extends 8 px past the cells on each side and 9 px below them.
            Painter.drawFrame(g, -8, this.posY, this.itemSize * this.itemCount + 16, this.itemSize + 9);
            Painter.drawSelection(g, this.selected * this.itemSize, this.posY + 4, this.itemSize);
            Fonts.bold.drawString(g, ((Button) this.items.elementAt(this.selected)).label, this.selected * this.itemSize + 11, this.posY - 15, 2);
            // Paints only the cells visibleRange reports for the current scroll, starting 10 px
            // early.
            final IndexRange range = GameCanvas.visibleRange(this.scroll - 10, this.itemSize, this.itemCount, 1, GameCanvas.screenWidth + 20);
            for (int i = range.start; i < range.end; ++i) {
                ((Button) this.items.elementAt(i)).paint(g, i * this.itemSize + this.itemSize / 2, this.posY + 4 + this.itemSize / 2);
            }
            // Clears every translation so the soft-key labels are drawn in screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            Fonts.bold.drawString(g, "Không", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 18, 1);
            Fonts.bold.drawString(g, "Chọn", GameCanvas.centerX, GameCanvas.screenHeight - 17, 2);
        }
        else {
            if (this.itemCount != 0) {
                // Resets the translation left by the slide offset before drawing at absolute
                // positions.
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                if (this.mode == 0) {
                    Painter.drawFrame(g, this.posX - 2, this.baseY - 7, this.itemSize + 4, this.listHeight + 15);
                    g.translate(this.posX + 3, this.baseY + 1);
                    // Clips to the frame's inner area, then shifts up by offset so rows scroll
                    // inside it.
                    g.setClip(0, 0, this.itemSize - 4, this.listHeight - 2);
                    g.translate(0, -this.offset);
                    for (int row = 0; row < this.itemCount; ++row) {
                        g.setColor(0);
                        if (row == this.selected) {
                            g.setColor(15530985);
                            g.fillRect(-1, row * GameScreen.topInset + 1, this.itemSize - 5, GameScreen.topInset);
                        }
                        Fonts.normal.drawString(g, ((Button)this.items.elementAt(row)).label, 3, 4 + row * GameScreen.topInset, 0);
                    }
                }
                else {
                    // Draws six positions, wheelIndex-2 to wheelIndex+3, with items from
                    // selected-2. For example, wheelIndex 1, selected 0 and 4 items give slots
                    // 5,0,1,2,3,4 showing items 2,3,0,1,2,3, so the focused slot shows the
                    // selection.
                    for (int wheelIndex = this.wheelIndex - 2, endSlot = this.wheelIndex + 3, selected = this.selected - 2, i = wheelIndex; i <= endSlot; ++i) {
                        int slotIndex;
                        if ((slotIndex = i) < 0) {
                            slotIndex = this.angles.length + slotIndex;
                        }
                        if (slotIndex > this.angles.length - 1) {
                            slotIndex -= this.angles.length;
                        }
                        int dx = this.radius * RandomUtil.cos(RandomUtil.normalizeAngle(this.angles[slotIndex])) >> 10;
                        int dy = -(this.radius * RandomUtil.sin(RandomUtil.normalizeAngle(this.angles[slotIndex]))) >> 10;
                        int selectedIndex;
                        if ((selectedIndex = selected) < 0) {
                            selectedIndex = this.itemCount + selectedIndex;
                        }
                        if (selectedIndex > this.itemCount - 1) {
                            selectedIndex -= this.itemCount;
                        }
                        // With a single item every slot shows it; the index is also reset if one
                        // wrap was not enough.
                        if (this.itemCount == 1 || selectedIndex >= this.itemCount) {
                            selectedIndex = 0;
                        }
                        final Button button = (Button) this.items.elementAt(selectedIndex);
                        // Every slot gets the background icon; the focused one also gets up to 2
                        // px of jitter and the focus icon.
                        g.drawImage(ScrollMenu.subIconImage, this.posX + dx, this.posY + dy, 3);
                        // the focused slot jitters slightly
                        if (i == this.wheelIndex) {
                            dx += RandomUtil.nextInt(3);
                            dy += RandomUtil.nextInt(3);
                        }
                        if (i == this.wheelIndex) {
                            g.drawImage(ScrollMenu.focusIconImage, this.posX + dx, this.posY + dy, 3);
                        }
                        button.paint(g, this.posX + dx, this.posY + dy);
                        ++selected;
                    }
                    // Names the focused item only while the wheel is still, drawn to the right of
                    // its slot.
                    if (this.direction == 0) {
                        final int labelX = this.radius * RandomUtil.cos(RandomUtil.normalizeAngle(this.angles[this.wheelIndex])) >> 10;
                        final int labelY = -(this.radius * RandomUtil.sin(RandomUtil.normalizeAngle(this.angles[this.wheelIndex]))) >> 10;
                        final Button focusedItem = (Button) this.items.elementAt(this.selected);
                        Fonts.bold.drawString(g, focusedItem.label, this.posX + labelX + 22, this.posY + labelY - 10, 0);
                    }
                }
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                // Restores the full-screen clip, which the list branch narrowed.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                Fonts.bold.drawString(g, "Không", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 18, 1);
                Fonts.bold.drawString(g, "Chọn", 5, GameCanvas.screenHeight - 17, 0);
            }
        }
    }
    
    /**
     * Advances all easing and rotation one frame; render shows the values it leaves.
     */
    public final void animate() {
        // slide the menu in from below
        if (this.slideY != 0) {
            // Halves the remaining distance, rounding toward negative: 3 becomes 1, then 0.
            this.slideY += -this.slideY >> 1;
        }
        // At -1 the step -(-1)>>1 is 0 and it would never move, so it snaps to 0.
        if (this.slideY == -1) {
            this.slideY = 0;
        }
        final ScrollMenu scrollMenu;
        if ((scrollMenu = this).scroll != scrollMenu.targetScroll) {
            // Force is four times the gap and velocity is in sixteenths of a pixel. Masking keeps
            // the leftover fraction. For example, scroll 0 and target 40 give force 160, a 10 px
            // move and remainder 0; the next frame moves 7 and keeps 8.
            scrollMenu.scrollForce = scrollMenu.targetScroll - scrollMenu.scroll << 2;
            scrollMenu.scrollVelocity += scrollMenu.scrollForce;
            scrollMenu.scroll += scrollMenu.scrollVelocity >> 4;
            scrollMenu.scrollVelocity &= 0xF;
        }
        if (scrollMenu.offset != scrollMenu.targetOffset) {
            scrollMenu.offsetForce = scrollMenu.targetOffset - scrollMenu.offset << 2;
            scrollMenu.offsetVelocity += scrollMenu.offsetForce;
            scrollMenu.offset += scrollMenu.offsetVelocity >> 4;
            scrollMenu.offsetVelocity &= 0xF;
        }
        final ScrollMenu scrollMenu2;
        if ((scrollMenu2 = this).open) {
            // Once an overscroll settles near its target, retargets the nearer edge so the strip
            // springs back.
            if (Math.abs(scrollMenu2.targetScroll - scrollMenu2.scroll) < 15 && scrollMenu2.scroll < 0) {
                scrollMenu2.targetScroll = 0;
            }
            if (Math.abs(scrollMenu2.targetScroll - scrollMenu2.scroll) < 10 && scrollMenu2.scroll > scrollMenu2.maxScroll) {
                scrollMenu2.targetScroll = scrollMenu2.maxScroll;
            }
        }
        // baseY rises by a quarter of its gap to posY each frame, at least 1 px, then locks to
        // posY.
        if (scrollMenu2.baseY > scrollMenu2.posY) {
            int step;
            if ((step = scrollMenu2.baseY - scrollMenu2.posY >> 2) < 1) {
                step = 1;
            }
            scrollMenu2.baseY -= step;
        }
        else {
            scrollMenu2.baseY = scrollMenu2.posY;
        }
        // Radius grows 15, 20, 25, 30, 35, 40 and stops; forcing direction 1 meanwhile makes the
        // wheel spin as it opens.
        if (scrollMenu2.radius < scrollMenu2.maxRadius) {
            scrollMenu2.radius += 5;
            scrollMenu2.direction = 1;
        }
        else {
            scrollMenu2.speed = 1;
        }
        if (scrollMenu2.mode != 1 || scrollMenu2.direction == 0) {
            return;
        }
        for (int i = 0; i < scrollMenu2.slotCount; ++i) {
            final short[] angles = scrollMenu2.angles;
            final int slot = i;
            // Each frame turns every slot by speed*10 degrees in the pending direction, wrapping
            // at 360 and below 0.
            angles[slot] += (short)(scrollMenu2.speed * (360 / scrollMenu2.slotCount / 6) * scrollMenu2.direction);
            if (scrollMenu2.angles[i] >= 360) {
                scrollMenu2.angles[i] = 0;
            }
            if (scrollMenu2.angles[i] < 0) {
                scrollMenu2.angles[i] = 359;
            }
        }
        final ScrollMenu scrollMenu3;
        // A slot step takes 6/speed frames: 3 frames of 20 degrees at speed 2, or 6 of 10 at speed
        // 1, always 60 degrees. The selection and focus slot then shift by one and the rotation
        // ends.
        if (++(scrollMenu3 = this).frameCount >= 6 / scrollMenu3.speed) {
            if (scrollMenu3.direction == 1) {
                --scrollMenu3.selected;
                if (scrollMenu3.selected < 0) {
                    scrollMenu3.selected = scrollMenu3.itemCount - 1;
                }
                --scrollMenu3.wheelIndex;
                if (scrollMenu3.wheelIndex < 0) {
                    scrollMenu3.wheelIndex = scrollMenu3.slotCount - 1;
                }
            }
            if (scrollMenu3.direction == -1) {
                ++scrollMenu3.selected;
                if (scrollMenu3.selected > scrollMenu3.itemCount - 1) {
                    scrollMenu3.selected = 0;
                }
                ++scrollMenu3.wheelIndex;
                if (scrollMenu3.wheelIndex > scrollMenu3.slotCount - 1) {
                    scrollMenu3.wheelIndex = 0;
                }
            }
            scrollMenu3.direction = 0;
            scrollMenu3.frameCount = 0;
        }
    }
    
    static {
        // Runs once, when the class loads, reading the three shared images from one archive; the
        // command sheet is cut into 24x24 frames.
        AssetLoader.open("/effect.av");
        ScrollMenu.commandSheet = new Sprite(AssetLoader.loadImage("command"), 24, 24);
        ScrollMenu.subIconImage = AssetLoader.loadImage("subIcon");
        ScrollMenu.focusIconImage = AssetLoader.loadImage("focusIcon");
        AssetLoader.close();
    }
}

/*
 * Shows a tabbed panel of item buttons laid out five to a row, drawn over whichever screen was
 * current when it opened, with three input modes kept in static state: grid navigation, a quantity
 * picker (quantityMode) and a recipe chooser (recipeIndex not -1). initialize stores the tabs and
 * builds the grid. Moving between cells or tabs goes through initGrid and refreshCurrent, which
 * tell the scroller the grid size and point middleCommand at the selected item's button. Static
 * helpers such as open, enterQuantityMode and addTooltip let other code switch modes or supply
 * tooltip lines that paint shows beside the selected cell.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ItemGridMenu extends GameScreen {


    /**
     * This must run before tick, update or paint, since they index itemLists and labels by
     * currentTab; labels needs at least as many entries as itemLists. extraItemLists starts with
     * one empty slot per tab, and setItems fills those slots.
     */
    public final void initialize(String[] labels, Vector[] itemLists, Vector extraItems) {
        currentTab = 0;
        this.labels = labels;
        this.itemLists = itemLists;
        extraItemLists = new Vector[itemLists.length];
        subItems = extraItems;
        tabCount = itemLists.length;
        quantityMode = false;
        initGrid();
        Painter.getInstance().setupPanel(labels[currentTab], panelWidth, panelHeight, tabCount);
    }

    /**
     * Leaves both the quantity and recipe modes, so tick returns to grid navigation.
     */
    public final void reset() {
        quantityMode = false;
        quantity = 0;
        recipeIndex = -1;
        clearTooltips();
    }

    public static ItemGridMenu getInstance() {
        if (instance == null) {
            instance = new ItemGridMenu();
        }
        return instance;
    }

    /**
     * Remembers the screen underneath so update and paint keep running it behind the panel.
     * scrollOffset starts one screen height plus 50 pixels down, and update shrinks it each frame
     * so the panel slides in.
     */
    public final void activate() {
        backgroundLayout = GameCanvas.currentScreen;
        scrollOffset = GameCanvas.screenHeight + 50;
        animStartTime = (int) (System.currentTimeMillis() / 1000L);
        redrawFlag = true;
        super.activate();
    }

    public ItemGridMenu() {

        // With 24-pixel cells the panel is 5 * 24 + 11 = 131 pixels wide and 6 * 24 + 10 = 154
        // pixels high. With centerX 120 and centerY 160 it is placed at 55, 83.
        cellSize = 24;
        panelWidth = 5 * cellSize + 11;
        panelHeight = 6 * cellSize + 10;
        panelX = GameCanvas.centerX - panelWidth / 2;
        panelY = GameCanvas.centerY - panelHeight / 2;
        rightCommand = new Button("Đóng", new ItemGridCloseAction(this));
        middleCommand = new Button("Chọn", new ItemGridSelectAction(this));
    }

    public final void setItems(Vector lst, int index) {
        extraItemLists[index] = lst;
    }

    public final void tick() {
        if (quantityMode) { // Chế độ nhập số lượng
            if (GameCanvas.keys[4]) { // Nút trái
                changeQuantity(-1);
                GameCanvas.keys[4] = false;
            } else if (GameCanvas.keys[6]) { // Nút phải
                changeQuantity(1);
                GameCanvas.keys[6] = false;
            }

            // Khi người chơi click/chạm vào phần đổi quantity
            if (GameCanvas.pointerReleased) {
                // The quantity popup is 86x50 and sits one row below the selected cell, centred on
                // it. A tap more than 15 pixels right of the cell's centre lowers the quantity,
                // more than 15 left raises it, and a tap near the centre runs the middle command.
                int cx = selected % cols * cellSize;
                int cy = (selected / cols + 1) * cellSize;
                int qmX = cx + panelX + 5 + cellSize / 2 - 43;
                int qmY = cy + panelY + 22;
                int qmW = 86;
                int qmH = 50;

                if (GameCanvas.isPointerIn(qmX, qmY, qmW, qmH)) {
                    int relX = GameCanvas.pointerX - (cx + cellSize / 2 + 5 + panelX + 5);
                    if (relX > 15) {
                        changeQuantity(-1);
                    } else if (relX < -15) {
                        changeQuantity(1);
                    } else if (middleCommand != null) {
                        middleCommand.action.run();
                    }
                }
            }
        } else if (recipeIndex == -1) {
            // Chế độ lưới

            // Điều hướng grid
            if (GameCanvas.keys[2]) { // Lên
                // Up moves one row only when the tab has items and the selection is not on the top
                // row; the scroller is then asked to keep the selected item visible.
                if (itemLists[currentTab] != null && itemLists[currentTab].size() > 0 && selected / cols > 0) {
                    selected -= cols;
                }
                GameCanvas.scroller.scrollToItem(selected);
                refreshCurrent();
                GameCanvas.keys[2] = false;
            } else if (GameCanvas.keys[4]) { // Trái
                // Left from the first column, or on a single-column tab, switches to the previous
                // tab instead. Right likewise switches to the next tab from column 4.
                if (selected % cols == 0 || cols == 1) {
                    moveTab(-1);
                } else {
                    selected--;
                }
                refreshCurrent();
                GameCanvas.keys[4] = false;
            } else if (GameCanvas.keys[6]) { // Phải
                if (selected % cols == 4 || cols == 1) {
                    moveTab(1);
                } else {
                    selected++;
                }
                refreshCurrent();
                GameCanvas.keys[6] = false;
            } else if (GameCanvas.keys[8]) { // Xuống
                // Down needs five columns and a next row. Because rows is padded up to gridHeight,
                // the selection can land on an empty cell, and refreshCurrent then falls back to
                // the tab's subItems button.
                if (cols == 5 && selected / 5 + 1 < rows) {
                    selected += cols;
                }
                GameCanvas.scroller.scrollToItem(selected);
                refreshCurrent();
                GameCanvas.keys[8] = false;
            }

            // Chạm vào thanh tab để chuyển tab
            if (GameCanvas.pointerReleased) {
                // A tap in the 22-pixel strip at the panel top is compared with the current tab's
                // centre. The tab's width is taken as its label width plus 10, and a tap beyond
                // either half of that width moves one tab in that direction.
                if (GameCanvas.isPointerIn(0, panelY, GameCanvas.screenWidth, 22)) {
                    int tabW = 10 + Fonts.text.getWidth(labels[currentTab]);
                    int relX = GameCanvas.pointerX - (panelX + 5 + (currentTab * 10) + tabW / 2);
                    if (relX < -tabW / 2) {
                        moveTab(-1);
                    } else if (relX > tabW / 2) {
                        moveTab(1);
                    }
                }
            }

        } else {
            // Chế độ chọn công thức

            // Chuyển công thức trước/sau
            if (GameCanvas.keys[4]) {
                moveRecipe(-1);
                GameCanvas.keys[4] = false;
            } else if (GameCanvas.keys[6]) {
                moveRecipe(1);
                GameCanvas.keys[6] = false;
            }

            // Chạm vào vùng giữa màn hình
            if (GameCanvas.pointerReleased) {
                // In recipe mode a tap inside the 60x60 box at the screen centre steps back when
                // it is more than 15 pixels right of centre, steps forward when it is more than 15
                // pixels left, and otherwise runs the middle command.
                if (GameCanvas.isPointerIn(GameCanvas.centerX - 30, GameCanvas.centerY - 30, 60, 60)) {
                    int relX = GameCanvas.pointerX - GameCanvas.centerX;
                    if (relX > 15) {
                        moveRecipe(-1);
                    } else if (relX < -15) {
                        moveRecipe(1);
                    } else if (middleCommand != null) {
                        middleCommand.action.run();
                    }
                }
            }
        }
        super.tick();
    }

    // Chuyển công thức
    private static void moveRecipe(int step) {
        // The index wraps both ways: with 3 recipes, 2 + 1 becomes 0 and 0 - 1 becomes 2.
        // refreshSelection then applies the new recipe to the unit.
        recipeIndex += step;
        if (recipeIndex >= recipes.size()) {
            recipeIndex = 0;
        }
        if (recipeIndex < 0) {
            recipeIndex = recipes.size() - 1;
        }
        refreshSelection();
    }

    // Đổi số lượng hiển thị (chế độ quantity mode)
    private void changeQuantity(int delta) {
        // The quantity wraps within 0 to 99, so lowering 0 gives 99 and raising 99 gives 0.
        quantity += delta;
        if (quantity < 0) {
            quantity = 99;
        }
        if (quantity > 99) {
            quantity = 0;
        }
        refreshCurrent();
    }

    // Chuyển tab
    private void moveTab(int delta) {
        // The tab index wraps both ways, and initGrid resets the selection to the first cell of
        // the new tab.
        currentTab += delta;
        if (currentTab == tabCount) {
            currentTab = 0;
        }
        if (currentTab < 0) {
            currentTab = tabCount - 1;
        }
        initGrid();
    }

    // Khởi tạo lưới hiển thị
    public final void initGrid() {
        // rows is the item count divided by 5, rounded up and never below gridHeight. gridHeight,
        // the number of visible rows, is 2 when there are fewer than 15 items or compact is set,
        // and 5 otherwise. For 12 items: 12 / 5 = 2, so gridHeight is 2 and rows becomes 3. For 23
        // items: gridHeight is 5 and rows is 5. A null list keeps the previous rows and
        // gridHeight.
        selected = 0;

        if (itemLists[currentTab] != null) {
            rows = itemLists[currentTab].size() / 5;
            if (rows < 3 || compact) {
                gridHeight = 2;
            } else {
                gridHeight = 5;
            }

            if (itemLists[currentTab].size() % 5 != 0) {
                rows++;
            }

            if (rows < gridHeight) {
                rows = gridHeight;
            }
        }

        int itemCount;
        // A null list makes the tab a single column with one item; paint then draws that tab's
        // subItems button instead of a grid.
        if (itemLists[currentTab] == null) {
            cols = 1;
            itemCount = 1;
        } else {
            itemCount = itemLists[currentTab].size();
            cols = 5;
        }

        // Khởi tạo lưới cuộn
        GameCanvas.scroller.setup(panelX + 5, panelY + 22, cellSize, cellSize,
                cellSize * 5, cellSize * rows,
                cellSize * 5, gridHeight * cellSize, itemCount);

        refreshCurrent();
        Painter.getInstance().setTab(labels[currentTab], currentTab);

    }

    // Cập nhật trạng thái item được chọn
    private void refreshCurrent() {
        if (itemLists[currentTab] != null && selected < itemLists[currentTab].size()) {
            middleCommand = (Button) itemLists[currentTab].elementAt(selected);
        } else if (subItems != null && currentTab < subItems.size()) {
            Button btn = (Button) subItems.elementAt(currentTab);
            if (btn != null) {
                middleCommand = btn;
            }
        } else {
            middleCommand = null;
        }

        redrawFlag = true;
        animStartTime = (int) (System.currentTimeMillis() / 1000L);
    }

    public static int getQuantity() {
        return quantity;
    }
    public static void enterQuantityMode() {
        quantityMode = true;
    }

    public static boolean isQuantityMode() {
        return quantityMode;
    }

    public static void addTooltip(String text) {
        // The text width is stored so paint can decide whether the line needs to scroll.
        tooltips.addElement(new Tooltip(text, Fonts.text.getWidth(text)));
    }

    public static void open(Vector recipeList, Unit fighter) {
        // Enters recipe mode at the first recipe, using the given unit both as the one shown in
        // paint and as the one whose effects refreshSelection edits.
        recipeIndex = 0;
        recipes = recipeList;
        panel = fighter;
        refreshSelection();
    }

    private static void refreshSelection() {
        // When the unit already has an effect with the recipe's id, only its itemId is set to the
        // recipe's value. Otherwise a new entry with that itemId is appended and the unit's
        // effects are re-sorted.
        RecipeEntry recipe = (RecipeEntry) recipes.elementAt(recipeIndex);
        EffectEntry effect;
        if ((effect = GameState.findById(recipe.id, panel.effects)) != null) {
            effect.itemId = (short) recipe.value;
            return;
        }
        effect = new EffectEntry();
        effect.itemId = (short) recipe.value;
        panel.effects.addElement(effect);
        panel.sortEffects();
    }

    public final void setSelectedIndex(int index) {
        // Input is ignored in either special mode. Choosing the index that is already selected
        // first runs its middle command, so tapping a cell twice uses it.
        if (quantityMode || recipeIndex != -1) {
            return;
        }

        if (selected == index && middleCommand != null) {
            middleCommand.action.run();
        }
        selected = index;

        refreshCurrent();
    }

    public final void update() {
        backgroundLayout.update();
        if (scrollOffset != 0) {
            // scrollOffset moves halfway to 0 each frame: 370 becomes 185, then 92, 46 and so on
            // down to 0. A value of -1 would never change, since 1 >> 1 is 0, so it is snapped to
            // 0.
            scrollOffset += -scrollOffset >> 1;
        }
        if (scrollOffset == -1) {
            scrollOffset = 0;
        }
        if (itemLists[currentTab] != null) {
            int size = itemLists[currentTab].size();
            for (int i = 0; i < size; i++) {
                ((Button) itemLists[currentTab].elementAt(i)).update();
            }
        }
        // The left command is the entry of this tab's extra list at the same index as the
        // selection, or null when there is no such entry.
        if (extraItemLists[currentTab] == null || selected >= extraItemLists[currentTab].size()) {
            leftCommand = null;
        } else {
            leftCommand = (Button) extraItemLists[currentTab].elementAt(selected);
        }
    }

    public final void paint(Graphics g) {
        backgroundLayout.paint(g);
        // This undoes any translation left by the background screen, so the panel is drawn from
        // the screen origin, shifted down by scrollOffset during the slide-in.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(0, scrollOffset);
        Painter.getInstance().paint(g);
        g.translate(panelX + 5, panelY + 22);

        if (itemLists[currentTab] == null) {
            g.setClip(0, 0, panelWidth - 10, panelHeight);
            ((Button) subItems.elementAt(currentTab)).paint(g, 0, 0);
        } else {
            g.setClip(0, 0, cols * cellSize, gridHeight * cellSize);
            // The grid scrolls by Scroll.offsetY inside a clip the size of the visible rows. Cell
            // frames are drawn for every row, but items only from the first visible row through
            // gridHeight + 1 rows; with offsetY 48 and gridHeight 5 that means items 10 to 39.
            g.translate(0, -Scroll.offsetY);
            for (int i = 0; i < rows * 5; i++) {
                Painter.drawCell(g, cellSize * (i % 5), cellSize * (i / 5), cellSize);
            }

            g.setColor(2293623);
            // Fills the selected cell with a 3-pixel inset.
            g.fillRect(3 + selected % cols * cellSize, selected / cols * cellSize + 3, cellSize - 5, cellSize - 5);
            int size = itemLists[currentTab].size();

            for (int i = Scroll.offsetY / cellSize * 5; i < Scroll.offsetY / cellSize * 5 + (gridHeight + 1) * 5 && i < size; i++) {
                ((Button) itemLists[currentTab].elementAt(i)).paint(g, cellSize * (i % 5), cellSize * (i / 5));

            }
            g.translate(0, Scroll.offsetY);

            g.setClip(0, 0, panelWidth - 9, panelHeight);
            // In the two-row layout, tooltip lines go below the grid at y 52, 15 pixels apart.
            // Lines wider than the panel scroll sideways.
            if (gridHeight == 2) {
                if (tooltips != null && selected < itemLists[currentTab].size()) {
                    for (int i = 0; i < tooltips.size(); i++) {
                        Tooltip tip;
                        if ((tip = (Tooltip) tooltips.elementAt(i)).width > panelWidth + 5) {
                            tip.scroll(panelWidth + 5);
                        }
                        Fonts.tooltip.drawString(g, tip.text, 2 + tip.offsetX, 52 + i * 15, 0);
                    }
                }
            } else {
                // In the five-row layout, the tooltip box appears one second after the last
                // selection change, only in grid mode. It is centred under the cell, moved above
                // the cell when it would pass the screen's bottom, and clamped to the screen's
                // edges.
                if (System.currentTimeMillis() / 1000L - animStartTime >= 1L && !quantityMode && recipeIndex == -1
                        && tooltips != null && selected < itemLists[currentTab].size()) {
                    int cx = selected % cols * cellSize - tooltipWidth / 2 + cellSize / 2;
                    int cy = (selected / cols + 1) * cellSize - Scroll.offsetY + 5;
                    int th = tooltips.size() * 15 + 10;
                    if (cy + th + panelY + 12 > GameCanvas.screenHeight) {
                        cy -= th + cellSize + 10;
                    }
                    if (cy + panelY < 0) {
                        cy = -panelY;
                    }
                    if (cx + panelX + 5 + tooltipWidth > GameCanvas.screenWidth) {
                        cx = GameCanvas.screenWidth - (panelX + 5 + tooltipWidth);
                    } else if (cx + panelX < 0) {
                        cx = -panelX;
                    }

                    g.setClip(cx, cy, tooltipWidth, th);
                    Painter.drawPanel(g, cx, cy, tooltipWidth, th, Painter.colors[2], Painter.colors[3], 1);
                    for (int i = 0; i < tooltips.size(); i++) {
                        Tooltip tip;
                        if ((tip = (Tooltip) tooltips.elementAt(i)).width > tooltipWidth + 5) {
                            tip.scroll(tooltipWidth);
                        }
                        Fonts.tooltip.drawString(g, tip.text, cx + 3 + tip.offsetX, cy + 5 + i * 15, 0);
                    }
                }
            }

            if (recipeIndex != -1) {
                if (panel != null) {
                    // The recipe view is drawn in screen coordinates at the screen centre. Its
                    // arrows appear only when there is more than one recipe.
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Painter.drawFrame(g, GameCanvas.centerX - 30, GameCanvas.centerY - 50, 60, 100);
                    panel.drawAt(g, GameCanvas.centerX, GameCanvas.centerY + 15, false);
                    if (recipes.size() > 1) {
                        Painter.drawArrows(g, 1, GameCanvas.centerX - 20, GameCanvas.centerY, 37);
                    }
                }
            }

            if (quantityMode) {
                // The quantity popup is clamped so its 86-pixel width stays on screen. The price
                // shown is the unit price times the quantity, taken from tool item 101 + selected
                // on tab 1 and from the crop at the selected index on other tabs.
                int cx = selected % cols * cellSize;
                int cy = (selected / cols + 1) * cellSize;
                if (cx + cellSize / 2 - 43 + panelX + 5 < 0) {
                    cx = -cellSize / 2 + 43 - panelX - 5;
                } else if (cx + cellSize / 2 - 43 + 86 > GameCanvas.screenWidth) {
                    cx = GameCanvas.screenWidth - 86 - cellSize / 2 + 43;
                }

                g.setClip(cx + cellSize / 2 - 43, cy, 86, 50);
                Painter.drawFrame(g, cx + cellSize / 2 - 43, cy, 86, 50);
                Fonts.text.drawString(g, "Số lượng: ", cx + cellSize / 2, cy + 4, 2);
                Fonts.highlight.drawString(g, "" + quantity, cx + cellSize / 2 + 5, cy + 17, 2);
                Painter.drawArrows(g, 1, cx + cellSize / 2 - 7, cy + 22, 22);
                if (currentTab == 1) {
                    FarmScreen.cutIcon.drawFrame(selected, cx - 10, cy + 25, 0, 3, g);
                    ItemDef item = ItemDatabase.getToolItem(101 + selected);
                    Fonts.text.drawString(g, "Giá: " + item.values[0] * quantity + "xu", cx + cellSize / 2 + 5, cy + 32, 2);
                } else {
                    ItemDatabase.crops[selected].drawIcon(g, 7, cx - 10, cy + 25, 3);
                    Fonts.text.drawString(g, String.valueOf(ItemDatabase.crops[selected].prices[0] * quantity) + "xu", cx + cellSize / 2 + 5, cy + 32, 2);
                }
            }
        }

        super.paint(g);
    }

    public static void clearTooltips() {
        redrawFlag = false;
        tooltips.removeAllElements();
    }

    public final void removeCurrent() {
        // The item and extra lists are trimmed at the same index so they stay aligned. selected is
        // left as it is, and refreshCurrent handles a selection that is now past the end.
        itemLists[currentTab].removeElementAt(selected);
        if (extraItemLists != null && extraItemLists[currentTab] != null) {
            extraItemLists[currentTab].removeElementAt(selected);
        }

        redrawFlag = true;
        refreshCurrent();
    }

    static void useCurrent(ItemGridMenu gridMenu) {
        // Runs the selected button only when the selection is inside the tab's list, then
        // refreshes the commands, since the action may have changed the list.
        if (selected < gridMenu.itemLists[currentTab].size()) {
            ((Button) gridMenu.itemLists[currentTab].elementAt(selected)).action.run();
            gridMenu.refreshCurrent();
        }
    }

    static void clearPanel(Unit fighter) {
        panel = null;
    }

    static void clearVectors(ItemGridMenu gridMenu, Vector[] items) {
        gridMenu.extraItemLists = null;
    }

    private static ItemGridMenu instance;
    private static String[] labels;
    private static int tabCount;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    /**
     * Static and public, so the selection is shared by every instance and can be read by other
     * classes.
     */
    public static int selected = 0;
    private static int cellSize;
    private static int cols = 5;
    private static int rows;
    private static int gridHeight = 5;
    public static int currentTab;
    public Vector[] itemLists;
    private Vector subItems;
    private Vector[] extraItemLists;
    public static boolean quantityMode = false;
    private static int quantity = 0;
    /**
     * -1 means recipe mode is off; open sets it to 0.
     */
    public static int recipeIndex = -1;
    public static Vector recipes;
    private static Unit panel;
    private static Vector tooltips = new Vector();
    public static GameScreen backgroundLayout;
    /**
     * The vertical slide-in offset in pixels; it is 0 once the panel has settled.
     */
    private int scrollOffset;
    private int animStartTime = 0;
    private int tooltipWidth = 80;
    public boolean compact = false;
    public static boolean redrawFlag = false;
}

/*
 * Shows a scrollable 24-by-24 tile city map with six area nodes and lets the player pick one with
 * arrow keys or by tapping. activate loads the sprites, reads the tile bytes from a resource,
 * records node positions, seeds drifting clouds and sets camera bounds. tick turns input into a
 * selected node and a camera target, update advances the camera and clouds, and paint draws the
 * tiles, node labels, direction arrows and clouds. onBack sends Commander a command id chosen by
 * the selected node. Sprites and images are static, so they are shared by every instance and
 * outlive any single activation.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class CityMapScreen extends GameScreen {


    /**
     * Clears only the images that activate loads, and activate loads them again on its next run;
     * arrowSprite and cloudImages come from the static initializer and are kept.
     */
    public static void releaseImages() {
        mapSprite = null;
        khuSprite = null;
        smallIconImage = null;
        popupImage = null;
    }
    private static CityMapScreen instance;

    public static CityMapScreen getInstance() {
        if (instance == null) {
            instance = new CityMapScreen();
        }
        return instance;
    }

    public final void activate() {
        System.out.println("city map");
        // A player whose faction is still 0 is sent to CharacterCreator instead of the map. While
        // GameFlags.loading is set, activate returns here without changing anything.
        if (GameMidlet.player.faction == 0) {
            if (GameFlags.loading) {
                return;
            }
            CharacterCreator.getInstance().activate();
            GameCanvas.clearKeys();
            return;

        }

        // Every activation starts with node 2 selected, and centerCameraOnNode at the end of
        // activate scrolls to it.
        selectedIndex =2;
        AssetLoader.open("/main.av");
        // Tile frames are 16 by 16 pixels, which is why tile and node coordinates are shifted left
        // by 4 throughout this class.
        mapSprite = new Sprite(AssetLoader.loadImage("citiMap"),16, 16);
        AssetLoader.close();
        
        AssetLoader.open("/effect.av");
        // Frames are 40 by 40 pixels, and paint draws the frame whose index equals the selected
        // node's index.
        khuSprite = new Sprite(AssetLoader.loadImage("khuIMG"), 40, 40);
        
        smallIconImage = AssetLoader.loadImage("small_icon");
        popupImage = AssetLoader.loadImage("khuPopup");
        AssetLoader.close();

        GameCanvas.scroller.enabled = false;
        GameCanvas.notice.visible = false;
        GameMidlet.midlet.setViewMode((byte) 0);

        // The resource holds one byte per tile in row-major order, 24 * 24 = 576 bytes. A byte
        // equal to 49 also marks a node, and nodes are numbered in reading order, top row first. A
        // node's pixel position is its column and row times 16, so a marker at column 5, row 3
        // gives 80, 48.
        tiles = new byte[mapWidth * mapHeight];
        int nodeIndex = 0;
        InputStream is = this.getClass().getResourceAsStream("/map/citiMap");
        try {
            for (int row = 0; row < mapHeight; row++) {
                for (int col = 0; col < mapWidth; col++) {
                    tiles[row * mapWidth + col] = (byte) is.read();
                    if (tiles[row * mapWidth + col] == 49) {
                        nodes[nodeIndex] = new ContainerSlot();
                        nodes[nodeIndex].x = col << 4;
                        nodes[nodeIndex].y = row << 4;
                        nodeIndex++;
                    }
                }
            }
            is.close();
        } catch (IOException e) {
            // On a read error only the stack trace is printed, and any tiles not yet read stay 0.
            e.printStackTrace();
        }
        Camera.x = 0;
        Camera.y = 0;
        Camera.targetX = 0;
        Camera.targetY = 0;
        // The limits are the map's pixel extent minus the screen size, so the view can scroll
        // until the map's edge meets the screen's edge; a 240-pixel-wide screen gives 384 - 240 =
        // 144.
        Camera.maxX = (mapWidth << 4) - GameCanvas.screenWidth;
        Camera.maxY = (mapWidth << 4) - GameCanvas.screenHeight;
        Camera.tracking = false;
        GameMidlet.midlet.setArea(0);
        GameConfig.selectedId = -1;
        clouds.removeAllElements();
        // Seven clouds are spaced by i * 384 / 10 + 50, giving x = 50, 88, 126 and so on up to
        // 280. Each gets a random band out of ten plus 20 for y, and a random type 0 or 1 that
        // picks both its image and its drift speed.
        for (int i = 0; i < 7; i++) {
            clouds.addElement(new ContainerSlot(i * (mapWidth << 4) / 10 + 50, RandomUtil.nextInt(10) * ((mapWidth << 4) / 10) + 20, RandomUtil.nextInt(2)));
        }

        middleCommand = chooseButton;
        rightCommand = exitButton;
        if (!GameFlags.loading) {
            GameCanvas.clearKeys();
        }
        super.activate();
        // With a positive badge count, Scene is opened over the current screen once super.activate
        // has run.
        if (GameScreen.badgeCount > 0) {
            Scene.getInstance().open(GameCanvas.currentScreen);
        }
        MapFlags.needsRefresh = false;
        LoginScreen.instance = null;
        centerCameraOnNode();
        
    }

    public CityMapScreen() {
        this.chooseButton = new Button("Chọn", new CityMapChooseAction(this));
        this.exitButton = new Button("Thoát", new CityMapQuitAction(this));
    }

    public final void update() {
        Camera.getInstance().update();
        // This runs after the camera update so it overrides the result: a screen 400 pixels wide
        // pins Camera.x at -(400 - 320) / 2 = -40.
        if (GameCanvas.screenWidth > 320) {
            Camera.x = -(GameCanvas.screenWidth - 320) / 2;
        }
        if (GameCanvas.screenHeight > 320) {
            Camera.y = -(GameCanvas.screenHeight - 320) / 2;
        }

        int size = clouds.size();
        for (int i = 0; i < size; i++) {
            ContainerSlot c;
            (c = (ContainerSlot) clouds.elementAt(i)).x -= c.type + (GameCanvas.frameCount % 5 == 1 ? 1 : 0);
            if (c.x < -50) {
                c.x = RandomUtil.nextInt(4) * 50 + (mapWidth << 4);
                c.y = RandomUtil.nextInt(10) * ((mapWidth << 4) / 10) + 10;
                c.type = RandomUtil.nextInt(2);
            }
        }

    }

    public final void tick() {
        super.tick();
        boolean isMoving = false;

        // The drag distance is measured from the press point, so moving the pointer left or up
        // gives positive values that scroll the view right or down.
        if (GameCanvas.pointerDragged) {
            dragY = GameCanvas.pressY - GameCanvas.pointerY;
            dragX = GameCanvas.pressX - GameCanvas.pointerX;
        }

        // On release the drag is added to the camera target, clamped to 0 through the maximum, and
        // then cleared. The release point is also tested against a 40x40 screen-space box around
        // each node. Tapping the node that is already selected runs the choose action, and tapping
        // any node except 0 selects it.
        if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            Camera.targetY = Camera.y + dragY;
            if (Camera.targetY < 0) {
                Camera.targetY = 0;
            }
            if (Camera.targetY > Camera.maxY) {
                Camera.targetY = Camera.maxY;
            }

            Camera.targetX = Camera.x + dragX;
            if (Camera.targetX < 0) {
                Camera.targetX = 0;
            }
            if (Camera.targetX > Camera.maxX) {
                Camera.targetX = Camera.maxX;
            }
            dragY = dragX = 0;

            for (int i = 0; i < nodes.length; i++) {
                if (GameCanvas.isPointerIn(nodes[i].x - 10 - Camera.x, nodes[i].y - 20 - Camera.y, 40, 40)) {
                    if (selectedIndex == i) {
                        chooseButton.action.run();
                    }
                    if (i != 0) {
                        selectedIndex = i;
                    }
                    isMoving = true;
                }
            }
        }

        // The keys move along fixed links. Down: 0→3, 1→4, and 2, 3 or 4→5. Up: 5→2, 4→1. Right: 0
        // or 3→2, 2→1, 5→4. Left: 2 or 5→3, 4→5, 1→2. Each flag is cleared so one press moves
        // once. Unlisted pairs keep the selection but still recenter the camera.
        if (GameCanvas.keys[8]) { //down
            GameCanvas.keys[8] = false;
            if (selectedIndex == 0) {
                selectedIndex = 3;
            } else if (selectedIndex != 3 && selectedIndex != 2 && selectedIndex != 4) {
                if (selectedIndex == 1) {
                    selectedIndex = 4;
                }
            } else {
                selectedIndex = 5;
            }
            isMoving = true;
        } else if (GameCanvas.keys[2]) { //up
            GameCanvas.keys[2] = false;
            if (selectedIndex == 5) {
                selectedIndex = 2;
            } else if (selectedIndex == 4) {
                selectedIndex = 1;
            }

            isMoving = true;
        } else if (GameCanvas.keys[6]) { //right
            GameCanvas.keys[6] = false;
            if (selectedIndex == 0 || selectedIndex == 3) {
                selectedIndex = 2;
            } else if (selectedIndex == 2) {
                selectedIndex = 1;
            } else if (selectedIndex == 5) {
                selectedIndex = 4;
            }

            isMoving = true;
        } else if (GameCanvas.keys[4]) { //left
            GameCanvas.keys[4] = false;
            if (selectedIndex == 2) {
                selectedIndex = 3;
            } else if (selectedIndex == 5) {
                selectedIndex = 3;
            } else if (selectedIndex == 4) {
                selectedIndex = 5;
            } else if (selectedIndex == 1) {
                selectedIndex = 2;
            }

            isMoving = true;
        }

        if (isMoving) {
            centerCameraOnNode();
        }
    }

    // Đặt camera sao cho node đang chọn nằm giữa màn hình
    private void centerCameraOnNode() {

        Camera.targetX = nodes[selectedIndex].x - GameCanvas.centerX;
        Camera.targetY = nodes[selectedIndex].y - GameCanvas.centerY;

        // Only the target is clamped. For example, a node at x 320 with centerX 120 gives 200,
        // which is cut back to 384 - 240 = 144 on a 240-pixel-wide screen.
        if (Camera.targetX < 0) {
            Camera.targetX = 0;
        }
        if (Camera.targetX + GameCanvas.screenWidth > mapWidth << 4) {
            Camera.targetX = (mapWidth << 4) - GameCanvas.screenWidth;
        }
        if (Camera.targetY < 0) {
            Camera.targetY = 0;
        }
        if (Camera.targetY + GameCanvas.screenHeight > mapHeight << 4) {
            Camera.targetY = (mapHeight << 4) - GameCanvas.screenHeight;
        }
    }

    public final void onBack() {
        // Nodes 1 to 4 each send their own command id with argument -1; nodes 0 and 5 fall through
        // with no effect.
        switch (selectedIndex) {
            case 1:
                Commander.getInstance().execute(13, -1);
                return;
            case 2:
                Commander.getInstance().execute(9, -1);
                return;
            case 3:
                Commander.getInstance().execute(11, -1);
                break;
            case 4:
                Commander.getInstance().execute(12, -1);
                return;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(1);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int endRow, endCol, startRow, startCol;
        // Only tiles under the view are drawn. With Camera.y 100 and a 320-pixel screen, the rows
        // run from 100 / 16 = 6 to 420 / 16 + 1 = 27, which is cut to 24. The extra row covers a
        // tile that is partly visible at the bottom edge.
        if ((endRow = (Camera.y + GameCanvas.screenHeight) / 16 + 1) > mapHeight) {
            endRow = mapHeight;
        }

        if ((endCol = (Camera.x + GameCanvas.screenWidth) / 16 + 1) > mapWidth) {
            endCol = mapWidth;
        }

        // Camera values can be negative on screens larger than 320 pixels (see update), so the
        // start indices are clamped at 0.
        if ((startRow = Camera.y / 16) < 0) {
            startRow = 0;
        }

        if ((startCol = Camera.x / 16) < 0) {
            startCol = 0;
        }

        // After this translation everything below is drawn in map pixel coordinates.
        g.translate(-Camera.x, -Camera.y);
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                mapSprite.drawFrame(tiles[row * mapWidth + col], col << 4, row << 4, 0, g);
            }
        }

        // Node 0 gets no label or icon. Labels are kept at least 50 pixels below the top of the
        // view, 20 above its bottom, 20 from its left and 47 from its right, while icons stay at
        // the node's true position.
        for (int i = 1; i < nodeCount; i++) {
            int nodeY, nodeX;
            if ((nodeY = nodes[i].y) < Camera.y + 50) {
                nodeY = Camera.y + 50;
            }

            if (nodeY > Camera.y + GameCanvas.screenHeight - 20) {
                nodeY = Camera.y + GameCanvas.screenHeight - 20;
            }

            if ((nodeX = nodes[i].x) < Camera.x + 20) {
                nodeX = Camera.x + 20;
            }

            if (nodeX > Camera.x + GameCanvas.screenWidth - 47) {
                nodeX = Camera.x + GameCanvas.screenWidth - 47;
            }

            // Unselected nodes get a label 25 pixels up and the small icon; the selected node gets
            // its label 60 pixels up, the popup image, and its own khuSprite frame. Anchor 33 is
            // HCENTER|BOTTOM.
            if (i != selectedIndex) {
                Fonts.highlight.drawString(g, MenuStrings.areaNames[i], nodeX + 10, nodeY - 25, 2);
                if (smallIconImage != null) {
                    g.drawImage(smallIconImage, nodes[i].x + 8, nodes[i].y + 10, 33);
                }
            } else {
                Fonts.highlight.drawString(g, MenuStrings.areaNames[i], nodeX + 10, nodeY - 60, 2);
                if (khuSprite != null) {
                    g.drawImage(popupImage, nodes[i].x + 8, nodes[i].y + 15, 33);
                    khuSprite.drawFrame(i, nodes[i].x + 8, nodes[i].y + 5, 0, 33, g);
                }
            }
        }

        // frame cycles from 0 to 7, so frame / 2 bobs each arrow by 0 to 3 pixels. An arrow is
        // drawn only where the selected node's nodeLinks row holds 1.
        if (frame >= 8) {
            frame = 0;
        }

        if (nodeLinks[selectedIndex][0] == 1) { //up

            arrowSprite.drawFrame(0, nodes[selectedIndex].x, nodes[selectedIndex].y - 30 + frame / 2, 0, g);
        }

        if (nodeLinks[selectedIndex][1] == 1) { //right

            arrowSprite.drawFrame(0, nodes[selectedIndex].x + 30 + frame / 2, nodes[selectedIndex].y, 7, g);
        }

        if (nodeLinks[selectedIndex][2] == 1) { //down

            arrowSprite.drawFrame(0, nodes[selectedIndex].x, nodes[selectedIndex].y + 30 + frame / 2, 1, g);
        }

        if (nodeLinks[selectedIndex][3] == 1) { //left

            arrowSprite.drawFrame(0, nodes[selectedIndex].x - 30 + frame / 2, nodes[selectedIndex].y, 4, g);
        }

        frame++;

        int size = clouds.size();
        for (int i = 0; i < size; i++) {
            ContainerSlot c;
            // Clouds are drawn centred (anchor 3) and only when they fall inside the view widened
            // by 30 pixels sideways and 20 pixels vertically.
            if ((c = (ContainerSlot) clouds.elementAt(i)).x > Camera.x - 30 && c.x < Camera.x + 30 + GameCanvas.screenWidth && c.y > Camera.y - 20 && c.y < Camera.y + 20 + GameCanvas.screenHeight) {
                g.drawImage(cloudImages[c.type], c.x, c.y, 3);
            }
        }


        GameCanvas.mapView.paintOverlay(g);
        super.paint(g);
    }



    protected final void onExitRequest() {
        GameCanvas.showConfirm("Bạn có muốn thoát không ?", new ExitAction(this));

    }
    /**
     * This is static, so it is shared by all instances; activate empties it and refills it each
     * time.
     */
    private static Vector clouds = new Vector();
    private int mapWidth = 24;
    private int mapHeight = 24;
    private int nodeCount = 6;
    private byte[] tiles;
    /**
     * nodeCount is declared above this field, so its value of 6 is already set when the array is
     * created.
     */
    private ContainerSlot[] nodes = new ContainerSlot[nodeCount];
    private Button chooseButton;
    private Button exitButton;
    private static Sprite mapSprite;
    private static Sprite khuSprite;
    public static Sprite arrowSprite;
    private int dragY = 0;
    private int dragX;
    private int frame = 0;
    private static Image smallIconImage;
    private static Image popupImage;
    public static Image[] cloudImages;
    /**
     * Each row belongs to one node and holds up, right, down and left flags, in the order paint
     * reads them. A 1 shows an arrow in that direction, and row 0 has none.
     */
    private static byte[][] nodeLinks = new byte[][]{
        new byte[4],
        {
            0, 0, 1, 1
        },
        {
            0, 1, 1, 1
        },
        {
            1, 1, 1, 0
        },
        {
            1, 0, 1, 1
        },
        {
            1, 1, 0, 1
        }
    };

    static {
        // Loaded once when the class is initialised; releaseImages does not clear these.
        AssetLoader.open("/main.av");
        arrowSprite = new Sprite(AssetLoader.loadImage("arrowup"),13, 11);
        AssetLoader.close();
        AssetLoader.open("/effect.av");
        cloudImages = new Image[2];
        cloudImages[0] = AssetLoader.loadImage("smallClound");
        cloudImages[1] = AssetLoader.loadImage("mediumClound");
        AssetLoader.close();
    }
}

/*
 * Runs the farm screen: one shared instance draws the farm map, handles taps and keys, and turns
 * player choices into requests sent through BattleManager. State lives mostly in static fields:
 * the plot list, animals, seed storage, tools, sellable produce and thrown food particles, filled
 * by loadInventory and enterFarm and changed by static callbacks such as setPlantState,
 * harvestPlot and addProduce. enterFarm stores the plots, loads animal sprites, removes old plot
 * objects and calls layoutPlots, which maps each plot index onto map tiles. An action runs in
 * steps: startAction sets a target beside the tile, update starts a timed animation once the
 * player's state is 0, and finishAction applies tilling or watering and clears the mode.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Menus built here pass this screen to small action objects, which call back into the
 * package-level static helpers near the end (setMode, buyItem, plantFromStorage and others) to
 * reach private members.
 */
public final class FarmScreen extends GameScreen {
   private static FarmScreen instance;
   /**
    * Id of the farm on show; comparing it with the player's id separates the player's own farm
    * from a visit, which changes what tapping, harvesting, collecting and leaving do.
    */
   public static int farmOwnerId;
   private String ownerName;
   /**
    * Plot objects in plot-index order; index i sits at the tile findPlotIndex maps it to, and list
    * size marks where owned land ends.
    */
   private static Vector plantSlots;
   /**
    * Seed stock; storeItem only adds ids below 50 here, and a seed is removed once its count
    * reaches 0.
    */
   private static Vector storageItems;
   /**
    * Tools and consumables with ids above 100, looked up by id with ItemDef.find; name index is id
    * minus 101.
    */
   private static Vector toolItems;
   /**
    * Produce ready to sell: crops by seed id and animal products by animal type id, merged by id
    * when more arrives.
    */
   private static Vector sellItems;
   public static Vector animals;
   /**
    * Food particles in flight; their count is subtracted from the chicken food count so food
    * already thrown can't be thrown twice.
    */
   public static Vector foodItems;
   public static Image[] wormImages;
   public static Image[] eggImages;
   public static Image buyLandImage;
   public static Image coinImage;
   public static Sprite cutIcon;
   public static Sprite giasucIcon;
   public static Sprite coSauCoIcon;
   public static Sprite mangAnIcon;
   public static Sprite toChoAnIcon;
   public static Sprite thungSuaBoIcon;
   public static Sprite cutIconLarge;
   public static Sprite benhIcon;
   /**
    * Origins of the plot blocks; each block covers 12 tiles laid out 6 wide by 2 high from its
    * origin.
    */
   public ContainerSlot[] plots;
   /**
    * Tile codes by role: [0] stops layoutPlots, [1] tilled and empty, [2] unplanted at layout, [3]
    * planted and dry, [4] planted and watered.
    */
   private byte[] plotStateCodes;
   /**
    * Tile in front of the player while it is a plot cell or the buy-land cell; both coordinates
    * are -1 otherwise, which tick and paint test.
    */
   public static ContainerSlot selectedTile;
   public static ContainerSlot farmCursorTile;
   /**
    * -1 while idle; 0 till, 1 water, 2 fertilize, 3 worm or weed removal, 4 animal treatment, and
    * also the row index into frameTable.
    */
   public static byte actionMode;
   public static byte animFrameIndex;
   /**
    * Tile the running action targets, fixed by startAction so moving the cursor mid-action does
    * not change which plot finishAction updates.
    */
   private ContainerSlot actionTile;
   /**
    * Steps 0 to 9 each update to pick a frame from frameTable.
    */
   private int cycleIndex;
   private static int plotsPerRow;
   private static int plotRowLength;
   /**
    * Counts updates while an action runs; above 30 the action is finished.
    */
   private int actionTimer;
   /**
    * Time of the last farm refresh or fertilizer use; update refreshes the farm once 300 seconds
    * have passed since it.
    */
   public long lastVisitTime;
   /**
    * Counts updates between random animal status bubbles; resets after passing 150.
    */
   private static int eventCounter;
   private static final byte[][] frameTable;
   private static Button visitMenuItem;
   private static Button mainMenuItem;
   private static Button landMenuItem;
   public static Sprite[][] cropImages;
   /**
    * Width and height pairs for animal sprites, row index is type offset times 3 plus growth
    * level.
    */
   private static byte[][] cropSizes;
   public ContainerSlot farmPosition;
   /**
    * Bobbing counter for the selection arrow, kept in 0 to 7.
    */
   private int animFrame;

   /**
    * Lazily creates the one shared instance; the constructor loads images, so the first call does
    * asset work.
    */
   public static FarmScreen getInstance() {
      if(instance == null) {
         instance = new FarmScreen();
      }

      return instance;
   }

   public final void activate() {
      super.activate();
   }

   /**
    * Returns at once if cutIconLarge is already loaded, so the images and the empty cropImages
    * table are built one time; the table has 4 slots, one per animal type minus 50.
    */
   public static void loadImages() {
      if(cutIconLarge != null) {
         return;
      }

      cropImages = new Sprite[4][];
      AssetLoader.open("/farm.av");
      cutIconLarge = new Sprite(AssetLoader.loadImage("cut"), 24, 24);
      buyLandImage = AssetLoader.loadImage("buyLand");
      cutIcon = new Sprite(AssetLoader.loadImage("vatPham"), 16, 16);
      wormImages = new Image[2];
      wormImages[0] = AssetLoader.loadImage("worm");
      wormImages[1] = AssetLoader.loadImage("grass");
      coSauCoIcon = new Sprite(AssetLoader.loadImage("coSauCo"), 13, 9);
      giasucIcon = new Sprite(AssetLoader.loadImage("iconGiasuc"), 16, 16);
      AssetLoader.close();
   }

   /**
    * Loads egg and milk images and builds the three command buttons; the left soft key starts as
    * the menu button.
    */
   public FarmScreen() {
      plotStateCodes = new byte[]{41, 42, 43, 44, 45};
      farmPosition = new ContainerSlot();
      animFrame = 0;
      AssetLoader.open("/farm.av");
      eggImages = new Image[2];
      eggImages[0] = AssetLoader.loadImage("oga");
      eggImages[1] = AssetLoader.loadImage("trunga");
      thungSuaBoIcon = new Sprite(AssetLoader.loadImage("thungsuabo"), 11, 14);
      AssetLoader.close();
      // Tile button, used as the middle command while standing on a plot cell and no till or water
      // is running.
      visitMenuItem = new Button("", new FarmTileAction(this));
      mainMenuItem = new Button("Menu", new FarmMenuAction(this));
      // Animal button, used as the middle command while an animal is selected and nothing else
      // holds that slot.
      landMenuItem = new Button("", new FarmAnimalAction(this));
      leftCommand = mainMenuItem;
   }

   /**
    * Opens the soft-key menu; the exit entry is left out while FarmState.stealing is set, so a
    * caught visitor cannot leave this way.
    */
   public final void showMenu() {
      Vector cmds = new Vector();
      cmds.addElement(ActionQueue.getInstance().menuCommand);
      Button exit = new Button("Tho\u00e1t", new FarmExitAction(this));
      if(!FarmState.stealing) {
         cmds.addElement(exit);
      }

      GameCanvas.menu.openList(cmds, 0);
   }

   /**
    * Clears overlays before asking the server for screen 8, so dialogs don't stay over the next
    * screen.
    */
   protected static void exitFarm() {
      GameCanvas.clearOverlays();
      ApiClient.getInstance().requestScreen(8);
   }

   /**
    * Decides what tapping the selected tile does. First, an empty owned plot gets the plot menu
    * unless it is already tilled, when the seed menu opens. Then, when the player state isn't -1
    * and mapId isn't 25, the cell just past the last owned plot asks the server for a land price,
    * a planted ripe plot (stage 5) is harvested, and any other owned plot gets the plot menu.
    */
   protected final void handleTap() {
      Plot plot;
      int i = this.findPlotIndex(selectedTile.x, selectedTile.y);
      if(i < plantSlots.size()) {
         plot = (Plot)plantSlots.elementAt(i);
         if(plot.seedId == -1 && plot.tileCode != this.plotStateCodes[1]) {
            this.showPlotMenu(plot);
            return;
         }

         if(plot.seedId == -1 && plot.tileCode == this.plotStateCodes[1]) {
            this.showSeedMenu();
            return;
         }
      }

      if(GameMidlet.player.state != -1 && GameConfig.mapId != 25) {
         i = this.findPlotIndex(selectedTile.x, selectedTile.y);
         int plotCount = plantSlots.size();
         // findPlotIndex gives plantSlots.size() for the first cell after the owned plots, the
         // same cell layoutPlots marks with the buy-land object.
         if(i - plotCount == 0) {
            GameCanvas.showMessage("\u0110ang l\u1ea5y gi\u00e1 \u00f4 \u0111\u1ea5t.");
            BattleManager.getInstance().requestLandPrice(farmOwnerId);
         }

         if(i < plotCount) {
            plot = (Plot)plantSlots.elementAt(i);
            if(plot.seedId == -1) {
               this.showSeedMenu();
               return;
            }

            if(plot.stage == 5) {
               i = this.findPlotIndex(selectedTile.x, selectedTile.y);
               plot = (Plot)plantSlots.elementAt(i);
               // A visitor may take from a plot only while its stolen value is below 20; setting
               // it to 20 here refuses a second try before the server answers.
               if(GameMidlet.player.id != farmOwnerId) {
                  if(plot.stolen >= 20) {
                     GameCanvas.showMessage("\u0110\u1eebng tham lam qu\u00e1.");
                     return;
                  }

                  plot.stolen = 20;
               }

               // Harvesting someone else's plot marks the player as stealing, which blocks exit
               // and visits elsewhere until onLeave clears it.
               FarmState.stealing = GameMidlet.player.id != farmOwnerId;
               BattleManager.getInstance().sendHarvest(farmOwnerId, i);
               return;
            }

            this.showPlotMenu(plot);
         }
      }

   }

   /**
    * Lists every seed in storage as "name(count)"; each entry carries its position in
    * storageItems, which plantFromStorage later reads.
    */
   private void showSeedMenu() {
      if(storageItems.size() == 0) {
         GameCanvas.showMessage("Kho \u0111\u00e3 h\u1ebft gi\u1ed1ng.");
      } else {
         Vector items = new Vector();
         int count = 0;

         for(int i = storageItems.size(); count < i; ++count) {
            int index = count;
            ItemDef seed = (ItemDef)storageItems.elementAt(count);
            String label = seed.name + "(" + seed.count + ")";
            items.addElement(new SeedMenuItem(this, label, new SeedSelectAction(this, index), seed));
         }

         GameCanvas.menu.openAt(items, GameCanvas.centerX, GameCanvas.screenHeight - 48, 24);
      }
   }

   /**
    * Offers the two currency buttons plus cancel under the given message.
    */
   public final void showMessageMenu(String message) {
      Vector options = new Vector();
      options.addElement(new Button("xu", new PayCoinAction(this)));
      options.addElement(new Button("l\u01b0\u1ee3ng", new PayGoldAction(this)));
      options.addElement(GameCanvas.cancelCommand);
      GameCanvas.showDialog(message, options);
   }

   /**
    * Builds the actions for one plot. Till is offered to the owner, or to anyone on an empty plot
    * or one at stage 6 or above; watering is always offered; tools with ids 101 to 103 appear only
    * when the player holds some, each labelled with its count.
    */
   private void showPlotMenu(Plot plot) {
      Vector options = new Vector();
      WaterMenuItem waterBtn = new WaterMenuItem(this, "T\u01b0\u1edbi n\u01b0\u1edbc", new WaterAction(this));
      if(farmOwnerId == GameMidlet.player.id || plot.seedId == -1 || plot.stage >= 6) {
         options.addElement(new TillMenuItem(this, "L\u00e0m \u0111\u1ea5t", new TillAction(this, plot)));
      }

      options.addElement(waterBtn);
      int i = 0;

      for(int len = 3; i < len; ++i) {
         int index = i;
         ItemDef tool = ItemDef.find(toolItems, i + 101);
         if(tool != null) {
            String label = tool.name + "(" + tool.count + ")";
            options.addElement(new ToolMenuItem(this, label, new ToolUseAction(this, tool, index), i));
         }
      }

      GameCanvas.menu.openAt(options, GameCanvas.centerX, GameCanvas.screenHeight - 48, 24);
   }

   /**
    * Applies a tool to the selected animal. Item 104 is refused at full energy (100); items 105
    * and 106 need disease 0 or 1, heal the animal and start animation mode 4. The request goes to
    * the server and one unit is taken from the local count, dropping the tool from the list at 0.
    */
   protected final void useItem(ItemDef tool) {
      if(GameConfig.selectedActor != null) {
         Animal animal = Animal.find(animals, GameConfig.selectedActor.id);
         switch(tool.id) {
         case 104:
            if(animal.energy == 100) {
               GameCanvas.showMessage("Kh\u00f4ng c\u1ea7n thu\u1ed1c b\u1ed5");
               return;
            }
            break;
         case 105:
         case 106:
            if(!animal.diseases[tool.id - 105]) {
               GameCanvas.showMessage("Kh\u00f4ng c\u00f3 b\u1ec7nh");
               return;
            }

            animal.heal();
            this.startAction((byte)4);
         }

         BattleManager.getInstance().sendUseItem(farmOwnerId, GameConfig.selectedActor.id, tool.id);
         --tool.count;
         if(tool.count <= 0) {
            toolItems.removeElement(tool);
         }

      }
   }

   /**
    * Uses a tool on the plot at the selected tile; the argument is passed to ItemDef.find as the
    * item id. The plot must be planted and at stage 5 or below. Item 102 needs a worm, 103 a weed,
    * and 101 fertilizer below 100; each valid case starts an animation, sends the request and
    * takes one unit from the count.
    */
   protected final void useItemOnPlot(int index) {
      int i = this.findPlotIndex(selectedTile.x, selectedTile.y);
      System.out.println("do using: " + i);
      if(i < plantSlots.size() && toolItems.size() != 0) {
         ItemDef tool = ItemDef.find(toolItems, index);
         if(tool.count <= 0) {
            return;
         }

         Plot plot = (Plot)plantSlots.elementAt(i);
         if(plot.seedId != -1 && plot.stage <= 5) {
            if(tool.id == 102) {
               if(!plot.hasWorm) {
                  GameCanvas.showMessage("Kh\u00f4ng c\u00f3 s\u00e2u.");
                  return;
               }

               this.startAction((byte)3);
            }

            if(tool.id == 103) {
               if(!plot.hasWeed) {
                  GameCanvas.showMessage("Kh\u00f4ng c\u00f3 c\u1ecf.");
                  return;
               }

               this.startAction((byte)3);
            }

            if(tool.id == 101) {
               if(plot.fertilizer >= 100) {
                  GameCanvas.showMessage("C\u00e2y \u0111\u00e3 \u0111\u1ee7 ph\u00e2n.");
                  return;
               }

               // Using fertilizer resets the refresh timer, so update's 300-second refresh is
               // pushed back after this change.
               this.lastVisitTime = System.currentTimeMillis();
               this.startAction((byte)2);
            }

            BattleManager.getInstance().sendUseItem(farmOwnerId, i, tool.id);
            --tool.count;
            if(tool.count <= 0) {
               toolItems.removeElement(tool);
            }

            return;
         }

         GameCanvas.showMessage("Kh\u00f4ng c\u00f3 c\u00e2y.");
      }

   }

   /**
    * Server reply after an item was used on a plot. For fertilizer it floats the change above the
    * tile before storing the new value, e.g. old 60, new 100 shows "+40"; a drop shows the
    * number's own minus sign. Items 102 and 103 clear the worm or weed flag.
    */
   public static void setPlantState(int plotIndex, int itemType, byte value) {
      Plot plot = (Plot)plantSlots.elementAt(plotIndex);
      System.out.println("on using: " + plotIndex);
      String signal;
      switch(itemType) {
      case 101:
         if(plot.fertilizer != value) {
            signal = "";
            if(value - plot.fertilizer > 0) {
               signal = signal + "+";
            }

            GameCanvas.addFlyText(signal + (value - plot.fertilizer), plot.tileX * 24 + 12, plot.tileY * 24 - 12, -1, 0);
         }

         plot.fertilizer = value;
         return;
      case 102:
         plot.hasWorm = false;
         return;
      case 103:
         plot.hasWeed = false;
      default:
      }
   }

   /**
    * Server reply after an item was used on an animal; unknown ids are ignored. Energy changes
    * float as signed text 30 px above the animal, and items 105 or 106 clear disease 0 or 1.
    */
   public static void setAnimalState(int animalId, int itemId, byte value) {
      Animal animal = Animal.find(animals, animalId);
      if(animal == null) {
         return;
      }

      switch(itemId) {
      case 104:
         if(animal.energy != value) {
            String signal = "";
            if(value - animal.energy > 0) {
               signal = signal + "+";
            }

            GameCanvas.addFlyText(signal + (value - animal.energy), animal.posX, animal.posY - 30, -1, 0);
         }

         animal.energy = value;
         return;
      case 105:
      case 106:
         animal.diseases[itemId - 105] = false;
      default:
         return;
      }
   }

   /**
    * Maps a tile to a plot index by checking the 12 cells of each block: cell j sits j % 6 columns
    * right and j / 6 rows down from the block origin, giving index block * 12 + j. E.g. a block 1
    * origin of (10,4) and tile (12,5) gives j = 6 + 2 = 8, index 20. Returns -1 if no block covers
    * the tile; an index may exceed the owned plots, so callers compare it with plantSlots.size().
    */
   private int findPlotIndex(int tileX, int tileY) {
      for(int i = 0; i < this.plots.length; ++i) {
         for(int j = 0; j < plotsPerRow; ++j) {
            int mx = this.plots[i].x + j % plotRowLength;
            int my = this.plots[i].y + j / plotRowLength;
            if(tileX == mx && tileY == my) {
               return i * plotsPerRow + j;
            }
         }
      }

      return -1;
   }

   /**
    * Setting the player's actionState to -1 hands movement over to the action. Mode 4 aims at the
    * selected animal's tile, other modes at the selected tile.
    */
   private void startAction(byte mode) {
      actionMode = mode;
      GameMidlet.player.actionState = -1;
      if(actionMode == 4) {
         this.actionTile = new ContainerSlot(GameConfig.selectedActor.posX / 24, GameConfig.selectedActor.posY / 24);
      } else {
         this.actionTile = new ContainerSlot(selectedTile.x, selectedTile.y);
      }

      // Target is the tile's vertical center and its right edge when facing left, left edge
      // otherwise, so the player stands next to the tile; with tileSize 24 and tile (3,2) facing
      // left the target is (96,60).
      GameMidlet.player.targetY = this.actionTile.y * GameConfig.tileSize + GameConfig.tileSize / 2;
      if(GameMidlet.player.facing == Actor.LEFT) {
         GameMidlet.player.targetX = this.actionTile.x * GameConfig.tileSize + GameConfig.tileSize;
      } else {
         GameMidlet.player.targetX = this.actionTile.x * GameConfig.tileSize;
      }

   }

   /**
    * Marks each block cell as plot ground, then either places an owned Plot on it or prepares
    * unowned land. Walking stops at the first unowned cell whose tile already holds
    * plotStateCodes[0]; the object list is sorted on both exits.
    */
   private void layoutPlots() {
      for(int z = 0; z < this.plots.length; ++z) {
         for(int i = 0; i < plotsPerRow; ++i) {
            int mx = this.plots[z].x + i % plotRowLength;
            int my = this.plots[z].y + i / plotRowLength;
            // Code 51 is the value update reads from tileTypes to know the player faces a plot
            // cell.
            GameConfig.setTile(mx, my, (byte)51);
            if(z * plotsPerRow + i < plantSlots.size()) {
               Plot plot = (Plot)plantSlots.elementAt(z * plotsPerRow + i);
               plot.tileX = mx;
               plot.tileY = my;
               // Draw position is the tile's horizontal center and 18 px down, with 24 px tiles.
               plot.x = mx * 24 + 12;
               plot.y = my * 24 + 18;
               if(plot.seedId == -1) {
                  plot.tileCode = this.plotStateCodes[2];
               } else {
                  CropInfo growData = ItemDatabase.getCrop(plot.seedId);
                  // Growth splits into 5 equal stages: growMinutes 10 gives 600 s and 120 s per
                  // stage, so growTime 300 yields stage 2; stage 5 is the cap and means ripe.
                  int growSeconds = growData.growMinutes * 60;
                  int stageSeconds = growSeconds / 5;
                  plot.stage = plot.growTime / stageSeconds;
                  if(plot.stage >= 5) {
                     plot.stage = 5;
                  }

                  // Stage 6 marks a plot with nothing to harvest: negative time, time past growth
                  // plus the ripe window, stolen at 100 (as harvestPlot sets for the owner), or a
                  // negative stage. E.g. growMinutes 10, ripeMinutes 5 and growTime 901 gives 301
                  // > 300, so stage 6.
                  if(plot.growTime < 0 || plot.growTime - growData.growMinutes * 60 > growData.ripeMinutes * 60 || plot.stolen == 100 || plot.stage < 0) {
                     plot.stage = 6;
                  }

                  if(plot.dry) {
                     plot.tileCode = this.plotStateCodes[3];
                  } else {
                     plot.tileCode = this.plotStateCodes[4];
                  }
               }

               GameConfig.objects.addElement(plot);
               // The tile array holds the plot's code too, so the ground under the Plot shows its
               // dry or watered state.
               GameConfig.tiles[my * GameConfig.mapWidth + mx] = plot.tileCode;
            } else {
               // Only the first cell past the owned plots gets the buy-land object (kind -3),
               // which handleTap turns into a price request.
               if(z * plotsPerRow + i == plantSlots.size()) {
                  GameConfig.objects.addElement(new MapObject(-3, mx * GameConfig.tileSize + 20, my * GameConfig.tileSize + 20, buyLandImage.getWidth()));
               }

               if(GameConfig.tiles[my * GameConfig.mapWidth + mx] == this.plotStateCodes[0]) {
                  GameConfig.objects = GameConfig.sortObjects(GameConfig.objects);
                  return;
               }

               // Any other unowned cell reverts to tile 5.
               GameConfig.tiles[my * GameConfig.mapWidth + mx] = 5;
            }
         }
      }

      GameConfig.objects = GameConfig.sortObjects(GameConfig.objects);
   }

   /**
    * Per-frame logic: action animation and timeout, a periodic farm refresh, picking the cell in
    * front of the player and the middle and right commands, starting a pending action, moving
    * thrown food, and random animal status bubbles.
    */
   public final void update() {
      ++this.cycleIndex;
      if(this.cycleIndex >= 10) {
         this.cycleIndex = 0;
      }

      if(actionMode != -1) {
         // E.g. actionMode 2 at cycleIndex 6 reads frameTable[2][6], frame 5; an action is
         // finished after 31 updates.
         animFrameIndex = frameTable[actionMode][this.cycleIndex];
         ++this.actionTimer;
         if(this.actionTimer > 30) {
            this.actionTimer = 0;
            this.finishAction();
         }
      }

      // While mapId is 24, the farm is requested again from the server every 300 seconds.
      if(GameConfig.mapId == 24 && (System.currentTimeMillis() - this.lastVisitTime) / 1000L > 300L) {
         this.lastVisitTime = System.currentTimeMillis();
         visitFarm(farmOwnerId);
      }

      GameCanvas.mapView.update();
      if(GameConfig.mapId != 25) {
         // Looks 23 px ahead of the player in the facing direction; posX 100 facing right with
         // tileSize 24 gives column 123 / 24 = 5.
         int centerX = GameMidlet.player.posX;
         if(GameMidlet.player.facing == Actor.LEFT) {
            centerX = (centerX - 23) / GameConfig.tileSize;
         } else {
            centerX = (centerX + 23) / GameConfig.tileSize;
         }

         int bottomY = GameMidlet.player.posY;
         int tileY = bottomY / GameConfig.tileSize;
         byte cellId = GameConfig.tileTypes[tileY * GameConfig.mapWidth + centerX];
         int plotIdx = this.findPlotIndex(centerX, tileY);
         // The size bound includes the cell just past the owned plots, so the buy-land cell can be
         // selected too.
         if(cellId == 51 && plotIdx <= plantSlots.size()) {
            selectedTile.x = centerX;
            selectedTile.y = tileY;
            // Tilling and watering hide the tile button until they finish.
            if(actionMode == 0 || actionMode == 1) {
               this.middleCommand = null;
            } else {
               this.middleCommand = visitMenuItem;
            }
         } else {
            if(this.middleCommand == visitMenuItem) {
               this.middleCommand = null;
            }

            selectedTile.x = -1;
            selectedTile.y = -1;
         }

         // A selected animal takes the free middle slot and gets a back command on the right if
         // none is set; deselecting clears both again.
         if(GameConfig.selectedActor != null && this.middleCommand == null) {
            if(this.rightCommand == null) {
               this.rightCommand = GameConfig.backCommand;
            }

            this.middleCommand = landMenuItem;
         }

         if(GameConfig.selectedActor == null && this.middleCommand == landMenuItem) {
            this.middleCommand = null;
            this.rightCommand = null;
         }
      }

      Entity icon;
      // Runs while an action is pending and the player's state is 0, turning the player toward the
      // action tile and adding the tool effect, or ending the action at once if the tile is no
      // plot.
      if(actionMode != -1 && GameMidlet.player.state == 0) {
         int plotIndex = -1;
         if(this.actionTile != null) {
            plotIndex = this.findPlotIndex(this.actionTile.x, this.actionTile.y);
         }

         // Animal treatment has no plot, so any non-negative value lets it go ahead.
         if(actionMode == 4) {
            plotIndex = 0;
         }

         if(this.actionTile.x * 24 < GameMidlet.player.posX) {
            GameMidlet.player.facing = Actor.LEFT;
         } else {
            GameMidlet.player.facing = 0;
         }

         GameMidlet.player.defaultFacing = GameMidlet.player.facing;
         if(plotIndex == -1) {
            this.finishAction();
         } else {
            // Effect object kind -2 is placed 10 px in front of the player; finishAction removes
            // every kind -2 object.
            icon = new MapObject(-2, GameMidlet.player.posX, GameMidlet.player.posY - 10, cutIconLarge.width);
            GameConfig.objects.addElement(icon);
            if(GameMidlet.player.facing == 0) {
               icon.x = GameMidlet.player.posX + 10;
            } else {
               icon.x = GameMidlet.player.posX - 10;
            }

            icon.y = GameMidlet.player.posY - 12;
            GameMidlet.player.setMode((byte)-1);
         }
      }

      int j = 0;

      for(int len = foodItems.size(); j < len; ++j) {
         FoodParticle particle = (FoodParticle)foodItems.elementAt(j);
         // Particles move until they reach their ground line; velocityY grows by 1 per update, so
         // a start of -5 rises by 5, 4, 3, 2, 1 and then falls.
         if(particle.posY < particle.groundY) {
            particle.posX += particle.velocityX;
            particle.posY += particle.velocityY;
            ++particle.velocityY;
         }
      }

      // Every 151 updates one random animal gets a bubble listing its problems joined by commas;
      // no bubble is shown if it has none.
      if(GameConfig.mapId == 24 && animals.size() > 0) {
         ++eventCounter;
         if(eventCounter > 150) {
            eventCounter = 0;
            j = RandomUtil.nextInt(animals.size());
            Animal animal = (Animal)animals.elementAt(j);
            String status = "";
            if(animal.diseases[0]) {
               status = status + "B\u1ecb ti\u00eau ch\u1ea3y";
            }

            if(animal.diseases[1]) {
               if(!status.equals("")) {
                  status = status + ", ";
               }

               status = status + "B\u1ecb c\u00fam";
            }

            if(animal.hungry) {
               if(!status.equals("")) {
                  status = status + ", ";
               }

               status = status + "\u0110\u00f3i b\u1ee5ng";
            }

            if(animal.energy < 20) {
               if(!status.equals("")) {
                  status = status + ", ";
               }

               status = status + "M\u1ec7t qu\u00e1";
            }

            if(!status.equals("")) {
               animal.bubble = new SpeechBubble(75, status);
            }
         }
      }

   }

   /**
    * Ends the running action: clears tool effects, finds the plot on actionTile by its stored tile
    * coordinates, applies tilling or watering, and resets the action and player state.
    */
   private void finishAction() {
      int i = 0;

      int plotIndex;
      for(; i < GameConfig.objects.size(); ++i) {
         MapObject effect = (MapObject)GameConfig.objects.elementAt(i);
         if(effect.kind == -2) {
            GameConfig.objects.removeElementAt(i);
            // Steps back after removal because later elements shift down one place.
            --i;
         }
      }

      plotIndex = -1;
      if(this.actionTile != null) {
         int mx = this.actionTile.x;
         int my = this.actionTile.y;
         int j = 0;

         for(int len = plantSlots.size(); j < len; ++j) {
            Plot plot = (Plot)plantSlots.elementAt(j);
            if(plot.tileX == mx && plot.tileY == my) {
               plotIndex = j;
               break;
            }
         }
      }

      // Without a matching plot only the state is reset; animal actions end here.
      if(plotIndex == -1) {
         actionMode = -1;
         GameMidlet.player.state = 0;
         GameMidlet.player.actionState = 0;
      } else {
         Plot plot = (Plot)plantSlots.elementAt(plotIndex);
         switch(actionMode) {
         case 0:
            // Tilling empties the plot and its tile; the server is told to clear the seed (-1)
            // only when something was planted.
            plot.tileCode = this.plotStateCodes[1];
            plot.stage = 0;
            GameConfig.tiles[plot.tileY * GameConfig.mapWidth + plot.tileX] = plot.tileCode;
            if(plot.seedId != -1) {
               BattleManager.getInstance().sendPlant(farmOwnerId, plotIndex, -1);
            }

            plot.seedId = -1;
            break;
         case 1:
            // Watering sets the watered code and sends item id 100 to the server.
            plot.tileCode = this.plotStateCodes[4];
            plot.dry = false;
            GameConfig.tiles[plot.tileY * GameConfig.mapWidth + plot.tileX] = plot.tileCode;
            BattleManager.getInstance().sendUseItem(farmOwnerId, plotIndex, 100);
         }

         this.actionTile = null;
         actionMode = -1;
         GameMidlet.player.actionState = 0;
         GameMidlet.player.state = 0;
      }

   }

   /**
    * A press on the selected tile's box (24 wide, 30 high, starting 6 px above the tile) or on the
    * selected animal's 30 by 30 box runs the middle command and consumes the press.
    */
   public final void tick() {
      if(GameCanvas.pointerPressed) {
         if(selectedTile != null && selectedTile.x != -1 && selectedTile.y != -1) {
            if(GameCanvas.isPointerIn(selectedTile.x * 24 - Camera.x, selectedTile.y * 24 - Camera.y - 6, 24, 30)) {
               if(this.middleCommand != null) {
                  this.middleCommand.action.run();
               }

               GameCanvas.pointerPressed = false;
            }
         } else if(GameConfig.selectedActor != null && GameCanvas.isPointerIn(GameConfig.selectedActor.posX - 15 - Camera.x, GameConfig.selectedActor.posY - 30 - Camera.y, 30, 30)) {
            if(this.middleCommand != null) {
               this.middleCommand.action.run();
            }

            GameCanvas.pointerPressed = false;
         }
      }

      // Player input is ignored while an action runs, so the walk to the action tile isn't
      // overridden.
      if(actionMode == -1) {
         GameMidlet.player.handleInput();
      }

      // Key 5 on mapId 24 opens the left command when no middle command holds it, and is consumed
      // so it fires once.
      if(GameCanvas.keys[5] && GameConfig.mapId == 24 && this.leftCommand != null && this.middleCommand == null) {
         this.leftCommand.action.run();
         GameCanvas.keys[5] = false;
      }

      super.tick();
   }

   /**
    * Draws ground and objects, then a selection arrow bobbing 0 to 3 px (animFrame / 2) and, while
    * mapId is 24, the owner's name beside farmCursorTile, then overlay and the base screen.
    */
   public final void paint(Graphics g) {
      GameCanvas.mapView.paintGround(g);
      GameCanvas.mapView.paintObjects(g);
      if(selectedTile != null && selectedTile.x != -1 && GameConfig.mapId == 24) {
         if(this.animFrame >= 8) {
            this.animFrame = 0;
         }

         g.drawImage(ActionQueue.arrowImage, selectedTile.x * GameConfig.tileSize + 12, selectedTile.y * GameConfig.tileSize - 4 + this.animFrame / 2, 3);
         ++this.animFrame;
      }

      if(GameConfig.mapId == 24) {
         Fonts.normal.drawString(g, this.ownerName, farmCursorTile.x + 26, farmCursorTile.y - 14, 2);
      }

      GameCanvas.mapView.paintOverlay(g);
      super.paint(g);
   }

   /**
    * Replaces the three item lists with the given vectors and fills in display names: seeds from
    * the crop table, produce below id 50 from crops, 50 to 99 from the animal table with fixed
    * names for 50 and 51, and tools from itemNames at id minus 101 when in range.
    */
   public static void loadInventory(Vector storage, Vector sell, Vector tools) {
      System.out.println("on inventory");
      storageItems = storage;
      int i = 0;

      int len;
      ItemDef item;
      for(len = storage.size(); i < len; ++i) {
         item = (ItemDef)storageItems.elementAt(i);
         CropInfo seedData = ItemDatabase.getCrop(item.id);
         if(seedData != null) {
            item.name = seedData.name;
         }
      }

      sellItems = sell;
      i = 0;

      for(len = sell.size(); i < len; ++i) {
         item = (ItemDef)sellItems.elementAt(i);
         if(item.id < 50) {
            item.values[0] = ItemDatabase.getCrop(item.id).iconId;
            item.name = ItemDatabase.getCrop(item.id).name;
         } else if(item.id < 100) {
            item.values[0] = ItemDatabase.getAnimalInfo(item.id).iconId;
            if(item.id == 51) {
               item.name = "S\u1eeda b\u00f2";
            } else if(item.id == 50) {
               item.name = "Tr\u1ee9ng g\u00e0";
            }
         }
      }

      toolItems = tools;
      i = 0;

      for(len = tools.size(); i < len; ++i) {
         item = (ItemDef)toolItems.elementAt(i);
         if(item.id - 101 < MenuStrings.itemNames.length) {
            item.name = MenuStrings.itemNames[item.id - 101];
         }
      }

   }

   /**
    * Adds a bought or received item. The player stat at itemType is set before checking the count.
    * Tools above id 100 merge into a matching entry or are added with their name; seeds below 50
    * merge into storage or are added and named; ids 50 to 100 are not stored.
    */
   public static void storeItem(ItemDef item, int count, byte itemType) {
      GameMidlet.player.stats[itemType] = count;
      if(item.count <= 0) {
         return;
      }

      if(item.id > 100) {
         ItemDef existing = ItemDef.find(toolItems, item.id);
         if(existing != null) {
            existing.count += item.count;
            return;
         }

         if(item.id - 101 < MenuStrings.itemNames.length) {
            item.name = MenuStrings.itemNames[item.id - 101];
         }

         toolItems.addElement(item);
      } else if(item.id < 50) {
         ItemDef storageItem = ItemDef.find(storageItems, item.id);
         if(storageItem != null) {
            storageItem.count += item.count;
         } else {
            storageItems.addElement(item);
            item.name = ItemDatabase.getCrop(item.id).name;
         }

         if(storageItems.size() == 0) {
            storageItems.addElement(item);
         }
      }

   }

   /**
    * Loads a farm from the server reply; farmId -1 means it is taken. A visit needs the owner in
    * SeatBoard for the name and drops the player's thrown food. Then it computes each animal's
    * level and loads its sprites, does first-entry setup when mapId isn't 24, removes old plot
    * objects and lays out the new plots.
    */
   public final void enterFarm(int farmId, Vector plotList, Vector animalList) {
      if(farmId == -1) {
         GameCanvas.showMessage("N\u00f4ng tr\u1ea1i \u0111ang c\u00f3 ng\u01b0\u1eddi.");
      } else {
         farmOwnerId = farmId;
         Unit entry;
         if(farmId != GameMidlet.player.id) {
            entry = SeatBoard.findUnit(farmId);
            if(entry == null) {
               GameCanvas.showMessage("Kh\u00f4ng v\u00e0o \u0111\u01b0\u1ee3c n\u00f4ng tr\u1ea1i.");
               return;
            }

            this.ownerName = entry.name;
            foodItems.removeAllElements();
         } else {
            this.ownerName = GameMidlet.player.name;
         }

         plantSlots = plotList;
         // The animal list is replaced only on first entry with none loaded yet.
         if(GameConfig.mapId != 24 && animals.size() == 0) {
            animals = animalList;
         }

         int i = 0;

         for(int size = animals.size(); i < size; ++i) {
            Animal animal = (Animal)animals.elementAt(i);
            AnimalInfo animalData = ItemDatabase.getAnimalInfo(animal.type);
            System.out.println(animalData.growMinutes * 60 + "    " + animal.age);
            // Age splits into three levels: growMinutes 30 gives 600 s each, so age 1300 gives
            // level 2, capped at 2; age -1 or type 53 stays at level 0.
            int eachLevel = animalData.growMinutes * 60 / 3;
            if(eachLevel > 0) {
               animal.level = animal.age / eachLevel;
            }

            if(animal.level > 2) {
               animal.level = 2;
            }

            if(animal.age == -1 || animal.type == 53) {
               animal.level = 0;
            }

            // Ready produce sets the chicken or cow flag that collectProduce checks before sending
            // anything.
            if(animal.produceCount > 0) {
               if(animal instanceof Chicken) {
                  Chicken.eggReady = 1;
               } else if(animal instanceof Cow && animal.type == 51) {
                  Cow.milkReady = 1;
               }
            }

            int type = animal.type - 50;
            int level = animal.level;
            int iType = type;
            AssetLoader.open("/farm.av");
            switch(iType) {
            case 1:
            case 2:
               if(mangAnIcon == null) {
                  mangAnIcon = new Sprite(AssetLoader.loadImage("mangAn"), 27, 17);
               }
               break;
            case 3:
               if(toChoAnIcon == null) {
                  toChoAnIcon = new Sprite(AssetLoader.loadImage("toChoAn"), 13, 13);
               }
            }

            // Type 53 (offset 3) has one sprite slot, others three, one per level.
            if(cropImages[iType] == null) {
               if(iType == 3) {
                  cropImages[iType] = new Sprite[1];
               } else {
                  cropImages[iType] = new Sprite[3];
               }
            }

            if(cropImages[iType][level] == null) {
               // Image name is the type offset followed by the level, e.g. "12"; size comes from
               // cropSizes row offset * 3 + level, so type 51 level 2 reads row 5, 37 by 28.
               cropImages[iType][level] = new Sprite(AssetLoader.loadImage(String.valueOf(iType) + level), cropSizes[iType * 3 + level][0], cropSizes[iType * 3 + level][1]);
            }

            AssetLoader.close();
         }

         // First entry resets selection and action state, makes 4 block slots, switches the map
         // view to state 25 and adds the animals to the actor list.
         if(GameConfig.mapId != 24) {
            selectedTile = new ContainerSlot();
            actionMode = -1;
            this.actionTimer = 0;
            this.plots = new ContainerSlot[4];
            GameCanvas.mapView.setState(25);
            GameCanvas.resetView();
            i = 0;

            for(int size = animals.size(); i < size; ++i) {
               Animal cropAnimal = (Animal)animals.elementAt(i);
               GameConfig.actors.addElement(cropAnimal);
            }
         }

         i = 0;

         // Removes kinds 100 and up, the buy-land marker and any Plot, stepping the index and size
         // back after each removal so layoutPlots starts clean.
         for(int size = GameConfig.objects.size(); i < size; ++i) {
            MapObject garbage = (MapObject)GameConfig.objects.elementAt(i);
            if(garbage.kind >= 100 || garbage.kind == -3 || garbage instanceof Plot) {
               GameConfig.objects.removeElement(garbage);
               --i;
               --size;
            }
         }

         this.layoutPlots();
         this.lastVisitTime = System.currentTimeMillis();
      }
   }

   /**
    * On mapId 24, puts the seed into the plot locally: planted with the watered code, stage 0, no
    * pests, fertilizer 100, and one seed taken from storage (removed at 0). Nothing happens if the
    * seed isn't stocked.
    */
   public final void plantSeed(int plotIndex, int seedType) {
      if(GameConfig.mapId == 24) {
         ItemDef seed = ItemDef.find(storageItems, seedType);
         if(seed != null) {
            Plot plot = (Plot)plantSlots.elementAt(plotIndex);
            plot.seedId = seedType;
            plot.tileCode = this.plotStateCodes[4];
            GameConfig.tiles[plot.tileY * GameConfig.mapWidth + plot.tileX] = plot.tileCode;
            plot.stage = 0;
            plot.hasWeed = false;
            plot.hasWorm = false;
            plot.growTime = 0;
            plot.fertilizer = 100;
            --seed.count;
            if(seed.count <= 0) {
               storageItems.removeElement(seed);
            }
         }
      }

   }

   /**
    * Applies a harvest reply. On the owner's farm the plot becomes stage 6 with stolen 100, which
    * layoutPlots also reads as harvested. A positive yield floats the crop icon, cut from the
    * image part listed at partIds[5], and the yield is added to the sellable stock.
    */
   public static void harvestPlot(int plotIndex, int yieldQty) {
      Plot plot = (Plot)plantSlots.elementAt(plotIndex);
      if(farmOwnerId == GameMidlet.player.id) {
         plot.stage = 6;
         plot.stolen = 100;
         plot.hasWeed = false;
         plot.hasWorm = false;
      }

      if(yieldQty > 0) {
         CropInfo dropData = ItemDatabase.getCrop(plot.seedId);
         ImagePart part = ItemDatabase.parts[dropData.partIds[5]];
         Image img = Image.createImage(ItemDatabase.partImages[part.imageId], part.x, part.y, part.width, part.height, 0);
         GameCanvas.addFlyIcon(yieldQty, plot.tileX * 24 + 11, plot.tileY * 24, -1, img);
      }

      ItemDef existing = ItemDef.find(sellItems, plot.seedId);
      if(existing != null) {
         existing.count += yieldQty;
      } else {
         ItemDef harvest = new ItemDef();
         harvest.id = (byte)plot.seedId;
         harvest.count = (byte)yieldQty;
         harvest.values[0] = ItemDatabase.getCrop(plot.seedId).iconId;
         harvest.name = ItemDatabase.getCrop(plot.seedId).name;
         sellItems.addElement(harvest);
      }

   }

   /**
    * Adds animal produce to the sellable stock under the animal's type id and floats its icon 25
    * px above the nest or bucket spot; zero or negative amounts do nothing.
    */
   public static void addProduce(int animalId, int produceQty) {
      if(produceQty > 0) {
         Animal animal = Animal.find(animals, animalId);
         AnimalInfo animalData = ItemDatabase.getAnimalInfo(animal.type);
         ItemDef existing = ItemDef.find(sellItems, animal.type);
         if(existing != null) {
            existing.count += produceQty;
         } else {
            ItemDef drop = new ItemDef();
            drop.id = (short)animal.type;
            drop.count = produceQty;
            drop.name = animalData.name;
            drop.values[0] = animalData.iconId;
            sellItems.addElement(drop);
         }

         if(animal.type == 50) {
            GameCanvas.addFlyIcon(produceQty, Chicken.nestSpot.x, Chicken.nestSpot.y - 25, -1, eggImages[1]);
         } else if(animal.type == 51) {
            GameCanvas.addFlyIcon(produceQty, Cow.bucketSpot.x, Cow.bucketSpot.y - 25, -1, thungSuaBoIcon.image);
         }
      }

   }

   /**
    * The price shown is the old balance minus the new one, e.g. 500 to 300 shows 200, before the
    * stat is set.
    */
   public static void showLandBought(int playerId, int tp, byte currency) {
      if(playerId == farmOwnerId) {
         String msg = "B\u1ea1n \u0111\u00e3 m\u1edf th\u00eam \u00f4 \u0111\u1ea5t m\u1edbi v\u1edbi gi\u00e1: " + (GameMidlet.player.stats[currency] - tp);
         GameMidlet.player.stats[currency] = tp;
         GameCanvas.showMessage(msg);
      }

   }

   /**
    * While stealing, visiting any farm but one's own is refused.
    */
   public static void visitFarm(int farmId) {
      if(!FarmState.stealing || farmId == GameMidlet.player.id) {
         BattleManager.getInstance().sendVisit(farmId);
      } else {
         GameCanvas.showMessage("B\u1ea1n \u0111\u00e3 b\u1ecb ch\u00f3 c\u1eafn n\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c v\u00e0o n\u00f4ng tr\u1ea1i ng\u01b0\u1eddi kh\u00e1c.");
      }

   }

   /**
    * Both prices set offers a choice of currency; one price offers a single yes; every path adds
    * cancel.
    */
   protected final void showBuyMenu(AnimalInfo animalData) {
      BuyAnimalCoinAction buyWithCoins = new BuyAnimalCoinAction(this, animalData);
      BuyAnimalGoldAction buyWithCount = new BuyAnimalGoldAction(this, animalData);
      String msg = "";
      Vector cmds = new Vector();
      if(animalData.prices[0] > 0 && animalData.prices[1] > 0) {
         msg = "B\u1ea1n mu\u1ed1n mua v\u1eadt n\u00e0y b\u1eb1ng g\u00ec?";
         cmds.addElement(new Button("xu", buyWithCoins));
         cmds.addElement(new Button("l\u01b0\u1ee3ng", buyWithCount));
      } else {
         if(animalData.prices[0] > 0) {
            cmds.addElement(new Button("C\u00f3", buyWithCoins));
         }

         if(animalData.prices[1] > 0) {
            cmds.addElement(new Button("C\u00f3", buyWithCount));
         }

         msg = "B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?";
      }

      cmds.addElement(GameCanvas.cancelCommand);
      GameCanvas.showDialog(msg, cmds);
   }

   /**
    * Opens the shop grid with tabs for seeds and animals, tools, and produce to sell.
    */
   public final void showShopMenu() {
      Vector entries = new Vector();

      int i;
      for(i = 0; i < ItemDatabase.crops.length; ++i) {
         final int index = i;
         entries.addElement(new SeedShopItem(this, "Ch\u1ecdn", new SeedShopAction(this, index), index));
      }

      i = 0;

      for(int count = ItemDatabase.animalInfos.size(); i < count; ++i) {
         AnimalInfo animal = (AnimalInfo)ItemDatabase.animalInfos.elementAt(i);
         entries.addElement(new AnimalShopItem(this, "Ch\u1ecdn", new AnimalShopAction(this, animal), i, animal));
      }

      ItemGridMenu.getInstance().reset();
      ItemGridMenu.getInstance().initialize(new String[]{"Gi\u1ed1ng", "V\u1eadt Ph\u1ea9m", "Kho h\u00e0ng"}, new Vector[]{entries, this.buildToolShopItems(), this.buildSellItems()}, null);
      ItemGridMenu.getInstance().activate();
   }

   /**
    * One entry per name in itemNames, item id index + 101, matching how tool ids map to names.
    */
   private Vector buildToolShopItems() {
      Vector entries = new Vector();

      for(int i = 0; i < MenuStrings.itemNames.length; ++i) {
         int index = i;
         ItemDef tool = ItemDatabase.getToolItem(i + 101);
         ToolShopItem purchaseBtn = new ToolShopItem(this, "Ch\u1ecdn", new ToolShopAction(this, index), index, tool);
         entries.addElement(purchaseBtn);
      }

      return entries;
   }

   /**
    * Each entry holds its position in sellItems, so the list must not change while the grid is
    * open.
    */
   private Vector buildSellItems() {
      Vector sellEntries = new Vector();
      int i = 0;

      for(int count = sellItems.size(); i < count; ++i) {
         ProduceSellItem sellBtn = new ProduceSellItem(this, "B\u00e1n", new ProduceSellAction(this), i);
         sellEntries.addElement(sellBtn);
      }

      return sellEntries;
   }

   /**
    * Only the owner may open the warehouse; seed entries come first, then tool entries whose
    * positions restart at 0 and point into toolItems.
    */
   public final void showWarehouse() {
      if(GameMidlet.player.id != farmOwnerId) {
         GameCanvas.showMessage("Kh\u00f4ng \u0111\u01b0\u1ee3c v\u00e0o nh\u00e0 kho ng\u01b0\u1eddi kh\u00e1c.");
      } else {
         Vector supplyEntries = new Vector();
         int j = 0;

         int i;
         int index;
         for(i = storageItems.size(); j < i; ++j) {
            index = j;
            SeedStockItem supplyBtn = new SeedStockItem(this, "", new SeedStockAction(this), index);
            supplyEntries.addElement(supplyBtn);
         }

         j = 0;

         for(i = toolItems.size(); j < i; ++j) {
            index = j;
            ToolStockItem tool = new ToolStockItem(this, "", new ToolStockAction(this), index);
            supplyEntries.addElement(tool);
         }

         ItemGridMenu.getInstance().reset();
         ItemGridMenu.getInstance().initialize(new String[]{"Kho h\u00e0ng", "Kho Gi\u1ed1ng"}, new Vector[]{this.buildSellItems(), supplyEntries}, null);
         ItemGridMenu.getInstance().activate();
      }
   }

   public final void onCaught() {
      GameCanvas.showMessage("B\u1ea1n \u0111\u00e3 b\u1ecb b\u1eaft trong l\u00fac \u0111ang \u0103n tr\u1ed9m.", new CaughtAction(this));
   }

   public static void refreshFarmList() {
      SeatBoard.getInstance().refresh();
   }

   public final void visitFarmAgain(int farmId) {
      visitFarm(farmId);
   }

   /**
    * Chicken food and other animal food use ids type + 107; one unit is taken locally before the
    * request is sent.
    */
   public static void useFoodOnAnimal(int type, int animalId) {
      ItemDef itemDef = ItemDef.find(toolItems, type + 107);
      if(itemDef.count > 0) {
         --itemDef.count;
         BattleManager.getInstance().sendUseItem(farmOwnerId, animalId, type + 107);
      }

   }

   /**
    * Feeds by type. Type 0 throws up to 3 grain particles, limited by the food left after
    * particles already in flight; other types ask for confirmation with their message. A missing
    * item names it from itemNames[type + 6], the same id minus 101 rule.
    */
   public final void showFeedMenu(final int type) {
      ItemDef itemDef = ItemDef.find(toolItems, type + 107);
      if(itemDef == null) {
         GameCanvas.showMessage("B\u1ea1n ch\u01b0a mua th\u1ee9c \u0103n cho " + MenuStrings.itemNames[type + 6]);
      } else {
         String msg = "";
         int dir;
         FoodParticle food;
         switch(type) {
         case 0:
            dir = GameMidlet.player.facing == 0?1:-1;
            int foodCount = foodItems.size();
            if(itemDef.count - foodCount <= 0) {
               GameCanvas.showMessage("\u0110\u00e3 h\u1ebft th\u1ee9c \u0103n cho g\u00e0");
               return;
            }

            for(int k = 0; k < 3 && k < itemDef.count - foodCount; ++k) {
               food = new FoodParticle(GameMidlet.player.posX, GameMidlet.player.posY - 40, 2, 2);
               // Particles start 40 px above the player, rise at 4 to 6, move 2 to 4 in the facing
               // direction, and land 5 to 20 px above the player's feet in steps of 5.
               int lifeTime = -(4 + RandomUtil.nextInt(3));
               int xSpeed = dir * (2 + RandomUtil.nextInt(3));
               int floorY = GameMidlet.player.posY - 20 + RandomUtil.nextInt(4) * 5;
               food.velocityY = lifeTime;
               food.velocityX = xSpeed;
               food.color = 5921542;
               food.groundY = floorY;
               foodItems.addElement(food);
               GameConfig.effects.addElement(food);
            }
            break;
         case 1:
            msg = MenuStrings.feedMessages[0];
            break;
         case 2:
            msg = MenuStrings.feedMessages[1];
            break;
         case 3:
            msg = MenuStrings.feedMessages[2];
         }

         if(type != 0) {
            GameCanvas.showConfirm(msg, new FeedConfirmAction(this, type));
         }

      }
   }

   /**
    * Collects eggs (type 0) or milk (type 1) only while the matching ready flag is set. The owner
    * sends a collect for every producing animal of that kind; a visitor stops after the first.
    */
   public static void collectProduce(int type) {
      if(type != 0 || Chicken.eggReady != 0) {
         if(type != 1 || Cow.milkReady != 0) {
            FarmState.stealing = GameMidlet.player.id != farmOwnerId;
            int j = 0;

            for(int len = animals.size(); j < len; ++j) {
               Animal animal = (Animal)animals.elementAt(j);
               if(animal.produceCount > 0) {
                  if(type == 0 && animal.type == 50) {
                     Chicken.eggReady = 0;
                     BattleManager.getInstance().sendCollect(farmOwnerId, animal.id);
                     if(FarmState.stealing) {
                        return;
                     }
                  }

                  if(type == 1 && animal.type == 51) {
                     Cow.milkReady = 0;
                     BattleManager.getInstance().sendCollect(farmOwnerId, animal.id);
                     if(FarmState.stealing) {
                        return;
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * The server's cash becomes stat 1 and the whole sellable list is cleared.
    */
   public static void onSellPlants(int count, int ownerCash) {
      GameMidlet.player.stats[1] = ownerCash;
      GameCanvas.showMessage("Ti\u1ec1n b\u00e1n n\u00f4ng s\u1ea3n: " + count + "$");
      sellItems.removeAllElements();
   }

   /**
    * Earnings are the new cash minus stat 1; the animal is removed from both lists and deselected
    * before the stat is updated.
    */
   public static void onSellAnimal(int animalId, int currentCash) {
      Animal animal = Animal.find(animals, animalId);
      if(animal != null) {
         int earned = currentCash - GameMidlet.player.stats[1];
         GameCanvas.addFlyNumber(earned, animal.posX, animal.posY - 30, -1);
         GameConfig.selectedActor = null;
         animals.removeElement(animal);
         GameConfig.actors.removeElement(animal);
      }

      GameMidlet.player.stats[1] = currentCash;
   }

   public final void showConfirm(byte confirmType, String msg) {
      ItemCallback cmdAction = new FarmConfirmAction(this, confirmType);
      GameCanvas.showConfirm(msg, cmdAction);
   }

   public final void showFriendsMenu() {
      Vector cmds = new Vector();
      Button btnFarms = new Button(MenuStrings.optionLabels[4], new FarmListAction(this));
      Button btnFriends = new Button(MenuStrings.optionLabels[3], new FriendListAction(this));
      Button btnInfo = new Button("Th\u00f4ng tin b\u1ea3n th\u00e2n", new SelfInfoAction(this));
      cmds.addElement(btnFarms);
      cmds.addElement(btnFriends);
      cmds.addElement(btnInfo);
      GameCanvas.menu.openList(cmds, 2);
   }

   /**
    * Leaving someone else's farm clears the stealing flag, and the map view switches to state 26.
    */
   public final void onLeave() {
      if(farmOwnerId != GameMidlet.player.id) {
         FarmState.stealing = false;
      }

      this.rightCommand = null;
      GameCanvas.mapView.setState(26);
   }

   /**
    * Builds the animal menu: a chicken gets feeding with food left after particles in flight, then
    * any of items 104 to 106 held, then sell.
    */
   static void showAnimalMenu(FarmScreen farm) {
      Vector itemMenuCmds = new Vector();
      Animal animal = Animal.find(animals, GameConfig.selectedActor.id);
      ItemDef foodItemDef;
      int food;
      if(animal.type == 50 && (foodItemDef = ItemDef.find(toolItems, 107)) != null) {
         food = foodItemDef.count - foodItems.size();
         FeedMenuItem feedBtn = new FeedMenuItem(farm, "Cho \u0103n(" + food + ")", new FeedAction(farm));
         itemMenuCmds.addElement(feedBtn);
      }

      int i = 0;

      for(int count = 3; i < count; ++i) {
         int index = i;
         foodItemDef = ItemDef.find(toolItems, i + 104);
         if(foodItemDef != null) {
            food = foodItemDef.count;
            MedicineMenuItem itemBtn = new MedicineMenuItem(farm, foodItemDef.name + "(" + food + ")", new MedicineAction(farm, foodItemDef), index);
            itemMenuCmds.addElement(itemBtn);
         }
      }

      SellAnimalMenuItem sellBtn = new SellAnimalMenuItem(farm, "B\u00e1n", new SellAnimalAction(farm));
      itemMenuCmds.addElement(sellBtn);
      GameCanvas.menu.openAt(itemMenuCmds, GameCanvas.centerX, GameCanvas.screenHeight - 48, 24);
   }

   /**
    * slotIndex is a position in storageItems; only the plant request is sent here.
    */
   static void plantFromStorage(FarmScreen farm, int slotIndex) {
      int plotIndex = farm.findPlotIndex(selectedTile.x, selectedTile.y);
      if(plotIndex < plantSlots.size()) {
         ItemDef itemDef = (ItemDef)storageItems.elementAt(slotIndex);
         BattleManager.getInstance().sendPlant(farmOwnerId, plotIndex, itemDef.id);
      }

   }

   /**
    * Gives action objects in the package access to the private startAction.
    */
   static void setMode(FarmScreen farm, byte mode) {
      farm.startAction(mode);
   }

   /**
    * Asks before clearing only when a live crop is in the plot (planted and below stage 6);
    * otherwise clears at once.
    */
   static void confirmDestroyPlot(FarmScreen farm, Plot plot) {
      ItemCallback cmdAction = new ClearPlotAction(farm);
      if(plot.seedId != -1 && plot.stage < 6) {
         GameCanvas.showConfirm("\u0110ang c\u00f3 c\u00e2y tr\u1ed3ng, b\u1ea1n mu\u1ed1n ph\u00e1 kh\u00f4ng ?", cmdAction);
      } else {
         cmdAction.run();
      }

   }

   /**
    * The first call for categories other than 3 only switches the grid to quantity mode; the next
    * call reads the quantity and shows the currency dialog. Seeds (0) use crop prices and tools
    * (2) use values 0 and 1; other categories keep both costs at 0, so only cancel is offered.
    */
   static void buyItem(FarmScreen farm, int itemType, int category) {
      if(category == 3 || ItemGridMenu.isQuantityMode()) {
         int count = ItemGridMenu.getQuantity();
         int coinCost = 0;
         int countCost = 0;
         if(category == 0) {
            CropInfo seedItem = ItemDatabase.getCrop(itemType);
            coinCost = seedItem.prices[0];
            countCost = seedItem.prices[1];
         } else if(category == 2) {
            coinCost = ItemDatabase.getToolItem(itemType).values[0];
            countCost = ItemDatabase.getToolItem(itemType).values[1];
         }

         BuyCoinAction buyCoinCmd = new BuyCoinAction(farm, itemType, count, coinCost);
         BuyGoldAction buyCountCmd = new BuyGoldAction(farm, itemType, count, countCost);
         String msg = "";
         Vector cmds = new Vector();
         if(coinCost > 0 && countCost > 0) {
            cmds.addElement(new Button("xu", buyCoinCmd));
            cmds.addElement(new Button("l\u01b0\u1ee3ng", buyCountCmd));
            msg = "B\u1ea1n mu\u1ed1n mua v\u1eadt n\u00e0y b\u1eb1ng g\u00ec?";
         } else {
            msg = "B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?";
            if(coinCost > 0) {
               cmds.addElement(new Button("C\u00f3", buyCoinCmd));
            }

            if(countCost > 0) {
               cmds.addElement(new Button("C\u00f3", buyCountCmd));
            }
         }

         cmds.addElement(GameCanvas.cancelCommand);
         GameCanvas.showDialog(msg, cmds);
         return;
      } else {
         ItemGridMenu.enterQuantityMode();
      }
   }

   /**
    * Asks before selling everything; an empty list only shows a message.
    */
   static void sellAllProduce(FarmScreen farm) {
      if(sellItems.size() == 0) {
         GameCanvas.showMessage("kh\u00f4ng c\u00f3 n\u00f4ng s\u1ea3n \u0111\u1ec3 b\u00e1n.");
      } else {
         GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n h\u1ebft n\u00f4ng s\u1ea3n kh\u00f4ng ?", new SellAllAction(farm));
      }

   }

   static Vector getSellItems() {
      return sellItems;
   }

   static Vector getStorageItems() {
      return storageItems;
   }

   static Vector getToolItems() {
      return toolItems;
   }

   static {
      actionMode = -1;
      // Each plot block holds 12 cells in rows of 6, as used by findPlotIndex and layoutPlots.
      plotsPerRow = 12;
      plotRowLength = 6;
      animals      = new Vector();
      foodItems    = new Vector();
      eventCounter = 0;
      // sprite frame per action mode, indexed by the 10-step animation cycle
      frameTable   = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 3, 3, 3, 3, 3}, {4, 4, 4, 4, 4, 5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}};
      // Loads the coin and disease icons when the class is first used, before any instance exists.
      AssetLoader.open("/farm.av");
      coinImage = AssetLoader.loadImage("coin");
      benhIcon = new Sprite(AssetLoader.loadImage("iconBenh"), 9, 13);
      AssetLoader.close();
      // Rows 0 to 2 are type 50 levels 0 to 2, rows 3 to 5 type 51, rows 6 to 8 type 52, and row 9
      // the single type 53 size.
      cropSizes    = new byte[][]{{13, 13}, {15, 14}, {19, 18}, {29, 22}, {32, 25}, {37, 28}, {22, 15}, {24, 18}, {29, 23}, {28, 23}};
   }
}

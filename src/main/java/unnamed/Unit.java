/*
 * Models a map character: it draws the unit, its item layers, shadow and name, and advances it
 * once per tick. step picks the animation frame from frameTable and makes certain poses blink. It
 * also walks non-player units, and the player during a tap walk or a paired action, toward
 * targetX/targetY, using queued waypoints that carry either positions or state changes. When the
 * initiating unit arrives, step resolves the paired action. handleInput turns key and pointer
 * state into movement for the local unit. A queued change to state 2 or 13 marks a tile as 50 in
 * the shared GameConfig.tileTypes, and releaseTile turns a 50 back into 35, 54 or 38, chosen from
 * GameConfig.tiles.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Unit extends Actor {

    /**
     * Item layers worn by the unit; draw and drawAt paint them in list order, and sortEffects
     * orders them by item id.
     */
    public Vector effects;
    /**
     * FIFO queue consumed by step, one entry each time the unit reaches its current target; x and
     * y of -1 mean the entry's type is a state to enter rather than a position.
     */
    public Vector waypoints;
    private static Sprite iconSheet;

    static {
        // The open and close calls bracket the image load, so the sheet is read while "/effect.av"
        // is open.
        AssetLoader.open("/effect.av");
        iconSheet = new Sprite(AssetLoader.loadImage("dauhoathi"), 9, 9);
        AssetLoader.close();
    }

    // animation frame per state (row) and tick (column)
    private static byte[][] frameTable = {
        {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
        {0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
        {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
        {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
        {8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
        {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
        {10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
        {11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
        {12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
        {13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
        {14, 14, 14, 14, 14, 14, 14, 14, 14, 14},
    };
    public boolean hidden;
    public boolean selected;
    public int actionState;
    public int idleTimer;
    public int pose;
    public int flashTimer;
    public int savedPose;
    /**
     * Counts ticks a horizontal key is held; movement starts only once it exceeds 2.
     */
    private int holdCounter;
    /**
     * Column into frameTable, cycling 0 to 9 in step.
     */
    private byte frameIndex;
    /**
     * Raised by a one-shot press of key 2 and lowered by key 8 in handleInput.
     */
    private byte keyTicks;
    /**
     * Slot 0 is the type id (setTypeId) and slot 2 the faction (setFaction).
     */
    public int[] stats;
    public String typeName;
    public String shortName;
    public byte tier;
    public byte level;
    public byte levelProgress;
    /**
     * Vertical draw shift, set to -6 or -10 while in state 2 or 13 and cleared whenever state is
     * 0.
     */
    public byte heightOffset;
    public byte icon;
    public byte defaultFacing;
    /**
     * Units start with stats[1] at -1, no icon (-1 skips the icon in draw), pose 4 as the resting
     * pose and the idle bounce off (idleTimer -1).
     */
    public byte status;
    public byte subStatus;
    public int points;
    public int partnerId;
    public int targetId;
    public int pairId;
    public int experience;

    public Unit() {
        this.stats = new int[]{0, -1, 0};
        this.typeName = "";
        this.waypoints = new Vector();
        this.effects = new Vector();
        this.hidden = false;
        this.icon = -1;
        this.actionState = 0;
        this.idleTimer = -1;
        this.holdCounter = 0;
        this.pose = 4;
        this.flashTimer = 0;
        this.keyTicks = 0;
        // The random start column means units created on the same tick need not show the same
        // frame.
        this.frameIndex = (byte) RandomUtil.nextInt(9);
    }

    public final int getTypeId() {
        return this.stats[0];
    }

    public final void setTypeId(int typeId) {
        this.stats[0] = typeId;
        // The display name is refreshed here, so changing stats[0] directly would leave typeName
        // stale.
        this.typeName = GameCanvas.getTypeName(this.stats[0]);
    }

    public final void setFaction(int faction) {
        this.stats[2] = faction;
    }

    public final void draw(Graphics graphics) {
        // Only horizontal culling is done, with a 15 px margin on each side; hidden units draw
        // nothing.
        if (this.posX + 15 >= Camera.x && this.posX - 15 <= Camera.x + GameCanvas.screenWidth && !this.hidden) {
            // The shadow sits 2 px right when facing LEFT and 2 px left otherwise.
            graphics.drawImage(GameConfig.shadowImage, this.posX + (this.facing == LEFT ? 2 : -2), this.posY - 1, 3);
            int count = this.effects.size();

            for (int i = 0; i < count; ++i) {
                RecipeEntry item;
                if ((item = GameState.getItem(((EffectEntry) this.effects.elementAt(i)).itemId)) != null) {
                    // An item with id 40 is replaced by the item whose id equals the current pose,
                    // unless the pose is the resting 4.
                    if (item.id == 40 && this.pose != 4) {
                        item = GameState.getItem(this.pose);
                    }

                    // On map 24, only items that GameState.isSpecial accepts, or item 52, are
                    // painted.
                    if (GameConfig.mapId != 24 || GameState.isSpecial(item.id) || item.id == 52) {
                        item.draw(graphics, this.frame, this.posX, this.posY + this.jumpHeight + this.heightOffset, this.facing);
                    }
                }
            }

            // Names appear for everyone when the current menu's stats[0] is 0, otherwise only for
            // the focused unit, and never on map 24.
            if ((MenuController.current().stats[0] == 0 || this == GameConfig.focusedUnit) && GameConfig.mapId != 24) {
                int width = Fonts.small.getWidth(this.name);
                if (this.icon != -1) {
                    iconSheet.drawFrame(this.icon, this.posX - width / 2, this.posY - 39 + this.jumpHeight + this.heightOffset, 0, 3, graphics);
                    // With a 40 px name the icon goes at posX - 20 and the text at posX - 15, so
                    // the text starts just after the icon.
                    width -= 9;
                }

                Fonts.small.drawString(graphics, this.name, this.posX - width / 2, this.posY - 42 + this.jumpHeight + this.heightOffset, 0);
            }

            // Actor's own drawing comes last, so it is painted over the shadow, item layers and
            // name.
            super.draw(graphics);
        }
    }

    /**
     * Same layering as draw but at a caller-given point, with no culling, no hidden check, no
     * map-24 filter and no icon.
     */
    public final void drawAt(Graphics graphics, int drawX, int drawY, boolean showName) {
        graphics.drawImage(GameConfig.shadowImage, drawX + (this.facing == LEFT ? 2 : -2), drawY - 1, 3);
        int count = this.effects.size();

        for (int i = 0; i < count; ++i) {
            RecipeEntry item;
            if ((item = GameState.getItem(((EffectEntry) this.effects.elementAt(i)).itemId)) != null) {
                if (item.id == 40 && this.pose != 4) {
                    item = GameState.getItem(this.pose);
                }

                item.draw(graphics, this.frame, drawX, drawY + this.jumpHeight + this.heightOffset, this.facing);
            }
        }

        if (showName) {
            Fonts.small.drawString(graphics, this.name, drawX - Fonts.small.getWidth(this.name) / 2, drawY - 42 + this.jumpHeight + this.heightOffset, 0);
        }

    }

    /**
     * Example: exp 250 pays 100 for level 1, leaving 150, which is less than the 200 level 2
     * needs, so level is 2 and levelProgress is 150 * 100 / 200 = 75. The leftover is always below
     * the next cost, so progress stays within 0 to 99.
     */
    public final void setExperience(int exp) {
        this.experience = exp;
        int currentLevel = 1;

        // each level costs level * 100; what remains counts toward the next one
        while (exp - currentLevel * 100 >= 0) {
            exp -= currentLevel * 100;
            ++currentLevel;
        }

        this.level = (byte) currentLevel;
        this.levelProgress = (byte) (exp * 100 / (currentLevel * 100));
    }

    /**
     * Creates the list lazily if it was nulled; no duplicate check is made here, unlike
     * replaceEffect.
     */
    public final void addEffect(EffectEntry entry) {
        if (this.effects == null) {
            this.effects = new Vector();
        }

        this.effects.addElement(entry);
    }

    /**
     * Names longer than 7 characters keep their first 6 plus "..", so "abcdefghij" becomes
     * "abcdef..", while a 7-character name is kept whole.
     */
    public final void setName(String newName) {
        this.name = newName;
        if (newName.length() > 7) {
            this.shortName = (new StringBuffer(String.valueOf(newName.substring(0, 6)))).append("..").toString();
        } else {
            this.shortName = newName;
        }
    }

    public final void setPose(int newPose) {
        this.pose = newPose;
    }

    public final void tick() {
        step();
    }

    /**
     * A negative row falls back to row 0. The column is the current frameIndex, so the frame
     * changes without restarting the cycle.
     */
    public final void setFrame(int row) {
        if (row < 0) {
            this.frame = frameTable[0][this.frameIndex];
        } else {
            this.frame = frameTable[row][this.frameIndex];
        }
    }

    public final void setPosX(int newX) {
        // Moving the target along with the position keeps step from walking the unit back to an
        // old target.
        this.posX = newX;
        this.targetX = newX;
    }

    public final void setPosY(int newY) {
        this.posY = newY;
        this.targetY = newY;
    }

    public final void step() {
        ++this.frameIndex;
        if (this.frameIndex >= 10) {
            this.frameIndex = 0;
        }

        // States at or beyond frameTable's length leave frame unchanged. Rows 0 and 1 switch frame
        // at column 5, while every other row holds one frame.
        if (this.state < 0) {
            this.frame = frameTable[0][this.frameIndex];
        } else if (this.state < frameTable.length) {
            this.frame = frameTable[this.state][this.frameIndex];
        }

        // blink between the default pose and the saved one
        if (this.flashTimer != 0 || this.pose == 11 || this.pose == 7 || this.pose == 9) {
            if (this.flashTimer == 0) {
                this.savedPose = this.pose;
            }

            ++this.flashTimer;
            if (this.flashTimer % 10 > 5) {
                if (this.flashTimer > 45) {
                    this.flashTimer = 0;
                }

                this.pose = 4;
            } else {
                this.pose = this.savedPose;
            }
        }

        // The local player is driven by handleInput, and moves here only during a tap walk (-5) or
        // a paired action. Jumping (state 10) suspends all target movement.
        if (this != GameMidlet.player || this.actionState != 0) {
            if (this.state != 10) {
                // Within one step of the target, the target snaps to the current position rather
                // than the reverse. For example, speed 3, posX 100 and targetX 102 stop at 100,
                // which avoids overshooting back and forth.
                if (Math.abs(this.posX - this.targetX) < this.speed) {
                    this.targetX = this.posX;
                    this.dx = 0;
                }

                if (Math.abs(this.posY - this.targetY) < this.speed) {
                    this.targetY = this.posY;
                    this.dy = 0;
                }

                if (this.targetX != this.posX || this.targetY != this.posY) {
                    if (this.posX != this.targetX) {
                        if (this.posX > this.targetX) {
                            this.dx = -this.speed;
                            this.facing = LEFT;
                        } else {
                            this.dx = this.speed;
                            this.facing = 0;
                        }
                        // Any movement leaves a state 2 or 13 spot through releaseTile, which
                        // restores the tile.
                        releaseTile();
                    }

                    if (this.posY != this.targetY) {
                        if (this.posY > this.targetY) {
                            this.dy = -this.speed;
                        } else {
                            this.dy = this.speed;
                        }

                        releaseTile();
                    }

                    // During a tap walk the step is tested instead of applied directly. If canStep
                    // or slideOnIce reports true, the walk is closed: actionState and the target
                    // go to 0. Otherwise the unit stays in walking state 1.
                    if (this.actionState == -5) {
                        if (this.dy > 0) {
                            releaseTile();
                        }
                        int stepX = this.dx;
                        int stepY = this.dy;
                        this.dx = this.dy = 0; // a blocked step is not taken
                        if (canStep(stepX, stepY) || this.slideOnIce(stepX, stepY)) {
                            if (this.state == 1) {
                                this.state = 0;
                            }

                            this.actionState = 0;
                            this.targetX = 0;
                            this.targetY = 0;
                            // An upward step also tries startAction at the new point, which can
                            // snap the unit onto a tile of type 35, 38, 40 or 54.
                            if (stepY < 0) {
                                this.startAction(this.posX + stepX, this.posY + stepY);
                            }
                        } else {
                            this.state = 1;
                        }
                    } else {
                        this.state = 1;
                    }
                } else {
                    // The final position of a tap walk is sent once on arrival, and then the walk
                    // is cleared.
                    if (this.actionState == -5) {
                        ActionQueue.sendMove(this.posX, this.posY, this.facing);
                        this.actionState = 0;
                    }

                    if (this.waypoints.size() == 0) {
                        if (this.state == 1) {
                            this.state = 0;
                        }

                        // With nothing queued, the unit turns back to the facing stored by its
                        // last position waypoint.
                        this.facing = this.defaultFacing;
                    } else {
                        ContainerSlot waypoint = (ContainerSlot) this.waypoints.elementAt(0);
                        this.targetX = waypoint.x;
                        this.targetY = waypoint.y;
                        // a (-1, -1) waypoint carries a state change instead of a position
                        if (this.targetX == -1 && this.targetY == -1) {
                            this.targetX = this.posX;
                            this.targetY = this.posY;
                            this.state = (byte) waypoint.type;
                            // Entering state 2 or 13 checks the tile 10 px above the feet. Tile 35
                            // raises the unit by 10 instead of 6, and tiles 38, 35, 50 or 54 are
                            // marked 50 until releaseTile restores them.
                            if (this.state == 2 || this.state == 13) {
                                this.heightOffset = -6;
                                int tileIndex = GameConfig.tileIndexAt(this.posX, this.posY - 10);
                                this.targetY = this.posY;
                                if (tileIndex != -1) {
                                    byte tile;
                                    if ((tile = GameConfig.tileTypes[tileIndex]) == 35) {
                                        this.heightOffset = -10;
                                    }

                                    if (tile == 38 || tile == 35 || tile == 50 || tile == 54) {
                                        GameConfig.tileTypes[tileIndex] = 50;
                                    }
                                }
                            }
                        } else {
                            this.defaultFacing = (byte) waypoint.type;
                            this.facing = this.defaultFacing;
                        }

                        this.waypoints.removeElementAt(0);
                    }

                    if (this.actionState != 0) {
                        // A self-targeted action (id equal to targetId) is kept only while the
                        // partner unit can still be found; otherwise it is dropped.
                        if (this.id != this.targetId || GameConfig.findUnit(this.partnerId) != null) {
                            if (GameMidlet.player.id == this.id && this.targetId == GameMidlet.player.id) {
                                // When the local player is both this unit and the target, it turns
                                // to face opposite its partner.
                                this.facing = GameConfig.findUnit(this.partnerId).facing == 0 ? LEFT : 0;
                            }

                            // Only the initiating side (id equal to partnerId) resolves the
                            // action, and only if its target still exists.
                            if (this.id == this.partnerId) {
                                Unit target;
                                if ((target = GameConfig.findUnit(this.targetId)) == null) {
                                    this.actionState = 0;
                                } else {
                                    switch (this.actionState) {
                                        case -3:
                                            Sound.play(100);
                                            this.actionState = 0;
                                            target.actionState = 0;
                                            break;
                                        case -2:
                                            // Effects spawn at the midpoint: posX 100 with the
                                            // target at 60 gives 100 - 40 / 2 = 80. For -2 and 11
                                            // the actionState itself is left as is.
                                            GameConfig.effects.addElement(new ShotEffect(this, target, this.posX - (this.posX - target.posX) / 2, this.posY - (this.posY - target.posY) / 2));
                                            break;
                                        case 9:
                                            if (this == GameMidlet.player) {
                                                ActionQueue.sendAction((byte) 9);
                                            } else if (GameMidlet.player.actionState == 8 && this.id == GameMidlet.player.partnerId) {
                                                ActionQueue.sendAction((byte) 8);
                                                GameMidlet.player.actionState = 0;
                                            }

                                            ActionQueue.sendInvite(target);
                                            this.actionState = 0;
                                            target.actionState = 0;
                                            break;
                                        case 11:
                                            GameConfig.effects.addElement(new ProjectileEffect(this, target, 0, this.posX - (this.posX - target.posX) / 2, this.posY - (this.posY - target.posY) / 2));
                                            break;
                                    }

                                    // The pairing ids are reset to -1 after every resolved action,
                                    // whatever its kind.
                                    this.pairId = -1;
                                    this.partnerId = -1;
                                    this.targetId = -1;
                                }
                            }
                        } else {
                            this.actionState = 0;
                        }
                    }
                }
            }
        }
        // Velocity from this tick's movement or from handleInput is applied here for every unit,
        // then zeroed at the end.
        this.posX += this.dx;
        this.posY += this.dy;
        this.jumpHeight += this.jumpSpeed;
        if (this.state == 10) {
            ++this.jumpSpeed;
        }

        // jump sets jumpSpeed to -jumpPower and state 10 adds 1 per tick. With jumpPower 6, height
        // runs -6, -11, -15, -18, -20, -21, -21, -20 and so on back to -6, and the jump ends when
        // jumpSpeed reaches 6. The 28 px cap ends it early otherwise.
        if (Math.abs(this.jumpSpeed) >= this.jumpPower || Math.abs(this.jumpHeight) > 28) {
            this.state = 0;
            this.jumpSpeed = 0;
            this.jumpHeight = 0;
        }

        // jump starts the idle timer, which counts only on the ground. It triggers another jump at
        // 6, 12, 18, 24 and 30 and then switches off; any input sets it back to -1.
        if (this.idleTimer != -1 && this.state == 0) {
            ++this.idleTimer;
            if (this.idleTimer > 30) {
                this.idleTimer = -1;
            } else if (this.idleTimer % 6 == 0) {
                this.jump();
            }
        }

        if (this.state == 0) {
            this.heightOffset = 0;
        }

        this.dx = 0;
        this.dy = 0;
        super.tick();
    }

    /**
     * Keys 2 and 8 are consumed even when state is -1, so presses are not carried over while input
     * is ignored.
     */
    public final void handleInput() {
        if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            ++this.keyTicks;
        }

        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            --this.keyTicks;
        }

        if (this.state == -1) {
            return;
        }
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            // A tap is ignored when it lands in one of the three 40 by 22 soft-key zones whose
            // command is set.
            if ((GameCanvas.currentScreen.leftCommand == null || !GameCanvas.isPointerIn(GameScreen.touchZones[0].x, GameScreen.touchZones[0].y, 40, 22)) && (GameCanvas.currentScreen.middleCommand == null || !GameCanvas.isPointerIn(GameScreen.touchZones[1].x, GameScreen.touchZones[1].y, 40, 22)) && (GameCanvas.currentScreen.rightCommand == null || !GameCanvas.isPointerIn(GameScreen.touchZones[2].x, GameScreen.touchZones[2].y, 40, 22))) {
                // The unit's hit box is 20 px wide and 30 px tall above its feet, converted to
                // screen space through Camera.
                if (GameCanvas.isPointerIn(this.posX - 10 - Camera.x, this.posY - 30 - Camera.y, 20, 30)) {
                    if (GameCanvas.currentScreen instanceof ActionQueue && ActionQueue.getInstance().focusedMenu == ActionQueue.getInstance().unitMenu) {
                        ActionQueue.getInstance().focusedMenu.action.run();
                    }
                } else if (this.actionState == 0 || this.actionState == -5) {
                    // walk toward the tapped point
                    this.actionState = -5;
                    this.idleTimer = -1;
                    this.targetX = GameCanvas.pointerX + Camera.x;
                    this.targetY = GameCanvas.pointerY + Camera.y;
                }
            }
        }

        // Keyboard movement is skipped while a tap walk or action runs.
        if (this.actionState != 0) {
            return;
        }
        this.dx = 0;
        this.dy = 0;
        if (GameCanvas.keysHeld[2]) {
            this.idleTimer = -1;
            // Upward movement uses speed - 1. When slideOnIce reports true and canStep does not,
            // startAction tries to enter a tile at the point ahead.
            if (this.slideOnIce(this.dx, -(this.speed - 1))) {
                if (!this.canStep(this.dx, -(this.speed - 1))) {
                    this.startAction(this.posX + this.dx, this.posY - (this.speed - 1));
                } else {
                    this.dx = 0;
                    this.dy = 0;
                }
            }
        }

        if (GameCanvas.keysHeld[8]) {
            this.idleTimer = -1;
            this.releaseTile();
            if (!this.canStep(this.dx, this.speed - 1)) {
                this.slideOnIce(this.dx, this.speed - 1);
            } else {
                this.dx = 0;
                this.dy = 0;
            }
        }

        if (GameCanvas.keysHeld[4]) {
            this.idleTimer = -1;
            // Pressing toward the side already faced sets the counter to 3 so movement starts at
            // once. Turning from the other side leaves it at 0, so the unit only turns for three
            // ticks and moves on the fourth.
            if (this.holdCounter == 0 && this.facing == LEFT) {
                this.holdCounter = 3;
            }

            this.facing = LEFT;
            if (this.holdCounter > 2) {
                // The blocking probe looks speed + 5 px ahead, further than the speed px actually
                // moved; with speed 3 it checks 8 px out and moves 3.
                if (!this.canStep(-(this.speed + 5), this.dy)) {
                    this.slideOnIce(-this.speed, this.dy);
                } else {
                    this.dx = 0;
                    this.dy = 0;
                }
            }

            ++this.holdCounter;
        } else if (GameCanvas.keysHeld[6]) {
            this.idleTimer = -1;
            if (this.holdCounter == 0 && this.facing == 0) {
                this.holdCounter = 3;
            }

            this.facing = 0;
            if (this.holdCounter > 2) {
                if (!this.canStep(this.speed + 5, this.dy)) {
                    this.slideOnIce(this.speed, this.dy);
                } else {
                    this.dx = 0;
                    this.dy = 0;
                }
            }

            ++this.holdCounter;
        } else {
            this.holdCounter = 0;
        }

        if (GameCanvas.keyReleased[2] || GameCanvas.keyReleased[4] || GameCanvas.keyReleased[6] || GameCanvas.keyReleased[8]) {
            // In GameMidlet.state 9, releasing a key other than 2 sends the position, unless the
            // unit is in state 2 or 13.
            if (GameMidlet.state == 9 && this.state != 2 && this.state != 13 && !GameCanvas.keyReleased[2]) {
                ActionQueue.sendMove(this.posX, this.posY, this.facing);
            }

            GameCanvas.clearKeys();
        }

        if (this.dx == 0 && this.dy == 0 && this.state == 1) {
            this.state = 0;
        }

        // The one-shot press flags for the four directions are cleared after every call.
        GameCanvas.keys[8] = false;
        GameCanvas.keys[6] = false;
        GameCanvas.keys[4] = false;
        GameCanvas.keys[2] = false;
    }

    public final void setState(byte newState) {
        // No state change is accepted mid-jump.
        if (this.state == 10) {
            return;
        }

        if (newState != 2 && newState != 13) {
            this.state = 0;
        } else {
            byte tile;
            ContainerSlot cell = GameConfig.tileAt(this.posX, this.posY - 15);
            // The tile 15 px above the feet sets the raise: 38, 40 or 54 give -6, 35 gives -10,
            // and any other tile leaves heightOffset as it was.
            if ((tile = GameConfig.tileTypes[cell.y * GameConfig.mapWidth + cell.x]) != 38 && tile != 40 && tile != 54) {
                if (tile == 35) {
                    this.heightOffset = -10;
                }
            } else {
                this.heightOffset = -6;
            }

            this.state = newState;
        }

        if (newState == 10) {
            this.jump();
            return;
        }
        // Other units get the state queued as a (-1, -1) waypoint so it takes effect in order with
        // their moves; the local player applies it at once.
        if (this.id != GameMidlet.player.id) {
            this.waypoints.addElement(new ContainerSlot(-1, -1, newState));
        } else {
            this.state = newState;
        }
    }

    public final void releaseTile() {
        if (this.state == 2 || this.state == 13) {
            int tileIndex;
            // The tile is checked 18 px above the feet. When tileIndexAt gives -1 the unit stays
            // in its state.
            if ((tileIndex = GameConfig.tileIndexAt(this.posX, this.posY - 18)) == -1) {
                return;
            }

            this.state = 0;
            this.heightOffset = 0;
            byte tile;
            // an occupied tile (50) goes back to its original type
            if ((tile = GameConfig.tileTypes[tileIndex]) == 50) {
                // The tile is restored from GameConfig.tiles: 80 becomes 35, 113 becomes 54, and
                // any other value becomes 38.
                if (GameConfig.tiles[tileIndex] == 80) {
                    GameConfig.tileTypes[tileIndex] = 35;
                } else if (GameConfig.tiles[tileIndex] == 113) {
                    GameConfig.tileTypes[tileIndex] = 54;
                } else {
                    GameConfig.tileTypes[tileIndex] = 38;
                }
            }
        }

    }

    private boolean canStep(int offsetX, int offsetY) {
        // Returns GameCanvas.mapView.isBlocked for the offset point, and false while state is -1
        // or a menu is active; a blocked point also drops walking state 1 to 0.
        if (this.state != -1 && !GameCanvas.menu.active) {
            boolean blocked;
            if ((blocked = GameCanvas.mapView.isBlocked(this.posX + offsetX, this.posY + offsetY)) && this.state == 1) {
                this.state = 0;
            }

            return blocked;
        } else {
            return false;
        }
    }

    /**
     * Returns tryMove's result and, in states 0 and 1, also steers around tile 39 when it is found
     * both ahead and beside the path.
     */
    private boolean slideOnIce(int offsetX, int offsetY) {
        boolean moved;
        if (moved = this.tryMove(offsetX, offsetY)) {
            // nudge around a corner when tile 39 lies beside the path
            if (this.state == 0 || this.state == 1) {
                // For a horizontal move, tile 39 24 px above both the next and the current spot
                // moves the unit up; otherwise the same test 24 px below moves it down. targetX is
                // pinned so it does not keep pulling sideways.
                if (offsetX != 0) {
                    int ahead = GameConfig.tileTypeAt(this.posX + offsetX, this.posY - 24);
                    int here = GameConfig.tileTypeAt(this.posX, this.posY - 24);
                    if (ahead == 39 && here == 39) {
                        this.dy = -this.speed;
                        this.targetX = this.posX;
                    } else {
                        ahead = GameConfig.tileTypeAt(this.posX + offsetX, this.posY + 24);
                        here = GameConfig.tileTypeAt(this.posX, this.posY + 24);
                        if (ahead == 39 && here == 39) {
                            this.dy = this.speed;
                            this.targetX = this.posX;
                        }
                    }
                } else if (offsetY != 0) {
                    int ahead = GameConfig.tileTypeAt(this.posX - 24, this.posY + offsetY);
                    int here = GameConfig.tileTypeAt(this.posX - 24, this.posY);
                    if (ahead == 39 && here == 39) {
                        this.dx = -this.speed;
                        this.targetY = this.posY;
                    } else {
                        ahead = GameConfig.tileTypeAt(this.posX + 24, this.posY + offsetY);
                        here = GameConfig.tileTypeAt(this.posX + 24, this.posY);
                        if (ahead == 39 && here == 39) {
                            this.dx = this.speed;
                            this.targetY = this.posY;
                        }
                    }
                }
            }
        }

        return moved;
    }

    public final void startAction(int pointX, int pointY) {
        // Only an idle or walking unit with no running action can start one.
        if (this.state != 0 && this.state != 1 || this.actionState != 0) {
            return;
        }

        ContainerSlot cell = GameConfig.tileAt(pointX, pointY);
        byte tile;
        if ((tile = GameConfig.tileTypes[cell.y * GameConfig.mapWidth + cell.x]) != 38 && tile != 40 && tile != 54) {
            if (tile == 35) {
                this.state = 2;
                this.heightOffset = -10;
                // Tiles are 24 px. Tile 35 centres x only (cell.x 3 gives 84) and reports pointY
                // while leaving posY unchanged.
                this.posX = cell.x * 24 + 12;
                ActionQueue.sendMove(this.posX, pointY, this.facing);
                ActionQueue.sendAction((byte) 2);
            }
        } else {
            this.state = 2;
            this.heightOffset = -6;
            this.posX = cell.x * 24 + 12;
            // Tiles 38, 40 and 54 centre x and place the feet on the cell's bottom edge; cell.y 5
            // gives 144.
            this.posY = cell.y * 24 + 24;
            ActionQueue.sendMove(this.posX, this.posY, this.facing);
            ActionQueue.sendAction(this.state);
        }

    }

    public final void jump() {
        // Starting a jump also starts the idle bounce counter if it is off.
        if (this.state == 0 || this.state == 1) {
            this.state = 10;
            if (this.idleTimer == -1) {
                this.idleTimer = 0;
            }

            this.jumpSpeed = (byte) -this.jumpPower;
        }
    }

    /**
     * Sorts ascending by item id, swapping each smaller later entry into slot i and comparing on
     * with it. Entries whose item is missing stay where they are. Example: ids 52, 40, 45 become
     * 40, 52, 45 and then 40, 45, 52.
     */
    public final void sortEffects() {
        int count = this.effects.size();
        int i = 0;

        while (i < count - 1) {
            EffectEntry first;
            if (GameState.getItem((first = (EffectEntry) this.effects.elementAt(i)).itemId) != null) {
                for (int j = i + 1; j < count; ++j) {
                    EffectEntry second;
                    if (GameState.getItem((second = (EffectEntry) this.effects.elementAt(j)).itemId) != null && GameState.getItem(first.itemId).id > GameState.getItem(second.itemId).id) {
                        this.effects.setElementAt(first, j);
                        this.effects.setElementAt(second, i);
                        first = second;
                    }
                }
            }

            ++i;
        }

    }

    public final void setMode(byte mode) {
        // Sets the state directly, without setState's tile checks, jump lock or waypoint queueing.
        this.state = mode;
    }

    /**
     * The argument is ignored.
     */
    public final void resetAction(int unused) {
        this.actionState = 0;
    }

    public final void replaceEffect(EffectEntry entry) {
        RecipeEntry item = GameState.getItem(entry.itemId);
        EffectEntry existing;
        // The entry that findById returns for the same item id is removed before the new one is
        // appended.
        if ((existing = GameState.findById(item.id, this.effects)) != null) {
            this.effects.removeElement(existing);
        }

        this.effects.addElement(entry);
    }
}

/*
 * Applies the server's area reports and sends the player's moves, actions and interactions. enter
 * resets the map state and the shared GameConfig actor and effect lists, places the player and
 * records the entry point. addUnit uses that entry point to place later arrivals. The static
 * handlers resolve a unit by id and change its worn parts, its presence or its pairing with
 * another unit. The send methods build the outgoing packets. Each frame, update runs the map, the
 * player's input and the actors, then picks a close unit for the middle command. paint draws the
 * effects in map coordinates between the map layers.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

// The area screen: the area map, the player walking, the other players of the area
public final class ActionQueue extends GameScreen {
	/**
	 * Created on the first getInstance call and kept for the rest of the run.
	 */
	private static ActionQueue instance;
	public static Image arrowImage;
	/**
	 * -1 means no id is pending.
	 */
	public static int pendingId = -1;
	private static Vector queue = new Vector();
	public int queueIndex;
	/**
	 * The middle command: unitMenu when no other unit is close, otherwise a wheel menu built for
	 * that unit.
	 */
	public Button focusedMenu;
	public Button unitMenu;
	public Button menuCommand;
	/**
	 * Where the player entered the area; addUnit puts new arrivals here.
	 */
	private int entryX;
	private int entryY;

	static {
		// loadImage throws a RuntimeException when the image is missing, so a missing arrow image
		// makes loading this class fail.
		AssetLoader.open("/effect.av");
		arrowImage = AssetLoader.loadImage("arrow");
		AssetLoader.close();
	}

	public static ActionQueue getInstance() {
		if (instance == null) {
			instance = new ActionQueue();
		}
		return instance;
	}

	private ActionQueue() {
		this.menuCommand = new Button("Menu", new PlayerMenu(null, PlayerMenu.LIST, 0));
		this.unitMenu = new Button("Chọn", new PlayerMenu(null, PlayerMenu.WHEEL, 0));
	}

	// -60: the server placed the player in an area
	public final void enter(int placeId, int x, int y) {
		// After the map switch, the actor and effect lists and the focus are emptied so that only
		// the player is listed.
		GameCanvas.mapView.setState(placeId);
		GameConfig.actors.removeAllElements();
		GameConfig.effects.removeAllElements();
		GameConfig.focusedUnit = null;
		Unit player = GameMidlet.player;
		player.setPosX(x);
		player.setPosY(y);
		// State, action and waypoints are reset so the player does not go on with a walk begun in
		// the previous area.
		player.state = 0;
		player.actionState = 0;
		player.waypoints.removeAllElements();
		GameConfig.actors.addElement(player);
		this.entryX = x;
		this.entryY = y;
		Camera.tracking = true;
		GameCanvas.resetView();
		this.focusedMenu = this.unitMenu;
		this.leftCommand = this.menuCommand;
		this.middleCommand = this.focusedMenu;
		this.activate();
	}

	// -1 (3): the area's state is sent again
	public final void clear() {
		// Only the player is kept; the other units come back through the reports that follow.
		GameConfig.actors.removeAllElements();
		GameConfig.actors.addElement(GameMidlet.player);
		GameConfig.effects.removeAllElements();
	}

	public static void addToQueue(Unit unit) {
		queue.addElement(unit);
	}

	// -19: a player is in the area (active) or has left it
	public static void placeUnit(Unit unit, boolean active) {
		// Arrivals go through addUnit, which skips the player and units already listed.
		if (active) {
			getInstance().addUnit(unit);
		} else {
			Unit gone = GameConfig.findUnit(unit.id);
			if (gone != null) {
				// The unit's tile is released before it leaves the list.
				gone.releaseTile();
				GameConfig.actors.removeElement(gone);
			}
		}
	}

	// -21: a player came into the area, at its entrance until its place is reported
	public final void addUnit(Unit unit) {
		// Without this check, a repeated report would list the same unit twice.
		if (unit.id == GameMidlet.player.id || GameConfig.findUnit(unit.id) != null) {
			return;
		}
		// The unit waits at the entry point until a -62 report gives its own place.
		unit.setPosX(this.entryX);
		unit.setPosY(this.entryY);
		GameConfig.actors.addElement(unit);
	}

	public final void setSlotStats(int id, SlotStats stats) {
		// Stats for any id other than the player's are dropped.
		if (id == GameMidlet.player.id) {
			GameMidlet.slotStats = stats;
		}
	}

	/**
	 * The player's own id resolves directly; any other id goes through GameConfig.findUnit.
	 */
	private static Unit unit(int id) {
		return id == GameMidlet.player.id ? GameMidlet.player : GameConfig.findUnit(id);
	}

	// -36: a unit took a part off
	public static void onItemUsed(int id, int itemId) {
		Unit unit = unit(id);
		// The loop runs backwards so that a removal does not shift the next entry past the index;
		// every entry with that item id is removed.
		for (int i = unit.effects.size() - 1; i >= 0; --i) {
			if (((EffectEntry) unit.effects.elementAt(i)).itemId == itemId) {
				unit.effects.removeElementAt(i);
			}
		}
	}

	// -48: a unit put a part on
	public static void useItem(int id, short itemId) {
		Unit unit = unit(id);
		// Sorting after the replacement keeps the parts in drawing order.
		unit.replaceEffect(new EffectEntry(itemId));
		unit.sortEffects();
	}

	// -47: the player's parts; choosing one puts it on
	public final void setContainerItems(Vector items) {
		Vector list = new Vector();
		for (int i = 0; i < items.size(); ++i) {
			EffectEntry part = (EffectEntry) items.elementAt(i);
			// Each part becomes a "label (quantity)" button whose WEAR menu carries the part's
			// item id.
			list.addElement(new Button(part.label + " (" + part.quantity + ")", new PlayerMenu(null, PlayerMenu.WEAR, part.itemId)));
		}
		GameCanvas.menu.openList(list, 0);
	}

	// -49: a shop of parts; choosing one buys it
	public final void openShop(byte kind, String title, short[] itemIds) {
		// A null id list means no shop is opened; the title is shown as a message instead.
		if (itemIds == null) {
			GameCanvas.showMessage(title);
			return;
		}
		Vector list = new Vector();
		for (int i = 0; i < itemIds.length; ++i) {
			list.addElement(new Button(title + ": Đồ " + itemIds[i], new PlayerMenu(null, PlayerMenu.BUY, itemIds[i])));
		}
		GameCanvas.menu.openList(list, 2);
	}

	// both units of an interaction: from walks to (x, y) next to `to`, then acts
	public static void pair(Unit from, Unit to, int action, int x, int y) {
		// Both units get the same action and the same partnerId (from.id), while each unit's
		// targetId is to's id. Only from gets a target point; to re-applies its own position.
		from.targetX = x;
		from.targetY = y;
		from.actionState = action;
		from.partnerId = from.id;
		from.targetId = to.id;
		to.setPosX(to.posX);
		to.setPosY(to.posY);
		to.actionState = action;
		to.partnerId = from.id;
		to.targetId = to.id;
	}

	public static void interact(Unit target, int action) {
		Unit player = GameMidlet.player;
		// The player stands 24 px to the side of the target it comes from. For a target at x 100,
		// a player at 60 goes to 76 and a player at 140 goes to 124.
		int x = target.posX + (player.posX < target.posX ? -24 : 24);
		pair(player, target, action, x, target.posY);
		// Packet 32 carries the action byte, the target id (int), then x and y (shorts). A write
		// error is ignored and the packet is still sent.
		OutgoingPacket p = new OutgoingPacket(32);
		try {
			p.writer().writeByte(action);
			p.writer().writeInt(target.id);
			p.writer().writeShort(x);
			p.writer().writeShort(target.posY);
		} catch (IOException e) {
		}
		ApiClient.getInstance().sendPacket(p);
	}

	public static void sendMove(int x, int y, byte facing) {
		// Packet 30 carries x and y (shorts), then the facing byte.
		OutgoingPacket p = new OutgoingPacket(30);
		try {
			p.writer().writeShort(x);
			p.writer().writeShort(y);
			p.writer().writeByte(facing);
		} catch (IOException e) {
		}
		ApiClient.getInstance().sendPacket(p);
	}

	public static void sendAction(byte action) {
		// Packet 31 carries only the action byte.
		OutgoingPacket p = new OutgoingPacket(31);
		try {
			p.writer().writeByte(action);
		} catch (IOException e) {
		}
		ApiClient.getInstance().sendPacket(p);
	}

	public static void sendInvite(Unit target) {
		BattleManager.getInstance().send(33, new int[]{target.id});
	}

	public final void update() {
		GameCanvas.mapView.update();
		// The player's keys are ignored while a menu or a dialog is open.
		if (!GameCanvas.menu.active && GameCanvas.dialog == null) {
			GameMidlet.player.handleInput();
		}
		MapView.tickActors();
		// the nearest other player gets the middle command
		Unit near = null;
		Unit player = GameMidlet.player;
		for (int i = 0; i < GameConfig.actors.size(); ++i) {
			Unit unit = (Unit) GameConfig.actors.elementAt(i);
			// A unit counts as close when it is less than 36 px away across and less than 30 px
			// down. When several are close, the last one in the actor list wins.
			if (unit != player && Math.abs(unit.posX - player.posX) < 36 && Math.abs(unit.posY - player.posY) < 30) {
				near = unit;
			}
		}
		// The button is rebuilt only when the close unit changes, not every frame.
		if (near != GameConfig.focusedUnit) {
			GameConfig.focusedUnit = near;
			this.focusedMenu = near == null ? this.unitMenu : new Button(near.shortName, new PlayerMenu(near, PlayerMenu.WHEEL, 0));
			this.middleCommand = this.focusedMenu;
		}
	}

	public final void paint(Graphics g) {
		GameCanvas.mapView.paintGround(g);
		GameCanvas.mapView.paintObjects(g);
		// Effects are drawn in map coordinates. The translation is undone so that the overlay and
		// the commands draw in screen coordinates.
		g.translate(-Camera.x, -Camera.y);
		for (int i = 0; i < GameConfig.effects.size(); ++i) {
			((Actor) GameConfig.effects.elementAt(i)).draw(g);
		}
		g.translate(Camera.x, Camera.y);
		GameCanvas.mapView.paintOverlay(g);
		super.paint(g);
	}
}

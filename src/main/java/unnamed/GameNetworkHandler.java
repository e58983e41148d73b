/*
 * Decodes packets from the server by their type code and applies them to the shared static game
 * state, screens and dialogs. handlePacket works in two phases. A first switch handles the common
 * types and returns. Any type it does not return on, and any exception it catches, passes the
 * packet to the delegate if one is set, or else to a second switch that handles login (-4) and -5.
 * Errors in either phase are printed and swallowed. The two static seat handlers read unit lists
 * for the seat board and rethrow any error unchecked.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class GameNetworkHandler {

	/**
	 * Shared by the dialog and payment actions built in cases -7, -30, -53 and -54, so their
	 * callbacks all act on one flags object.
	 */
	private GameFlags flags = new GameFlags();

	/**
	 * Created lazily by getInstance on its first call and reused after that.
	 */
	private static GameNetworkHandler instance;

	/**
	 * When non-null, it receives every packet the first switch does not return on, and the second
	 * switch is then skipped.
	 */
	public MessageRouter delegate;

	public static GameNetworkHandler getInstance() {
		if (instance == null) {
			instance = new GameNetworkHandler();
		}
		return instance;
	}

	/**
	 * Closes the wait dialog and sets state 8 before the message is shown. On the login screen the
	 * message carries no action, while on any other screen a DisconnectAction is attached. Menu,
	 * queued messages, sound and the item database are then cleared.
	 */
	public final void onDisconnect() {
		GameCanvas.closeWaitDialog();
		GameMidlet.state = 8;
		if (GameCanvas.currentScreen != LoginScreen.instance) {
			GameCanvas.showMessage("Mất kết nối", new DisconnectAction());
		} else {
			GameCanvas.showMessage("Mất kết nối.");
		}
		GameCanvas.menu.active = false;
		GameCanvas.messages.removeAllElements();
		SoundManager.instance.stop();
		ItemDatabase.clear();
	}

	public final void handlePacket(IncomingPacket msg) {
		try {
			switch (msg.type) {
			// Reads the new state byte. The screen transitions below run only when a delegate is
			// set, but the state is stored either way.
			case -1: {
				byte handlerId = msg.reader().readByte();
				// GameMidlet.state still holds the previous state here, because the new value is
				// stored only after the switch.
				if (GameMidlet.state == 9) {
					GameFlags.busy = false;
				}

				if (getInstance().delegate != null) {
					switch (handlerId) {
					case 3:
						StateUpdater.refresh();
						ActionQueue.getInstance().clear();
						break;
					case 8:
						ResourceLoader.reload();
						// A pendingId other than -1 means a pet must be attached. Its icon
						// resource is 57 + iconIndex, so iconIndex 2 loads resource 59.
						if (ActionQueue.pendingId != -1) {
							Pet.getInstance().attach(ActionQueue.pendingId, GameMidlet.player);
							Pet pet = Pet.getInstance();
							GameCanvas.resources.load(57 + pet.iconIndex);
							GameMidlet.player.setPose(4);
							pet.ownerIndex = ActionQueue.getInstance().queueIndex;
							GameCanvas.closeWaitDialog();
							Pet.getInstance().play();
						} else {
							GameCanvas.closeWaitDialog();
							CityMapScreen.getInstance().activate();
						}
						break;
					case 9:
						EventDispatcher.dispatchAll();
						// Uses the previous state again. State 3 runs command 10. A pending pet
						// runs command 12 when its iconIndex is above 3, or command 9 otherwise,
						// and then pendingId is reset so this runs only once.
						if (GameMidlet.state == 3) {
							Commander.getInstance().execute(10, -1);
						} else if (ActionQueue.pendingId != -1) {
							Pet pet = Pet.getInstance();
							if (pet.iconIndex > 3) {
								Commander.getInstance().execute(12, -1);
							} else {
								Commander.getInstance().execute(9, -1);
							}
							ActionQueue.pendingId = -1;
						} else {
							CityMapScreen.getInstance().onBack();
						}
						break;
					case 10:
						CleanupHelper.cleanup();
						// A pendingId of -1 starts a battle. Any other value loads resource 26 and
						// opens the farm screen.
						if (ItemDatabase.pendingId == -1) {
							BattleManager.getInstance().start();
						} else {
							GameCanvas.resources.load(26);
							FarmScreen.loadImages();
							FarmScreen.getInstance().activate();
							GameCanvas.closeWaitDialog();
						}
						break;
					}
				}
				// This store is deliberately placed after the switch, so the checks above compare
				// against the old state rather than the new one.
				GameMidlet.state = handlerId;
				return;
			}
			case -6: {
				// Chat line made of a sender id, a name and the text. The unread badge is counted
				// only when the Scene is not the current screen.
				int senderId = msg.reader().readInt();
				String name = msg.reader().readUTF();
				String line = msg.reader().readUTF();
				if (GameCanvas.currentScreen != Scene.getInstance()) {
					GameScreen.badgeCount++;
				}
				Scene.getInstance().receiveMessage(senderId, name, line);
				return;
			}
			case -7: {
				GameFlags flag = this.flags;
				// The first string is the dialog text and the second goes to ConfirmAction. busy
				// stays true until a later -1 packet arrives while the state is 9.
				String line = msg.reader().readUTF();
				String title = msg.reader().readUTF();
				ConfirmAction confirm = new ConfirmAction(flag, title);
				Vector container = new Vector();
				container.addElement(new Button("OK", confirm));
				container.addElement(new Button("Đóng", new CancelAction(flag)));
				GameCanvas.closeWaitDialog();
				GameCanvas.showDialog(line, container);
				GameFlags.busy = true;
				return;
			}
			case -8: {
				// The text is queued on the notifier and the notifier is shown at once.
				String line = msg.reader().readUTF();
				Notifier.getInstance().push(line);
				Notifier.getInstance().show();
				return;
			}
			case -9:
				GameCanvas.showMessage(msg.reader().readUTF());
				return;
			case -10: {
				// Same as -9, except that the message is shown with the true flag.
				String line = msg.reader().readUTF();
				GameCanvas.showMessage(line, true);
				return;
			}
			case -18: {
				// Count-prefixed unit list. Each unit carries an id, a name, an index byte, a
				// count of effect shorts and a final byte. Any final byte other than -2 marks the
				// unit selected, so 0 selects it and -2 does not.
				short numUnits = msg.reader().readShort();
				Vector seatUnits = new Vector();
				for (int i = 0; i < numUnits; i++) {
					Unit unit = new Unit();
					unit.id = msg.reader().readInt();
					unit.setName(msg.reader().readUTF());
					unit.index = msg.reader().readByte();
					byte effectCount = msg.reader().readByte();
					for (int j = 0; j < effectCount; j++) {
						EffectEntry eff = new EffectEntry(msg.reader().readShort());
						unit.addEffect(eff);
					}
					unit.selected = msg.reader().readByte() != -2;
					ActionQueue.addToQueue(unit);
					seatUnits.addElement(unit);
				}
				GameCanvas.closeWaitDialog();
				SeatBoard.getInstance().populate(2, seatUnits, GameCanvas.currentScreen);
				return;
			}
			case -19: {
				Unit unit = new Unit();
				unit.id = msg.reader().readInt();
				unit.setName(msg.reader().readUTF());
				// Builds a unit with only an id and a name, and passes it to placeUnit together
				// with the boolean read from the packet.
				boolean active = msg.reader().readBoolean();
				ActionQueue.placeUnit(unit, active);
				return;
			}
			case -21: {
				Unit unit = new Unit();
				unit.id = msg.reader().readInt();
				unit.setName(msg.reader().readUTF());
				ActionQueue.getInstance().addUnit(unit);
				return;
			}
			case -22: {
				// A unitId of -1 carries no stat bytes, so default SlotStats are passed on for it.
				int unitId = msg.reader().readInt();
				SlotStats stat = new SlotStats();
				if (unitId != -1) {
					stat.health = msg.reader().readByte();
					stat.stamina = msg.reader().readByte();
					stat.attack = msg.reader().readByte();
					stat.defense = msg.reader().readByte();
					stat.luck = msg.reader().readByte();
					stat.agility = msg.reader().readByte();
					stat.accuracy = msg.reader().readByte();
				}
				ActionQueue.getInstance().setSlotStats(unitId, stat);
				GameCanvas.closeWaitDialog();
				return;
			}
			case -23: {
				Vector container = new Vector();
				// No count is sent, so name, value and extra triples are read until the stream is
				// empty.
				while (msg.reader().available() > 0) {
					RankEntry entry = new RankEntry();
					entry.name = msg.reader().readUTF();
					entry.value = msg.reader().readUTF();
					entry.extra = msg.reader().readUTF();
					container.addElement(entry);
				}
				PlayerInfoScreen.getInstance().setItems(container);
				PlayerInfoScreen.getInstance().open(GameCanvas.currentScreen);
				GameCanvas.closeWaitDialog();
				return;
			}
			case -30: {
				String line = msg.reader().readUTF();
				boolean active = msg.reader().readBoolean();
				String off = msg.reader().readUTF();
				String title = msg.reader().readUTF();
				GameFlags flag = this.flags;
				GameCanvas.closeWaitDialog();
				if (!active) {
					GameCanvas.showMessage("Game ID này đã bị người khác sử dụng. Xin chọn Game ID khác.");
				} else {
					GameMidlet.showPayment(new StringBuffer(String.valueOf(off)).append(line).append(" ").append(LoginScreen.getInstance().statusText).toString(), new StringBuffer("sms://").append(title).toString(), new SmsPayAction(flag, off, line, title), new SmsFailAction(flag));
				}
				return;
			}
			case -33: {
				// Type 1 shows a flying number at the player and adds the amount to the type id.
				// Type 2 adds it to stats[2]. Other types are read and then ignored.
				int amount = msg.reader().readInt();
				byte type = msg.reader().readByte();
				if (type == 1) {
					GameCanvas.addFlyNumber(amount, GameMidlet.player.posX, GameMidlet.player.posY, -1);
					GameMidlet.player.setTypeId(GameMidlet.player.getTypeId() + amount);
				} else if (type == 2) {
					GameMidlet.player.stats[2] += amount;
				}
				return;
			}
			case -35: {
				// The creator is reset whether or not the character was created. Success opens the
				// city map and failure shows a message.
				boolean active = msg.reader().readBoolean();
				GameCanvas.closeWaitDialog();
				CharacterCreator.reset();
				if (active) {
					CityMapScreen.getInstance().activate();
				} else {
					GameCanvas.showMessage("Tạo nhân vật không thành công.");
				}
				return;
			}
			case -36: {
				int unitId = msg.reader().readInt();
				short ticket = msg.reader().readShort();
				ActionQueue.onItemUsed(unitId, ticket);
				return;
			}
			case -42: {
				Vector groups = new Vector();
				byte groupCount = msg.reader().readByte();
				System.out.println("num: " + groupCount);
				for (int i = 0; i < groupCount; i++) {
					ContainerGroup group = new ContainerGroup();
					// A leading short is read for each group and discarded.
					msg.reader().readShort();
					group.title = msg.reader().readUTF();
					group.subtitle = msg.reader().readUTF();
					group.iconName = msg.reader().readUTF();
					group.detail = msg.reader().readUTF();
					group.tip = msg.reader().readUTF();
					group.slots = new Vector();
					byte slotCount = msg.reader().readByte();
					for (int j = 0; j < slotCount; j++) {
						ContainerSlot slot = new ContainerSlot();
						slot.x = msg.reader().readByte();
						slot.y = msg.reader().readByte();
						slot.type = msg.reader().readByte();
						group.slots.addElement(slot);
					}
					groups.addElement(group);
				}
				// the group kinds follow after all groups
				for (int i = 0; i < groupCount; i++) {
					ContainerGroup group = (ContainerGroup) groups.elementAt(i);
					group.kind = msg.reader().readByte();
				}
				GameState.setContainerGroups(groups);
				return;
			}
			case -47: {
				Vector container = new Vector();
				// Each item is an id short, a quantity byte and a label. The list replaces the
				// action queue's container items.
				short itemCount = msg.reader().readShort();
				System.out.println("on container: " + itemCount);
				for (int i = 0; i < itemCount; i++) {
					EffectEntry part = new EffectEntry();
					part.itemId = msg.reader().readShort();
					part.quantity = msg.reader().readByte();
					part.label = msg.reader().readUTF();
					container.addElement(part);
				}
				ActionQueue.getInstance().setContainerItems(container);
				return;
			}
			case -48: {
				System.out.println("on using Part");
				int unitId = msg.reader().readInt();
				short ticket = msg.reader().readShort();
				ActionQueue.useItem(unitId, ticket);
				return;
			}
			case -49: {
				System.out.println("on open shop");
				byte kind = msg.reader().readByte();
				String line = msg.reader().readUTF();
				// itemIds stays null when the total is zero or negative, so openShop receives null
				// rather than an empty array.
				short[] itemIds = null;
				short itemTotal;
				if ((itemTotal = msg.reader().readShort()) > 0) {
					itemIds = new short[itemTotal];
					for (int i = 0; i < itemTotal; i++) {
						itemIds[i] = msg.reader().readShort();
					}
				}
				ActionQueue.getInstance().openShop(kind, line, itemIds);
				return;
			}
			case -50: {
				System.out.println("on open sound");
				String line = msg.reader().readUTF();
				byte flag = msg.reader().readByte();
				SoundManager.instance.play(line, flag);
				return;
			}
			case -51: {
				System.out.println("on sound data");
				byte flag = msg.reader().readByte();
				// Everything left after the flag byte is sound data, so available() gives the
				// buffer size.
				byte[] buffer = new byte[msg.reader().available()];
				msg.reader().read(buffer);
				System.out.println("size: " + buffer.length);
				SoundManager.instance.play(buffer, flag);
				return;
			}
			case -52: {
				System.out.println("on number support");
				String line = msg.reader().readUTF();
				// The int is read and discarded. The support number is stored on the login screen
				// and saved under "numSupport".
				msg.reader().readInt();
				LoginScreen login = LoginScreen.getInstance();
				System.out.println("on request number");
				login.supportNumber = line;
				RandomUtil.putString("numSupport", line);
				return;
			}
			case -53: {
				System.out.println("on update container");
				byte result = msg.reader().readByte();
				String line = msg.reader().readUTF();
				// Only a result of 0 attaches a ContainerUpdateAction to the message.
				if (result == 0) {
					GameCanvas.showMessage(line, new ContainerUpdateAction(this.flags));
				} else {
					GameCanvas.showMessage(line);
				}
				return;
			}
			case -54: {
				System.out.println("sms");
				String title = msg.reader().readUTF();
				String rc = msg.reader().readUTF();
				String line = msg.reader().readUTF();
				GameCanvas.showMessage(title, new SmsSentAction(this.flags, rc, line));
				// no return: the packet is also passed on to the delegate
				break;
			}
			case 34: {
				int unitId = msg.reader().readInt();
				// An id of -1 means no info is available. Otherwise a short is skipped, and a
				// throwaway Unit turns the experience into a level and a percent for the summary
				// text.
				if (unitId == -1) {
					GameCanvas.showMessage("Không thể xem thông tin");
				} else {
					String line = msg.reader().readUTF();
					int money = msg.reader().readInt();
					msg.reader().readShort();
					int exp = msg.reader().readInt();
					int wins = msg.reader().readInt();
					int losses = msg.reader().readInt();
					int draws = msg.reader().readInt();
					int quits = msg.reader().readInt();
					Unit lvl = new Unit();
					lvl.setExperience(exp);
					GameCanvas.showMessage(new StringBuffer("Tên: ").append(line).append(". ").append("Tiền: ").append(money).append("$. Level: ").append(lvl.level).append("+").append(lvl.levelProgress).append("%. ").append("Thắng").append(": ").append(wins).append(". ").append("Thua").append(": ").append(losses).append(". ").append("Hòa").append(": ").append(draws).append(". ").append("Bỏ cuộc").append(": ").append(quits).toString());
				}
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached by -54, by unhandled types, or after an exception in the first phase.
		if (delegate != null) {
			delegate.handlePacket(msg);
			return;
		}

		try {
			switch (msg.type) {
			case -4: {
				// Login reply that rebuilds the player. The effect count comes first with the ids.
				// The quantity and label of each effect come only after the stats, so the second
				// loop depends on the effects vector holding just the entries added above.
				GameMidlet.player = new Unit();
				GameMidlet.player.id = msg.reader().readInt();
				GameMidlet.player.setName(LoginScreen.getInstance().usernameField.getText());
				byte count = msg.reader().readByte();
				GameMidlet.player.effects = new Vector();
				for (int i = 0; i < count; i++) {
					EffectEntry part = new EffectEntry();
					part.itemId = msg.reader().readShort();
					GameMidlet.player.addEffect(part);
				}
				GameMidlet.player.rank = msg.reader().readByte();
				GameMidlet.slotStats.health = msg.reader().readByte();
				GameMidlet.slotStats.stamina = msg.reader().readByte();
				GameMidlet.player.setTypeId(msg.reader().readInt());
				GameMidlet.slotStats.attack = msg.reader().readByte();
				GameMidlet.slotStats.defense = msg.reader().readByte();
				GameMidlet.slotStats.luck = msg.reader().readByte();
				GameMidlet.slotStats.agility = msg.reader().readByte();
				GameMidlet.slotStats.accuracy = msg.reader().readByte();
				GameMidlet.player.stats[2] = msg.reader().readInt();
				GameMidlet.player.faction = msg.reader().readByte();
				for (int i = 0; i < GameMidlet.player.effects.size(); i++) {
					EffectEntry part = (EffectEntry) GameMidlet.player.effects.elementAt(i);
					part.quantity = msg.reader().readByte();
					part.label = msg.reader().readUTF();
				}
				GameMidlet.player.setName(LoginScreen.getInstance().usernameField.getText());
				LoginScreen.getInstance().saveCredentials();
				GameCanvas.frameCount++;
				ResourceLoader.reload();
				// A pendingScreen of -1 activates the action queue, and any other value opens the
				// city map.
				if (GameState.pendingScreen == -1) {
					ActionQueue.getInstance().activate();
				} else {
					CityMapScreen.getInstance().activate();
				}
				MenuController.getInstance().refresh();
				return;
			}
			case -5:
				GameCanvas.showMessage(msg.reader().readUTF(), true);
				return;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first byte is stored at seatsTop[cursor / 4], so cursor 9 writes index 2. Units are read
	 * until the stream is empty. Provider 25 sends level and progress bytes, while others send an
	 * experience int. An empty list with a nonzero top calls goTo(0) and does not show the board.
	 */
	public static void handleSeatsTop(IncomingPacket msg) {
		try {
			byte top = msg.reader().readByte();
			Vector units = new Vector();
			while (msg.reader().available() > 0) {
				Unit unit = new Unit();
				unit.id = msg.reader().readInt();
				unit.setName(msg.reader().readUTF());
				unit.setTypeId(msg.reader().readInt());
				unit.slot = 0;
				byte effectCount = msg.reader().readByte();
				for (int i = 0; i < effectCount; i++) {
					EffectEntry eff = new EffectEntry(msg.reader().readShort());
					unit.addEffect(eff);
				}
				if (GameConfig.providerId == 25) {
					unit.level = msg.reader().readByte();
					unit.levelProgress = msg.reader().readByte();
				} else {
					unit.setExperience(msg.reader().readInt());
				}
				unit.selected = true;
				units.addElement(unit);
			}
			GameCanvas.closeWaitDialog();
			SeatBoard.getInstance().seatsTop[SeatBoard.getInstance().cursor / 4] = top;
			if (units.size() == 0 && top != 0) {
				Navigator.getInstance().goTo(0);
				return;
			}
			SeatBoard.getInstance().populate(1, units, GameCanvas.currentScreen);
			if (GameCanvas.currentScreen != SeatBoard.getInstance()) {
				SeatBoard.getInstance().activate();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Same layout as handleSeatsTop, but the byte goes to seatsBottom[cursor / 2], so cursor 9
	 * writes index 4. An empty list calls goBack(0), and the board is filled in mode 0.
	 */
	public static void handleSeatsBottom(IncomingPacket msg) {
		try {
			byte top = msg.reader().readByte();
			Vector units = new Vector();
			while (msg.reader().available() > 0) {
				Unit unit = new Unit();
				unit.id = msg.reader().readInt();
				unit.setName(msg.reader().readUTF());
				unit.setTypeId(msg.reader().readInt());
				unit.slot = 0;
				byte effectCount = msg.reader().readByte();
				for (int i = 0; i < effectCount; i++) {
					EffectEntry eff = new EffectEntry(msg.reader().readShort());
					unit.addEffect(eff);
				}
				if (GameConfig.providerId == 25) {
					unit.level = msg.reader().readByte();
					unit.levelProgress = msg.reader().readByte();
				} else {
					unit.setExperience(msg.reader().readInt());
				}
				unit.selected = true;
				units.addElement(unit);
			}
			GameCanvas.closeWaitDialog();
			SeatBoard.getInstance().seatsBottom[SeatBoard.getInstance().cursor / 2] = top;
			if (units.size() == 0 && top != 0) {
				Navigator.getInstance().goBack(0);
				return;
			}
			SeatBoard.getInstance().populate(0, units, GameCanvas.currentScreen);
			if (GameCanvas.currentScreen != SeatBoard.getInstance()) {
				SeatBoard.getInstance().activate();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the throwable propagate unchanged. The RuntimeException return
		// type only lets callers write throw.
		throw (T) thrown;
	}

}

/*
 * Reads each farm packet's fields straight into the arguments of a FarmScreen call. Java evaluates
 * arguments left to right, so the order of the reads in each call is the packet's field order.
 * readItems decodes counted item lists. readFarm builds plots and animals and decides whether the
 * farm must be laid out again. layOutFarm scans the map's tile types to place the plots, the
 * animals' homes and the player. A read error is printed and the rest of the packet is dropped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

// The farm's packets from the server (-81..-96), handed on to FarmScreen
public final class FarmRouter implements MessageRouter {

	/**
	 * Types not listed fall out of the switch and are ignored.
	 */
	public final void handlePacket(IncomingPacket msg) {
		try {
			DataInputStream in = msg.reader();
			FarmScreen farm = FarmScreen.getInstance();
			switch (msg.type) {
			case -81:
				// The three lists are read one after another in argument order.
				FarmScreen.loadInventory(readItems(in), readItems(in), readItems(in));
				return;
			case -82:
				this.readFarm(in, farm);
				return;
			case -83:
				FarmScreen.setPlantState(in.readByte(), in.readShort(), in.readByte());
				return;
			case -84:
				FarmScreen.setAnimalState(in.readInt(), in.readShort(), in.readByte());
				return;
			case -85:
				farm.plantSeed(in.readByte(), in.readByte());
				return;
			case -86:
				FarmScreen.harvestPlot(in.readByte(), in.readShort());
				return;
			case -87:
				FarmScreen.addProduce(in.readInt(), in.readShort());
				return;
			case -88: {
				// An item's id and count come first, then an int and a byte for storeItem.
				ItemDef item = new ItemDef();
				item.id = in.readShort();
				item.count = in.readShort();
				FarmScreen.storeItem(item, in.readInt(), in.readByte());
				return;
			}
			case -89:
				FarmScreen.showLandBought(in.readInt(), in.readInt(), in.readByte());
				return;
			case -90:
				farm.showMessageMenu(in.readUTF());
				return;
			case -91:
				farm.onCaught();
				return;
			case -92:
				FarmScreen.onSellPlants(in.readInt(), in.readInt());
				return;
			case -93:
				FarmScreen.onSellAnimal(in.readInt(), in.readInt());
				return;
			case -94:
				farm.showConfirm(in.readByte(), in.readUTF());
				return;
			case -95:
				// The two seat packets are passed on whole, since their handlers read the packets
				// themselves.
				GameNetworkHandler.handleSeatsTop(msg);
				return;
			case -96:
				GameNetworkHandler.handleSeatsBottom(msg);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// [byte n] n x {short id, short count}
	private static Vector readItems(DataInputStream in) throws IOException {
		Vector items = new Vector();
		// The count is a signed byte, so zero or a negative value gives an empty list.
		for (int n = in.readByte(); n > 0; --n) {
			ItemDef item = new ItemDef();
			item.id = in.readShort();
			item.count = in.readShort();
			items.addElement(item);
		}
		return items;
	}

	private void readFarm(DataInputStream in, FarmScreen farm) throws IOException {
		int farmId = in.readInt();
		Vector plots = new Vector();
		Vector animals = new Vector();
		// A farm id of -1 reads nothing more; enterFarm gets empty plot and animal lists.
		if (farmId != -1) {
			for (int n = in.readByte(); n > 0; --n) {
				Plot plot = new Plot();
				plot.seedId = in.readByte();
				plot.growTime = in.readInt();
				plot.stolen = in.readByte();
				plot.hasWorm = in.readBoolean();
				plot.hasWeed = in.readBoolean();
				plot.fertilizer = in.readByte();
				plot.dry = in.readBoolean();
				plots.addElement(plot);
			}
			for (int n = in.readByte(); n > 0; --n) {
				byte type = in.readByte();
				// Type 50 makes a Chicken; every other type makes a Cow.
				Animal animal = type == 50 ? (Animal) new Chicken() : new Cow();
				animal.type = type;
				animal.id = in.readInt();
				animal.age = in.readInt();
				animal.energy = in.readByte();
				animal.diseases[0] = in.readBoolean();
				animal.diseases[1] = in.readBoolean();
				animal.hungry = in.readBoolean();
				animal.produceCount = in.readByte();
				animals.addElement(animal);
			}
			// another farm, or animals bought or sold: the farm is laid out anew
			if (GameConfig.mapId != 24 || farmId != FarmScreen.farmOwnerId || animals.size() != FarmScreen.animals.size()) {
				FarmScreen.animals.removeAllElements();
				GameConfig.mapId = 0;
			}
		}
		// The pending id is cleared before enterFarm runs.
		ItemDatabase.pendingId = -1;
		farm.enterFarm(farmId, plots, animals);
		// coming from elsewhere (the city map); a refresh under the shop or warehouse leaves them open
		if (GameCanvas.currentScreen != farm && GameConfig.mapId == 24
				&& !(GameCanvas.currentScreen instanceof ItemGridMenu && ItemGridMenu.backgroundLayout == farm)) {
			// The wait dialog is closed before the farm screen is shown.
			GameCanvas.closeWaitDialog();
			farm.activate();
		}
	}

	// MapView.setState(25): the farm map (/map/25) holds the plot cells (type 51, in blocks of
	// 6 x 2), the owner's sign (60), the nest (62), the trough (63), the milk bucket (64), the bowl (65)
	static void layOutFarm() {
		// readFarm checks for 24 to tell whether the farm is already laid out.
		GameConfig.mapId = 24;
		GameConfig.objects.removeAllElements();
		GameConfig.actors.removeAllElements();
		GameConfig.effects.removeAllElements();
		GameConfig.selectedActor = null;
		GameConfig.backCommand = new Button("Tr\u1edf v\u1ec1", new DeselectAction());
		Unit player = GameMidlet.player;
		GameConfig.actors.addElement(player);
		byte[] types = GameConfig.tileTypes;
		int w = GameConfig.mapWidth;
		int n = 0;
		for (int i = 0; i < types.length; ++i) {
			// The centre of the tile's cell. With width 10, tile 13 is column 3, row 1, so the
			// spot is (84, 44).
			ContainerSlot spot = new ContainerSlot(i % w * 24 + 12, i / w * 24 + 20);
			switch (types[i]) {
			case 51:
				// A plot is recorded only at its top-left cell: neither the cell to its left nor
				// the one above is a plot cell. The i % w == 0 check keeps column 0 from reading
				// the previous row's last cell; i < w keeps row 0 from indexing above the map.
				if ((i % w == 0 || types[i - 1] != 51) && (i < w || types[i - w] != 51)) {
					// Plots hold tile columns and rows, not pixels; n must stay within the plots
					// array.
					FarmScreen.getInstance().plots[n++] = new ContainerSlot(i % w, i / w);
				}
				break;
			case 60:
				FarmScreen.farmCursorTile = spot;
				player.setPosX(spot.x);
				// The player starts 30 px below the owner's sign.
				player.setPosY(spot.y + 30);
				break;
			case 62:
				Chicken.nestSpot = Animal.homes[0] = spot;
				break;
			case 63:
				// The trough serves as the home for types 1 and 2.
				Animal.homes[1] = Animal.homes[2] = spot;
				break;
			case 64:
				Cow.bucketSpot = spot;
				break;
			case 65:
				Animal.homes[3] = spot;
				break;
			}
		}
		player.state = 0;
		player.actionState = 0;
		player.waypoints.removeAllElements();
		Camera.tracking = true;
	}
}

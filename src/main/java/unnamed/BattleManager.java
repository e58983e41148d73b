/*
 * Sends farm requests whose payload is just the given ints in order, each written as a 4-byte int
 * and sent through ApiClient. Each public method fixes a packet type and the order of its
 * arguments. start loads the farm images before asking for the player's own farm, so they are
 * ready when the answer arrives.
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;

// The requests whose arguments all go as ints: the farm's (types 50..79) and the areas' few
public final class BattleManager {
	private static BattleManager instance;

	public static BattleManager getInstance() {
		if (instance == null) {
			instance = new BattleManager();
		}
		return instance;
	}

	/**
	 * With no arguments the payload is empty, as for sellAll's type 59.
	 */
	final void send(int type, int[] args) {
		OutgoingPacket p = new OutgoingPacket(type);
		try {
			for (int i = 0; i < args.length; i++) {
				p.writer().writeInt(args[i]);
			}
		} catch (IOException e) {
		}
		ApiClient.getInstance().sendPacket(p);
	}

	// handler 10 came: go to the player's own farm
	public final void start() {
		FarmScreen.loadImages();
		this.sendVisit(GameMidlet.player.id);
	}

	public final void sendVisit(int farmId) {
		// Records which farm was asked for, so the answer can be matched once it arrives.
		ItemDatabase.pendingId = farmId;
		this.send(50, new int[]{farmId});
	}

	public final void sendPlant(int ownerId, int plotIndex, int seedId) {
		this.send(51, new int[]{ownerId, plotIndex, seedId});
	}

	public final void sendUseItem(int ownerId, int target, int itemId) {
		this.send(52, new int[]{ownerId, target, itemId});
	}

	public final void sendHarvest(int ownerId, int plotIndex) {
		this.send(53, new int[]{ownerId, plotIndex});
	}

	public final void sendCollect(int ownerId, int animalId) {
		this.send(54, new int[]{ownerId, animalId});
	}

	public final void requestLandPrice(int ownerId) {
		this.send(55, new int[]{ownerId});
	}

	// currency 0 xu, 1 luong
	public final void buyLand(int currency) {
		this.send(56, new int[]{currency});
	}

	public final void buyItem(int itemType, int count, int currency) {
		this.send(57, new int[]{itemType, count, currency});
	}

	public final void buyAnimal(int type, int currency) {
		// type is 50 plus the animal's index in ItemDatabase.animalInfos, and currency uses the
		// same codes as buyLand.
		this.send(58, new int[]{type, currency});
	}

	public final void sellAll() {
		this.send(59, new int[0]);
	}

	public final void sellAnimal(int animalId) {
		this.send(60, new int[]{animalId});
	}

	public final void sendConfirm(int confirmType) {
		this.send(61, new int[]{confirmType});
	}

	// 62 the farm list, 63 the friend list
	public final void requestList(int type, int page) {
		// type is sent as the packet type itself, so it must be 62 or 63.
		this.send(type, new int[]{page});
	}

	// answered by packet 34
	public final void requestInfo(int playerId) {
		this.send(34, new int[]{playerId});
	}
}

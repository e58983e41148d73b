/*
 * Builds and runs a unit's context menu, with each PlayerMenu acting both as a menu builder and as
 * a single entry. Its kind decides what run does. LIST and WHEEL build the entry Vector through
 * items() and open it in GameCanvas.menu. The entries made there are further PlayerMenu instances
 * whose kinds send requests, jump, reset position or, for any other kind, pass that kind to
 * ActionQueue.interact.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

// The menu of a unit (the player's own when unit is null) and each of its entries
final class PlayerMenu implements ItemCallback {
	/**
	 * run handles kinds 0 to 8 itself; any other value, such as -3, -2, 9 or 11 used in items(),
	 * reaches ActionQueue.interact unchanged.
	 */
	static final int LIST = 0, WHEEL = 1, INFO = 2, CITY = 3, JUMP = 4, ITEMS = 5, WEAR = 6, BUY = 7, STOP = 8;
	private final Unit unit;
	private final int kind;
	private final int arg;

	PlayerMenu(Unit unit, int kind, int arg) {
		this.unit = unit;
		this.kind = kind;
		this.arg = arg;
	}

	public final void run() {
		// A null unit stands for the local player, so entries built with null always act on
		// GameMidlet.player.
		Unit target = this.unit != null ? this.unit : GameMidlet.player;
		switch (this.kind) {
		case LIST:
			GameCanvas.menu.openList(this.items(target), 0);
			return;
		case WHEEL:
			// The wheel's third argument is a STOP entry on the local player, which sets its
			// position to its own current coordinates.
			GameCanvas.menu.openWheel(this.items(target), 0, new PlayerMenu(null, STOP, 0));
			return;
		case INFO:
			BattleManager.getInstance().requestInfo(target.id);
			return;
		case CITY:
			GameCanvas.showLoading("Đang tải...");
			ApiClient.getInstance().requestScreen(8);
			return;
		case JUMP:
			// The state is compared before and after jump so that action 10 is sent only when the
			// jump actually changed the unit's state.
			int before = target.state;
			target.jump();
			if (target.state != before) {
				ActionQueue.sendAction((byte) 10);
			}
			return;
		case ITEMS:
			BattleManager.getInstance().send(37, new int[]{-1});
			return;
		case WEAR:
			BattleManager.getInstance().send(35, new int[]{this.arg});
			return;
		case BUY:
			BattleManager.getInstance().send(36, new int[]{this.arg});
			return;
		case STOP:
			target.setPosX(target.posX);
			target.setPosY(target.posY);
			return;
		default:
			ActionQueue.interact(target, this.kind);
		}
	}

	private Vector items(Unit target) {
		ScrollMenu menu = GameCanvas.menu;
		Vector items = new Vector();
		items.addElement(menu.newItem("Thông tin", new PlayerMenu(target, INFO, 0), 0));
		items.addElement(menu.newItem("Trang cá nhân", new ProfileLinkAction(this, target), 1));
		// Other units get only the interaction entries and return early; everything below is added
		// only for GameMidlet.player.
		if (target != GameMidlet.player) {
			items.addElement(menu.newItem("Chào", new PlayerMenu(target, -3, 0), 2));
			items.addElement(menu.newItem("Bắn tim", new PlayerMenu(target, -2, 0), 3));
			items.addElement(menu.newItem("Ném bóng", new PlayerMenu(target, 11, 0), 4));
			items.addElement(menu.newItem("Mời chơi", new PlayerMenu(target, 9, 0), 5));
			return items;
		}
		items.addElement(menu.newItem("Mời bạn", new FriendFormAction(ActionQueue.getInstance()), 6));
		items.addElement(menu.newItem("Nạp tiền", new TopUpAction(), 1));
		// Screens are matched by identity against the singletons: the farm shortcuts appear while
		// FarmScreen's instance is current, and the jump, items and city entries while
		// ActionQueue's instance is.
		if (GameCanvas.currentScreen == FarmScreen.getInstance()) {
			items.addElement(menu.newItem("Cửa hàng", new FarmPlaceAction(0), 8));
			items.addElement(menu.newItem("Nhà kho", new FarmPlaceAction(1), 8));
			items.addElement(menu.newItem("Bạn bè", new FarmPlaceAction(2), 6));
		}
		if (GameCanvas.currentScreen == ActionQueue.getInstance()) {
			items.addElement(menu.newItem("Nhảy", new PlayerMenu(null, JUMP, 0), 7));
			items.addElement(menu.newItem("Hành trang", new PlayerMenu(null, ITEMS, 0), 8));
			items.addElement(menu.newItem("Về thành phố", new PlayerMenu(null, CITY, 0), 9));
		}
		return items;
	}
}

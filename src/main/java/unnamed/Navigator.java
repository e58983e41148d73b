package unnamed;

// Pages of the SeatBoard lists: goTo asks for a page of the farm list, goBack of the friend list
public final class Navigator {
	private static Navigator instance;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	public final void goTo(int page) {
		SeatBoard.getInstance().cursor = page;
		BattleManager.getInstance().requestList(62, page);
	}

	public final void goBack(int page) {
		SeatBoard.getInstance().cursor = page;
		BattleManager.getInstance().requestList(63, page);
	}
}

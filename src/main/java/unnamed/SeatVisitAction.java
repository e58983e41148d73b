package unnamed;

import main.GameMidlet;

// "Vào" on a SeatBoard row: visit that player's farm (one's own ends a theft)
final class SeatVisitAction implements ItemCallback {
	private SeatBoard board;

	SeatVisitAction(SeatBoard board) {
		this.board = board;
	}

	public final void run() {
		if (this.board.units.size() == 0) {
			return;
		}
		int id = ((Unit) this.board.units.elementAt(this.board.selectedIndex)).id;
		this.board.previous.activate();
		if (id == GameMidlet.player.id) {
			FarmState.stealing = false;
		}
		FarmScreen.visitFarm(id);
	}
}

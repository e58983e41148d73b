/*
 * Close callback that reactivates the screen the SeatBoard was opened over.
 */
package unnamed;

final class SeatCloseAction implements ItemCallback {
	private SeatBoard board;

	SeatCloseAction(SeatBoard board) {
		this.board = board;
	}

	public final void run() {
		this.board.previous.activate();
	}
}

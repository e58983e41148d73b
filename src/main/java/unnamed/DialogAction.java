package unnamed;

import main.GameCanvas;

// Closes the open dialog, then runs the chosen action
public final class DialogAction implements ItemCallback {
	private ItemCallback next;

	public DialogAction(ItemCallback next) {
		this.next = next;
	}

	public final void run() {
		GameCanvas.closeWaitDialog();
		if (this.next != null) {
			this.next.run();
		}
	}
}

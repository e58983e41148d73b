package unnamed;

// a warehouse cell only shows what is stored
final class ToolStockAction implements ItemCallback {
	ToolStockAction(FarmScreen farm) {
	}

	/**
	 * Choosing the cell does nothing.
	 */
	public final void run() {
	}
}

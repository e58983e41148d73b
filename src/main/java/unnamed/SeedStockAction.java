package unnamed;

// a warehouse cell only shows what is stored
final class SeedStockAction implements ItemCallback {
	SeedStockAction(FarmScreen farm) {
	}

	/**
	 * Choosing the cell does nothing.
	 */
	public final void run() {
	}
}

/*
 * Callback that opens the farm's feed menu with index 0.
 */
package unnamed;

final class FeedAction implements ItemCallback {
	private FarmScreen farm;

	FeedAction(FarmScreen farm) {
		this.farm = farm;
	}

	public final void run() {
		this.farm.showFeedMenu(0);
	}
}

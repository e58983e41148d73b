package unnamed;

final class FeedConfirmAction implements ItemCallback {
	private int type;

	FeedConfirmAction(FarmScreen farm, int type) {
		this.type = type;
	}

	public final void run() {
		FarmScreen.useFoodOnAnimal(this.type, GameConfig.selectedActor.id);
	}
}

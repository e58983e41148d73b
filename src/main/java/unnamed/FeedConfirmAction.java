package unnamed;

// fills the trough or bowl: every animal of that kind eats
final class FeedConfirmAction implements ItemCallback {
	private int type;

	FeedConfirmAction(FarmScreen farm, int type) {
		this.type = type;
	}

	public final void run() {
		for (int i = 0; i < FarmScreen.animals.size(); ++i) {
			Animal animal = (Animal) FarmScreen.animals.elementAt(i);
			if (animal.type == 50 + this.type) {
				FarmScreen.useFoodOnAnimal(this.type, animal.id);
			}
		}
	}
}

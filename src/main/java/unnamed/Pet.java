package unnamed;

// A pet attached to the player (handler 8 with ActionQueue.pendingId set)
public final class Pet {
	private static Pet instance;
	public int iconIndex;
	public int ownerIndex;

	public static Pet getInstance() {
		if (instance == null) {
			instance = new Pet();
		}
		return instance;
	}

	public final void attach(int id, Unit owner) {
	}

	public final void play() {
		ActionQueue.getInstance().activate();
	}
}

package unnamed;

// Short sound effects by id: the resource /sound/<id>.wav
public final class Sound {
	private static Sound instance;

	public static Sound getInstance() {
		if (instance == null) {
			instance = new Sound();
		}
		return instance;
	}

	public static void play(int id) {
		SoundManager.instance.play(id + ".wav", (byte) 0);
	}
}

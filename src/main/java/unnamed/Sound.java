package unnamed;

// Short sound effects by id: the resource /sound/<id>.wav
public final class Sound {
	public static void play(int id) {
		// Id 3 plays /sound/3.wav once (flag 0), stopping any sound already playing.
		SoundManager.instance.play(id + ".wav", (byte) 0);
	}
}

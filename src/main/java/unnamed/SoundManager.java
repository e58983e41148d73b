/*
 * Plays one sound at a time, since every start closes the current player first. Resource sounds
 * take their content type from the file name. Byte arrays take it from the first byte: 'R' means
 * WAV, anything else MIDI.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
	public static SoundManager instance = new SoundManager();
	private Player player;

	public final void stop() {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
	}

	// flag 1 loops the sound, any other value plays it once
	public final void play(String name, byte flag) {
		this.start(this.getClass().getResourceAsStream("/sound/" + name), name.endsWith(".wav") ? "audio/x-wav" : "audio/midi", flag);
	}

	public final void play(byte[] data, byte flag) {
		this.start(new ByteArrayInputStream(data), data.length > 0 && data[0] == 'R' ? "audio/x-wav" : "audio/midi", flag);
	}

	private void start(InputStream in, String contentType, byte flag) {
		this.stop();
		try {
			this.player = Manager.createPlayer(in, contentType);
			// A loop count of -1 repeats the sound until the player is stopped.
			this.player.setLoopCount(flag == 1 ? -1 : 1);
			this.player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The stream is closed here only when no player was created from it.
			if (this.player == null && in != null) {
				try {
					in.close();
				} catch (Exception closing) {
				}
			}
		}
	}
}

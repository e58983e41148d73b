/*
 * Received message: its type and a DataInputStream over the payload bytes; reader returns the same
 * stream each time, so reads advance through the data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class IncomingPacket {
	public int type;
	private DataInputStream stream;

	public IncomingPacket(int type, byte[] data) {
		this.type = type;
		this.stream = new DataInputStream(new ByteArrayInputStream(data));
	}

	public final DataInputStream reader() {
		return this.stream;
	}
}

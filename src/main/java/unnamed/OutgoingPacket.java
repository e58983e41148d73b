/*
 * Packet under construction: a type plus a DataOutputStream writing into the package-visible byte
 * buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class OutgoingPacket {
	public int type;
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private DataOutputStream stream = new DataOutputStream(this.buffer);

	public OutgoingPacket(int type) {
		this.type = type;
	}

	public final DataOutputStream writer() {
		return this.stream;
	}
}

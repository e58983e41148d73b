/*
 * Owns the one socket connection to the game server. connect closes any earlier connection, opens
 * a new one and starts a thread that reads framed packets and passes each to GameNetworkHandler.
 * sendPacket writes frames in the same layout and can be called from any thread. The request
 * methods each build a packet of a fixed type and send it, and nothing is sent while no connection
 * is open.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ApiClient {
	private static ApiClient instance;
	private StreamConnection connection;
	private DataInputStream input;
	private DataOutputStream output;

	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public final void connect(String address) {
		this.close();
		try {
			this.connection = (StreamConnection) Connector.open("socket://" + address);
			// The reader thread gets its own stream reference, so it can later tell whether it
			// still owns the current connection.
			final DataInputStream in = this.input = this.connection.openDataInputStream();
			this.output = this.connection.openDataOutputStream();
			new Thread() {
				public void run() {
					ApiClient.this.read(in);
				}
			}.start();
		} catch (IOException e) {
			this.close();
			// A failed open is reported the same way as a dropped connection.
			GameNetworkHandler.getInstance().onDisconnect();
		}
	}

	private void close() {
		// The fields are cleared before closing, so senders see no connection at once. Errors
		// while closing are ignored.
		StreamConnection c = this.connection;
		DataInputStream in = this.input;
		DataOutputStream out = this.output;
		this.connection = null;
		this.input = null;
		this.output = null;
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}

	// Reads frames [byte type][short length][payload] until the connection drops
	final void read(DataInputStream in) {
		try {
			while (true) {
				int type = in.readByte();
				// The length is unsigned 16-bit, from 0 to 65535. Traffic counts the 3 header
				// bytes too, so a 10-byte payload adds 13.
				byte[] data = new byte[in.readUnsignedShort()];
				in.readFully(data);
				TrafficStats.getInstance().receivedBytes += data.length + 3;
				try {
					GameNetworkHandler.getInstance().handlePacket(new IncomingPacket(type, data));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// Only the thread for the current stream reports the disconnect. An older thread that
			// fails because connect replaced its stream stays silent.
			if (in == this.input) {
				this.close();
				GameNetworkHandler.getInstance().onDisconnect();
			}
		}
	}

	public final void sendPacket(OutgoingPacket p) {
		DataOutputStream out = this.output;
		if (out == null) {
			return;
		}
		byte[] data = p.buffer.toByteArray();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(p.type);
		// The length goes high byte first, so 300 is written as 0x01, 0x2C.
		frame.write(data.length >> 8);
		frame.write(data.length);
		frame.write(data, 0, data.length);
		try {
			// Locking the stream keeps frames from different threads from interleaving.
			synchronized (out) {
				out.write(frame.toByteArray());
				out.flush();
			}
			TrafficStats.getInstance().sentBytes += frame.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packet 1 carries the user, password and version as UTF strings, in that order.
	 */
	public final void login(String user, String password, String version) {
		OutgoingPacket p = new OutgoingPacket(1);
		try {
			p.writer().writeUTF(user);
			p.writer().writeUTF(password);
			p.writer().writeUTF(version);
		} catch (IOException e) {
		}
		this.sendPacket(p);
	}

	public final void send(byte type, String text) {
		OutgoingPacket p = new OutgoingPacket(type);
		try {
			p.writer().writeUTF(text);
		} catch (IOException e) {
		}
		this.sendPacket(p);
	}

	public final void sendHash(int hash) {
		OutgoingPacket p = new OutgoingPacket(3);
		try {
			p.writer().writeInt(hash);
		} catch (IOException e) {
		}
		this.sendPacket(p);
	}

	public final void register(String user, String password) {
		OutgoingPacket p = new OutgoingPacket(4);
		try {
			p.writer().writeUTF(user);
			p.writer().writeUTF(password);
		} catch (IOException e) {
		}
		this.sendPacket(p);
	}

	public final void requestScreen(int handler) {
		OutgoingPacket p = new OutgoingPacket(5);
		try {
			// The one byte picks the server-side handler. For example, 9 is used for areas and 10
			// for the farm.
			p.writer().writeByte(handler);
		} catch (IOException e) {
		}
		this.sendPacket(p);
	}
}

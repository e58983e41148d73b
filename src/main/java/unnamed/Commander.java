/*
 * Sends the join request as packet 20: the place id, then the room byte. A write error is printed
 * and the packet is still sent.
 */
package unnamed;

import java.io.IOException;

public final class Commander {
	private static Commander instance;

	public static Commander getInstance() {
		if (instance == null) {
			instance = new Commander();
		}
		return instance;
	}

	// join request for a place: [b placeId][b room, -1 = any]
	public final void execute(int placeId, int room) {
		OutgoingPacket p = new OutgoingPacket(20);
		try {
			p.writer().writeByte(placeId);
			p.writer().writeByte(room);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ApiClient.getInstance().sendPacket(p);
	}
}

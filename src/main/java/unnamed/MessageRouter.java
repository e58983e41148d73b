/*
 * Interface for objects that handle an IncomingPacket.
 */
package unnamed;

public interface MessageRouter {
	void handlePacket(IncomingPacket msg);
}

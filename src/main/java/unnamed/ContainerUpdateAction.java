/*
 * Callback that sends a new type-9 packet, with nothing written, through the API client.
 */
package unnamed;

final class ContainerUpdateAction implements ItemCallback {
	ContainerUpdateAction(GameFlags flags) {
	}

	public final void run() {
		ApiClient.getInstance().sendPacket(new OutgoingPacket(9));
	}
}

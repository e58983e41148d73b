package unnamed;

import main.GameCanvas;

// asks the server for the top-up options (-23 opens PlayerInfoScreen)
final class TopUpAction implements ItemCallback {
	public final void run() {
		GameCanvas.showLoading("Đang tải...");
		// Packet 80 has no body. The loading text shows while the reply is awaited.
		ApiClient.getInstance().sendPacket(new OutgoingPacket(80));
	}
}

package unnamed;

import main.GameCanvas;

final class CityMapChooseAction implements ItemCallback {
	private CityMapScreen screen;

	CityMapChooseAction(CityMapScreen screen) {
		this.screen = screen;
	}

	// node 5 is the farm (handler 10), the others are areas (handler 9, then onBack)
	public final void run() {
		GameCanvas.showLoading("Đang tải...");
		if (this.screen.selectedIndex == 5) {
			GameNetworkHandler.getInstance().delegate = new FarmRouter();
			ApiClient.getInstance().requestScreen(10);
		} else {
			GameNetworkHandler.getInstance().delegate = new AreaRouter();
			ApiClient.getInstance().requestScreen(9);
		}
	}
}

/*
 * Menu callback that forwards a quit choice to the screen's onExitRequest.
 */
package unnamed;

final class CityMapQuitAction implements ItemCallback {
	private CityMapScreen screen;

	CityMapQuitAction(CityMapScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.onExitRequest();
	}
}

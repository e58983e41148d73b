package unnamed;

import main.GameCanvas;

public final class ResourceLoader {
	// back to the default (city) map after login or a module switch
	public static void reload() {
		GameCanvas.mapView.setState(26);
	}

	// a numbered resource set: all of them ship in the jar, nothing to fetch
	public final void load(int set) {
	}
}

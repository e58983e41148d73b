package unnamed;

// the farm's "back" key: lets the selected animal go
final class DeselectAction implements ItemCallback {
	public final void run() {
		GameConfig.selectedActor = null;
	}
}

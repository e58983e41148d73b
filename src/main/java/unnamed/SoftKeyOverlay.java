/*
 * Lazy singleton that holds a visibility flag and the left, middle and right soft-key buttons.
 */
package unnamed;

public final class SoftKeyOverlay {
	private static SoftKeyOverlay instance;
	public boolean visible;
	public Button leftCommand;
	public Button middleCommand;
	public Button rightCommand;

	public static SoftKeyOverlay getInstance() {
		if (instance == null) {
			instance = new SoftKeyOverlay();
		}
		return instance;
	}
}

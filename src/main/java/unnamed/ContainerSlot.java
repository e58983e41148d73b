/*
 * Mutable point plus an int tag; MapView's floating texts reuse type as their age in frames.
 */
package unnamed;

public class ContainerSlot {
	public int x;
	public int y;
	public int type;

	public ContainerSlot() {
	}

	public ContainerSlot(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public ContainerSlot(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}

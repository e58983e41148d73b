/*
 * One entry holding an item id, a byte quantity and a label.
 */
package unnamed;

public final class EffectEntry {
	public short itemId;
	public byte quantity;
	public String label;

	public EffectEntry() {
	}

	public EffectEntry(short itemId) {
		this.itemId = itemId;
	}
}

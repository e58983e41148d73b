/*
 * Seven byte-sized stat fields with no behaviour of their own.
 */
package unnamed;

public final class SlotStats {
	public byte health;
	public byte stamina;
	public byte attack;
	public byte defense;
	public byte luck;
	public byte agility;
	public byte accuracy;
}

/*
 * Id, count, name and two int values; find searches a Vector by id and returns the first match, or
 * null.
 */
package unnamed;

import java.util.Vector;

public final class ItemDef {
	public int id;
	public int count;
	public String name;
	public int[] values = new int[2];

	public static ItemDef find(Vector list, int id) {
		for (int i = 0; i < list.size(); i++) {
			ItemDef item = (ItemDef) list.elementAt(i);
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}
}

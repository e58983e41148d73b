/*
 * Plain data record for one container group: its texts, icon name, kind and slot list.
 */
package unnamed;

import java.util.Vector;

public final class ContainerGroup {
	public String title;
	public String subtitle;
	public String iconName;
	public String detail;
	public String tip;
	public Vector slots;
	public byte kind;
}

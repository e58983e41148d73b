/*
 * Global needsRefresh flag, public and static.
 */
package unnamed;

public final class MapFlags {
	public static boolean needsRefresh;
}

/*
 * Two global booleans, busy and loading; ConfirmAction clears busy.
 */
package unnamed;

public final class GameFlags {
	public static boolean busy;
	public static boolean loading;
}

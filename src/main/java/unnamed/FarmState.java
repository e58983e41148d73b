/*
 * A single global flag, stealing, public and static for the whole package.
 */
package unnamed;

public final class FarmState {
	public static boolean stealing;
}

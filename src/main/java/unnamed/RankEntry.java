/*
 * Plain three-string record; PlayerInfoSelectAction reads value as the SMS body and extra as the
 * number.
 */
package unnamed;

public final class RankEntry {
	public String name;
	public String value;
	public String extra;
}

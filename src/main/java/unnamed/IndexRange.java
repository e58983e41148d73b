/*
 * Plain pair of start and end ints.
 */
package unnamed;

public final class IndexRange {
	public int start;
	public int end;

	public IndexRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}

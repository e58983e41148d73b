/*
 * Lazy singleton holding two public byte counters, one for received and one for sent.
 */
package unnamed;

public final class TrafficStats {
	private static TrafficStats instance;
	public int receivedBytes;
	public int sentBytes;

	public static TrafficStats getInstance() {
		if (instance == null) {
			instance = new TrafficStats();
		}
		return instance;
	}
}

package unnamed;

final class CleanupHelper {
	// entering the farm: a pet picked in an area is no longer pending
	static void cleanup() {
		ActionQueue.pendingId = -1;
	}
}

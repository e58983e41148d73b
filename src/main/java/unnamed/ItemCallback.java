/*
 * The one-method action that buttons and dialog wrappers run.
 */
package unnamed;

public interface ItemCallback {
	void run();
}

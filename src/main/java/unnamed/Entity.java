/*
 * Base of positioned map things; GameConfig.sortObjects orders them by y.
 */
package unnamed;

public class Entity {
	public int x;
	public int y;
}

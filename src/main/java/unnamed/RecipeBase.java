/*
 * Base class that carries a single public int value and has no behaviour.
 */
package unnamed;

public class RecipeBase {
	public int value;
}

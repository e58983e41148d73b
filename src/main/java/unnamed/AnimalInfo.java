/*
 * Shop and growth data for one animal type. Its index in ItemDatabase.animalInfos plus 50 gives
 * the type that is sent.
 */
package unnamed;

public final class AnimalInfo {
	public String name;
	public int growMinutes;
	public int iconId;
	public int[] prices;

	public AnimalInfo(String name, int growMinutes, int iconId, int[] prices) {
		this.name = name;
		this.growMinutes = growMinutes;
		this.iconId = iconId;
		this.prices = prices;
	}
}

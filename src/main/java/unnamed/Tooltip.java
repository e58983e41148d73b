package unnamed;

public final class Tooltip {
	public String text;
	public int width;
	public int offsetX;

	public Tooltip(String text, int width) {
		this.text = text;
		this.width = width;
	}

	// marquee for a text wider than the box
	public final void scroll(int maxWidth) {
		if (--this.offsetX < -this.width) {
			this.offsetX = maxWidth;
		}
	}

	// the selected grid cell fills the tooltips once after each move
	static void show(Button item, String name, String detail) {
		if (ItemGridMenu.redrawFlag && ItemGridMenu.getInstance().middleCommand == item) {
			ItemGridMenu.clearTooltips();
			ItemGridMenu.addTooltip(name);
			ItemGridMenu.addTooltip(detail);
		}
	}

	static String price(int[] prices) {
		String luong = prices[1] + "l\u01b0\u1ee3ng";
		return prices[0] == 0 ? luong : prices[1] == 0 ? prices[0] + "xu" : prices[0] + "xu / " + luong;
	}
}

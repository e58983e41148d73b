/*
 * Item callback that applies its tool's id through the farm's useItemOnPlot when run.
 */
package unnamed;

final class ToolUseAction implements ItemCallback {
	private FarmScreen farm;
	private ItemDef tool;

	ToolUseAction(FarmScreen farm, ItemDef tool, int index) {
		this.farm = farm;
		this.tool = tool;
	}

	public final void run() {
		this.farm.useItemOnPlot(this.tool.id);
	}
}

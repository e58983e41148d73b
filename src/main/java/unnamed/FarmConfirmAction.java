/*
 * Sends the stored confirm type through BattleManager.sendConfirm when run.
 */
package unnamed;

final class FarmConfirmAction implements ItemCallback {
	private byte type;

	FarmConfirmAction(FarmScreen farm, byte type) {
		this.type = type;
	}

	public final void run() {
		BattleManager.getInstance().sendConfirm(this.type);
	}
}

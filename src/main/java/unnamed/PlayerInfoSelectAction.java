package unnamed;

import main.GameMidlet;

final class PlayerInfoSelectAction implements ItemCallback {
	private final PlayerInfoScreen screen;

	PlayerInfoSelectAction(PlayerInfoScreen screen) {
		this.screen = screen;
	}

	// top up with the selected option: SMS body (value) to its number (extra)
	public final void run() {
		RankEntry entry = (RankEntry) this.screen.items.elementAt(this.screen.selectedIndex);
		GameFlags flags = new GameFlags();
		GameMidlet.showPayment(entry.value, "sms://" + entry.extra, new SmsPayAction(flags, "", entry.value, entry.extra), new SmsFailAction(flags));
	}
}

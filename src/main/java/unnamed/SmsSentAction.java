/*
 * Starts an SMS payment of the stored body to the stored number. Success runs SmsPayAction,
 * failure runs SmsFailAction, and both share the same flags.
 */
package unnamed;

import main.GameMidlet;

final class SmsSentAction implements ItemCallback {
	private final GameFlags flags;
	private final String number;
	private final String body;

	SmsSentAction(GameFlags flags, String number, String body) {
		this.flags = flags;
		this.number = number;
		this.body = body;
	}

	public final void run() {
		GameMidlet.showPayment(this.body, "sms://" + this.number, new SmsPayAction(this.flags, "", this.body, this.number), new SmsFailAction(this.flags));
	}
}

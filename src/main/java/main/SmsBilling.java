package main;

import unnamed.ItemCallback;

// Billing stand-in for SMS payment: it sends nothing and answers unpaid unless a test sets paid.
public final class SmsBilling {
	public static boolean paid;
	public static String body;
	public static String address;

	public static void send(String body, String address, ItemCallback onOk, ItemCallback onFail) {
		SmsBilling.body = body;
		SmsBilling.address = address;
		if (paid) {
			onOk.run();
		} else {
			onFail.run();
		}
	}
}

/*
 * Drives the running game to the top-up screen from the area's player menu, then checks its
 * painted list, the SMS it tries to send and how it closes. The helpers chain: areaMenu logs in
 * and enters an area, and topUp picks the menu entry and waits for the screen. shown captures
 * every string drawn by one canvas paint as a pipe-joined text. SmsBilling.paid decides whether a
 * send succeeds, so the first test sets it back in a finally block and it does not carry into
 * later tests.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.ActionQueue;
import unnamed.CityMapScreen;
import unnamed.PlayerInfoScreen;

public class AccountTest extends Harness {
	// logs in as demo, enters an area from the city map and opens the player's menu
	static void areaMenu() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		// UP then FIRE picks a place on the city map; the wait accepts only the area screen with
		// no dialog still open.
		press(UP);
		press(FIRE);
		waitFor("area", () -> GameCanvas.currentScreen == ActionQueue.getInstance() && GameCanvas.dialog == null, 10000);
		press(SOFT_LEFT);
	}

	// asks for the top-up list from the player's menu in the area
	static PlayerInfoScreen topUp() throws Exception {
		areaMenu();
		chooseMenu("Nạp tiền");
		waitFor("top-up list", () -> GameCanvas.currentScreen == PlayerInfoScreen.getInstance() && GameCanvas.dialog == null, 10000);
		// A few frames pass so the new screen has painted its list before the test reads it.
		waitFrames(3);
		return PlayerInfoScreen.getInstance();
	}

	// the texts painted on the canvas now
	static String shown() throws Exception {
		Vector<String> texts = new Vector<>();
		// This Graphics keeps only the drawString texts, in paint order, and ignores every other
		// drawing call, so the result is the visible text alone.
		GameCanvas.canvas.paint(new javax.microedition.lcdui.Graphics() {
			public void drawString(String s, int x, int y, int a) { texts.add(s); }
			public void setClip(int x, int y, int w, int h) { }
			public void clipRect(int x, int y, int w, int h) { }
			public void setColor(int c) { }
			public void setFont(javax.microedition.lcdui.Font f) { }
			public void drawImage(javax.microedition.lcdui.Image i, int x, int y, int a) { }
			public void drawRegion(javax.microedition.lcdui.Image i, int a, int b, int c, int d, int e, int f, int g, int h) { }
			public void fillRect(int x, int y, int w, int h) { }
			public void drawRect(int x, int y, int w, int h) { }
			public void drawLine(int x, int y, int w, int h) { }
			public void fillRoundRect(int x, int y, int w, int h, int a, int b) { }
			public void drawRoundRect(int x, int y, int w, int h, int a, int b) { }
			public void fillArc(int x, int y, int w, int h, int a, int b) { }
			public void fillTriangle(int x, int y, int w, int h, int a, int b) { }
		});
		return String.join("|", texts);
	}

	@Test
	public void topUpListPaysBySmsUnpaidAndShowsTheAccount() throws Exception {
		PlayerInfoScreen screen = topUp();
		String s = shown();
		assertTrue(s, s.contains("Nạp 15.000đ được 15 lượng|Nạp 30.000đ được 35 lượng"));
		assertEquals("Nạp tiền", screen.leftCommand.label);
		// The scroller's private y is the list's top; tapping 30 pixels below it lands on the
		// second row, which the next assertion checks as index 1.
		int y = field(GameCanvas.scroller, "y", Integer.class);
		tap(GameCanvas.centerX, y + 30);
		assertEquals(1, screen.selectedIndex);
		press(SOFT_LEFT);
		waitDialog("Gửi tin nhắn không thành công.");
		// The address and body are recorded even though the send failed.
		assertEquals("sms://8677", SmsBilling.address);
		assertEquals("NAP30 demo", SmsBilling.body);
		press(FIRE);
		press(RIGHT);
		// The second tab has no left command and shows the account's name, stats[0] and stats[2].
		assertNull(screen.leftCommand);
		s = shown();
		assertTrue(s, s.contains("Tên: demo|TK Chính: " + GameMidlet.player.stats[0] + "|" + GameMidlet.player.stats[2] + "lượng"));
		press(LEFT);
		assertEquals("Nạp tiền", screen.leftCommand.label);
		// A paid send turns the failure dialog into the sent message; finally restores the flag
		// even if the wait times out.
		SmsBilling.paid = true;
		try {
			press(SOFT_LEFT);
			waitDialog("Đã gửi tin nhắn NAP30 demo tới 8677.");
		} finally {
			SmsBilling.paid = false;
		}
		press(FIRE);
		press(SOFT_RIGHT);
		assertSame(ActionQueue.getInstance(), GameCanvas.currentScreen);
	}

	@Test
	public void topUpListSentAgainWhileOpenStillClosesToTheArea() throws Exception {
		PlayerInfoScreen screen = topUp();
		// A -23 sent while the screen is open replaces its list, so one entry remains, not the old
		// ones plus the new one.
		server("-23 uNạp lại|uNAP2|u8777");
		waitFor("new list", () -> shown().contains("Nạp lại"), 5000);
		waitFrames(5);
		assertEquals(1, field(screen, "items", Vector.class).size());
		// an empty list keeps the screen running: its tabs still switch
		server("-23");
		waitFor("empty list", () -> field(screen, "items", Vector.class).isEmpty(), 5000);
		press(RIGHT);
		press(LEFT);
		assertEquals("Nạp tiền", screen.leftCommand.label);
		press(SOFT_RIGHT);
		assertSame(ActionQueue.getInstance(), GameCanvas.currentScreen);
	}
}

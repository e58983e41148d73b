/*
 * Checks how the client handles packets the server pushes unasked, sent through its stdin commands
 * while demo is on the city map. These cover prompts, messages, SMS requests, notices, money, the
 * hotline, container updates and shops. Each test waits for a dialog or menu as the sign a packet
 * arrived, then checks player stats, stored settings or menu labels.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.CityMapScreen;
import unnamed.GameFlags;
import unnamed.LoginScreen;
import unnamed.RandomUtil;

public class ServerMessagesTest extends Harness {
	// logs in as demo to the city map
	static void city() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
	}

	// the labels of the open menu
	static String menu() throws Exception {
		String s = "";
		for (Object b : field(GameCanvas.menu, "items", Vector.class)) {
			s += ((unnamed.Button) b).label + "|";
		}
		// Every label is followed by "|", so a two-item shop reads "Shop: Đồ 1|Shop: Đồ 2|".
		return s;
	}

	@Test
	public void promptAnswersOnOkNotOnCloseAndMessagesAndSmsRequestShow() throws Exception {
		city();
		server("prompt Chơi tiếp?|yes");
		waitDialog("Chơi tiếp?");
		assertTrue(GameFlags.busy);
		// Closing sends no answer: the busy flag clears, and ten frames later no reply dialog has
		// come.
		chooseOption("Đóng");
		assertNull(GameCanvas.dialog);
		assertTrue(!GameFlags.busy);
		waitFrames(10);
		assertNull(GameCanvas.dialog);
		server("prompt Chơi lại?|yes");
		waitDialog("Chơi lại?");
		// OK sends request 6 with the payload, and the server echoes it back in a -9 message.
		chooseOption("OK");
		waitDialog("Đã nhận: yes");
		press(FIRE);
		server("msg2 Chú ý");
		waitDialog("Chú ý");
		press(FIRE);
		server("sms Nhận quà?|8555|QUA demo");
		waitDialog("Nhận quà?");
		press(FIRE);
		waitDialog("Gửi tin nhắn không thành công.");
		assertEquals("sms://8555", SmsBilling.address);
		assertEquals("QUA demo", SmsBilling.body);
		press(FIRE);
	}

	@Test
	public void noticeMoneyAndHotline() throws Exception {
		city();
		int xu = GameMidlet.player.stats[0], luong = GameMidlet.player.stats[2];
		server("notice Bảo trì lúc 12h");
		server("money 500|1");
		server("money 3|2");
		server("hotline 19009999|0");
		// All these packets travel in order on one connection, so this last dialog shows the
		// earlier ones were handled.
		server("msg Xong");
		waitDialog("Xong");
		press(FIRE);
		assertTrue(AccountTest.shown().contains("Bảo trì lúc 12h"));
		assertEquals(xu + 500, GameMidlet.player.stats[0]);
		// xu is shown with German digit grouping, for example 1500 as "1.500".
		assertEquals(String.format(java.util.Locale.GERMANY, "%,d", xu + 500), GameMidlet.player.typeName);
		assertEquals(luong + 3, GameMidlet.player.stats[2]);
		assertEquals("19009999", RandomUtil.getString("numSupport"));
		assertEquals("19009999", LoginScreen.getInstance().supportNumber);
	}

	@Test
	public void containerUpdateListsItemsAndGroupsAndShopsOpen() throws Exception {
		city();
		server("update 1|Không cập nhật được");
		waitDialog("Không cập nhật được");
		press(FIRE);
		waitFrames(10);
		assertTrue(!GameCanvas.menu.active);
		server("update 0|Đã cập nhật");
		waitDialog("Đã cập nhật");
		press(FIRE);
		waitFor("items", () -> GameCanvas.menu.active, 5000);
		// The server's demo account starts owning parts 1, 4 and 5, so part 2 is missing until it
		// is bought below.
		assertTrue(menu().matches("(Đồ \\d+ \\(1\\)\\|)+") && !menu().contains("Đồ 2 "));
		press(SOFT_RIGHT);
		server("-49 b0|uShop|s2|s1|s2");
		waitFor("shop", () -> GameCanvas.menu.active, 5000);
		assertEquals("Shop: Đồ 1|Shop: Đồ 2|", menu());
		int xu = GameMidlet.player.stats[0];
		chooseMenu("Shop: Đồ 2");
		waitDialog("Đã mua Đồ 2.");
		// Buying costs 100 xu, and the server sends -33 with -100 of kind 1.
		assertEquals(xu - 100, GameMidlet.player.stats[0]);
		press(FIRE);
		waitFor("items", () -> GameCanvas.menu.active, 5000);
		assertTrue(menu().contains("Đồ 2 (1)|"));
		press(SOFT_RIGHT);
		server("-42 b1|s0|uTitle|uSub|uicon|uDetail|uTip|b1|b1|b2|b3|b4");
		server("-49 b0|uHết hàng|s0");
		waitDialog("Hết hàng");
		press(FIRE);
	}

}

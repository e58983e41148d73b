package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.ActionQueue;
import unnamed.CityMapScreen;
import unnamed.GameFlags;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.LoginScreen;
import unnamed.RandomUtil;
import unnamed.Scene;
import unnamed.SeatBoard;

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
		return s;
	}

	@Test
	public void chatCountsUnreadAndTheCityOpensTheMessageScene() throws Exception {
		AccountTest.areaMenu();
		press(SOFT_RIGHT);
		server("chat 5|An|Xin chào");
		waitFor("badge", () -> GameScreen.badgeCount == 1, 5000);
		assertTrue(AccountTest.shown().contains("Kb|1"));
		press(SOFT_LEFT);
		chooseMenu("Về thành phố");
		waitFor("messages", () -> GameCanvas.currentScreen == Scene.getInstance(), 10000);
		assertEquals(0, GameScreen.badgeCount);
		server("chat 6|Bình|Chào An");
		waitFor("second line", () -> AccountTest.shown().contains("Bình: Chào An|An: Xin chào"), 5000);
		assertEquals(0, GameScreen.badgeCount);
		press(SOFT_RIGHT);
		assertSame(CityMapScreen.getInstance(), GameCanvas.currentScreen);
	}

	@Test
	public void promptAnswersOnOkNotOnCloseAndMessagesAndSmsRequestShow() throws Exception {
		city();
		server("prompt Chơi tiếp?|yes");
		waitDialog("Chơi tiếp?");
		assertTrue(GameFlags.busy);
		chooseOption("Đóng");
		assertNull(GameCanvas.dialog);
		assertTrue(!GameFlags.busy);
		waitFrames(10);
		assertNull(GameCanvas.dialog);
		server("prompt Chơi lại?|yes");
		waitDialog("Chơi lại?");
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
		server("msg Xong");
		waitDialog("Xong");
		press(FIRE);
		assertTrue(AccountTest.shown().contains("Bảo trì lúc 12h"));
		assertEquals(xu + 500, GameMidlet.player.stats[0]);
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
		assertTrue(menu().matches("(Đồ \\d+ \\(1\\)\\|){3}"));
		press(SOFT_RIGHT);
		server("-49 b0|uShop|s2|s1|s2");
		waitFor("shop", () -> GameCanvas.menu.active, 5000);
		assertEquals("Shop: Đồ 1|Shop: Đồ 2|", menu());
		int xu = GameMidlet.player.stats[0];
		chooseMenu("Shop: Đồ 2");
		waitDialog("Đã mua Đồ 2.");
		assertEquals(xu - 100, GameMidlet.player.stats[0]);
		press(FIRE);
		waitFor("items", () -> GameCanvas.menu.active, 5000);
		press(SOFT_RIGHT);
		server("-42 b1|s0|uTitle|uSub|uicon|uDetail|uTip|b1|b1|b2|b3|b4");
		server("-49 b0|uHết hàng|s0");
		waitDialog("Hết hàng");
		press(FIRE);
		assertEquals(1, GameState.containerGroups.size());
		unnamed.ContainerGroup g = (unnamed.ContainerGroup) GameState.containerGroups.elementAt(0);
		assertEquals("Title Sub icon Detail Tip 4", g.title + " " + g.subtitle + " " + g.iconName + " " + g.detail + " " + g.tip + " " + g.kind);
		unnamed.ContainerSlot slot = (unnamed.ContainerSlot) g.slots.elementAt(0);
		assertEquals("1 2 3", slot.x + " " + slot.y + " " + slot.type);
	}

	@Test
	public void roomListStatsAndPlayerInfoIncludingAnUnknownPlayer() throws Exception {
		AccountTest.areaMenu();
		chooseMenu("Thông tin");
		waitDialog("Tên: demo. Tiền: " + GameMidlet.player.stats[0] + "$. Level: ");
		assertTrue(dialogText().endsWith("Thắng: 3. Thua: 1. Hòa: 0. Bỏ cuộc: 0"));
		press(FIRE);
		server("34 i-1");
		waitDialog("Không thể xem thông tin");
		press(FIRE);
		int id = GameMidlet.player.id;
		server("-18 s1|i7|uAn|b0|b1|s4|b0");
		server("stats " + id + "|1|2|3|4|5|6|7");
		server("stats 999|9|9|9|9|9|9|9");
		server("msg Xong");
		waitDialog("Xong");
		press(FIRE);
		unnamed.Unit an = SeatBoard.findUnit(7);
		assertEquals("An", an.name);
		assertEquals(1, an.effects.size());
		assertTrue(an.selected);
		assertEquals(2, (int) field(SeatBoard.getInstance(), "mode", Integer.class));
		assertEquals(1, field(SeatBoard.getInstance(), "units", Vector.class).size());
		assertEquals(1, GameMidlet.slotStats.health);
		assertEquals(7, GameMidlet.slotStats.accuracy);
		assertSame(ActionQueue.getInstance(), GameCanvas.currentScreen);
	}
}

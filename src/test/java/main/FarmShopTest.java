/*
 * Checks the farm's shop, its warehouse and its friends features through the item grid and the
 * seat board. FarmTest's helpers enter the farm, look up items and plots and count requests. open
 * reaches an entry through the farm's Menu. The tests compare a copy of GameMidlet.player.stats
 * and item counts taken before each purchase with the values after it.
 */
package main;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import unnamed.*;

public class FarmShopTest extends Harness {
	// the farm's "Menu", then the player's menu entry
	static void open(String entry) throws Exception {
		press(SOFT_LEFT);
		chooseMenu("Menu");
		chooseMenu(entry);
	}

	@Test
	public void shopSellsSeedsByQuantityForXuAndLuong() throws Exception {
		FarmTest.enter();
		open("Cửa hàng");
		ItemGridMenu grid = ItemGridMenu.getInstance();
		assertSame(grid, GameCanvas.currentScreen);
		// The shop grid has three tabs.
		assertEquals(3, grid.itemLists.length);
		// The copy taken before buying lets each purchase's cost show as a difference.
		int[] money = GameMidlet.player.stats.clone();
		ItemDef carrot = FarmTest.item("storageItems", 0);
		int carrots = carrot.count;
		// FIRE on the first cell starts quantity mode at 0; three RIGHT presses make it 3, and
		// three carrots take 30 from stats[0], 10 each.
		press(FIRE);
		assertTrue(ItemGridMenu.isQuantityMode());
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		assertEquals(3, ItemGridMenu.getQuantity());
		press(FIRE);
		waitDialog("Bạn có muốn mua không?");
		chooseOption("Có");
		waitFor("carrots", () -> carrot.count == carrots + 3, 5000);
		assertEquals(money[0] - 30, GameMidlet.player.stats[0]);
		// This cell sells for two currencies, so the game asks which one to use; paying in lượng
		// takes 1 from stats[2] and adds one tomato.
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		press(LEFT);
		press(LEFT);
		press(FIRE);
		waitDialog("Bạn muốn mua vật này bằng gì?");
		chooseOption("lượng");
		waitFor("tomato", () -> FarmTest.item("storageItems", 2) != null, 5000);
		assertEquals(money[2] - 1, GameMidlet.player.stats[2]);
		assertEquals(1, FarmTest.item("storageItems", 2).count);
		// DOWN and LEFT reach an animal; buying it adds one animal, and stats[0] drops by 130 in
		// all, so the animal cost 100 on top of the carrots' 30.
		int animals = FarmScreen.animals.size();
		press(DOWN);
		press(LEFT);
		press(FIRE);
		waitDialog("Bạn có muốn mua không?");
		chooseOption("Có");
		waitFor("a chicken", () -> FarmScreen.animals.size() == animals + 1, 5000);
		assertEquals(money[0] - 130, GameMidlet.player.stats[0]);
	}

	@Test
	public void dearOrEmptyBuysAreRefusedAndTheWarehouseShowsTheStock() throws Exception {
		FarmScreen farm = FarmTest.enter();
		open("Cửa hàng");
		int visits = FarmTest.sent(50);
		// With lastVisitTime at zero the farm is fetched again (one more type-50 request) while
		// the shop grid stays on screen.
		farm.lastVisitTime = 0; // five minutes on: the farm is fetched again, the shop stays open
		waitFor("refresh", () -> FarmTest.sent(50) == visits + 1, 5000);
		waitFrames(10);
		assertSame(ItemGridMenu.getInstance(), GameCanvas.currentScreen);
		for (int i = 0; i < 4; ++i) {
			press(RIGHT);
		}
		press(FIRE);
		press(LEFT);
		// LEFT from quantity 0 wraps to 99; buying 99 is refused for both currencies.
		assertEquals(99, ItemGridMenu.getQuantity());
		press(FIRE);
		chooseOption("xu");
		FarmTest.ok("Bạn không đủ xu.");
		press(FIRE);
		press(FIRE);
		chooseOption("lượng");
		FarmTest.ok("Bạn không đủ lượng.");
		press(FIRE);
		// RIGHT from 99 wraps back to 0, and a buy of zero is answered with a dialog.
		press(RIGHT);
		assertEquals(0, ItemGridMenu.getQuantity());
		press(FIRE);
		chooseOption("xu");
		waitFor("the server's answer", () -> GameCanvas.dialog != null, 5000);
		press(FIRE);
		// RIGHT now moves to tab 1, where item 101 is bought once and shows up in toolItems.
		press(RIGHT);
		assertEquals(1, ItemGridMenu.currentTab);
		ItemDef fertiliser = FarmTest.item("toolItems", 101);
		int had = fertiliser == null ? 0 : fertiliser.count;
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		chooseOption("Có");
		waitFor("fertiliser", () -> FarmTest.item("toolItems", 101) != null && FarmTest.item("toolItems", 101).count == had + 1, 5000);
		press(SOFT_RIGHT);
		open("Nhà kho");
		ItemGridMenu grid = ItemGridMenu.getInstance();
		// The warehouse has two tabs: tab 0 lists sellItems, and tab 1 lists storageItems and
		// toolItems together.
		assertEquals(2, grid.itemLists.length);
		assertEquals(FarmTest.list("storageItems").size() + FarmTest.list("toolItems").size(), grid.itemLists[1].size());
		assertEquals(FarmTest.list("sellItems").size(), grid.itemLists[0].size());
	}

	@Test
	public void friendsFarmIsVisitedFromThePagedListAndRobbedOnce() throws Exception {
		FarmScreen farm = FarmTest.enter();
		// Three bots join area 9 before the farm list opens; its first page holds four units.
		for (int i = 0; i < 3; ++i) {
			server("bot Khách" + i + "|9");
		}
		open("Bạn bè");
		chooseMenu("Danh sách nông trại");
		SeatBoard board = SeatBoard.getInstance();
		waitFor("farm list", () -> GameCanvas.currentScreen == board && GameCanvas.dialog == null, 5000);
		assertEquals(4, field(board, "units", Vector.class).size());
		// RIGHT asks for the next page; up to nine more presses must wrap the cursor back to page
		// 0 with the same first unit as before.
		press(RIGHT);
		waitFor("page 2", () -> board.cursor == 1 && GameCanvas.dialog == null, 5000);
		assertNotEquals("Bác Ba", ((Unit) field(board, "units", Vector.class).elementAt(0)).name);
		for (int i = 0; i < 9 && board.cursor > 0; ++i) {
			press(RIGHT);
			waitFor("a page", () -> GameCanvas.dialog == null, 5000);
		}
		waitFor("back to page 1", () -> board.cursor == 0 && field(board, "units", Vector.class).size() == 4, 5000);
		assertEquals("Bác Ba", ((Unit) field(board, "units", Vector.class).elementAt(0)).name);
		// DOWN then FIRE visits the second unit's farm, seen by the farm's ownerName changing.
		press(DOWN);
		press(FIRE);
		waitFor("Cô Tư's farm", () -> "Cô Tư".equals(field(farm, "ownerName", String.class)), 5000);
		open("Nhà kho");
		// Another owner's warehouse is refused.
		FarmTest.ok("Không được vào nhà kho người khác.");
		// Plot 0 is ripe at stage 5; FIRE steals two of its crop into sellItems, and a second FIRE
		// is refused.
		Plot plot = FarmTest.plot(0);
		assertEquals(5, plot.stage);
		ItemDef got = FarmTest.item("sellItems", plot.seedId);
		int had = got == null ? 0 : got.count;
		press(FIRE);
		waitFor("stolen", () -> FarmTest.item("sellItems", plot.seedId) != null && FarmTest.item("sellItems", plot.seedId).count == had + 2, 5000);
		press(FIRE);
		FarmTest.ok("Đừng tham lam quá.");
		// On another owner's farm the soft menu holds one item.
		press(SOFT_LEFT);
		assertEquals(1, field(GameCanvas.menu, "items", Vector.class).size());
		press(SOFT_RIGHT);
		// A -91 message means the player was caught stealing; after its dialog the player's own
		// farm loads again.
		server("-91");
		FarmTest.ok("Bạn đã bị bắt trong lúc đang ăn trộm.");
		waitFor("own farm", () -> "demo".equals(field(farm, "ownerName", String.class)), 5000);
		open("Bạn bè");
		chooseMenu("Danh sách bạn");
		waitFor("friend list", () -> GameCanvas.currentScreen == board && GameCanvas.dialog == null, 5000);
		assertEquals("Bác Ba", ((Unit) field(board, "units", Vector.class).elementAt(0)).name);
		press(SOFT_RIGHT);
		open("Bạn bè");
		chooseMenu("Thông tin bản thân");
		FarmTest.ok("Tên: demo");
		// LEFT, FIRE and Có in the shop sell every crop, leaving sellItems empty; the next try
		// finds nothing to sell.
		open("Cửa hàng");
		press(LEFT);
		press(FIRE);
		chooseOption("Có");
		FarmTest.ok("Tiền bán nông sản:");
		assertTrue(FarmTest.list("sellItems").isEmpty());
		press(FIRE);
		FarmTest.ok("không có nông sản để bán.");
	}
}

/*
 * Exercises area 9 end to end: walking by keys and taps, walls and corner sliding, seat tiles,
 * interactions with server-made bots and the player's menu. Each test calls enter, which calls
 * start, sends leave for every bot id recorded so far, logs in and selects city node 2. Scripted
 * server lines such as bot, walk, act, wear, meet and leave create and drive other units. sent
 * counts the client's requests of one type in the server log, so checks compare a count taken
 * before an action with one taken after.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.ActionQueue;
import unnamed.Camera;
import unnamed.CityMapScreen;
import unnamed.EffectEntry;
import unnamed.GameConfig;
import unnamed.ProjectileEffect;
import unnamed.ShotEffect;
import unnamed.Unit;

public class AreaTest extends Harness {
	/**
	 * Ids of every bot made by bot(); the list is static and only grows, so each enter sends leave
	 * for all of them, including ids already gone.
	 */
	static java.util.List<Integer> bots = new java.util.ArrayList<>();

	// logs in and enters area 9 (city map node 2) with the keys and "Chọn"; earlier tests' players have left
	private static Unit enter() throws Exception {
		start();
		for (int id : bots) {
			server("leave " + id);
		}
		loginInto("demo", "123456", CityMapScreen.class);
		CityMapScreen map = CityMapScreen.getInstance();
		// Steps toward node 2: LEFT from node 1, UP from any node above 3, RIGHT otherwise; at
		// most four presses, after which the label assertion fails if the walk stopped elsewhere.
		for (int i = 0; i < 4 && map.selectedIndex != 2; ++i) {
			press(map.selectedIndex == 1 ? LEFT : map.selectedIndex > 3 ? UP : RIGHT);
		}
		assertEquals("Chọn", map.middleCommand.label);
		press(FIRE);
		waitFor("area 9", () -> GameCanvas.currentScreen == ActionQueue.getInstance() && GameConfig.mapId == 9, 10000);
		waitFrames(3);
		return GameMidlet.player;
	}

	/**
	 * The name is Bot plus the list size, so each new bot gets a fresh name; its id is recorded
	 * before it is returned so later tests can remove it.
	 */
	private static Unit bot() throws Exception {
		String name = "Bot" + bots.size();
		server("bot " + name + "|9");
		waitFor(name, () -> named(name) != null, 5000);
		bots.add(named(name).id);
		return named(name);
	}

	/**
	 * Linear search of GameConfig.actors for the first unit with this name; null once the unit has
	 * left.
	 */
	private static Unit named(String name) {
		for (int i = 0; i < GameConfig.actors.size(); ++i) {
			Unit u = (Unit) GameConfig.actors.elementAt(i);
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Sets the position directly, without walking, then gives the game two frames to react.
	 */
	private static void place(Unit u, int x, int y) throws Exception {
		u.setPosX(x);
		u.setPosY(y);
		waitFrames(2);
	}

	// taps the map at (x, y) once the camera has settled
	private static void tapAt(int x, int y) throws Exception {
		// Re-reads Camera.x + Camera.y every three frames until the sum stops changing; c starts
		// at -1 so at least one wait happens. Map coordinates minus the camera become screen
		// coordinates.
		for (int c = -1; c != Camera.x + Camera.y; waitFrames(3)) {
			c = Camera.x + Camera.y;
		}
		tap(x - Camera.x, y - Camera.y);
	}

	/**
	 * Holds the key through the canvas for the given frames so the unit keeps moving, then waits
	 * three frames after the release.
	 */
	private static void hold(int key, int frames) throws Exception {
		GameCanvas.canvas.keyPressed(key);
		waitFrames(frames);
		GameCanvas.canvas.keyReleased(key);
		waitFrames(3);
	}

	private static void at(Unit u, int x, int y) throws Exception {
		// The wait's label is built once, at call time, so a timeout reports where the unit
		// started.
		waitFor(u.name + " at " + x + "," + y + " not " + u.posX + "," + u.posY, () -> u.posX == x && u.posY == y, 8000);
	}

	// requests of this type the stand-in server got from demo
	private static int sent(int type) throws Exception {
		int n = 0;
		// Reads the whole log on every call and counts lines starting with "<- type (" and ending
		// with "from demo"; ISO-8859-1 maps each byte to one char, so decoding cannot fail.
		for (String l : new String(java.nio.file.Files.readAllBytes(new java.io.File("target/stub-server.log").toPath()), "ISO-8859-1").split("\n")) {
			n += l.startsWith("<- " + type + " (") && l.endsWith("from demo") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Polls until the count exceeds the one taken before the action, so earlier requests cannot
	 * satisfy it.
	 */
	private static void waitSent(int type, int before) throws Exception {
		waitFor("request " + type, () -> sent(type) > before, 5000);
	}

	// turns the wheel right to the item and chooses it
	private static void pick(String label) throws Exception {
		// Up to eight turns; before each read it waits for the menu's direction field to be 0, so
		// the selected index is read while the wheel is still, and it throws if no item carries
		// the label.
		for (int i = 0; i < 8; ++i) {
			waitFor("wheel", () -> field(GameCanvas.menu, "direction", Integer.class) == 0, 3000);
			if (((unnamed.Button) field(GameCanvas.menu, "items", java.util.Vector.class).elementAt(GameCanvas.menu.selected)).label.equals(label)) {
				press(FIRE);
				return;
			}
			press(RIGHT);
		}
		throw new AssertionError("no wheel item " + label);
	}

	/**
	 * True when any effect entry on the unit carries this item id.
	 */
	private static boolean wears(Unit u, int item) {
		for (int i = 0; i < u.effects.size(); ++i) {
			if (((EffectEntry) u.effects.elementAt(i)).itemId == item) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cityMapEntersTheAreaWhereThePlayerWalksAndOthersComeMoveWearAndLeave() throws Exception {
		Unit me = enter();
		// 252,324 is where entering area 9 places the player; the bot below appears at the same
		// spot.
		assertEquals(252, me.posX);
		assertEquals(324, me.posY);
		assertEquals("Menu", ActionQueue.getInstance().leftCommand.label);
		// Holding RIGHT for ten frames must move the player past x 260 and also send at least one
		// move request of type 30.
		int moves = sent(30);
		hold(RIGHT, 10);
		assertTrue(me.posX > 260);
		waitSent(30, moves);
		moves = sent(30);
		// A tap 40 pixels to the left at y 300 walks the player exactly there and sends another
		// move.
		int x = me.posX - 40;
		tapAt(x, 300);
		at(me, x, 300);
		waitSent(30, moves);
		// The bot is driven by server lines: walk to 300,324, act 10 seen as a non-zero
		// jumpHeight, then wear.
		Unit bot = bot();
		at(bot, 252, 324);
		server("walk " + bot.id + "|300|324");
		at(bot, 300, 324);
		server("act " + bot.id + "|10");
		waitFor("jump", () -> bot.jumpHeight != 0, 3000);
		// After wear 2 the bot must carry item 2 and no longer item 1, so both are checked
		// together.
		server("wear " + bot.id + "|2");
		waitFor("bot wears 2", () -> wears(bot, 2) && !wears(bot, 1), 3000);
		// A -36 message with the bot's id and item 2 removes that item from the bot.
		server("-36 i" + bot.id + "|s2");
		waitFor("bot takes 2 off", () -> !wears(bot, 2), 3000);
		int acts = sent(31);
		// Nhảy sets the player's state to 10 at once, and an action request of type 31 follows.
		press(SOFT_LEFT);
		chooseMenu("Nhảy");
		assertEquals(10, me.state);
		waitSent(31, acts);
		// A -49 message offers a shop menu; after the purchase dialog an item menu opens, and
		// SOFT_RIGHT closes it before the inventory is opened.
		server("-49 b0|uShop|s1|s7");
		waitFor("shop", () -> GameCanvas.menu.active, 5000);
		chooseMenu("Shop: Đồ 7");
		waitDialog("Đã mua Đồ 7.");
		press(FIRE);
		waitFor("items", () -> GameCanvas.menu.active, 5000);
		press(SOFT_RIGHT);
		press(SOFT_LEFT);
		chooseMenu("Hành trang");
		waitFor("parts", () -> GameCanvas.menu.active, 5000);
		chooseMenu("Đồ 7 (1)");
		// Choosing the bought item 7 must also take off item 4, which the player wore before.
		waitFor("player wears 7", () -> wears(me, 7) && !wears(me, 4), 5000);
		server("leave " + bot.id);
		waitFor("bot gone", () -> named(bot.name) == null, 5000);
	}

	@Test
	public void wallsStopThePlayerAndCornersSlideItThroughTheGap() throws Exception {
		Unit me = enter();
		// From 60,60, holding UP stops at y 24 and holding LEFT at x 24, one 24-pixel tile from
		// the edge.
		place(me, 60, 60);
		hold(UP, 25);
		assertEquals(24, me.posY);
		hold(LEFT, 25);
		assertEquals(24, me.posX);
		// Twice in a row, a tap beyond the wall at y 8 walks only as far as y 24, and the walk
		// ends there with actionState 0.
		for (int i = 0; i < 2; ++i) {
			place(me, 60, 40);
			tapAt(60, 8);
			waitFor("stopped", () -> me.actionState == 0, 3000);
			assertEquals(24, me.posY);
		}
		// Starting at x 276 (column 276/24 = 11), holding UP must slide the player into column 10
		// and past y 120 through the gap.
		place(me, 276, 150);
		hold(UP, 30);
		assertTrue(me.posY + "," + me.posX, me.posY < 120 && me.posX / 24 == 10);
		// From 252,130 in column 10, holding RIGHT slides it up past y 120 and then on beyond x
		// 276.
		place(me, 252, 130);
		hold(RIGHT, 30);
		assertTrue(me.posY + "," + me.posX, me.posY < 120 && me.posX > 276);
	}

	@Test
	public void seatTilesSitThePlayerAndOthersHoldTheSeatUntilTheyLeave() throws Exception {
		Unit me = enter();
		// Each pair is a seat's tile column and the heightOffset expected while seated there; x is
		// the column's center, col*24+12, e.g. 16*24+12 = 396.
		int[][] seats = { { 16, -6 }, { 8, -10 }, { 3, -6 }, { 13, -6 } };
		for (int[] s : seats) {
			int sits = sent(31);
			place(me, s[0] * 24 + 12, 260);
			// UP stays pressed until state 2 (seated), then the unit must sit exactly at the
			// column center with the listed offset.
			GameCanvas.canvas.keyPressed(UP);
			waitFor("sitting", () -> me.state == 2, 5000);
			GameCanvas.canvas.keyReleased(UP);
			assertEquals(s[1], me.heightOffset);
			assertEquals(s[0] * 24 + 12, me.posX);
			waitSent(31, sits);
			// DOWN stands the player up again at once.
			press(DOWN);
			assertEquals(0, me.state);
		}
		place(me, 396, 290);
		int sits = sent(31);
		// From 396,290, a tap 60 pixels higher walks the player onto the seat and sits it at y
		// 240, sending a type-31 request.
		tapAt(396, 230);
		waitFor("sat by tap", () -> me.state == 2 && me.actionState == 0, 5000);
		assertEquals(240, me.posY);
		waitSent(31, sits);
		sits = sent(31);
		press(SOFT_LEFT);
		chooseMenu("Nhảy"); // a seated player does not jump, and nothing is sent
		Thread.sleep(500);
		assertEquals(2, me.state);
		assertEquals(sits, sent(31));
		press(DOWN);
		place(me, 200, 324);
		Unit bot = bot();
		// For each seat column the bot walks below the seat, up to y 240 and sits with act 2. Its
		// tile (row 9 × mapWidth + column) becomes type 50, and the player pushing UP into it
		// stays standing. Walking the bot off restores the saved type.
		int[] cols = { 8, 13, 3 };
		for (int col : cols) {
			int i = 9 * GameConfig.mapWidth + col;
			byte type = GameConfig.tileTypes[i];
			server("walk " + bot.id + "|" + (col * 24 + 12) + "|300");
			server("walk " + bot.id + "|" + (col * 24 + 12) + "|240");
			server("act " + bot.id + "|2");
			// An empty waypoints list means the bot finished both walks, not just the first.
			waitFor("bot sits", () -> GameConfig.tileTypes[i] == 50 && bot.state == 2 && bot.waypoints.isEmpty(), 8000);
			assertEquals(col * 24 + 12, bot.posX);
			place(me, col * 24 + 12, 260);
			hold(UP, 10);
			assertEquals(0, me.state);
			server("walk " + bot.id + "|" + (col * 24 + 12) + "|300");
			waitFor("seat free", () -> GameConfig.tileTypes[i] == type, 5000);
			place(me, 200, 324);
		}
		// Column 13's seat is type 54 when free; a seated bot that leaves the area must also
		// restore it.
		int i = 9 * GameConfig.mapWidth + 13;
		server("walk " + bot.id + "|324|240");
		server("act " + bot.id + "|13");
		waitFor("bot sits", () -> GameConfig.tileTypes[i] == 50, 8000);
		server("leave " + bot.id);
		waitFor("seat free", () -> GameConfig.tileTypes[i] == 54 && named(bot.name) == null, 5000);
	}

	@Test
	public void interactionsWalkUpThenGreetShootInviteAndThrow() throws Exception {
		Unit me = enter();
		Unit bot = bot();
		at(bot, 252, 324);
		// The bot at the entry spot becomes the focused unit, and its shortName labels the middle
		// command.
		waitFor("focus", () -> GameConfig.focusedUnit == bot, 3000);
		assertEquals(bot.shortName, ActionQueue.getInstance().middleCommand.label);
		String[] items = { "Chào", "Bắn tim", "Ném bóng", "Mời chơi" };
		// Expected effect per wheel item: the greeting and the invite make none, the shot a
		// ShotEffect and the throw a ProjectileEffect.
		Class<?>[] effects = { null, ShotEffect.class, ProjectileEffect.class, null };
		for (int i = 0; i < 4; ++i) {
			// Each round resets the player onto the bot's spot. Every item sends a type-32
			// request, and the fourth also a type-33 invite. The player ends at x 276, 24 pixels
			// beside the bot at 252.
			int pairs = sent(32), invites = sent(33);
			place(me, 252, 324);
			press(FIRE);
			pick(items[i]);
			waitSent(32, pairs);
			if (effects[i] != null) {
				Class<?> c = effects[i];
				waitFor("effect", () -> !GameConfig.effects.isEmpty() && c.isInstance(GameConfig.effects.elementAt(0)), 5000);
			}
			waitFor("done", () -> me.actionState == 0 && bot.actionState == 0 && GameConfig.effects.isEmpty(), 5000);
			assertEquals(276, me.posX);
			if (i == 3) {
				waitSent(33, invites);
			}
		}
		// meet with 9 is an invite shown as a dialog; meet with 11 throws at the player, who stays
		// busy with actionState 11 until the effect ends and can then walk again.
		server("meet " + bot.id + "|9|" + me.id);
		waitDialog(bot.name + " mời bạn chơi cùng.");
		press(FIRE);
		server("meet " + bot.id + "|11|" + me.id);
		waitFor("thrown at me", () -> !GameConfig.effects.isEmpty(), 5000);
		assertTrue(me.actionState == 11);
		waitFor("free", () -> me.actionState == 0 && GameConfig.effects.isEmpty(), 5000);
		hold(LEFT, 10);
		assertTrue(me.posX < 276);
	}

	@Test
	public void playerMenuShowsInfoInvitesByPhoneAndGoesBackToTheCity() throws Exception {
		Unit me = enter();
		press(SOFT_LEFT);
		chooseMenu("Thông tin");
		// The first dialog shows the player's own data; a 34 reply then shows another player's
		// record, and a 34 carrying -1 shows the refusal.
		waitDialog("Tên: demo. Tiền: 1000$. Level: 2+75%.");
		press(FIRE);
		server("34 i1|uAn|i5|s0|i300|i3|i1|i0|i2");
		waitDialog("Level: 3+0%. Thắng: 3. Thua: 1. Hòa: 0. Bỏ cuộc: 2");
		press(FIRE);
		server("34 i-1");
		waitDialog("Không thể xem thông tin");
		press(FIRE);
		press(SOFT_LEFT);
		chooseMenu("Mời bạn");
		Display d = Display.getDisplay(GameMidlet.midlet);
		waitFor("form", () -> d.getCurrent() instanceof Form, 5000);
		Form form = (Form) d.getCurrent();
		// Displayable's private listener field and getCommands method are read by reflection, so
		// the test can fire the form's commands directly.
		java.lang.reflect.Field f = Displayable.class.getDeclaredField("listener");
		f.setAccessible(true);
		CommandListener listener = (CommandListener) f.get(form);
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Command ok = (Command) ((java.util.Vector<?>) m.invoke(form)).elementAt(0);
		assertEquals("OK", ok.getLabel());
		int invites = sent(2);
		// OK with the number still empty keeps the form up and sends no type-2 invite.
		listener.commandAction(ok, form);
		Thread.sleep(500);
		assertSame(form, d.getCurrent());
		assertEquals(invites, sent(2));
		((TextField) form.get(0)).setString("0901234567");
		listener.commandAction(ok, form);
		waitDialog("Đã gửi lời mời tới số 0901234567.");
		assertSame(GameCanvas.canvas, d.getCurrent());
		press(FIRE);
		assertNull(GameCanvas.dialog);
		press(SOFT_LEFT);
		chooseMenu("Mời bạn");
		waitFor("form", () -> d.getCurrent() instanceof Form, 5000);
		Form again = (Form) d.getCurrent();
		((CommandListener) f.get(again)).commandAction((Command) ((java.util.Vector<?>) m.invoke(again)).elementAt(1), again);
		// The second command leaves the form; the count is one higher only from the earlier invite
		// with a number.
		waitFor("canvas", () -> d.getCurrent() == GameCanvas.canvas, 3000);
		assertEquals(invites + 1, sent(2));
		// a player sits while this one is in the city; coming back shows it on its seat
		Unit bot = bot();
		press(SOFT_LEFT);
		chooseMenu("Về thành phố");
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 5000);
		// The bot walks to 324,240 and sits while the city map shows; re-entering must show it
		// seated, with its tile marked 50.
		server("walk " + bot.id + "|324|240");
		server("act " + bot.id + "|2");
		press(FIRE);
		waitFor("area again", () -> GameCanvas.currentScreen == ActionQueue.getInstance() && named(bot.name) != null, 5000);
		assertEquals(252, me.posX);
		Unit back = named(bot.name);
		waitFor("bot on its seat", () -> back.posX == 324 && back.posY == 240 && back.state == 2 && GameConfig.tileTypes[9 * GameConfig.mapWidth + 13] == 50, 5000);
		// the profile page is handed to the device, then the game quits
		String[] url = new String[1];
		// Keeps the latest emulator message text that contains http, which is how the page handed
		// to the device is captured.
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> url[0] = text != null && text.contains("http") ? text : url[0]);
		press(SOFT_LEFT);
		// DOWN moves from the menu's first item to Trang cá nhân.
		press(DOWN);
		assertEquals("Trang cá nhân", ((unnamed.Button) field(GameCanvas.menu, "items", java.util.Vector.class).elementAt(GameCanvas.menu.selected)).label);
		// The running MIDlet is kept so the wait can see the emulator switch away from it; the
		// field is then cleared and start brings up a fresh game for later tests.
		GameMidlet running = GameMidlet.midlet;
		GameCanvas.canvas.keyPressed(FIRE);
		waitFor("quit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != running, 5000);
		GameCanvas.canvas.keyReleased(FIRE);
		GameMidlet.midlet = null;
		Thread.sleep(300);
		start();
		assertTrue(url[0], url[0].endsWith("?username=demo&nav=profile"));
	}
}

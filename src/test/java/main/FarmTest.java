/*
 * Drives the farm screen end to end in the headless client, against the server process that
 * Harness starts: each test logs in as demo, walks down the city map into the farm, and acts
 * through key presses, taps and the icon bar. Farm layouts and stores are set by writing raw -82
 * and -81 packets to the server's stdin, and the requests the client sent are counted in the
 * server's log. FarmScreen's static lists are read by reflection, and the tests fetch plots again
 * after each enter or push, because a new layout arrives as new Plot objects.
 */
package main;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import unnamed.*;

public class FarmTest extends Harness {
	// from the city map: down to the farm node, "Chọn"
	static FarmScreen enter() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		// not FarmScreen.getInstance(): the network thread may be making it
		waitFor("farm", () -> GameCanvas.currentScreen instanceof FarmScreen && GameConfig.mapId == 24, 10000);
		waitFrames(3);
		return (FarmScreen) GameCanvas.currentScreen;
	}

	/**
	 * The null receiver works only for a static field. The Vector object itself is returned, so
	 * push can tell by identity when the screen has swapped in a new list.
	 */
	static Vector list(String name) throws Exception {
		java.lang.reflect.Field f = FarmScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return (Vector) f.get(null);
	}

	static Plot plot(int i) throws Exception {
		return (Plot) list("plantSlots").elementAt(i);
	}

	static ItemDef item(String list, int id) throws Exception {
		return ItemDef.find(list(list), id);
	}

	// moves along the open icon bar to the item whose label starts so, and chooses it
	static void bar(String label) throws Exception {
		waitFor("the action bar", () -> GameCanvas.menu.active, 3000);
		Vector items = field(GameCanvas.menu, "items", Vector.class);
		// Up to nine labels are checked. A prefix is enough, so "Cho ăn(" matches whatever count
		// follows. On a miss, every label and the selected actor go into the error.
		for (int i = 0; i < 9; ++i) {
			if (((Button) items.elementAt(GameCanvas.menu.selected)).label.startsWith(label)) {
				press(FIRE);
				return;
			}
			press(RIGHT);
		}
		String all = "";
		for (Object o : items) {
			all += ((Button) o).label + ";";
		}
		throw new AssertionError("no bar item " + label + " in " + all + " " + GameConfig.selectedActor);
	}

	static void hold(int key, int frames) throws Exception {
		GameCanvas.canvas.keyPressed(key);
		waitFrames(frames);
		GameCanvas.canvas.keyReleased(key);
		waitFrames(2);
	}

	static void idle() throws Exception {
		waitFor("action done", () -> FarmScreen.actionMode == -1 && GameMidlet.player.state == 0, 5000);
	}

	// the server sends this farm (plots "seed,grown,stolen,worm,weed,fertiliser,dry", no animals)
	static void push(String... plots) throws Exception {
		Vector before = list("plantSlots");
		// Each field gets its type letter for the server's raw packet command. For example,
		// push("0,10,0,false,false,90,true") sends -82
		// i<id>|b1|b0|i10|b0|zfalse|zfalse|b90|ztrue|b0, where the final b0 is the animal count.
		String s = "-82 i" + GameMidlet.player.id + "|b" + plots.length;
		for (String p : plots) {
			String[] f = p.split(",");
			s += "|b" + f[0] + "|i" + f[1] + "|b" + f[2] + "|z" + f[3] + "|z" + f[4] + "|b" + f[5] + "|z" + f[6];
		}
		server(s + "|b0");
		// The push counts as applied only once plantSlots holds a different Vector than before, so
		// the wait cannot pass on the old list.
		waitFor("farm laid out", () -> list("plantSlots") != before && GameConfig.mapId == 24, 5000);
		waitFrames(3);
	}

	static int sent(int type) throws Exception {
		String log = new String(java.nio.file.Files.readAllBytes(new java.io.File("target/stub-server.log").toPath()), "UTF-8");
		// The server prints "<- TYPE (" for each request it reads. Splitting with limit -1 keeps
		// trailing empty pieces, so two matches give three parts and a count of 2. The "(" stops
		// 52 from also matching 520.
		return log.split("<- " + type + " \\(", -1).length - 1;
	}

	static void ok(String text) throws Exception {
		waitDialog(text);
		press(FIRE);
	}

	@Test
	public void enteringShowsTheFarmAndThePlotInFrontIsTilledPlantedAndWatered() throws Exception {
		FarmScreen farm = enter();
		assertEquals("demo", field(farm, "ownerName", String.class));
		assertTrue(list("plantSlots").size() >= 6);
		assertTrue(GameConfig.actors.containsAll(FarmScreen.animals) && FarmScreen.animals.size() > 0);
		assertEquals(2, FarmScreen.selectedTile.x);
		Plot plot = plot(0);
		press(FIRE);
		bar("Làm đất");
		if (plot.seedId != -1) {
			waitDialog("Đang có cây trồng");
			chooseOption("Có");
		}
		idle();
		assertEquals(42, plot.tileCode);
		assertEquals(-1, plot.seedId);
		ItemDef seed = (ItemDef) list("storageItems").elementAt(0);
		int seeds = seed.count;
		press(FIRE);
		bar(seed.name + "(" + seeds + ")");
		waitFor("planted", () -> plot.seedId == seed.id && seed.count == seeds - 1, 5000);
		assertEquals(45, plot.tileCode);
		Thread.sleep(2000);
		enter();
		Plot grown = plot(0);
		// The farm is sent again on entry. If the seed is crop 0, which grows in 120 s, the server
		// reports 100 - 2*60/120 = 99 after two seconds, so fertiliser is below 100.
		assertTrue(grown.fertilizer < 100);
		press(FIRE);
		bar("Phân bón");
		waitFor("fertilised", () -> grown.fertilizer == 100 && GameCanvas.mapView.flys.size() > 0, 5000);
		idle();
		push("0,10,0,false,false,90,true");
		Plot dry = plot(0);
		assertEquals(44, dry.tileCode);
		int waters = sent(52);
		press(FIRE);
		bar("Tưới nước");
		idle();
		assertEquals(45, dry.tileCode);
		assertFalse(dry.dry);
		waitFor("water sent", () -> sent(52) == waters + 1, 5000);
		press(SOFT_LEFT);
		chooseMenu("Thoát");
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 5000);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitFor("farm again", () -> GameCanvas.currentScreen == farm && GameConfig.mapId == 24, 5000);
	}

	@Test
	public void plotToolsAndSeedsAreRefusedWhenNotNeeded() throws Exception {
		enter();
		push("-1,0,0,false,false,0,false");
		int uses = sent(52);
		press(FIRE);
		bar("Phân bón");
		ok("Không có cây.");
		push("1,0,0,false,false,100,false");
		String[] refusals = { "Thuốc trừ sâu", "Không có sâu.", "Thuốc diệt cỏ", "Không có cỏ.", "Phân bón", "Cây đã đủ phân." };
		for (int i = 0; i < 6; i += 2) {
			press(FIRE);
			bar(refusals[i]);
			ok(refusals[i + 1]);
		}
		// The refusals above come from the client alone: no request 52 reached the server.
		assertEquals(uses, sent(52));
		press(FIRE);
		bar("Làm đất");
		chooseOption("Có");
		idle();
		// Three empty lists (seeds, produce, tools) empty the store, so the next FIRE on the
		// tilled plot reports that no seeds are left.
		server("-81 b0|b0|b0");
		waitFor("no seeds", () -> list("storageItems").isEmpty(), 5000);
		press(FIRE);
		ok("Kho đã hết giống.");
	}

	@Test
	public void ripeCropIsHarvestedAndTheNextPlotIsBoughtWithXu() throws Exception {
		enter();
		assertEquals(6, list("plantSlots").size());
		int xu = GameMidlet.player.stats[0];
		hold(DOWN, 8);
		assertEquals(4, FarmScreen.selectedTile.y);
		press(FIRE);
		// The server prices the next plot at (plots - 5) * 100 xu or (plots - 5) lượng. With six
		// plots that gives 100 xu or 1.
		waitDialog("Giá ô đất mới: 100xu hoặc 1lượng");
		chooseOption("xu");
		waitDialog("Bạn đã mở thêm ô đất mới với giá: 100");
		assertEquals(xu - 100, GameMidlet.player.stats[0]);
		waitFor("7 plots", () -> list("plantSlots").size() == 7, 5000);
		press(FIRE);
		push("0,200,0,false,false,80,false");
		Plot plot = plot(0);
		assertEquals(5, plot.stage);
		int harvests = sent(53);
		press(FIRE);
		waitFor("harvest sent", () -> sent(53) == harvests + 1, 5000);
		// The pushed layout exists only in the client, so the server finds nothing ripe to
		// harvest. The test sends the -86 reply itself, crediting 10 of crop 0 to plot 0.
		server("-86 b0|s10");
		waitFor("harvested", () -> item("sellItems", 0) != null && item("sellItems", 0).count == 10, 5000);
		assertEquals(6, plot.stage);
		assertEquals(100, plot.stolen);
	}

	@Test
	public void animalsAreCollectedFromTreatedFedAndSold() throws Exception {
		enter();
		hold(DOWN, 50);
		tap(Chicken.nestSpot.x - Camera.x, Chicken.nestSpot.y - 5 - Camera.y);
		waitFor("eggs", () -> Chicken.eggReady == 0 && item("sellItems", 50) != null, 5000);
		Animal chicken = pick(50);
		int uses = sent(52);
		press(FIRE);
		bar("Thuốc tiêu chảy");
		ok("Không có bệnh");
		// This puts tools 104, 105 and 107 in the store (1, 1 and 5) and raises the chicken's
		// energy to 100, so a tonic is available but not needed.
		server("-81 b0|b0|b3|s104|s1|s105|s1|s107|s5");
		server("-84 i" + chicken.id + "|s104|b100");
		waitFor("a tonic", () -> item("toolItems", 104) != null && chicken.energy == 100, 5000);
		press(FIRE);
		bar("Thuốc bổ");
		ok("Không cần thuốc bổ");
		press(FIRE);
		bar("Cho ăn(");
		waitFor("fed", () -> sent(52) > uses, 10000);
		press(FIRE);
		bar("Bán");
		waitFor("sold", () -> !FarmScreen.animals.contains(chicken) && GameMidlet.player.stats[1] >= 50, 5000);
		Animal cow = pick(51);
		assertTrue(cow.diseases[0]);
		press(FIRE);
		bar("Thuốc tiêu chảy");
		waitFor("cured", () -> !cow.diseases[0], 5000);
	}

	// walks to an animal of that type and selects it with a tap
	static Animal pick(int type) throws Exception {
		// Each round does one of three things: dismisses a dialog, returns the selected animal of
		// the type, or clears a different selection. It then taps the first animal of that type.
		// There are at most 40 rounds of five frames or more.
		for (int i = 0; i < 40; ++i) {
			Actor a = GameConfig.selectedActor;
			if (GameCanvas.dialog != null) { // a tap on the cow's trough asks for fodder
				press(FIRE);
			} else if (a instanceof Animal && ((Animal) a).type == type) {
				waitFor("the animal's command", () -> GameCanvas.currentScreen.middleCommand != null, 5000);
				return (Animal) a;
			} else if (a != null) {
				press(SOFT_RIGHT);
			}
			for (Object o : FarmScreen.animals) {
				Animal b = (Animal) o;
				if (b.type == type) {
					// The tap goes 15 px above the animal and is clamped to x 5..170 and y 5..190.
					// For example, posX 300 with Camera.x 100 is tapped at x 170.
					tap(Math.max(5, Math.min(170, b.posX - Camera.x)), Math.max(5, Math.min(190, b.posY - 15 - Camera.y)));
					break;
				}
			}
			waitFrames(5);
		}
		throw new AssertionError("no animal " + type);
	}
}

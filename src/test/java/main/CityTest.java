/*
 * Tests the path from login to the city map: character creation for new accounts, a creation
 * refused by the server, entering the farm and coming back, moving the selection and the camera
 * over the map, and the exit prompt. creator uses a static counter, so each call gets a new
 * account with no character. sent counts one account's requests in the server log. node reads the
 * map's private nodes array. drag and tapNode work in screen coordinates, which they get by
 * subtracting the camera from map positions.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

import unnamed.ActionQueue;
import unnamed.Camera;
import unnamed.CharacterCreator;
import unnamed.CityMapScreen;
import unnamed.ContainerSlot;
import unnamed.FarmScreen;
import unnamed.GameConfig;
import unnamed.GameScreen;
import unnamed.Scene;

public class CityTest extends Harness {
	/**
	 * Counter behind the tao names; it only grows during a run, so each call gets a new name.
	 */
	static int accounts;

	// requests of this type the stand-in server got from the account
	private static int sent(int type, String from) throws Exception {
		int n = 0;
		// Counts lines that start with "<- type (" and end with "from " plus the account, read as
		// UTF-8.
		for (String l : new String(java.nio.file.Files.readAllBytes(new java.io.File("target/stub-server.log").toPath()), "UTF-8").split("\n")) {
			n += l.startsWith("<- " + type + " (") && l.endsWith("from " + from) ? 1 : 0;
		}
		return n;
	}

	// a new account without a character, logged in: the creator shows
	private static String creator() throws Exception {
		// Pre-increment, so the first call makes tao1.
		String name = "tao" + ++accounts;
		start();
		server("account " + name + "|abc");
		loginInto(name, "abc", CharacterCreator.class);
		assertEquals("Tạo", GameCanvas.currentScreen.middleCommand.label);
		return name;
	}

	private static byte faction() throws Exception {
		return field(GameCanvas.currentScreen, "faction", Byte.class);
	}

	private static ContainerSlot node(int i) throws Exception {
		return field(CityMapScreen.getInstance(), "nodes", ContainerSlot[].class)[i];
	}

	/**
	 * Waits until the camera has reached its target on both axes.
	 */
	private static void settle() throws Exception {
		waitFor("camera", () -> Camera.x == Camera.targetX && Camera.y == Camera.targetY, 5000);
	}

	/**
	 * Press, drag and release two frames apart, then waits for the camera to settle.
	 */
	private static void drag(int x, int y, int toX, int toY) throws Exception {
		GameCanvas.canvas.pointerPressed(x, y);
		waitFrames(2);
		GameCanvas.canvas.pointerDragged(toX, toY);
		waitFrames(2);
		GameCanvas.canvas.pointerReleased(toX, toY);
		waitFrames(2);
		settle();
	}

	// taps the middle of a place
	private static void tapNode(int i) throws Exception {
		// Aims 10 pixels right of the node's position, shifted into screen space by the camera.
		tap(node(i).x + 10 - Camera.x, node(i).y - Camera.y);
	}

	@Test
	public void newAccountCreatesItsCharacterAndGoesToTheCityMap() throws Exception {
		String name = creator();
		// The creator starts on faction 1 and RIGHT moves to 2. Exactly one creation request of
		// type 21 is sent, and a fresh login still finds faction 2.
		assertEquals(1, faction());
		press(RIGHT);
		assertEquals(2, faction());
		press(FIRE);
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 10000);
		assertEquals(2, GameMidlet.player.faction);
		assertEquals(1, sent(21, name));
		loginInto(name, "abc", CityMapScreen.class);
		assertEquals(2, GameMidlet.player.faction);
	}

	@Test
	public void creatingARefusedCharacterSaysSo() throws Exception {
		String name = creator();
		// A tap at the screen center also selects faction 2.
		tap(GameCanvas.centerX, GameCanvas.centerY);
		assertEquals(2, faction());
		// the same account makes its character on another phone first
		try (Socket s = new Socket("127.0.0.1", Integer.parseInt(PORT))) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(s.getInputStream());
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeUTF(name);
			d.writeUTF("abc");
			d.writeUTF("1.4.6");
			out.writeByte(1);
			out.writeShort(b.size());
			out.write(b.toByteArray());
			out.write(new byte[] { 21, 0, 1, 1 });
			// Any frame other than -35 is skipped by reading its unsigned short length and that
			// many bytes.
			while (in.readByte() != -35) {
				in.readFully(new byte[in.readUnsignedShort()]);
			}
			// The -35 frame's length is 1 and its one byte is true, so the creation from the
			// socket succeeded.
			assertEquals(1, in.readShort());
			assertTrue(in.readBoolean());
		}
		// The client's own creation now fails, and the creator stays on screen.
		press(FIRE);
		waitDialog("Tạo nhân vật không thành công.");
		assertTrue(GameCanvas.currentScreen instanceof CharacterCreator);
	}

	@Test
	public void chooseEntersTheFarmAndLeavingShowsTheCityAndItsUnreadMessages() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		CityMapScreen map = CityMapScreen.getInstance();
		int asks = sent(5, "demo");
		// Login lands on node 2; DOWN moves to node 5, and FIRE there enters the farm.
		assertEquals(2, map.selectedIndex);
		assertEquals("Chọn", map.middleCommand.label);
		press(DOWN);
		assertEquals(5, map.selectedIndex);
		press(FIRE);
		waitFor("farm", () -> GameCanvas.currentScreen == FarmScreen.getInstance(), 10000);
		// The badge is zeroed first, so the one chat message must raise it to exactly 1.
		GameScreen.badgeCount = 0;
		server("chat 7|An|Ra đây");
		waitFor("badge", () -> GameScreen.badgeCount == 1, 5000);
		press(SOFT_LEFT);
		chooseMenu("Thoát");
		// Leaving shows the message scene first, and SOFT_RIGHT returns to the same map instance.
		waitFor("messages", () -> GameCanvas.currentScreen == Scene.getInstance(), 10000);
		press(SOFT_RIGHT);
		assertSame(map, GameCanvas.currentScreen);
		Thread.sleep(1000);
		// After the round trip demo has sent two more type-5 requests, and the map is still
		// showing a second later.
		assertEquals(asks + 2, sent(5, "demo"));
		assertSame(map, GameCanvas.currentScreen);
	}

	@Test
	public void arrowsFollowTheLinksTapsSelectAndChooseAndTheCameraStaysInBounds() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		CityMapScreen map = CityMapScreen.getInstance();
		// each key on each place, along the keys' own path from place 2
		String keys = "URURDULDULURDRRDDLDRLLL", to = "21114125233254455354533";
		// Examples from the two strings: UP from 2 stays on 2, RIGHT from 2 goes to 1, and DOWN
		// from 1 goes to 4.
		for (int i = 0; i < keys.length(); ++i) {
			press(new int[] { UP, RIGHT, DOWN, LEFT }["URDL".indexOf(keys.charAt(i))]);
			assertEquals("key " + i, to.charAt(i) - '0', map.selectedIndex);
			if (map.selectedIndex == 1) {
				settle();
				// The camera must sit high enough that the 60 pixels above node 1 stay on screen.
				assertTrue("the square's name is on the screen", node(1).y - 60 >= Camera.y);
			}
		}
		settle();
		// The camera centers the selected node, clamped to 0..maxX. The map is 16 tiles of 24
		// pixels, 384 in all, so on a 176 × 220 screen maxX is 208 and maxY is 164.
		assertEquals(Math.max(0, Math.min(Camera.maxX, node(3).x - GameCanvas.centerX)), Camera.x);
		assertEquals(24 * 16 - GameCanvas.screenWidth, Camera.maxX);
		assertEquals(24 * 16 - GameCanvas.screenHeight, Camera.maxY);
		// a 176 x 220 screen: drags end off the places; the camera stops at the map's edges
		press(RIGHT);
		settle();
		// This drag is longer than the camera's range, so it clamps at maxX,maxY. The next one, 40
		// right and 60 down, moves the camera back by exactly those amounts.
		drag(170, 180, 10, 10);
		assertEquals(Camera.maxX + "," + Camera.maxY, Camera.x + "," + Camera.y);
		drag(60, 60, 100, 120);
		assertEquals((Camera.maxX - 40) + "," + (Camera.maxY - 60), Camera.x + "," + Camera.y);
		// A tap at the drag's end hits no node, so neither the camera nor the selection moves.
		tap(100, 120);
		settle();
		assertEquals((Camera.maxX - 40) + "," + (Camera.maxY - 60), Camera.x + "," + Camera.y);
		// A 170 × 180 drag the other way clamps at 0,0, and none of the drags changes the
		// selection.
		drag(5, 5, 175, 185);
		assertEquals("0,0", Camera.x + "," + Camera.y);
		assertEquals(2, map.selectedIndex);
		int asks = sent(5, "demo"), joins = sent(20, "demo");
		// The first tap on node 3 only selects it. Once the camera settles, the second tap enters
		// area 11 with one type-5 and one type-20 request.
		tapNode(3);
		assertEquals(3, map.selectedIndex);
		settle();
		tapNode(3);
		waitFor("area 11", () -> GameCanvas.currentScreen == ActionQueue.getInstance() && GameConfig.mapId == 11, 10000);
		Thread.sleep(1000);
		assertEquals(asks + 1, sent(5, "demo"));
		assertEquals(joins + 1, sent(20, "demo"));
	}

	@Test
	public void exitAsksAndNoKeepsPlaying() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		// SOFT_RIGHT asks before exiting; after Không the map still takes keys, and LEFT moves
		// from 2 to 3.
		press(SOFT_RIGHT);
		waitDialog("Bạn có muốn thoát không ?");
		chooseOption("Không");
		assertNull(GameCanvas.dialog);
		press(LEFT);
		assertEquals(3, CityMapScreen.getInstance().selectedIndex);
		assertSame(CityMapScreen.getInstance(), GameCanvas.currentScreen);
		assertTrue(GameMidlet.midlet != null);
	}
}

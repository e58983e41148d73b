/*
 * Drives the login screen through the headless client. It covers typing and focus, the city list,
 * remembering the account, registration with its SMS payment, the support and cache menus, lost
 * connections and quitting. Most tests start from fresh(), which drops any connection and builds a
 * new LoginScreen, then press keys and check commands, fields and dialogs. Tests that stop the
 * server or the MIDlet call start() at the end, so later tests find both running. Settings saved
 * through RandomUtil outlast fresh(), and the remember test depends on that.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CityMapScreen;
import unnamed.LoginScreen;
import unnamed.RandomUtil;

public class LoginTest extends Harness {
	@Test
	public void typedAccountLogsInThroughTheCityListToTheCityMap() throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText("");
		screen.passwordField.setText("");
		// Characters go in as key codes, and DOWN moves focus to the password field before the
		// digits.
		type("demo");
		press(DOWN);
		press('#');
		type("123456");
		assertEquals("demo", screen.usernameField.getText());
		assertEquals("123456", screen.passwordField.getText());
		// With both fields filled, FIRE opens the city list, whose commands replace the form's.
		press(FIRE);
		assertEquals("Cập nhật", screen.leftCommand.label);
		assertEquals("Đóng", screen.rightCommand.label);
		press(DOWN);
		press(FIRE);
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 10000);
		assertEquals("demo", GameMidlet.player.name);
	}

	@Test
	public void emptyNameDoesNothingAndEmptyPasswordMovesTheFocus() throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText("");
		screen.passwordField.setText("");
		// An empty name keeps the form in place, with the name field still focused.
		press(FIRE);
		assertEquals("Menu", screen.leftCommand.label);
		assertTrue(screen.usernameField.focused);
		screen.usernameField.setText("demo");
		// A name with an empty password moves focus to the password field instead of submitting.
		press(FIRE);
		assertTrue(screen.passwordField.focused);
		assertFalse(screen.usernameField.focused);
		assertEquals("Menu", screen.leftCommand.label);
	}

	@Test
	public void closeOnTheCityListReturnsToTheForm() throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText("demo");
		screen.passwordField.setText("123456");
		press(FIRE);
		press(SOFT_RIGHT);
		assertEquals("Menu", screen.leftCommand.label);
		assertSame(screen.usernameField.command, screen.rightCommand);
	}

	@Test
	public void refusedLoginShowsTheServersReason() throws Exception {
		login("demo", "wrong");
		// The server answers a wrong password with -5 and its text, and the client stays on the
		// login screen.
		waitDialog("Sai tên đăng nhập");
		assertSame(LoginScreen.instance, GameCanvas.currentScreen);
		// the name is sent as it is checked: trimmed and in lower case
		loginInto(" Demo ", "123456", CityMapScreen.class);
	}

	@Test
	public void noServerShowsLostConnection() throws Exception {
		LoginScreen screen = fresh();
		// The process is awaited, so the login below finds no listener.
		server.destroy();
		server.waitFor();
		screen.usernameField.setText("demo");
		screen.passwordField.setText("123456");
		press(FIRE);
		press(FIRE);
		waitDialog("Mất kết nối.");
		assertSame(LoginScreen.instance, GameCanvas.currentScreen);
		// A new server process has only its built-in accounts, which include demo for the tests
		// that follow.
		start();
	}

	@Test
	public void rememberSavesTheAccountAndTheNextStartFillsItIn() throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText("demo");
		screen.passwordField.setText("123456");
		// UP reaches the control whose middle command toggles remembering. Its label names the
		// next action, so it flips on each FIRE.
		press(UP);
		String before = screen.middleCommand.label;
		press(FIRE);
		assertEquals(before.equals("Nhớ") ? "Bỏ" : "Nhớ", screen.middleCommand.label);
		// If the toggle just turned remembering off, FIRE turns it back on before logging in.
		if (screen.middleCommand.label.equals("Nhớ")) {
			press(FIRE);
		}
		press(DOWN);
		press(FIRE);
		press(FIRE);
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 10000);
		assertEquals("demo", RandomUtil.getString("avac"));
		assertEquals("123456", RandomUtil.getString("avpass"));
		screen = fresh();
		assertEquals("demo", screen.usernameField.getText());
		assertEquals("123456", screen.passwordField.getText());
		// The second round turns remembering off. After that login the stored name is gone and
		// avcheck is 1.
		press(UP);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(FIRE);
		waitFor("city map", () -> GameCanvas.currentScreen instanceof CityMapScreen, 10000);
		assertNull(RandomUtil.getString("avac"));
		assertEquals(1, RandomUtil.getInt("avcheck"));
	}

	@Test
	public void loginConnectsToTheChosenCitysServer() throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText("demo");
		screen.passwordField.setText("123456");
		press(FIRE);
		// This picks the city after the selected one, wrapping: with three cities and index 2
		// selected, it is 0.
		int city = (screen.selectedIndex + 1) % GameMidlet.serverNames.length;
		press(DOWN);
		assertEquals(city, screen.selectedIndex);
		String address = GameMidlet.serverAddresses[city];
		// A listener on a free local port, with a backlog of one, takes the place of that city's
		// server.
		try (java.net.ServerSocket other = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			GameMidlet.serverAddresses[city] = "127.0.0.1:" + other.getLocalPort();
			press(FIRE);
			other.setSoTimeout(5000);
			try (java.net.Socket client = other.accept()) {
				assertTrue(client.getInputStream().read() >= 0);
			}
		} finally {
			// The address is restored even on failure, because serverAddresses is static and later
			// tests use it.
			GameMidlet.serverAddresses[city] = address;
		}
		waitDialog("Mất kết nối.");
		press(FIRE);
	}

	@Test
	public void registerChecksTheFormThenSendsAndPaysBySms() throws Exception {
		LoginScreen screen = fresh();
		press(SOFT_LEFT);
		assertTrue(GameCanvas.menu.active);
		press(FIRE);
		assertEquals("Đăng ký", screen.middleCommand.label);
		screen.usernameField.setText("");
		screen.passwordField.setText("");
		press(FIRE);
		waitDialog("Bạn chưa nhập tên");
		press(FIRE);
		screen.usernameField.setText("tan");
		press(FIRE);
		waitDialog("Bạn chưa nhập mật khẩu");
		press(FIRE);
		screen.passwordField.setText("pwa");
		press(FIRE);
		waitDialog("Bạn chưa nhập lại mật khẩu.");
		press(FIRE);
		press(DOWN);
		press(DOWN);
		type("pwb");
		press(FIRE);
		waitDialog("Hai mật khẩu không giống nhau.");
		press(FIRE);
		screen.passwordField.setText("pwb");
		press(FIRE);
		waitDialog("điều khoản");
		chooseOption("Không đồng ý");
		assertNull(GameCanvas.dialog);
		press(FIRE);
		chooseOption("Xem điều khoản");
		waitDialog("Điều khoản:");
		press(FIRE);
		// Agreeing sends request 4. For a name not yet taken, the server replies with an SMS body
		// and number, and the failed send brings up the dialog checked here.
		chooseOption("Đồng ý");
		waitDialog("Gửi tin nhắn không thành công.");
		assertEquals("sms://8577", SmsBilling.address);
		press(FIRE);
		press(FIRE);
		chooseOption("Đồng ý");
		waitDialog("Gửi tin nhắn không thành công.");
		press(FIRE);
		press(SOFT_LEFT);
		chooseMenu("Đăng nhập");
		assertFalse(screen.middleCommand.label.equals("Đăng ký"));
	}

	@Test
	public void takenGameIdIsRefused() throws Exception {
		LoginScreen screen = fresh();
		press(SOFT_LEFT);
		press(FIRE);
		// demo already exists on the server, so its registration reply refuses the name.
		screen.usernameField.setText("demo");
		screen.passwordField.setText("x");
		press(DOWN);
		press(DOWN);
		type("x");
		press(FIRE);
		chooseOption("Đồng ý");
		waitDialog("Game ID này đã bị người khác sử dụng");
	}

	@Test
	public void supportShowsTheHotlineAndClearCacheForgetsIt() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		LoginScreen screen = fresh();
		assertEquals("19001560", screen.supportNumber);
		press(SOFT_LEFT);
		chooseMenu("Hỗ trợ");
		waitDialog("Hotline: 19001560");
		press(FIRE);
		press(SOFT_LEFT);
		chooseMenu("Xóa bộ nhớ tạm");
		waitDialog("Đã xóa");
		assertEquals("", fresh().supportNumber);
	}

	@Test
	public void lostConnectionInGameReturnsToTheLoginScreen() throws Exception {
		loginInto("demo", "123456", CityMapScreen.class);
		server("drop");
		waitDialog("Mất kết nối");
		press(FIRE);
		waitFor("login screen", () -> GameCanvas.currentScreen == LoginScreen.instance, 5000);
	}

	@Test
	public void fiveIdleMinutesAndExitQuitTheGame() throws Exception {
		LoginScreen screen = fresh();
		java.lang.reflect.Field idle = LoginScreen.class.getDeclaredField("lastActivityTime");
		idle.setAccessible(true);
		// An activity time 301 s in the past is just over the five idle minutes after which the
		// game quits.
		idle.setLong(screen, System.currentTimeMillis() - 301000L);
		waitFor("quit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet, 5000);
		GameMidlet.midlet = null;
		Thread.sleep(300);
		start();
		press(SOFT_LEFT);
		while (!((unnamed.Button) field(GameCanvas.menu, "items", java.util.Vector.class).elementAt(GameCanvas.menu.selected)).label.equals("Thoát")) {
			press(DOWN);
		}
		// The key is pressed and released by hand because press() then waits for frames, which a
		// quitting MIDlet may not draw.
		GameCanvas.canvas.keyPressed(FIRE);
		waitFor("quit", () -> GameMidlet.midlet == null, 5000);
		GameCanvas.canvas.keyReleased(FIRE);
		Thread.sleep(300);
		start();
	}
}

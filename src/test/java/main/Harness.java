/*
 * Helpers drive the canvas with key and pointer events, wait by counting game frames or by polling
 * with a timeout, read private fields by reflection, and write commands to the server's stdin.
 * start() relaunches whichever of the server and the MIDlet is gone, so a test that kills one
 * calls it again to recover. A relaunched server starts with only its built-in in-memory state and
 * a fresh log.
 */
package main;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.microemu.app.Headless;

import unnamed.LoginScreen;

// Starts the stand-in server and the MIDlet headless in MicroEmulator, once for all tests, and drives the canvas
public abstract class Harness {
	/**
	 * Negative codes are the arrow, fire and soft keys. type() passes characters as positive
	 * codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final String PORT = System.getProperty("test.port", "19139");
	static Process server;
	static Writer serverIn;

	public interface Check {
		boolean ok() throws Exception;
	}

	static synchronized void start() throws Exception {
		if (server == null || !server.isAlive()) {
			// The server's stdout and stderr both go to the log that FarmTest.sent reads.
			// Redirecting to a File truncates it on every restart.
			server = new ProcessBuilder("java", "stubs/GameServer.java", PORT).redirectErrorStream(true)
					.redirectOutput(new File("target/stub-server.log")).start();
			serverIn = new OutputStreamWriter(server.getOutputStream(), "UTF-8");
			// Each restart adds another hook. The lambda reads the static field at JVM exit, so it
			// ends the latest process.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
			waitFor("server up", () -> {
				try (Socket s = new Socket("127.0.0.1", Integer.parseInt(PORT))) {
					return true;
				} catch (Exception e) {
					return false;
				}
			}, 60000);
		}
		if (GameMidlet.midlet == null) {
			File jad = new File("target/test.jad");
			java.nio.file.Files.write(jad.toPath(), new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/test.jad").toPath()),
					"UTF-8").replace("19139", PORT).getBytes("UTF-8"));
			Headless.main(new String[] { "--appclassloader", "system", "main.GameMidlet", "--propertiesjad", jad.getAbsolutePath() });
			// Requiring more than three frames shows the game loop is running, not just that the
			// screen was set.
			waitFor("login screen", () -> GameCanvas.currentScreen == LoginScreen.instance && frames() > 3, 20000);
		}
	}

	// a fresh login screen, as a start shows it, with no connection open
	static LoginScreen fresh() throws Exception {
		start();
		unnamed.GameNetworkHandler.getInstance().delegate = null;
		if (server.isAlive()) {
			server("drop");
		}
		waitFrames(3);
		// Clearing the instance makes getInstance() build a new screen, which fills in remembered
		// settings as a start would.
		LoginScreen.instance = null;
		LoginScreen.getInstance().activate();
		waitFrames(3);
		return LoginScreen.instance;
	}

	// logs in through the form and the city list, as a player does
	static LoginScreen login(String name, String pass) throws Exception {
		LoginScreen screen = fresh();
		screen.usernameField.setText(name);
		screen.passwordField.setText(pass);
		// The first FIRE submits the form and opens the city list, and the second picks the
		// highlighted city. Neither waits for the server.
		press(FIRE);
		press(FIRE);
		return screen;
	}

	static void loginInto(String name, String pass, Class<?> screen) throws Exception {
		login(name, pass);
		waitFor(screen.getSimpleName(), () -> screen.isInstance(GameCanvas.currentScreen), 10000);
		waitFrames(3);
	}

	// moves down the open menu to the item and chooses it
	static void chooseMenu(String label) throws Exception {
		for (int i = 0; i < 30; ++i) {
			if (((unnamed.Button) field(GameCanvas.menu, "items", java.util.Vector.class).elementAt(GameCanvas.menu.selected)).label.equals(label)) {
				press(FIRE);
				return;
			}
			press(DOWN);
		}
		throw new AssertionError("no menu item " + label);
	}

	// moves right along the dialog's options to the one labelled and chooses it
	static void chooseOption(String label) throws Exception {
		for (int i = 0; i < 6 && !label.equals(((unnamed.Button) field(GameCanvas.dialog, "options", java.util.Vector.class)
				.elementAt(field(GameCanvas.dialog, "selected", Integer.class))).label); ++i) {
			press(RIGHT);
		}
		press(FIRE);
	}

	static <T> T field(Object o, String name, Class<T> type) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses. A primitive
		// comes back boxed, so Integer.class reads an int field.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(o));
	}

	static void waitDialog(String text) throws Exception {
		// The failure text is built when the wait starts, so it shows the screen and dialog as
		// they were then.
		waitFor("dialog " + text + " on " + GameCanvas.currentScreen + ", " + dialogText(), () -> dialogText() != null && dialogText().contains(text), 10000);
	}

	static int frames() {
		return GameCanvas.frameCount;
	}

	static void waitFor(String what, Check c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The check runs once before the deadline is tested, then every 20 ms. Any exception it
		// throws ends the wait.
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static void waitFrames(int n) throws Exception {
		int target = GameCanvas.frameCount + n;
		waitFor(n + " frames", () -> GameCanvas.frameCount >= target, 10000);
	}

	static void press(int code) throws Exception {
		// The key is held for two frames so the game loop sees it down, then one frame lets the
		// release take effect.
		GameCanvas.canvas.keyPressed(code);
		waitFrames(2);
		GameCanvas.canvas.keyReleased(code);
		waitFrames(1);
	}

	static void type(String text) throws Exception {
		for (int i = 0; i < text.length(); ++i) {
			press(text.charAt(i));
		}
	}

	static void tap(int x, int y) throws Exception {
		GameCanvas.canvas.pointerPressed(x, y);
		waitFrames(1);
		GameCanvas.canvas.pointerReleased(x, y);
		waitFrames(2);
	}

	static void server(String command) throws Exception {
		serverIn.write(command + "\n");
		serverIn.flush();
	}

	static String dialogText() throws Exception {
		if (GameCanvas.dialog == null) {
			return null;
		}
		// The lines are joined with spaces, so a phrase wrapped across lines can still be found
		// with contains.
		return String.join(" ", field(GameCanvas.dialog, "textLines", String[].class));
	}
}

package main;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.microemu.app.Headless;

import unnamed.LoginScreen;

// Starts the stand-in server and the MIDlet headless in MicroEmulator, once for all tests, and drives the canvas
public abstract class Harness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static Process server;
	static Writer serverIn;

	public interface Check {
		boolean ok() throws Exception;
	}

	static synchronized void start() throws Exception {
		if (server == null) {
			server = new ProcessBuilder("java", "stubs/GameServer.java", "19139").redirectErrorStream(true)
					.redirectOutput(new File("target/stub-server.log")).start();
			serverIn = new OutputStreamWriter(server.getOutputStream(), "UTF-8");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
			waitFor("server up", () -> {
				try (Socket s = new Socket("127.0.0.1", 19139)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			}, 60000);
		}
		if (GameMidlet.midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "main.GameMidlet", "--propertiesjad",
					new File("src/test/resources/test.jad").getAbsolutePath() });
			waitFor("login screen", () -> GameCanvas.currentScreen == LoginScreen.instance && frames() > 3, 20000);
		}
	}

	static int frames() {
		return GameCanvas.frameCount;
	}

	static void waitFor(String what, Check c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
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
		java.lang.reflect.Field f = GameCanvas.dialog.getClass().getDeclaredField("textLines");
		f.setAccessible(true);
		return String.join(" ", (String[]) f.get(GameCanvas.dialog));
	}
}

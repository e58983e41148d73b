/*
 * Entry point of the application. startApp runs its setup once: it reads the server name and
 * address lists from the application properties, builds the canvas and shows it, activates the
 * login screen, then starts the canvas frame thread. The static fields hold the player, the server
 * lists and scene, which is the same MapView as GameCanvas.mapView. destroyApp clears midlet, and
 * that stops the frame loop.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.LoginScreen;
import unnamed.MapView;
import unnamed.SlotStats;
import unnamed.Unit;

public final class GameMidlet extends MIDlet {
	/**
	 * Non-null while the application runs. The canvas loop keeps going as long as it is set.
	 */
	public static GameMidlet midlet;
	public static Unit player;
	public static int state;
	public static SlotStats slotStats = new SlotStats();
	public static String[] serverNames;
	public static String[] serverAddresses;
	public static MapView scene;

	protected void startApp() {
		// startApp can be called again after a pause. This guard keeps setup from running twice.
		if (midlet != null) {
			return;
		}
		midlet = this;
		serverNames = this.list("Server-Names");
		serverAddresses = this.list("Server-Addresses");
		GameCanvas canvas = new GameCanvas();
		scene = GameCanvas.mapView;
		Display.getDisplay(this).setCurrent(canvas);
		LoginScreen.getInstance().activate();
		// The frame thread starts last, after the canvas exists and the login screen has been
		// activated, because the loop calls currentScreen without checking for null.
		new Thread(canvas).start();
	}

	// a comma-separated application property
	private String[] list(String key) {
		Vector names = new Vector();
		// The trailing comma closes the last entry too. "A, B" becomes "A, B," and yields "A" and
		// "B". An empty value yields one empty entry.
		String list = this.getAppProperty(key) + ",";
		for (int i = list.indexOf(','); i >= 0; i = list.indexOf(',')) {
			names.addElement(list.substring(0, i).trim());
			list = list.substring(i + 1);
		}
		String[] values = new String[names.size()];
		names.copyInto(values);
		return values;
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// Once this is cleared, the canvas loop ends after its current frame.
		midlet = null;
		this.notifyDestroyed();
	}

	// SMS payment through the billing stand-in
	public static void showPayment(String body, String address, unnamed.ItemCallback onOk, unnamed.ItemCallback onFail) {
		// SmsBilling reports the result by calling either onOk or onFail.
		SmsBilling.send(body, address, onOk, onFail);
	}

	// the map view's mode (26: the login background drifts)
	public void setViewMode(byte mode) {
		scene.state = mode;
	}

	// the map the player is on, 0 on the city map
	public void setArea(int mapId) {
		unnamed.GameConfig.mapId = mapId;
	}
}

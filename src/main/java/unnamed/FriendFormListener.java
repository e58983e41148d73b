/*
 * Handles the phone-number form's commands: OK with a non-empty number sends it through ApiClient
 * and returns to the game canvas, OK with an empty field leaves the form showing, and any other
 * command just returns to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.GameCanvas;
import main.GameMidlet;

final class FriendFormListener implements CommandListener {
	private final Command okCommand;
	private final TextField phoneField;

	FriendFormListener(FriendFormAction action, Command okCommand, TextField phoneField) {
		this.okCommand = okCommand;
		this.phoneField = phoneField;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			if (this.phoneField.getString().equals("")) {
				return;
			}

			ApiClient.getInstance().send((byte) 2, this.phoneField.getString());
		}

		// Full-screen mode is set again before the canvas replaces the form on the display.
		GameCanvas.canvas.setFullScreenMode(true);
		Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.canvas);
	}
}

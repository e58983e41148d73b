/*
 * Builds a form with one phone-number field and a hint line, shows it in place of the game canvas,
 * and gives its OK and close commands to a FriendFormListener, which later returns to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

final class FriendFormAction implements ItemCallback {
	FriendFormAction(ActionQueue queue) {
	}

	public final void run() {
		Form form = new Form("Gui cho ban be");
		// Constraint 3 is TextField.PHONENUMBER, with input capped at 50 characters.
		TextField phoneField = new TextField("So dien thoai", "", 50, 3);
		form.append(phoneField);
		form.append("Ban co the chon so dien thoai tu Menu / Danh ba");
		// Type 4 is Command.OK and type 2 below is Command.BACK; the listener recognises OK by
		// identity with this instance.
		Command okCommand = new Command("OK", 4, 1);
		form.addCommand(okCommand);
		form.addCommand(new Command("Đóng", 2, 1));
		form.setCommandListener(new FriendFormListener(this, okCommand, phoneField));
		Display.getDisplay(GameMidlet.midlet).setCurrent(form);
	}
}

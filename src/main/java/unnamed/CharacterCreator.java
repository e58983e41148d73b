/*
 * Screen for picking the new character's faction, 1 or 2, with the label taken from
 * choices[faction - 1]. tick flips the faction on key 4 or 6, or on a release inside the 100 by 30
 * box around the choice text. The middle command calls run, which stores the faction on the
 * player, sends packet 21 with it as a single byte and shows the loading dialog. reset drops the
 * instance, so the next getInstance starts again at faction 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class CharacterCreator extends GameScreen implements ItemCallback {
	private static CharacterCreator instance;
	private static final String[] choices = {"Nam", "Nữ"};
	private byte faction = 1;

	public static CharacterCreator getInstance() {
		if (instance == null) {
			instance = new CharacterCreator();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public CharacterCreator() {
		this.middleCommand = new Button("Tạo", this);
	}

	// create request: [b faction]
	public final void run() {
		GameMidlet.player.faction = this.faction;
		OutgoingPacket p = new OutgoingPacket(21);
		try {
			p.writer().writeByte(this.faction);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ApiClient.getInstance().sendPacket(p);
		GameCanvas.showLoading("Đang tạo nhân vật...");
	}

	public final void update() {
	}

	public final void tick() {
		super.tick();
		if (GameCanvas.keys[4] || GameCanvas.keys[6] || GameCanvas.pointerReleased && GameCanvas.isPointerIn(GameCanvas.centerX - 50, GameCanvas.centerY - 10, 100, 30)) {
			// Consumes both keys for the rest of the frame, so the same press cannot flip the
			// faction twice.
			GameCanvas.keys[4] = false;
			GameCanvas.keys[6] = false;
			// 3 - faction swaps 1 and 2.
			this.faction = (byte) (3 - this.faction);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x2E5A1C);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Painter.getInstance().setupPanel("Tạo nhân vật", 140, 100, 1);
		Painter.getInstance().paint(g);
		Fonts.normal.drawString(g, GameMidlet.player.name, GameCanvas.centerX, GameCanvas.centerY - 15, 2);
		Fonts.normal.drawString(g, "< " + choices[this.faction - 1] + " >", GameCanvas.centerX, GameCanvas.centerY + 10, 2);
		super.paint(g);
	}
}

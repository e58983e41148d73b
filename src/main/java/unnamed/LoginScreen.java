/*
 * A login screen that slides username and password fields (plus a confirm-password field when
 * registering) in from the left, then shows a scrolling server list before connecting. The
 * constructor builds the fields and buttons once and fills them from values stored under
 * RandomUtil keys, while activate reloads images, resets the slide animation and prepares the
 * server scroller each time the screen is shown. Two flags steer update, paint and tick: listMode
 * swaps the form for the server list, and confirmMode adds the third field and the register soft
 * key. login must run twice: the first call opens the list and the second connects.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class LoginScreen extends GameScreen {
	/**
	 * Created on the first getInstance call; saveCredentials reads the fields through this shared
	 * instance.
	 */
	public static LoginScreen instance;
	public InputField usernameField;
	public InputField passwordField;
	private InputField confirmPasswordField;
	/**
	 * Focus slot: 0 is username, 1 is password, 2 is the remember checkbox row, or the confirm
	 * field when confirmMode is on; tick keeps it in 0..2 by wrapping.
	 */
	int focusIndex;
	/**
	 * X where the fields come to rest; resetFieldPositions starts them at -slideTarget so they
	 * slide in.
	 */
	private int slideTarget;
	private int fieldWidth;
	private int panelY;
	/**
	 * panelY eases toward this each update, and paint uses panelY as the logo's y.
	 */
	private int panelTargetY;
	private Sprite checkSprite;
	private Button rememberItem;
	private Button startItem;
	private Button loginItem;
	private Button updateItem;
	private Button closeItem;
	private Button registerItem;
	private boolean rememberChecked;
	/**
	 * Refreshed on activate, key input, registration submit and login; update exits the midlet
	 * once more than 300 seconds pass without a refresh.
	 */
	private long lastActivityTime = 0L;
	Button menuItem;
	private boolean listMode;
	private boolean confirmMode = false;
	/**
	 * Top-left of the remember checkbox, recomputed every update from passwordField.x and shared
	 * by paint and the tap test in tick.
	 */
	private int cursorX = 0;
	private int cursorY = 0;
	/**
	 * Empty means no hotline is drawn; its hashCode is sent to the server before each login.
	 */
	public String supportNumber = "";
	public String statusText = "";

	public static LoginScreen getInstance() {
		if (instance == null) {
			LoginScreen.instance = new LoginScreen();
		}
		return LoginScreen.instance;
	}

	@Override
	public final void activate() {
		// Starts the idle timer now, so the five-minute timeout counts from entering the screen.
		lastActivityTime = System.currentTimeMillis();
		SystemInit.init();
		// Each archive is opened, read for one image and closed before the next archive is opened.
		AssetLoader.open("/effect.av");
		checkSprite = new Sprite(AssetLoader.loadImage("check"), 12, 12);
		AssetLoader.close();
		AssetLoader.open("/main.av");
		spareImage = AssetLoader.loadImage("logo");
		AssetLoader.close();
		AssetLoader.open("/ongame.av");
		badgeImage = AssetLoader.loadImage("msg0");
		AssetLoader.close();

		// Moves the panel above the screen and the fields off to the left, so both animations
		// replay on every activation.
		panelY = -50;
		resetFieldPositions();
		// The stored hotline is read only while still empty, and a null result becomes "" so later
		// equals calls on it cannot fail.
		if (supportNumber.equals("")) {
			supportNumber = RandomUtil.getString("numSupport");
			if (supportNumber == null) {
				supportNumber = "";
			}
		}
		GameCanvas.mapView.setState(26);
		// viewX and viewY both get 30 plus half the map height at 24 px per row, e.g. 20 rows
		// gives 30 + 240 = 270.
		GameMidlet.scene.viewX = (GameMidlet.scene.viewY = 30 + GameConfig.mapRows * 24 / 2);
		Camera.maxY = 200;
		Camera.maxX = 200;
		GameState.reset();
		this.selectedIndex = 0;
		// Viewport of 131 by 20 at (centerX-65, centerY-59), with 20 px of content per server
		// name; login repeats this same setup.
		GameCanvas.scroller.setup(GameCanvas.centerX - 65, GameCanvas.centerY - 59, 131, 20, 131,
				20 * GameMidlet.serverNames.length, 0, 130, GameMidlet.serverNames.length);
		Painter.getInstance().setupPanel("Chọn T. Phố", 140, 160, 1);

		super.activate();
	}

	public LoginScreen() {
		menuItem = new Button("Menu", new MenuAction(this));
		updateItem = new Button("Cập nhật", new UpdateAction(this));
		closeItem = new Button("Đóng", new CloseAction(this));
		registerItem = new Button("Đăng ký", new RegisterAction(this));
		// Screens taller than 200 px put the panel target 80 px above centre, others 65 px.
		if (GameCanvas.screenHeight > 200) {
			panelTargetY = GameCanvas.centerY - 80;
		} else {
			panelTargetY = GameCanvas.centerY - 65;
		}
		panelY = -50;
		// Width is screenWidth-30 clamped to 70..99, and slideTarget centres it then shifts right
		// by 29 to leave room for labels. Example: width 176 gives 146, clamped to 99, then
		// (176-99)>>1 = 38, plus 29 = 67.
		fieldWidth = GameCanvas.screenWidth - 30;
		if (fieldWidth < 70) {
			fieldWidth = 70;
		}
		if (fieldWidth > 99) {
			fieldWidth = 99;
		}
		slideTarget = GameCanvas.screenWidth - fieldWidth >> 1;
		slideTarget += 29;
		// Screens 128 px or narrower override this with width 80 and a 20 px shift, e.g. 128 gives
		// (128-80)>>1 + 20 = 44.
		if (GameCanvas.screenWidth <= 128) {
			fieldWidth = 80;
			slideTarget = GameCanvas.screenWidth - fieldWidth >> 1;
			slideTarget += 20;
		}
		usernameField = new InputField();
		usernameField.y = GameCanvas.centerY - GameScreen.topInset - 10;
		usernameField.width = fieldWidth;
		usernameField.height = GameScreen.topInset + 2;
		usernameField.focused = true;
		usernameField.label = "";
		// Password and confirm fields share mode 2, while username uses mode 3.
		usernameField.setInputMode(3);

		passwordField = new InputField();
		passwordField.y = GameCanvas.centerY + 4;
		passwordField.width = fieldWidth;
		passwordField.height = GameScreen.topInset + 2;
		passwordField.focused = false;
		passwordField.label = "";
		passwordField.setInputMode(2);

		// Prefilled from the keys that saveCredentials writes.
		usernameField.setText(RandomUtil.getString("avac"));
		passwordField.setText(RandomUtil.getString("avpass"));

		confirmPasswordField = new InputField();
		confirmPasswordField.y = GameCanvas.centerY + 16 + GameScreen.topInset;
		confirmPasswordField.width = fieldWidth;
		confirmPasswordField.height = GameScreen.topInset + 2;
		confirmPasswordField.focused = false;
		confirmPasswordField.label = "";
		confirmPasswordField.setInputMode(2);
		// A stored 0 means remember is on; saveCredentials writes 0 when checked and 1 when not.
		if (RandomUtil.getInt("avcheck") == 0) {
			rememberChecked = true;
		} else {
			rememberChecked = false;
		}
		// Must follow creation of all three fields, since it writes each one's x.
		resetFieldPositions();
		focusIndex = 0;
		startItem = new Button(
				(GameCanvas.screenWidth > 200) ? MenuStrings.startLabels[0]
						: MenuStrings.startLabels[1],
				new StartAction(this));
		// toggleRemember keeps this label in step with rememberChecked.
		rememberItem = new Button(rememberChecked ? "Bỏ" : "Nhớ", new RememberAction(this));
		// The right soft key starts as the username field's command because username starts
		// focused.
		super.leftCommand = menuItem;
		super.rightCommand = usernameField.command;
	}

	@Override
	protected final void buildMenu() {
		// loginItem is rebuilt on every call; in confirmMode a separate login-action button takes
		// the first slot instead.
		final Vector vector = new Vector();
		this.loginItem = new Button((GameCanvas.screenWidth > 200) ? MenuStrings.loginLabels[0] : MenuStrings.loginLabels[1],
				new ToggleLoginAction(this));
		if (!confirmMode) {
			vector.addElement(loginItem);
		} else {
			vector.addElement(new Button("Đăng nhập", new LoginAction(this)));
		}
		vector.addElement(new Button("Quên mật khẩu", new ForgotPasswordAction(this)));
		vector.addElement(new Button("Câu hỏi thường gặp", new FaqAction(this)));
		vector.addElement(new Button("Cập nhật game", new UpdateGameAction(this)));
		vector.addElement(new Button("Hỗ trợ", new SupportAction(this)));
		vector.addElement(new Button("Xóa bộ nhớ tạm", new ClearCacheAction(this)));
		vector.addElement(new Button("Thoát", new LoginExitAction(this)));
		GameCanvas.menu.openList(vector, 0);
	}

	/**
	 * Only flips the flag and relabels the button; nothing is stored until saveCredentials runs.
	 */
	protected final void toggleRemember() {
		if (!rememberChecked) {
			rememberChecked = true;
			rememberItem.label = "Bỏ";
			return;
		}
		rememberChecked = false;
		rememberItem.label = "Nhớ";
	}

	protected final void enterConfirmMode() {
		confirmMode = true;
	}

	/**
	 * Checks run in order: empty name, empty password, empty confirm, then mismatch. The first
	 * failure shows a message and stops; only input that passes all four reaches the terms dialog,
	 * whose buttons carry the flow on.
	 */
	protected final void submitRegistration() {
		if (usernameField.getText().equals("")) {
			GameCanvas.showMessage("Bạn chưa nhập tên");
			return;
		}
		if (passwordField.getText().equals("")) {
			GameCanvas.showMessage("Bạn chưa nhập mật khẩu");
			return;
		}
		if (confirmPasswordField.getText().equals("")) {
			GameCanvas.showMessage("Bạn chưa nhập lại mật khẩu.");
			return;
		}
		if (!passwordField.getText().equals(confirmPasswordField.getText())) {
			GameCanvas.showMessage("Hai mật khẩu không giống nhau.");
			return;
		}
		GameCanvas.closeWaitDialog();
		lastActivityTime = System.currentTimeMillis();
		final Vector vector = new Vector();
		vector.addElement(new Button("Đồng ý", new AgreeAction(this)));
		vector.addElement(new Button("Không đồng ý", new DisagreeAction(this)));
		vector.addElement(new Button("Xem điều khoản", new ViewTermsAction(this)));
		GameCanvas.showDialog(
				"Bạn phải chấp nhận điều khoản của game trước khi đăng ký",
				vector);
	}

	protected final void login() {
		// The name is lowercased and trimmed but the password is used exactly as typed; an empty
		// name returns without feedback.
		final String name = this.usernameField.getText().toLowerCase().trim();
		final String password = this.passwordField.getText();
		if (name.equals("")) {
			return;
		}

		// With no password yet, focus and the right soft key move to the password field instead of
		// going on.
		if (password.equals("")) {
			this.focusIndex = 1;
			this.usernameField.focused = false;
			this.passwordField.focused = true;
			super.rightCommand = this.passwordField.command;
			return;
		}
		// First confirmation opens the server list; the next one connects
		if (!this.listMode) {
			this.listMode = true;
			super.leftCommand = this.updateItem;
			super.rightCommand = this.closeItem;
			// A random server in 0..length-1 is preselected, and the soft keys become update and
			// close.
			this.selectedIndex = RandomUtil.nextInt(GameMidlet.serverNames.length);
			GameCanvas.scroller.setup(GameCanvas.centerX - 65, GameCanvas.centerY - 59, 131, 20, 131,
					20 * GameMidlet.serverNames.length, 0, 130, GameMidlet.serverNames.length);
			return;
		}

		// The connection is opened before the hash and the login request are sent; the version
		// string is fixed.
		GameCanvas.showLoading("Đang đăng nhập...");
		lastActivityTime = System.currentTimeMillis();
		GameCanvas.connect();
		ApiClient
				.getInstance()
				.sendHash(supportNumber.hashCode());
		ApiClient.getInstance().login(name,
				password, "1.4.6");
	}

	public final void update() {
		// Quit after five minutes without activity
		if ((System.currentTimeMillis() - lastActivityTime) / 1000L > 300L) {
			GameMidlet.midlet.notifyDestroyed();
		}

		// Slide the fields in from the left
		if (this.usernameField.x != this.slideTarget) {
			// Each frame covers half the remaining distance: from -67 toward 67 the steps give 0,
			// then 33, then 50 and so on.
			this.usernameField.x += this.slideTarget - this.usernameField.x >> 1;
		}
		if (this.passwordField.x != this.slideTarget) {
			this.passwordField.x += this.slideTarget - this.passwordField.x >> 1;
		}
		if (this.confirmPasswordField.x != this.slideTarget) {
			this.confirmPasswordField.x += this.slideTarget - this.confirmPasswordField.x >> 1;
		}
		// Fields take input updates only while the form is showing.
		if (!this.listMode) {
			this.usernameField.update();
			this.passwordField.update();
			if (this.confirmMode) {
				this.confirmPasswordField.update();
			}
		}
		if (this.panelTargetY != this.panelY) {
			this.panelY += this.panelTargetY - this.panelY >> 1;
		}
		// Middle soft key: register in confirm mode, the remember toggle when focus is on slot 2,
		// otherwise start.
		if (this.confirmMode) {
			super.middleCommand = this.registerItem;
		} else if (this.focusIndex == 2) {
			super.middleCommand = this.rememberItem;
		} else {
			super.middleCommand = this.startItem;
		}
		GameCanvas.mapView.update();
		// The checkbox position depends on screen width and follows the sliding password field.
		if (GameCanvas.screenWidth > 200) {
			this.cursorX = this.passwordField.x - 40;
			this.cursorY = GameCanvas.centerY + 36;
			return;
		}
		this.cursorX = this.passwordField.x - 29;
		this.cursorY = GameCanvas.centerY + 40;
	}

	@Override
	public final void onKey(final int keyChar) {
		// Any key resets the idle timer; at most one focused field receives the key before the
		// base class sees it.
		lastActivityTime = System.currentTimeMillis();
		if (usernameField.focused) {
			usernameField.handleKey(keyChar);
		}
		else if(passwordField.focused)
		{
			passwordField.handleKey(keyChar);
		} else if (confirmPasswordField.focused) {
			confirmPasswordField.handleKey(keyChar);
		}
		super.onKey(keyChar);
	}

	@Override
	public final void paint(final Graphics graphics) {
		GameCanvas.mapView.paintGround(graphics);
		GameCanvas.mapView.paintObjects(graphics);
		GameCanvas.mapView.paintOverlay(graphics);
		// The logo is lifted 10 px on screens under 200 px wide.
		int logoLift = 0;
		if (GameCanvas.screenWidth < 200) {
			logoLift = 10;
		}
		graphics.drawImage(GameScreen.spareImage,
				GameCanvas.centerX, this.panelY - logoLift, 3);
		// The form and the list are drawn only when no dialog is open, but super.paint always
		// runs.
		if (GameCanvas.dialog == null) {
			if (this.listMode) {
				Painter.getInstance().paint(graphics);
				// Clipped to the 131x134 list area and shifted by the scroll offset; row i sits at
				// centerY-55+20i, and the highlight sits at selectedIndex*20 from the same origin.
				graphics.setClip(GameCanvas.centerX - 65, GameCanvas.centerY - 59, 131, 134);
				graphics.translate(0, -Scroll.offsetY);
				Painter.drawHighlight(graphics, GameCanvas.centerX - 65, (GameCanvas.centerY - 57) + selectedIndex * 20, 130, 20);
				for (int i = 0; i < GameMidlet.serverNames.length; ++i) {
					Fonts.normal.drawString(graphics, GameMidlet.serverNames[i], GameCanvas.centerX - 60, GameCanvas.centerY - 55
							+ i * 20, 0);
				}
			} else {
				// The frame's height runs from 20 px above the username field to centerY+94, so it
				// tracks the field's y.
				Painter.drawFrame(graphics, usernameField.x - 70, usernameField.y - 20, usernameField.width + 86, GameCanvas.centerY + 94 - usernameField.y);

				if (!supportNumber.equals("")) {
					// The y reduces to centerY+57, which is 17 px above the frame bottom at
					// centerY+74.
					Fonts.normal.drawString(graphics, "Hotline: " + supportNumber, usernameField.x - 70 + usernameField.width + 78, usernameField.y - 20 + GameCanvas.centerY + 97 - usernameField.y - 20, 1);
				}

				this.usernameField.paint(graphics);
				graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				Fonts.normal.drawString(graphics, "Tài khoản:", this.usernameField.x - 60, this.usernameField.y + 4, 0);
				Fonts.normal.drawString(graphics, "Mật khẩu:", this.passwordField.x - 59, this.passwordField.y + 4, 0);
				if (!this.confirmMode) {
					// Checkbox frame 1 marks focus and frame 0 no focus; frame 2 is drawn on top
					// when checked.
					int frame = 0;
					if (this.focusIndex == 2) {
						frame = 1;
					}
					this.checkSprite.drawFrame(frame, this.cursorX, this.cursorY, 0, graphics);
					if (this.rememberChecked) {
						this.checkSprite.drawFrame(2, this.cursorX, this.cursorY, 0, graphics);
					}
					Fonts.normal.drawString(graphics, "Nhớ mật khẩu", this.cursorX + 15, this.cursorY, 0);
				} else {
					Fonts.normal.drawString(graphics, "Nhập lại", this.confirmPasswordField.x - 59, this.confirmPasswordField.y - 3, 0);
					Fonts.normal.drawString(graphics, "Mật khẩu:", this.confirmPasswordField.x - 59, this.confirmPasswordField.y + 11, 0);
					this.confirmPasswordField.paint(graphics);
				}
				this.passwordField.paint(graphics);
			}
		}
		super.paint(graphics);
	}

	@Override
	public final void tick() {
		// Outside list mode, tapping the 70 px wide remember row focuses it, and a tap while it is
		// already focused toggles it.
		if (GameCanvas.pointerReleased && !listMode && 
			GameCanvas.isPointerIn(cursorX, cursorY, 70, GameScreen.topInset))
		 {
			if (focusIndex == 2) {
				toggleRemember();
			}
			focusIndex = 2;
		}
		// In list mode keys[2] and keys[8] step the server selection with wraparound, and each
		// flag is cleared at once so the block below is skipped.
		if (GameCanvas.keys[2]) {
			if (listMode) {
				--selectedIndex;
				if (selectedIndex < 0) {
					selectedIndex = GameMidlet.serverNames.length - 1;
				}
				GameCanvas.scroller.scrollToItem(selectedIndex);
				GameCanvas.keys[2] = false;
			} else if (focusIndex > 0) {
				--focusIndex;
			} else {
				focusIndex = 2;
			}
		}
		if (GameCanvas.keys[8]) {
			if (listMode) {
				++selectedIndex;
				if (selectedIndex >= GameMidlet.serverNames.length) {
					selectedIndex = 0;
				}
				GameCanvas.scroller.scrollToItem(selectedIndex);
				GameCanvas.keys[8] = false;
			} else if (focusIndex < 2) {
				++focusIndex;
			} else {
				focusIndex = 0;
			}
		}
		// In form mode the key flag is still set here. The keys are cleared, and the field focus
		// flags and the right soft key are synced to focusIndex. Slot 2 focuses the confirm field
		// only in confirmMode; otherwise nothing is focused and the right key is null.
		if (!listMode && (GameCanvas.keys[2] || GameCanvas.keys[8])) {
			GameCanvas.clearKeys();
			if (focusIndex == 0) {
				usernameField.focused = true;
				passwordField.focused = false;
				confirmPasswordField.focused = false;
				rightCommand = usernameField.command;
			} else if (focusIndex == 1) {
				usernameField.focused = false;
				passwordField.focused = true;
				confirmPasswordField.focused = false;
				rightCommand = passwordField.command;
			} else {
				usernameField.focused = false;
				passwordField.focused = false;
				rightCommand = null;
				if (confirmMode) {
					confirmPasswordField.focused = true;
					rightCommand = confirmPasswordField.command;
				}
			}
		}
		super.tick();
	}

	@Override
	public final void setSelectedIndex(final int n) {
		// In list mode, choosing the already-selected server runs whatever middle command update
		// last set, so a second tap confirms.
		if (this.listMode && n == this.selectedIndex) {
			this.middleCommand.action.run();
		}
		super.setSelectedIndex(n);
	}

	private void resetFieldPositions() {
		// Fields start as far off the left edge as their target lies to the right of it.
		usernameField.x = -slideTarget;
		passwordField.x = -slideTarget;
		confirmPasswordField.x = -slideTarget;
	}

	/**
	 * Writes through getInstance; the avcheck values 0 and 1 match what the constructor reads
	 * back.
	 */
	public final void saveCredentials() {
		if (rememberChecked) {
			RandomUtil.putString("avac", getInstance().usernameField.getText());
			RandomUtil.putString("avpass", getInstance().passwordField.getText());
			RandomUtil.putInt("avcheck", 0);
			return;
		}
		RandomUtil.putString("avac", "");
		RandomUtil.putString("avpass", "");
		RandomUtil.putInt("avcheck", 1);
	}

	/**
	 * Lets other classes clear the private flag, which returns the screen from the server list to
	 * the form.
	 */
	static void clearListMode(final LoginScreen loginScreen, final boolean b) {
		loginScreen.listMode = false;
	}

	/**
	 * Clearing confirmMode hides the confirm field and restores the checkbox and start soft key.
	 */
	static void clearConfirmMode(final LoginScreen loginScreen, final boolean b) {
		loginScreen.confirmMode = false;
	}
}

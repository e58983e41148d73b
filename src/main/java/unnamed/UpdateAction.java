package unnamed;

final class UpdateAction implements ItemCallback {
	private final LoginScreen screen;

	UpdateAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		new UpdateGameAction(this.screen).run();
	}
}

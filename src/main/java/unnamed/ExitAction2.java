package unnamed;

final class ExitAction2 implements ItemCallback {
	ExitAction2(LoginScreen screen) {
	}

	public final void run() {
		new ExitAction(null).run();
	}
}

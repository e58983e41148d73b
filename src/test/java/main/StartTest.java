/*
 * Checks the screen a start shows, and that a newly built login screen fills in an account stored
 * through RandomUtil.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LoginScreen;
import unnamed.RandomUtil;

public class StartTest extends Harness {
	@Test
	public void startShowsLoginScreenWithRememberedAccount() throws Exception {
		start();
		assertSame(LoginScreen.instance, GameCanvas.currentScreen);
		assertTrue(LoginScreen.instance.usernameField.focused);
		assertEquals("Menu", LoginScreen.instance.leftCommand.label);
		// These values are stored as a remembered account. The screen built below reads them when
		// it is created.
		RandomUtil.putString("avac", "an");
		RandomUtil.putString("avpass", "secret");
		RandomUtil.putInt("avcheck", 0);
		LoginScreen.instance = null;
		LoginScreen.getInstance().activate();
		waitFrames(3);
		assertSame(LoginScreen.instance, GameCanvas.currentScreen);
		assertEquals("an", LoginScreen.instance.usernameField.getText());
		assertEquals("secret", LoginScreen.instance.passwordField.getText());
	}
}

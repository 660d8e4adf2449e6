/*
 * Robolectric tests of the launch flow: the splash timer, the EULA screen's buttons, and the
 * shortcut that skips the EULA for a user whose GUID is stored. No user is stored unless a test
 * saves one, so the first two tests see a new user. nextStarted removes each started intent as it
 * reads it.
 */
package valsatec.bmitracker5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows the splash, then the EULA for a new user or the main screen for a returning one. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashOpensEulaAfterThreeSecondsAndCloses() {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
		// The delay is counted from creation: the clock is read right after create and the looper
		// is advanced relative to it.
		long created = SystemClock.uptimeMillis();
		SplashScreen splash = controller.start().resume().visible().get();
		// At 2.9 s nothing has started yet; 0.1 s later the EULA has started and the splash has
		// finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()));
		assertNull(nextStarted(splash));
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(EULAForm.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newUserSeesAgreeAndExitAndExitCloses() {
		EULAForm eula = Robolectric.setupActivity(EULAForm.class);
		View agree = eula.findViewById(R.id.AgreedAndOKButton);
		View exit = eula.findViewById(R.id.ExitButton);
		assertTrue(agree.isShown());
		assertTrue(exit.isShown());
		// A new user must be shown both buttons and must not be sent anywhere on opening.
		assertNull(nextStarted(eula));

		// Exit closes the EULA without starting another screen.
		exit.performClick();
		assertTrue(eula.isFinishing());
		assertNull(nextStarted(eula));
	}

	@Test
	public void returningUserGoesStraightToMainScreen() {
		User user = new User();
		user.GUID = "5f0c2a9e-returning";
		// A saved GUID marks the user as returning.
		user.saveUserInfoInSharedPrefs(RuntimeEnvironment.getApplication());

		// Only create runs: the redirect to the main screen and the finish happen during creation.
		EULAForm eula = Robolectric.buildActivity(EULAForm.class).create().get();
		assertEquals(MainScreen.class.getName(), nextStarted(eula).getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}
}

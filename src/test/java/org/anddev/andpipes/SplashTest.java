package org.anddev.andpipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import org.anddev.andpipes.ui.Menu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J1: the app started from its launcher activity, as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** Lets MediaPlayer.create find the sound, as a device would. Host set-up, not project code. */
	public static void registerSound() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://org.anddev.andpipes/" + R.raw.pipe_hq),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Before
	public void setUp() {
		registerSound();
	}

	/** Starts Splash and, while the EULA is unanswered, presses the given button of its dialog. */
	public static Splash launch(final int aButton) {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		final AlertDialog eula = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		if (eula != null && eula.isShowing()) {
			eula.getButton(aButton).performClick();
		}
		return splash;
	}

	@Test
	public void acceptOpensMenuAfterDelayAndLaterStartsSkipTheDialog() {
		final Splash splash = launch(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Menu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		final Splash again = Robolectric.buildActivity(Splash.class).setup().get();
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Menu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void declineFinishesWithoutMenu() {
		final Splash splash = launch(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isEulaAccepted(splash));
	}
}

package org.anddev.andpipes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.SeekBar;

import java.time.Duration;

import org.anddev.andpipes.R;
import org.anddev.andpipes.Splash;
import org.anddev.andpipes.SplashTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J2, the menu, and the whole way a user goes from the launcher to a game and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static void assertOpensSite(final Activity aActivity, final int aViewId) {
		aActivity.findViewById(aViewId).performClick();
		final Intent browse = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.site.example", browse.getDataString());
	}

	private static String loaded(final Activity aActivity, final int aWebViewId) {
		return shadowOf((WebView)aActivity.findViewById(aWebViewId)).getLastLoadedUrl();
	}

	@Test
	public void buttonsLinksAdsAndAbout() {
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		assertEquals("http://ads.game.example/ads/120x240.html", loaded(menu, R.id.menu_adview_120x240));
		assertEquals("http://ads.game.example/ads/234x60.html", loaded(menu, R.id.menu_adview_234x60));
		assertEquals("http://ads.game.example/ads/125x125.html", loaded(menu, R.id.menu_adview_125x125));

		menu.findViewById(R.id.btn_game_new).performClick();
		assertEquals(GameSettings.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertOpensSite(menu, R.id.iv_anddev_coop);
		assertOpensSite(menu, R.id.btn_anddev_coop);
		assertTrue(shadowOf(menu).clickMenuItem(0));
		assertEquals(About.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btn_exit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void launchToGameAndBackToMenu() {
		SplashTest.registerSound();
		final Splash splash = SplashTest.launch(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final Menu menu = Robolectric.buildActivity(Menu.class, shadowOf(splash).getNextStartedActivity()).setup().get();

		menu.findViewById(R.id.btn_game_new).performClick();
		final ShadowActivity.IntentForResult toSettings = shadowOf(menu).getNextStartedActivityForResult();
		final GameSettings settings = Robolectric.buildActivity(GameSettings.class, toSettings.intent).setup().get();
		((SeekBar)settings.findViewById(R.id.gamesettings_width_slider)).setProgress(1);
		((SeekBar)settings.findViewById(R.id.gamesettings_height_slider)).setProgress(0);
		settings.findViewById(R.id.btn_gamesettings_ok).performClick();
		final ShadowActivity.IntentForResult toGame = shadowOf(settings).getNextStartedActivityForResult();

		final AndPipes game = Robolectric.buildActivity(AndPipes.class, toGame.intent).setup().get();
		game.mPipeView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		// 9 columns by 8 rows.
		assertEquals(288, game.mPipeView.getLayoutParams().width);
		assertEquals(256, game.mPipeView.getLayoutParams().height);

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		shadowOf(settings).receiveResult(toGame.intent, shadowOf(game).getResultCode(), null);
		assertTrue(settings.isFinishing());
		assertFalse(menu.isFinishing());
	}
}

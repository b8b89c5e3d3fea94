package org.anddev.andpipes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.anddev.andpipes.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J4: the game settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

	private static String label(final Activity aActivity, final int aId) {
		return ((TextView)aActivity.findViewById(aId)).getText().toString();
	}

	@Test
	public void defaultsSlidersAndOk() {
		final GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
		assertEquals("15 (8 - 25)", label(settings, R.id.tv_width_slider_value));
		assertEquals("15 (8 - 25)", label(settings, R.id.tv_height_slider_value));
		assertEquals("8% (0 - 25%)", label(settings, R.id.tv_obstacle_density_slider_value));

		((SeekBar)settings.findViewById(R.id.gamesettings_width_slider)).setProgress(12);
		((SeekBar)settings.findViewById(R.id.gamesettings_height_slider)).setProgress(2);
		((SeekBar)settings.findViewById(R.id.gamesettings_obstacle_density_slider)).setProgress(5);
		assertEquals("20 (8 - 25)", label(settings, R.id.tv_width_slider_value));
		assertEquals("10 (8 - 25)", label(settings, R.id.tv_height_slider_value));
		assertEquals("5% (0 - 25%)", label(settings, R.id.tv_obstacle_density_slider_value));

		settings.findViewById(R.id.btn_gamesettings_ok).performClick();
		final Intent game = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(AndPipes.class.getName(), game.getComponent().getClassName());
		assertEquals(20, game.getIntExtra("width_id", 0));
		assertEquals(10, game.getIntExtra("height_id", 0));
		assertEquals(5, game.getIntExtra("obstacledensity_id", 0));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void cancelFinishes() {
		final GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
		settings.findViewById(R.id.btn_gamesettings_cancel).performClick();
		assertTrue(settings.isFinishing());
	}
}

/*
 * Shows a logo splash screen that lets the game start only after a one-time licence acceptance.
 * onCreate loads the layout, prepares the shared pipe images and starts the logo zoom. It then
 * reads a boolean from this activity's private preferences. If the boolean is set,
 * doEulaAcceptedStartup runs at once; otherwise a dialog must be answered first. Accepting stores
 * the flag before starting up, and declining closes the activity without storing it. Startup plays
 * a sound and, after a fixed delay, replaces this activity with the menu.
 */
package org.anddev.andpipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.anddev.andpipes.ui.AndPipes;
import org.anddev.andpipes.ui.Menu;
import org.anddev.andpipes.util.PipeImagePool;

public class Splash extends Activity {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final String PREF_EULA_ACCEPTED_ID = "pref_eula_accepted_id";
	/**
	 * Delay in milliseconds, the unit Handler.postDelayed takes, between startup and opening the
	 * menu: 2000 keeps the splash up for two seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	// ===========================================================
	// Fields
	// ===========================================================

	// ===========================================================
	// Constructors
	// ===========================================================

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		this.setContentView(R.layout.splashscreen);
		this.setTitle(R.string.app_name_splash);

		// Prepared here, before the menu can be started below, so later screens find the pool
		// ready.
		PipeImagePool.init(this);

		Animation logoZoomAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_zoomin);
		// A repeat count of 0 plays the zoom exactly once.
		logoZoomAnimation.setRepeatCount(0);
		this.findViewById(R.id.iv_splash_logo).startAnimation(logoZoomAnimation);

		if (isEulaAccepted(this)) {
			this.doEulaAcceptedStartup();
		} else {
			// Built on each launch while the flag is still unset; both buttons dismiss the dialog
			// before acting.
			new AlertDialog.Builder(this).setTitle(R.string.eula_title).setMessage(R.string.eula)
					.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface d, final int which) {
							d.dismiss();
							// Saved before startup so that later launches take the branch above
							// and skip the dialog.
							Splash.this.saveEulaAccepted();
							Splash.this.doEulaAcceptedStartup();
						}
					}).setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface d, final int which) {
							d.dismiss();
							// Finishing without saving leaves the flag false, so the dialog
							// returns on the next launch and the menu is never started.
							Splash.this.finish();
						}
					}).create().show();
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void doEulaAcceptedStartup() {
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.pipe_hq);
		// The player is released once the sound has played.
		mp.setOnCompletionListener(AndPipes.RELEASE_ON_COMPLETION);
		mp.start();
		// After the delay the menu is started and this activity is finished, so Back from the menu
		// does not return to the splash.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				/* Create an Intent that will start the Menu-Activity. */
				final Intent mainIntent = new Intent(Splash.this, Menu.class);
				Splash.this.startActivity(mainIntent);
				Splash.this.finish();
			}
		}, this.SPLASH_DISPLAY_LENGHT);
	}

	public void saveEulaAccepted() {
		// This activity's private preferences, the same store that isEulaAccepted reads when given
		// this activity.
		final SharedPreferences sPref = this.getPreferences(MODE_PRIVATE);
		sPref.edit().putBoolean(Splash.PREF_EULA_ACCEPTED_ID, true).commit();
	}

	/**
	 * A missing entry reads as false, so a fresh install always shows the dialog.
	 */
	public boolean isEulaAccepted(final Activity act) {
		final SharedPreferences sPref = act.getPreferences(MODE_PRIVATE);
		return sPref.getBoolean(Splash.PREF_EULA_ACCEPTED_ID, false);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

}

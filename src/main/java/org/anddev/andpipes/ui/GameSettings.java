/*
 * Shows a dialog-styled form with three sliders for board width, height and obstacle density. Each
 * slider change updates both the stored value and its label. OK starts AndPipes for a result and
 * passes the three values as intent extras; Cancel just closes. When the game returns
 * RESULT_CANCELED, this screen closes too and reports SUBACTIVITY_RESULTCODE_CHAINCLOSE to its own
 * caller.
 */
package org.anddev.andpipes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.anddev.andpipes.R;
import org.anddev.andpipes.util.Constants;

public class GameSettings extends Activity {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int MIN_WIDTH = 8;
	/**
	 * Slider progress counts from the MIN_ value, so a default of 15 sits at progress 15 - 8 = 7.
	 */
	public static final int DEFAULT_WIDTH = 15;
	public static final int MIN_HEIGHT = 8;
	public static final int DEFAULT_HEIGHT = 15;
	/**
	 * A percentage used directly as slider progress with no offset: 8 means 8%.
	 */
	public static final int DEFAULT_OBSTACLE_DENSITY = 8;
	/**
	 * Lets onActivityResult match the game's result, though the handler below checks only the
	 * result code.
	 */
	protected static final int REQUESTCODE_GAME = 0;

	// ===========================================================
	// Fields
	// ===========================================================

	protected SeekBar mHSWidth;
	protected SeekBar mHSHeight;
	protected SeekBar mHSObstacleDensity;

	protected TextView mTVWidthValue;
	protected TextView mTVHeightValue;
	protected TextView mTVObstacleDensityValue;

	/**
	 * Start at the defaults, so OK sends valid values even if no slider callback ever runs.
	 */
	protected int mWidth = DEFAULT_WIDTH;
	protected int mHeight = DEFAULT_HEIGHT;
	protected int mObstacleDensity = DEFAULT_OBSTACLE_DENSITY;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.setTheme(android.R.style.Theme_Dialog);
		this.setContentView(R.layout.gamesettings);

		this.findViewById(R.id.btn_gamesettings_ok).setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				final Intent gameIntent = new Intent(GameSettings.this, AndPipes.class);
				final Bundle b = new Bundle();
				b.putInt(Constants.GAMEHEIGHT_ID, GameSettings.this.mHeight);
				b.putInt(Constants.GAMEWIDTH_ID, GameSettings.this.mWidth);
				b.putInt(Constants.GAMEOBSTACLEDENSITY_ID, GameSettings.this.mObstacleDensity);
				gameIntent.putExtras(b);
				GameSettings.this.startActivityForResult(gameIntent, REQUESTCODE_GAME);
			}
		});

		this.findViewById(R.id.btn_gamesettings_cancel).setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				GameSettings.this.finish();
			}
		});

		this.mHSWidth = (SeekBar)this.findViewById(R.id.gamesettings_width_slider);
		this.mHSHeight = (SeekBar)this.findViewById(R.id.gamesettings_height_slider);
		this.mHSObstacleDensity = (SeekBar)this.findViewById(R.id.gamesettings_obstacle_density_slider);

		this.mTVWidthValue = (TextView)this.findViewById(R.id.tv_width_slider_value);
		this.mTVHeightValue = (TextView)this.findViewById(R.id.tv_height_slider_value);
		this.mTVObstacleDensityValue = (TextView)this.findViewById(R.id.tv_obstacle_density_slider_value);

		this.mHSHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				// Progress 0 gives MIN_HEIGHT, so 8 cells; progress 7 gives 15.
				GameSettings.this.mHeight = progress + MIN_HEIGHT;
				GameSettings.this.mTVHeightValue.setText(new StringBuilder().append(progress + MIN_HEIGHT).append(' ').append(GameSettings.this.getString(R.string.gamesetting_height_bounds)).toString());
			}
			public void onStartTrackingTouch(final SeekBar seekBar) {	}
			public void onStopTrackingTouch(final SeekBar seekBar) {	}
		});
		this.mHSWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				// Same mapping as height: progress 0 gives 8 cells wide.
				GameSettings.this.mWidth = progress + MIN_WIDTH;
				GameSettings.this.mTVWidthValue.setText(new StringBuilder().append(progress + MIN_WIDTH).append(' ').append(GameSettings.this.getString(R.string.gamesetting_width_bounds)).toString());
			}
			public void onStartTrackingTouch(final SeekBar seekBar) {	}
			public void onStopTrackingTouch(final SeekBar seekBar) {	}
		});
		this.mHSObstacleDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				// No minimum is added, so progress 0 gives density 0, shown as "0% " plus the
				// bounds text.
				GameSettings.this.mObstacleDensity = progress;
				GameSettings.this.mTVObstacleDensityValue.setText(new StringBuilder().append(progress).append("% ").append(GameSettings.this.getString(R.string.gamesetting_obstacle_density_bounds)).toString());
			}
			public void onStartTrackingTouch(final SeekBar seekBar) {	}
			public void onStopTrackingTouch(final SeekBar seekBar) {	}
		});

		// Runs after the listeners are attached, so a change of progress also updates the fields
		// and labels.
		this.mHSWidth.setProgress(DEFAULT_WIDTH - MIN_WIDTH);
		this.mHSHeight.setProgress(DEFAULT_HEIGHT - MIN_HEIGHT);
		this.mHSObstacleDensity.setProgress(DEFAULT_OBSTACLE_DENSITY);	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_CANCELED is handled. AndPipes finishes without a result on failure and on
		// completion, so both arrive here as canceled and close this screen too. Any other code
		// leaves the settings open.
		switch (resultCode){
		case RESULT_CANCELED:
			this.setResult(Constants.SUBACTIVITY_RESULTCODE_CHAINCLOSE, data);
			this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Runs one pipe game screen. It reads board width, height and obstacle density from the launching
 * intent, or falls back to GameSettings defaults, then builds a PipeView into the gamespace layout
 * and registers itself as that view's PipeListener. D-pad, keyboard, trackball and the speed icon
 * forward input to the view, which calls back with next-pipe previews, pipe length, level changes,
 * time progress and end events; this activity shows these as images, text, toasts and sounds. Only
 * the level survives recreation and is handed to the new PipeView. Landscape screens drop the
 * title bar, and screens with a side under 320 pixels go fullscreen.
 */
package org.anddev.andpipes.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.anddev.andpipes.R;
import org.anddev.andpipes.ui.views.PipeProgressView;
import org.anddev.andpipes.ui.views.PipeView;
import org.anddev.andpipes.util.Constants;
import org.anddev.andpipes.util.NextPipes;
import org.anddev.andpipes.util.PipeListener;
import org.anddev.andpipes.util.Preferences;

public class AndPipes extends Activity implements PipeListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String RESTOREKEY_LEVEL = "RESTOREKEY_LEVEL";

	/**
	 * Item ids that onMenuItemSelected switches on to tell the help entry from the close entry.
	 */
	private static final int MENU_CLOSE_ID = 0;
	private static final int MENU_HELP_ID = 1;

	/** Each sound's player is released once the sound has played. */
	public static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(final MediaPlayer aPlayer) {
			aPlayer.release();
		}
	};

	// ===========================================================
	// Fields
	// ===========================================================

	protected PipeView mPipeView;
	/**
	 * The four preview slots filled by nextChanged; slot 0 alone gets one pixel of padding over a
	 * red background, which draws a red frame that marks it apart from the others.
	 */
	protected ImageView[] nexts = new ImageView[4];
	protected PipeProgressView mProgressView;
	private TextView mTvLen;
	private TextView mTvLevelInfo;
	private ImageView mFaster;

	protected int mHeight;
	protected int mWidth;
	protected int mObstacleDensity;

	/**
	 * Makes the full-progress sound in timeLeftChanged play at most once per level; levelChanged
	 * clears it for the next level.
	 */
	boolean mSoundPlayedThisLevel = false;

	/** The level this screen began on: 0 on a first run, else the restored one. */
	private int mStartLevel = 0;

	/**
	 * Set to false when the screen is wider than tall; the level is then shown in mTvLevelInfo
	 * instead of the window title.
	 */
	private boolean mTitleBarVisible = true;
	private int mScreenWidth;
	private int mScreenHeight;

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Only the level is saved: board size and density are read again from the same intent's
		// extras when the activity is recreated.
		outState.putInt(RESTOREKEY_LEVEL, this.mPipeView.getLevel());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Window win = getWindow();
		this.mScreenHeight = win.getWindowManager().getDefaultDisplay().getHeight();
		this.mScreenWidth = win.getWindowManager().getDefaultDisplay().getWidth();

		// Window features must be requested before setContentView, which is why this orientation
		// check comes first.
		if(this.mScreenWidth > this.mScreenHeight) {
			this.mTitleBarVisible = false;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.requestWindowFeature(Window.FEATURE_PROGRESS);
		}

		// A 240x320 screen, for example, fails the height-or-width test on its 240 side and goes
		// fullscreen.
		if(this.mScreenHeight < 320 || this.mScreenWidth < 320) {
			win.setFlags( /* Full screen mode */
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if(this.mScreenHeight > this.mScreenWidth) {
			Toast.makeText(this, "Played best in Landscape mode!", Toast.LENGTH_SHORT).show();
		}

		this.setContentView(R.layout.main);

		// Looked up only in landscape, so in portrait mTvLevelInfo stays null and setLevelInfo
		// writes to the title instead.
		if(!this.mTitleBarVisible) {
			this.mTvLevelInfo = (TextView)this.findViewById(R.id.game_level);
		}

		// With no extras, for example when started directly, the board is 15 by 15 with density 8.
		final Bundle b = this.getIntent().getExtras();
		if (b != null){
			this.mHeight = b.getInt(Constants.GAMEHEIGHT_ID);
			this.mWidth = b.getInt(Constants.GAMEWIDTH_ID);
			this.mObstacleDensity = b.getInt(Constants.GAMEOBSTACLEDENSITY_ID);
		}else{
			this.mHeight = GameSettings.DEFAULT_HEIGHT;
			this.mWidth = GameSettings.DEFAULT_WIDTH;
			this.mObstacleDensity = GameSettings.DEFAULT_OBSTACLE_DENSITY;
		}

		this.mTvLen = (TextView)this.findViewById(R.id.game_info);

		this.nexts[0] = (ImageView)this.findViewById(R.id.next1);
		this.nexts[0].setPadding(1, 1, 1, 1);
		this.nexts[0].setBackgroundColor(Color.RED);
		this.nexts[1] = (ImageView)this.findViewById(R.id.next2);
		this.nexts[2] = (ImageView)this.findViewById(R.id.next3);
		this.nexts[3] = (ImageView)this.findViewById(R.id.next4);

		this.mProgressView = (PipeProgressView)this.findViewById(R.id.game_progressbar);

		// Levels are zero-based. On restore, levelChanged runs before the PipeView exists, so it
		// only updates the labels; the level the screen began on shows no success toast.
		int aLevel = 0;
		if(savedInstanceState != null) {
			aLevel = savedInstanceState.getInt(RESTOREKEY_LEVEL);
			this.mStartLevel = aLevel;
			this.levelChanged(aLevel);
		}

		// The constructor takes width before height, the reverse of the order the fields are read
		// in above.
		this.mPipeView = new PipeView(this, this.mWidth, this.mHeight, this.mObstacleDensity, aLevel);

		this.mPipeView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		this.mPipeView.setFocusable(true);
		this.mPipeView.setFocusableInTouchMode(true);

		final LinearLayout gameSpace = (LinearLayout)this.findViewById(R.id.gamespace);
		gameSpace.addView(this.mPipeView);
		this.mPipeView.setPipeListener(this);

		this.mFaster = (ImageView)this.findViewById(R.id.speed);
		this.mFaster.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				AndPipes.this.mPipeView.increaseSpeed();
			}
		});
		// Keeps focus from moving off the PipeView onto the speed icon, so D-pad keys keep
		// steering the board.
		this.mFaster.setFocusable(false);
		this.mFaster.setFocusableInTouchMode(false);

		// The negative button stores false through Preferences.saveShowHelp, and OK only dismisses
		// the dialog, so the help dialog appears again at the next start.
		if(Preferences.showHelp(this)) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.information)
			.setTitle(R.string.instructions)
			.setMessage(R.string.help_text)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.nevershowagain, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					Preferences.saveShowHelp(AndPipes.this, false);
				}
			}).create().show();
		}
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	public void setLevelInfo(final int level) {
		// The shown level is one higher than the stored one, so level 0 reads as "Level: 1" in the
		// title or the text view.
		if(this.mTitleBarVisible) {
			this.setTitle(new StringBuilder(this.getString(R.string.app_name_ingame)).append(" - ").append(this.getString(R.string.level)).append(": ").append(level + 1).toString());
		}else{
			// Null in portrait, where the text view was never looked up, or when the layout lacks
			// the game_level view.
			if(this.mTvLevelInfo != null) {
				this.mTvLevelInfo.setText(new StringBuilder(this.getString(R.string.level)).append(": ").append(level + 1).toString());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final android.view.Menu menu) {
		// The two entries sit in separate groups, 0 and 1, and are told apart only by their item
		// ids.
		menu.add(0, MENU_HELP_ID, 0, this.getString(R.string.help)).setIcon(R.drawable.help);
		menu.add(1, MENU_CLOSE_ID, 0, this.getString(R.string.cancel)).setIcon(R.drawable.exit);
		return true;
	}


	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch (item.getItemId()){
		case MENU_CLOSE_ID:
			this.finish();
			return true;
		case MENU_HELP_ID:
			new AlertDialog.Builder(this)
			.setTitle(R.string.help)
			.setMessage(R.string.help_text)
			.setIcon(R.drawable.help)
			.setPositiveButton(R.string.ok, null).create().show();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		// Only the trackball press counts as selection; rolling is left to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.mPipeView.centerPressed();
			this.mPipeView.invalidate();
			return true;
		}

		return super.onTrackballEvent(event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode){
		// Moves and selection redraw the board at once through invalidate; the speed and back keys
		// do not.
		case KeyEvent.KEYCODE_DPAD_UP:
			this.mPipeView.moveUp();
			this.mPipeView.invalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.mPipeView.moveDown();
			this.mPipeView.invalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.mPipeView.moveLeft();
			this.mPipeView.invalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.mPipeView.moveRight();
			this.mPipeView.invalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SPACE:
			this.mPipeView.centerPressed();
			this.mPipeView.invalidate();
			return true;
		case KeyEvent.KEYCODE_F:
			this.mPipeView.increaseSpeed();
			return true;
		// Back reports SUBACTIVITY_RESULTCODE_CHAINCLOSE to the caller instead of the default
		// cancel result.
		case KeyEvent.KEYCODE_BACK:
			this.setResult(Constants.SUBACTIVITY_RESULTCODE_CHAINCLOSE, null);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void nextChanged(final NextPipes next) {
		// Reads exactly four entries from NextPipes, one per slot, and gets each bitmap from the
		// PipeView's image pool.
		for(int i = 0; i < 4; i++) {
			this.nexts[i].setImageBitmap(this.mPipeView.getImagePool().getImage(next.getPipe(i)));
		}
	}

	@Override
	public void lengthChanged(final int curLen, final int neededLen) {
		// Renders, for example, "Length: 3 / 10" from curLen 3 and neededLen 10.
		this.mTvLen.setText(new StringBuilder(this.getString(R.string.length)).append(": ").append(curLen).append(" / ").append(neededLen).toString());
	}

	@Override
	public void levelChanged(final int level) {
		this.setLevelInfo(level);
		this.mSoundPlayedThisLevel = false;
		// The level this screen began on was not passed to get there, so no success toast is shown
		// for it.
		if(level == this.mStartLevel) {
			// First Run
			// No toast here
		}else{
			Toast.makeText(this, this.getString(R.string.level_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void timeLeftChanged(final float aProgressPercentage) {
		this.mProgressView.setProgressPercentage(aProgressPercentage);
		this.mProgressView.invalidate();
		// An exact float comparison: only a value of exactly 1 starts the sound, and the flag
		// stops repeats until levelChanged clears it.
		if(aProgressPercentage == 1 && !this.mSoundPlayedThisLevel) {
			this.mSoundPlayedThisLevel = true;
			final MediaPlayer mp = MediaPlayer.create(this, R.raw.pipe_hq);
			mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
			mp.start();

		}
	}

	@Override
	public void firstFieldSet() {
		// The same sound as the timer plays each time this is called, with no once-per-level flag;
		// each player frees itself through RELEASE_ON_COMPLETION.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.pipe_hq);
		mp.setOnCompletionListener(RELEASE_ON_COMPLETION);
		mp.start();
	}

	@Override
	public void levelFailed() {
		// No result is set, so the caller receives RESULT_CANCELED, which makes GameSettings close
		// as well.
		this.finish();
	}

	@Override
	public void gameEnded() {
		// The toast is long so it stays visible after finish; as with levelFailed, the caller gets
		// RESULT_CANCELED.
		Toast.makeText(this, this.getString(R.string.game_mastered), Toast.LENGTH_LONG).show();
		this.finish();
	}
}

/*
 * Game board view that hands field logic to PipeBackgroundLogic and reports state to a
 * PipeListener. Touches and centerPressed build pipes; each build bumps a per-level count and
 * pushes the new upcoming pipes. Timer messages to myUpdateHandler raise mProgress by a per-level
 * step until it reaches 100. It then turns negative, which switches drawing to water flushing.
 * Finish messages reset the progress and count and tell the listener.
 */
package org.anddev.andpipes.ui.views;

import static org.anddev.andpipes.util.Constants.FINISHED_FAILDED_IDENTIFIER;
import static org.anddev.andpipes.util.Constants.FINISHED_SUCCESSFUL_IDENTIFIER;
import static org.anddev.andpipes.util.Constants.INTERVALLPASSEDIDENTIFIER;
import static org.anddev.andpipes.util.Constants.LENTHCHANGEDIDENTIFIER;
import static org.anddev.andpipes.util.Constants.PIPES_NEEDED;
import static org.anddev.andpipes.util.Constants.STEP_WIDTH;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.anddev.andpipes.R;
import org.anddev.andpipes.util.PipeBackgroundLogic;
import org.anddev.andpipes.util.PipeImagePool;
import org.anddev.andpipes.util.PipeListener;

/**
 * The background view rendering the pipes.
 * 
 * 
 */
public class PipeView extends View {
  /* FIELDS */
  private PipeListener mPipeListener;

  /**
   * Reset on level failure and level success; reaching 1 fires firstFieldSet.
   */
  protected int mPipesBuiltThisLevel;

  /**
   * 0 means the level is reset, 0 to 100 is the countdown, and a negative value means water is
   * flowing.
   */
  private float mProgress = 0f;

  private PipeBackgroundLogic back = null;

  /* CONSTRUCTOR */
  public PipeView(final Context context, final int aWidth, final int aHeight, final int aObstacleDensity, final int aLevel) {
    super(context);
    this.back = new PipeBackgroundLogic(context, this, aWidth, aHeight, aObstacleDensity, aLevel);

  }

  public PipeView(final Context context, final AttributeSet pAttrs) {
    super(context, pAttrs);
    this.back = new PipeBackgroundLogic(context, this);
  }

  public void setPipeListener(final PipeListener pLis) {
    this.mPipeListener = pLis;

    // Pushes the current state to the new listener at once, so passing null fails here.
    this.mPipeListener.nextChanged(this.back.getNexts());
    this.mPipeListener.lengthChanged(0, PIPES_NEEDED[this.back.getLevel()]);
    this.mPipeListener.levelChanged(this.back.getLevel());
  }

  public final PipeImagePool getImagePool() {
    return this.back.getImagePool();
  }

  @Override
  protected void onDraw(final Canvas pCanvas) {
    // Draw the background first
    this.back.createRandomField(this.getWidth(),this.getHeight());
    this.back.draw(pCanvas);

    // While progress is zero, the view resizes itself to the field's size. The params type assumes
    // a LinearLayout parent.
    if (this.mProgress == 0f) {
      final LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(this.back.getWidth(), this.back.getHeight());

      this.setLayoutParams(para);

    }
    
    // Once flowing, the bar is reported full (100 gives 1.0) and the water is drawn.
    if (this.mProgress >= 0f) {
      this.updateProgressBar(pCanvas, this.mProgress);
    } else {
    	this.updateProgressBar(pCanvas,100f);
    	this.back.flushWater(pCanvas);
    }
  }

  private void updateProgressBar(final Canvas pCanvas, final float pProgress) {

    if (this.mPipeListener != null) {
      // Converts percent to a fraction, for example 45 to 0.45.
      this.mPipeListener.timeLeftChanged(pProgress / 100f);
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent pMotionEvent) {
    // Every touch action, not only down, tries to build at that spot.
    final boolean newPipeWasBuilt = this.back.buildPipeAtScreenCoords(pMotionEvent.getX(), pMotionEvent.getY());
    if (newPipeWasBuilt) {
      this.mPipesBuiltThisLevel++;
      this.invalidate();
      if (this.mPipeListener != null) {
        this.mPipeListener.nextChanged(this.back.getNexts());
        if (this.mPipesBuiltThisLevel == 1) {
          this.mPipeListener.firstFieldSet();
        }
      }
    }

    return super.onTouchEvent(pMotionEvent);
  }
  
  public void moveDown() {
	  this.back.moveDown();
  }
  
  public void moveUp() {
	  this.back.moveUp();
  }
  
  public void moveLeft() {
	  this.back.moveLeft();
  }
  
  public void moveRight() {
	  back.moveRight();
  }
  
  public void centerPressed() {
	// Same bookkeeping as a successful touch build.
	final boolean newPipeWasBuilt = this.back.centerPressed();
    if (newPipeWasBuilt) {
      this.mPipesBuiltThisLevel++;
      this.invalidate();
      if (this.mPipeListener != null) {
	this.mPipeListener.nextChanged(this.back.getNexts());
	if (this.mPipesBuiltThisLevel == 1) {
	  this.mPipeListener.firstFieldSet();
	}
      }
    }
  }

  /**
   * Listen to page level changes: a new level begins.
   */
  public Handler myUpdateHandler = new Handler() {

	  public void handleMessage(final Message msg) {
		  final int level = PipeView.this.back.getLevel();
		  switch (msg.what) {
		  
		  case INTERVALLPASSEDIDENTIFIER:

			  // With a level outside the step table, progress is pinned at 100 on every tick.
			  if ((level<0)  || (level>=STEP_WIDTH.length)){
				  // wir sind hinter dem letzten Level
				  PipeView.this.mProgress = 100;
			  } else if ((PipeView.this.mProgress >= 0f) && (PipeView.this.mProgress< 100f)){ 
					  // Level 0, step 3: 0, 3, ..., 99, then 102. The overshoot is reported as
					  // 1.02 on the next draw.
					  PipeView.this.mProgress += STEP_WIDTH[level];
			  } else {
				  // Once at or past 100, progress becomes -3 for level 0. Each later tick lands
				  // here again, keeping it at -3 and refreshing the water.
				  PipeView.this.mProgress= -STEP_WIDTH[level];
			  }
			  
			  if (PipeView.this.mProgress< 0f){
				  // wir fuellen das game wieder auf.
				  PipeView.this.back.updateWaterFloating();
			  }
			  

			  // Redraw the view
			  PipeView.this.invalidate();
			  break;

		  case FINISHED_FAILDED_IDENTIFIER:
			  Toast.makeText(PipeView.this.getContext(),PipeView.this.getContext().getString(R.string.level_failed), Toast.LENGTH_LONG).show();

			  // Progress of zero makes the next draw reapply the layout size.
			  PipeView.this.mProgress = 0f;

			  PipeView.this.mPipesBuiltThisLevel = 0;
			  PipeView.this.invalidate();
			  if (PipeView.this.mPipeListener != null) {
				  PipeView.this.mPipeListener.levelFailed();
			  }
			  break;

		  case FINISHED_SUCCESSFUL_IDENTIFIER:
			  // check if the game was finished
			  if (level==STEP_WIDTH.length) {
				  if (PipeView.this.mPipeListener != null) {
					  PipeView.this.mPipeListener.gameEnded();
				  }
				  break;
			  }
			  // redraw the view
			  PipeView.this.mProgress = 0f;
			  PipeView.this.mPipesBuiltThisLevel = 0;

			  if (PipeView.this.mPipeListener != null) {
				  PipeView.this.mPipeListener.levelChanged(level);
				  PipeView.this.mPipeListener.nextChanged(PipeView.this.back.getNexts());
				  // The new level's target length starts from zero and the time bar is cleared.
				  PipeView.this.mPipeListener.lengthChanged(0, PIPES_NEEDED[level]);
				  PipeView.this.mPipeListener.timeLeftChanged(0f);
			  }

			  PipeView.this.invalidate();
			  break;

		  case LENTHCHANGEDIDENTIFIER:
			  // arg1 carries the current pipe length.
			  final int actLength = msg.arg1;
			  if (PipeView.this.mPipeListener != null) {
				  PipeView.this.mPipeListener.lengthChanged(actLength,PIPES_NEEDED[level]);
			  }
			  break;

		  }
		  super.handleMessage(msg);
	  }
  };
  
  public int getLevel() {
	  return back.getLevel();
  }

	public void increaseSpeed() {
		this.back.faster();
	}
}

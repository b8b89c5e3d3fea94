/*
 * A horizontal progress bar the user drags to set its value. A touch-down or move maps the touch
 * x, inside a small inset on each side, to a value from 0 to max. Every setProgress call reports
 * the new value to an optional listener before the bar updates.
 */
package org.anddev.andpipes.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

public class HorizontalSlider extends ProgressBar {

	private static int padding = 2;
	
	public HorizontalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalSlider(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public HorizontalSlider(Context context) {
		super(context);
	}
	
	public interface OnProgressChangeListener {
		public void onProgressChanged(View view, int progress);
	}
	
	private OnProgressChangeListener listener;
	
	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		listener = l;
	}
	
	public synchronized void setProgress(int progress) {
		// The listener fires before super.setProgress, and it fires even when the value is
		// unchanged.
		if (listener!=null) listener.onProgressChanged(this, progress);
		super.setProgress(progress);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE) {
			
				float x_mouse = event.getX()-padding;
				float width = getWidth()-2*padding;
				
				// Example: width 104, padding 2, max 100, touch at x 52 gives round(100 * 50 /
				// 100) = 50. Touches inside the inset fall outside 0..max and are clamped by the
				// next two lines.
				int progress = Math.round(getMax()*(x_mouse/width));
				progress = Math.max(0, progress);
				progress = Math.min(getMax(), progress);
				setProgress(progress);
		} 
		return true;
    }

}

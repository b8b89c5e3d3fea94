/*
 * Draws a pipe-shaped level gauge. The constructor cuts bitmaps from the pipe icons, rotating them
 * for the horizontal layout. onDraw picks horizontal when width exceeds height, otherwise
 * vertical. It then draws a start cap, tiles straight segments to the edge and lays a translucent
 * line over them whose length scales with the fraction set through setProgressPercentage.
 */
package org.anddev.andpipes.ui.views;

import static org.anddev.andpipes.util.PipeImagePool.ICON_PIPE_DIAMETER;
import static org.anddev.andpipes.util.PipeImagePool.ICON_PIPE_FROM_EDGE;
import static org.anddev.andpipes.util.PipeImagePool.ICON_PIPE_STROKE_WIDTH;
import static org.anddev.andpipes.util.PipeImagePool.ICON_SIZE;
import static org.anddev.andpipes.util.PipeImagePool.ICON_SIZE_HALF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.anddev.andpipes.R;

/**
 * A simple Ui element to visualize the water level in the pipes. It uses a
 * simple linear scale, lokking like this:
 * 
 *  _|_|_|_|_|_
 * (_|_|_#_|_|_)
 *  _|_|_|_|_|_
 *  
 *  
 */
public class PipeProgressView extends View {
	protected float mProgressPercentage;
	protected final Bitmap mPipeBgHorizontal;
	protected final Bitmap mPipeStartHorizontal;
	protected final Bitmap mPipeBgVertical;
	protected final Bitmap mPipeStartVertical;
	protected final Paint mPaint;
	protected final Paint mBarPaint;
	
	public PipeProgressView(final Context context, final AttributeSet pAttrs) {
		super(context, pAttrs);

		// create matrix for rotating
		Matrix degree90 = new Matrix();
		Matrix degree180 = new Matrix();
		// The pivot is the centre of the icon's pixel grid, so a square icon rotates onto itself
		// with no offset.
		degree90.postRotate(90.0f, ICON_SIZE / 2 - 0.5f, ICON_SIZE / 2 - 0.5f);
		degree180.postRotate(180.0f, ICON_SIZE / 2 - 0.5f, ICON_SIZE / 2 - 0.5f);
		
		// create pipes
		mPipeBgHorizontal = Bitmap.createBitmap( Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pipe_straight_up), 0, 0, ICON_SIZE, ICON_SIZE,degree90, true), 0, (int) ICON_PIPE_FROM_EDGE, ICON_SIZE,(int)ICON_PIPE_DIAMETER);
		
		mPipeStartHorizontal = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pipe_start), 0, 0, ICON_SIZE, ICON_SIZE,degree90,true);
		
		// The vertical segment needs no rotation; the same crop is taken across columns instead of
		// rows.
		mPipeBgVertical = Bitmap.createBitmap( Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pipe_straight_up), 0, 0, ICON_SIZE, ICON_SIZE ), (int)ICON_PIPE_FROM_EDGE, 0, (int)ICON_PIPE_DIAMETER, ICON_SIZE);
		
		// The start cap is turned half round for the vertical layout rather than the quarter turn
		// used for horizontal.
		mPipeStartVertical = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pipe_start), 0, 0, ICON_SIZE, ICON_SIZE,degree180,true);
		
		this.mPaint = new Paint();
		
		// Create the pipe bar
		this.mBarPaint = new Paint();
		this.mBarPaint.setStrokeWidth(ICON_PIPE_STROKE_WIDTH);
		this.mBarPaint.setAntiAlias(true);
		this.mBarPaint.setColor(context.getResources().getColor(R.drawable.liquid));
		// The alpha must come after setColor, because setColor also replaces the alpha; 160 of 255
		// lets the pipe show through the liquid.
		this.mBarPaint.setAlpha(160);
	}

	@Override
	protected void onDraw(final Canvas pCanvas) {
		// A square view is not wider than tall, so it takes the vertical branch.
		final int width = this.getWidth();
		final int height = this.getHeight();

		// is it a horizontal bar?
		if (width>height){
			// Draw horizontal pipes
			pCanvas.drawBitmap( mPipeStartHorizontal, 0, 0, this.mPaint);
			int x = ICON_SIZE;
			// Tiling starts one icon in, after the start cap. The last tile may run past the edge
			// and is clipped by the canvas.
			while(x<width){
				pCanvas.drawBitmap(mPipeBgHorizontal, x, ICON_PIPE_FROM_EDGE, this.mPaint);		
				x+=ICON_SIZE;
			}
			
			// Draw horizontal bar
			pCanvas.drawLine(ICON_SIZE_HALF, ICON_SIZE_HALF,
				(width - ICON_SIZE_HALF) * this.mProgressPercentage
						+ ICON_SIZE_HALF, ICON_SIZE_HALF, this.mBarPaint);
		}

		else {
			// create pipes 
		    pCanvas.drawBitmap( mPipeStartVertical, 0, 0, this.mPaint);
		    // Same tiling as the horizontal case, stepping down the height instead.
		    int y = ICON_SIZE;
		    while(y<height){
		    	pCanvas.drawBitmap(mPipeBgVertical, ICON_PIPE_FROM_EDGE, y, this.mPaint);		
				y+=ICON_SIZE;
		    }
			
		    // draw queu bar
			pCanvas.drawLine(ICON_SIZE_HALF, ICON_SIZE_HALF, ICON_SIZE_HALF,
				(height - ICON_SIZE_HALF) * this.mProgressPercentage
						+ ICON_SIZE_HALF, this.mBarPaint);
		}
	}


	/**
	 * Expects a fraction. The bar runs from ICON_SIZE_HALF to ICON_SIZE_HALF plus (size minus
	 * ICON_SIZE_HALF) times the fraction, so 0 ends at ICON_SIZE_HALF and 1 ends at the far edge.
	 * Nothing here calls invalidate, so the caller must trigger a redraw.
	 */
	public void setProgressPercentage(float aProgressPercentage) {
		this.mProgressPercentage = aProgressPercentage;
	}
}

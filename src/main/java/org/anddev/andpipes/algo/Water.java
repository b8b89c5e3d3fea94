/*
 * Draws the water flowing along the plugged pipe path and decides when the flow ends.
 * updateWaterFloating adds a per-level step to a running length. Each flush rebuilds the whole
 * path from the start cell, where every 50 units of length fill one pipe and the pipe in progress
 * is drawn partly filled. Once the length covers the whole path, flush throws SuccessException or
 * FinishedException instead of drawing; which one depends on the path length against the level's
 * requirement.
 */
package org.anddev.andpipes.algo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

import org.anddev.andpipes.exc.FinishedException;
import org.anddev.andpipes.exc.SuccessException;
import org.anddev.andpipes.util.Constants;
import org.anddev.andpipes.util.Direction;
import org.anddev.andpipes.util.PipeImagePool;
import org.anddev.andpipes.util.PipeType;

public class Water {

	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	private final Paint mWaterPaint = new Paint();
	private final Point mStart;

	/**
	 * Total distance flowed since construction, never reset in this class; 50 units equal one
	 * pipe.
	 */
	private float mLengthOverallFloated;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Water(final Point start, final int watercolor) {
		this.mStart = start;

		this.mWaterPaint.setColor(watercolor);
		this.mWaterPaint.setStyle(Paint.Style.STROKE);
		this.mWaterPaint.setAntiAlias(true);
		// Alpha 170 of 255 draws the water partly transparent over the pipes.
		this.mWaterPaint.setAlpha(170);
		this.mWaterPaint.setStrokeWidth(PipeImagePool.ICON_PIPE_STROKE_WIDTH);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	public void flush(final Canvas canvas, final PipeAlgo aPipeAlgo, final PipeType[][] field, final Point upperLeftCorner,
			final int level) throws FinishedException, SuccessException {
		final Path fullPath = new Path();

		// Both lists come from the same walk over field, so entry i of each describes the same
		// pipe.
		final ArrayList<PipeType> elements = aPipeAlgo.getPathTypes(field);
		final ArrayList<Direction> dirs = aPipeAlgo.getPathDirs(field);

		// Pixel centre of the start cell relative to the visible corner: start x 3, corner x 1 and
		// an icon size of 40 would give (3 - 1 + 0.5) * 40 = 100.
		final Point cur = new Point((int) ((this.mStart.x - upperLeftCorner.x + 0.5f) * PipeImagePool.ICON_SIZE),
				(int) ((this.mStart.y - upperLeftCorner.y + 0.5f) * PipeImagePool.ICON_SIZE));

		fullPath.moveTo(cur.x, cur.y);

		// A length of 130 gives 2 full pipes; the third is then drawn at (130 % 50) / 50 = 0.6 of
		// its length.
		final int cntFullFlushedItems = ((int) this.mLengthOverallFloated / 50);

		// One more than the full pipes, for the partly filled one, but never more than the path
		// holds.
		final int maxItem = Math.min(elements.size(), cntFullFlushedItems + 1);
		for (int i = 0; i < maxItem; i++) {
			// Read before the call so each segment is offset to where it begins, whatever the call
			// does with cur.
			final int x = cur.x;
			final int y = cur.y;

			if (i < cntFullFlushedItems) {
				fullPath.addPath(PipeType.getPathForTypeAndDir(elements.get(i), dirs.get(i), cur, 1.0f), x, y);
			} else {
				/* Last PathItem ->DONT flush completely through. */
				final float percentage = (this.mLengthOverallFloated % 50.0f) / 50.0f;
				fullPath.addPath(PipeType.getPathForTypeAndDir(elements.get(i), dirs.get(i), cur, percentage), x, y);
			}
		}

		// With an empty path this holds on the first call. Only a path strictly longer than
		// PIPES_NEEDED for the level counts as success. Either way the throw comes before
		// drawPath, so this last frame is not drawn.
		if (cntFullFlushedItems >= elements.size()) {
			if (elements.size() > Constants.PIPES_NEEDED[level]) {
				throw new SuccessException();
			} else {
				throw new FinishedException();
			}
		}

		canvas.drawPath(fullPath, this.mWaterPaint);
	}

	public void updateWaterFloating(final int level, final float _speed_increase_factor) {
		// level must be a valid index into both STEP_WIDTH and PIPES_NEEDED; a factor of 2 doubles
		// the flow speed.
		this.mLengthOverallFloated += Constants.STEP_WIDTH[level] * _speed_increase_factor;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

}

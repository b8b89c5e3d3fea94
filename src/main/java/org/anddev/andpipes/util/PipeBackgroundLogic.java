/*
 * Runs one level of a pipe-laying game: it builds a random grid with a start pipe and obstacles,
 * shows a scrollable window of it with a cursor, and places queued pipes where the player taps or
 * presses. The first build starts a worker thread that posts a timer tick to the view's handler at
 * a rate that `faster` raises. Water is advanced through `updateWaterFloating` and drawn by
 * `flushWater`, which ends the level in failure or moves on to a fresh grid.
 * `createRandomField(int, int)` must run before drawing or building, because it sets the visible
 * size, the start point and `mAlgo`.
 */
package org.anddev.andpipes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Message;

import org.anddev.andpipes.algo.PipeAlgo;
import org.anddev.andpipes.algo.Water;
import org.anddev.andpipes.exc.FinishedException;
import org.anddev.andpipes.exc.SuccessException;
import org.anddev.andpipes.ui.GameSettings;
import org.anddev.andpipes.ui.views.PipeView;

public class PipeBackgroundLogic implements Runnable {

	protected static final int PROGRESSBAR_WITH = 10;
	private static final int MINFREE_AORUND_START = 2;
	private static final int SLEEP = 700;
	private PipeAlgo mAlgo;
	private float mSpeedIncreaseFactor = 1.0f;
	private int mLevel = 0;
	protected boolean mFlushingFinished = false;
	/**
	 * A `Thread` can be started only once, so `iterateLevel` replaces this object for each new
	 * level.
	 */
	private Thread mWorker = new Thread(this);
	/**
	 * A value of -1 means the view has not been sized yet. Once set, each value is a count of grid
	 * cells, not pixels.
	 */
	private int mVisibleWidth = -1, mVisibleHeight = -1;
	/**
	 * Cell position relative to the visible window, not to the whole field.
	 */
	protected Point mCursor = new Point();
	/**
	 * Field cell shown in the window's top-left corner. It stays clamped so that the window never
	 * runs past the field.
	 */
	private Point mUpperLeftCorner = new Point();
	protected NextPipes next = new NextPipes();
	private PipeView view;
	private PipeImagePool mImagePool = null;
	private Water mWater = null;
	protected final Paint mPaint = new Paint();
	protected final int FIELD_HEIGHT;
	protected final int FIELD_WIDTH;
	private final double OBSTACLE_PROBABLILITY;
	protected PipeType[][] mField;

	public PipeBackgroundLogic(final Context context, final PipeView view) {
		this(context, view, GameSettings.DEFAULT_WIDTH, GameSettings.DEFAULT_HEIGHT, GameSettings.DEFAULT_OBSTACLE_DENSITY, 0);
	}

	public PipeBackgroundLogic(final Context context, final PipeView view,
			final int aWidth, final int aHeight, final int aObstacleDensity,
			final int aLevel) {
		mLevel = aLevel;
		FIELD_HEIGHT = aHeight;
		FIELD_WIDTH = aWidth;
		// The density is a percentage, so 20 becomes a 0.2 chance per cell.
		OBSTACLE_PROBABLILITY = aObstacleDensity / 100d;
		mWorker.setName("AndPipe Level " + (mLevel + 1));
		mField = new PipeType[FIELD_HEIGHT][FIELD_WIDTH];
		this.mImagePool = new PipeImagePool(context);
		this.view = view;
	}

	public void createRandomField(final int width, final int height) {
		// Only the first call sizes the view and builds the grid. Later calls, such as those after
		// a resize, leave the level untouched.
		if (mVisibleHeight == -1 && mVisibleWidth == -1) {
			// The window is capped at the field size. For example, a view 12 icons wide over a
			// field 20 wide shows 12 columns.
			this.mVisibleWidth = Math
					.min(this.FIELD_WIDTH, width / PipeImagePool.ICON_SIZE);
			this.mVisibleHeight = Math.min(this.FIELD_HEIGHT, height
					/ PipeImagePool.ICON_SIZE);
			this.createRandomField();
		}
	}

	private void createRandomField() {
		// Keeps the start at least `MINFREE_AORUND_START` cells from every border, so the ring
		// around it fits inside the grid.
		int x = MyMath.random(MINFREE_AORUND_START, this.FIELD_WIDTH - 1
				- MINFREE_AORUND_START);
		int y = MyMath.random(MINFREE_AORUND_START, this.FIELD_HEIGHT - 1
				- MINFREE_AORUND_START);
		for (int i = 0; i < this.mField.length; i++) {
			for (int j = 0; j < this.mField[i].length; j++) {
				// Cells within Manhattan distance 2 of the start always stay empty, so the player
				// always has room for the first pipes.
				if (MyMath.manhattenDistance(x, y, j, i) > MINFREE_AORUND_START
						&& Math.random() < this.OBSTACLE_PROBABLILITY) {
					this.mField[i][j] = PipeImagePool.generateRandomObstacle();
				} else {
					this.mField[i][j] = PipeType.EMPTY;
				}
			}
		}
		PipeType start = PipeImagePool.generateRandomStartField();
		this.mField[y][x] = start;
		this.mAlgo = new PipeAlgo(new Point(x, y));

		// Centres the window on the start, then clamps it. The right and bottom limits are checked
		// before the left and top ones. For example, a start at x=3 in a window 10 wide gives
		// 3-5=-2, which is clamped to 0.
		this.mUpperLeftCorner.set(x - this.mVisibleWidth / 2, y
				- this.mVisibleHeight / 2);
		if (this.mUpperLeftCorner.x + this.mVisibleWidth > this.FIELD_WIDTH) {
			this.mUpperLeftCorner.x = this.FIELD_WIDTH - this.mVisibleWidth;
		}
		if (this.mUpperLeftCorner.y + this.mVisibleHeight > this.FIELD_HEIGHT) {
			this.mUpperLeftCorner.y = this.FIELD_HEIGHT - this.mVisibleHeight;
		}
		if (this.mUpperLeftCorner.x < 0) {
			this.mUpperLeftCorner.x = 0;
		}
		if (this.mUpperLeftCorner.y < 0) {
			this.mUpperLeftCorner.y = 0;
		}
		// Converts the start from field to window coordinates before shifting the cursor onto the
		// start's outlet.
		this.mCursor
				.set(x - this.mUpperLeftCorner.x, y - this.mUpperLeftCorner.y);
		/* Place the cursor on the field the start pipe points to */
		switch (start) {
		case START_LEFT:
			this.mCursor.x -= 1;
			break;
		case START_RIGHT:
			this.mCursor.x += 1;
			break;
		case START_TOP:
			this.mCursor.y -= 1;
			break;
		case START_BOTTOM:
			this.mCursor.y += 1;
			break;
		default:
			break;
		}
	}

	public final PipeImagePool getImagePool() {
		return this.mImagePool;
	}

	public int getLevel() {
		return this.mLevel;
	}

	public final void draw(final Canvas canvas) {
		if (this.mField != null) {
			/* Draw the pipes */
			for (int y = 0; y < this.mVisibleHeight; y++) {
				for (int x = 0; x < this.mVisibleWidth; x++) {
					canvas
							.drawBitmap(this.mImagePool
									.getImage(this.mField[this.mUpperLeftCorner.y
											+ y][this.mUpperLeftCorner.x + x]),
									PipeImagePool.ICON_SIZE * x,
									PipeImagePool.ICON_SIZE * y, this.mPaint);
				}
			}

			/* Draw scroll indicators */
			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setStrokeWidth(4.0f);
			this.mPaint.setColor(0xFFFFFFFF);
			this.mPaint.setAlpha(150);
			// An edge line marks each side where the window touches the field border and cannot
			// scroll further. A half stroke width keeps the 4-pixel line inside the view.
			if (this.mUpperLeftCorner.x == 0) {
				/* Left */
				canvas.drawLine(this.mPaint.getStrokeWidth() / 2, 0,
						this.mPaint.getStrokeWidth() / 2,
						this.mVisibleHeight * PipeImagePool.ICON_SIZE,
						this.mPaint);
			}
			if (this.mUpperLeftCorner.x >= this.FIELD_WIDTH
					- this.mVisibleWidth) {
				/* Right */
				canvas.drawLine(this.mVisibleWidth * PipeImagePool.ICON_SIZE
						- this.mPaint.getStrokeWidth() / 2, 0,
						this.mVisibleWidth * PipeImagePool.ICON_SIZE
								- this.mPaint.getStrokeWidth() / 2,
						this.mVisibleHeight * PipeImagePool.ICON_SIZE,
						this.mPaint);
			}
			if (this.mUpperLeftCorner.y == 0) {
				/* Upper */
				canvas.drawLine(0, this.mPaint.getStrokeWidth() / 2,
						this.mVisibleWidth * PipeImagePool.ICON_SIZE,
						this.mPaint.getStrokeWidth() / 2, this.mPaint);
			}
			if (this.mUpperLeftCorner.y >= this.FIELD_HEIGHT
					- this.mVisibleHeight) {
				/* Lower */
				canvas.drawLine(0, this.mVisibleHeight
						* PipeImagePool.ICON_SIZE
						- this.mPaint.getStrokeWidth() / 2,
						this.mVisibleWidth * PipeImagePool.ICON_SIZE,
						this.mVisibleHeight * PipeImagePool.ICON_SIZE
								- this.mPaint.getStrokeWidth() / 2,
						this.mPaint);
			}
			// `mPaint` is also used for the tile bitmaps, so opacity is restored before the next
			// frame draws them.
			this.mPaint.setAlpha(255);

			/* Draw Cursor */
			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setStrokeWidth(1);
			this.mPaint.setColor(0xFFFF0000);
			canvas.drawRect(this.mCursor.x * PipeImagePool.ICON_SIZE,
					this.mCursor.y * PipeImagePool.ICON_SIZE,
					(this.mCursor.x + 1) * PipeImagePool.ICON_SIZE - 1,
					(this.mCursor.y + 1) * PipeImagePool.ICON_SIZE - 1,
					this.mPaint);
		}
	}

	/**
	 * Each `moveArea` method shifts the window by one cell and reports whether it moved. Here the
	 * limit is the last row at which the window still fits.
	 */
	private boolean moveAreaDown() {
		if (this.mUpperLeftCorner.y < this.FIELD_HEIGHT - this.mVisibleHeight) {
			this.mUpperLeftCorner.y += 1;
			return true;
		} else {
			return false;
		}
	}

	private boolean moveAreaUp() {
		if (this.mUpperLeftCorner.y > 0) {
			this.mUpperLeftCorner.y -= 1;
			return true;
		} else {
			return false;
		}
	}

	private boolean moveAreaLeft() {
		if (this.mUpperLeftCorner.x > 0) {
			this.mUpperLeftCorner.x -= 1;
			return true;
		} else {
			return false;
		}
	}

	private boolean moveAreaRight() {
		if (this.mUpperLeftCorner.x < this.FIELD_WIDTH - this.mVisibleWidth) {
			this.mUpperLeftCorner.x += 1;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The cursor moves inside the window. At the edge the window scrolls instead, so the cursor
	 * keeps its screen cell. The return value is true only when the window scrolled.
	 */
	public boolean moveDown() {
		if (this.mCursor.y >= this.mVisibleHeight - 1) {
			return this.moveAreaDown();
		} else {
			this.mCursor.y += 1;
			return false;
		}
	}

	public boolean moveUp() {
		if (this.mCursor.y <= 0) {
			return this.moveAreaUp();
		} else {
			this.mCursor.y -= 1;
			return false;
		}
	}

	public boolean moveLeft() {
		if (this.mCursor.x <= 0) {
			return this.moveAreaLeft();
		} else {
			this.mCursor.x -= 1;
			return false;
		}
	}

	public boolean moveRight() {
		if (this.mCursor.x >= this.mVisibleWidth - 1) {
			return this.moveAreaRight();
		} else {
			this.mCursor.x += 1;
			return false;
		}
	}

	/**
	 * `i` is 1-based: `getNext(1)` returns the queue head. Values outside 1..`NextPipes.SIZE` give
	 * null.
	 */
	public Bitmap getNext(int i) {
		if (i > 0 && i <= NextPipes.SIZE) {
			return this.mImagePool.getImage(this.next.getPipe(i - 1));
		} else {
			return null;
		}
	}

	public boolean buildPipeAtScreenCoords(final float x, final float y) {
		// Integer division maps pixel coordinates to the window cell they fall in, and the window
		// offset turns that cell into field coordinates.
		int pos_x = (int) (x / PipeImagePool.ICON_SIZE);
		int pos_y = (int) (y / PipeImagePool.ICON_SIZE);
		return this.buildPipeAtCoords(this.mUpperLeftCorner.x + pos_x,
				this.mUpperLeftCorner.y + pos_y);
	}

	private boolean buildPipeAtCoords(int x, int y) {
		// Rejects placements once the water has finished and any index past the far edges.
		if (!this.mFlushingFinished && y < this.mField.length
				&& x < this.mField[y].length) {
			// The first accepted tap starts the timer, even when the cell turns out to be
			// occupied.
			if (!mWorker.isAlive()) {
				this.mWorker.start();
			}
			this.mCursor.set(x - this.mUpperLeftCorner.x, y
					- this.mUpperLeftCorner.y);
			// An empty cell takes the queue head. A straight pipe becomes a cross only when the
			// head is the perpendicular straight. In both cases the queue advances.
			if (this.mField[y][x] == PipeType.EMPTY) {
				this.mField[y][x] = next.iterate();
			} else if (this.mField[y][x] == PipeType.VERTICAL
					&& next.getPipe(0) == PipeType.HORIZONTAL) {
				this.mField[y][x] = PipeType.CROSS;
				next.iterate();
			} else if (this.mField[y][x] == PipeType.HORIZONTAL
					&& next.getPipe(0) == PipeType.VERTICAL) {
				this.mField[y][x] = PipeType.CROSS;
				next.iterate();
			} else {
				return false; // not allowed to plug pipe there
			}
			/* Update maximum */
			Message m = new Message();
			m.what = Constants.LENTHCHANGEDIDENTIFIER;
			m.arg1 = mAlgo.getPluggedPipeLength(mField);
			this.view.myUpdateHandler.sendMessage(m);
			return true;
		} else {
			return false;
		}
	}

	public boolean centerPressed() {
		return this.buildPipeAtCoords(this.mUpperLeftCorner.x + this.mCursor.x,
				this.mUpperLeftCorner.y + this.mCursor.y);
	}

	/**
	 * Posts one tick per interval, tagged with the level. At factor 1.4 the interval is 700/1.4 =
	 * 500 ms.
	 */
	public void run() {
		while (!Thread.interrupted() && !this.mFlushingFinished) {
			/* Update time */
			Message m = new Message();
			m.what = Constants.INTERVALLPASSEDIDENTIFIER;
			m.arg1 = this.mLevel;
			this.view.myUpdateHandler.sendMessage(m);
			try {
				int sleep = (int) (SLEEP / this.mSpeedIncreaseFactor);
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				// Sleeping clears the interrupt flag, so it is set again here for the loop's
				// `Thread.interrupted()` check to end the thread.
				Thread.currentThread().interrupt();
			}
		}
	}

	public final void flushWater(final Canvas canvas) {
		// Water is created lazily at the start pipe. This method and `updateWaterFloating` share
		// the instance until the level ends.
		if (mWater == null) {
			mWater = new Water(mAlgo.getStart(), mImagePool.getColorLiquid());
		}
		try {
			mWater.flush(canvas, mAlgo, mField, mUpperLeftCorner, mLevel);
		} catch (FinishedException e) {
			// On failure, the finished flag blocks further building and the worker stops. The
			// speed also resets before the view is told.
			mFlushingFinished = true;
			mWater = null;
			mWorker.interrupt();
			mSpeedIncreaseFactor = 1.0f;
			
			/* Notify that flushing has finished */
			Message m = new Message();
			m.what = Constants.FINISHED_FAILDED_IDENTIFIER;
			m.arg1 = mLevel;
			this.view.myUpdateHandler.sendMessage(m);
		} catch (SuccessException e) {
			iterateLevel();
		}
	}

	private void iterateLevel() {
		mWorker.interrupt();
		mWater = null;
		// Builds a new grid using the existing window size. The new worker is not started until
		// the player's next placement.
		mField = new PipeType[FIELD_HEIGHT][FIELD_WIDTH];
		createRandomField();
		mLevel++;
		mWorker = new Thread(this);
		mWorker.setName("AndPipe Level " + (mLevel + 1));
		this.mSpeedIncreaseFactor = 1.0f;

		/* Update level */
		Message m = new Message();
		m.what = Constants.FINISHED_SUCCESSFUL_IDENTIFIER;
		m.arg1 = mLevel;
		this.view.myUpdateHandler.sendMessage(m);
	}

	/**
	 * Increases the speed by a factor of 1.4 while it is below 30.
	 */
	public final synchronized void faster() {
		// Starting from 1, ten calls give about 28.9. The eleventh gives about 40.5, which
		// shortens the tick to 700/40.5 ≈ 17 ms, and further calls do nothing.
		if (mSpeedIncreaseFactor < 30) { // restriction
			mSpeedIncreaseFactor *= 1.4f; // factor
		}
	}

	public NextPipes getNexts() {
		return next;
	}

	/**
	 * Pixel size of the visible window. It is negative until `createRandomField(int, int)` has
	 * sized the view.
	 */
	public int getHeight() {
		return mVisibleHeight * PipeImagePool.ICON_SIZE;
	}

	public int getWidth() {
		return mVisibleWidth * PipeImagePool.ICON_SIZE;
	}

	public void updateWaterFloating() {
		// Creates the water on demand, the same way `flushWater` does, so either method can be
		// called first.
		if (mWater == null) {
			mWater = new Water(mAlgo.getStart(), mImagePool.getColorLiquid());
		}
		mWater.updateWaterFloating(mLevel, mSpeedIncreaseFactor);
	}

}

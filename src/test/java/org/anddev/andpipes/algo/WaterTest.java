package org.anddev.andpipes.algo;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.anddev.andpipes.exc.FinishedException;
import org.anddev.andpipes.exc.SuccessException;
import org.anddev.andpipes.util.Constants;
import org.anddev.andpipes.util.PipeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterTest {
	private static final int LEVEL = 2;

	/**
	 * Flows water along a start piece and aPipes straight pipes, aFlow units per update, and
	 * returns the exception that ends the level.
	 */
	private static Exception flow(final int aPipes, final float aFlow) {
		final PipeType[][] field = new PipeType[1][aPipes + 2];
		field[0][0] = PipeType.START_RIGHT;
		for (int x = 1; x < field[0].length; x++) {
			field[0][x] = x <= aPipes ? PipeType.HORIZONTAL : PipeType.EMPTY;
		}
		final Point start = new Point(0, 0);
		final Water water = new Water(start, 0xFF0000FF);
		final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// 50 units fill one pipe.
		final float factor = aFlow / Constants.STEP_WIDTH[LEVEL];
		for (int update = 0; update < 1000; update++) {
			try {
				water.flush(canvas, new PipeAlgo(start), field, new Point(0, 0), LEVEL);
			} catch (final Exception e) {
				if (update * aFlow < (aPipes + 1) * 50) {
					fail("ended before the water passed the path's end: " + e);
				}
				return e;
			}
			water.updateWaterFloating(LEVEL, factor);
		}
		fail("never ended");
		return null;
	}

	@Test
	public void levelEndsWhenTheWaterPassesThePathsEnd() {
		final int needed = Constants.PIPES_NEEDED[LEVEL];
		// A path counts the start piece too: the needed number of pipes after it is enough.
		if (!(flow(needed, 50) instanceof SuccessException)) {
			fail("needed length must succeed");
		}
		if (!(flow(needed - 1, 50) instanceof FinishedException)) {
			fail("shorter path must fail");
		}
		// However fast the water flows, a short path still fails.
		if (!(flow(needed - 1, 400) instanceof FinishedException)) {
			fail("fast water on a short path must fail");
		}
	}
}

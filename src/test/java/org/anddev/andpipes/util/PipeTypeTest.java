/*
 * Tests PipeType's routing of water. translate must map each incoming direction to the direction
 * it leaves in, or refuse it with UnPluggableException. getPathForTypeAndDir must move a shared
 * Point along a chain of pieces so that each piece ends where the next begins. The Robolectric
 * runner supplies the Android Point class and the application context that PipeImagePool.init
 * needs.
 */
package org.anddev.andpipes.util;

import static org.anddev.andpipes.util.Direction.DOWNWARDS;
import static org.anddev.andpipes.util.Direction.START;
import static org.anddev.andpipes.util.Direction.TOLEFT;
import static org.anddev.andpipes.util.Direction.TORIGHT;
import static org.anddev.andpipes.util.Direction.UPWARDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import org.anddev.andpipes.exc.UnPluggableException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipeTypeTest {

	/** aInOut holds pairs of an incoming direction and where it leaves; every other direction is refused. */
	private static void assertTranslates(final PipeType aType, final Direction... aInOut) {
		// Every Direction is tried, so any direction not named in a pair must be refused, and
		// expected stays null for it.
		for (final Direction in : Direction.values()) {
			Direction expected = null;
			// Pairs are read two at a time. For BEND_TOP_LEFT, DOWNWARDS maps to TOLEFT and
			// TORIGHT maps to UPWARDS.
			for (int i = 0; i < aInOut.length; i += 2) {
				if (aInOut[i] == in) {
					expected = aInOut[i + 1];
				}
			}
			try {
				assertEquals(aType + " from " + in, expected, aType.translate(in));
			} catch (final UnPluggableException e) {
				// A refusal passes only when no pair named this direction.
				assertNull(aType + " refused " + in, expected);
			}
		}
	}

	@Test
	public void translationsAndRefusals() {
		// The empty tile and the obstacles get no pairs, so every direction, START included, must
		// be refused.
		assertTranslates(PipeType.EMPTY);
		assertTranslates(PipeType.OBSTACLE_STONES);
		assertTranslates(PipeType.OBSTACLE_CACTUS);
		assertTranslates(PipeType.OBSTACLE_HOLE);
		assertTranslates(PipeType.START_LEFT, START, TOLEFT);
		assertTranslates(PipeType.START_RIGHT, START, TORIGHT);
		assertTranslates(PipeType.START_TOP, START, UPWARDS);
		assertTranslates(PipeType.START_BOTTOM, START, DOWNWARDS);
		// CROSS passes every direction, START included, straight through unchanged.
		assertTranslates(PipeType.CROSS, START, START, UPWARDS, UPWARDS, DOWNWARDS, DOWNWARDS, TOLEFT, TOLEFT, TORIGHT, TORIGHT);
		assertTranslates(PipeType.HORIZONTAL, TOLEFT, TOLEFT, TORIGHT, TORIGHT);
		assertTranslates(PipeType.VERTICAL, UPWARDS, UPWARDS, DOWNWARDS, DOWNWARDS);
		assertTranslates(PipeType.BEND_TOP_LEFT, DOWNWARDS, TOLEFT, TORIGHT, UPWARDS);
		assertTranslates(PipeType.BEND_TOP_RIGHT, DOWNWARDS, TORIGHT, TOLEFT, UPWARDS);
		assertTranslates(PipeType.BEND_BOTTOM_LEFT, UPWARDS, TOLEFT, TORIGHT, DOWNWARDS);
		assertTranslates(PipeType.BEND_BOTTOM_RIGHT, UPWARDS, TORIGHT, TOLEFT, DOWNWARDS);
	}

	@Test
	public void waterPathEndsWhereTheNextPipeBegins() throws Exception {
		// The pool is set up with the test application before any path is computed.
		PipeImagePool.init(RuntimeEnvironment.getApplication());
		final int size = PipeImagePool.ICON_SIZE;
		// Bends move half a tile on each axis and straight pieces a whole tile, so the offsets
		// below are built from half and size.
		final int half = size / 2;
		// A walk from the centre of a start piece through each bend both ways: each piece's path
		// must end on the edge where the next one begins.
		final Object[] path = {
				PipeType.START_RIGHT, TORIGHT, half, 0,
				PipeType.BEND_BOTTOM_LEFT, DOWNWARDS, half, half,
				PipeType.BEND_TOP_RIGHT, TORIGHT, half, half,
				PipeType.BEND_TOP_LEFT, UPWARDS, half, -half,
				PipeType.BEND_BOTTOM_RIGHT, TORIGHT, half, -half,
				PipeType.CROSS, TORIGHT, size, 0,
				PipeType.BEND_BOTTOM_LEFT, DOWNWARDS, half, half,
				PipeType.VERTICAL, DOWNWARDS, 0, size,
				PipeType.BEND_TOP_LEFT, TOLEFT, -half, half,
				PipeType.HORIZONTAL, TOLEFT, -size, 0,
				PipeType.BEND_TOP_RIGHT, UPWARDS, -half, -half,
				PipeType.BEND_BOTTOM_LEFT, TOLEFT, -half, -half,
				PipeType.BEND_BOTTOM_RIGHT, DOWNWARDS, -half, half };
		// pos is changed in place by each call, so it carries from one piece into the next.
		final Point pos = new Point(100, 100);
		// Each row holds four entries: the type, the direction, the expected x offset and the
		// expected y offset.
		for (int i = 0; i < path.length; i += 4) {
			final Point before = new Point(pos);
			PipeType.getPathForTypeAndDir((PipeType)path[i], (Direction)path[i + 1], pos, 1.0f);
			// From (100,100), START_RIGHT must leave pos at (100 + half, 100).
			assertEquals(path[i] + " to " + path[i + 1], new Point(before.x + (Integer)path[i + 2], before.y + (Integer)path[i + 3]), pos);
		}
	}
}

package org.anddev.andpipes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import java.lang.reflect.Field;

import org.anddev.andpipes.ui.views.PipeView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipeBackgroundLogicTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private PipeBackgroundLogic mLogic;

	@Before
	public void setUp() {
		PipeImagePool.init(this.mContext);
	}

	@After
	public void stopTimer() {
		if (this.mLogic != null) {
			this.mLogic.mFlushingFinished = true;
		}
	}

	/** A field of aWidth x aHeight cells shown on a square screen of aScreenCells cells. */
	private PipeBackgroundLogic create(final int aWidth, final int aHeight, final int aDensity, final int aScreenCells) {
		this.mLogic = new PipeBackgroundLogic(this.mContext, new PipeView(this.mContext, 1, 1, 0, 0), aWidth, aHeight, aDensity, 0);
		this.mLogic.createRandomField(aScreenCells * 32, aScreenCells * 32);
		return this.mLogic;
	}

	private static Point upperLeft(final PipeBackgroundLogic aLogic) throws Exception {
		final Field f = PipeBackgroundLogic.class.getDeclaredField("mUpperLeftCorner");
		f.setAccessible(true);
		return (Point)f.get(aLogic);
	}

	@Test
	public void fieldHasOneStartClearAroundItAndTheViewAndCursorOnIt() throws Exception {
		for (int run = 0; run < 20; run++) {
			final PipeBackgroundLogic logic = this.create(15, 12, 100, 10);
			assertEquals(10 * 32, logic.getWidth());
			assertEquals(10 * 32, logic.getHeight());
			Point start = null;
			for (int y = 0; y < 12; y++) {
				for (int x = 0; x < 15; x++) {
					if (logic.mField[y][x].name().startsWith("START")) {
						assertEquals(null, start);
						start = new Point(x, y);
					}
				}
			}
			assertTrue(start.x >= 2 && start.x <= 12 && start.y >= 2 && start.y <= 9);
			for (int y = 0; y < 12; y++) {
				for (int x = 0; x < 15; x++) {
					final PipeType type = logic.mField[y][x];
					if (MyMath.manhattenDistance(x, y, start.x, start.y) > 2) {
						assertTrue(type.name().startsWith("OBSTACLE"));
					} else if (x != start.x || y != start.y) {
						assertSame(PipeType.EMPTY, type);
					}
				}
			}
			// The view is centred on the start as far as the field allows.
			final Point corner = upperLeft(logic);
			assertEquals(Math.max(0, Math.min(15 - 10, start.x - 5)), corner.x);
			assertEquals(Math.max(0, Math.min(12 - 10, start.y - 5)), corner.y);
			final Point cell = new Point(start);
			logic.mField[start.y][start.x].translate(Direction.START).translatePos(cell);
			assertEquals(new Point(cell.x - corner.x, cell.y - corner.y), logic.mCursor);
		}
	}

	@Test
	public void cursorMovesInsideTheViewThenScrollsToTheFieldsEdge() throws Exception {
		final PipeBackgroundLogic logic = this.create(20, 20, 0, 5);
		int scrolls = 0;
		for (int i = 0; i < 30; i++) {
			logic.moveRight();
			logic.moveDown();
		}
		assertEquals(new Point(4, 4), logic.mCursor);
		assertEquals(new Point(15, 15), upperLeft(logic));
		for (int i = 0; i < 30; i++) {
			scrolls += logic.moveLeft() ? 1 : 0;
			scrolls += logic.moveUp() ? 1 : 0;
			if (i == 3) {
				// The cursor reached the view's edge before the view scrolled.
				assertEquals(new Point(0, 0), logic.mCursor);
				assertEquals(0, scrolls);
			}
		}
		assertEquals(30, scrolls);
		assertEquals(new Point(0, 0), upperLeft(logic));
	}

	/** Places pipes on a spare cell until aType is the next pipe. */
	private void nextWillBe(final PipeType aType) {
		while (this.mLogic.getNexts().getPipe(0) != aType) {
			assertTrue(this.place(9, 9));
			this.mLogic.mField[9][9] = PipeType.EMPTY;
		}
	}

	private boolean place(final int aX, final int aY) {
		return this.mLogic.buildPipeAtScreenCoords(aX * 32 + 5, aY * 32 + 5);
	}

	@Test
	public void emptyCellsTakeTheNextPipeAndOnlyCrossingStraightsBecomeCrosses() {
		final PipeBackgroundLogic logic = this.create(10, 10, 0, 10);
		final PipeType[][] field = logic.mField;
		final PipeType next = logic.getNexts().getPipe(0);
		field[0][0] = PipeType.EMPTY;
		assertTrue(this.place(0, 0));
		assertSame(next, field[0][0]);
		assertEquals(new Point(0, 0), logic.mCursor);

		field[0][0] = PipeType.VERTICAL;
		this.nextWillBe(PipeType.VERTICAL);
		assertFalse(this.place(0, 0));
		assertSame(PipeType.VERTICAL, field[0][0]);
		assertSame(PipeType.VERTICAL, logic.getNexts().getPipe(0));
		this.nextWillBe(PipeType.HORIZONTAL);
		assertTrue(this.place(0, 0));
		assertSame(PipeType.CROSS, field[0][0]);
		assertFalse(this.place(0, 0));

		field[0][0] = PipeType.HORIZONTAL;
		this.nextWillBe(PipeType.VERTICAL);
		assertTrue(this.place(0, 0));
		assertSame(PipeType.CROSS, field[0][0]);

		field[0][0] = PipeType.BEND_TOP_LEFT;
		assertFalse(this.place(0, 0));
		field[0][0] = PipeType.OBSTACLE_HOLE;
		assertFalse(this.place(0, 0));
		// Past the field's right and bottom edges nothing is placed.
		assertFalse(this.place(10, 0));
		assertFalse(this.place(0, 10));
	}
}

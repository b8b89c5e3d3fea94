package org.anddev.andpipes.algo;

import static org.anddev.andpipes.util.Direction.DOWNWARDS;
import static org.anddev.andpipes.util.Direction.TOLEFT;
import static org.anddev.andpipes.util.Direction.TORIGHT;
import static org.anddev.andpipes.util.Direction.UPWARDS;
import static org.anddev.andpipes.util.PipeType.BEND_BOTTOM_LEFT;
import static org.anddev.andpipes.util.PipeType.BEND_TOP_LEFT;
import static org.anddev.andpipes.util.PipeType.BEND_TOP_RIGHT;
import static org.anddev.andpipes.util.PipeType.CROSS;
import static org.anddev.andpipes.util.PipeType.EMPTY;
import static org.anddev.andpipes.util.PipeType.HORIZONTAL;
import static org.anddev.andpipes.util.PipeType.START_RIGHT;
import static org.anddev.andpipes.util.PipeType.VERTICAL;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import java.util.Arrays;

import org.anddev.andpipes.util.PipeType;
import org.junit.Test;

public class PipeAlgoTest {

	@Test
	public void walkCountsEveryPipeAfterTheStartUntilTheEdgeOrARefusal() {
		// Right through the cross, round three bends, up through the cross again and off the top.
		final PipeType[][] field = {
				{EMPTY, EMPTY, VERTICAL, EMPTY},
				{EMPTY, START_RIGHT, CROSS, BEND_BOTTOM_LEFT},
				{EMPTY, EMPTY, BEND_TOP_RIGHT, BEND_TOP_LEFT}};
		final PipeAlgo algo = new PipeAlgo(new Point(1, 1));
		assertEquals(6, algo.getPluggedPipeLength(field));
		assertEquals(Arrays.asList(START_RIGHT, CROSS, BEND_BOTTOM_LEFT, BEND_TOP_LEFT, BEND_TOP_RIGHT, CROSS, VERTICAL), algo.getPathTypes(field));
		assertEquals(Arrays.asList(TORIGHT, TORIGHT, DOWNWARDS, TOLEFT, UPWARDS, UPWARDS, UPWARDS), algo.getPathDirs(field));

		// A pipe that does not take the flow ends the path before it.
		field[0][2] = HORIZONTAL;
		assertEquals(5, algo.getPluggedPipeLength(field));
		assertEquals(6, algo.getPathTypes(field).size());
		// The start alone has length 0.
		field[1][2] = EMPTY;
		assertEquals(0, algo.getPluggedPipeLength(field));
		assertEquals(Arrays.asList(START_RIGHT), algo.getPathTypes(field));
	}
}

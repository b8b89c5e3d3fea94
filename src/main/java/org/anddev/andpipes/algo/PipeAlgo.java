/*
 * Follows a chain of connected pipes through a grid of pipe types, starting from one fixed cell.
 * Each of the three walks reads the cell at the current position, lets its type turn the incoming
 * direction into an outgoing one, and steps the position that way. A walk stops when the position
 * leaves the array or an UnPluggableException is thrown. All three walks run the same steps, so
 * the type and direction lists have equal length, pair up index by index, and hold one more entry
 * than the plugged length.
 */
package org.anddev.andpipes.algo;

import android.graphics.Point;

import java.util.ArrayList;

import org.anddev.andpipes.exc.UnPluggableException;
import org.anddev.andpipes.util.Direction;
import org.anddev.andpipes.util.PipeType;

public class PipeAlgo {

	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	protected final Point mStart;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PipeAlgo(final Point aStart) {
		this.mStart = aStart;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	public int getPluggedPipeLength(final PipeType[][] aField) {
		// Starts at -1 so the start cell is not counted: passing the start and two more cells
		// before a dead end gives 2, and an unconnected start gives -1.
		int out = -1;
		PipeType curType;

		final Point curPos = new Point(this.mStart.x, this.mStart.y);
		Direction curDir = Direction.START;
		try {
			while (true) {
				// Rows are indexed by y and columns by x; a position off either edge ends the walk
				// through the catch below.
				curType = aField[curPos.y][curPos.x];
				curDir = curType.translate(curDir);

				// The return value is unused, so this call must move curPos in place.
				curDir.translatePos(curPos);

				out++;

			}
		} catch (final ArrayIndexOutOfBoundsException a) {

		} catch (final UnPluggableException u) {

		}
		return out;

	}

	public ArrayList<PipeType> getPathTypes(final PipeType[][] aField) {
		final ArrayList<PipeType> out = new ArrayList<PipeType>();

		PipeType curType;

		final Point curPos = new Point(this.mStart.x, this.mStart.y);
		Direction curDir = Direction.START;
		try {
			while (true) {
				curType = aField[curPos.y][curPos.x];
				curDir = curType.translate(curDir);

				curDir.translatePos(curPos);

				// Only cells whose step succeeded are added; the cell that stopped the walk is
				// left out.
				out.add(curType);
			}
		} catch (final ArrayIndexOutOfBoundsException a) {

		} catch (final UnPluggableException u) {

		}

		return out;
	}

	public ArrayList<Direction> getPathDirs(final PipeType[][] aField) {
		final ArrayList<Direction> out = new ArrayList<Direction>();

		PipeType curType;

		final Point curPos = new Point(this.mStart.x, this.mStart.y);
		Direction curDir = Direction.START;
		try {
			while (true) {
				curType = aField[curPos.y][curPos.x];
				curDir = curType.translate(curDir);

				curDir.translatePos(curPos);

				// The direction water leaves each cell, matching the type at the same index in
				// getPathTypes.
				out.add(curDir);
			}
		} catch (final ArrayIndexOutOfBoundsException a) {

		} catch (final UnPluggableException u) {

		}

		return out;
	}

	public final Point getStart() {
		return this.mStart;
	}
}

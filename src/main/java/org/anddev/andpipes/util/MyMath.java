package org.anddev.andpipes.util;

/**
 * Small math helpers for building the playing field.
 */
public class MyMath {
	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Returns a random int from aMin to aMax, both ends included.
	 */
	public static int random(final int aMin, final int aMax) {
		return aMin + (int)(Math.random() * (aMax - aMin + 1));
	}

	/**
	 * Returns the manhattan distance between (x1, y1) and (x2, y2).
	 */
	public static int manhattenDistance(final int x1, final int y1, final int x2, final int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}
}

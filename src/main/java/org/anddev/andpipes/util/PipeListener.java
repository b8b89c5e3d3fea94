/*
 * Callbacks through which game progress reports time left, level, upcoming pipes, pipe length, the
 * first placed field, and level or game end.
 */
package org.anddev.andpipes.util;

public interface PipeListener {
	public void timeLeftChanged(final float pTimeLeft);
	public void levelChanged(final int pLevel);
	public void nextChanged(final NextPipes pNextPipes);
	public void lengthChanged(final int pLength, final int pTotalLength);
	public void firstFieldSet();
	public void gameEnded();
	public void levelFailed();
}

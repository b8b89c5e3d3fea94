/*
 * Ring buffer of upcoming pipe types. actual marks the next pipe to hand out, and iterate refills
 * that slot with a fresh random pipe.
 */
package org.anddev.andpipes.util;

public class NextPipes {
	public static final int SIZE = 4;
	
	private PipeType[] mNextPipes;
	private int actual = 0;
	
	public NextPipes() {
		mNextPipes = new PipeType[SIZE];
		for(int i = 0;i<mNextPipes.length;i++)
			mNextPipes[i] = PipeImagePool.generateNextPipe();
	}
	
	public PipeType getPipe(int i) {
		// Example: with actual 3, getPipe(2) reads slot 1.
		return mNextPipes[(actual+i)%SIZE ];
	}
	
	public PipeType iterate() {
		PipeType ret = mNextPipes[actual];
		mNextPipes[actual] = PipeImagePool.generateNextPipe();
		actual = (actual+1) % SIZE;
		return ret;
	}
}

package org.anddev.andpipes.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NextPipesTest {

	@Test
	public void pipesComeInTheOrderShownAndOnlyPipesAreDealt() {
		final NextPipes next = new NextPipes();
		for (int round = 0; round < 50; round++) {
			final PipeType[] shown = new PipeType[NextPipes.SIZE];
			for (int i = 0; i < shown.length; i++) {
				shown[i] = next.getPipe(i);
				assertTrue(shown[i] + " is no pipe", shown[i].ordinal() >= PipeType.CROSS.ordinal());
			}
			assertSame(shown[0], next.iterate());
			for (int i = 0; i < shown.length - 1; i++) {
				assertSame(shown[i + 1], next.getPipe(i));
			}
		}
	}
}

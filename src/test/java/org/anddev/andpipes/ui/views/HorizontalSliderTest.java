package org.anddev.andpipes.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J8: the slider takes its progress from where it is touched.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSliderTest {

	@Test
	public void touchSetsClampedProgressAndTellsTheListener() {
		final HorizontalSlider slider = new HorizontalSlider(RuntimeEnvironment.getApplication(), null);
		slider.setMax(100);
		slider.layout(0, 0, 104, 20);
		final List<Integer> heard = new ArrayList<Integer>();
		slider.setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener() {
			public void onProgressChanged(final View view, final int progress) {
				heard.add(progress);
			}
		});

		final float[] xs = {52, 27.5f, -30, 500};
		final int[] expected = {50, 26, 0, 100};
		for (int i = 0; i < xs.length; i++) {
			slider.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 10, 0));
			assertEquals(expected[i], slider.getProgress());
			assertEquals(expected[i], (int)heard.get(i));
		}
		// Lifting the finger sets nothing.
		slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(4, heard.size());
	}
}

/*
 * Checks that HPBarView clamps its value to 1-100 and tracks a finger's x while pressed, notifying
 * its listener only on a real change. The traced values are 250 → 125-45 = 80, 40 → -25 → 1, 600 →
 * 255 → 100 and 100 → 5. The UP at 100 changes nothing, and a move after the UP is ignored, hence
 * six entries.
 */
package com.ln.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HPBarViewTest {

	@Test
	public void valueStaysWithin1To100AndFollowsTheTouch() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		HPBarView bar = new HPBarView(parent.getContext(), null);
		parent.addView(bar);
		final StringBuilder seen = new StringBuilder();
		bar.setOnValueChangedListener((value, old) -> seen.append(value).append(' '));
		bar.setValue(0);
		bar.setValue(150);

		// the 150 px artwork drawn 300 px wide: value = x / 2 - 45
		int exactly = View.MeasureSpec.EXACTLY;
		// A measured width is needed for touches to map onto values.
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, exactly), View.MeasureSpec.makeMeasureSpec(48, exactly));
		int[] touches = {MotionEvent.ACTION_DOWN, 250, MotionEvent.ACTION_MOVE, 40, MotionEvent.ACTION_MOVE, 600,
				MotionEvent.ACTION_MOVE, 100, MotionEvent.ACTION_UP, 100, MotionEvent.ACTION_MOVE, 250};
		for (int i = 0; i < touches.length; i += 2)
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, touches[i], touches[i + 1], 10, 0));
		assertEquals("1 100 80 1 100 5 ", seen.toString());
	}
}

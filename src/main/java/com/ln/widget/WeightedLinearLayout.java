/*
 * LinearLayout that widens itself to at least a fraction of the screen width when its parent
 * allows an AT_MOST width. The fraction comes from XML: portraitWeight when the screen is taller
 * than wide, otherwise landscapeWeight. It measures normally first and measures again with exact
 * sizes only when it widened.
 */
package com.ln.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

public class WeightedLinearLayout extends LinearLayout {

	private float landscapeWeight;
	private float portraitWeight;

	/**
	 * Without attributes both weights stay 0, which turns widening off.
	 */
	public WeightedLinearLayout(Context context) {
		super(context);
		return;
	}

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WeightedLinearLayout);

		landscapeWeight = a.getFloat(R.styleable.WeightedLinearLayout_landscapeWeight, 0);
		portraitWeight = a.getFloat(R.styleable.WeightedLinearLayout_portraitWeight, 0);

		a.recycle();

		return;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {

		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();

		boolean modifiedWidth = false;

		int width = metrics.widthPixels;
		// Orientation comes from display pixels rather than configuration, and a square screen
		// counts as landscape.
		boolean isPortrait = width < metrics.heightPixels;

		int widthMode = MeasureSpec.getMode(widthSpec);

		// The first pass gives the natural size, which sets the measured width the check below
		// compares against.
		super.onMeasure(widthSpec, heightSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		int finalWidthSpec = MeasureSpec.makeMeasureSpec(w,
				MeasureSpec.EXACTLY);
		int finalHeightSpec = MeasureSpec.makeMeasureSpec(h,
				MeasureSpec.EXACTLY);

		float weight = isPortrait ? portraitWeight : landscapeWeight;

		// widen to the weighted share of the screen width when the measured width falls short
		if ((widthMode == MeasureSpec.AT_MOST) && (weight > 0)
				&& (w < (width * weight))) {
			
			// For example, screen width 1080 and weight 0.65 give 702. A measured 500 becomes 702,
			// while a measured 800 is kept.
			w = (int) (weight * width);

			modifiedWidth = true;

			finalWidthSpec = MeasureSpec.makeMeasureSpec(w,
					MeasureSpec.EXACTLY);
		}

		if (modifiedWidth) {
			// The second pass measures the children again against the wider exact width, keeping
			// the first pass's height.
			super.onMeasure(finalWidthSpec, finalHeightSpec);
		}

		return;
	}
}

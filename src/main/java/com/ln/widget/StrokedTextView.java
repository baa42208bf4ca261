/*
 * A button whose text can have an outline. The stroke colour and width come from styled attributes
 * or from the setters, and onDraw paints the text twice when a width is set.
 */
package com.ln.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

public class StrokedTextView extends Button {
	private int strokeColor = 0xFFFFFFFF;
	private float strokeWidth = 0;

	public StrokedTextView(Context context) {
		this(context, null, 0);
	}

	public StrokedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The width is given in dp and converted to pixels once here. setStrokeWidth stores pixels as given.
	 */
	public StrokedTextView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		if (attrs != null) {
			TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView);
			strokeColor = styledAttrs.getColor(R.styleable.StrokedTextView_strokeColor, strokeColor);
			strokeWidth = styledAttrs.getFloat(R.styleable.StrokedTextView_strokeWidth, strokeWidth);
			styledAttrs.recycle();
		}
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
	}
	
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Captured before the colour swap so that the fill pass restores it.
		int txtColor = getCurrentTextColor();
		// Draws the text first as a stroke in strokeColor, then fills it in the original colour on
		// top, so the outline shows only around the glyph edges. The paint is then reset to FILL
		// with width 0.
		if (strokeWidth > 0) {
			Paint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			setTextColor(txtColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			super.onDraw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}
}

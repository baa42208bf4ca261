package com.ln.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.ScaleUtils;

/**
 * Draws an HP fill over the hp_bar artwork and lets a touch or drag set the value.
 */
public class HPBarView extends View implements View.OnTouchListener {
	
	private int[] highColors = {0xFF70F8A8, 0xFF58D080};
	private int[] mediumColors = {0xFFF8E038, 0xFFC8A808};
	private int[] lowColors = {0xFFFF5027, 0xFFDC3E19};
	private int value;
	private boolean touching = false;
	private float scale = 1;
	private int viewWidth, viewHeight;
	
	private Paint paint;
	private OnValueChangedListener onValueChangedListener;
	
	public static interface OnValueChangedListener {
		public void onValueChanged(int value, int oldValue);
	}
	
	/**
	 * Smoothing is off so the scaled bar keeps hard pixel edges.
	 */
	class BarPaint extends Paint {
		BarPaint() {
			this.setAntiAlias(false);
			this.setFilterBitmap(false);
			this.setDither(false);
		}
	}
	
	private Bitmap barBitmap = null;
	
	public HPBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new BarPaint();
		this.value = 100;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.setOnTouchListener(this);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the bitmap at its file pixel size, so the fixed fill area (x 45 to 145, y 10 to
		// 18) lines up with the artwork on every screen density.
		options.inScaled = false;
		this.barBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hp_bar, options);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
		// When both measured sizes are zero, the bitmap's own size is used.
		if (viewWidth!=0 || viewHeight!=0) {
			int[] dims = ScaleUtils.computeScaledSize(barBitmap.getWidth(), barBitmap.getHeight(), viewWidth, viewHeight);
			viewWidth = dims[0];
			viewHeight = dims[1];
		} else {
			viewWidth = barBitmap.getWidth();
			viewHeight = barBitmap.getHeight();
		}
		invalidate();
		// Maps view x back to bitmap pixels. A bitmap 150 wide shown 300 wide gives 0.5.
		scale = (float)barBitmap.getWidth() / viewWidth;
		this.setMeasuredDimension(viewWidth, viewHeight);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setValueFromX(event.getX());
				touching = true;
				// Keeps the parent from taking over the gesture so a drag keeps updating the bar.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				touching = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (touching) {
					setValueFromX(event.getX());
				}
				break;
		}
		return true;
	}
	
	/**
	 * The fill starts 45 bitmap pixels in. A touch at view x 250 with scale 0.5 gives 125 - 45 =
	 * 80. Anything left of the fill clamps to 0, which setValue then raises to 1.
	 */
	private void setValueFromX(float x) {
		x *= scale;
		float value = Math.min(100, Math.max(0, x - 45f));
		value = value / 100 * 100;
		setValue((int)value);
	}
	
	/**
	 * Gets the high HP range color in 0xAARRGGBB format.
	 * @return An array of 2 integers, HighColor and LowColor respectively.
	 */
	public int[] getHighHPColor() {
		return highColors;
	}
	
	/**
	 * Sets the high HP range color in 0xAARRGGBB format.
	 * @param HighLowColors An array of 2 integers, HighColor and LowColor respectively.
	 */
	public void setHighHPColor(int[] HighLowColors) {
		this.highColors = HighLowColors;
	}
	
	/**
	 * Gets the medium HP range color in 0xAARRGGBB format.
	 * @return An array of 2 integers, HighColor and LowColor respectively.
	 */
	public int[] getMediumHPColor() {
		return mediumColors;
	}
	
	/**
	 * Sets the medium HP range color in 0xAARRGGBB format.
	 * @param HighLowColors An array of 2 integers, HighColor and LowColor respectively.
	 */
	public void setMediumHPColor(int[] HighLowColors) {
		this.mediumColors = HighLowColors;
	}
	
	/**
	 * Gets the low HP range color in 0xAARRGGBB format.
	 * @return An array of 2 integers, HighColor and LowColor respectively.
	 */
	public int[] getLowHPColor() {
		return lowColors;
	}
	
	/**
	 * Sets the low HP range color in 0xAARRGGBB format.
	 * @param HighLowColors An array of 2 integers, HighColor and LowColor respectively.
	 */
	public void setLowHPColor(int[] HighLowColors) {
		this.lowColors = HighLowColors;
	}
	
	/**
	 * Gets the HP value. 1-100
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Sets the HP value, clamped to 1-100.
	 */
	public void setValue(int value) {
		int oldValue = this.value;
		// The listener fires on every call, even when the value does not change.
		this.value = Math.max(1, Math.min(100, value));
		if (onValueChangedListener != null) {
			onValueChangedListener.onValueChanged(this.value, oldValue);
		}
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewWidth==0 || viewHeight==0) {
			return;
		}
		
		// The fill is drawn on a fresh mutable copy each frame, so the source bitmap stays as
		// loaded.
		Bitmap barCopy = this.barBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas barCanvas = new Canvas(barCopy);
		Paint gradientPaint = new Paint();
		
		int color1, color2;
		
		// 50 and above is high, 20 to 49 is medium, below 20 is low.
		if (value >= 50) {
			color1 = highColors[0];
			color2 = highColors[1];
		} else if (value >= 20 && value < 50) {
			color1 = mediumColors[0];
			color2 = mediumColors[1];
		} else {
			color1 = lowColors[0];
			color2 = lowColors[1];
		}
		
		// One bitmap pixel per HP point. A value of 73 fills x 45 to 118.
		float hpFraction = (float)value/100;
		float maxWidth = 100;
		int width = (int)(maxWidth*hpFraction);
		int fillLeft = 45;
		int fillRight = fillLeft+width;
		
		// The gradient runs top to bottom across the 8-pixel fill height.
		gradientPaint.setShader(new LinearGradient(0,10,0,18, color1,color2, Shader.TileMode.CLAMP));
		barCanvas.drawRect(fillLeft, 10, fillRight, 18, gradientPaint);
		Rect src = new Rect(0,0,barBitmap.getWidth(),barBitmap.getHeight());
		Rect dst = new Rect(0,0,viewWidth,viewHeight);
		// The scaled copy is drawn with the unfiltered BarPaint, not the gradient paint.
		canvas.drawBitmap(barCopy, src, dst, this.paint);
	}

	public OnValueChangedListener getOnValueChangedListener() {
		return onValueChangedListener;
	}

	public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}
}

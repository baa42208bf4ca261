/*
 * Shows a pannable, pinch-zoomable map with named location markers drawn over it, and lets a tap
 * select a nearby marker. One Matrix holds pan and zoom. The drag code in onTouch and the pinch
 * listener both post changes to it, and clampScale keeps the separate scale field between 1 and 3.
 * constrainMatrix then pulls the translation back inside the image and applies the matrix. Marker
 * positions are in the resource's decoded-bounds pixels; toViewPoint and handleTap convert them to
 * and from view coordinates. Zoom and bounce animations are Runnables re-posted each frame, and
 * the ANIMATE_ZOOM state blocks touch input while a zoom plays.
 */
package com.ln.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class MapImageView extends ImageView implements View.OnTouchListener {
    private static enum ViewState {
        NONE, DRAG, ANIMATE_ZOOM
    }

    /**
     * Parses an "x,y" string such as "120,45" into map pixels. Input with no comma or with
     * non-integer parts throws from the constructor, and any parts after the second are ignored.
     */
    public static class LocationMarker {
        public final String name, locationId;
        public final Point position;

        public LocationMarker(String name, String locationId, String position) {
            this.name = name;
            this.locationId = locationId;

            String[] split = position.split(",");
            this.position = new Point(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
    }

    public static interface OnLocationClickListener {
        /**
         * @return False to keep the location from being selected.
         */
        public boolean onLocationClick(LocationMarker location, int viewIndex);
    }

    /**
     * onScaleChanged fires on every clampScale call, even when the value is unchanged. onMinScale
     * and onMaxScale fire each time the clamped value lands on 1 or 3, so they repeat while a
     * pinch pushes against a limit.
     */
    public static interface OnScaleChangeListener {
        public void onScaleChanged(float scale, float oldScale);

        public void onMinScale();

        public void onMaxScale();
    }

    /**
     * Zoom level kept in step with the matrix by clampScale. constrainMatrix and the coordinate
     * conversions read this field rather than the matrix's own scale.
     */
    private float scale = 1;

    /**
     * Size of the resource's decoded bounds, which is the unit of marker positions. imageWidth and
     * imageHeight hold the drawable's intrinsic size, and the ratio between the two pairs converts
     * from one unit to the other.
     */
    private int outWidth, outHeight;
    private int imageWidth, imageHeight;
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Vertical pixel shift of the selected marker, which BounceAnimation swings between 0 and 5.
     */
    private float bounceOffset = 0;

    private float touchX;
    private float touchY;
    private LocationMarker selectedLocation = null;
    private ViewState state;
    private LocationMarker[] locations = new LocationMarker[0];
    private Matrix matrix;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private OnScaleChangeListener onScaleChangeListener;
    private OnLocationClickListener onLocationClickListener;

    private Context context;

    private boolean dragged = false;

    /**
     * setMarkerResource must be called before a location is selected, because onDraw draws this
     * bitmap whenever selectedLocation is non-null.
     */
    private Bitmap markerBitmap;

    public MapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageResource(int rid) {
        // super runs first so that setupImage sees the new drawable. The bounds-only decode then
        // reads the size without allocating pixels.
        super.setImageResource(rid);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), rid, options);

        outWidth = options.outWidth;
        outHeight = options.outHeight;

        setupImage();
    }

    public void setLocations(LocationMarker[] locations) {
        this.locations = locations;
    }

    /**
     * Resets the matrix to identity, which reaches the view only at the next constrainMatrix call.
     * Touch handling and the bounce loop start only when a drawable exists.
     */
    private void setupImage() {
        setScaleType(ScaleType.MATRIX);
        setState(ViewState.NONE);

        matrix = new Matrix();

        Drawable d = getDrawable();
        if (d != null) {
            imageWidth = d.getIntrinsicWidth();
            imageHeight = d.getIntrinsicHeight();

            setOnTouchListener(this);
            postCompat(new BounceAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size just measured; zoomAt does nothing while it is 0.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        // last focus point between detector events
        private float lastFocusX;
        private float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Applies the incremental factor about the current focus and adds the focus's movement
            // since the last event as a pan.
            Matrix transformationMatrix = new Matrix();
            float newFocusX = detector.getFocusX();
            float newFocusY = detector.getFocusY();

            // centre map to 0,0 for scaling then back to new focus point
            transformationMatrix.postTranslate(-newFocusX, -newFocusY);

            float desiredScale = detector.getScaleFactor();
            transformationMatrix.postScale(desiredScale, desiredScale);

            float dx = newFocusX - lastFocusX;
            float dy = newFocusY - lastFocusY;
            transformationMatrix.postTranslate(newFocusX + dx, newFocusY + dy);
            matrix.postConcat(transformationMatrix);

            // Read before the corrections below, so clampScale gets the raw value. For example,
            // 0.8 is corrected by 1.25 back to 1, and clampScale stores 1. The corrections scale
            // about the origin, so constrainMatrix must repair the translation afterwards.
            float matrixScale = getMScale();
            if (matrixScale < 1) {
                float correction = 1 / matrixScale;
                matrix.postScale(correction, correction);
            }

            if (matrixScale > 3) {
                float correction = 3 / matrixScale;
                matrix.postScale(correction, correction);
            }
            clampScale(matrixScale);

            lastFocusX = newFocusX;
            lastFocusY = newFocusY;

            constrainMatrix();
            dragged = true;
            return true;
        }
    }

    /**
     * Clamps to 1..3, reports the old value to the listener before storing the new one, and
     * returns the stored value.
     */
    private float clampScale(float scale) {
        if (scale <= 1) {
            scale = 1;
        }
        if (scale >= 3) {
            scale = 3;
        }

        if (onScaleChangeListener != null) {
            onScaleChangeListener.onScaleChanged(scale, this.scale);
        }

        this.scale = scale;

        if (this.scale == 1 && onScaleChangeListener != null) {
            onScaleChangeListener.onMinScale();
        }
        if (this.scale == 3 && onScaleChangeListener != null) {
            onScaleChangeListener.onMaxScale();
        }

        return this.scale;
    }

    /**
     * Rebuilds the matrix: scale, shift so the view centre stays fixed, then shift by the focus's
     * offset from the centre times the scale. With a 1000-wide view, scale 2 and x 500, the first
     * shift is -500 and the second is 0; x 700 adds -400. viewWidth / 2 is integer division.
     */
    public void zoomAt(float scale, float x, float y) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        scale = this.clampScale(scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(-(viewWidth * scale - viewWidth) / 2, -(viewHeight * scale
                - viewHeight) / 2);
        matrix.postTranslate(-(x - viewWidth / 2) * scale, 0);
        matrix.postTranslate(0, scale * -(y - viewHeight / 2));
        constrainMatrix();
    }

    private class ZoomAnimation implements Runnable {
        private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        private float targetScale;
        private float focusX;
        private float focusY;
        /**
         * Captured when the animation is constructed, so the zoom starts from the scale at
         * animateZoom time.
         */
        private float startScale = scale;
        private long startTime;

        public ZoomAnimation(float scale, float x, float y) {
            targetScale = scale;
            focusX = x;
            focusY = y;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            zoomAt(interpolatedScale(), focusX, focusY);
            // interpolatedScale caps progress at 1, so the frame past 400 ms lands exactly on the
            // target before the state returns to NONE and touches are accepted again.
            if (elapsed > 400.0f) {
                setState(ViewState.NONE);
            } else {
                postCompat(this);
            }
        }

        private float interpolatedScale() {
            float interpolation = Math.min(1f, (System.currentTimeMillis() - startTime) / 400f);
            return startScale + interpolator.getInterpolation(interpolation)
                    * (targetScale - startScale);
        }
    }

    public void animateZoom(float scale, float x, float y) {
        // In ANIMATE_ZOOM, onTouch ignores every event, including those the scale detector would
        // get.
        setState(ViewState.ANIMATE_ZOOM);
        postCompat(new ZoomAnimation(scale, x, y));
    }

    /**
     * Animates a zoom to the selected location.
     */
    public void zoomToSelected(float scale) {
        if (selectedLocation != null) {
            // Multiplying by intrinsic over decoded size turns marker pixels into drawable units;
            // a decoded width of 2000 with an intrinsic width of 1000 halves x.
            animateZoom(scale, selectedLocation.position.x * ((float) imageWidth / outWidth),
                    selectedLocation.position.y * ((float) imageHeight / outHeight));
        }
    }

    public static boolean isWithinDistance(float x1, float y1, float x2, float y2,
                                           float distance) {
        float xdiff = x2 - x1;
        float ydiff = y2 - y1;
        // The comparison is strict, so a point exactly at the distance does not count.
        return Math.sqrt(xdiff * xdiff + ydiff * ydiff) < distance;
    }

    public float getCurrentScale() {
        return scale;
    }

    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    private float getMTransX() {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    private float getMScale() {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    private float getMTransY() {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    /**
     * Keeps each translation between -(scaled size - view size) and 0, so no gap shows at the
     * image edges. When the scaled image is smaller than the view, both checks fire. With endW 800
     * and viewWidth 1000, a translation of 0 is pushed to +200 and then back to 0, which pins the
     * image to the left or top.
     */
    public void constrainMatrix() {
        float currentScale = scale;
        int endW = (int) (imageWidth * currentScale);
        int endH = (int) (imageHeight * currentScale);

        // Translate x,y
        if (getMTransX() < -(endW - viewWidth))
            matrix.postTranslate(-(endW + getMTransX() - viewWidth), 0);
        if (getMTransX() > 0)
            matrix.postTranslate(-getMTransX(), 0);

        if (getMTransY() < -(endH - viewHeight))
            matrix.postTranslate(0, -(endH + getMTransY() - viewHeight));
        if (getMTransY() > 0)
            matrix.postTranslate(0, -getMTransY());

        setImageMatrix(matrix);
    }

    public static boolean debugMode = false;

    public void setMarkerResource(int resId) {
        markerBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private float getTextSize() {
        // 10 scaled-density units, so the labels follow the user's font size setting.
        return 10 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private void drawLocations(Canvas canvas) {
        Paint overlay = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlay.setTextSize(getTextSize());
        for (int i = 0; i < locations.length; i++) {
            String label = locations[i].name;
            // Names ending in "route" plus a number, in any case, are cut to their digits, so
            // "Route 12" becomes "12". They also get their own background colour.
            if (label.matches("(?i).*route [0-9]+")) {
                overlay.setColor(0xB025639E);
                label = label.replaceAll("[^0-9]+", "");
            } else {
                overlay.setColor(0xB092362B);
            }
            float textWidth = overlay.measureText(label);
            PointF point = toViewPoint(locations[i].position);

            // The label is centred on the location, with its baseline at the location's y.
            float left = point.x - textWidth / 2;
            // The box runs from ascent (negative) above the baseline to descent below it, with 8
            // pixels of padding on each side. It shares the paint, so the white text colour is set
            // only after the box is drawn.
            float top = point.y;

            // draw a background behind the text for contrast
            canvas.drawRoundRect(new RectF(left - 8, top - -overlay.ascent(), left + textWidth + 8,
                    top + overlay.descent()), 4, 4, overlay);
            overlay.setColor(0xFFFFFFFF);
            canvas.drawText(label + (debugMode ? " (" + locations[i].position.x + "," + locations[i].position.y + ")" : ""), left, top, overlay);
        }
    }

    private PointF getScaledCoords() {
        return toViewPoint(selectedLocation.position);
    }

    /**
     * Computes view = translation + map position × intrinsic size × scale / decoded size. With a
     * decoded width of 2000, an intrinsic width of 1000, scale 2 and translation -100, map x 300
     * lands at view x 200.
     */
    private PointF toViewPoint(Point coordOnMap) {
        float x = getMTransX();
        float y = getMTransY();
        float xScale = imageWidth * scale / outWidth;
        float yScale = imageHeight * scale / outHeight;
        return new PointF(x + coordOnMap.x * xScale, y + coordOnMap.y * yScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //display labels only when zoomed in
        if (scale > 1.5f && locations.length > 0) {
            drawLocations(canvas);
        }

        if (selectedLocation != null) {
            PointF point = getScaledCoords();
            // Places the marker's bottom centre on the location and lowers it by bounceOffset.
            canvas.drawBitmap(markerBitmap, point.x - markerBitmap.getWidth() / 2, point.y
                    - markerBitmap.getHeight() + bounceOffset, null);
        }

        if (debugMode) {
            Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setTextSize(getTextSize());
            debugPaint.setColor(0xFF00FF00);
            canvas.drawCircle(touchX, touchY, 10, debugPaint);
            float mapX = ((Math.abs(getMTransX()) + touchX) / scale) * ((float) outWidth / imageWidth);
            float mapY = ((Math.abs(getMTransY()) + touchY) / scale) * ((float) outHeight / imageHeight);
            String[] lines = new String[]{"Intrinsic Size: " + imageWidth + "," + imageHeight,
                    "Out Size: " + outWidth + "," + outHeight,
                    "Translate XY: " + Math.abs(getMTransX()) + "," + Math.abs(getMTransY()),
                    "Current Scale: " + scale, "Scale XY: " + (float) outWidth / imageWidth + "," + (float) outHeight / imageHeight,
                    "Click Point: " + mapX + "," + mapY,
            };
            float lineHeight = debugPaint.descent() - debugPaint.ascent();
            float offset = lineHeight;
            debugPaint.setColor(0xFF000000);
            for (String line : lines) {
                canvas.drawText(line, 0, offset, debugPaint);
                offset += lineHeight;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void postCompat(Runnable runnable) {
        // postOnAnimation runs on the next display frame. Older platforms use a 16 ms delay
        // instead, about one frame at 60 Hz.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(runnable);
        } else {
            postDelayed(runnable, 16);
        }
    }

    /**
     * Once posted, this loops forever. Each 200 ms leg eases bounceOffset from 0 to 5 or from 5 to
     * 0. At the end of a leg it flips direction and clears startTime, so the next run begins a new
     * leg. It invalidates every frame.
     */
    private class BounceAnimation implements Runnable {
        private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        private long startTime = 0;
        private float fromOffset = 0;
        private float toOffset = 5;

        private Boolean reverse = false;

        @Override
        public void run() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();

                // swap animation direction
                if (reverse) {
                    fromOffset = 5;
                    toOffset = 0;
                } else {
                    fromOffset = 0;
                    toOffset = 5;
                }
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 200.0f) {
                // run animation in reverse before running again
                reverse = !reverse;
                startTime = 0;
            } else {
                bounceOffset = interpolatedOffset();
            }
            invalidate();
            postCompat(this);
        }

        private float interpolatedOffset() {
            float interpolation = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
            return fromOffset + interpolator.getInterpolation(interpolation) * (toOffset - fromOffset);
        }
    }

    public void setState(ViewState state) {
        this.state = state;

    }

    /**
     * Converts the tap to map pixels. After constrainMatrix the translation is at most 0, so its
     * absolute value is the scrolled distance. With translation -200, x 100, scale 2 and equal
     * sizes, mapX is (200+100)/2 = 150. The first location in array order within 16 map pixels is
     * handled, and the search stops there even if the listener returns false.
     */
    private void handleTap(float x, float y) {

        float mapX = ((Math.abs(getMTransX()) + x) / scale) * ((float) outWidth / imageWidth);
        float mapY = ((Math.abs(getMTransY()) + y) / scale) * ((float) outHeight / imageHeight);
        for (int i = 0; i < locations.length; i++) {
            LocationMarker location = locations[i];

            if (isWithinDistance(mapX, mapY, location.position.x, location.position.y, 16)) {
                boolean proceed;
                if (onLocationClickListener != null) {
                    proceed = onLocationClickListener.onLocationClick(location, i);
                } else {
                    proceed = true;
                }
                if (proceed) {
                    setSelectedLocation(location);
                }
                break;
            }
        }

    }

    public LocationMarker getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Re-centres on the new location at the current scale with an animated zoom. Passing null only
     * clears the marker, since zoomToSelected skips null.
     */
    public void setSelectedLocation(LocationMarker selectedLocation) {
        this.selectedLocation = selectedLocation;
        invalidate();

        zoomToSelected(this.scale);

    }

    public OnScaleChangeListener getOnScaleChangeListener() {
        return onScaleChangeListener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }

    public OnLocationClickListener getOnLocationClickListener() {
        return onLocationClickListener;
    }

    public void setOnLocationClickListener(OnLocationClickListener onLocationClickListener) {
        this.onLocationClickListener = onLocationClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (state == ViewState.NONE || state == ViewState.DRAG) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    touchY = event.getY();
                    setState(ViewState.DRAG);
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (state == ViewState.DRAG) {
                        float curX = event.getX();
                        float curY = event.getY();
                        // Previous minus current, so posting the negated distance moves the image
                        // along with the finger.
                        float distanceX = touchX - curX;
                        float distanceY = touchY - curY;
                        touchX = curX;
                        touchY = curY;

                        if (distanceX != 0 || distanceY != 0) {
                            // don't count this as a click
                            dragged = true;
                        }

                        matrix.postTranslate(-distanceX, -distanceY);


                        constrainMatrix();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Set before the tap, which may start a zoom animation.
                    setState(ViewState.NONE);
                    if (!dragged) {
                        if (debugMode) {
                            touchX = event.getX();
                            touchY = event.getY();
                            invalidate();
                        }
                        handleTap(event.getX(), event.getY());
                    }
                    // A finger lifted mid-pinch leaves the gesture dragged, so lifting the last
                    // one is no tap.
                    dragged = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
                    break;
            }
            // The detector sees every accepted event, so a pinch and a drag can both change the
            // matrix during one gesture.
            scaleDetector.onTouchEvent(event);
        }
        return true;
    }
}

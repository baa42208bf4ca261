/*
 * Checks MapImageView's markers: a "x,y" string becomes a point, and a tap within sixteen map
 * pixels of a marker reaches the listener. The listener's return value decides whether that marker
 * becomes selected. The test runs once at intrinsic size and once zoomed to scale 2, where screen
 * distances halve. A finger left over after a pinch must not count as a tap.
 */
package com.ln.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.MapImageView.LocationMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapImageViewTest {

	/**
	 * Log of listener calls as "locationId@index".
	 */
	private final StringBuilder clicks = new StringBuilder();
	/**
	 * Value the listener returns; true asks the map to select the tapped marker.
	 */
	private boolean select;

	/** One touch event with a finger at each x, y pair, ids 0, 1... */
	private static void touch(MapImageView map, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// A multi-pointer event, so the pinch below can carry two fingers in one event.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void tap(MapImageView map, float x, float y) {
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void markersParseFromXYAndATapSelectsWithinSixteenMapPixels() {
		MapImageView map = new MapImageView(RuntimeEnvironment.getApplication(), null);
		map.setImageResource(R.drawable.kanto); // 320 x 240, drawn at that size
		LocationMarker route = new LocationMarker("Route 2", "3", "60,100");
		LocationMarker moon = new LocationMarker("Mt. Moon", "5", "160,35");
		assertEquals(new Point(60, 100), route.position);
		map.setLocations(new LocationMarker[]{route, moon});
		map.setOnLocationClickListener((location, index) -> {
			clicks.append(location.locationId).append('@').append(index).append(' ');
			return select;
		});

		// 17 px below Route 2 misses, while 15 px to its right hits; the listener returns false,
		// so nothing is selected.
		tap(map, 60, 117);
		tap(map, 75, 100);
		assertEquals("3@0 ", clicks.toString());
		assertNull(map.getSelectedLocation());

		// At scale 2 centred on (100, 60) the map is shifted 40 px left: Route 2 is at (80, 200).
		int w = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY);
		map.measure(w, h);
		map.layout(0, 0, 320, 240);
		map.zoomAt(2, 100, 60);
		assertEquals(2f, map.getCurrentScale(), 0f);
		// At scale 2, 34 screen px are 17 map px and miss; 30 are 15 and hit.
		tap(map, 80 + 34, 200);
		tap(map, 80 + 30, 200);
		assertEquals("3@0 3@0 ", clicks.toString());

		// A pinch whose first finger lifts first, the other over Route 2 once the map moved 10 px.
		touch(map, MotionEvent.ACTION_DOWN, 200, 100);
		// The pointer index in the action's high bits marks the second finger as the one going
		// down.
		touch(map, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100, 70, 200);
		touch(map, MotionEvent.ACTION_MOVE, 190, 100, 70, 200);
		// With no index in the action, pointer 0 is the one lifting, so the finger over Route 2
		// stays down.
		touch(map, MotionEvent.ACTION_POINTER_UP, 190, 100, 70, 200);
		touch(map, MotionEvent.ACTION_UP, 70, 200);
		// Lifting the last finger of a pinch must not report a click, even over a marker.
		assertEquals("3@0 3@0 ", clicks.toString());

		select = true;
		tap(map, 70, 200);
		assertSame(route, map.getSelectedLocation());
		assertEquals("3@0 3@0 3@0 ", clicks.toString());
	}
}

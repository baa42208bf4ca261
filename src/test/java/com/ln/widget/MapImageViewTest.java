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

	private final StringBuilder clicks = new StringBuilder();
	private boolean select;

	private static void tap(MapImageView map, float x, float y) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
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
			clicks.append(location.label).append('@').append(index).append(' ');
			return select;
		});

		tap(map, 60, 117);
		tap(map, 75, 100);
		assertEquals("3@0 ", clicks.toString());
		assertNull(map.getSelectedLocation());

		select = true;
		tap(map, 160, 45);
		assertSame(moon, map.getSelectedLocation());
		assertEquals("3@0 5@1 ", clicks.toString());

		// At scale 2 centred on (100, 60) the map is shifted 40 px left: Route 2 is at (80, 200).
		int w = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY);
		map.measure(w, h);
		map.layout(0, 0, 320, 240);
		map.zoomAt(2, 100, 60);
		assertEquals(2f, map.getCurrentScale(), 0f);
		tap(map, 80 + 34, 200);
		assertSame(moon, map.getSelectedLocation());
		tap(map, 80 + 30, 200);
		assertSame(route, map.getSelectedLocation());
		assertEquals("3@0 5@1 3@0 ", clicks.toString());
	}
}

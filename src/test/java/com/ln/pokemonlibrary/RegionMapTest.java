/*
 * Robolectric tests of the RegionMap screen, which pairs a Spinner of places with a MapImageView
 * marker and a button whose label carries a count for the chosen place. open keeps the screen and
 * its map in fields for the helpers. shown reads the spinner into one string and checks on every
 * row that the map's selected location agrees with the spinner's selection. The tests cover
 * picking a place by extra, by spinner and by tap, the wrapping Previous and Next buttons, and the
 * zoom buttons, whose scale animates, so zoom waits until the map reaches the expected scale.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.MapImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegionMapTest {

	/**
	 * Both fields are set by open and must be set before any helper runs.
	 */
	private RegionMap screen;
	private MapImageView map;

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	private void open(String... extras) {
		screen = Screens.open(RegionMap.class, extras);
		map = (MapImageView) screen.findViewById(R.id.MapView);
	}

	/** The spinner's places with the selected one (also the marker's) in brackets, then the button. */
	private String shown() {
		Spinner spinner = (Spinner) screen.findViewById(R.id.SLocations);
		String out = "";
		for (int i = 0; i < spinner.getCount(); i++) {
			String name = ((Map<?, ?>) spinner.getItemAtPosition(i)).get("name").toString();
			// The spinner and the marker must agree on every row: the names match only at the
			// selected index.
			assertEquals(i == spinner.getSelectedItemPosition(), map.getSelectedLocation().name.equals(name));
			out += (i == spinner.getSelectedItemPosition() ? "[" + name + "]" : name) + ", ";
		}
		// The button's label ends the string and carries the count for the selected place.
		return out + ((TextView) screen.findViewById(R.id.BTPokemonLocation)).getText();
	}

	/** Clicks the view with that id, or the button showing that text (Previous and Next). */
	private void click(Object idOrText) {
		ArrayList<View> found = new ArrayList<>();
		// An id is looked up directly, while a string goes through findViewsWithText, which
		// collects views whose text contains it.
		if (idOrText instanceof Integer)
			found.add(screen.findViewById((Integer) idOrText));
		else
			screen.getWindow().getDecorView().findViewsWithText(found, (String) idOrText, View.FIND_VIEWS_WITH_TEXT);
		// Only the first match is clicked, so the text must pick out one button.
		found.get(0).performClick();
		// idle lets the selection and label updates that the click posts run before the next read.
		Screens.idle();
	}

	private void zoom(int button, float scale) throws Exception {
		click(button);
		// Waits for the exact target scale, which the zoom animation must end on.
		Screens.waitFor(() -> map.getCurrentScale() == scale);
	}

	/** The zoom icons' drawables, disabled ones marked "off". */
	private String icons() {
		String out = "";
		for (int id : new int[]{R.id.IVZoomPlus, R.id.IVZoomMinus})
			out += screen.getResources().getResourceEntryName(
					shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId()) + " ";
		// e.g. icon_zoom_plus_disabled and icon_zoom_minus give "plus off minus", so plus is the
		// disabled one.
		return out.replace("icon_zoom_", "").replace("_disabled", " off").trim();
	}

	@Test
	public void theMapShowsThePlacePicksTapsZoomsAndOpensIt() throws Exception {
		// location_id 7 preselects Power Plant, and the button then counts 3.
		open("region_id", "1", "location_id", "7");
		assertEquals("Kanto Map", screen.getSupportActionBar().getTitle().toString());
		assertEquals("Route 2, Route 10, Celadon City, Mt. Moon, Pallet Town, [Power Plant], Vermilion City, "
				+ "Viridian City, Viridian Forest, Pokémon (3)", shown());

		Spinner spinner = (Spinner) screen.findViewById(R.id.SLocations);
		spinner.setSelection(3);
		// idle lets the spinner's selection callback move the marker and update the label.
		Screens.idle();
		assertEquals("Route 2, Route 10, Celadon City, [Mt. Moon], Pallet Town, Power Plant, Vermilion City, "
				+ "Viridian City, Viridian Forest, Pokémon (1)", shown());

		// Taps are ignored while the move to the picked place animates. At scale 1 map and view
		// pixels are the same: Viridian Forest is at (100, 55).
		Screens.waitFor(() -> {
			// Each attempt sends a fresh down and up at the same point and time, which is one tap;
			// attempts repeat until the move animation has ended and the tap selects row 8.
			long now = SystemClock.uptimeMillis();
			map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 55, 0));
			map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 55, 0));
			return spinner.getSelectedItemPosition() == 8;
		});
		assertEquals("Viridian Forest", map.getSelectedLocation().name);
		click(R.id.BTPokemonLocation);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(LocationDetail.class.getName(), detail.getComponent().getClassName());
		// The button opens LocationDetail with the selected place's id, 4 here, which differs from
		// its spinner index 8.
		assertEquals("4", detail.getStringExtra("location_id"));
	}

	@Test
	public void nextAndPreviousWrapAroundTheLocatedPlaces() throws Exception {
		// Without location_id the first place starts selected.
		open("region_id", "2");
		assertEquals("Johto Map", screen.getSupportActionBar().getTitle().toString());
		String places = "Route 29, Route 30, Cherrygrove City, Goldenrod City, Ilex Forest, Lake of Rage, Mt. Mortar, New Bark Town";
		assertEquals(places.replace("Route 29", "[Route 29]") + ", Pokémon (0)", shown());
		// Previous from the first place wraps to the last one; two Next taps from there reach the
		// first place and then the second.
		click("Previous");
		assertEquals(places.replace("New Bark Town", "[New Bark Town]") + ", Pokémon (0)", shown());
		click("Next");
		click("Next");
		assertEquals(places.replace("Route 30", "[Route 30]") + ", Pokémon (1)", shown());
		click("Previous");
		assertEquals(places.replace("Route 29", "[Route 29]") + ", Pokémon (0)", shown());
	}

	@Test
	public void zoomStepsByHalvesBetweenOneAndThreeAndDisablesTheIconAtEachLimit() throws Exception {
		open("region_id", "1", "location_id", "5");
		// Starting from scale 1, each plus tap adds 0.5, and each minus tap takes 0.5 away.
		zoom(R.id.IVZoomPlus, 1.5f);
		assertEquals("plus minus", icons());
		zoom(R.id.IVZoomPlus, 2f);
		zoom(R.id.IVZoomPlus, 2.5f);
		zoom(R.id.IVZoomPlus, 3f);
		// At 3 the plus icon turns disabled, and at 1 the minus icon does.
		assertEquals("plus off minus", icons());
		zoom(R.id.IVZoomMinus, 2.5f);
		assertEquals("plus minus", icons());
		zoom(R.id.IVZoomMinus, 2f);
		zoom(R.id.IVZoomMinus, 1.5f);
		zoom(R.id.IVZoomMinus, 1f);
		assertEquals("plus minus off", icons());
	}
}

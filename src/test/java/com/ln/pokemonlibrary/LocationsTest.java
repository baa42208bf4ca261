/*
 * Robolectric tests for the places list, which groups places under region section rows and has a
 * filter dialog, a region map dialog and a sticky section header. Rows are read from the list's
 * items as RowListAdapter rows. A flagged row is a section and shows its region; any other row
 * shows its name. The keyword, the filter choice and the section header are checked together, as
 * are the intents started by taps.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.RowListAdapter.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	/**
	 * Expected rows per region in list order; routes come first and sort by number, so Route 2
	 * precedes Route 10.
	 */
	private static final String JOHTO = "[Johto], Route 29, Route 30, Bell Tower, Cherrygrove City, Goldenrod City, "
			+ "Ilex Forest, Lake of Rage, Mt. Mortar, New Bark Town";
	private static final String KANTO = "[Kanto], Route 2, Route 10, Celadon City, Mt. Moon, Pallet Town, Power Plant, "
			+ "Vermilion City, Viridian City, Viridian Forest";

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** The rows as the list shows them, section rows in brackets. */
	private static String rows(ListView list) {
		String out = "";
		for (int i = 0; i < list.getCount(); i++) {
			Row row = (Row) list.getItemAtPosition(i);
			out += (i > 0 ? ", " : "") + (row.getFlag() ? "[" + row.getValue("region") + "]" : row.getValue("name"));
		}
		return out;
	}

	private static Dialog menu(Locations screen, int menuItem) {
		shadowOf(screen).clickMenuItem(menuItem);
		Screens.idle();
		return Screens.latestDialog();
	}

	/**
	 * Taps every row whose item's toString equals the label; if nothing matches, nothing is
	 * tapped.
	 */
	private static void pick(Dialog dialog, String label) {
		ListView list = Screens.find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).toString().equals(label))
				Screens.tap(list, i);
	}

	@Test
	public void theListSearchesFiltersByRegionOpensMapsAndPlaces() throws Exception {
		Locations screen = Screens.open(Locations.class);
		ListView list = (ListView) screen.findViewById(R.id.ListView);
		EditText keyword = (EditText) screen.findViewById(R.id.ETKeyword);
		keyword.setText("for");
		Screens.idle();
		// The keyword keeps section rows only for regions that still have a match.
		assertEquals("[Johto], Ilex Forest, [Kanto], Viridian Forest", rows(list));

		Dialog filter = menu(screen, R.id.ic_filter);
		assertEquals("Region\nAll regions\nJohto\nKanto\n", Screens.texts(filter));
		pick(filter, "Kanto");
		assertEquals("[Kanto], Viridian Forest", rows(list));
		keyword.setText("");
		Screens.idle();
		assertEquals(KANTO, rows(list));
		// The menu shows the same dialog object held in filter; typing 'all' in its search field
		// leaves only All regions, and the typed text also appears in the flattened texts.
		Screens.find(menu(screen, R.id.ic_filter).getWindow().getDecorView(), EditText.class).setText("all");
		Screens.idle();
		assertEquals("Region\nall\nAll regions\n", Screens.texts(filter));
		pick(filter, "All regions");
		assertEquals(JOHTO + ", " + KANTO, rows(list));

		Dialog maps = menu(screen, R.id.ic_map);
		assertEquals("Region map\nJohto\nKanto\n", Screens.texts(maps));
		pick(maps, "Kanto");
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(RegionMap.class.getName(), map.getComponent().getClassName());
		// Kanto maps to region_id 1, the same id LocationDetailTest expects for Mt. Moon.
		assertEquals("1", map.getStringExtra("region_id"));

		// Tapping a section row starts no activity, so the next started intent is null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the Johto section row
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Position 7 counts the Johto section row, so it is the seventh Johto place, Lake of Rage,
		// with id 17.
		list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(LocationDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("17", detail.getStringExtra("location_id"));
	}

	@Test
	public void sectionRowsKeepRoutesInNumberOrderAndTheHeaderFollowsTheTopRow() throws Exception {
		Locations screen = Screens.open(Locations.class);
		ListView list = (ListView) screen.findViewById(R.id.ListView);
		assertEquals(JOHTO + ", " + KANTO, rows(list));
		// Position 10 is the Kanto section row: one Johto header plus nine Johto places.
		assertEquals("Kanto", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.TVText)).getText().toString());

		View section = screen.findViewById(R.id.LLSection);
		assertEquals("Johto\n", Screens.texts(section));
		// Robolectric's ViewAnimator keeps its own displayed child, so the header is the text last
		// given to the switcher.
		final String[] header = {null};
		TextSwitcher switcher = (TextSwitcher) screen.findViewById(R.id.TSSection);
		for (int i = 0; i < switcher.getChildCount(); i++)
			((TextView) switcher.getChildAt(i)).addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) { header[0] = s.toString(); }
			});
		// Selecting row 12, inside Kanto, switches the header to Kanto; selecting row 3 brings
		// back Johto while the section stays shown.
		list.setSelection(12);
		Screens.idle();
		assertEquals(12, list.getFirstVisiblePosition());
		assertEquals("Kanto", header[0]);
		list.setSelection(3);
		Screens.idle();
		assertEquals("Johto", header[0]);
		assertTrue(section.isShown());
	}
}

/*
 * Robolectric tests for the item list, its pocket filter dialog and the item detail, plus two
 * helpers other test classes import. texts flattens a view tree into a '|'-joined string, and icon
 * names the drawable resource a view shows. A keyword or a pocket choice narrows the list, and
 * taps open the detail. The detail is checked as one flattened string, including the found and
 * sold places per game and their empty texts.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** Texts under a view (laid out or not), '|'-joined, skipping gone views. */
	public static String texts(View view) {
		// A TextView adds its text and a separator only when the text is non-empty, so empty
		// labels leave no trace; EditText and Button count here because they extend TextView.
		String out = view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out += texts(((ViewGroup) view).getChildAt(i));
		// Children are walked before the visibility check, but a GONE view drops its whole
		// subtree, while INVISIBLE views still add their text.
		return view.getVisibility() == View.GONE ? "" : out;
	}

	/**
	 * Resource entry name of a drawable, such as item_pocket_misc, resolved through
	 * Screens.resource and the application's resources.
	 */
	static String icon(Drawable drawable) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(Screens.resource(drawable));
	}

	/** Each pocket's label, "(o)" for the checked radio and the icon shown on the right. */
	private static String pockets(ListView pockets) {
		String out = "";
		for (int i = 0; i < pockets.getAdapter().getCount(); i++) {
			View pocket = Screens.row(pockets, i);
			ImageView right = (ImageView) pocket.findViewById(R.id.IVIconRight);
			// For All items the row has no visible right icon, which gives 'All items|(o);'.
			out += texts(pocket) + (((Checkable) pocket.findViewById(R.id.RadioButton)).isChecked() ? "(o)" : "")
					+ (right.getVisibility() == View.VISIBLE ? icon(right.getDrawable()) : "") + ";";
		}
		return out;
	}

	@Test
	public void keywordNarrowsTheItemsAndATapOpensTheDetail() throws Exception {
		Items items = Screens.open(Items.class);
		ListView list = (ListView) items.findViewById(R.id.ListView);
		assertEquals(22, list.getAdapter().getCount());

		((EditText) items.findViewById(R.id.ETKeyword)).setText("MOON");
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Moon Ball|Apricorn balls|", texts(Screens.row(list, 0)));
		Screens.tap(list, 1);
		ItemDetail detail = Screens.open(ItemDetail.class, "item_id",
				shadowOf(items).getNextStartedActivity().getStringExtra("item_id"));

		assertEquals("Moon Stone|Category|Evolution|Cost|2100|Pocket|Items|Description|"
				+ "A peculiar stone that makes certain species of Pokémon evolve. It is as black as the night sky.|"
				+ "Found at|FireRed\r\nLeafGreen|Mt. Moon|HeartGold\r\nSoulSilver|Mt. Moon|Sold at|Not sold in shops|",
				texts(detail.findViewById(android.R.id.content)));
		// The pocket row's left compound drawable is the same icon the dialog shows for Items.
		assertEquals("item_pocket_misc", icon(((TextView) detail.findViewById(R.id.TVPocket)).getCompoundDrawables()[0]));
	}

	@Test
	public void pocketDialogMarksThePocketReloadsAndClearsTheKeyword() throws Exception {
		Items items = Screens.open(Items.class);
		ListView list = (ListView) items.findViewById(R.id.ListView);
		EditText keyword = (EditText) items.findViewById(R.id.ETKeyword);
		keyword.setText("ball");
		Screens.waitFor(() -> list.getAdapter().getCount() == 12);

		shadowOf(items).clickMenuItem(R.id.ic_menu);
		Dialog dialog = Screens.latestDialog();
		assertTrue(dialog.isShowing());
		ListView pockets = Screens.find(dialog.getWindow().getDecorView(), ListView.class);
		String shown = "Items|item_pocket_misc;Medicine|item_pocket_medicine;Poké Balls|item_pocket_pokeballs;";
		assertEquals("All items|(o);" + shown + "TMs and HMs|item_pocket_machines;Key Items|item_pocket_key;", pockets(pockets));

		// Position 4 is TMs and HMs; after idling, the dialog has closed, its radio has moved
		// there, the keyword is empty and the list holds that pocket's four items.
		Screens.tap(pockets, 4);
		Screens.idle();
		assertFalse(dialog.isShowing());
		assertEquals("All items|;" + shown + "TMs and HMs|(o)item_pocket_machines;Key Items|item_pocket_key;", pockets(pockets));
		assertEquals("", keyword.getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("HM01|All machines|", texts(Screens.row(list, 0)));
		assertTrue(Screens.shows(Screens.row(list, 0).findViewById(R.id.AIVPicture), "imgs/items/hm-normal.png"));
	}

	@Test
	public void detailTellsTaughtMovesAndPlacesPerGameOrTheEmptyTexts() throws Exception {
		ItemDetail potion = Screens.open(ItemDetail.class, "item_id", "13");
		assertEquals("HeartGold\r\nSoulSilver|Route 29|", texts(potion.findViewById(R.id.LLLocations)));
		// Each game label carries a CRLF between the two titles, and several shops in one game are
		// joined with a comma.
		assertEquals("FireRed\r\nLeafGreen|Viridian City|HeartGold\r\nSoulSilver|Viridian City, Cherrygrove City|",
				texts(potion.findViewById(R.id.LLShoppingDetails)));

		ItemDetail tm = Screens.open(ItemDetail.class, "item_id", "18");
		// Splitting on 'Description|' keeps only what follows the description label, so the TM's
		// taught move and the two empty texts are compared on their own.
		assertEquals("Teaches Thunderbolt|Found at|No locations found|Sold at|Not sold in shops|",
				texts((View) tm.findViewById(R.id.TVDescription).getParent()).split("Description\\|")[1]);
		assertTrue(Screens.shows(tm.findViewById(R.id.AIVPicture), "imgs/items/tm-electric.png"));
	}
}

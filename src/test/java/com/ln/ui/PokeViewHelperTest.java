/*
 * Checks two PokeViewHelper lookups against the installed database. resolveItemIdentifier drops a
 * trailing number and names TMs and HMs after the type of the move they teach, falling back to the
 * identifier when the id is unknown. populateVersions spreads comma-separated version ids over
 * rows of place names and merges versions of one group that list the same places.
 */
package com.ln.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;

import com.ln.db.DatabaseHelper;
import com.ln.pokemonlibrary.ItemsTest;
import com.ln.pokemonlibrary.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PokeViewHelperTest {

	private Context context;
	private SQLiteDatabase database;

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
		context = RuntimeEnvironment.getApplication();
		database = DatabaseHelper.openDatabase(context);
	}

	@Test
	public void itemImageNames() {
		assertEquals("data-card", PokeViewHelper.resolveItemIdentifier("22", "data-card-1", database));
		assertEquals("tm-electric", PokeViewHelper.resolveItemIdentifier("18", "tm24", database));
		assertEquals("hm-water", PokeViewHelper.resolveItemIdentifier("21", "hm03", database));
		assertEquals("potion", PokeViewHelper.resolveItemIdentifier("13", "potion", database));
		assertEquals("tm99", PokeViewHelper.resolveItemIdentifier("99", "tm99", database));

		// TM24 teaching Surf in FireRed/LeafGreen (vg 7) only: HeartGold/SoulSilver (vg 10) decides.
		database.execSQL("update machines set move_id = 57 where item_id = 18 and version_group_id = 7");
		assertEquals("tm-electric", PokeViewHelper.resolveItemIdentifier("18", "tm24", database));
		database.execSQL("update machines set move_id = 57 where item_id = 18 and version_group_id = 10");
		assertEquals("tm-water", PokeViewHelper.resolveItemIdentifier("18", "tm24", database));
	}

	@Test
	public void versionsOfOneGroupWithTheSamePlacesShareARow() {
		LinearLayout target = new LinearLayout(context);
		MatrixCursor rows = new MatrixCursor(new String[] {"location", "version_id"});
		rows.addRow(new Object[] {"Route 1", "16,15,11,10"});
		rows.addRow(new Object[] {"Route 2", "16"});
		rows.addRow(new Object[] {"Route 1", "10"});

		PokeViewHelper.populateVersions(target, rows, database);

		// Version 10 lists Route 1 twice, but it still shows once; the two versions shown together
		// are joined with "\r\n", and ItemsTest.texts separates views with "|".
		assertEquals("FireRed\r\nLeafGreen|Route 1|HeartGold|Route 1|SoulSilver|Route 1, Route 2|", ItemsTest.texts(target));
	}
}

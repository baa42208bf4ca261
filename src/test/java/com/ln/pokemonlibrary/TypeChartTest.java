/*
 * Opens TypeChart over the installed database, whose chart has nine types, and checks the single
 * and dual charts cell by cell. cell() walks LLBody rows to a cell container and its TextView, and
 * tap() returns the toast a cell click shows. dual() switches mode through the menu dialog and
 * picks a type. Each rebuild runs behind a loading dialog, so every test waits for it before
 * reading views.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TypeChartTest {

	/**
	 * Short labels of the nine types in chart order, used by both the top bar and the dual left
	 * bar.
	 */
	private static final String LABELS = "Nor\nFig\nFly\nFir\nWat\nEle\nPsy\nDra\nFai\n";

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	private static String texts(TypeChart chart, int id) {
		return Screens.texts(chart.findViewById(id));
	}

	private static TextView cell(TypeChart chart, int row, int column) {
		ViewGroup body = (ViewGroup) chart.findViewById(R.id.LLBody);
		// Each cell is a container wrapping the TextView that holds the text and colours.
		return (TextView) ((ViewGroup) ((ViewGroup) body.getChildAt(row)).getChildAt(column)).getChildAt(0);
	}

	private static String tap(TextView cell) {
		cell.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Switches to dual mode with the mode picker and picks the type at that spinner position. */
	private static void dual(final TypeChart chart, int type, final String label) throws Exception {
		shadowOf(chart).clickMenuItem(R.id.ic_menu);
		Screens.idle();
		Dialog modes = Screens.latestDialog();
		assertEquals("Mode\nSingle\nDual\n", Screens.texts(modes));
		ListView list = Screens.find(modes.getWindow().getDecorView(), ListView.class);
		// Position 1 of the mode list is Dual.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertFalse(modes.isShowing());
		// Switching mode rebuilds the chart behind the loading dialog.
		Screens.waitForLoading();
		assertTrue(chart.findViewById(R.id.STypes).isShown());
		((Spinner) chart.findViewById(R.id.STypes)).setSelection(type);
		// The left bar changes once the new type is applied, and that triggers another rebuild,
		// hence the second wait.
		Screens.waitFor(() -> texts(chart, R.id.LLLeftBar).startsWith(label));
		Screens.waitForLoading();
	}

	@Test
	public void singleChartIsBuiltBehindTheLoadingDialog() throws Exception {
		TypeChart chart = Screens.open(TypeChart.class);
		// The loading dialog is the first dialog shown when the chart opens.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		ViewGroup spinner = (ViewGroup) Screens.find(loading.getWindow().getDecorView(), ProgressBar.class).getParent();
		assertEquals("Loading…", ((TextView) spinner.findViewById(R.id.TVTitle)).getText().toString());
		Screens.waitForLoading();
		assertFalse(loading.isShowing());

		assertFalse(chart.findViewById(R.id.STypes).isShown());
		assertEquals(LABELS, texts(chart, R.id.LLTopBar));
		assertEquals("Normal\nFighting\nFlying\nFire\nWater\nElectric\nPsychic\nDragon\nFairy\n", texts(chart, R.id.LLLeftBar));
		ViewGroup body = (ViewGroup) chart.findViewById(R.id.LLBody);
		assertEquals(9, body.getChildCount());
		assertEquals(9, ((ViewGroup) body.getChildAt(8)).getChildCount());

		// Rows are attacking types and columns defending ones: row 7 is Dragon and column 8 is
		// Fairy.
		TextView dragonFairy = cell(chart, 7, 8);
		assertEquals("No effect", dragonFairy.getText().toString());
		assertEquals(chart.getColor(R.color.damage_taken_0), ((ColorDrawable) dragonFairy.getBackground()).getColor());
		assertEquals("Dragon -> Fairy = No effect", tap(dragonFairy));
	}

	@Test
	public void dualModeListsThePairingsOfThePickedType() throws Exception {
		TypeChart chart = Screens.open(TypeChart.class);
		Screens.waitForLoading();
		// In dual mode, rows pair the picked type with each chart type; pairing it with itself
		// shows "-" as its second label.
		dual(chart, 0, "Nor\n-\nNor\nFig\n");
		assertEquals("Attack\nDefense\n" + LABELS, texts(chart, R.id.LLHeadLabel) + texts(chart, R.id.LLTopBar));
		assertEquals(9, ((ViewGroup) chart.findViewById(R.id.LLBody)).getChildCount());

		((Spinner) chart.findViewById(R.id.STypes)).setSelection(3);
		Screens.waitFor(() -> texts(chart, R.id.LLLeftBar).startsWith("Fir\nNor\n"));
		Screens.waitForLoading();
		// Row order follows the chart types, so the Fire row with "-" sits at position 3.
		assertEquals("Fir\nNor\nFir\nFig\nFir\nFly\nFir\n-\nFir\nWat\nFir\nEle\nFir\nPsy\nFir\nDra\nFir\nFai\n",
				texts(chart, R.id.LLLeftBar));
		// In dual mode, rows are defending pairs and columns attackers: row 4 is Fire/Water and
		// column 5 is Electric.
		assertEquals("Electric -> Fire/Water = Super effective", tap(cell(chart, 4, 5)));
	}

	@Test
	public void dualFactorsAreTheProductOfTheSingleFactors() throws Exception {
		TypeChart chart = Screens.open(TypeChart.class);
		Screens.waitForLoading();
		dual(chart, 4, "Wat\nNor\n");
		assertEquals("Wat\n-\n", Screens.texts(((ViewGroup) chart.findViewById(R.id.LLLeftBar)).getChildAt(4)));

		// Database type ids of the nine chart types in column order; id 11 is the picked Water, at
		// position 4.
		int[] types = {1, 2, 3, 10, 11, 13, 14, 16, 18};
		HashMap<String, Integer> single = new HashMap<>();
		SQLiteDatabase db = DatabaseHelper.openDatabase(chart);
		Cursor c = db.rawQuery("select damage_type_id, target_type_id, damage_factor from type_efficacy", null);
		while (c.moveToNext())
			single.put(c.getInt(0) + ">" + c.getInt(1), c.getInt(2));
		c.close();

		Set<Integer> seen = new HashSet<>();
		for (int row = 0; row < 9; row++)
			for (int column = 0; column < 9; column++) {
				int water = single.get(types[column] + ">11");
				// Percent factors multiply and are divided by 100 once: Electric against Water and
				// Flying gives 200*200/100 = 400, while the Water row alone keeps the single
				// factor.
				int factor = row == 4 ? water : water * single.get(types[column] + ">" + types[row]) / 100;
				seen.add(factor);
				ContentValues cv = PokeViewHelper.effectivenessValues(chart, factor);
				TextView cell = cell(chart, row, column);
				assertEquals(row + "," + column + ": " + factor,
						cv.get("text") + " " + cv.get("bgColor") + " " + cv.get("textColor"), cell.getText() + " "
						+ ((ColorDrawable) cell.getBackground()).getColor() + " " + cell.getCurrentTextColor());
			}
		// Checks that the sweep really reached quarter, quadruple and zero damage, and not only
		// the easy factors.
		assertTrue(seen.toString(), seen.contains(25) && seen.contains(400) && seen.contains(0));
		// Row 2 is Water/Flying and column 5 is Electric.
		assertEquals("Electric -> Water/Flying = Super effective", tap(cell(chart, 2, 5)));
		assertEquals("Fire -> Water = Not very effective", tap(cell(chart, 4, 3)));
	}
}

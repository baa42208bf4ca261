/*
 * Runs MapListAdapter under Robolectric with six single-key rows and checks which rows each
 * numbered match mode keeps after filterByKey on "name". Results are published asynchronously, so
 * a DataSetObserver counts onChanged calls in published, and filter() waits for that count to rise
 * before reading the rows. The assertions share one adapter, and each expected result draws from
 * all six rows rather than from the previous result.
 */
package com.ln.widget;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;

import com.ln.pokemonlibrary.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MapListAdapterTest {

	private static final String[] NAMES = {"Fire Punch", "Fire", "Firefang", "Poké Ball", "Poke Doll", "Thunder Punch"};

	private MapListAdapter adapter;
	private int published;

	/**
	 * The count is read before filterByKey so that the notification from this call is the one
	 * awaited; the rows come back as names joined by semicolons, and the test relies on onChanged
	 * firing even when no row matches.
	 */
	private String filter(int mode, String text) throws Exception {
		final int before = published;
		adapter.getMapFilter().setMatchMode(mode).filterByKey(text, "name");
		Screens.waitFor(() -> published > before);
		String names = "";
		for (int i = 0; i < adapter.getCount(); i++)
			names += adapter.getMap(i).get("name") + ";";
		return names;
	}

	@Test
	public void matchModes() throws Exception {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String name : NAMES) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", name);
			rows.add(row);
		}
		// Layout 0 and empty from/to arrays bind no views, which is enough because only getCount
		// and getMap are read.
		adapter = new MapListAdapter(RuntimeEnvironment.getApplication(), rows, 0, new String[0], new int[0]);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				published++;
			}
		});

		assertEquals("Fire;", filter(1, " FIRE "));
		assertEquals("Fire Punch;Fire;Firefang;", filter(2, "fIre"));
		assertEquals("Fire Punch;Fire;", filter(3, "Fire"));
		assertEquals("Fire Punch;Poke Doll;Thunder Punch;", filter(4, "PUNCH Póke"));
		// The same trailing "(" is expected to leave nothing in mode 3 but to keep both punch rows
		// in mode 4.
		assertEquals("", filter(3, "fire ("));
		assertEquals("Fire Punch;Thunder Punch;", filter(4, "punch ("));
		assertEquals("Fire Punch;", filter(5, "pun FI"));
		assertEquals("Poke Doll;", filter(5, "PÓKE d"));
		assertEquals("Poké Ball;", filter(2, "poké"));
	}
}

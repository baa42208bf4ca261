/*
 * Checks FavoritesStore's bookkeeping: toString() joins ids with commas in the order they were
 * added, or gives "-1" when empty. Adding an id twice keeps one copy, and removing an absent id
 * changes nothing.
 */
package com.ln.ui;

import static org.junit.Assert.assertEquals;

import com.ln.pokemonlibrary.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	@Test
	public void keepsEachIdOnceAndGivesMinusOneWhenEmpty() {
		FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
		assertEquals("-1 0", store + " " + store.getCount());
		store.setFavorite("6", true);
		store.setFavorite("10034", true);
		store.setFavorite("6", true);
		assertEquals("6,10034 2", store + " " + store.getCount());
		store.setFavorite("6", false);
		store.setFavorite("25", false);
		assertEquals("10034 1", store + " " + store.getCount());
		store.setFavorite("10034", false);
		assertEquals("-1 0", store + " " + store.getCount());
	}
}

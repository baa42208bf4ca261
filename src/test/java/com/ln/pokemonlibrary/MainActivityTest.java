/*
 * Robolectric tests for the start screen. The first launch copies the bundled database out of the
 * assets behind a progress dialog, removes older database files, and copies only once per version.
 * After that, each menu button starts its screen, the menu shows an about dialog and opens the
 * store page, and back shows a rating dialog with cancel, exit and rate choices. start builds the
 * activity and waits until loading ends, so tests that don't look at the copy get past it.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.AssetImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=com.ln.pokeinfo.pokedex.toolsforpokemon";

	private MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitForLoading();
		return main;
	}

	@Test
	public void firstStartCopiesTheDatabaseThenTheMenuOpensEachScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The copy dialog is checked right after setup, before any waiting, while it is still the
		// first dialog shown.
		Dialog copying = ShadowDialog.getShownDialogs().get(0);
		assertEquals("Updating database", ((TextView) copying.findViewById(R.id.TVTitle)).getText().toString());
		String counter = ((TextView) copying.findViewById(R.id.TVCounter)).getText().toString();
		// The counter reads as copied size over total size, such as '1.2 MB/3.4 MB', with an
		// optional space and unit prefix.
		assertTrue(counter, counter.matches("[\\d.,]+ ?[kMG]?B/[\\d.,]+ ?[kMG]?B"));

		Screens.waitForLoading();
		assertFalse(copying.isShowing());
		File db = main.getDatabasePath("Pokeinfo_v10.sqlite");
		byte[] asset = AssetImageView.readStream(main.getAssets().open("Pokeinfo_v10.sqlite"));
		// The copied file must match the asset byte for byte.
		assertTrue(Arrays.equals(asset, Files.readAllBytes(db.toPath())));

		int[] buttons = {R.id.BTPokemon, R.id.BTItems, R.id.BTMoves, R.id.BTLocations, R.id.BTTools,
				R.id.BTAbilities, R.id.BTGymLeader, R.id.BTTypeChart};
		Class<?>[] screens = {Pokemon.class, Items.class, Moves.class, Locations.class, Tools.class,
				Abilities.class, GymLeaderEliteFour.class, TypeChart.class};
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) main.findViewById(buttons[i]);
			assertTrue(button.isShown());
			button.performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void menuShowsAboutAndOpensTheStorePage() throws Exception {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.ic_main);
		String about = Screens.texts(ShadowDialog.getLatestDialog());
		assertTrue(about, about.contains("PokeLib"));
		assertTrue(about, about.contains("Version 1.0"));
		assertTrue(about, about.contains("LN"));
		assertTrue(about, about.contains("http://example.com"));
		assertTrue(about, about.contains("Copyright © " + Calendar.getInstance().get(Calendar.YEAR)));

		shadowOf(main).clickMenuItem(R.id.ic_love);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertEquals("Please rate 5 stars, thank you :)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backShowsTheRateDialog() throws Exception {
		MainActivity main = start();
		main.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog && rate.isShowing());
		// Cancel closes the dialog and keeps the activity; exit finishes it; rate opens the store
		// page and finishes as well.
		rate.findViewById(R.id.btCancle).performClick();
		assertFalse(rate.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
		assertTrue(main.isFinishing());

		// A new activity is built because the previous one is finishing.
		main = start();
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
		assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void theCopyHappensOncePerVersionAndOldVersionsAreRemoved() throws Exception {
		File old = RuntimeEnvironment.getApplication().getDatabasePath("Pokeinfo_v9.sqlite");
		old.getParentFile().mkdirs();
		// A file named for an older version is created first, so the start can be seen deleting
		// it.
		assertTrue(old.createNewFile());
		start();
		assertFalse(old.exists());
		int dialogs = ShadowDialog.getShownDialogs().size();

		// A second start shows no more dialogs, because the current version's file is already in
		// place.
		start();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}

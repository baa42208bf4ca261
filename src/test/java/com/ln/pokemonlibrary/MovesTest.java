/*
 * Robolectric tests for the move list and move detail; the detail loads the Pokémon that learn the
 * move behind a loading dialog, and a game picker reloads them. openMove records how many dialogs
 * were shown before opening, so waitForLearners can take the next one as the loading dialog, check
 * its text and wait for it to close. Rows and pages are compared as '|'-joined strings from
 * ItemsTest.texts.
 */
package com.ln.pokemonlibrary;

import static com.ln.pokemonlibrary.ItemsTest.icon;
import static com.ln.pokemonlibrary.ItemsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovesTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/**
	 * Learner rows followed by the empty text; texts drops GONE views, so the result shows
	 * whichever of the two is visible.
	 */
	private static String learners(MoveDetail detail) {
		return texts(detail.findViewById(R.id.LLPokemon)) + texts(detail.findViewById(R.id.TVNoInformation));
	}

	/** Waits for the learners, checking that the loading dialog came and went. */
	private static void waitForLearners(int dialogsBefore) throws Exception {
		// Index dialogsBefore is the first dialog shown after the count was taken, so this must
		// follow an action that shows a loading dialog.
		Dialog loading = ShadowDialog.getShownDialogs().get(dialogsBefore);
		assertTrue(texts(loading.getWindow().getDecorView()).contains("Loading…|"));
		Screens.waitForLoading();
		assertFalse(loading.isShowing());
	}

	private static MoveDetail openMove(String moveId) throws Exception {
		int before = ShadowDialog.getShownDialogs().size();
		MoveDetail detail = Screens.open(MoveDetail.class, "move_id", moveId);
		waitForLearners(before);
		return detail;
	}

	@Test
	public void keywordNarrowsTheMovesAndATapOpensTheDetail() throws Exception {
		Moves moves = Screens.open(Moves.class);
		ListView list = (ListView) moves.findViewById(R.id.ListView);
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("Charm|Fairy|", texts(Screens.row(list, 0)));
		// The class column is an icon, so the row text holds only name and type, and the icon is
		// checked by its resource name.
		assertEquals("icon_class_status", icon(((ImageView) Screens.row(list, 0).findViewById(R.id.IVClass)).getDrawable()));

		((EditText) moves.findViewById(R.id.ETKeyword)).setText("flame");
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		Screens.tap(list, 0);
		MoveDetail detail = openMove(shadowOf(moves).getNextStartedActivity().getStringExtra("move_id"));

		// Class has no text after it because the class shows only as the IVClass icon.
		assertEquals("Flamethrower|Type|Fire|Class|Generation|Generation I|Power|90|Accuracy|100%|PP|15|Description|"
				+ "Has a 10% chance to burn the target.|Learned by level up|Charizard|#006|Fire|Flying|Lv 42|",
				texts(detail.findViewById(android.R.id.content)));
		assertEquals("icon_class_special", icon(((ImageView) detail.findViewById(R.id.IVClass)).getDrawable()));
		((ViewGroup) detail.findViewById(R.id.LLPokemon)).getChildAt(0).performClick();
		Intent charizard = shadowOf(detail).getNextStartedActivity();
		assertEquals(PokemonDetail.class.getName(), charizard.getComponent().getClassName());
		assertEquals("6", charizard.getStringExtra("pokemon_id"));
	}

	@Test
	public void noPowerOrAccuracyShowsDashesAndNoLearnersTheEmptyText() throws Exception {
		// Move 150 has no power or accuracy, shown as dashes, and move 57 has no learners.
		assertTrue(texts(openMove("150").findViewById(android.R.id.content)).contains("|Power|-|Accuracy|-|PP|40|"));
		assertEquals("No information found|", learners(openMove("57")));
	}

	@Test
	public void searchableGamePickerReloadsTheLearners() throws Exception {
		MoveDetail detail = openMove("33");
		assertEquals("Voltorb|#100|Electric|Lv 5|Electrode|#101|Electric|Lv 1|Magikarp|#129|Water|Lv 15|", learners(detail));

		shadowOf(detail).clickMenuItem(R.id.ic_menu);
		Dialog picker = Screens.latestDialog();
		ListView games = Screens.find(picker.getWindow().getDecorView(), ListView.class);
		assertEquals(2, games.getAdapter().getCount());
		// The picker's search narrows the two games to one as soon as 'LEAF' is typed, with no
		// waiting.
		Screens.find(picker.getWindow().getDecorView(), EditText.class).setText("LEAF");
		assertEquals(1, games.getAdapter().getCount());
		assertEquals("FireRed/LeafGreen|", texts(Screens.row(games, 0)));

		int before = ShadowDialog.getShownDialogs().size();
		Screens.tap(games, 0);
		assertFalse(picker.isShowing());
		waitForLearners(before);
		// Under FireRed/LeafGreen the first learner's level changes from 5 to 1.
		assertEquals("Voltorb|#100|Electric|Lv 1|Electrode|#101|Electric|Lv 1|Magikarp|#129|Water|Lv 15|", learners(detail));
	}
}

/*
 * Robolectric tests of the PokemonMoves screen, reached through PokemonDetail's Moves button.
 * movesOf taps that button, checks the base_pokemon_id extra, builds the started screen, checks
 * that a progress dialog appeared and waits for it to close. tab flips the ViewPager and returns
 * the page now in view, whose rows are read with PokemonTest.rows. The tests check each move
 * category's tab, the game picker in the options menu that reloads the lists, and how a form takes
 * in its base form's moves.
 */
package com.ln.pokemonlibrary;

import static com.ln.pokemonlibrary.PokemonTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.*;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PokemonMovesTest {
	/**
	 * Every tab's first row is this column header; the level-up and TM/HM tabs prepend their own
	 * column, Lv or Item.
	 */
	private static final String HEAD = "Name Type Class Power Acc; ";

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** Taps the detail screen's Moves button and opens what it starts, once the loading dialog is gone. */
	private static PokemonMoves movesOf(String basePokemonId, String... detailExtras) throws Exception {
		PokemonDetail detail = Screens.open(PokemonDetail.class, detailExtras);
		// The first Button found depth first under the decor view is taken as the Moves button.
		Screens.find(detail.getWindow().getDecorView(), Button.class).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The extra is null when a base entry is opened, and the base entry's id when a form is
		// opened.
		assertEquals(basePokemonId, intent.getStringExtra("base_pokemon_id"));
		PokemonMoves screen = follow(intent, PokemonMoves.class);
		// The progress dialog must be showing right after start; waitForLoading then runs the
		// looper until it is gone.
		assertNotNull(Screens.find(Screens.latestDialog().getWindow().getDecorView(), ProgressBar.class));
		Screens.waitForLoading();
		return screen;
	}

	/** The shown tab: its header row, then its move rows. */
	private static ViewGroup tab(PokemonMoves screen, int position) {
		ViewPager pager = screen.findViewById(R.id.ViewPager);
		// No smooth scroll; idle lets the pager lay its pages out at their new offsets.
		pager.setCurrentItem(position, false);
		Screens.idle();
		// The pager keeps neighbouring pages as children in no fixed order, so the visible page is
		// the child whose left edge equals the scroll offset, e.g. page 2 of a 320 px wide pager
		// sits at left 640 when scrollX is 640.
		for (int i = 0; ; i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return (ViewGroup) pager.getChildAt(i);
	}

	@Test
	public void movesButtonShowsFourTabsForTheNewestGameAndThePickerReloads() throws Exception {
		// Id 4 is a base entry, so the button sends no base_pokemon_id.
		PokemonMoves screen = movesOf(null, "pokemon_id", "4");
		assertEquals("Charmander Moves", screen.getSupportActionBar().getTitle().toString());
		// Tab titles in order: positions 0 to 3 map to level up, egg, TM/HM and tutor.
		assertEquals("Level up Egg TM/HM Tutor", text(screen.findViewById(R.id.TabLayout)));
		assertEquals("Lv " + HEAD + "1 Growl Normal - 100% 1 Scratch Normal 40 100% 7 Ember Fire 40 100%", rows(tab(screen, 0)));
		assertEquals(HEAD + "Dragon Dance Dragon - - Outrage Dragon 120 100%", rows(tab(screen, 1)));
		assertEquals("Item " + HEAD + "TM35 Flamethrower Fire 90 100% HM01 Cut Normal 50 95%", rows(tab(screen, 2)));
		assertEquals(HEAD + "Fire Punch Fire 75 100%", rows(tab(screen, 3)));
		// The class column is an icon with no text, so it is checked by the resource it was
		// created from.
		ImageView firePunchClass = Screens.find(tab(screen, 3), ScrollView.class).findViewById(R.id.IVClass);
		assertEquals(R.drawable.icon_class_physical, shadowOf(firePunchClass.getDrawable()).getCreatedFromResId());

		// The picker lists the games newest first; tapping position 1 starts a reload, which is
		// why a second waitForLoading follows.
		assertEquals("HeartGold/SoulSilver; FireRed/LeafGreen", choose(screen, R.id.ic_menu, 1));
		Screens.waitForLoading();
		assertEquals(HEAD + "Counter Fighting - 100%", rows(tab(screen, 3)));
		((ViewGroup) Screens.find(tab(screen, 3), ScrollView.class).getChildAt(0)).getChildAt(0).performClick();
		// The row tapped above is the first move row inside the ScrollView, since the header sits
		// outside it; the tap starts MoveDetail with that move's id.
		Intent move = shadowOf(screen).getNextStartedActivity();
		assertEquals(MoveDetail.class.getName(), move.getComponent().getClassName());
		assertEquals("68", move.getStringExtra("move_id"));
	}

	@Test
	public void aFormTakesTheBaseFormsMovesOfEachCategoryItHasNoneOf() throws Exception {
		// Id 10034 is a form, so the screen is started with base_pokemon_id 6.
		PokemonMoves screen = movesOf("6", "pokemon_id", "10034", "form_identifier", "mega-x");
		assertEquals("Lv " + HEAD + "1 Scratch Normal 40 100% 36 Wing Attack Flying 60 100% 42 Flamethrower Fire 90 100%",
				rows(tab(screen, 0)));
		// A category with no moves shows a single "No information found" row under the header.
		assertEquals(HEAD + "No information found", rows(tab(screen, 1)));
		assertEquals("Item " + HEAD + "TM35 Flamethrower Fire 90 100% HM01 Cut Normal 50 95%", rows(tab(screen, 2)));
		assertEquals(HEAD + "Fire Punch Fire 75 100% Outrage Dragon 120 100%", rows(tab(screen, 3)));

		choose(screen, R.id.ic_menu, 1);
		Screens.waitForLoading();
		// The reload after the game pick keeps the form, and its level-up list now ends with the
		// move learned at level 54.
		assertTrue(rows(tab(screen, 0)).endsWith(" 54 Flamethrower Fire 90 100%"));
	}
}

/*
 * Robolectric tests of the PokemonDetail screen, each opened through Screens.open over a fresh
 * copy of the bundled database. They read back what the screen renders by joining view texts with
 * the static helpers from PokemonTest and by comparing image pixels against assets. They then
 * drive taps, menu clicks and pager moves, and check the toasts, drawables, stored favourites and
 * started activities that result. The final block edits the database with Screens.sql, so it must
 * stay after the assertions that rely on the unchanged data.
 */
package com.ln.pokemonlibrary;

import static com.ln.pokemonlibrary.PokemonTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.FavoritesStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real bitmap pixels, which Screens.shows compares against the asset
 * images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PokemonDetailTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh copy of the bundled database, so the SQL edits made in one
		// test do not reach the next.
		Screens.installDatabase();
	}

	private static PokemonDetail open(String... extras) {
		// Extras come as name, value pairs, so their count must be even; an odd trailing name
		// makes Screens.open index past the array.
		return Screens.open(PokemonDetail.class, extras);
	}

	/** Taps the heart: the toast and the icon it leaves. */
	private static String heart(PokemonDetail screen) {
		// The click toggles the favourite before the toast and icon are read, so the result
		// describes the new state.
		shadowOf(screen).clickMenuItem(R.id.ic_heart);
		// Joining the toast text and the icon's resource id with a space lets one assertEquals
		// check both, e.g. the added message followed by the integer of
		// R.drawable.icon_unfavorite.
		return ShadowToast.getTextOfLatestToast() + " " + Screens.resource(screen.optionsMenu.findItem(R.id.ic_heart).getIcon());
	}

	@Test
	public void detailShowsItsFieldsPicturesAndLocationsAndTheHeartTogglesTheFavourite() throws Exception {
		// Opened with no form_identifier extra, so the base entry of id 6 is shown.
		PokemonDetail screen = open("pokemon_id", "6");
		// texts keeps only shown, non-empty TextViews in depth-first order, so startsWith pins the
		// order of the header and info fields, not just their presence.
		assertTrue(Screens.texts(screen).startsWith("Charizard\nNational No. 006\nFlame Pokémon\nFire\nFlying\nMoves\n"
				+ "Height\n5'6.9\" (1.70 m)\nWeight\n199.5 lbs (90.5 kg)\nGender\nMale\n88%\nFemale\n12%\n"
				+ "Egg cycles\n20 (5100 steps)\nBase experience\n240\nCapture rate\n45\nBase happiness\n70\n"
				+ "Growth rate\nMedium Slow\nAbilities\nBlaze, Solar Power (Hidden)\nEgg groups\nMonster, Dragon\n"));
		// Each stat row reads as its name, then the base value, then two more numbers; the last
		// row joins the total with the Min and Max column labels, because rows flattens every text
		// of a child.
		assertEquals("HP 78 266 360; Atk 84 155 293; Def 78 144 280; SpAtk 109 200 348; SpDef 85 157 295; "
				+ "Speed 100 184 328; Total 534 Min Max", rows(screen.findViewById(R.id.LLStats)));
		ViewGroup cells = screen.findViewById(R.id.LLDamageTaken);
		// Each damage-taken cell reads as the short type name followed by its label.
		assertTrue(rows(cells).startsWith("Nor Normal; Fig Not very effective; Fly Normal; Fir Not very effective; Wat Super effective; "));
		// Child 4 is the fifth cell, Water, whose label is Super effective; its background must be
		// the damage_taken_200 colour.
		assertEquals(screen.getColor(R.color.damage_taken_200),
				((ColorDrawable) cells.getChildAt(4).findViewById(R.id.TVValue).getBackground()).getColor());
		cells.getChildAt(4).performClick();
		// Clicking a cell toasts the attacking type, the defender's types joined by a slash, and
		// the label.
		assertEquals("Water -> Fire/Flying = Super effective", ShadowToast.getTextOfLatestToast());

		// Before any tap the menu shows icon_favorite, so the first heart tap adds the entry and
		// swaps to icon_unfavorite, and the second tap reverses both.
		assertEquals(R.drawable.icon_favorite, Screens.resource(screen.optionsMenu.findItem(R.id.ic_heart).getIcon()));
		assertEquals("Charizard added to favorites " + R.drawable.icon_unfavorite, heart(screen));
		// A new FavoritesStore reads back what the screen stored, so the toggle is persisted
		// rather than only drawn.
		assertTrue(new FavoritesStore(screen).isFavorite("6"));
		assertEquals("Charizard removed from favorites " + R.drawable.icon_favorite, heart(screen));
		assertEquals(0, new FavoritesStore(screen).getCount());

		// Id 6 has no location rows in this data, so the no-location text is visible.
		assertTrue(screen.findViewById(R.id.TVNoLocation).isShown());
		ViewPager pager = screen.findViewById(R.id.ViewPager);
		// Page 0 holds the main image and page 1 the shiny one, both named after the national id.
		assertTrue(Screens.shows(pager.getChildAt(0), "imgs/pokemon/main/6.png") && Screens.shows(pager.getChildAt(1), "imgs/pokemon/shiny/6.png"));
		ViewGroup dots = screen.findViewById(R.id.LLImageNav);
		// Two images give two nav dots, and dot 0 starts selected.
		assertTrue(dots.isShown() && dots.getChildCount() == 2);
		assertEquals(R.drawable.image_nav_selected, Screens.resource(((ImageView) dots.getChildAt(0)).getDrawable()));
		// No smooth scroll; idle then lets the page-change callbacks move the selected dot.
		pager.setCurrentItem(1, false);
		Screens.idle();
		assertEquals(R.drawable.image_nav, Screens.resource(((ImageView) dots.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.image_nav_selected, Screens.resource(((ImageView) dots.getChildAt(1)).getDrawable()));

		PokemonDetail pikachu = open("pokemon_id", "25");
		// Each location row starts with the game names as stored, separated by \r\n, and is
		// followed by its places.
		assertEquals("FireRed\r\nLeafGreen Viridian Forest, Power Plant; HeartGold\r\nSoulSilver Viridian Forest",
				rows(pikachu.findViewById(R.id.LLLocations)));
		// Unlike id 6 with its two images, this entry shows no image nav.
		assertFalse(pikachu.findViewById(R.id.LLImageNav).isShown());
		PokemonDetail voltorb = open("pokemon_id", "100");
		// A genderless entry swaps the gender ratio block for the genderless text.
		assertTrue(voltorb.findViewById(R.id.TVGenderless).isShown() && !voltorb.findViewById(R.id.LLGender).isShown());

		// With the national dex stored after a regional one, the number and image stay national.
		Screens.sql("update pokedex set pokedex_id = 9 where identifier = 'national'");
		// Both the pokedex row and the dex numbers that point at it move to id 9, so they stay
		// linked and only the identifier 'national' still marks that dex.
		Screens.sql("update pokemon_dex_numbers set pokedex_id = 9 where pokedex_id = 1");
		PokemonDetail pichu = open("pokemon_id", "172");
		assertTrue(Screens.texts(pichu).startsWith("Pichu\nNational No. 172\n"));
		assertTrue(Screens.shows(pichu.findViewById(R.id.ViewPager), "imgs/pokemon/main/172.png"));
	}

	@Test
	public void evolutionsShowTheirConditionsAndOtherEvolutionsAndFormsOpen() throws Exception {
		PokemonDetail raichu = open("pokemon_id", "26");
		ViewGroup evolutions = raichu.findViewById(R.id.LLEvolutions);
		// Each row is a stage name plus its condition; the first stage shows its kind of form
		// instead of a trigger.
		assertEquals("Pichu Baby form; Pikachu High friendship; Raichu Use Thunder Stone", rows(evolutions));
		// Child 2 is the stage this screen (id 26) shows: it is highlighted with
		// list_item_selected and is not clickable, so it cannot reopen itself.
		assertFalse(evolutions.getChildAt(2).isClickable());
		assertEquals(R.drawable.list_item_selected, Screens.resource(evolutions.getChildAt(2).getBackground()));
		evolutions.getChildAt(1).performClick();
		// Clicking another stage starts a new PokemonDetail; follow checks the target class and
		// builds it so its name can be read.
		assertEquals("Pikachu", text(follow(shadowOf(raichu).getNextStartedActivity(), PokemonDetail.class).findViewById(R.id.TVName)));
		// A second chain covers level and trade conditions.
		assertEquals("Machop Basic form; Machoke Level 28; Machamp Trade", rows(open("pokemon_id", "68").findViewById(R.id.LLEvolutions)));

		PokemonDetail charizard = open("pokemon_id", "6");
		ViewGroup forms = charizard.findViewById(R.id.LLForms);
		// Each alternate form is listed with the item it needs.
		assertEquals("Mega Charizard X Mega Stone: Charizardite X; Mega Charizard Y Mega Stone: Charizardite Y", rows(forms));
		assertTrue(Screens.shows(forms.getChildAt(0), "imgs/pokemon/main/6-mega-x.png"));
		// Child 1 is the second form; its click passes form_identifier mega-y to the new screen.
		forms.getChildAt(1).performClick();
		PokemonDetail megaY = follow(shadowOf(charizard).getNextStartedActivity(), PokemonDetail.class);
		assertEquals("mega-y", megaY.getIntent().getStringExtra("form_identifier"));
		// The form keeps its base entry's national number, species line and types.
		assertTrue(Screens.texts(megaY).startsWith("Mega Charizard Y\nNational No. 006\nFlame Pokémon\nFire\nFlying\n"));
		ViewPager pager = megaY.findViewById(R.id.ViewPager);
		// A form screen shows only its own image, so the pager has a single page.
		assertTrue(pager.getAdapter().getCount() == 1 && Screens.shows(pager, "imgs/pokemon/main/6-mega-y.png"));
		// On the form's own screen its row in the forms list is not clickable, just as the current
		// stage is not in the evolution list.
		assertFalse(((ViewGroup) megaY.findViewById(R.id.LLForms)).getChildAt(1).isClickable());
	}
}

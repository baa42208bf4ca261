/*
 * Robolectric tests of the Pokemon list screen, plus the shared helpers that the other screen
 * tests import statically. text and rows flatten a view tree into one comparable string, row
 * reaches list rows even when they are not laid out, choose drives a menu item and the item-list
 * dialogs it opens, and follow checks a started intent's target and builds that activity. The
 * tests cover the main menu path to the list, the keyword search that runs on a worker thread, the
 * pokedex and options dialogs and the preferences they save, the favourites mode, and the
 * selection mode that returns an id as the activity result.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.FavoritesStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PokemonTest {
	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** The texts a view shows, joined by spaces. */
	static String text(View view) {
		// Hidden or gone views give an empty string, so collapsed sections drop out of the result.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// A TextView's own text comes first, then each child's text in order.
		String out = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out += " " + text(((ViewGroup) view).getChildAt(i));
		// Trimming and collapsing runs of spaces removes the gaps left by empty or hidden views,
		// e.g. "A", "" and "B" join to "A  B" and become "A B".
		return out.trim().replaceAll(" +", " ");
	}

	/** Child i, or row i of a list (rows may not be laid out). */
	static View row(ViewGroup parent, int i) {
		// Adapter views build their rows through their adapter, because a list holds as children
		// only the rows it has laid out.
		return parent instanceof AdapterView ? Screens.row((AdapterView<?>) parent, i) : parent.getChildAt(i);
	}

	/** The texts of each child or list row, joined by "; ". */
	static String rows(ViewGroup parent) {
		String out = "";
		// Adapter views count adapter items, not child views.
		int count = parent instanceof AdapterView ? ((AdapterView<?>) parent).getCount() : parent.getChildCount();
		for (int i = 0; i < count; i++)
			out += (i > 0 ? "; " : "") + text(row(parent, i));
		return out;
	}

	/** Clicks the menu item, then taps the rows of the dialogs it opens; gives the first dialog's rows. */
	static String choose(Activity screen, int menuItem, int... positions) {
		shadowOf(screen).clickMenuItem(menuItem);
		// The first dialog's rows are read before any tap, because a tap may close that dialog or
		// open the next one.
		String shown = rows(Screens.dialogList());
		for (int position : positions)
			Screens.tap(Screens.dialogList(), position);
		return shown;
	}

	static <T extends Activity> T follow(Intent intent, Class<T> screen) {
		// Fails before building anything if the intent targets another screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, as a normal launch does; idle
		// then runs what the screen posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Screens.idle();
		return activity;
	}

	/** The keyword filter runs on a worker thread: waits for the rows to turn into the expected ones. */
	private static void search(Pokemon screen, String keyword, String expected) throws Exception {
		((EditText) screen.findViewById(R.id.ETKeyword)).setText(keyword);
		ListView list = screen.findViewById(R.id.ListView);
		// Polls because the filter's result arrives from another thread; a keyword that should
		// match nothing waits for an empty string.
		Screens.waitFor(() -> rows(list).equals(expected));
	}

	private static String saved(String key) {
		// Reads the default shared preferences; null means the key was never saved.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	@Test
	public void mainMenuOpensTheListWhichFiltersAndOpensTheDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen shows a loading dialog first, and the button is tapped only after it
		// closes.
		Screens.waitForLoading();
		main.findViewById(R.id.BTPokemon).performClick();
		Pokemon screen = follow(shadowOf(main).getNextStartedActivity(), Pokemon.class);
		ListView list = screen.findViewById(R.id.ListView);
		// The unfiltered list has 16 rows in this data.
		assertEquals(16, list.getCount());
		search(screen, "char", "Charmander #004 Fire; Charmeleon #005 Fire; Charizard #006 Fire Flying");
		assertTrue(Screens.shows(row(list, 2), "imgs/pokemon/main/6.png"));
		Screens.tap(list, 2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(PokemonDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("pokemon_id"));
		// A base entry is opened without form_identifier.
		assertFalse(detail.hasExtra("form_identifier"));
	}

	@Test
	public void digitsSearchTheDexNumberExactlyAndOtherTextTheName() throws Exception {
		Pokemon screen = Screens.open(Pokemon.class);
		// Digits are matched as a whole number, so 025, 0025 and 25 all find #025 while a lone 2
		// finds nothing; any text with a non-digit, such as #025 or ka, is matched against names
		// without regard to case.
		search(screen, "025", "Pikachu #025 Electric");
		search(screen, "2", "");
		search(screen, "ka", "Pikachu #025 Electric; Magikarp #129 Water");
		search(screen, "0025", "Pikachu #025 Electric");
		search(screen, "#025", "");
		search(screen, "25", "Pikachu #025 Electric");
		search(screen, "KA", "Pikachu #025 Electric; Magikarp #129 Water");
	}

	@Test
	public void pokedexMenuListsEveryDexAndThePickIsSavedAndReused() throws Exception {
		Pokemon screen = Screens.open(Pokemon.class);
		// The dialog lists the fixed entries first, favourites with their count, then each
		// regional dex after the names of its games.
		assertEquals("National; Mega Evolutions; Favorites (0); HeartGold, SoulSilver Johto; FireRed, LeafGreen Kanto",
				choose(screen, R.id.ic_poke1));
		Screens.tap(Screens.dialogList(), 3);
		// Picking row 3 saves the dex identifier; the fresh screen opened next reads it back.
		assertEquals("updated-johto", saved("pokedex_identifier"));
		screen = Screens.open(Pokemon.class);
		ListView list = screen.findViewById(R.id.ListView);
		// Rows now carry regional numbers while images still follow the national id, e.g. the
		// second row shows main/25.png.
		assertTrue(rows(list).startsWith("Pichu #021 Electric; Pikachu #022 Electric; Raichu #023 Electric; Cleffa #040 "));
		assertTrue(Screens.shows(row(list, 1), "imgs/pokemon/main/25.png"));
		choose(screen, R.id.ic_poke1);
		// When the dialog opens again, the saved pick shows as the checked radio button.
		assertTrue(((Checkable) row(Screens.dialogList(), 3).findViewById(R.id.RadioButton)).isChecked());

		Screens.tap(Screens.dialogList(), 1);
		// The Mega Evolutions entry lists forms, each with its own name, types and image.
		assertEquals("Mega Charizard X #006 Fire Dragon; Mega Charizard Y #006 Fire Flying", rows(list));
		assertTrue(Screens.shows(row(list, 0), "imgs/pokemon/main/6-mega-x.png") && Screens.shows(row(list, 1), "imgs/pokemon/main/6-mega-y.png"));
		Screens.tap(list, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		// Tapping a form sends its own id together with its form_identifier.
		assertEquals("10035", detail.getStringExtra("pokemon_id"));
		assertEquals("mega-y", detail.getStringExtra("form_identifier"));
	}

	@Test
	public void favoritesModeShowsItsOwnEmptyTextAndTheFavouritesOnReturn() throws Exception {
		// The controller is kept so the same screen can be stopped and restarted later.
		ActivityController<Pokemon> controller = Robolectric.buildActivity(Pokemon.class).setup();
		Pokemon screen = controller.get();
		View empty = screen.findViewById(R.id.TVEmptyListView);
		search(screen, "zzz", "");
		// The empty text depends on the mode: a search with no match shows one message, and
		// favourites mode shows another.
		assertEquals("No results", text(empty));
		choose(screen, R.id.ic_poke1, 2);
		assertEquals("No favorite Pokémon yet", text(empty));

		new FavoritesStore(screen).setFavorite("25", true);
		new FavoritesStore(screen).setFavorite("10034", true);
		// The favourites are written while the screen is running, and the list shows them after
		// the restart, so it is rebuilt on return; form 10034 appears under its form name.
		controller.pause().stop().restart().start().resume();
		Screens.idle();
		ListView list = screen.findViewById(R.id.ListView);
		assertEquals("Mega Charizard X #006 Fire Dragon; Pikachu #025 Electric", rows(list));
		assertTrue(Screens.shows(row(list, 0), "imgs/pokemon/main/6-mega-x.png"));
		assertFalse(empty.isShown());
		// The pokedex dialog's favourites count follows the store.
		assertTrue(choose(screen, R.id.ic_poke1).contains("; Favorites (2); "));
	}

	@Test
	public void optionsFilterByTypeAndEggGroupShowEffortValuesAndSaveTheGrid() throws Exception {
		Pokemon screen = Screens.open(Pokemon.class);
		ListView list = screen.findViewById(R.id.ListView);
		assertEquals("Pokémon type All types; Egg groups All egg groups; Display mode List view; Show effort values OFF",
				choose(screen, R.id.ic_setting, 0, 6));
		assertEquals("Charizard #006 Fire Flying; Gyarados #130 Water Flying", rows(list));
		// Row 0 of the type dialog clears the filter back to all 16.
		choose(screen, R.id.ic_setting, 0, 0);
		assertEquals(16, list.getCount());
		choose(screen, R.id.ic_setting, 1);
		// Egg groups show their member count in brackets.
		assertTrue(rows(Screens.dialogList()).startsWith("All egg groups; Dragon (5); Fairy (4); "));
		Screens.tap(Screens.dialogList(), 1);
		assertEquals("Charmander #004 Fire; Charmeleon #005 Fire; Charizard #006 Fire Flying; Magikarp #129 Water; "
				+ "Gyarados #130 Water Flying", rows(list));
		// The options summary shows the chosen group before row 0 clears it.
		assertTrue(choose(screen, R.id.ic_setting, 1, 0).contains("Egg groups Dragon;"));
		assertEquals(16, list.getCount());

		choose(screen, R.id.ic_setting, 3);
		// Show effort values toggles without a second dialog and adds effort-value texts to each
		// row; row 2 here has 3 in SpAtk.
		assertEquals("Charizard #006 Fire Flying HP 0 Atk 0 Def 0 SpAtk 3 SpDef 0 Speed 0 Total 3", text(row(list, 2)));
		choose(screen, R.id.ic_setting, 2, 1);
		// Display-mode position 1 saves grid_view, and a newly opened screen then shows the
		// GridView instead of the ListView.
		assertEquals("grid_view", saved("display_mode"));
		screen = Screens.open(Pokemon.class);
		GridView grid = screen.findViewById(R.id.GridView);
		assertTrue(grid.isShown() && !screen.findViewById(R.id.ListView).isShown());
		assertTrue(rows(grid).startsWith("Charmander #004 Fire; "));
	}

	@Test
	public void selectionModeListsEveryFormAndReturnsThePickedId() throws Exception {
		// selection_mode is a boolean extra, so the intent is built here and passed to follow
		// instead of Screens.open, which only sends strings.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pokemon.class).putExtra("selection_mode", true);
		Pokemon screen = follow(intent, Pokemon.class);
		ListView list = screen.findViewById(R.id.ListView);
		// Selection mode lists every form as well, giving 19 rows against 16 in the normal list.
		assertEquals(19, list.getCount());
		assertTrue(rows(list).contains("; Mega Charizard X #006 Fire Dragon; Mega Charizard Y #006 Fire Flying; "));
		Screens.tap(list, 3);
		// The pick is returned as RESULT_OK with the chosen id, and the screen finishes itself.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("10034", shadowOf(screen).getResultIntent().getStringExtra("pokemon_id"));
		assertTrue(screen.isFinishing());
	}
}

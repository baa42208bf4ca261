/*
 * Robolectric tests for a place's detail screen, which shows a loading dialog while it fills a
 * Pokémon tab and an Items tab in a ViewPager. Each check waits for loading to end and for the tab
 * layout to show, then reads the tab pages as newline-joined texts. Encounter and item rows are
 * tapped for their intents, and the help item, the map item and the back row are exercised.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.AssetImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** Opens a place as the lists open it and waits for the loading dialog and the tabs. */
	private static LocationDetail open(String locationId) throws Exception {
		final LocationDetail screen = Screens.open(LocationDetail.class, "location_id", locationId);
		Screens.waitForLoading();
		Screens.waitFor(() -> screen.findViewById(R.id.TabLayout).isShown());
		return screen;
	}

	/** The texts of one tab page (0 Pokémon, 1 Items). */
	private static String tab(LocationDetail screen, int page) {
		// Takes page 0 and page 1 as the pager's first two children by index.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.ViewPager);
		return Screens.texts(pager.getChildAt(page));
	}

	@Test
	public void tabsListEncountersAndItemsWithLegendMapAndBack() throws Exception {
		LocationDetail screen = Screens.open(LocationDetail.class, "location_id", "5");
		Dialog loading = Screens.latestDialog();
		// The dialog shown right after opening holds a ProgressBar, and it has closed by the time
		// the tabs show.
		assertTrue(Screens.find(loading.getWindow().getDecorView(), ProgressBar.class) != null);
		Screens.waitForLoading();
		Screens.waitFor(() -> screen.findViewById(R.id.TabLayout).isShown());
		assertFalse(loading.isShowing());
		assertTrue(Screens.texts(screen).startsWith("Mt. Moon\nRegion\nKanto\nPokémon\nItems\n"));
		assertEquals("Generation IV\n1F\nWalking\nWalking in tall grass or a cave\nClefairy\nHeartGold, SoulSilver\nLv 10-14\n"
				+ "Generation III\nB2F\nWalking\nWalking in tall grass or a cave\nClefairy\nFireRed, LeafGreen\nLv 8-12\n",
				tab(screen, 0));
		assertEquals("Moon Stone\nFireRed, LeafGreen\nMoon Stone\nHeartGold, SoulSilver\nHidden\n", tab(screen, 1));

		// Two parents up from the first IVRarity is the first encounter row; its rarity icon is
		// read and it is clicked below.
		View encounter = (View) screen.findViewById(R.id.IVRarity).getParent().getParent();
		assertEquals(R.drawable.icon_rarity_uncommon, Screens.resource(((ImageView) encounter.findViewById(R.id.IVRarity)).getDrawable()));
		View item = (View) Screens.find(((ViewGroup) screen.findViewById(R.id.ViewPager)).getChildAt(1), AssetImageView.class).getParent();
		// Both rows must have loaded a real picture rather than the unknown drawable.
		for (View row : new View[]{encounter, item})
			assertNotEquals(R.drawable.unknown, Screens.resource(((ImageView) row.findViewById(R.id.AIVPicture)).getDrawable()));
		// The encounter row opens pokemon 35, and the item row opens ItemDetail with item 14.
		encounter.performClick();
		assertEquals("35", shadowOf(screen).getNextStartedActivity().getStringExtra("pokemon_id"));
		item.performClick();
		Intent moonStone = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetail.class.getName(), moonStone.getComponent().getClassName());
		assertEquals("14", moonStone.getStringExtra("item_id"));

		// The help item opens a legend whose list pairs each label with an icon; position 5 is
		// Night.
		shadowOf(screen).clickMenuItem(R.id.icon_help);
		Screens.idle();
		Dialog legend = Screens.latestDialog();
		assertEquals("Legend\nCommon\nUncommon\nRare\nMorning (Time)\nDay (Time)\nNight (Time)\nOK\n", Screens.texts(legend));
		ListView icons = Screens.find(legend.getWindow().getDecorView(), ListView.class);
		View night = icons.getAdapter().getView(5, null, icons);
		assertEquals(R.drawable.icon_condition_night, Screens.resource(((ImageView) night.findViewById(R.id.IVIconRight)).getDrawable()));

		shadowOf(screen).clickMenuItem(R.id.icon_map);
		// The map intent carries region 1 together with this place's own id, 5.
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(RegionMap.class.getName(), map.getComponent().getClassName());
		assertEquals("1", map.getStringExtra("region_id"));
		assertEquals("5", map.getStringExtra("location_id"));

		LocationDetail empty = open("3");
		assertEquals("No Pokémon found at this location\n", tab(empty, 0));
		assertEquals("No items found at this location\n", tab(empty, 1));
		ViewGroup layout = (ViewGroup) ((ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0);
		// Clicking the last child of the content layout finishes the screen.
		layout.getChildAt(layout.getChildCount() - 1).performClick(); // Back
		assertTrue(empty.isFinishing());
	}

	@Test
	public void encounterRowsShowConditionIconsMiscTextAndLevelsAndItemsTheirShopMark() throws Exception {
		ViewGroup conditions = (ViewGroup) open("4").findViewById(R.id.LLConditions);
		// Place 4 shows two condition icons, morning then day, in that order.
		assertEquals(2, conditions.getChildCount());
		assertEquals(R.drawable.icon_condition_morning, Screens.resource(((ImageView) conditions.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.icon_condition_day, Screens.resource(((ImageView) conditions.getChildAt(1)).getDrawable()));

		String lake = tab(open("17"), 0);
		// Place 17 ends with a fishing row and then a single fixed encounter, whose row adds a
		// Shiny mark before the level.
		assertTrue(lake, lake.endsWith("Good Rod\nFishing with a Good Rod\nGyarados\nHeartGold, SoulSilver\nLv 20\n"
				+ "Only One\nA single fixed encounter\nGyarados\nHeartGold, SoulSilver\nShiny\nLv 30\n"));
		// Items sold at place 9 carry a Shop mark where hidden ones carry Hidden.
		assertEquals("Great Ball\nFireRed, LeafGreen\nShop\nThunder Stone\nFireRed, LeafGreen\nShop\n", tab(open("9"), 1));
	}
}

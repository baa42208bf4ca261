/*
 * Robolectric tests for the combined gym leader and Elite Four list and its two detail screens,
 * against a database Screens installs before each test. Rows are read as
 * 'title|description|information', with '|Rematch' added when the rematch label shows, so whole
 * lists compare as one string. Some tests edit the database with Screens.sql before opening a
 * screen, to create rematch, ordering or empty cases. The game picker, the keyword field and row
 * taps are driven in turn, and the started intents are checked for the detail class and the id
 * extra.
 */
package com.ln.pokemonlibrary;

import static com.ln.pokemonlibrary.Screens.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GymLeaderEliteFourTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/**
	 * Joins the three row texts with '|' and adds '|Rematch' only when TVRematch is VISIBLE, so
	 * INVISIBLE and GONE both count as no label.
	 */
	private static String row(View row) {
		String text = ((TextView) row.findViewById(R.id.TVTitle)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.TVDescription)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.TVInformation)).getText();
		return row.findViewById(R.id.TVRematch).getVisibility() == View.VISIBLE ? text + "|Rematch" : text;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(row(Screens.row(list, i)));
		return rows;
	}

	/**
	 * Taps a row in the ListView that Screens.find returns from the dialog's decor view, which is
	 * where the game picker keeps its choices.
	 */
	private static void pick(Dialog dialog, int position) {
		Screens.tap(Screens.find(dialog.getWindow().getDecorView(), ListView.class), position);
	}

	/**
	 * Taps a row and returns the intent that the list's hosting activity started, or null if the
	 * tap started nothing.
	 */
	private static Intent tap(ListView list, int position) {
		Screens.tap(list, position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/**
	 * Width of the bitmap behind an ImageView; the cast fails when the view holds any drawable
	 * other than a BitmapDrawable.
	 */
	private static int imageWidth(View root, int id) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void listOpensWithTheGamePickerOverTheNewestGameAndOpensTheDetails() throws Exception {
		GymLeaderEliteFour screen = Screens.open(GymLeaderEliteFour.class);
		Dialog picker = Screens.latestDialog();
		assertTrue(picker.isShowing());
		assertEquals("Game\nHeartGold/SoulSilver\nFireRed/LeafGreen\n", Screens.texts(picker));
		final ListView list = (ListView) screen.findViewById(R.id.ListView);
		// The rows are read while the picker is still open, so they already show the game listed
		// first in it, HeartGold/SoulSilver.
		String heartgold = rows(list).toString();
		assertTrue(heartgold, heartgold.startsWith("[Whitney|Gym #3|Goldenrod City, Lt. Surge|Gym #11|Vermilion City, "
				+ "Lt. Surge|Gym #11|Vermilion City|Rematch, Blue|Gym #16|Viridian City, "
				+ "Bruno|Elite Four #3|Trains Fighting-type Pokémon, Lance|Champion|The Dragon Master"));

		pick(picker, 1);
		assertFalse(picker.isShowing());
		String firered = rows(list).toString();
		assertTrue(firered, firered.startsWith("[Lt. Surge|Gym #3|Vermilion City, Bruno|Elite Four #2|Trains "
				+ "Fighting-type Pokémon, Lance|Elite Four #4|Trains Dragon-type Pokémon, Blue|Champion|Your rival"));
		assertEquals(64, imageWidth(list.getAdapter().getView(0, null, list), R.id.AIVPicture));

		shadowOf(screen).clickMenuItem(R.id.ic_menu);
		assertTrue(picker.isShowing());
		// The menu reopens the same dialog instance, and picking position 1 again keeps
		// FireRed/LeafGreen for the keyword search below.
		pick(picker, 1);

		((EditText) screen.findViewById(R.id.ETKeyword)).setText("LAN");
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Lance|Elite Four #4|Trains Dragon-type Pokémon", rows(list).get(0));
		Intent detail = tap(list, 0);
		assertEquals(EliteFourDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("elite_four_id"));

		((EditText) screen.findViewById(R.id.ETKeyword)).setText("");
		// Clearing the keyword brings back this game's four rows, and the first of them is a gym
		// leader, so the tap opens GymLeaderDetail rather than EliteFourDetail.
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		detail = tap(list, 0);
		assertEquals(GymLeaderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("gym_leader_id"));
	}

	@Test
	public void rematchLabelOnlyWhereSetAndTheChampionComesAfterTheMembers() throws Exception {
		// Marking record 4 as a rematch and moving record 3 to position 1 sets up both checks: the
		// label must show only on rows 2 and 4, and the champion must still sort after the
		// members.
		sql("update elite_four set is_rematch = 1 where elite_four_id = ?", 4);
		sql("update elite_four set position = 1 where elite_four_id = ?", 3);
		GymLeaderEliteFour screen = Screens.open(GymLeaderEliteFour.class);
		ListView list = (ListView) screen.findViewById(R.id.ListView);
		List<String> heartgold = rows(list);
		for (int i = 0; i < heartgold.size(); i++)
			assertEquals(heartgold.get(i), i == 2 || i == 4, heartgold.get(i).endsWith("|Rematch"));
		// A view built for row 2, which shows the label, is passed back as convertView for row 0,
		// so the adapter must hide the label again when it reuses a view.
		View reused = list.getAdapter().getView(2, null, list);
		assertEquals("Whitney|Gym #3|Goldenrod City", row(list.getAdapter().getView(0, reused, list)));

		pick(Screens.latestDialog(), 1);
		List<String> firered = rows(list);
		assertTrue(firered.get(2).startsWith("Lance|Elite Four #4|"));
		assertTrue(firered.get(3).startsWith("Blue|Champion|"));
	}

	@Test
	public void gymLeaderDetailShowsTheLeaderAndTheTeam() throws Exception {
		// Deleting gym leader 2's team makes Whitney's detail fall back to the empty text at the
		// end of this test.
		sql("delete from gym_leader_pokemon where gym_leader_id = ?", 2);
		GymLeaderDetail rematch = Screens.open(GymLeaderDetail.class, "gym_leader_id", "4");
		assertEquals("Lt. Surge\nGym #11\nBadge\nThunder Badge\nSpecialty\nElectric-type\nGame\nHeartGold/SoulSilver\n"
				+ "Location\nFighting Dojo (Saffron City)\nRematch call\nFriday morning\n"
				+ "Pokémon\nRaichu\n#026\nElectric\nLv 60\nElectrode\n#101\nElectric\nLv 58\nGym Leader Detail\n",
				Screens.texts(rematch));
		View page = rematch.getWindow().getDecorView();
		// The leader picture decodes 64 pixels wide and the badge 32.
		assertEquals(64, imageWidth(page, R.id.AIVPicture));
		assertEquals(32, imageWidth(page, R.id.AIVBadge));
		((ViewGroup) rematch.findViewById(R.id.LLPokemon)).getChildAt(1).performClick();
		// Child 1 of LLPokemon is the second team member, Electrode, so the intent carries 101.
		Intent pokemon = shadowOf(rematch).getNextStartedActivity();
		assertEquals(PokemonDetail.class.getName(), pokemon.getComponent().getClassName());
		assertEquals("101", pokemon.getStringExtra("pokemon_id"));

		String blue = Screens.texts(Screens.open(GymLeaderDetail.class, "gym_leader_id", "5"));
		assertTrue(blue, blue.contains("Mixed-type\nGame\nHeartGold/SoulSilver\nLocation\nViridian City\nPokémon\n"));

		String whitney = Screens.texts(Screens.open(GymLeaderDetail.class, "gym_leader_id", "2"));
		assertTrue(whitney, whitney.endsWith("Location\nGoldenrod City\nPokémon\nNo information found\nGym Leader Detail\n"));
	}

	@Test
	public void eliteFourDetailShowsMembersAndChampions() throws Exception {
		// Blanking record 5's information makes Lance's page go straight from the name to
		// Specialty, with no description line.
		sql("update elite_four set information = '' where elite_four_id = ?", 5);
		EliteFourDetail bruno = Screens.open(EliteFourDetail.class, "elite_four_id", "1");
		String texts = Screens.texts(bruno);
		assertTrue(texts, texts.startsWith("Bruno\nElite Four #2\nSpecialty\nFighting-type\nGame\nFireRed/LeafGreen\n"
				+ "Pokémon\nMachamp\n#068\nFighting\nLv 56\n"));
		assertEquals(64, imageWidth(bruno.getWindow().getDecorView(), R.id.AIVPicture));
		((ViewGroup) bruno.findViewById(R.id.LLPokemon)).getChildAt(0).performClick();
		assertEquals("68", shadowOf(bruno).getNextStartedActivity().getStringExtra("pokemon_id"));

		EliteFourDetail blue = Screens.open(EliteFourDetail.class, "elite_four_id", "3");
		// Champion records title the action bar 'Champion'; Blue is one in FireRed/LeafGreen and
		// Lance in HeartGold/SoulSilver.
		assertEquals("Champion", blue.getSupportActionBar().getTitle().toString());
		texts = Screens.texts(blue);
		assertTrue(texts, texts.startsWith("Blue\nYour rival from Pallet Town."));
		assertTrue(texts, texts.contains("\nMixed-type\nGame\nFireRed/LeafGreen\nPokémon\nCharizard\n"));

		EliteFourDetail lance = Screens.open(EliteFourDetail.class, "elite_four_id", "5");
		assertEquals("Champion", lance.getSupportActionBar().getTitle().toString());
		assertTrue(Screens.texts(lance).startsWith("Lance\nSpecialty\nDragon-type\nGame\nHeartGold/SoulSilver\n"));
	}
}

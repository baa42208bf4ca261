/*
 * Robolectric tests for the abilities list and the ability detail screen, run against the database
 * that Screens installs before each test. They type a keyword, wait for the row count to change,
 * and read rows through ItemsTest.texts as '|'-joined strings. They then follow the started intent
 * into the detail. There, the Pokémon rows are checked for their texts and image asset, and for
 * the extras their taps put on the PokemonDetail intent.
 */
package com.ln.pokemonlibrary;

import static com.ln.pokemonlibrary.ItemsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbilitiesTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/**
	 * Clicks the child at this position of the given holder layout and returns the intent it
	 * started, failing unless that intent targets PokemonDetail.
	 */
	private static Intent tapHolder(AbilityDetail detail, int list, int position) {
		((ViewGroup) detail.findViewById(list)).getChildAt(position).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(PokemonDetail.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void keywordNarrowsTheAbilitiesAndATapOpensTheDetail() throws Exception {
		Abilities abilities = Screens.open(Abilities.class);
		ListView list = (ListView) abilities.findViewById(R.id.ListView);
		// With no keyword all twenty abilities show; the keyword 'stat' below leaves just one.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Aftermath|Normal|0|Hidden|2|", texts(Screens.row(list, 0)));

		((EditText) abilities.findViewById(R.id.ETKeyword)).setText("stat");
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Static|Normal|5|Hidden|0|", texts(Screens.row(list, 0)));
		Screens.tap(list, 0);
		// The shadow only records the started intent, so the detail is opened separately with the
		// ability_id extra taken from it.
		AbilityDetail detail = Screens.open(AbilityDetail.class, "ability_id",
				shadowOf(abilities).getNextStartedActivity().getStringExtra("ability_id"));

		assertEquals("Static|Generation|Generation III|Description|Contact with the Pokémon may cause paralysis.|"
				+ "Pokémon with it as a normal ability|Pikachu|#025|Electric|Raichu|#026|Electric|Voltorb|#100|Electric|"
				+ "Electrode|#101|Electric|Pichu|#172|Electric|Pokémon with it as a hidden ability|No information found|",
				texts(detail.findViewById(android.R.id.content)));
		Intent pikachu = tapHolder(detail, R.id.LLPokemonN, 0);
		assertEquals("25", pikachu.getStringExtra("pokemon_id"));
		// A plain species row carries no form_identifier extra; compare the form row in the next
		// test.
		assertFalse(pikachu.hasExtra("form_identifier"));
	}

	@Test
	public void formsShowTheirOwnNameAndImageAndAnEmptyListItsText() throws Exception {
		// Ability 70 lists a mega form first, so that row shows the form's own name and image, and
		// its intent carries the form's id 10035 plus the 'mega-y' identifier.
		AbilityDetail drought = Screens.open(AbilityDetail.class, "ability_id", "70");
		View megaY = ((ViewGroup) drought.findViewById(R.id.LLPokemonN)).getChildAt(0);
		assertEquals("Mega Charizard Y|#006|Fire|Flying|", texts(megaY));
		assertTrue(Screens.shows(megaY.findViewById(R.id.AIVPicture), "imgs/pokemon/main/6-mega-y.png"));
		Intent form = tapHolder(drought, R.id.LLPokemonN, 0);
		assertEquals("10035", form.getStringExtra("pokemon_id"));
		assertEquals("mega-y", form.getStringExtra("form_identifier"));

		AbilityDetail lightningRod = Screens.open(AbilityDetail.class, "ability_id", "31");
		// Ability 31 has no normal-ability Pokémon, so only the empty text shows under LLPokemonN
		// while the hidden-ability list still fills.
		assertEquals("No information found|", texts(lightningRod.findViewById(R.id.TVNoInformationN)));
		assertEquals("Pikachu|#025|Electric|Raichu|#026|Electric|Pichu|#172|Electric|",
				texts(lightningRod.findViewById(R.id.LLPokemonH)));
	}
}

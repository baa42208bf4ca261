/*
 * Feeds each damage factor, a percentage, to PokeViewHelper.effectivenessValues and checks the
 * background colour, text colour, label and effectiveness it returns. 100 gets no background and
 * grey text. A factor outside the known set, here 150, gets no background, white text and an empty
 * label. The effectiveness value always equals the label.
 */
package com.ln.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.pokemonlibrary.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectivenessValuesTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	@Test
	public void eachDamageFactorHasItsColoursAndText() {
		Context context = RuntimeEnvironment.getApplication();
		int[] factors = {0, 25, 50, 100, 200, 400, 150};
		int[] backgrounds = {context.getColor(R.color.damage_taken_0), context.getColor(R.color.damage_taken_25),
				context.getColor(R.color.damage_taken_50), 0, context.getColor(R.color.damage_taken_200),
				context.getColor(R.color.damage_taken_400), 0};
		int[] textColors = {Color.WHITE, Color.WHITE, Color.WHITE, 0xFFA0A0A0, Color.WHITE, Color.WHITE, Color.WHITE};
		String[] texts = {"No effect", "Not very effective", "Not very effective", "Normal", "Super effective",
				"Super effective", ""};
		for (int i = 0; i < factors.length; i++) {
			ContentValues values = PokeViewHelper.effectivenessValues(context, factors[i]);
			// All four values go into one joined string, so a failure shows every one of them at
			// once.
			assertEquals("factor " + factors[i], backgrounds[i] + " " + textColors[i] + " " + texts[i] + " " + texts[i],
					values.getAsInteger("bgColor") + " " + values.getAsInteger("textColor") + " "
					+ values.getAsString("text") + " " + values.getAsString("effectiveness"));
		}
	}
}

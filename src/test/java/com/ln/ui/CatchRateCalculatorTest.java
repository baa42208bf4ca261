/*
 * Checks CatchRateCalculator's per-ball bonus, given as capture rate times multiplier, against a
 * Gyarados target, and the percentage it prints through toString(). The calculator is a plain
 * object, but it takes its Pokémon entries from a Tools activity. For that, the activity must
 * first be created and its autocomplete loaded.
 */
package com.ln.ui;

import static org.junit.Assert.assertEquals;

import com.ln.pokemonlibrary.Screens;
import com.ln.pokemonlibrary.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatchRateCalculatorTest {

	private Tools tools;
	private final CatchRateCalculator calculator = new CatchRateCalculator();

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
		tools = Robolectric.buildActivity(Tools.class).create().get();
		// Loads the Pokémon entries that findPokemonByName searches.
		tools.setupPokemonAutoComplete(null);
		calculator.setTarget(tools.findPokemonByName("Gyarados")); // capture rate 45, Water, 2350
	}

	/** Ball, expected bonus, ball, expected bonus... */
	private void bonus(Object... expected) {
		for (int i = 0; i < expected.length; i += 2)
			assertEquals((String) expected[i], ((Number) expected[i + 1]).floatValue(), calculator.ballBonus((String) expected[i]), 0.01f);
	}

	@Test
	public void eachBallHasItsBonus() {
		// Master, Park and Dream Balls report -1, the X Ball reports 0, and the Friend Ball gives
		// a flat 1.
		bonus("poke-ball", 45, "great-ball", 67.5, "ultra-ball", 90, "safari-ball", 67.5, "sport-ball", 67.5,
				"premier-ball", 45, "luxury-ball", 45, "heal-ball", 45, "cherish-ball", 45, "friend-ball", 1,
				"master-ball", -1, "park-ball", -1, "dream-ball", -1, "x-ball", 0, "moon-ball", 45, "fast-ball", 45,
				"net-ball", 135, "lure-ball", 45, "dive-ball", 45, "dusk-ball", 45, "repeat-ball", 45);
		calculator.setLureActive(true);
		calculator.setUnderwater(true);
		calculator.setNightTime(true);
		calculator.setRepeatCatch(true);
		// These four balls only rise above 45 once their condition is set.
		bonus("lure-ball", 135, "dive-ball", 157.5, "dusk-ball", 157.5, "repeat-ball", 135);

		bonus("quick-ball", 180, "timer-ball", 45); // turn 1
		calculator.setTurn(2);
		// On turn 2 the Quick Ball is back to x1, and the Timer Ball gains 1229/4096 per turn past
		// the first.
		bonus("quick-ball", 45, "timer-ball", 45 * (1 + 1229 / 4096f));
		calculator.setTurn(11);
		bonus("timer-ball", 180);
		calculator.setTurn(99);
		bonus("timer-ball", 180);

		calculator.setAttackerLevel(40);
		// Pairs of target level and expected Level Ball bonus against an attacker at 40: below 10
		// it is x8, below 20 x4, below 30 x2, and at 40 x1.
		int[] levels = {1, 360, 9, 360, 10, 180, 19, 180, 20, 90, 29, 90, 40, 45};
		// Nest Ball values equal 45*(40-level)/10, never below 45: level 1 gives 45*3.9 = 175.5.
		float[] nest = {175.5f, 139.5f, 135, 94.5f, 90, 49.5f, 45};
		for (int i = 0; i < levels.length; i += 2) {
			calculator.setTargetLevel(levels[i]);
			bonus("level-ball", levels[i + 1], "nest-ball", nest[i / 2]);
		}

		Tools.PokemonEntry gyarados = tools.findPokemonByName("Gyarados");
		calculator.setAttacker(gyarados);
		bonus("love-ball", 45); // same gender
		calculator.setTargetGender("female");
		calculator.setAttackerGender("male");
		bonus("love-ball", 360);
		calculator.setAttacker(tools.findPokemonByName("Magikarp"));
		bonus("love-ball", 45);

		// Pairs of weight and expected Heavy Ball bonus; limits are inclusive: 2048 gives 45-20 =
		// 25, 2049 gives 45+20 = 65.
		int[] weights = {2048, 25, 2049, 65, 3072, 65, 3073, 75, 4096, 75, 4097, 85};
		for (int i = 0; i < weights.length; i += 2) {
			gyarados.weight = weights[i];
			bonus("heavy-ball", weights[i + 1]);
		}
		gyarados.weight = 2048;
		gyarados.captureRate = 3;
		// A capture rate of 3 minus 20 goes negative and is floored to 1.
		bonus("heavy-ball", 1);

		calculator.setTarget(tools.findPokemonByName("Voltorb")); // 190, Electric, speed 100
		// Voltorb: the Fast Ball gives 190*4 = 760, while the Net Ball stays at x1 against a
		// non-Water target.
		bonus("fast-ball", 760, "net-ball", 190);
		calculator.setTarget(tools.findPokemonByName("Clefairy")); // 150
		bonus("moon-ball", 600);
	}

	@Test
	public void percentageUsesMaxHpHpLeftAndStatus() {
		calculator.setStatusBonus(1);
		calculator.setBallType("poke-ball");
		assertEquals("16.7%", calculator.toString()); // 12 max HP at level 1, 1 HP left
		calculator.setHpPercent(50);
		// At 50% HP, 6 of 12 HP are left: (36-12)*45/36 = 30 out of 255, shown as 11.8%.
		assertEquals("11.8%", calculator.toString());
		calculator.setStatusBonus(1.5f);
		assertEquals("17.7%", calculator.toString());
		calculator.setTargetLevel(50);
		calculator.setHpPercent(100);
		// Full HP with the 1.5 status: 155*67.5/465 = 22.5 out of 255, shown as 8.8%.
		assertEquals("8.8%", calculator.toString()); // 155 max HP
		calculator.setBallType("x-ball");
		assertEquals("0%", calculator.toString());
		calculator.setBallType("master-ball");
		// The -1 bonus of the Master Ball always prints as 100%.
		assertEquals("100%", calculator.toString());
	}
}

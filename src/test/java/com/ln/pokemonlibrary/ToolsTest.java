/*
 * Drives the Tools activity's ViewPager, one test per tab: stat calculator (0), IV calculator (1),
 * catch rate (2), team builder (3) and natures list (4). open() starts a fresh Tools, moves the
 * pager and finds the page by a view it holds. column() writes or reads one view per table row,
 * and calculate() clicks Calculate and reports whether the invalid-name dialog came up. Every test
 * installs the database first, since each screen reads Pokémon, natures and teams from it.
 */
package com.ln.pokemonlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.TeamStore;
import com.ln.widget.HPBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Before
	public void setUp() throws Exception {
		Screens.installDatabase();
	}

	/** Opens Tools on that tab; the page holding a view with that id (0: the list). */
	private static View open(int tab, int id) {
		// Each call launches a new Tools activity, so views found before a call belong to the
		// previous instance.
		ViewGroup pager = (ViewGroup) Screens.open(Tools.class).findViewById(R.id.ViewPager);
		((ViewPager) pager).setCurrentItem(tab, false);
		// Lets the pager create its pages before they are searched.
		Screens.idle();
		// The pager's children are the pages it has built, not in tab order, so the page is
		// recognised by a view it contains; id 0 instead picks the page that is itself a ListView.
		for (int i = 0; ; i++)
			if (id == 0 ? pager.getChildAt(i) instanceof ListView : pager.getChildAt(i).findViewById(id) != null)
				return pager.getChildAt(i);
	}

	private static TextView view(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	/** Sets the views with that id in the table rows to the texts, or returns their texts. */
	private static String column(View root, int id, String... texts) {
		// Rows lacking the id, such as header rows, are skipped by the check below.
		ViewGroup body = (ViewGroup) root.findViewById(R.id.LLTBody);
		String out = "";
		// n counts only matching rows, so the texts repeat in a cycle: one text such as "40" fills
		// every row, and six texts fill the six stat rows in order.
		for (int i = 0, n = 0; i < body.getChildCount(); i++)
			if (body.getChildAt(i).findViewById(id) != null)
				if (texts.length > 0)
					view(body.getChildAt(i), id).setText(texts[n++ % texts.length]);
				else
					out += view(body.getChildAt(i), id).getText() + ",";
		// Every read value is followed by a comma, so six rows give "a,b,c,d,e,f,".
		return out;
	}

	/** Clicks Calculate; true if the name warning shows. */
	private static boolean calculate(View root) {
		root.findViewById(R.id.BTCalculate).performClick();
		Screens.idle();
		Dialog dialog = Screens.latestDialog();
		// The warning dialog stays open, so callers that saw it dismiss it before clicking again.
		return dialog != null && dialog.isShowing() && Screens.texts(dialog).contains("Please enter a valid Pokémon name.");
	}

	private static String selected(Spinner spinner, String key) {
		// Spinner items are maps; "identifier" and "text" are the keys read by these tests.
		return String.valueOf(((Map<?, ?>) spinner.getSelectedItem()).get(key));
	}

	@Test
	public void statCalculatorAppliesNatureAndClampsInputs() throws Exception {
		// An empty name must raise the warning.
		View tab = open(0, R.id.ETFieldIV);
		assertTrue(calculate(tab));
		Screens.latestDialog().dismiss();

		final AutoCompleteTextView name = (AutoCompleteTextView) tab.findViewById(R.id.ACTVPokemon);
		name.setText("chariz");
		// Autocomplete filtering runs asynchronously, so the test waits for the three matches of
		// "chariz".
		Screens.waitFor(() -> name.getAdapter().getCount() == 3);
		// Each suggestion row carries an icon as its left compound drawable.
		assertTrue(((TextView) name.getAdapter().getView(0, null, null)).getCompoundDrawables()[0] != null);

		Spinner nature = (Spinner) tab.findViewById(R.id.SNature);
		assertEquals("Atk+ / SpAtk-", view(nature.getAdapter().getDropDownView(1, null, nature), R.id.TVDescription).getText());
		nature.setSelection(1); // Adamant
		// The leading space is part of the test: a padded name is still accepted.
		name.setText(" charizard");
		view(tab, R.id.ETLevel).setText("150");
		column(tab, R.id.ETFieldIV, "40");
		column(tab, R.id.ETFieldEV, "300");
		// Calculating also clamps the inputs, written back into the fields: level 150 becomes 100,
		// IV 40 becomes 31 and EV 300 becomes 255.
		assertFalse(calculate(tab));
		assertEquals("100", view(tab, R.id.ETLevel).getText().toString());
		assertEquals("31,31,31,31,31,31,", column(tab, R.id.ETFieldIV));
		assertEquals("255,255,255,255,255,255,", column(tab, R.id.ETFieldEV));
		assertEquals("78,84,78,109,85,100,", column(tab, R.id.TVBaseStat));
		// HP by its own formula, Atk x1.1, SpAtk x0.9
		assertEquals("360,293,255,285,269,299,", column(tab, R.id.ETResult));

		// Hardy leaves every stat as the plain formula gives it, e.g. Atk 84 at level 100:
		// 2*84+31+255/4 = 262, +5 = 267.
		nature.setSelection(7); // Hardy raises and lowers Atk: neutral
		calculate(tab);
		assertEquals("360,267,255,317,269,299,", column(tab, R.id.ETResult));

		// EVs are floored to quarters; a lowered stat that is a multiple of 10 keeps its value x0.9
		nature.setSelection(1);
		name.setText("Gyarados");
		view(tab, R.id.ETLevel).setText("50");
		column(tab, R.id.ETFieldEV, "6", "252", "0", "0", "0", "252");
		calculate(tab);
		// SpAtk traced: (2*60+31+0)*50/100 = 75, +5 = 80, x0.9 = 72; the EV of 6 adds 6/4 = 1 to
		// HP: (190+31+1)/2+60 = 171.
		assertEquals("171,194,99,72,120,133,", column(tab, R.id.ETResult));
		nature.setSelection(5); // Timid: Speed x1.1, Atk x0.9
		name.setText("Pikachu");
		view(tab, R.id.ETLevel).setText("37");
		column(tab, R.id.ETFieldIV, "15");
		column(tab, R.id.ETFieldEV, "7");
		calculate(tab);
		// Speed traced: EV 7 floors to 1, (180+15+1)*37/100 = 72, +5 = 77, x1.1 = 84.7, kept as
		// 84.
		assertEquals("78,45,40,47,47,84,", column(tab, R.id.ETResult));
	}

	@Test
	public void ivCalculatorGivesRangeAndPossibleIvs() throws Exception {
		View tab = open(1, R.id.ETFieldStat);
		assertTrue(calculate(tab));
		Screens.latestDialog().dismiss();

		view(tab, R.id.ACTVPokemon).setText("Charizard");
		view(tab, R.id.ETLevel).setText("50");
		column(tab, R.id.ETFieldStat, "153", "100", "-5", "114", "", "");
		// Nature is left at its first position, which this test treats as Lonely.
		assertFalse(calculate(tab)); // Lonely: Atk x1.1, Def x0.9
		assertEquals("78,84,78,109,85,100,", column(tab, R.id.TVBaseStat));
		// A negative or blank stat is shown as 0 after calculating.
		assertEquals("153,100,0,114,0,0,", column(tab, R.id.ETFieldStat));
		// Ranges cover IVs 0 to 31 with no EVs: HP at level 50 runs from 156/2+60 = 138 to
		// 187/2+60 = 153.
		assertTrue(column(tab, R.id.TVRange).startsWith("138-153,97-114,74-88,114-129,"));
		// Atk 100 fits IVs 4 and 5, since 172/2+5 and 173/2+5 both give 91, and 91*1.1 = 100; Def
		// 0 lies below its range 74-88, so no IV fits.
		assertTrue(column(tab, R.id.TVPossibleIVs).startsWith("30-31,4-5,Invalid Value,0-1,"));

		((Spinner) tab.findViewById(R.id.SNature)).setSelection(1); // Adamant: SpAtk x0.9
		view(tab, R.id.ACTVPokemon).setText("Gyarados");
		column(tab, R.id.ETFieldStat, "0", "0", "0", "72", "0", "0");
		calculate(tab);
		// Gyarados SpAtk with IV 0: 120/2+5 = 65, x0.9 = 58; with IV 31: 151/2+5 = 80, x0.9 = 72.
		assertTrue(column(tab, R.id.TVRange).contains(",58-72,"));
		assertTrue(column(tab, R.id.TVPossibleIVs).contains(",30-31,"));
	}

	@Test
	public void catchRateShowsBallFieldsFollowsHpBarAndCalculates() throws Exception {
		// The Poké Ball spinner is on the catch-rate page, found by its ball-dependent field
		// group.
		View tab = open(2, R.id.LLPokeballFields);
		Spinner balls = (Spinner) tab.findViewById(R.id.SPokeball);
		assertEquals("poke-ball", selected(balls, "identifier"));
		String fields = "";
		// For each ball, the visible child ids of that group are collected and closed with "|";
		// the Poké Ball shows none.
		for (int ball : new int[] {8, 4, 3, 9}) { // Poké, Love, Level, Quick
			balls.setSelection(ball);
			Screens.idle();
			ViewGroup ll = (ViewGroup) tab.findViewById(R.id.LLPokeballFields);
			for (int i = 0; i < ll.getChildCount(); i++)
				if (ll.getChildAt(i).isShown() && ll.getChildAt(i).getId() != View.NO_ID)
					fields += tab.getResources().getResourceEntryName(ll.getChildAt(i).getId()) + ",";
			fields += "|";
		}
		assertEquals("|LLSourcePokemon,RGSourceGender,RGTargetGender,|LLSourcePokemon,ETSourceLevel,ETTargetLevel,|ETBattleTurn,|", fields);

		HPBarView bar = (HPBarView) tab.findViewById(R.id.HPBarView);
		TextView hpLeft = view(tab, R.id.ETHPLeft);
		assertEquals("100", hpLeft.getText().toString());
		hpLeft.setText("0");
		// The HP-left field and the HP bar are bound both ways; 0 is clamped to the bar's minimum
		// of 1 and written back.
		assertEquals(1, bar.getValue());
		assertEquals("1", hpLeft.getText().toString());
		bar.setValue(50);
		assertEquals("50", hpLeft.getText().toString());

		view(tab, R.id.ACTVTargetPokemon).setText("Gyarados");
		balls.setSelection(4); // Love Ball: the attacker is needed
		// The Love Ball needs an attacking Pokémon, so leaving it empty shows the name warning.
		assertTrue(calculate(tab));
		Screens.latestDialog().dismiss();
		((Spinner) tab.findViewById(R.id.SStatusEffect)).setSelection(4); // Asleep x2
		view(tab, R.id.ACTVSourcePokemon).setText("Gyarados");
		assertFalse(calculate(tab)); // same gender: x1; 12 max HP, 6 left
		// Matches (3*12-2*6)*45*2/(3*12) = 60 out of 255, with the sleep bonus x2 and the ball x1
		// for same genders.
		assertEquals("23.5%", view(tab, R.id.TVCaptureRate).getText().toString());
		assertTrue(tab.findViewById(R.id.LLCaptureRate).isShown());
		tab.findViewById(R.id.RBTargetFemale).performClick();
		// With opposite genders the ball gives x8; 480 exceeds 255, so the rate shows as 100%.
		calculate(tab); // x8, capped
		assertEquals("100%", view(tab, R.id.TVCaptureRate).getText().toString());
	}

	@Test
	public void teamBuilderAddsFillsRemembersAndDeletesTeams() throws Exception {
		View tab = open(3, R.id.STeams);
		Spinner teams = (Spinner) tab.findViewById(R.id.STeams);
		// The first spinner entry is a placeholder, so no team is selected at start.
		assertEquals("-- Select team --", selected(teams, "text"));
		tab.findViewById(R.id.BTDelete).performClick();
		assertEquals("No team selected", ShadowToast.getTextOfLatestToast());

		ViewGroup slots = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.LLPokemon)).getChildAt(0);
		// With no team selected, clicking an empty slot opens the add-team dialog.
		slots.getChildAt(0).performClick(); // no team: Add
		for (String name : new String[] {"Alpha", "Beta"}) {
			if (name.equals("Beta"))
				tab.findViewById(R.id.BTAdd).performClick();
			Dialog add = Screens.latestDialog();
			EditText input = Screens.find(add.getWindow().getDecorView(), EditText.class);
			assertEquals("team name", input.getHint().toString());
			// Confirming with an empty name must keep the dialog open.
			add.findViewById(R.id.BTPositive).performClick();
			assertTrue(add.isShowing());
			input.setText(name);
			add.findViewById(R.id.BTPositive).performClick();
			assertFalse(add.isShowing());
			// A newly added team becomes the selection.
			assertEquals(name, selected(teams, "text"));
		}

		// The pager page was inflated with the activity as its context.
		Tools tools = (Tools) tab.getContext();
		for (int slot = 0; slot < 2; slot++) {
			slots.getChildAt(slot).performClick();
			// A slot click starts the Pokemon list in selection mode; its result, carrying
			// pokemon_id, fills that slot.
			Intent pick = shadowOf(tools).getNextStartedActivity();
			assertEquals(Pokemon.class.getName(), pick.getComponent().getClassName());
			assertTrue(pick.getBooleanExtra("selection_mode", false));
			shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pokemon_id", slot == 0 ? "130" : "6"));
		}
		// The store keeps six slots per team, with null for the unfilled ones.
		assertArrayEquals(new String[] {"130", "6", null, null, null, null}, new TeamStore(tools).getTeamPokemon("1"));

		// Reopening Tools restores both the last tab and the selected team.
		tab = open(3, R.id.STeams); // reopened on this tab, the team still selected
		teams = (Spinner) tab.findViewById(R.id.STeams);
		assertEquals("Beta", selected(teams, "text"));
		teams.setSelection(1);
		tab.findViewById(R.id.BTDelete).performClick();
		assertTrue(Screens.texts(Screens.latestDialog()).contains("Do you want to delete this team?\nYes\nNo"));
		Screens.latestDialog().findViewById(R.id.BTPositive).performClick();
		// After the delete, only the placeholder and Beta remain, and the selection falls back to
		// the placeholder.
		assertEquals(2, teams.getCount());
		assertEquals("-- Select team --", selected(teams, "text"));
		teams.setSelection(1); // Beta, now first in the store
		Screens.idle();
		View slot = ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.LLPokemon)).getChildAt(0)).getChildAt(1);
		assertTrue(slot.findViewById(R.id.AIVPicture).isShown());
		String texts = Screens.texts(tab);
		// Slots show Gyarados (130) and Charizard (6), then a Choose slot.
		assertTrue(texts, texts.contains("Beta\nAdd\nDelete\n1\nGyarados\n2\nCharizard\n3\nChoose\n"));
		// Each type row rates every member, e.g. Electric against Gyarados and Charizard.
		assertTrue(texts, texts.contains("Electric\nSuper effective\nSuper effective\nPsychic\nNormal\nNormal\n"));
		// The third column is the team average rounded up at .5: (95+78)/2 = 86.5 gives 87, and
		// (81+100)/2 = 90.5 gives 91.
		assertTrue(texts, texts.contains("HP\n95\n78\n87\n"));
		assertTrue(texts, texts.contains("Speed\n81\n100\n91\n"));
	}

	@Test
	public void naturesListEveryNatureAndToolsReopenOnLastTab() throws Exception {
		ListAdapter natures = ((ListView) open(4, 0)).getAdapter();
		assertEquals(10, natures.getCount());
		String rows = "";
		for (int i : new int[] {1, 9})
			for (int id : new int[] {R.id.TVName, R.id.TVIncreasedStat, R.id.TVDecreasedStat})
				rows += view(natures.getView(i, null, null), id).getText() + " ";
		// Serious raises and lowers the same stat, Speed.
		assertEquals("Adamant Atk SpAtk Serious Speed Speed ", rows);

		// A newly opened Tools starts on the tab used last, here the natures tab.
		assertEquals(4, ((ViewPager) Screens.open(Tools.class).findViewById(R.id.ViewPager)).getCurrentItem());
	}
}

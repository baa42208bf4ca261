/*
 * Drives a team-builder tab: a spinner of saved teams, six pokemon slots, a grid of damage taken
 * from each type, and a grid of base stats with per-stat averages. onCreateView builds the slots
 * and the type and stat rows from the database once and caches the result; choosing a team saves
 * its spinner position and calls showTeam, which clears everything and refills the column of each
 * filled slot. Slot i always maps to head child i and to body-row child i + 1, because child 0 of
 * each row is its label. setTools must run before the view is created, since onCreateView reads
 * the database and preferences through tools. Adding, deleting and filling slots go through
 * TeamStore and then redraw.
 */
package com.ln.pokemonlibrary;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.dialog.AdvancedDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.ui.TeamStore;
import com.ln.widget.AssetImageView;
import com.ln.widget.DropDownSpinnerAdapter;
import com.ln.widget.StrokedTextView;

import java.util.HashMap;

public class TabTeamBuilder extends Fragment {
	private Tools tools;
	/**
	 * Six slot views indexed by team position; they stay null until onCreateView fills them, and
	 * clearSlots skips null entries.
	 */
	private View[] slotViews;
	private TeamStore teamStore;
	private Spinner teamSpinner;
	/**
	 * Cached so a second onCreateView returns the same tree instead of adding the slot, type and
	 * stat rows again.
	 */
	private View rootView;

	public TabTeamBuilder() {
		slotViews = new View[6];
	}

	/**
	 * Sets the hosting activity.
	 *
	 * @param tools
	 *            the tools to set
	 * @return this fragment, for chaining
	 */
	public TabTeamBuilder setTools(Tools tools) {
		this.tools = tools;
		return this;
	}

	/**
	 * Rebuilds the spinner from TeamStore's current list; selectLast moves to the final entry,
	 * which the add-team flow uses to show the team it just created.
	 */
	private void refreshTeams(boolean selectLast) {
		clearSlots();
		teamSpinner.setAdapter(new DropDownSpinnerAdapter(tools, teamStore.getTeamList(), "text"));
		if (selectLast) teamSpinner.setSelection(teamSpinner.getCount() - 1);
	}

	/**
	 * Puts every built slot back to its "choose pokemon" state and blanks the picture heads and
	 * value cells of both grids.
	 */
	private void clearSlots() {
		LinearLayout llDamageHead = (LinearLayout) rootView.findViewById(R.id.LLDamageTakenHead);
		LinearLayout llDamageBody = (LinearLayout) rootView.findViewById(R.id.LLDamageTakenBody);
		LinearLayout llStatsHead = (LinearLayout) rootView.findViewById(R.id.LLStatsHead);
		LinearLayout llStatsBody = (LinearLayout) rootView.findViewById(R.id.LLStatsBody);
		for (int i = 0; i < slotViews.length; i++) {
			if (slotViews[i] == null) continue;
			AssetImageView aivPicture = ((AssetImageView) slotViews[i].findViewById(R.id.AIVPicture));
			aivPicture.clearImage();
			aivPicture.setVisibility(View.GONE);
			slotViews[i].findViewById(R.id.STVChoosePokemon).setVisibility(View.VISIBLE);
			StrokedTextView stvName = (StrokedTextView) slotViews[i].findViewById(R.id.STVName);
			stvName.setText("");
			stvName.setVisibility(View.GONE);
			// clear defensive views
			((AssetImageView) ((RelativeLayout) llDamageHead.getChildAt(i)).getChildAt(0)).setImageResource(R.drawable.unknown);
			for (int j = 0; j < llDamageBody.getChildCount(); j++) {
				LinearLayout llRow = (LinearLayout) llDamageBody.getChildAt(j);
				// k starts at 1 because cell 0 is the type label.
				for (int k = 1; k < llRow.getChildCount(); k++) {
					TextView tvValue = (TextView) llRow.getChildAt(k).findViewById(R.id.TVValue);
					tvValue.setText("");
					tvValue.setBackgroundColor(Color.TRANSPARENT);
					tvValue.setTextColor(Color.BLACK);
				}
			}

			// clear stat views
			((AssetImageView) ((RelativeLayout) llStatsHead.getChildAt(i)).getChildAt(0)).setImageResource(R.drawable.unknown);
			for (int j = 0; j < llStatsBody.getChildCount(); j++) {
				LinearLayout llRow = (LinearLayout) llStatsBody.getChildAt(j);
				for (int k = 1; k < llRow.getChildCount(); k++) {
					TextView tvValue = (TextView) llRow.getChildAt(k);
					tvValue.setText("");
				}
			}
		}
	}

	/**
	 * Reads the selected team id; "-1" marks the entry that stands for no team, so the cleared
	 * grid is left as is.
	 */
	private void showTeam() {
		clearSlots();
		String teamId = (String) ((HashMap<String, Object>) teamSpinner.getSelectedItem()).get("value");
		if (teamId.equals("-1")) return;
		String[] team = teamStore.getTeamPokemon(teamId);

		LinearLayout llDamageHead = (LinearLayout) rootView.findViewById(R.id.LLDamageTakenHead);
		LinearLayout llDamageBody = (LinearLayout) rootView.findViewById(R.id.LLDamageTakenBody);
		LinearLayout llStatsHead = (LinearLayout) rootView.findViewById(R.id.LLStatsHead);
		LinearLayout llStatsBody = (LinearLayout) rootView.findViewById(R.id.LLStatsBody);

		SQLiteDatabase db = tools.getDatabase();
		for (int i = 0; i < team.length; i++) {
			// A null entry is an empty slot, which keeps its cleared state.
			if (team[i] == null) continue;
			Tools.PokemonEntry pokemonEntry = tools.findPokemonById(team[i]);
			if (pokemonEntry != null) {
				AssetImageView aivPicture = ((AssetImageView) slotViews[i].findViewById(R.id.AIVPicture));
				aivPicture.loadAsset(pokemonEntry.getIconPath(), R.drawable.unknown_large);
				aivPicture.setVisibility(View.VISIBLE);
				slotViews[i].findViewById(R.id.STVChoosePokemon).setVisibility(View.GONE);
				StrokedTextView stvName = (StrokedTextView) slotViews[i].findViewById(R.id.STVName);
				stvName.setVisibility(View.VISIBLE);
				stvName.setText(pokemonEntry.name);

				// show defensive info
				((AssetImageView) ((RelativeLayout) llDamageHead.getChildAt(i)).getChildAt(0)).loadAsset(pokemonEntry.getImagePath(), R.drawable.unknown);
				// For each type except unknown and shadow, computes the percent damage against
				// this pokemon. With one type the subquery returns its factor; with two it
				// multiplies max and min and divides by 100, e.g. 200 and 50 give 100, and 200 and
				// 200 give 400.
				Cursor cursor = db.rawQuery("select t.name, t.identifier, (\t"
						+ "select case when count(*) > 1 then (max(damage_factor)*min(damage_factor))/100 else damage_factor end \t"
						+ "from type_efficacy \t"
						+ "where damage_type_id = t.type_id and target_type_id in ( \t\t"
						+ "select type_id from pokemon_types where pokemon_id = ?\t"
						+ ")) as total_damage from types as t where t.identifier not in ('unknown', 'shadow') order by t.type_id", new String[] { pokemonEntry.pokemonId });

				while (cursor.moveToNext()) {
					// The row is found by the tag set in onCreateView from the same type
					// identifier and filter, so both queries must keep the same type list.
					LinearLayout bodyRow = (LinearLayout) llDamageBody.findViewWithTag("rowType_" + cursor.getString(cursor.getColumnIndex("identifier")));
					// Skips the label cell at child 0.
					View llCell = bodyRow.getChildAt(i + 1);
					String typeName = cursor.getString(cursor.getColumnIndex("name"));
					int totalDamage = cursor.getInt(cursor.getColumnIndex("total_damage"));

					// effectivenessValues turns the percent into the text, background and text
					// colours written below.
					ContentValues typefx = PokeViewHelper.effectivenessValues(tools, totalDamage);
					TextView tvValue = (TextView) llCell.findViewById(R.id.TVValue);
					tvValue.setText(typefx.getAsString("text"));
					tvValue.setBackgroundColor(typefx.getAsInteger("bgColor"));
					tvValue.setTextColor(typefx.getAsInteger("textColor"));
					String message = typeName + " -> " + pokemonEntry.name + " = " + typefx.getAsString("effectiveness");
					llCell.setClickable(true);
					// Tapping a cell shows a toast like "Fire -> name = effectiveness".
					llCell.setOnClickListener(new ShowMessageClickListener(message));
				}
				cursor.close();

				// show stats info
				((AssetImageView) ((RelativeLayout) llStatsHead.getChildAt(i)).getChildAt(0)).loadAsset(pokemonEntry.getImagePath(), R.drawable.unknown);
				cursor = db.rawQuery("select stat_id, base_value from pokemon_stats where pokemon_id = ?", new String[] { pokemonEntry.pokemonId });

				while (cursor.moveToNext()) {
					String statId = cursor.getString(cursor.getColumnIndex("stat_id"));
					// Stat rows are tagged with stat_id in onCreateView; column i + 1 belongs to
					// slot i.
					TextView tvStat = ((TextView) ((LinearLayout) llStatsBody.findViewWithTag("rowStat_" + statId)).getChildAt(i + 1));
					tvStat.setText(cursor.getString(cursor.getColumnIndex("base_value")));
				}
				cursor.close();
			}
		}
		// show stats averages
		for (int i = 0; i < llStatsBody.getChildCount(); i++) {
			LinearLayout llRow = (LinearLayout) llStatsBody.getChildAt(i);
			int sum = 0;
			int n = 0;
			// Children 1 to 6 are the six slot columns.
			for (int j = 0; j < 6; j++) {
				try {
					String strStat = ((TextView) llRow.getChildAt(j + 1)).getText().toString();
					if (strStat.equals("")) continue;
					int stat = Integer.parseInt(strStat);
					n++;
					sum += stat;
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			// With no values in the row, n is 0 and TVAvg is left untouched, which also avoids
			// dividing by zero.
			if (n > 0) ((TextView) llRow.findViewById(R.id.TVAvg)).setText(String.valueOf(Math.round((float) sum / (float) n)));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached view keeps the built rows and listeners.
		if (rootView != null) return rootView;
		// Must exist before refreshTeams, which reads its team list.
		teamStore = new TeamStore(tools);
		rootView = inflater.inflate(R.layout.tools_tab_team_builder, container, false);
		SQLiteDatabase db = tools.getDatabase();

		teamSpinner = (Spinner) rootView.findViewById(R.id.STeams);

		refreshTeams(false);

		final SharedPreferences preferences = tools.getPreferences();
		// Attached after the adapter is set.
		teamSpinner.setOnItemSelectedListener(new TeamSelectedListener(preferences));

		// team menu buttons
		final AddClickListener addClickListener = new AddClickListener();
		((ImageButton) rootView.findViewById(R.id.BTAdd)).setOnClickListener(addClickListener);
		((ImageButton) rootView.findViewById(R.id.BTDelete)).setOnClickListener(new DeleteClickListener());

		// generate the 6 slots
		LinearLayout llParent = (LinearLayout) rootView.findViewById(R.id.LLPokemon);
		LinearLayout llChild = null;
		// Slots 0 to 2 go in the first horizontal row and 3 to 5 in a second, since a new row
		// starts whenever i % 3 is 0.
		for (int i = 0; i < 6; i++) {
			if (i % 3 == 0) {
				llChild = new LinearLayout(tools);
				llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				llChild.setOrientation(LinearLayout.HORIZONTAL);
				llParent.addView(llChild);
			}

			View slotView = inflater.inflate(R.layout.team_builder_slot, null);
			slotView.setClickable(true);
			// Shares the add listener so tapping a slot with no team opens the new-team dialog.
			slotView.setOnClickListener(new SlotClickListener(addClickListener, i));

			((TextView) slotView.findViewById(R.id.TVPosition)).setText(String.valueOf((i + 1)));
			// Zero width with weight 1 splits each row evenly among its three slots.
			llChild.addView(slotView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			slotViews[i] = slotView;
		}

		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout llDamageBody = (LinearLayout) rootView.findViewById(R.id.LLDamageTakenBody);
		// add the defensive rows
		Cursor cursor = db.rawQuery("select identifier, name from types where identifier not in ('unknown', 'shadow') order by type_id", null);

		// One row per type, tagged with the identifier that showTeam looks up, holding a badge
		// label cell and six value cells.
		while (cursor.moveToNext()) {
			LinearLayout llRow = new LinearLayout(tools);
			llRow.setOrientation(LinearLayout.HORIZONTAL);
			llRow.setLayoutParams(wrapParams);
			llRow.setTag("rowType_" + cursor.getString(cursor.getColumnIndex("identifier")));

			View llCell = inflater.inflate(R.layout.type_chart_cell_label, null);
			View badge = PokeViewHelper.createTypeBadge(tools, cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("identifier")), null);
			badge.setLayoutParams(matchParams);
			RelativeLayout rlBadge = (RelativeLayout) llCell.findViewById(R.id.RLLeftBarCell);
			rlBadge.setVisibility(View.VISIBLE);
			rlBadge.addView(badge);
			llRow.addView(llCell);
			for (int i = 0; i < 6; i++) {
				llRow.addView(inflater.inflate(R.layout.type_chart_cell_value, null));
			}

			llDamageBody.addView(llRow);
		}
		cursor.close();

		// add the stats rows
		LinearLayout llStatsBody = (LinearLayout) rootView.findViewById(R.id.LLStatsBody);
		// One row per non-battle-only stat, tagged with the stat_id that showTeam looks up.
		cursor = db.rawQuery("select stat_id, short_name from stats where not is_battle_only order by stat_id", null);
		while (cursor.moveToNext()) {
			View row = inflater.inflate(R.layout.team_builder_stat_row, null);
			row.setTag("rowStat_" + cursor.getString(cursor.getColumnIndex("stat_id")));
			((TextView) row.findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("short_name")));
			llStatsBody.addView(row);
		}
		cursor.close();

		// load the selected team, if it was set
		int selectedTeam = preferences.getInt("selected_team", 0);
		// Restores the saved position only if it is still in range, e.g. a saved 3 with two
		// entries is ignored.
		if (selectedTeam >= 0 && selectedTeam < teamSpinner.getCount()) {
			tools.setupPokemonAutoComplete(null);
			teamSpinner.setSelection(selectedTeam);
		}
		return rootView;
	}

	class TeamSelectedListener implements AdapterView.OnItemSelectedListener {
		final SharedPreferences preferences;

		TeamSelectedListener(SharedPreferences preferences) {
			this.preferences = preferences;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			((DropDownSpinnerAdapter) teamSpinner.getAdapter()).onItemSelected(parent, view, position, id);
			// commit writes the position before returning; onCreateView reads it back as
			// selected_team.
			preferences.edit().putInt("selected_team", position).commit();
			showTeam();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			((DropDownSpinnerAdapter) teamSpinner.getAdapter()).onNothingSelected(parent);
		}
	}

	class ShowMessageClickListener implements View.OnClickListener {
		final String message;

		ShowMessageClickListener(String message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			PokeViewHelper.showToast(tools, message);
		}
	};

	/**
	 * Asks for a team name, stores the new team and selects the last spinner entry.
	 */
	class AddClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AdvancedDialog.InputListener addInputListener = new AddInputListener();
			AdvancedDialog.showInput(tools, tools.getString(R.string.new_team), addInputListener).setHint(R.string.team_name);
		}

		class AddInputListener implements AdvancedDialog.InputListener {

			@Override
			public boolean onConfirm(String value, EditText editText) {
				teamStore.addTeam(value);
				refreshTeams(true);
				return true;
			}

			@Override
			public void onCancel(EditText editText) {
			}

		}
	}

	class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String teamId = (String) ((HashMap<String, Object>) teamSpinner.getSelectedItem()).get("value");
			// Deletion reports back through the callback, which rebuilds the spinner from the
			// updated list.
			teamStore.deleteTeam(teamId, new DeleteCallback());
		}

		class DeleteCallback implements TeamStore.TeamDeletedCallback {

			@Override
			public void onDeleted() {
				refreshTeams(false);
			}

		}
	}

	class SlotClickListener implements View.OnClickListener {
		final View.OnClickListener addListener;
		final int slotIndex;

		SlotClickListener(View.OnClickListener addListener, int slotIndex) {
			this.addListener = addListener;
			this.slotIndex = slotIndex;
		}

		@Override
		public void onClick(View view) {
			HashMap<String, Object> item = (HashMap<String, Object>) teamSpinner.getSelectedItem();

			// With the no-team entry selected there is nothing to fill, so the tap starts creating
			// a team.
			if (((String) item.get("value")).equals("-1")) {
				addListener.onClick(null);
			} else {
				// Registered before starting the activity so the result reaches this slot's
				// listener; the picker opens in selection mode with request code 1.
				tools.setResultListener(new PokemonSelectResultListener());
				Intent pokemonIntent = new Intent(tools, Pokemon.class);
				pokemonIntent.putExtra("selection_mode", true);
				tools.startActivityForResult(pokemonIntent, 1);
			}
		}

		class PokemonSelectResultListener implements Tools.ActivityResultListener {

			@Override
			public void onResult(Intent data) {
				Log.d("pokemon select", "pokemon");
				// The team id is read from the selection when the result arrives, while slotIndex
				// was fixed when the slot was built.
				HashMap<String, Object> item = (HashMap<String, Object>) teamSpinner.getSelectedItem();
				// Stores the returned pokemon_id in this slot of that team, then redraws the whole
				// team.
				teamStore.setTeamPokemon(slotIndex, data.getStringExtra("pokemon_id"), (String) item.get("value"));
				showTeam();
			}

		}
	}
}

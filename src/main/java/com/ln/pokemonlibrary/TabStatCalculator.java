package com.ln.pokemonlibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.dialog.AdvancedDialog;
import com.ln.ui.StatCalculator;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment containing a table with input fields and results.
 */
public class TabStatCalculator extends Fragment {

	private Tools tools;
	private View rootView = null;
	
	/**
	 * Sets the tools reference, and can be chained with a call to new.
	 * @param tools Tools reference.
	 * @return This object.
	 */
	public TabStatCalculator setTools(Tools tools) {
		// Returns this so it can be chained after the constructor. It must run before
		// onCreateView.
		this.tools = tools;
		return this;
	}
	
	/**
	 * Simple data structure to hold the fields in a row.
	 */
	private class StatRow {
		/** Short name of the stat. */
		public String statName;
		
		/** Stat id from the database. */
		public String statId;
		
		/** Edit text to hold the ivs. */
		public EditText ivField;
		
		/** Edit text to hold the evs. */
		public EditText evField;
		
		/** Edit text to hold the stat result. */
		public EditText resultField;
		
		/** Base stat. */
		public TextView baseStatView;
	}
	
	@Override
	/**
	 * Sets up the view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first inflated view is cached, so the stat rows are built only once.
		if(rootView != null) {
			return rootView;
		}
		
		rootView = inflater.inflate(R.layout.tools_tab_stat_calculator, container, false);
		final ArrayList<StatRow> statRows = new ArrayList<StatRow>();
		
		tools.setupPokemonAutoComplete((AutoCompleteTextView)rootView.findViewById(R.id.ACTVPokemon));
		tools.loadNatures((Spinner)rootView.findViewById(R.id.SNature));
		
		// Create a row for each stat.
		LinearLayout llTBody = (LinearLayout)rootView.findViewById(R.id.LLTBody);
		final SQLiteDatabase db = tools.getDatabase();
		// One row is made per non-battle-only stat, in stat id order. Click results are matched to
		// rows by this id.
		String sql = "select stat_id, short_name from stats where not is_battle_only order by stat_id";
		Cursor rs = db.rawQuery(sql, null);
		while(rs.moveToNext()) {
			String statName, statId;
			statId = rs.getString(rs.getColumnIndex("stat_id"));
			statName = rs.getString(rs.getColumnIndex("short_name"));
			View child = inflater.inflate(R.layout.stat_calculator_row, null);
			((TextView)child.findViewById(R.id.TVName)).setText(statName);
			
			StatRow row = new StatRow();
			row.ivField = (EditText)child.findViewById(R.id.ETFieldIV);
			row.evField = (EditText)child.findViewById(R.id.ETFieldEV);
			row.resultField = (EditText)child.findViewById(R.id.ETResult);
			row.baseStatView = (TextView)child.findViewById(R.id.TVBaseStat);
			row.statId = statId;
			row.statName = statName;
			statRows.add(row);
			
			llTBody.addView(child);
		}
		rs.close();
		
		((Button)rootView.findViewById(R.id.BTCalculate)).setOnClickListener(new CalculateListener(db, statRows));
		
		return rootView;
	}
	
	/**
	 * Takes the values entered in the fields and calculates the stats.
	 */
	class CalculateListener implements View.OnClickListener {

		final SQLiteDatabase database;
		final ArrayList statRows;
		
		CalculateListener(SQLiteDatabase database, ArrayList statRows) {
			this.database = database;
			this.statRows = statRows;
		}

		@Override
		public void onClick(View v) {
			Tools.PokemonEntry pe = tools.findPokemonByName(((TextView)rootView.findViewById(R.id.ACTVPokemon)).getText().toString());
			if(pe == null) {
				AdvancedDialog.showWarning(tools,
						tools.getString(R.string.warning),
						tools.getString(R.string.enter_valid_pokemon_name), 1, null);
				return;
			}
			
			// The clamped level is written back, so the field shows the level actually used.
			int level = tools.parseClamped(((EditText)rootView.findViewById(R.id.ETLevel)).getText().toString(), 1, 100);
			((EditText)rootView.findViewById(R.id.ETLevel)).setText(String.valueOf(level));
			HashMap<String, String> nature =
					(HashMap<String, String>)(((Spinner)rootView.findViewById(R.id.SNature)).getSelectedItem());
			// A nature counts as neutral when its description equals the localized "neutral"
			// string.
			Boolean isNeutralNature = nature.get("description").equals(tools.getString(R.string.neutral));
			
			// Go through stats and apply stats based on values in the pokemon_stats table.
			String sql = "select stat_id, base_value from pokemon_stats where pokemon_id = ?";
			Cursor rs = database.rawQuery(sql, new String[]{pe.pokemonId});
			while(rs.moveToNext()) {
				String statId = rs.getString(rs.getColumnIndex("stat_id"));
				int baseValue = rs.getInt(rs.getColumnIndex("base_value"));
				
				// Iterate over the stat rows, if the stat exists, apply the stat value.
				for(Object o : statRows) {
					StatRow row = (StatRow)o;
					if(!row.statId.equals(statId)) {
						continue;
					}
					
					// Apply stats.
					int iv = tools.parseClamped(row.ivField.getText().toString(), 0, 31);
					int ev = tools.parseClamped(row.evField.getText().toString(), 0, 255);
					// IVs are clamped to 0..31 and EVs to 0..255, then written back so the fields
					// show the values used.
					row.ivField.setText(String.valueOf(iv));
					row.evField.setText(String.valueOf(ev));
					
					row.baseStatView.setText(String.valueOf(baseValue));
					
					// Adjust nature bonuses.
					StatCalculator.setMultiplier(1.0);
					// The static multiplier was reset to 1.0 just above, so a bonus from the
					// previous row can't carry over. The increased stat is checked before the
					// decreased one.
					if(!isNeutralNature) {
						if(nature.get("increased_stat_id").equals(statId)) {
							StatCalculator.setMultiplier(1.1);
						} else if(nature.get("decreased_stat_id").equals(statId)) {
							StatCalculator.setMultiplier(0.9);
						}
					}
					
					int result;
					// The HP row is recognized by its short name, which must be exactly "HP" to
					// use the HP formula.
					if(row.statName.equals("HP")) {
						result = StatCalculator.calculateHp(baseValue, iv, ev, level);
					} else {
						result = StatCalculator.calculateStat(baseValue, iv, ev, level);
					}
					row.resultField.setText(String.valueOf(result));
				}
			}
			rs.close();
		}
		
	}
}

/*
 * Hosts a tabbed tools screen whose five tabs each receive this activity and reach shared state
 * through it: one database handle opened in onCreate and closed in onDestroy, the default shared
 * preferences, and a Pokémon list loaded from the database on first request. Tabs can look Pokémon
 * up by name or id, fill a spinner with natures, clamp numeric input, and turn a stat value into
 * the IV range that produces it. Results for request code 1 go to whichever listener was
 * registered last. The selected tab index is saved on each page change and restored in onCreate.
 */
package com.ln.pokemonlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.db.QueryHelper;
import com.ln.ui.AdBanner;
import com.ln.ui.PokeViewHelper;
import com.ln.ui.StatCalculator;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tools extends AppCompatActivity
{
	/**
	 * Cached rows from the national dex query, sorted by name. It is filled only while empty, so
	 * later setup calls reuse it. Both find methods search it and return null until it has been
	 * filled.
	 */
	private ArrayList<PokemonEntry> pokemons = new ArrayList<PokemonEntry>();
	
	/**
	 * Assigned in onCreate and closed in onDestroy, so a handle obtained through getDatabase must
	 * not be used after the activity is destroyed.
	 */
	private SQLiteDatabase database;
	private SharedPreferences preferences;
	/**
	 * Only one listener is kept; setResultListener replaces any earlier one.
	 */
	private ActivityResultListener resultListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Tools");
		
		new AdBanner(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).loadAd();
		
		// Both are assigned before the tabs are added, and preferences must exist before the saved
		// tab index is read below.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		database = DatabaseHelper.openDatabase(this);
		
		TabLayout tabLayout = (TabLayout)findViewById(R.id.TabLayout);
		tabLayout.addTab(new TabLayout.Tab(getString(R.string.stat_calculator), new TabStatCalculator().setTools(this)));
		tabLayout.addTab(new TabLayout.Tab(getString(R.string.iv_calculator), new TabIVCalculator().setTools(this)));
		tabLayout.addTab(new TabLayout.Tab(getString(R.string.catch_rate_calculator), new TabCatchRateCalculator().setTools(this)));
		tabLayout.addTab(new TabLayout.Tab(getString(R.string.team_builder), new TabTeamBuilder().setTools(this)));
		tabLayout.addTab(new TabLayout.Tab(getString(R.string.natures), new TabNatures().setTools(this)));
		
		tabLayout.setViewPager((ViewPager)findViewById(R.id.ViewPager));
		tabLayout.setOnPageChangeListener(new TabPageChangeListener());
		// With nothing stored yet, index 0 opens the first tab, the stat calculator.
		tabLayout.setCurrentPosition(preferences.getInt("default_tab_tools", 0));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled results, other request codes, and results that arrive while no listener is set
		// are dropped.
		if (requestCode == 1 && resultCode == RESULT_OK && resultListener != null)
			resultListener.onResult(intent);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		database.close();
	}
	
	public SQLiteDatabase getDatabase()
	{
		return database;
	}
	
	public SharedPreferences getPreferences()
	{
		return preferences;
	}
	
	public void setResultListener(ActivityResultListener resultListener)
	{
		this.resultListener = resultListener;
	}
	
	public void setupPokemonAutoComplete(AutoCompleteTextView TVPokemonName)
	{
		// Passing a null view still loads the list, which is enough for the find methods to work.
		if (pokemons.size() == 0)
		{
			// Each species is joined to its national dex number and its pokemon rows. The left
			// join supplies a form only for default forms whose pokemon_id exceeds the highest
			// species id. Base forms therefore keep the species name and a null form identifier,
			// while the other rows take the form name when it is present.
			Cursor cursor = database.rawQuery("select p.pokemon_id, p.weight, ps.capture_rate, pdn.pokedex_number, pf.form_identifier, (case when pf.name is not null then pf.name else ps.name end) as name from pokemon_species as ps inner join pokemon_dex_numbers as pdn using(pokemon_species_id) inner join pokedex as pd on pd.pokedex_id = pdn.pokedex_id and pd.identifier = 'national' inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id left join pokemon_forms as pf on pf.pokemon_id = p.pokemon_id and pf.is_default and pf.pokemon_id > (select max(pokemon_species_id) from pokemon_species) order by ps.name", null);
			while (cursor.moveToNext())
			{
				PokemonEntry pokemon = new PokemonEntry();
				pokemon.pokemonId = cursor.getString(cursor.getColumnIndex("pokemon_id"));
				pokemon.formIdentifier = cursor.getString(cursor.getColumnIndex("form_identifier"));
				// Null becomes empty so that getImagePath can call equals without a null check and
				// build a path with no suffix.
				if (pokemon.formIdentifier == null)
					pokemon.formIdentifier = ""; 
				pokemon.name = cursor.getString(cursor.getColumnIndex("name"));
				pokemon.weight = cursor.getInt(cursor.getColumnIndex("weight"));
				pokemon.captureRate = cursor.getInt(cursor.getColumnIndex("capture_rate"));
				pokemon.dexNumber = cursor.getString(cursor.getColumnIndex("pokedex_number"));
				pokemons.add(pokemon);
			}
			cursor.close();
		}
		
		if (TVPokemonName != null)
			TVPokemonName.setAdapter(new PokemonAdapter(this, R.layout.auto_complete_text_view, pokemons));
	}
	
	/**
	 * Lấy bảng natures trong database.
	 * @param SNature: nếu khác null, nạp thêm giá trị các item của bảng vào nó.
	 * @return danh sách các item của bảng natures.
	 */
	public ArrayList<HashMap<String, String>> loadNatures(Spinner SNature)
	{
		String neutralNature = getString(R.string.neutral);
		// The description column holds the localized neutral label when a nature raises and lowers
		// the same stat. Otherwise it is the increased short name plus "+ / ", then the decreased
		// short name plus "-". Neutral natures sort last, and the rest sort by increased stat id.
		ArrayList<HashMap<String, String>> items = QueryHelper.queryRows("select n.name, n.decreased_stat_id, n.increased_stat_id, si.short_name as increased_stat, sd.short_name as decreased_stat, (case when n.decreased_stat_id = n.increased_stat_id then '" + neutralNature + "' else si.short_name || '+' || ' / ' || sd.short_name || '-' end) as description from natures as n inner join stats as sd on sd.stat_id = n.decreased_stat_id inner join stats as si on si.stat_id = n.increased_stat_id order by (case when description = '" + neutralNature + "' then 1 else 0 end), n.increased_stat_id", database);
		if (SNature != null)
		{
			NatureSpinnerAdapter adapter = new NatureSpinnerAdapter(items);
			SNature.setAdapter(adapter);
			SNature.setOnItemSelectedListener(adapter);
		}
		// The rows are returned whether or not a spinner was given.
		return items;
	}
	
	public PokemonEntry findPokemonByName(String pokemonName)
	{
		if (pokemonName != null)
		{
			// Both sides are lowercased and trimmed, so " Pikachu" matches "pikachu". The first
			// match in name order wins.
			pokemonName = pokemonName.toLowerCase().trim();
			for (PokemonEntry pokemon : pokemons)
				if (pokemon.name.toLowerCase().trim().equals(pokemonName))
					return pokemon;
		}
		return null;
	}
	
	/**
	 * Find pokemon by pokemon_id.
	 * @param pokemonId
	 * @return PokemonEntry if found, null otherwise.
	 */
	public PokemonEntry findPokemonById(String pokemonId)
	{
		if (pokemonId != null)
		{
			// This is an exact string comparison against the cached list, so it finds nothing
			// before that list is loaded.
			for (PokemonEntry pokemon : pokemons)
				if (pokemon.pokemonId.equals(pokemonId))
					return pokemon;
		}
		return null;
	}
	
	/**
	 * Chuyển chuỗi d => số nguyên, đảm bảo giá trị trả về hợp lệ, nằm trong khoảng lower bound và hight bound.
	 * @return giá trị hợp lệ của d. Nếu không parse được chuỗi d, d được coi là 0.
	 */
	public int parseClamped(String text, int lowerBound, int highBound)
	{
		int result = 0;
		
		try
		{
			// Null or non-numeric text throws NumberFormatException and leaves result at 0. With
			// bounds 1 to 100, "abc" yields 1 and "250" yields 100.
			result = Integer.parseInt(text, 10);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		// If lowerBound exceeds highBound, lowerBound is returned whatever the text.
		return Math.max(lowerBound, Math.min(highBound, result));
	}
	
	public String describeStatRange(int baseValue, int level, int ev, int statValue, Boolean isHp)
	{
		// -1 marks "no matching IV".
		int minIv = -1, maxIv = -1;
	
		// Scans upward for the smallest IV in 0 to 31 whose computed stat equals statValue.
		for (int iv = 0; iv <= 31; iv++)
		{
			int value;
			
			if (isHp)
				value = StatCalculator.calculateHp(baseValue, iv, ev, level);
			else
				value = StatCalculator.calculateStat(baseValue, iv, ev, level);
	
			if (value == statValue)
			{
				minIv = iv;
				break;
			}
		}
	
		// Scans downward for the largest IV whose computed stat equals statValue.
		// Together with the upward scan this gives a range such as "12-15". If either scan finds
		// no match, the result is "Invalid Value". isHp must be non-null, because it is unboxed on
		// every iteration.
		for (int iv = 31; iv >= 0; iv--)
		{
			int value;
			
			if (isHp)
				value = StatCalculator.calculateHp(baseValue, iv, ev, level);
			else
				value = StatCalculator.calculateStat(baseValue, iv, ev, level);
			
			if (value == statValue)
			{
				maxIv = iv;
				break;
			}
		}
	
		// Both scans test the same 32 values, so either both indices are set or both remain -1.
		if (minIv != -1 && maxIv != -1)
		{
			return minIv + "-" + maxIv;
		}
		else
		{
			return "Invalid Value";
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		if (item.getItemId() == android.R.id.home)
		{
			// overridePendingTransition right after finish makes the exit animation apply to this
			// closing activity. The back button does the same.
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			handled = true;
		}
		else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
	
	/**
	 * SimpleAdapter kèm các sự kiện dành cho Spinner, cho phép tùy chỉnh hiển thị menu dropdown của Spinner.
	 */
	private class NatureSpinnerAdapter extends SimpleAdapter implements AdapterView.OnItemSelectedListener
	{
		/**
		 * This is the same list given to SimpleAdapter. The dropdown reads its name and
		 * description keys.
		 */
		private ArrayList<HashMap<String, String>> natures;
		/**
		 * Updated by onItemSelected because this adapter is also the spinner's listener. It
		 * decides which dropdown row shows a checked radio button.
		 */
		private int selectedIndex = 0;
		
		public NatureSpinnerAdapter(ArrayList<HashMap<String, String>> list)
		{
			// The closed spinner shows only the name key, in TVText.
			super(Tools.this, list, R.layout.simple_spinner_item, new String[] { "name" }, new int[] { R.id.TVText });
			natures = list;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are refilled in full, including the radio state, so no stale check
			// mark survives reuse.
			if (convertView == null)
				convertView = LayoutInflater.from(Tools.this).inflate(R.layout.nature_dropdown_item, parent, false);
			
			((TextView)convertView.findViewById(R.id.TVName)).setText(natures.get(position).get("name"));
			((TextView)convertView.findViewById(R.id.TVDescription)).setText(natures.get(position).get("description"));
			((RadioButton)convertView.findViewById(R.id.RBCheckItem)).setChecked((position == selectedIndex));
			
			return convertView;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			selectedIndex = position;
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
	}
	
	class TabPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// commit writes synchronously, so the index is stored before the next page change.
			preferences.edit().putInt("default_tab_tools", position).commit();
		}
	}
	
	public interface ActivityResultListener
	{
		public void onResult(Intent intent);
	}
	
	/**
	 * ArrayAdapter shows and filters entries by toString, which is the name. Each row's text1 view
	 * is also passed the entry's image path, the icon size and R.drawable.unknown through
	 * PokeViewHelper.
	 */
	private class PokemonAdapter extends ArrayAdapter<PokemonEntry>
	{
		public PokemonAdapter(Context context, int resource, List<PokemonEntry> pokemons)
		{
			super(context, resource, pokemons);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			PokemonEntry pokemon = getItem(position);
			
			TextView TVName = (TextView)view.findViewById(android.R.id.text1);
			int iconSize = getResources().getDimensionPixelSize(R.dimen.pokemon_icon_size);
			PokeViewHelper.setDrawableFromAsset(TVName, pokemon.getImagePath(), iconSize, iconSize, R.drawable.unknown);
			
			return view;
		}
	}
	
	/**
	 * This is an inner class, so its database methods can open connections through Tools.this.
	 */
	public class PokemonEntry
	{
		public String pokemonId;
		public String formIdentifier;
		public String name;
		public String dexNumber;
		public int captureRate;
		public int weight;
		
		public String getImagePath()
		{
			// Example: dexNumber "6" with formIdentifier "mega-x" gives
			// "imgs/pokemon/main/6-mega-x.png". With an empty formIdentifier it gives
			// "imgs/pokemon/main/6.png".
			return "imgs/pokemon/main/" + dexNumber + (formIdentifier.equals("") ? "" : "-" + formIdentifier) + ".png";
		}
		
		/**
		 * Builds the same path as getImagePath.
		 */
		public String getIconPath()
		{
			return "imgs/pokemon/main/" + dexNumber + (formIdentifier.equals("") ? "" : "-" + formIdentifier) + ".png";
		}
		
		public boolean isMoonStoneFamily()
		{
			// parseInt throws NumberFormatException if pokemonId is not numeric. Ten ids match: 29
			// through 36, 39, 40, 300 and 301. For example, 35 gives true and 37 gives false.
			int id = Integer.parseInt(pokemonId);
			return (id >= 29 && id <= 36) || id == 39 || id == 40 || id == 300 || id == 301;
		}
		
		public boolean hasType(String typeIdentifier)
		{
			// Opens and closes its own connection instead of using the activity's shared handle,
			// so it stays usable after the activity closes its database.
			SQLiteDatabase database = DatabaseHelper.openDatabase(Tools.this);
			Cursor cursor = database.rawQuery("select count(*) from pokemon_types as pt inner join types as t using(type_id) where pt.pokemon_id = ? and t.identifier = ? order by pt.slot", new String[] { pokemonId, typeIdentifier });
			// count(*) always returns one row, so the result is true only when at least one
			// matching type row exists.
			boolean hasType = (cursor.moveToFirst() && cursor.getInt(0) > 0);
			cursor.close();
			database.close();
			return hasType;
		}
		
		private int loadBaseStat(String statId)
		{
			// Stays 0 when the pokemon has no row for this stat.
			int value = 0;
			SQLiteDatabase database = DatabaseHelper.openDatabase(Tools.this);
			Cursor cursor = database.rawQuery("select base_value from pokemon_stats where stat_id = ? and pokemon_id = ?", new String[] { statId, pokemonId });
			if (cursor.moveToFirst())
				value = cursor.getInt(cursor.getColumnIndex("base_value"));
			cursor.close();
			database.close();
			return value;
		}
		
		public int getHp()
		{
			// Stat id "1" is read as HP and "6" as speed by these two getters.
			return loadBaseStat("1");
		}
		
		public int getSpeed()
		{
			return loadBaseStat("6");
		}
		
		@Override
		public String toString()
		{
			// The adapter uses this text for display and for filtering.
			return name;
		}
	}
}

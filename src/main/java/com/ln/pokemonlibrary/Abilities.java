/*
 * Lists every ability in the app's SQLite database with how many pokemon have it as a normal
 * ability and how many as a hidden one, and narrows the list by name as the keyword field changes.
 * onCreate opens the database, hands it to the list binder and runs the query. Tapping a row opens
 * AbilityDetail with that row's ability_id, and leaving the screen plays the exit animation.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;
import com.ln.widget.CursorListBinder;
import com.ln.widget.MapListAdapter;

import java.util.HashMap;

public class Abilities extends AppCompatActivity {
	private SQLiteDatabase database = null;
	private ListView abilityList;
	private CursorListBinder adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abilities);

		// Show back arrow
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
		getSupportActionBar().setTitle("Abilities");
		new AdBanner(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).loadAd();
		database = DatabaseHelper.openDatabase(this);

		abilityList = (ListView)findViewById(R.id.ListView);
		abilityList.setEmptyView(findViewById(R.id.TVEmptyListView));
		abilityList.setOnItemClickListener(new AbilityClickListener());
		((EditText)findViewById(R.id.ETKeyword)).addTextChangedListener(new AbilityFilterWatcher());
		
		// The database field is static, so every CursorListBinder shares it. It is assigned here,
		// before this activity's binder is built and queried.
		CursorListBinder.database = database;
		adapter = new CursorListBinder(abilityList, R.layout.abilities_list_item,
				new String[] { 
				"name", "normal_count", "hidden_count" 
			},
			new int[] {
				R.id.TVTitle, R.id.TVNormalCount, R.id.TVHiddenCount	
			}
		);

		loadAbilities();
	}	
	
	private void loadAbilities() {
		// Each correlated subquery counts pokemon_abilities rows for the current ability, split on
		// is_hidden. An ability held normally by three rows and hidden by one yields normal_count
		// 3 and hidden_count 1.
		String sql = "select ability_id, name, "
			+"(select count(*) from pokemon_abilities where ability_id = abilities.ability_id and not is_hidden) as normal_count,"
			+"(select count(*) from pokemon_abilities where ability_id = abilities.ability_id and is_hidden) as hidden_count "
			+"from abilities order by name";

		adapter.runQuery(sql, null);
	}
	
	class AbilityClickListener implements AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> data = (HashMap<String, Object>)parent
				.getItemAtPosition(position);
			Intent intent = new Intent(Abilities.this, AbilityDetail.class);

			// The row map's ability_id value is cast to String, and AbilityDetail reads it back
			// with getStringExtra.
			intent.putExtra("ability_id", (String)data.get("ability_id"));
			startActivity(intent);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
		}
		
	}
	
	class AbilityFilterWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			MapListAdapter adapter = (MapListAdapter)abilityList.getAdapter();
			// Filters the name column on the whole current text, so every keystroke applies the
			// filter again from the full string rather than narrowing the last result.
			adapter.getMapFilter().filterByKey(s.toString(), "name");
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			return true;
		} else return super.onOptionsItemSelected(item);
    }	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
	
}

/*
 * Shows one gym leader, picked by the "gym_leader_id" string extra, with badge, specialty type,
 * gym position, games, rematch details, portrait and team. onCreate reads one row joining the
 * leader to its badge, location and type and fills the views. Only if that row exists does it call
 * loadPokemon, which reuses the id and database fields to build a clickable team list. Tapping a
 * team row opens PokemonDetail, and Up and Back both close with the exit animation pair.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.AssetImageView;

public class GymLeaderDetail extends AppCompatActivity {

	/**
	 * Set in onCreate before loadPokemon reads it for the team query.
	 */
	private String gymLeaderId;
	private SQLiteDatabase database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gym_leader_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Gym Leader Detail");

		gymLeaderId = getIntent().getStringExtra("gym_leader_id");
		database = DatabaseHelper.openDatabase(this);

		// The inner joins on badges and locations mean a leader lacking either yields no row, so
		// nothing is filled in. Types is a left join, so a missing type gives a null name, while a
		// type_id of -1 gives 'Mixed'.
		String query = "select gl.name, gl.image, b.image as badge_image, b.name as badge, "
				+ "(case when gl.type_id = -1 then 'Mixed' else t.name end) as type, "
				+ "l.name as location,"
				+ "(select group_concat(name, '/') from versions where version_group_id = gl.version_group_id) as game, "
				+ "gl.position, "
				+ "gl.rematch_call_day, "
				+ "gl.rematch_location, "
				+ "gl.is_rematch "
				+ "from gym_leaders as gl "
				+ "inner join badges as b using(badge_id) "
				+ "inner join locations as l using(location_id)"
				+ "left join types as t using(type_id) "
				+ "where gl.gym_leader_id = ?";
		
		Cursor cursor = database.rawQuery(query, new String[] { gymLeaderId } );
		
		// With no matching row the views keep their layout defaults and no team is loaded.
		if (cursor.moveToFirst()) {
			((TextView)findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));
			((TextView)findViewById(R.id.TVBadge)).setText(cursor.getString(cursor.getColumnIndex("badge")));
			((TextView)findViewById(R.id.TVSpecialty)).setText(cursor.getString(cursor.getColumnIndex("type")) + "-" + getString(R.string.type_pokemon));
			((TextView)findViewById(R.id.TVPosition)).setText(getString(R.string.gym) + " #" + cursor.getString(cursor.getColumnIndex("position")));
			((TextView)findViewById(R.id.TVGame)).setText(cursor.getString(cursor.getColumnIndex("game")));

			// The call-day block is made visible only when rematch_call_day is neither null nor
			// empty.
			String rematchCallDay = cursor.getString(cursor.getColumnIndex("rematch_call_day"));
			if (rematchCallDay != null && !rematchCallDay.equals("")) {
				((LinearLayout) findViewById(R.id.LLCallDay)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.TVCallDay)).setText(rematchCallDay);
			}

			// The rematch location wins when present. A null or empty value falls back to the
			// gym's own location, so a leader with no rematch_location shows the location name
			// from the join.
			String rematchLocation = cursor.getString(cursor.getColumnIndex("rematch_location"));
			if (rematchLocation == null || rematchLocation.equals("")) {
				rematchLocation = cursor.getString(cursor.getColumnIndex("location"));
			}
			((TextView) findViewById(R.id.TVLocation)).setText(rematchLocation);

			((AssetImageView)findViewById(R.id.AIVPicture)).loadAsset("imgs/gym_leader/" + cursor.getString(cursor.getColumnIndex("image")), R.drawable.unknown);
			((AssetImageView)findViewById(R.id.AIVBadge)).loadAsset("imgs/badges/" + cursor.getString(cursor.getColumnIndex("badge_image")), R.drawable.unknown);

			// Called while the header cursor is still open; loadPokemon opens and closes its own
			// cursor.
			loadPokemon();
		}
		cursor.close();
	}
	
	private void loadPokemon() {
		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout LLPokemon = (LinearLayout)findViewById(R.id.LLPokemon);

		// Lists the team as default forms with national dex numbers and the level from
		// gym_leader_pokemon, ordered by dex number. A species without a national dex entry or a
		// default form drops out of the inner joins.
		String query = "select p.pokemon_id, ps.name, pdn.pokedex_number, glp.level from pokemon_species as ps"
				+ " inner join pokemon_dex_numbers as pdn using(pokemon_species_id)"
				+ " inner join pokedex as pd using(pokedex_id)"
				+ " inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id and p.is_default"
				+ " inner join gym_leader_pokemon as glp using(pokemon_id)"
				+ " where pd.identifier = 'national' and glp.gym_leader_id = ? order by pdn.pokedex_number";

		Cursor cursor = database.rawQuery(query, new String[] { gymLeaderId });

		// Zero rows reveals TVNoInformation instead of leaving an empty list.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// A failure while building one row is printed and only that row is skipped; the
				// loop goes on with the next one.
				try {
					View rowView = inflater.inflate(R.layout.pokemon_list_item, null);

					String pokemonId = cursor.getString(cursor.getColumnIndex("pokemon_id"));
					rowView.setBackgroundResource(R.color.list_item);
					rowView.setClickable(true);
					rowView.setOnClickListener(new GymLeaderPokemonClickListener(pokemonId));

					// The dex number drives both the sprite and the formatted number under the
					// name; 7 loads imgs/pokemon/main/7.png.
					String pokedexNumber = cursor.getString(cursor.getColumnIndex("pokedex_number"));
					AssetImageView AIVPokemon = (AssetImageView)rowView.findViewById(R.id.AIVPicture);
					AIVPokemon.loadAsset("imgs/pokemon/main/" + pokedexNumber + ".png", R.drawable.unknown);

					TextView TVName = (TextView)rowView.findViewById(R.id.TVName);
					TVName.setText(cursor.getString(cursor.getColumnIndex("name")));

					// Fills the row's LLItemList with the type views for this pokemon_id, using
					// the shared database handle.
					PokeViewHelper.showPokemonTypes(pokemonId, database, (LinearLayout)rowView.findViewById(R.id.LLItemList));

					TextView TVRightText = (TextView)rowView.findViewById(R.id.TVRightText);
					TVRightText.setText(getString(R.string.lv) + " " + cursor.getString(cursor.getColumnIndex("level")));
					TVRightText.setVisibility(View.VISIBLE);

					TextView TVDescription = (TextView)rowView.findViewById(R.id.TVDescription);
					TVDescription.setText(PokeViewHelper.formatDexNumber(pokedexNumber));

					LLPokemon.addView(rowView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			((TextView)findViewById(R.id.TVNoInformation)).setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	/**
	 * Stores the row's pokemon_id when the row is built, since the cursor is closed once the list
	 * is done, and sends it as the "pokemon_id" extra.
	 */
	class GymLeaderPokemonClickListener implements View.OnClickListener {
		final String pokemonId;

		GymLeaderPokemonClickListener(String pokemonId) {
			this.pokemonId = pokemonId;
		}

		@Override
		public void onClick(View view) {
			Intent i = new Intent(GymLeaderDetail.this, PokemonDetail.class);
			i.putExtra("pokemon_id", pokemonId);
			startActivity(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// The Up arrow closes the screen with the exit animation; any other item is left to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the closing transition uses the exit animation pair.
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
}

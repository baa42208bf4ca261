/*
 * Shows one Elite Four member or champion, picked by the "elite_four_id" string extra, using the
 * bundled SQLite database. onCreate reads the member row and fills the header views. Only when
 * that row exists does it call loadPokemon, which uses the same id field and database handle to
 * list the member's team as clickable rows. Each row opens PokemonDetail for its Pokémon, and
 * leaving by the Up button or Back plays the exit animation pair.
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

public class EliteFourDetail extends AppCompatActivity {

	/**
	 * Kept as a field because loadPokemon binds it into its own query after onCreate sets it.
	 */
	private String eliteFourId;
	/**
	 * Opened once in onCreate and reused by loadPokemon and by PokeViewHelper.showPokemonTypes for
	 * each team row.
	 */
	private SQLiteDatabase database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elite_four_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		eliteFourId = getIntent().getStringExtra("elite_four_id");
		database = DatabaseHelper.openDatabase(this);
		
		// A type_id of -1 yields the literal 'Mixed'; otherwise the left join supplies the type
		// name. The game column joins every version name in the member's version group with '/',
		// so a group of two versions reads "First/Second".
		Cursor cursor = database.rawQuery("select el.name, "
				+ "el.image, "
				+ "(case when el.type_id = -1 then 'Mixed' else t.name end) as type, "
				+ "el.information, "
				+ "el.is_champion, "
				+ "(select group_concat(name, '/') from versions where version_group_id = el.version_group_id) as game, "
				+ "position, "
				+ "is_rematch "
				+ "from elite_four as el "
				+ "left join types as t using(type_id) "
				+ "where el.elite_four_id = ?", new String[] { eliteFourId } );

		// When no row matches the id, the layout stays untouched and the team list is skipped; the
		// cursor is still closed below.
		if ( cursor.moveToFirst() ) {
			((TextView)findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));
			((TextView)findViewById(R.id.TVSpecialty)).setText( cursor.getString(cursor.getColumnIndex("type")) + "-" + getString(R.string.type_pokemon));

			TextView TVDescription = (TextView)findViewById(R.id.TVDescription);
			// Champions get their own action bar title and the free-text information column.
			// Others get the elite_four string, " #" and their position, so position 3 ends in
			// "#3".
			if (cursor.getInt(cursor.getColumnIndex("is_champion")) == 1) {
				getSupportActionBar().setTitle(R.string.champion_detail);
				String information = cursor.getString(cursor.getColumnIndex("information"));
				// An empty information string hides the description view rather than leaving a
				// blank line.
				if (information.equals("")) {
					TVDescription.setVisibility(View.GONE);
				} else {
					TVDescription.setText(information);
				}
			} else {
				TVDescription.setText( getString(R.string.elite_four) + " #" + cursor.getString(cursor.getColumnIndex("position")));
			}

			((TextView)findViewById(R.id.TVGame)).setText(cursor.getString(cursor.getColumnIndex("game")));
			((AssetImageView)findViewById(R.id.AIVPicture)).loadAsset("imgs/elite_four/" + cursor.getString(cursor.getColumnIndex("image")), R.drawable.unknown);
			// Runs while the header cursor is still open; loadPokemon opens and closes its own
			// cursor.
			loadPokemon();
		}
		cursor.close();
	}
	
	private void loadPokemon() {
		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout LLPokemon = (LinearLayout)findViewById(R.id.LLPokemon);

		// Lists each Pokémon linked to this member as the default form of its species with its
		// national Pokédex number, sorted by that number; the level comes from elite_four_pokemon.
		String query = "select p.pokemon_id, ps.name, pdn.pokedex_number, efp.level from pokemon_species as ps"
				+ " inner join pokemon_dex_numbers as pdn using(pokemon_species_id)"
				+ " inner join pokedex as pd using(pokedex_id)"
				+ " inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id and p.is_default"
				+ " inner join elite_four_pokemon as efp using(pokemon_id)"
				+ " where pd.identifier = 'national' and efp.elite_four_id = ? order by pdn.pokedex_number";
		
		Cursor cursor = database.rawQuery(query, new String[] { eliteFourId });
		// An empty result shows the TVNoInformation label instead of rows.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Each row is built inside its own try, so a row that throws is printed and
				// skipped while the remaining rows are still added.
				try {
					View rowView = inflater.inflate(R.layout.pokemon_list_item, null);

					String pokemonId = cursor.getString(cursor.getColumnIndex("pokemon_id"));
					rowView.setBackgroundResource(R.color.list_item);
					rowView.setClickable(true);
					rowView.setOnClickListener(new EliteFourPokemonClickListener(pokemonId));

					// The national dex number names the sprite file, so 25 loads
					// imgs/pokemon/main/25.png, with R.drawable.unknown as the fallback.
					String pokedexNumber = cursor.getString(cursor.getColumnIndex("pokedex_number"));
					AssetImageView AIVPokemon = (AssetImageView)rowView.findViewById(R.id.AIVPicture);
					AIVPokemon.loadAsset("imgs/pokemon/main/" + pokedexNumber + ".png", R.drawable.unknown);

					TextView TVName = (TextView)rowView.findViewById(R.id.TVName);
					TVName.setText(cursor.getString(cursor.getColumnIndex("name")));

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
	 * Captures the row's pokemon_id when the row is built, since the cursor is closed once the
	 * list is done, and passes it on as the "pokemon_id" extra.
	 */
	class EliteFourPokemonClickListener implements View.OnClickListener {
		final String pokemonId;

		EliteFourPokemonClickListener(String pokemonId) {
			this.pokemonId = pokemonId;
		}

		@Override
		public void onClick(View view) {
			Intent i = new Intent(EliteFourDetail.this, PokemonDetail.class);
			i.putExtra("pokemon_id", pokemonId);
			startActivity(i);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The Up arrow finishes the activity with the same exit animation as Back; every other
		// item goes to the superclass.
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
		// Applied after super.onBackPressed so the finishing activity uses the exit animation
		// pair.
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
}

/*
 * Shows one move, whose move_id arrives in the intent, and the Pokémon that learn it by level-up
 * in a chosen game. onCreate reads the move's stats and description in one joined query and fills
 * the views. Only when the move is found does it build the version-group dialog and then load the
 * learner list. loadVersionGroups must run first because it sets selectedVersionGroupId to the top
 * group, which loadLearnedByPokemon puts into its filter. Picking another game updates that field
 * and reruns the learner query, whose rows PokemonQueryCallback turns into clickable entries that
 * open the Pokémon detail screen.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.db.RawQueryTask;
import com.ln.db.RawQueryTask.ResultCallback;
import com.ln.dialog.ItemListDialog;
import com.ln.dialog.ItemListDialog.ItemSelectListener;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.AssetImageView;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.ChoiceArrayAdapter.ChoiceItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MoveDetail extends AppCompatActivity
{
	private SQLiteDatabase	database;
	private String			moveId;
	/**
	 * Version group used to filter the learner list; null until loadVersionGroups picks the first
	 * listed group, and replaced by each dialog pick.
	 */
	private String			selectedVersionGroupId	= null;
	/**
	 * Built by loadVersionGroups, which runs only when the move row is found.
	 */
	private ItemListDialog	versionDialog			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.ln.pokeinfo.pokedex.toolsforpokemon.R.layout.move_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Move Detail");

		moveId = getIntent().getStringExtra("move_id");

		database = DatabaseHelper.openDatabase(this);

		//get the data:
		String sql = "select "+
					 "g.name as generation, "+
					 "m.name, "+
					 "dc.name as class, "+
					 "t.name as type_name, "+
					 "(case when trim(m.power) then m.power else '-' end) as power, "+
					 "(case when trim(m.accuracy) then m.accuracy || '%' else '-' end) as accuracy, "+
					 "t.identifier as type_identifier, "+
					 "m.effect_chance, "+
					 "m.description, "+
					 "m.pp "+
					 "from moves as m "+
					 "inner join types as t using(type_id) "+
					 "inner join damage_class as dc using(damage_class_id) "+
					 "inner join generations as g using(generation_id) "+
					 "where m.move_id = ?";

		// In the case tests SQLite reads the trimmed text as a number, so an empty, null or zero
		// power or accuracy shows "-". Otherwise accuracy gets a percent sign, so 95 becomes
		// "95%". The move id is bound as a parameter.
		Cursor moveInfo = database.rawQuery(sql, new String[] { moveId } );

		//set values into view:
		if (moveInfo.moveToFirst())
		{
			 ((TextView)findViewById(R.id.TVName)).setText(moveInfo.getString(moveInfo.getColumnIndex("name")));
			 ((TextView)findViewById(R.id.TVGeneration)).setText(moveInfo.getString(moveInfo.getColumnIndex("generation")));
			 ((TextView)findViewById(R.id.TVPower)).setText(moveInfo.getString(moveInfo.getColumnIndex("power")));
			 ((TextView)findViewById(R.id.TVAccuracy)).setText(moveInfo.getString(moveInfo.getColumnIndex("accuracy")));
			 ((TextView)findViewById(R.id.TVPP)).setText(moveInfo.getString(moveInfo.getColumnIndex("pp")));

			 // The description may contain a $effect_chance placeholder that is filled in below.
			 String description = moveInfo.getString(moveInfo.getColumnIndex("description"));

			 int effect_chance = 0;
			 int i = moveInfo.getColumnIndex("effect_chance");
			  // A null effect_chance leaves 0, so the placeholder text stays as stored.
			  if( !moveInfo.isNull(i) )
			  {
				  effect_chance = moveInfo.getInt(i);
			  }

			  if (effect_chance > 0)
			  {
					// The $ is escaped because replaceAll takes a regex; a chance of 30 turns
					// "$effect_chance% chance" into "30% chance".
					description = description.replaceAll("\\$effect_chance", String.valueOf(effect_chance));
			  }

			 ((TextView)findViewById(R.id.TVDescription)).setText(description);


			 PokeViewHelper.createTypeBadge(this, moveInfo.getString(moveInfo.getColumnIndex("type_name")), moveInfo.getString(moveInfo.getColumnIndex("type_identifier")) , findViewById(R.id.RLType) );
			 PokeViewHelper.setClassIcon(moveInfo.getString(moveInfo.getColumnIndex("class")), (ImageView)findViewById(R.id.IVClass) );

			 moveInfo.close();

			 // Order matters: loadVersionGroups sets the default selectedVersionGroupId that
			 // loadLearnedByPokemon reads.
			 loadVersionGroups();
			 loadLearnedByPokemon();
		}
	}

	private void loadLearnedByPokemon()
	{
		// Takes only the default form of each species, national dex numbers and the level-up
		// method for this move, ordered by national dex number. PokemonMoves supplies the
		// version-group condition text.
		String sql = "select p.pokemon_id, ps.name, pdn.pokedex_number, pm.level "+
					 "from pokemon_species as ps "+
					 "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) "+
					 "inner join pokedex as pd using(pokedex_id) "+
					 "inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id and p.is_default "+
					 "inner join pokemon_moves as pm using(pokemon_id) "+
					 "inner join pokemon_move_methods as pmm using(pokemon_move_method_id) "+
					 "where pd.identifier = 'national' and pmm.identifier = 'level-up' and pm.move_id = "+moveId+" and "+
					 PokemonMoves.versionGroupFilter(selectedVersionGroupId)+
					 "order by pdn.pokedex_number";

		// Result rows reach PokemonQueryCallback.onResult as maps from column name to string
		// value.
		RawQueryTask.startQuery(sql, this, database, new PokemonQueryCallback());
	}

	private void loadVersionGroups()
	{
		ArrayList<ChoiceItem> items = new ArrayList<ChoiceArrayAdapter.ChoiceItem>();

		// group_concat joins one group's version names with "/", so a group holding versions A and
		// B becomes the single entry "A/B". The colosseum and xd groups are excluded, and the
		// highest position comes first.
		String sql = "select group_concat(v.name, '/') as name, vg.version_group_id from versions as v "+
					 "inner join version_groups as vg using(version_group_id) "+
					 "where vg.identifier not in ('colosseum', 'xd') "+
					 "group by v.version_group_id "+
					 "order by vg.position desc";

		Cursor cursor = database.rawQuery(sql, null);

		while(cursor.moveToNext())
		{
			int versionGroupIdColumn = cursor.getColumnIndex("version_group_id");
			items.add(new ChoiceItem(cursor.getString(cursor.getColumnIndex("name")),0,
						cursor.getString(versionGroupIdColumn)));

			// Only the first row, the highest position, becomes the default, and only when no
			// group was already selected.
			if (selectedVersionGroupId==null) selectedVersionGroupId = cursor.getString(versionGroupIdColumn);
		}
		cursor.close();

		versionDialog = new ItemListDialog(this);
		versionDialog.setItems(items);
		versionDialog.setTitle(getString(R.string.game));
		versionDialog.setSearchable(true);
		versionDialog.setItemSelectListener(new VersionSelectListener());
		versionDialog.build();
	}

	public void showVersionDialog()
	{
		versionDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		// Home finishes with the exit animation; the ic_menu option opens the game dialog and
		// falls through to the superclass result.
		if (menuitem.getItemId()== android.R.id.home)
		 {
			 this.finish();
			 overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);

			 return true;
		 }
		 else if (menuitem.getItemId()== R.id.ic_menu)
		{
			this.showVersionDialog();
		}

		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_item, menu);
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}

	class PokemonQueryCallback implements ResultCallback
	{
		@Override
		public void onResult(ArrayList<HashMap<String, String>> result)
		{
			// The rows of a game picked earlier are replaced.
			((LinearLayout)findViewById(R.id.LLPokemon)).removeAllViews();
			((TextView)findViewById(R.id.TVNoInformation)).setVisibility(View.GONE);
			// An empty result leaves the list cleared and shows only the no-information text.
			if(result.size() == 0)
			{
				((TextView)findViewById(R.id.TVNoInformation)).setVisibility(View.VISIBLE);
			}
			else
			{
				LayoutInflater	inflater	= LayoutInflater.from(MoveDetail.this);
				LinearLayout	ll			= (LinearLayout)findViewById(R.id.LLPokemon);
				View			view		= null;

				for (HashMap<String, String> pokemon : result)
				{
					try
					{
						// Inflated without a parent; the view is attached by ll.addView below.
						view = inflater.inflate(com.ln.pokeinfo.pokedex.toolsforpokemon.R.layout.pokemon_list_item, null);

						String pokemonId = pokemon.get("pokemon_id");

						view.setBackgroundResource(com.ln.pokeinfo.pokedex.toolsforpokemon.R.color.list_item);
						view.setClickable(true);
						view.setOnClickListener(new PokemonClickListener(pokemonId));

						String dexNumber = pokemon.get("pokedex_number");

						((AssetImageView)view.findViewById(com.ln.pokeinfo.pokedex.toolsforpokemon.R.id.AIVPicture)).loadAsset("imgs/pokemon/main/"+dexNumber+".png",
							com.ln.pokeinfo.pokedex.toolsforpokemon.R.drawable.unknown);

						((TextView)view.findViewById(com.ln.pokeinfo.pokedex.toolsforpokemon.R.id.TVName)).setText(pokemon.get("name"));

						// Runs a type lookup on the shared database for each listed Pokémon.
						PokeViewHelper.showPokemonTypes(pokemonId, MoveDetail.this.database,
														(LinearLayout)view.findViewById(com.ln.pokeinfo.pokedex.toolsforpokemon.R.id.LLItemList));

						TextView tv= (TextView)view.findViewById(com.ln.pokeinfo.pokedex.toolsforpokemon.R.id.TVRightText);
						// The right-hand text is the lv string, a space and the level, so level 25
						// shows as that label followed by "25".
						tv.setText(getString(com.ln.pokeinfo.pokedex.toolsforpokemon.R.string.lv) + " " + pokemon.get("level"));
						tv.setVisibility(View.VISIBLE);

						((TextView)view.findViewById(com.ln.pokeinfo.pokedex.toolsforpokemon.R.id.TVDescription)).setText(PokeViewHelper.formatDexNumber(dexNumber));

						ll.addView(view);
					}
					catch (Exception e)
					{
						// A row that fails to build is logged and skipped, and the remaining rows
						// are still added.
						e.printStackTrace();
					}
				}
			}
		}

		class PokemonClickListener implements android.view.View.OnClickListener
		{
			/**
			 * Captured per row so each list entry opens its own Pokémon.
			 */
			final String pokemonId;

			PokemonClickListener(String pokemonId)
			{
				this.pokemonId = pokemonId;
			}

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(MoveDetail.this, PokemonDetail.class);
				intent.putExtra("pokemon_id", pokemonId);
				MoveDetail.this.startActivity(intent);
			}
		}
	}

	class VersionSelectListener implements ItemSelectListener
	{
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view)
		{
			// The tag holds the version_group_id set in loadVersionGroups.
			selectedVersionGroupId = item.tag.toString();
			loadLearnedByPokemon();
		}
	}
}

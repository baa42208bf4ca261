/*
 * Shows one ability, chosen by the ability_id extra, with its name, generation and description,
 * then lists each pokemon that has it in two containers, one for normal and one for hidden.
 * onCreate fills the header from a join with generations and calls loadPokemon only when that row
 * exists. loadPokemon inflates one clickable row per result, and each row opens PokemonDetail.
 * Leaving by the up arrow or by back also shows the app-wide interstitial ad.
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

public class AbilityDetail extends AppCompatActivity {
	private SQLiteDatabase database;
	/**
	 * Read once from the launching intent and bound into both queries.
	 */
	private String abilityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ability_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
		getSupportActionBar().setTitle("Ability Detail");

		abilityId = getIntent().getStringExtra("ability_id");
		database = DatabaseHelper.openDatabase(this);
		String sql = "select g.name as generation, a.name, a.description from abilities as a "
			+"inner join generations as g using(generation_id) where a.ability_id = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { abilityId });

		if (cursor.moveToFirst()) {
			((TextView)findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));
			((TextView)findViewById(R.id.TVGeneration)).setText(cursor.getString(cursor.getColumnIndex("generation")));
			((TextView)findViewById(R.id.TVDescription)).setText(cursor.getString(cursor.getColumnIndex("description")));
			// The header cursor is closed before loadPokemon opens its own query.
			cursor.close();
			loadPokemon();
		}
	}

	private void loadPokemon() {
		LayoutInflater inflater = LayoutInflater.from(this);
    	LinearLayout llN = (LinearLayout)findViewById(R.id.LLPokemonN),
    			llH = (LinearLayout)findViewById(R.id.LLPokemonH);
    	TextView tvDescription;
        AssetImageView aivPicture;

    	// Each container's tag records whether any row was added to it. It starts false and is
    	// checked after the loop.
    	llN.setTag(false); llH.setTag(false);

        // The case expressions use the default form's name and identifier only when its form_order
        // is above 1; otherwise they give the species name and an empty identifier. The left join
        // keeps pokemon with no default form row, and rows are ordered by national dex number.
        String sql = "select distinct p.pokemon_id, "
                + "(case when pf.name is not null and pf.form_order > 1 then pf.name else ps.name end) as name, "
                + "pdn.pokedex_number, pa.is_hidden, "
                + "(case when pf.form_identifier is not null and pf.form_order > 1 then pf.form_identifier else '' end) as form_identifier "
                + "from pokemon_species as ps "
                + "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) "
                + "inner join pokedex as pd using(pokedex_id) "
                + "inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id "
                + "inner join pokemon_abilities as pa using(pokemon_id) "
                + "left join pokemon_forms as pf on pf.pokemon_id = pa.pokemon_id and pf.is_default "
                + "where pd.identifier = 'national' and pa.ability_id = ? "
                + "order by pdn.pokedex_number";
		Cursor cursor = database.rawQuery(sql, new String[] { abilityId });

		while (cursor.moveToNext()) {
    		View view = inflater.inflate(R.layout.pokemon_list_item, null);
            String formIdentifier = cursor.getString(cursor.getColumnIndex("form_identifier")),
                    pId = cursor.getString(cursor.getColumnIndex("pokemon_id"));

            view.setBackgroundResource(R.color.list_item);
            view.setClickable(true);
            // Each row gets its own listener holding that row's id and form, because the cursor
            // has moved on before any click happens.
            view.setOnClickListener(new PokemonClickListener(pId, formIdentifier));
            aivPicture = (AssetImageView)view.findViewById(R.id.AIVPicture);

            String fileName = "imgs/pokemon/main/" +
                cursor.getString(cursor.getColumnIndex("pokedex_number"));

            // Builds the asset path from the dex number plus an optional form suffix. Number 7
            // with form x gives imgs/pokemon/main/7-x.png, and with no form it gives
            // imgs/pokemon/main/7.png.
            if (!formIdentifier.equals("")) fileName +="-" + formIdentifier;
            fileName += ".png";
            aivPicture.loadAsset(fileName, R.drawable.unknown);
            ((TextView)view.findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));
            PokeViewHelper.showPokemonTypes(pId, database, (LinearLayout)view.findViewById(R.id.LLItemList));
            tvDescription = (TextView)view.findViewById(R.id.TVDescription);
            tvDescription.setText(PokeViewHelper.formatDexNumber(cursor.getString(cursor.getColumnIndex("pokedex_number"))));

    		// Rows with is_hidden equal to 1 go to the hidden container, and all others go to the
    		// normal one.
    		if (cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1) {
                llH.addView(view); llH.setTag(true);
            } else {
                llN.addView(view); llN.setTag(true);
            }
    	}

    	cursor.close();

    	// A container still tagged false received no rows, so its no-information text is made
    	// visible.
    	if (!(Boolean)llN.getTag())
    		((TextView)findViewById(R.id.TVNoInformationN)).setVisibility(TextView.VISIBLE);

    	if (!(Boolean)llH.getTag())
    		((TextView)findViewById(R.id.TVNoInformationH)).setVisibility(TextView.VISIBLE);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
            AppApplication.showInterstitial();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        AppApplication.showInterstitial();

		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}

    class PokemonClickListener implements View.OnClickListener {
        final String pokemonId;
        final String formIdentifier;

        PokemonClickListener(String pId, String formIdentifier) {
            this.pokemonId = pId;
            this.formIdentifier = formIdentifier;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AbilityDetail.this, PokemonDetail.class);

            intent.putExtra("pokemon_id", pokemonId);
            // form_identifier is sent only when it is non-empty, so rows whose identifier came
            // back empty open PokemonDetail without that extra.
            if (!formIdentifier.equals(""))
                intent.putExtra("form_identifier", formIdentifier);
            startActivity(intent);
        }
    }
}

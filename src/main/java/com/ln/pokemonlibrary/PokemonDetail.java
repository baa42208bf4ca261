/*
 * Shows the detail screen for one pokemon row from a local SQLite database, chosen by the
 * pokemon_id and optional form_identifier extras of the launching Intent. onCreate reads the main
 * row, fills the fixed views, and then runs a set order of loaders that read the fields it stored:
 * species, evolution chain, display name and type text. Tapping an evolution or form row starts a
 * new instance of this same activity, and the moves button starts PokemonMoves. An image pager
 * shows the main artwork and, when that asset exists, the shiny one. The action-bar heart adds the
 * entry to or removes it from a FavoritesStore.
 */
package com.ln.pokemonlibrary;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ln.assets.AssetChecker;
import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.FavoritesStore;
import com.ln.ui.PokeViewHelper;
import com.ln.ui.StatCalculator;
import com.ln.ui.StringUtils;
import com.ln.widget.AssetImageView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * All state is set once in onCreate and then read by the load methods, so those methods assume
 * onCreate has already filled pokemonId, speciesId, evolutionChainId, pokemonName and types.
 */
public class PokemonDetail extends AppCompatActivity {

	/**
	 * Kept as the string from the Intent; loadEvolutions parses it to compare against integer ids
	 * from the chain query.
	 */
	private String pokemonId      = null;
	private String speciesId      = null;
	private String evolutionChainId     = null;
	private SQLiteDatabase db     = null;
	/**
	 * Null or empty means the default form. Otherwise it picks the form name, adds a suffix to the
	 * image file name, and makes onBTShowMoves look up a base pokemon id.
	 */
	private String formIdentifier = null;
	/**
	 * Filled from PokeViewHelper.showPokemonTypes and placed into every damage-taken message, so
	 * it must be set before loadDamageTaken runs.
	 */
	private String types          = "";
	/**
	 * Starts as the species name and is replaced by the form name when a matching form row exists;
	 * loadForms compares form names against it to pick the highlighted row.
	 */
	private String pokemonName    = "";
	private FavoritesStore favorites;
	/**
	 * Stays null until onCreateOptionsMenu runs; refreshFavoriteIcon may be called before then and
	 * swallows the resulting exception.
	 */
	Menu optionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.clear();
		}
		setContentView(R.layout.pokedex_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("PokeLib Detail");
		favorites = new FavoritesStore(this);
		db = DatabaseHelper.openDatabase(this);

		// Process the received data
		Intent data = getIntent();
		pokemonId   = data.getStringExtra("pokemon_id");

		// Get the pokemon data
		String[] params = {pokemonId};
		// Only the national dex number is read, which also names the image files.
		Cursor c = db.rawQuery("select ps.genus, ps.pokemon_species_id, ps.evolution_chain_id, pdn.pokedex_number, p.height, p.weight, "
			+ "ps.name, p.base_experience, ps.growth_rate, ps.gender_rate, ps.capture_rate, ps.base_happiness, ps.hatch_counter "
			+ "from pokemon as p "
			+ "inner join pokemon_species as ps using(pokemon_species_id) "
			+ "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) "
			+ "inner join pokedex as pd using(pokedex_id) "
			+ "where pd.identifier = 'national' and p.pokemon_id = ?", params);
		// If no national-dex row matches, none of the views below are filled and the loaders never
		// run.
		if (c.moveToFirst()) {
			// Process the pokemon data
			speciesId = c.getString(c.getColumnIndex("pokemon_species_id"));
			evolutionChainId = c.getString(c.getColumnIndex("evolution_chain_id"));
			String pokedexNumber = c.getString(c.getColumnIndex("pokedex_number"));
			pokemonName = c.getString(c.getColumnIndex("name"));
			formIdentifier = data.getStringExtra("form_identifier");
			// The form name is used only when both pokemon_id and form_identifier match a
			// pokemon_forms row; otherwise the species name stays.
			if (formIdentifier != null && !formIdentifier.equals("")) {
				String[] formToSearch = {pokemonId, formIdentifier};
				Cursor f = db.rawQuery("select name, form_identifier from pokemon_forms where pokemon_id = ? and form_identifier = ?", formToSearch);
				if (f.moveToFirst()) {
					pokemonName = f.getString(f.getColumnIndex("name"));
				}
				f.close();
			}
			int height = c.getInt(c.getColumnIndex("height"));
			int weight = c.getInt(c.getColumnIndex("weight"));
			int genderRate = c.getInt(c.getColumnIndex("gender_rate"));
			// A negative rate hides the gender bar and shows the genderless notice. Otherwise the
			// rate is scaled from eighths to a percent: rate 1 gives 1/8*100 = 12.5, cut to 12%
			// female and 88% male.
			if (genderRate >= 0) {
				int femalePercent = (int) (genderRate/8.0f*100f);
				((TextView) findViewById(R.id.TVGenderMale)).setText((100-femalePercent) + "%");
				((TextView) findViewById(R.id.TVGenderFemale)).setText(femalePercent + "%");
			} else {
				// Show the genderless warning
				((TextView) findViewById(R.id.TVGenderless)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.LLGender)).setVisibility(View.GONE);
			}
			int hatchCounter = c.getInt(c.getColumnIndex("hatch_counter"));
			// With a counter of 20, the text is "20 " followed by the minimum_steps string
			// formatted with 20*255 = 5100. A counter of zero or less leaves the layout's own
			// text.
			if (hatchCounter > 0) {
				((TextView) findViewById(R.id.TVEggCycles)).setText(hatchCounter + " " + String.format(getString(R.string.minimum_steps), hatchCounter*255));
			}

			((TextView) findViewById(R.id.TVName)).setText(pokemonName);
			((TextView) findViewById(R.id.TVNumber)).setText(getString(R.string.national_no) + " " + String.format("%03d", Integer.parseInt(pokedexNumber)));
			((TextView) findViewById(R.id.TVSpecies)).setText(c.getString(c.getColumnIndex("genus")) + " " + getString(R.string.pokemon));
			((TextView) findViewById(R.id.TVHeight)).setText(PokeViewHelper.formatHeight(height));
			((TextView) findViewById(R.id.TVWeight)).setText(PokeViewHelper.formatWeight(weight));
			((TextView) findViewById(R.id.TVBaseExp)).setText(c.getString(c.getColumnIndex("base_experience")));
			((TextView) findViewById(R.id.TVCaptureRate)).setText(c.getString(c.getColumnIndex("capture_rate")));
			((TextView) findViewById(R.id.TVBaseHappiness)).setText(c.getString(c.getColumnIndex("base_happiness")));
			((TextView) findViewById(R.id.TVGrowthRate)).setText(c.getString(c.getColumnIndex("growth_rate")));

			types = PokeViewHelper.showPokemonTypes(pokemonId, db, ((LinearLayout) findViewById(R.id.LLType)));

			// Load the detail information
			loadStats();
			loadAbilities();
			loadDamageTaken();
			loadEggGroups();
			loadEvolutions();
			loadForms();
			loadLocations();

			// Set up the images
			String imageFile = pokedexNumber + (formIdentifier == null || formIdentifier.equals("") ? "" : "-" + formIdentifier) + ".png";
			ArrayList<String> images = new ArrayList<String>();
			images.add("imgs/pokemon/main/" + imageFile);
			// The main image is always added, but the shiny one only when its asset exists, so the
			// pager has one page or two.
			if (AssetChecker.exists(this, "imgs/pokemon/shiny/" + imageFile)) {
				images.add("imgs/pokemon/shiny/" + imageFile);
			}
			setupImagePager(images);
		}
		c.close();
	}

	/**
	 * The heart shows the "unfavorite" icon when the entry is already a favorite. Any failure,
	 * such as a menu that is not yet created, is silently ignored.
	 */
	private void refreshFavoriteIcon() {
		try {
			MenuItem item = optionsMenu.findItem(R.id.ic_heart);
			item.setIcon(favorites.isFavorite(pokemonId) ? R.drawable.icon_unfavorite : R.drawable.icon_favorite);
		} catch (Exception e) {}
	}

	/**
	 * Resets every nav indicator and then marks the one at position. This relies on the nav row
	 * having exactly one child per pager page, as setupImagePager builds it.
	 */
	private void highlightNavItem(int position) {
		LinearLayout llImgNav = (LinearLayout) findViewById(R.id.LLImageNav);
		for (int i = 0; i < llImgNav.getChildCount(); i++) {
			((ImageView) llImgNav.getChildAt(i)).setImageResource(R.drawable.image_nav);
		}
		((ImageView) llImgNav.getChildAt(position)).setImageResource(R.drawable.image_nav_selected);
	}

	/**
	 * Adds one nav ImageView per image, sharing layout params with the pager pages. The nav row
	 * stays hidden unless there are at least two images.
	 */
	private void setupImagePager(ArrayList<String> images) {
		LinearLayout llImgNav = (LinearLayout) findViewById(R.id.LLImageNav);
		LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iparams.gravity = Gravity.CENTER_HORIZONTAL;
		for (int i = 0; i < images.size(); i++) {
			llImgNav.addView(new ImageView(this), iparams);
		}
		if (llImgNav.getChildCount() > 1) {
			llImgNav.setVisibility(View.VISIBLE);
		}

		ViewPager vpImages = (ViewPager) findViewById(R.id.ViewPager);
		vpImages.setOnPageChangeListener(new PageChangeListener());
		vpImages.setAdapter(new ImagePagerAdapter(images, iparams));
		// The first page is highlighted here because onPageSelected only fires when the page
		// changes.
		highlightNavItem(vpImages.getCurrentItem());
	}

	private void loadDamageTaken() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view;
		LinearLayout ll = (LinearLayout) findViewById(R.id.LLDamageTaken);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// For each attack type, the subquery multiplies the factors against this pokemon's types.
		// With one type it returns that factor. With two it returns max*min/100: factors 200 and
		// 50 give 100, and 200 and 200 give 400. Types "unknown" and "shadow" are left out, and
		// rows are ordered by type_id.
		Cursor c = db.rawQuery("select t.name, t.identifier, (" +
			"\tselect case when count(*) > 1 then (max(damage_factor)*min(damage_factor))/100 else damage_factor end " +
			"\tfrom type_efficacy " +
			"\twhere damage_type_id = t.type_id and target_type_id in ( " +
			"\t\tselect type_id from pokemon_types where pokemon_id = ?" +
			"\t)) as total_damage from types as t where t.identifier not in ('unknown', 'shadow') order by t.type_id", new String[] {pokemonId});
		while (c.moveToNext()) {
			view = inflater.inflate(R.layout.damage_taken_cell, null);

			String type_name = c.getString(c.getColumnIndex("name"));
			int type_factor = c.getInt(c.getColumnIndex("total_damage"));
			// The badge shows only the first three characters of the type name, for example "Fire"
			// becomes "Fir".
			TextView type = PokeViewHelper.createTypeBadge(this, type_name.substring(0, 3), c.getString(c.getColumnIndex("identifier")), null);
			type.setLayoutParams(lparams);
			((RelativeLayout) view.findViewById(R.id.RLType)).addView(type);
			// The returned ContentValues supply the display text, the background and text colors,
			// and an effectiveness word, which are read here by the keys text, bgColor, textColor
			// and effectiveness.
			ContentValues okvalues = PokeViewHelper.effectivenessValues(this, type_factor);
			TextView value = (TextView) view.findViewById(R.id.TVValue);
			value.setText(okvalues.getAsString("text"));
			value.setBackgroundColor(okvalues.getAsInteger("bgColor"));
			value.setTextColor(okvalues.getAsInteger("textColor"));
			// Tapping a cell toasts, for example, "Water -> " followed by this pokemon's type
			// text, " = " and the effectiveness word.
			String message = type_name + " -> " + types + " = " + okvalues.getAsString("effectiveness");
			view.setClickable(true);
			view.setOnClickListener(new MessageClickListener(message));
			ll.addView(view);
		}
		c.close();
	}

	/**
	 * Joins the species' egg group names with ", ". With no rows the text is empty.
	 */
	private void loadEggGroups() {
		String[] param = {speciesId};
		Cursor c = db.rawQuery("select eg.name from pokemon_egg_groups as peg inner join egg_groups as eg using(egg_group_id) where peg.pokemon_species_id = ?", param);
		String eggGroups = "";
		while (c.moveToNext()) {
			eggGroups += (eggGroups == "" ? "" : ", ") + c.getString(c.getColumnIndex("name"));
		}
		c.close();
		((TextView) findViewById(R.id.TVEggGroups)).setText(eggGroups);
	}

	/**
	 * Adds one row per base stat with a bar, its value, and a min and max computed at level 100,
	 * and then adds a bold total row. Existing children are removed first.
	 */
	private void loadStats() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.LLStats);
		ll.removeAllViews();
		String[] param = {pokemonId};
		Cursor c = db.rawQuery("select s.short_name, ps.base_value from pokemon_stats as ps inner join stats as s using(stat_id) where ps.pokemon_id = ?", param);

		int total = 0;
		while (c.moveToNext()) {
			View view = inflater.inflate(R.layout.pokemon_stat, null);
			int value = c.getInt(c.getColumnIndex("base_value"));
			String minStat, maxStat;
			float divisor = 180f;
			((ProgressBar) view.findViewById(R.id.PBStat)).setProgress((int) (value / divisor * 100f));
			total += value;
			String sn = c.getString(c.getColumnIndex("short_name"));
			// The multiplier is set just before each calculation. HP uses 1 with the calculateHp
			// formula; other stats use 0.9 for the minimum and 1.1 for the maximum, each with its
			// own arguments.
			if (sn.equals("HP")) {
				StatCalculator.setMultiplier(1f);
				minStat = String.valueOf(StatCalculator.calculateHp(value, 0, 0, 100));
				maxStat = String.valueOf(StatCalculator.calculateHp(value, 31, 255, 100));
			} else {
				StatCalculator.setMultiplier(0.9f);
				minStat = String.valueOf(StatCalculator.calculateStat(value, 0, 0, 100));
				StatCalculator.setMultiplier(1.1f);
				maxStat = String.valueOf(StatCalculator.calculateStat(value, 31, 255, 100));
			}
			((TextView) view.findViewById(R.id.TVName)).setText(sn);
			((TextView) view.findViewById(R.id.TVValue)).setText(String.valueOf(value));
			((TextView) view.findViewById(R.id.TVMin)).setText(minStat);
			((TextView) view.findViewById(R.id.TVMax)).setText(maxStat);
			ll.addView(view);
		}
		View view = inflater.inflate(R.layout.pokemon_stat, null);
		((ProgressBar) view.findViewById(R.id.PBStat)).setProgress((int) ((float) total / (c.getCount() * 180f) * 100f));
		c.close();
		((TextView) view.findViewById(R.id.TVName)).setText(getString(R.string.total));
		TextView tv = (TextView) view.findViewById(R.id.TVValue);
		tv.setText(String.valueOf(total));
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv = (TextView) view.findViewById(R.id.TVMin);
		tv.setText(getString(R.string.min));
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv = (TextView) view.findViewById(R.id.TVMax);
		tv.setText(getString(R.string.max));
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		ll.addView(view);
	}

	/**
	 * Hidden abilities get " (Hidden)" appended in SQL, and the names are joined with ", ".
	 */
	private void loadAbilities() {
		String[] param = {pokemonId};
		Cursor c = db.rawQuery("select (case when pa.is_hidden then a.name || ' (Hidden)' else a.name end) as name from pokemon_abilities as pa inner join abilities as a using(ability_id) where pa.pokemon_id = ?", param);
		String abilities = "";
		while (c.moveToNext()) {
			abilities += (abilities == "" ? "" : ", ") + c.getString(c.getColumnIndex("name"));
		}
		c.close();
		((TextView) findViewById(R.id.TVAbilities)).setText(abilities);
	}

	public void loadForms() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llFormList = (LinearLayout) findViewById(R.id.LLForms);
		String[] param = {speciesId};
		// Reads only rows where pf.is_default is set, for this species in the national dex. The
		// left join on items leaves mega_stone null when the form has no stone.
		Cursor c = db.rawQuery("select pf.form_identifier, pf.name, p.pokemon_id, pdn.pokedex_number, i.name as mega_stone from pokemon_forms as pf inner join pokemon as p using(pokemon_id) inner join pokemon_species as ps using(pokemon_species_id) inner join pokemon_dex_numbers as pdn using(pokemon_species_id) inner join pokedex as pd using(pokedex_id)left join items as i on i.item_id = pf.mega_stone_item_id where pd.identifier = 'national' and pf.is_default and ps.pokemon_species_id = ?", param);
		int imgCount = 0;
		while (c.moveToNext()) {
			// A failure while building one row, such as a missing image stream, is logged and
			// skips only that row.
			try {
				View view = inflater.inflate(R.layout.pokemon_forms_list_item, null);
				final String name = c.getString(c.getColumnIndex("name")),
					p_pokemon_id = c.getString(c.getColumnIndex("pokemon_id")),
					p_form_identifier = c.getString(c.getColumnIndex("form_identifier"));
				// The current form is found by display name; it is highlighted and not clickable,
				// while the other rows open their own detail screen.
				if (name.equals(pokemonName)) {
					view.setBackgroundResource(R.drawable.list_item_selected);
				} else {
					view.setBackgroundResource(R.color.list_item);
					view.setClickable(true);
					view.setOnClickListener(new FormClickListener(p_pokemon_id, p_form_identifier));
				}
				// A form row is shown only if "<dex number>-<form_identifier>.png" exists in
				// assets, so rows without artwork are dropped, including those whose
				// form_identifier is null.
				String imgname = "imgs/pokemon/main/" + c.getString(c.getColumnIndex("pokedex_number")) + "-" + c.getString(c.getColumnIndex("form_identifier")) + ".png";
				if (AssetChecker.exists(this, imgname)) {
					((TextView) view.findViewById(R.id.TVTitle)).setText(name);
					String megaStone = c.getString(c.getColumnIndex("mega_stone"));
					if (megaStone != null && !megaStone.equals("")) {
						TextView tvMegaStone = (TextView) view.findViewById(R.id.TVMegaStone);
						tvMegaStone.setVisibility(View.VISIBLE);
						tvMegaStone.setText(getString(R.string.mega_stone) + " " + megaStone);
					}
					InputStream image = getAssets().open(imgname);
					((ImageView) view.findViewById(R.id.IVPicture)).setImageDrawable(Drawable.createFromStream(image, null));
					image.close();
					llFormList.addView(view);
					imgCount++;
				}
			} catch (Exception e) {e.printStackTrace();}
		}
		c.close();

		// The forms box stays hidden unless at least one row was added.
		if (imgCount > 0) {
			((LinearLayout) findViewById(R.id.LLFormsBox)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lists every species in the evolution chain in position order. Each species' default pokemon
	 * gives the id and image, and its evolution conditions are turned into a text line. A species
	 * with several evolution rows is merged into one list entry.
	 */
	public void loadEvolutions() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llEvolutionList = (LinearLayout) findViewById(R.id.LLEvolutions);
		Cursor c = db.rawQuery("select p.pokemon_id, ps.name, et.identifier, pe.time_of_day, pe.known_move_id, pe.minimum_level, pe.known_move_type_id, "
			+ "pe.party_pokemon_species_id, pe.minimum_happiness, pe.trigger_item_id, pdn.pokedex_number, ps.is_baby, pe.location_id, "
			+ "pe.minimum_affection, pe.minimum_beauty, pe.held_item_id "
			+ "from pokemon_species as ps "
			+ "left join pokemon_evolution as pe using(pokemon_species_id) "
			+ "left join evolution_trigger as et using(evolution_trigger_id) "
			+ "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) "
			+ "inner join pokedex as pd using(pokedex_id) "
			+ "inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id and p.is_default "
			+ "where pd.identifier = 'national' and ps.evolution_chain_id = ? order by ps.position",new String[] {evolutionChainId});
		ArrayList<String> desc = new ArrayList<String>();
		// A chain with a single species and no evolution rows returns one row, so the "no
		// evolution" notice is shown instead of the list.
		if (c.getCount() > 1) { // If there's more than one, there's evolutions to show
			while (c.moveToNext()) {
				try {
					View view = inflater.inflate(R.layout.pokemon_list_item, null);
					TextView TVDescription = (TextView) view.findViewById(R.id.TVDescription);
					final int p_pokemon_id = c.getInt(c.getColumnIndex("pokemon_id"));
					// The current pokemon is highlighted; every other entry opens its default
					// pokemon when tapped.
					if (Integer.parseInt(pokemonId) != p_pokemon_id) {
						view.setBackgroundResource(R.color.list_item);
						view.setClickable(true);
						view.setOnClickListener(new PokemonClickListener(p_pokemon_id));
					} else {
						view.setBackgroundResource(R.drawable.list_item_selected);
					}
					desc.clear();
					int colIdentifier = c.getColumnIndex("identifier");
					// A null trigger means the left join found no evolution row, so the species is
					// the start of the chain and is labeled as a baby or basic form.
					if (c.isNull(colIdentifier)) {
						desc.add(getString(c.getInt(c.getColumnIndex("is_baby")) == 1 ? R.string.baby_form : R.string.basic_form));
						TVDescription.setTextColor(getResources().getColor(R.color.field_value));
					} else {
						// Each condition is added only when its value is positive or non-empty.
						// They are appended in this fixed order, which is the order they appear in
						// the joined text.
						int level = c.getInt(c.getColumnIndex("minimum_level"));
						if (level > 0) {
							desc.add(getString(R.string.level) + " " + level);
						}
						int happiness = c.getInt(c.getColumnIndex("minimum_happiness"));
						if (happiness > 0) {
							desc.add(getString(R.string.happiness));
						}
						int affection = c.getInt(c.getColumnIndex("minimum_affection"));
						if (affection > 0) {
							desc.add(affection + " " + getString(R.string.affection_in_pokemon_amie));
						}
						int beauty = c.getInt(c.getColumnIndex("minimum_beauty"));
						if (beauty > 0) {
							desc.add(beauty + " " + getString(R.string.beauty));
						}
						String timeOfday = c.getString(c.getColumnIndex("time_of_day"));
						if (timeOfday != null && !timeOfday.equals("")) {
							// A time such as "night" becomes "Nighttime".
							desc.add(Character.toUpperCase(timeOfday.charAt(0)) + timeOfday.substring(1) + "time");
						}
						int knownMoveId = c.getInt(c.getColumnIndex("known_move_id"));
						if (knownMoveId > 0) {
							// The move, type, location, species and held-item names are each read
							// with their own single-row query by id.
							Cursor km = db.rawQuery("select name from moves where move_id = " + knownMoveId, null);
							if (km.moveToFirst()) {
								desc.add(String.format(getString(R.string.after_learned), km.getString(km.getColumnIndex("name"))));
							}
							km.close();
						}
						int knownMoveTypeId = c.getInt(c.getColumnIndex("known_move_type_id"));
						if (knownMoveTypeId > 0) {
							Cursor km = db.rawQuery("select name from types where type_id = " + knownMoveTypeId, null);
							if (km.moveToFirst()) {
								desc.add(String.format(getString(R.string.knowing_move), km.getString(km.getColumnIndex("name"))));
							}
							km.close();
						}
						int locationId = c.getInt(c.getColumnIndex("location_id"));
						if (locationId > 0) {
							Cursor loc = db.rawQuery("select (l.name || ' (' || r.name || ')') as name from locations as l inner join regions as r using(region_id) where l.location_id = " + locationId, null);
							if (loc.moveToFirst()) {
								desc.add(getString(R.string.around) + " " + loc.getString(loc.getColumnIndex("name")));
							}
							loc.close();
						}
						int party_pokemon_species_id = c.getInt(c.getColumnIndex("party_pokemon_species_id"));
						if (party_pokemon_species_id > 0) {
							Cursor species = db.rawQuery("select name from pokemon_species where pokemon_species_id = " + party_pokemon_species_id, null);
							if (species.moveToFirst()) {
								desc.add(String.format(getString(R.string.level_up_with_in_party), species.getString(species.getColumnIndex("name"))));
							}
							species.close();
						}
						// The trigger identifier adds fixed wording for "trade" and "shed", and an
						// item lookup for "use-item".
						String trigger = c.getString(colIdentifier);
						if (trigger.equals("trade")) {
							desc.add(getString(R.string.trade));
						}
						int held_item_id = c.getInt(c.getColumnIndex("held_item_id"));
						if (held_item_id > 0) {
							Cursor item = db.rawQuery("select name from items where item_id = " + held_item_id, null);
							if (item.moveToFirst()) {
								desc.add(getString(R.string.hold) + " " + item.getString(item.getColumnIndex("name")));
							}
							item.close();
						}
						if (trigger.equals("use-item")) {
							String[] itemArgs = {c.getString(c.getColumnIndex("trigger_item_id"))};
							Cursor item = db.rawQuery("select name from items where item_id = ?", itemArgs);
							if (item.moveToFirst()) {
								desc.add(getString(R.string.use) + " " + item.getString(item.getColumnIndex("name")));
							}
							item.close();
						}
						if (trigger.equals("shed")) {
							desc.add(getString(R.string.empty_spot_party_pokeball_bag));
						}
					}
					String evoDesc = StringUtils.join(desc, ", ");

					Boolean alreadyThere = false;
					// Determine if it's a second entry of the same pokemon
					for (int i = 0; i < llEvolutionList.getChildCount(); i++) {
						View v = llEvolutionList.getChildAt(i);
						if (v.getId() == p_pokemon_id) {
							TextView tv = (TextView) v.findViewById(R.id.TVDescription);
							String oldtext = tv.getText().toString();
							tv.setText(oldtext.equals("") ? evoDesc : oldtext + ", " + evoDesc);
							alreadyThere = true;
						}
					}

					if (!alreadyThere) {
						InputStream image = getAssets().open("imgs/pokemon/main/" + c.getString(c.getColumnIndex("pokedex_number")) + ".png");
						((AssetImageView) view.findViewById(R.id.AIVPicture)).setImageDrawable(Drawable.createFromStream(image, null));
						image.close();
						((TextView) view.findViewById(R.id.TVName)).setText(c.getString(c.getColumnIndex("name")));
						TVDescription.setText(StringUtils.join(desc, ", "));
						// The view id is set to the pokemon id so later rows for the same pokemon
						// can find this entry.
						view.setId(p_pokemon_id);
						llEvolutionList.addView(view);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		} else { // Show the message that there is no evolution for the current pokemon
			((TextView) findViewById(R.id.TVNoEvolution)).setVisibility(View.VISIBLE);
		}
		c.close();
	}

	/**
	 * A non-empty cursor is handed to PokeViewHelper.populateVersions along with the database.
	 * Only in the empty case is it closed here and the "no location" notice shown.
	 */
	public void loadLocations() {
		String[] args = {pokemonId};
		Cursor c = db.rawQuery("select distinct l.name as location, pl.version_id from pokemon_location as pl "
			+ "inner join locations as l using(location_id) "
			+ "where pl.version_id is not null and pl.pokemon_id = ?", args);
		if (c.getCount() > 0) {
			PokeViewHelper.populateVersions((LinearLayout) findViewById(R.id.LLLocations), c, db);
		} else { // show the message that there are no locations to show
			((TextView) findViewById(R.id.TVNoLocation)).setVisibility(View.VISIBLE);
			c.close();
		}
	}

	/**
	 * Creates one page per asset path when needed and removes it when it is destroyed.
	 * isViewFromObject compares by identity because instantiateItem returns the page view itself
	 * as its key.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		final ArrayList images;
		final LinearLayout.LayoutParams imageParams;

		ImagePagerAdapter(ArrayList images, LinearLayout.LayoutParams imageParams) {
			this.images = images;
			this.imageParams = imageParams;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(PokemonDetail.this).inflate(R.layout.pokedex_detail_image, null);
			((AssetImageView) view.findViewById(R.id.AIVPicture)).loadAsset((String) images.get(position), R.drawable.unknown_large);
			container.addView(view, imageParams);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}
	}

	/**
	 * Puts only pokemon_id into the Intent, so the new screen shows the default form of that
	 * pokemon.
	 */
	class PokemonClickListener implements View.OnClickListener {
		final int pokemonId;
		PokemonClickListener(int pokemonId) {
			this.pokemonId = pokemonId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getApplicationContext(), PokemonDetail.class);
			intent.putExtra("pokemon_id", String.valueOf(this.pokemonId));
			startActivity(intent);
		}
	}

	/**
	 * Puts both pokemon_id and form_identifier into the Intent, so the new screen looks up the
	 * form name and loads the form's image.
	 */
	class FormClickListener implements View.OnClickListener {
		final String pokemonId;
		final String formIdentifier;

		FormClickListener(String pokemonId, String formIdentifier) {
			this.pokemonId = pokemonId;
			this.formIdentifier = formIdentifier;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(PokemonDetail.this, PokemonDetail.class);
			intent.putExtra("pokemon_id", pokemonId);
			intent.putExtra("form_identifier", formIdentifier);
			startActivity(intent);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			highlightNavItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	/**
	 * For a form, passes the lowest default pokemon_id of the same species as base_pokemon_id. For
	 * a default entry, that extra is null. The current name and pokemon_id are always passed.
	 */
	public void onBTShowMoves(View view) {
		String basePokemonId = null;
		if (formIdentifier != null && !formIdentifier.equals("")) {
			String[] arg = {speciesId};
			Cursor c = db.rawQuery("select pokemon_id from pokemon where pokemon_species_id = ? and is_default order by pokemon_id limit 1", arg);
			if (c.moveToFirst()) {
				basePokemonId = c.getString(0);
			}
			c.close();
		}
		Intent intent = new Intent(this, PokemonMoves.class);
		intent.putExtra("name", pokemonName);
		intent.putExtra("base_pokemon_id", basePokemonId);
		intent.putExtra("pokemon_id", pokemonId);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	class MessageClickListener implements View.OnClickListener {
		final String message;

		MessageClickListener(String message) {
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			PokeViewHelper.showToast(PokemonDetail.this, message);
		}
	}

	/**
	 * Flips the stored favorite flag, toasts the matching message formatted with pokemonName, and
	 * then updates the heart icon to the new state.
	 */
	public void toggleFavorite() {
		String message = "";
		if (favorites.isFavorite(pokemonId)) {
			message = getString(R.string.removed_from_favorites);
			favorites.setFavorite(pokemonId, false);
		} else {
			message = getString(R.string.added_to_favorites);
			favorites.setFavorite(pokemonId, true);
		}
		PokeViewHelper.showToast(this, String.format(message, pokemonName));
		refreshFavoriteIcon();
	}

	/**
	 * Home closes the screen with the exit animation. The heart toggles the favorite and then
	 * still passes the item to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if(item.getItemId() == android.R.id.home) {
			this.finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			handled = true;
		} else {
			if (item.getItemId() == R.id.ic_heart) {
				toggleFavorite();
			}
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * The menu is stored before the icon refresh, so the heart reflects the current favorite state
	 * as soon as it is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		this.optionsMenu = menu;
		menuInflater.inflate(R.menu.menu_poke_detail, menu);
		refreshFavoriteIcon();
		return true;
	}

	/**
	 * Uses the same exit animation as the home button, so both ways of leaving look alike.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}


}

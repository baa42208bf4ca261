/*
 * Lists Pokémon read from the app's SQLite database and lets the user narrow the list by pokedex,
 * type and egg group, plus search it by name or number. The fields pokedexIdentifier, typeId,
 * eggGroupId, displayMode and showEffortValues hold the current choices. The dialog listeners
 * change one of these fields and then call refreshList, which turns them into one SQL query and
 * loads the result into either the list or the grid. ItemBinder fills each row as it is shown, and
 * KeywordWatcher filters the rows already loaded without querying the database again. Tapping a
 * row opens the detail screen, or, when the activity was started with the "selection_mode" extra,
 * returns the chosen pokemon_id to the caller.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.db.QueryHelper;
import com.ln.dialog.ItemListDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;
import com.ln.ui.FavoritesStore;
import com.ln.ui.PokeViewHelper;
import com.ln.ui.StringUtils;
import com.ln.widget.AssetImageView;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.ChoiceArrayAdapter.ChoiceItem;
import com.ln.widget.CursorListBinder;
import com.ln.widget.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Pokemon extends AppCompatActivity {
	private SharedPreferences preferences;
	
	/**
	 * Each dialog is built on first use and then reused; pokedexMenu is also set back to null when
	 * the favorites count changes, so its label count is rebuilt.
	 */
	private ItemListDialog pokedexMenu = null;
	private ItemListDialog typeMenu = null;
	private ItemListDialog eggGroupMenu = null;
	
	private SQLiteDatabase database = null;
	private EditText keyword;
	private GridView gridView;
	private ListView listView;
	private CursorListBinder pokemonAdapter;
	
	/**
	 * Holds either a pokedex identifier from the pokedex table or one of the special tags
	 * "mega-evolution" and "favorites"; in selection mode it stays at the "national" default
	 * because the preference is never read.
	 */
	private String pokedexIdentifier = "national";
	/**
	 * Null means no type filter; otherwise the id string is placed straight into the where clause
	 * by refreshList.
	 */
	private String typeId = null;
	private String eggGroupId = null;
	/**
	 * Set from the options checkbox, and forced back to false by refreshList whenever favorites,
	 * mega or selection mode is active.
	 */
	private boolean showEffortValues = false;
	
	private boolean selectionMode = false;

	/**
	 * Either "list_view" or "grid_view"; refreshList and KeywordWatcher only handle these two
	 * values.
	 */
	private String displayMode = "list_view";

	/**
	 * Favorites count seen when the pokedex menu was last checked; a mismatch makes
	 * showPokedexMenu rebuild the menu.
	 */
	private int favoritesCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pokemon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		String admobId = getString(R.string.admob_unit_id);
		new AdBanner(this, R.id.LLAdMob, admobId).loadAd();
		
		Intent intent = getIntent();
		selectionMode = intent.getBooleanExtra("selection_mode", false);
		
		// Saved preferences apply only outside selection mode, so a picker always starts on the
		// national dex in list view.
		if(!selectionMode) {
			pokedexIdentifier = preferences.getString("pokedex_identifier", "national");
			displayMode = preferences.getString("display_mode", "list_view");
			updateEmptyText();
		}
		
		ItemClickListener itemClickListener = new ItemClickListener();
		
		gridView = (GridView) findViewById(R.id.GridView);
		// Both views share one empty view, which works because refreshList keeps exactly one of
		// them visible.
		gridView.setEmptyView(findViewById(R.id.TVEmptyListView));
		gridView.setOnItemClickListener(itemClickListener);

		listView = (ListView) findViewById(R.id.ListView);
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
		listView.setOnItemClickListener(itemClickListener);

		database = DatabaseHelper.openDatabase(this);
		
		keyword = (EditText) findViewById(R.id.ETKeyword);
		keyword.addTextChangedListener(new KeywordWatcher());

		// The static database is assigned before the binder is constructed and before refreshList
		// runs its first query.
		CursorListBinder.database = database;
		pokemonAdapter = new CursorListBinder(listView, R.layout.pokemon_list_item,
				new String[] {"name", "pokemon_no"}, new int[] {R.id.TVName, R.id.TVDescription});

		refreshList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reloads on every return to the foreground while favorites are shown, so the list matches
		// the current FavoritesStore content.
		if(pokedexIdentifier.equals("favorites"))
			refreshList();
	}
	
	/**
	 * Builds the query from the current filter fields. For example, with "favorites":
	 * showPokemonAll is true, effort values are turned off, the national dex is used, and the
	 * where clause gains "and p.pokemon_id in (...)".
	 */
	private void refreshList() {
		String sql;
		String where;
		boolean showPokemonAll, showFormDefault, showMega;

		showMega = pokedexIdentifier.equals("mega-evolution");
		final boolean showFavorites = pokedexIdentifier.equals("favorites");

		// favorites mode should ignore pokedex filter,
		// just like selection mode
		showPokemonAll = showFavorites || selectionMode;
		// Used only to decide whether effort values must be switched off.
		showFormDefault = showPokemonAll || showMega;

		// effort values are not shown in these modes
		if (showFormDefault)
			showEffortValues = false;
		
		// The all, favorites and mega modes use the national dex, so each Pokémon appears once,
		// numbered by its national number.
		String pokedexIdentifierLocal = showPokemonAll || showMega
				? "national" : pokedexIdentifier;
		
		where = "where pd.identifier = '" + pokedexIdentifierLocal + "'";
		
		// The count subquery keeps a Pokémon if the type is in any of its type slots.
		if(typeId != null)
			where += " and (select count(*) from pokemon_types where pokemon_id = p.pokemon_id and type_id = " + typeId + ") > 0";
		
		if(eggGroupId != null)
			where += " and (select count(*) from pokemon_egg_groups where pokemon_species_id = ps.pokemon_species_id and egg_group_id = " + eggGroupId + ") > 0";

		// The string form of FavoritesStore goes inside IN (...), so the SQL parses only if that
		// string is a valid id list.
		if (showFavorites) {
			where += " and p.pokemon_id in (" +
					new FavoritesStore(this).toString() +
					")";
		}

		final String formNameSelect = showMega
				? "pf.name, pf.form_identifier"
				: "ps.name";

		// In all-Pokémon mode, the left join attaches a default form only to pokemon rows whose id
		// is above every species id; for the others pf is null and the name falls back to the
		// species name. Mega mode keeps only rows that have a mega form.
		final String formJoins  = showPokemonAll
				? "left join pokemon_forms as pf on pf.pokemon_id = p.pokemon_id "
					+ "and pf.is_default "
					+ "and pf.pokemon_id > (select max(pokemon_species_id) from pokemon_species) "
				: showMega
				? "inner join pokemon_forms as pf on pf.pokemon_id = p.pokemon_id "
					+ "and pf.is_mega "
				: "";

		// national_no is looked up by a subquery when the chosen dex is not national, because
		// ItemBinder names image files by national number. The p.is_default condition limits the
		// normal mode to one pokemon per species.
		sql = "select p.pokemon_id, pdn.pokedex_number, "
				+ (showPokemonAll
				? "(case when pf.name is not null then pf.name else ps.name end) as name, pf.form_identifier"
				: formNameSelect)
				+ ", (case when pd.identifier != 'national' "
				+ "then ("
				+ "select pokedex_number "
				+ "from pokemon_dex_numbers as pdn "
				+ "inner join pokedex as pd using(pokedex_id) "
				+ "where pd.identifier = 'national' and pdn.pokemon_species_id = p.pokemon_species_id"
				+ ") else pdn.pokedex_number end) as national_no "
				+ "from pokemon_species as ps "
				+ "inner join pokemon as p on p.pokemon_species_id = ps.pokemon_species_id "
				+ (!showMega && !showPokemonAll ? "and p.is_default " : "")
				+ "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) "
				+ "inner join pokedex as pd using(pokedex_id) "
				+ formJoins + where
				+ " order by pdn.pokedex_number";

		MapListAdapter adapter = null;
		// Grid mode loads all rows into memory; list mode lets the binder run the query. The
		// hidden view's adapter is cleared, so KeywordWatcher only reaches the visible one.
		if(displayMode.equals("grid_view")) {
			listView.setAdapter(null);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			adapter = new MapListAdapter(this,
					QueryHelper.queryRows(sql, database),
					R.layout.pokemon_grid_cell,
					new String[] {"name"},
					new int[] {R.id.TVName});

			gridView.setAdapter(adapter);
			
		} else if(displayMode.equals("list_view")) {
			gridView.setAdapter(null);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			adapter = pokemonAdapter.runQuery(sql, null);
		}
		
		// The binder captures the mode flags from this refresh; later changes reach the rows only
		// through another refresh.
		adapter.setRowViewFactory(new ItemBinder(showMega, showPokemonAll));

		// Resets the search box so the typed keyword matches the freshly loaded, unfiltered rows.
		keyword.setText("");
	}
	
	/**
	 * Fills the row's effort-value strip with one cell per stat, in stat_id order, followed by a
	 * total cell. Cells are found by their tag, so a recycled row view updates its existing cells
	 * instead of adding duplicates. For example, efforts 0,0,0,2,0,0 show a total of 2.
	 */
	private void loadEffortValues(String pokemonId, View viewRoot) {
		View targetView;
		LinearLayout evList = (LinearLayout) viewRoot.findViewById(R.id.LLEVList);
		
		String sql = "select s.short_name, ps.effort from pokemon_stats as ps " +
				"inner join stats as s using(stat_id) where pokemon_id = " + pokemonId + " order by s.stat_id";
		Cursor cursor = database.rawQuery(sql, null);
		
		evList.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				
		int effort = 0, total = 0;
		String shortName;
		while(cursor.moveToNext()) {
			effort = cursor.getInt(cursor.getColumnIndex("effort"));
			shortName = cursor.getString(cursor.getColumnIndex("short_name"));
			targetView = evList.findViewWithTag(shortName);
			
			// A cell is inflated only the first time a stat's short name is seen in this row view.
			if(targetView == null) {
				targetView = LayoutInflater.from(this).inflate(R.layout.effort_value_cell, null);
				targetView.setTag(shortName);
				evList.addView(targetView, layoutParams);
			}
			
			((TextView) targetView.findViewById(R.id.TVLabel)).setText(shortName);
			((TextView) targetView.findViewById(R.id.TVValue)).setText(String.valueOf(effort));
			
			total += effort;
		}
		cursor.close();
		
		targetView = evList.findViewWithTag("total");
		if(targetView == null) {
			targetView = LayoutInflater.from(this).inflate(R.layout.effort_value_cell, null);
			targetView.setTag("total");
			evList.addView(targetView, layoutParams);
		}
		
		((TextView) targetView.findViewById(R.id.TVLabel)).setText(getString(R.string.total));
		((TextView) targetView.findViewById(R.id.TVValue)).setText(String.valueOf(total));
	}
	
	/**
	 * Must run after pokedexIdentifier changes, because the favorites empty message differs from
	 * the generic "no results".
	 */
	private void updateEmptyText() {
		TextView emptyText = (TextView) findViewById(R.id.TVEmptyListView);
		emptyText.setText(pokedexIdentifier.equals("favorites")
				? R.string.no_pokemon_found_favorites
				: R.string.no_results);
	}
	
	/**
	 * Puts the national, mega and favorites entries first, then main-series dexes with the newest
	 * first. Each dex is labelled by its games, with its name, stripped of a leading "Original",
	 * "Updated" or "Extended", as secondary text.
	 */
	private void buildPokedexMenu() {
		ArrayList<ChoiceItem> tempData = new ArrayList<ChoiceItem>();
		String versionGames;

		Cursor cursor = database.rawQuery("select name, identifier, version_id from pokedex " +
				"where identifier != 'national' and is_main_series order by pokedex_id desc", null);
		Cursor cVersions;

		// add special pokedexes manually
		tempData.add(new ChoiceItem(getString(R.string.national_dex),
				0, "national"));
		tempData.add(new ChoiceItem(getString(R.string.mega_evolutions),
				0, "mega-evolution"));
		tempData.add(new ChoiceItem(getString(R.string.favorites) + " (" +
				new FavoritesStore(this).getCount() + ")",
				0, "favorites"));
		
		while(cursor.moveToNext()) {
			String pokedexName = cursor.getString(cursor.getColumnIndex("name"))
					.replaceAll("^(Original|Updated|Extended) ", "");

			// The version_id value is spliced inside IN (...), so one pokedex row can name several
			// versions, which group_concat joins with ", ".
			cVersions = database.rawQuery("select group_concat(name, ', ') as games from versions where version_id in (" +
					cursor.getString(cursor.getColumnIndex("version_id")) + ")", null);
			
			if(cVersions.moveToFirst()) {
				versionGames = cVersions.getString(0);
				tempData.add(new ChoiceItem(versionGames, 0,
						cursor.getString(cursor.getColumnIndex("identifier")),
						pokedexName));
			}
			
			cVersions.close();
		}
		cursor.close();
		
		// Preselects the entry whose tag equals the saved preference, and falls back to index 0
		// (national) when none matches.
		int checked = 0;
		String pokedex = preferences.getString("pokedex_identifier", "national");
		
		for(int i=0; i<tempData.size(); i++) {
			Object tag = (tempData.get(i)).tag;
			
			if(tag.toString().equals(pokedex)) {
				checked = i;
				break;
			}
		}

		pokedexMenu = new ItemListDialog(this);
		pokedexMenu.setItems(tempData);
		pokedexMenu.setTitle(getString(R.string.pokedex));
		pokedexMenu.setRadioEnabled(true);
		pokedexMenu.setItemSelectListener(new PokedexListener());

		ChoiceArrayAdapter adapter = pokedexMenu.build().getAdapter();
		adapter.setSingleLine(true);
		adapter.toggleChecked(checked);
	}
	
	/**
	 * The first entry has no tag, so choosing it gives a null tag and clears the type filter; the
	 * unknown and shadow types are left out.
	 */
	private void buildTypeMenu() {
		ArrayList<ChoiceItem> tempData = new ArrayList<ChoiceItem>();
		
		String sql = "select type_id, name from types where identifier not in ('unknown', 'shadow') order by name";
		Cursor cursor = database.rawQuery(sql, null);
		
		tempData.add(new ChoiceItem(getString(R.string.all_types)));
		
		while(cursor.moveToNext()) {
			tempData.add(new ChoiceItem(cursor.getString(cursor.getColumnIndex("name")),
					0, cursor.getString(cursor.getColumnIndex("type_id"))));
		}
		cursor.close();
		
		typeMenu = new ItemListDialog(this);
		typeMenu.setItems(tempData);
		typeMenu.setTitle(getString(R.string.pokemon_type));
		typeMenu.setRadioEnabled(true);
		typeMenu.setItemSelectListener(new TypeListener());
		
		typeMenu.build().getAdapter().setSingleLine(true);
	}
	
	private void buildEggGroupMenu() {
		ArrayList<ChoiceItem> tempData = new ArrayList<ChoiceItem>();
		
		// Each group label gets its row count from pokemon_egg_groups; a group with 12 rows shows
		// as "Name (12)".
		String sql = "select eg.egg_group_id, (eg.name || ' (' || ("
				+ "\tselect count(*) "
				+ "\tfrom pokemon_egg_groups "
				+ "\twhere egg_group_id = eg.egg_group_id) || ')') as name "
				+ "from egg_groups as eg order by eg.name";
		Cursor cursor = database.rawQuery(sql, null);
		
		tempData.add(new ChoiceItem(getString(R.string.all_egg_groups)));
		
		while(cursor.moveToNext()) {
			tempData.add(new ChoiceItem(cursor.getString(cursor.getColumnIndex("name")),
					0, cursor.getString(cursor.getColumnIndex("egg_group_id"))));
		}
		cursor.close();
		
		eggGroupMenu = new ItemListDialog(this);
		eggGroupMenu.setItems(tempData);
		eggGroupMenu.setTitle(getString(R.string.egg_groups));
		eggGroupMenu.setRadioEnabled(true);
		eggGroupMenu.setItemSelectListener(new EggGroupListener());
		
		eggGroupMenu.build().getAdapter().setSingleLine(true);
	}
	
	/**
	 * On the first call pokedexMenu is still null, so the menu is built whatever the count.
	 */
	public void showPokedexMenu() {
		int currentCount = new FavoritesStore(this).getCount();

		// rebuild the menu when the favorites count has changed
		if (currentCount != favoritesCount) {
			favoritesCount = currentCount;

			pokedexMenu = null;
		}

		if(pokedexMenu == null)
			buildPokedexMenu();
		
		pokedexMenu.show();
	}
	
	public void showOptionsMenu() {
		String typeName, eggGroupName;
		
		// A picker offers only the type filter; the full options list appears only in normal mode.
		if(selectionMode) {
			if(typeMenu == null)
				buildTypeMenu();

			typeMenu.show();
			
		} else {
			// Current filter names are looked up on each opening, so the secondary text always
			// shows the active selection.
			typeName = typeId != null ? QueryHelper.queryValue(database,
					"types", "name", new String[] {"type_id = " + typeId})
					: getString(R.string.all_types);
			eggGroupName = eggGroupId != null ? QueryHelper.queryValue(database,
					"egg_groups", "name", new String[] {"egg_group_id = " + eggGroupId})
					: getString(R.string.all_egg_groups);
	
			ArrayList<ChoiceItem> menuItems = new ArrayList<ChoiceItem>();
			menuItems.add(new ChoiceItem(getString(R.string.pokemon_type),
					0, null, typeName));
			menuItems.add(new ChoiceItem(getString(R.string.egg_groups),
					0, null, eggGroupName));
			menuItems.add(new ChoiceItem(getString(R.string.display_mode),
					0, null, StringUtils.getLocalizedString(this, displayMode)));
			// The checkbox starts from the current showEffortValues, and OptionsListener reads it
			// back when tapped.
			menuItems.add(new EffortValuesItem(getString(R.string.show_effort_values)));
			
			ItemListDialog optionsMenu = new ItemListDialog(this);
			optionsMenu.setItems(menuItems);
			optionsMenu.setTitle(getString(R.string.options));
			optionsMenu.setItemSelectListener(new OptionsListener());
			optionsMenu.build().show();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the home button marks the event handled; the other ids still fall through to the
		// superclass result.
		if(item.getItemId() == android.R.id.home) {
			finish();
			// go back animation
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			handled = true;
			
		} else if(item.getItemId() == R.id.ic_setting) {
			showOptionsMenu();
			
		} else if(item.getItemId() == R.id.ic_poke1) {
			showPokedexMenu();
		}

		return handled || super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_poke, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    	overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
	
	/**
	 * Input made only of digits searches pokedex_number with match mode 1 after leading zeros are
	 * removed, so "025" looks for "25". Any other text searches name with mode 2.
	 */
	class KeywordWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			MapListAdapter.MapFilter filter = null;
			
			if(displayMode.equals("grid_view")) {
				filter = ((MapListAdapter) gridView.getAdapter()).getMapFilter();
				
			} else if(displayMode.equals("list_view")) {
				filter = ((MapListAdapter) listView.getAdapter()).getMapFilter();
			}
			
			String field = s.toString().matches("^[0-9]+$") ? "pokedex_number" : "name";
			filter.setMatchMode(field.equals("pokedex_number") ? 1 : 2);
			filter.filterByKey(s.toString().replaceAll("^0+", ""), field);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	class EggGroupListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view) {
			// The "all" entry has a null tag, which clears the egg group filter.
			eggGroupId = item.tag != null ? item.tag.toString() : null;
			refreshList();
		}
	}
	
	class TypeListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view) {
			typeId = item.tag != null ? item.tag.toString() : null;
			refreshList();
		}
	}
	
	class PokedexListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view) {
			// The empty-text message is updated before refreshing so that it matches the new mode,
			// and the choice is then saved for the next launch.
			pokedexIdentifier = item.tag.toString();
			updateEmptyText();
			refreshList();
			
			preferences.edit().putString("pokedex_identifier", pokedexIdentifier).commit();
		}
	}
	
	class OptionsListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view) {
			// Positions follow the order of menuItems in showOptionsMenu: type, egg group, display
			// mode, effort values. Reordering that list means changing these cases.
			switch (position) {
				case 0 :
					if(typeMenu == null)
						buildTypeMenu();

					typeMenu.show();
				break;
				case 1 :
					if(eggGroupMenu == null)
						buildEggGroupMenu();
					
					eggGroupMenu.show();
				break;
				case 2 :
					ItemListDialog listDialog = null;
					ArrayList<ChoiceItem> listData = new DisplayModeList();
					listDialog = new ItemListDialog(Pokemon.this);
					listDialog.setItems(listData);
					listDialog.setTitle(getString(R.string.display_mode));
					listDialog.setRadioEnabled(true);
					listDialog.setItemSelectListener(new DisplayModeListener());
					listDialog.build();
					
					int selected = 0;
	
					for(int i=0; i<listData.size(); i++) {
						if(listData.get(i).tag.toString().equals(displayMode)) {
							listDialog.getAdapter().toggleChecked(i);
							selected = i;
							listDialog.show();
						}
					}
					listDialog.getAdapter().toggleChecked(selected);
					listDialog.show();
				break;
				case 3 :
					// Switches to list view when effort values are toggled, but this mode change
					// is not written to preferences.
					showEffortValues = item.checked;
					displayMode = "list_view";
					refreshList();
				break;
			}
		}
		
		/**
		 * The tags are the exact displayMode values that refreshList and KeywordWatcher compare
		 * against.
		 */
		class DisplayModeList extends ArrayList<ChoiceItem> {
			DisplayModeList() {
				add(new ChoiceItem(getString(R.string.list_view), 0, "list_view"));
				add(new ChoiceItem(getString(R.string.grid_view), 0, "grid_view"));
			}
		}

		class DisplayModeListener implements ItemListDialog.ItemSelectListener {
			@Override
			public void onItemSelected(ChoiceItem item, int position, View view) {
				// Saves the chosen mode before reloading, so it is used at the next launch.
				displayMode = item.tag.toString();
				preferences.edit().putString("display_mode", displayMode).commit();
				refreshList();
			}
		}
	}
	
	/**
	 * Fills each recycled row or cell: dex number, type icons, optional effort values and the
	 * artwork image.
	 */
	class ItemBinder implements MapListAdapter.RowViewFactory {
		final boolean isMegaMode;
		final boolean isAllPokemonMode;

		ItemBinder(boolean isMegaMode, boolean isAllPokemonMode) {
			this.isMegaMode = isMegaMode;
			this.isAllPokemonMode = isAllPokemonMode;
		}

		@Override
		public View createRowView(int position, View convertView, HashMap<String, String> source) {
			((TextView) convertView.findViewById(R.id.TVDescription)).setText(
					PokeViewHelper.formatDexNumber(source.get("pokedex_number"))
			);

			PokeViewHelper.showPokemonTypes(source.get("pokemon_id"), database,
					(LinearLayout) convertView.findViewById(R.id.LLItemList));

			// thumbnails
			String formIdentifier = "";
			// The image name is the national number plus "-form" when a form is present;
			// national_no "6" with form "mega-x" gives "imgs/pokemon/main/6-mega-x.png", and
			// R.drawable.unknown is used if the image cannot be loaded.
			if(isMegaMode || isAllPokemonMode) {
				formIdentifier = source.get("form_identifier");

				if(!formIdentifier.equals(""))
					formIdentifier = "-" + formIdentifier;
			}

			// load ev table
			if(showEffortValues)
				loadEffortValues(source.get("pokemon_id"), convertView);

			((AssetImageView) convertView.findViewById(R.id.AIVPicture))
				.loadAsset("imgs/pokemon/main/" + source.get("national_no") + formIdentifier + ".png", R.drawable.unknown);
			
			return convertView;
		}
	}
	
	/**
	 * Rows are the string maps produced by the query, so pokemon_id and form_identifier are read
	 * by column name.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
			
			if(selectionMode) {
				Intent data = new Intent();
				data.putExtra("pokemon_id", map.get("pokemon_id"));
				setResult(RESULT_OK, data);
				finish();
				
			} else {
				Intent intent = new Intent(Pokemon.this, PokemonDetail.class);

				// form_identifier is passed only when it is non-empty, so the detail screen gets
				// it just for alternate forms.
				if(map.get("form_identifier") != null && !map.get("form_identifier").equals(""))
					intent.putExtra("form_identifier", map.get("form_identifier"));

				intent.putExtra("pokemon_id", map.get("pokemon_id"));

				startActivity(intent);
				
				overridePendingTransition(R.anim.animation, R.anim.animation2);

				// show interstitial
		        AppApplication.showInterstitial();
			}
		}
	}
	
	/**
	 * A checkbox option whose checked state starts from showEffortValues and whose toggle is
	 * always shown.
	 */
	class EffortValuesItem extends ChoiceItem {
		EffortValuesItem(String name) {
			super(name);
			
			this.checked = showEffortValues;
			this.toggleVisible = true;
		}
	}
}

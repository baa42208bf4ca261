/*
 * Shows a Pokémon's moves in four tabs (level up, egg, TM/HM, tutor) for one game version group,
 * which the user can switch through a dialog. onCreate must run loadVersions first, because it
 * picks the default versionGroupId, and setupTabs second, because it fills categoryLayouts; only
 * then can loadMoves run. loadMoves shows a progress dialog and starts MovesLoaderThread, which
 * queries the database into the shared moves list and hands it to MovesUiUpdater on the UI thread.
 * Each category layout's tag records its state: true while it shows only the empty placeholder,
 * false once move rows have been added.
 */
package com.ln.pokemonlibrary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ln.dialog.ItemListDialog;
import com.ln.dialog.ProgressDialog;
import com.ln.db.DatabaseHelper;
import com.ln.db.QueryHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PokemonMoves extends AppCompatActivity {
	private String	pokemonId = null;
	private String	basePokemonId = null;
	/**
	 * Parallel to categoryLabels by index; the hyphens are replaced by underscores when these are
	 * used as categoryLayouts keys.
	 */
	private String[] moveCategories = {"level-up", "egg", "machine", "tutor"};
	private String[] categoryLabels = {"Level up", "Egg", "TM/HM", "Tutor"};
	/**
	 * Keyed by the underscored category identifier, for example "level_up"; each value is the
	 * scrollable list that move rows are added to.
	 */
	private HashMap<String, LinearLayout> categoryLayouts = new HashMap<>();
	private SQLiteDatabase database = null;
	private ArrayList<HashMap<String, String>> moves = new ArrayList<>();
	private String versionGroupId = null;
	private ItemListDialog versionDialog = null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pokemon_moves);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		pokemonId = getIntent().getStringExtra("pokemon_id");
		basePokemonId = getIntent().getStringExtra("base_pokemon_id");
		getSupportActionBar().setTitle(getIntent().getStringExtra("name") + " " + getString(R.string.moves));
		database = DatabaseHelper.openDatabase(this);
		loadVersions();
		setupTabs();
		loadMoves();
	}
	
	private TextView createEmptyView() {
		TextView emptyTV = new TextView(new ContextThemeWrapper(this, R.style.TextEmptyListView));
		emptyTV.setText(getString(R.string.no_information_found));
		emptyTV.setVisibility(View.VISIBLE);
		return emptyTV;
	}
	
	/**
	 * Puts every category back to the placeholder state: tag true means the next move row must
	 * clear the layout first.
	 */
	private void resetCategoryViews() {
		for(String key: categoryLayouts.keySet()) {
			LinearLayout layout = categoryLayouts.get(key);
			layout.removeAllViews();
			layout.addView(createEmptyView());
			layout.setTag(true);
		}
	}
	
	// <editor-fold defaultstate="collapsed" desc="Queries">
	public static String versionGroupFilter(String versionGroupId) {
		// The column holds a comma-separated list of version group ids, so four patterns match the
		// id alone, first, last or in the middle. For example, id 5 matches "5", "5,6", "3,5" and
		// "3,5,7" but not "15" or "51", because of the commas around it.
		String filter = "(pm.version_group_id = '" + versionGroupId + "' ";
		filter += "or pm.version_group_id like '" + versionGroupId + ",%' ";
		filter += "or pm.version_group_id like '%," + versionGroupId + "' ";
		filter += "or pm.version_group_id like '%," + versionGroupId + ",%') ";
		return filter;
	}
	
	private String buildMovesQuery(String pokemonId) {
		String query = "select dc.name as class, t.name as type_name, t.identifier as type_identifier, ";
		query += "i.name as item, pmm.identifier, m.name, m.power, ";
		// Acc
		query += "(case when trim(m.accuracy) then m.accuracy || '%' else '' end) as accuracy, ";
		// order_index sorts level-up moves by level and machine moves by machine number; other
		// methods get null and so fall back to move name.
		query += "pm.level, m.move_id,(case pmm.identifier when 'level-up' then pm.level when 'machine' then  ma.machine_number end) ";
		query += "as order_index from pokemon_moves as pm ";
		query += "inner join pokemon_move_methods as pmm using(pokemon_move_method_id) ";
		query += "inner join moves as m using(move_id) ";
		query += "inner join types as t using(type_id) ";
		query += "inner join damage_class as dc using(damage_class_id)";
		query += "left join machines as ma on ma.move_id = pm.move_id and ma.version_group_id = " + versionGroupId + " ";
		query += "left join items as i using(item_id) ";
		query += "where pm.pokemon_id = " + pokemonId + " and ";
		query += versionGroupFilter(versionGroupId);
		// Ordering by the method identifier first keeps each category's rows together and in
		// display order.
		query += "order by pmm.identifier, order_index, m.name";
		return query;
	}
	
	/**
	 * Must only be called after versionGroupId and categoryLayouts are set.
	 */
	private void loadMoves() {
		ProgressDialog.showLoading(this);
		new MovesLoaderThread(this).start();
	}
	// </editor-fold>
	
	private View createCategoryLayout(String categoryIdentifier) {
		LinearLayout layout;
		LinearLayout.LayoutParams lLParams;
		LayoutInflater inflater = LayoutInflater.from(this);
		View layoutRow = inflater.inflate(R.layout.moves_head_row, null);
		
		lLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lLParams);
		layout.addView(createEmptyView());
		
		// The extra header column is shown only for level-up (level) and machine (item); other
		// tabs keep it hidden.
		String title = null;
		if(categoryIdentifier.equals("level_up"))
			title = getString(R.string.lv);
		else if(categoryIdentifier.equals("machine"))
			title = getString(R.string.item);
		
		if(title != null) {
			TextView txt = (TextView)layoutRow.findViewById(R.id.TVExtraCell);
			txt.setText(title);
			txt.setVisibility(View.VISIBLE);
		}
		
		lLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout newLayout = new LinearLayout(this);
		newLayout.setOrientation(LinearLayout.VERTICAL);
		newLayout.setLayoutParams(lLParams);
		newLayout.addView(layoutRow);
		
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sv.addView(layout);
		
		// Registering the inner list rather than the returned wrapper lets rows be added under the
		// fixed header row.
		categoryLayouts.put(categoryIdentifier, layout);
		newLayout.addView(sv);
		return newLayout;
	}
	
	private void setupTabs() {
		TabLayout tabLayout = (TabLayout)findViewById(R.id.TabLayout);
		
		for(int i = 0; i < moveCategories.length; i++) {
			tabLayout.addTab(new TabLayout.Tab(categoryLabels[i], createCategoryLayout(moveCategories[i].replace("-", "_"))));
		}
		tabLayout.setViewPager((ViewPager)findViewById(R.id.ViewPager));
	}
	
	// <editor-fold defaultstate="collapsed" desc="Versions">
	private void loadVersions() {
		Cursor cursor;
		ArrayList<ChoiceArrayAdapter.ChoiceItem> items = new ArrayList<>();
		// Each row is one version group, with its version names joined by '/', newest group first
		// because of the descending position.
		String query = "select group_concat(v.name, '/') as name, vg.version_group_id from versions as v ";
		query += "inner join version_groups as vg using(version_group_id) ";
		query += "where vg.identifier not in ('colosseum', 'xd') ";
		query += "group by v.version_group_id ";
		query += "order by vg.position desc";
		cursor = database.rawQuery(query, null);
		while(cursor.moveToNext()) {
			int versionGroupIdColumn = cursor.getColumnIndex("version_group_id");
			items.add(new ChoiceArrayAdapter.ChoiceItem(cursor.getString(cursor.getColumnIndex("name")), 0, cursor.getString(versionGroupIdColumn)));
			// The first row, the newest group, becomes the default selection.
			if(versionGroupId == null)
				versionGroupId = cursor.getString(versionGroupIdColumn);
		}
		cursor.close();
		
		versionDialog = new ItemListDialog(this);
		versionDialog.setItems(items);
		versionDialog.setTitle(getString(R.string.game));
		versionDialog.setCancelable(true);
		versionDialog.setItemSelectListener(new VersionClickListener());
		versionDialog.build();
	}
	
	public void showVersionDialog() {
		versionDialog.show();
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="onOptionsItemSelected">
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == android.R.id.home) {
			finish();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
		} else {
			// Opening the dialog still passes the item on to the superclass, whose result is
			// returned.
			if(item.getItemId() == R.id.ic_menu)
				showVersionDialog();
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="onCreateOptionsMenu">
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_item, menu);
		return true;
	}
	// </editor-fold>
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Listeners">
	class VersionClickListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceArrayAdapter.ChoiceItem item, int position, View view) {
			// Resets tags only; loadMoves then rebuilds every layout for the new version group.
			for(String key: categoryLayouts.keySet()) {
				LinearLayout layout = categoryLayouts.get(key);
				if(layout.getTag().equals(false))
					layout.setTag(true);
			}
			versionGroupId = item.tag.toString();
			loadMoves();
		}
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Async Tasks">
	class MovesLoaderThread extends Thread {
		final Context context;
		
		MovesLoaderThread(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			// A form with a base Pokémon fills any category it lacks from the base. For example,
			// if the form has only level-up moves, the base's egg, machine and tutor moves are
			// appended, while the form's own level-up list is kept.
			if(basePokemonId != null) {
				String query = buildMovesQuery(basePokemonId);
				ArrayList<HashMap<String, String>> baseMoves = QueryHelper.queryRows(query, database);
				query = buildMovesQuery(pokemonId);
				moves = QueryHelper.queryRows(query, database);
				// Categories the form itself has no moves in are taken from the base form
				for(String moveCategory: moveCategories) {
					Boolean found = false;
					for(HashMap<String, String> move: moves) {
						if(move.get("identifier").equals(moveCategory)) {
							found = true;
							break;
						}
					}
					if(!found) {
						for(HashMap<String, String> move: baseMoves) {
							if(move.get("identifier").equals(moveCategory))
								moves.add(move);
						}
					}
				}
			} else {
				String query = buildMovesQuery(pokemonId);
				moves = QueryHelper.queryRows(query, database);
			}
			// Views may only be changed on the UI thread, so the rows are built there.
			runOnUiThread(new MovesUiUpdater());
		}
		
		class MovesUiUpdater implements Runnable {
			@Override
			public void run() {
				ProgressDialog.dismissCurrent();
				// Clearing first means rows from a previously selected version group never remain.
				resetCategoryViews();
				if(moves.size() > 0) {
					for(HashMap<String, String> move: moves) {
						String identifier = move.get("identifier").replace("-", "_");
						
						// Moves whose method has no tab are skipped.
						if(categoryLayouts.containsKey(identifier)) {
							View v = LayoutInflater.from(context).inflate(R.layout.moves_body_row, null);
							v.setBackgroundResource(R.color.list_item);
							v.setClickable(true);
							v.setOnClickListener(new MoveClickListener(move.get("move_id")));
							
							LinearLayout layout = categoryLayouts.get(identifier);
							// The first row for a category removes the placeholder; later rows
							// only append.
							if(layout.getTag().equals(true)) {
								layout.removeAllViews();
								layout.setTag(false);
							}
		
							TextView txt = (TextView)v.findViewById(R.id.TVExtraCell);
							if(identifier.equals("level_up")) {
								txt.setText(move.get("level"));
								txt.setVisibility(View.VISIBLE);
							} else if(identifier.equals("machine")) {
								txt.setText(move.get("item"));
								txt.setVisibility(View.VISIBLE);
							}
							
							// Blank power or accuracy is shown as "-"; the map is changed in
							// place, so moves holds the dash afterwards.
							if(move.get("power").equals(""))
								move.put("power", "-");
							if(move.get("accuracy").equals(""))
								move.put("accuracy", "-");
							
							txt = (TextView)v.findViewById(R.id.TVName);
							txt.setText(move.get("name"));
							
							txt = (TextView)v.findViewById(R.id.TVPower);
							txt.setText(move.get("power"));
							
							txt = (TextView)v.findViewById(R.id.TVAcc);
							txt.setText(move.get("accuracy"));
							
							View typesRL = PokeViewHelper.createTypeBadge(context, move.get("type_name"), move.get("type_identifier"),
							                                              v.findViewById(R.id.RLType));
							// A fixed width keeps the type badges aligned in one column.
							typesRL.getLayoutParams().width = (int)getResources().getDimension(R.dimen.text_view_type_width);
							PokeViewHelper.setClassIcon(move.get("class"), v);
							layout.addView(v);
						}
					}
				}
			}
			
			// <editor-fold defaultstate="collapsed" desc="Listeners">
			class MoveClickListener implements View.OnClickListener {
				final String moveId;
				
				MoveClickListener(String moveId) {
					this.moveId = moveId;
				}
				
				@Override
				public void onClick(View v) {
					Intent moveInfo = new Intent(PokemonMoves.this, MoveDetail.class);
					moveInfo.putExtra("move_id", moveId);
					startActivity(moveInfo);
					overridePendingTransition(R.anim.animation, R.anim.animation2);
				}
			}
			// </editor-fold>
		}
	}
	// </editor-fold>
}

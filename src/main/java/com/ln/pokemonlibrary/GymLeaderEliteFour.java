/*
 * Lists the gym leaders and Elite Four of one chosen version group in a searchable list, and opens
 * the detail screen for a tapped entry. loadVersions fills a game dialog from the database and
 * picks a default group before loadResults first runs, because loadResults splices versionGroupId
 * into its queries. Choosing a game stores its group id and rebuilds the list, and typing in the
 * search field filters the current adapter by name. Each row map carries a "target" key that
 * ItemClickListener uses to choose GymLeaderDetail or EliteFourDetail.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ln.dialog.ItemListDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;
import com.ln.db.DatabaseHelper;
import com.ln.widget.AssetImageView;
import com.ln.widget.ChoiceArrayAdapter.ChoiceItem;
import com.ln.widget.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class GymLeaderEliteFour extends AppCompatActivity {

	/**
	 * Opened once in onCreate and shared by loadVersions and every loadResults call.
	 */
	private SQLiteDatabase database = null;
	private ListView listView;
	private EditText searchField;
	/**
	 * Null until loadVersions takes the first group; after that it holds the group chosen in the
	 * dialog.
	 */
	private String versionGroupId = null;
	/**
	 * Built once by loadVersions and shown again from the menu through showVersionDialog.
	 */
	private ItemListDialog versionDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gym_leader);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Gym Leader");

		// Setup the app advertising.
		new AdBanner(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).loadAd();

		database = DatabaseHelper.openDatabase(this);
		listView = (ListView) findViewById(R.id.ListView);
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
		listView.setOnItemClickListener(new ItemClickListener());
		// Must come before loadResults, which needs versionGroupId; it also opens the game dialog
		// right away.
		loadVersions();

		searchField = (EditText) findViewById(R.id.ETKeyword);
		searchField.addTextChangedListener(new KeywordWatcher());

		loadResults();
	}

	private void loadResults() {

		// One map per row, keyed by column name, so gym leaders and Elite Four share one adapter
		// and one row layout.
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();

		// Retrieve the gym leaders.
		Cursor cursor = database.rawQuery("select gl.gym_leader_id as id, "
				+ "gl.name, "
				+ "('imgs/gym_leader/' || gl.image) as image, "
				+ "l.name as information, "
				+ "('" + getString(R.string.gym) + " #' || gl.position) as description, "
				+ "gl.is_rematch "
				+ "from gym_leaders as gl "
				+ "inner join locations as l using(location_id) "
				+ "where gl.version_group_id = " + versionGroupId + " order by gl.position", null);

		// Every column is copied as a string, with SQL NULL stored as "", so later equals checks
		// on values such as is_rematch never meet null. The location name fills the information
		// slot, and the description reads the gym string, " #" and the position.
		int columnCount = cursor.getColumnCount();
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<>();
			for (int i = 0; i < columnCount; i++) {
				map.put(cursor.getColumnName(i), !cursor.isNull(i) ? cursor.getString(i) : "");
			}
			// Marks the source table for ItemClickListener; gym leaders are added first, ordered
			// by position.
			map.put("target", "gym_leaders");
			rows.add(map);
		}
		cursor.close();

		// Retrieve the elite four.
		cursor = database.rawQuery("select elite_four_id as id, "
				+ "name, "
				+ "('imgs/elite_four/' || image) as image, "
				+ "(case when is_rematch then '" + getString(R.string.rematch) + "' else '' end) as description, "
				+ "(case when is_champion then 'Champion' else ('" + getString(R.string.elite_four) + " #' || position) end) as description, "
				+ "is_rematch, "
				+ "information "
				+ "from elite_four "
				+ "where version_group_id = " + versionGroupId + " order by is_champion, position", null);

		// Elite Four rows follow the gym leaders, ordered by is_champion then position, so
		// non-champions with 0 come before the champion with 1.
		columnCount = cursor.getColumnCount();
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<>();
			for (int i = 0; i < columnCount; i++) {
				map.put(cursor.getColumnName(i), !cursor.isNull(i) ? cursor.getString(i) : "");
			}
			map.put("target", "elite_four");
			rows.add(map);
		}
		cursor.close();

		// The adapter binds only name, description and information; ResultBinder sets the rematch
		// label and the image for each row.
		String[] from = {"name", "description", "information"};
		int[] to = {R.id.TVTitle, R.id.TVDescription, R.id.TVInformation};
		MapListAdapter adapter = new MapListAdapter(this, rows,
				R.layout.gym_leader_elite_four_list_item, from, to);
		listView.setAdapter(adapter);
		// Each call installs a new adapter, so a version change rebuilds the whole list.
		adapter.setRowViewFactory(new ResultBinder());
	}

	private void loadVersions() {
		ArrayList<ChoiceItem> versions = new ArrayList<>();
		// Groups versions by version group, joins their names with '/', leaves out the colosseum
		// and xd groups, and orders the groups by position from highest down.
		Cursor cursor = database.rawQuery("select group_concat(v.name, '/') as name, vg.version_group_id "
				+ "from versions as v "
				+ "inner join version_groups as vg using(version_group_id) "
				+ "where vg.identifier not in ('colosseum', 'xd') "
				+ "group by v.version_group_id "
				+ "order by vg.position desc", null);

		while (cursor.moveToNext()) {
			int tagIndex = cursor.getColumnIndex("version_group_id");
			versions.add(new ChoiceItem(cursor.getString(cursor.getColumnIndex("name")),0,cursor.getString(tagIndex)));

			// Only the first row, the highest position, becomes the default; a group already
			// chosen is kept.
			if (versionGroupId == null) {
				versionGroupId = cursor.getString(tagIndex);
			}
		}

		cursor.close();
		versionDialog = new ItemListDialog(this);
		versionDialog.setItems(versions);
		versionDialog.setTitle(getString(R.string.game));
		// The dialog closes on a pick, and VersionSelectListener then reloads the list.
		versionDialog.setDismissOnSelect(true);
		versionDialog.setItemSelectListener(new VersionSelectListener());

		versionDialog.show();
	}

	class VersionSelectListener implements ItemListDialog.ItemSelectListener {
		@Override
		public void onItemSelected(ChoiceItem item, int position, View v) {
			// The tag is the version_group_id string stored by loadVersions.
			versionGroupId = item.tag.toString();
			loadResults();
		}
	}

	class ResultBinder implements MapListAdapter.RowViewFactory {
		@Override
		public View createRowView(int position, View view, HashMap<String, String> data) {
			// Only the string "1" shows the rematch label. "0" or "" (stored for NULL) hides it,
			// which also resets row views that are reused.
			if (data.get("is_rematch").equals("1")) {
				view.findViewById(R.id.TVRematch).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.TVRematch).setVisibility(View.GONE);
			}

			((AssetImageView)view.findViewById(R.id.AIVPicture)).loadAsset(data.get("image"), R.drawable.unknown);
			return view;
		}
	}

	class KeywordWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			MapListAdapter adapter = (MapListAdapter) listView.getAdapter();
			// Filters the current adapter's rows on the name key each time the text changes.
			adapter.getMapFilter().filterByKey(s.toString(), "name");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent detailIntent = null;

			HashMap<String,String> selection = (HashMap<String,String>) parent.getItemAtPosition(position);

			// The "target" value decides both which detail activity opens and the name of the id
			// extra it reads.
			if (selection.get("target").equals("gym_leaders")) {
				detailIntent = new Intent(GymLeaderEliteFour.this, GymLeaderDetail.class);
				detailIntent.putExtra("gym_leader_id", selection.get(("id")));
			} else if ( selection.get("target").equals("elite_four")) {
				detailIntent = new Intent(GymLeaderEliteFour.this, EliteFourDetail.class);
				detailIntent.putExtra("elite_four_id", selection.get(("id")));
			}

			startActivity(detailIntent);
			// Opening uses the enter animation pair; the detail screens close with the exit pair.
			overridePendingTransition(R.anim.animation, R.anim.animation2);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			handled = true;
		} else if (item.getItemId() == R.id.ic_menu) {
			showVersionDialog();
			handled = true;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_item, menu);
		return true;
	}

	public void showVersionDialog() {
		versionDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}

}

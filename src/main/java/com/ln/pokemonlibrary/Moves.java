/*
 * Lists every move except those of the "unknown" and "shadow" types, sorted by name, each row with
 * a type badge and a damage-class icon. onCreate sets the static CursorListBinder.database before
 * creating the binder, then loadMoves runs the query once. Typing in the keyword field filters the
 * already loaded rows by name through the adapter's map filter instead of querying again. Tapping
 * a row passes its move_id to the move detail screen.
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
import com.ln.ui.PokeViewHelper;
import com.ln.widget.CursorListBinder;
import com.ln.widget.MapListAdapter;

import java.util.HashMap;

public class Moves extends AppCompatActivity {

	private SQLiteDatabase database = null;
	private ListView listView;
	private CursorListBinder adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moves);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Move");

        new AdBanner(this,R.id.LLAdMob,getString(R.string.admob_unit_id)).loadAd();

		database = DatabaseHelper.openDatabase(this);

		listView = (ListView)findViewById(R.id.ListView);
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
        listView.setOnItemClickListener(new Moves.MoveClickListener());

		((EditText)findViewById(R.id.ETKeyword)).addTextChangedListener(new SearchWatcher());

        // This is a static field shared by every CursorListBinder, and it is set before this
        // binder runs its query.
        CursorListBinder.database = database;

		// Only "name" is bound to a view by column; the other selected columns stay in each row's
		// map for MoveViewBinder and the click listener.
		adapter = new CursorListBinder(listView, R.layout.moves_list_item,
                new String[]{"name"},
                new int[] { R.id.TVTitle}
        );

		this.loadMoves();
	}

    private void loadMoves()
    {
        String sql = "select m.move_id, m.name, dc.name as class, t.name as type_name, t.identifier as type_identifier "+
                "from moves as m "+
                "inner join types as t using(type_id) "+
                "inner join damage_class as dc using(damage_class_id) "+
                "where t.identifier not in ('unknown', 'shadow') order by m.name";

        // The row view factory is set on the object runQuery returns, so each row gets its badge
        // and icon from MoveViewBinder.
        adapter.runQuery(sql, null).setRowViewFactory(new MoveViewBinder());
    }

	@Override
	 public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		if (menuitem.getItemId()== android.R.id.home)
		{
			this.finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);

			return true;
		}

		else
			return super.onOptionsItemSelected(menuitem);
	 }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}

    class MoveViewBinder implements MapListAdapter.RowViewFactory {

        @Override
        public View createRowView(int position, View convertView, HashMap<String, String> data)
        {
            // The row map is keyed by the query's column aliases, so type_name, type_identifier
            // and class come from the select list in loadMoves.
            PokeViewHelper.createTypeBadge(getApplicationContext(), data.get("type_name"), data.get("type_identifier"), convertView.findViewById(R.id.RLType));
            // Passed the whole row view rather than one child view, unlike the type badge call
            // above.
            PokeViewHelper.setClassIcon(data.get("class"), convertView);

            return convertView;
        }
    }

	class MoveClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
		{
			// Items are the row maps built from the query, so move_id is one of the selected
			// columns.
			HashMap<String, String> row = (HashMap<String, String>)parent.getItemAtPosition(position);

			Intent intent = new Intent(Moves.this, MoveDetail.class);
			intent.putExtra("move_id", row.get("move_id"));
			Moves.this.startActivity(intent);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
            // An interstitial is shown after every move detail is opened.
            AppApplication.showInterstitial();
		}
	}

	class SearchWatcher implements TextWatcher {

		/**
		 * Each keystroke filters the rows already held by the adapter on their "name" value; the
		 * adapter is read from listView, so it is whichever MapListAdapter the binder installed.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			((MapListAdapter)listView.getAdapter()).getMapFilter().filterByKey(s.toString(), "name");
		}

		@Override
		public void afterTextChanged(Editable s)
		{}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}

	}
}

/*
 * Lists every item joined with its category name, optionally limited to one item pocket chosen
 * from a radio dialog, and narrows the shown rows by name as the user types. onCreate opens the
 * database, builds the pocket dialog from item_pockets and then runs the first query. The shared
 * pocketId field decides whether loadItems adds a pocket filter. Picking a pocket clears the
 * search box and reruns the query, and a row tap opens ItemDetail with that row's item_id.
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

import com.ln.db.DatabaseHelper;
import com.ln.dialog.ItemListDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.AssetImageView;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.CursorListBinder;
import com.ln.widget.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Items extends AppCompatActivity {

    private SQLiteDatabase database = null;
    private ListView itemList;
    private ItemListDialog pocketDialog;
    /**
     * Zero means all pockets; any other value is an item_pocket_id that loadItems turns into a
     * where clause.
     */
    private int pocketId = 0;
    private EditText keywordInput;
    private CursorListBinder itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Items");

        new AdBanner(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).loadAd();

        // This one database handle serves the pocket query, every item query and the image
        // binder's identifier lookup.
        database = DatabaseHelper.openDatabase(this);
        itemList = (ListView) findViewById(R.id.ListView);
        itemList.setEmptyView(findViewById(R.id.TVEmptyListView));
        itemList.setOnItemClickListener(new ItemClickListener());

        buildPocketDialog();

        keywordInput = (EditText) findViewById(R.id.ETKeyword);
        keywordInput.addTextChangedListener(new SearchTextWatcher());

        // The binder's static database field is assigned before the binder is constructed and
        // before its first query runs.
        CursorListBinder.database = database;
        itemAdapter = new CursorListBinder(itemList, R.layout.image_list_item,
                new String[]{"name", "category"}, new int[]{R.id.TVTitle, R.id.TVDescription});
        loadItems();
    }

    private void loadItems() {
        String filter = "", sql;
        // Only a positive pocketId adds a filter: with pocketId 3 the query gains "where
        // ic.item_pocket_id = 3 " before the order by, while 0 leaves all items in name order.
        if (pocketId > 0)
            filter = "ic.item_pocket_id = " + pocketId;
        sql =
                "select i.item_id, i.name, i.identifier, ic.name as category " +
                        "from items as i " +
                        "inner join item_categories as ic using(item_category_id) " +
                        (filter.equals("") ? "" : "where " + filter + " ") +
                        "order by i.name";
        // Each reload reruns the query on the same binder and attaches a fresh ItemImageBinder to
        // draw the row pictures.
        itemAdapter.runQuery(sql, null).setRowViewFactory(new ItemImageBinder());
    }

    private void buildPocketDialog() {
        ArrayList<ChoiceArrayAdapter.ChoiceItem> pockets = new ArrayList();
        Cursor cPockets = database.rawQuery("select * from item_pockets order by item_pocket_id", null);
        // The first choice carries pocketId, which is still 0 here because onCreate builds the
        // dialog before any pick, so choosing it resets the filter to all items.
        pockets.add(new ChoiceArrayAdapter.ChoiceItem(getString(R.string.all_items), 0, pocketId));
        while (cPockets.moveToNext())
            pockets.add(new ChoiceArrayAdapter.ChoiceItem(cPockets.getString(cPockets.getColumnIndex("name")),
                    getResources().getIdentifier("item_pocket_" + cPockets.getString(cPockets.getColumnIndex("identifier")),
                            "drawable", this.getPackageName()), cPockets.getInt(cPockets.getColumnIndex("item_pocket_id"))));
        cPockets.close();

        pocketDialog = new ItemListDialog(this);
        pocketDialog.setItems(pockets);
        pocketDialog.setTitle(getString(R.string.item_pockets));
        pocketDialog.setRadioEnabled(true);

        pocketDialog.setItemSelectListener(new PocketSelectListener());
        // The adapter is taken from the built dialog, so the icon side and single-line settings
        // are applied after build().
        ChoiceArrayAdapter adapter = pocketDialog.build().getAdapter();
        adapter.setIconSide(2);
        adapter.setSingleLine(true);
    }

    public void showPocketDialog() {
        pocketDialog.show();
    }

    class PocketSelectListener implements ItemListDialog.ItemSelectListener {

        @Override
        public void onItemSelected(ChoiceArrayAdapter.ChoiceItem item, int position, View view) {
            // The keyword is cleared before the reload, which also fires SearchTextWatcher with an
            // empty string on the current adapter.
            keywordInput.setText("");
            pocketId = (int) item.tag;
            loadItems();
        }
    }

    class ItemImageBinder implements MapListAdapter.RowViewFactory {

        @Override
        public View createRowView(int pos, View row, HashMap<String, String> item) {
            AssetImageView img = (AssetImageView) row.findViewById(R.id.AIVPicture);
            // The asset file name comes from PokeViewHelper.resolveItemIdentifier using the row's
            // item_id and identifier, with R.drawable.unknown passed alongside the path.
            img.loadAsset("imgs/items/" + PokeViewHelper.resolveItemIdentifier(item.get("item_id"), item.get("identifier"), database)
                    + ".png", R.drawable.unknown);
            return row;
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The list's adapter is cast to MapListAdapter, so each text change matches the typed
            // text against every row's name value without a new query.
            MapListAdapter adapter = (MapListAdapter) itemList.getAdapter();
            MapListAdapter.MapFilter filter = adapter.getMapFilter();
            filter.filterByKey(s.toString(), "name");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
            Intent intent = new Intent(Items.this, ItemDetail.class);
            intent.putExtra("item_id", item.get("item_id"));
            startActivity(intent);
            overridePendingTransition(R.anim.animation, R.anim.animation2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
        } else {
            // The pocket menu button opens the dialog and then still falls through to the
            // superclass, whose result is returned.
            if (item.getItemId() == R.id.ic_menu)
                showPocketDialog();
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }
}

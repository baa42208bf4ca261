/*
 * Shows one item, picked by the "item_id" string extra: name, category, cost, pocket with its
 * icon, picture, a description, and where it is found or sold. onCreate reads the item with its
 * category and pocket, closes that cursor, and chooses the description source by the item
 * identifier. It then calls loadLocations and loadShoppingLocations, which both use the itemId and
 * database fields. Leaving by Up also calls AppApplication.showInterstitial, while Back only plays
 * the exit animation.
 */
package com.ln.pokemonlibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.AssetImageView;

public class ItemDetail extends AppCompatActivity {

	private String itemId;
	private SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Items Detail");

		itemId = getIntent().getStringExtra("item_id");
		database = DatabaseHelper.openDatabase(this);

		// The inner joins with categories and pockets mean an item missing either yields no row,
		// and the screen stays unfilled.
		Cursor cursor = database.rawQuery("select ip.identifier as ip_identifier, "
				+ "ip.name as pocket, "
				+ "ic.name as category, "
				+ "i.identifier, "
				+ "i.name, "
				+ "i.cost "
				+ "from items as i "
				+ "inner join item_categories as ic using(item_category_id) "
				+ "inner join item_pockets as ip using(item_pocket_id) "
				+ "where i.item_id = ?", new String[] {itemId} );

		if ( cursor.moveToFirst() ) {
			String itemIdentifier = cursor.getString(cursor.getColumnIndex("identifier"));
			((TextView)findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));
			((TextView)findViewById(R.id.TVCategory)).setText(cursor.getString(cursor.getColumnIndex("category")));
			((TextView)findViewById(R.id.TVCost)).setText(cursor.getString(cursor.getColumnIndex("cost")));

			TextView TVPocket = (TextView)findViewById(R.id.TVPocket);
			// The pocket icon is looked up by resource name, so an ip_identifier of "misc" looks
			// for drawable item_pocket_misc. A missing name gives 0, which leaves the text without
			// an icon.
			int pocketImageId = this.getResources().getIdentifier("item_pocket_" + cursor.getString(cursor.getColumnIndex("ip_identifier")), "drawable", this.getPackageName());
			TVPocket.setText(cursor.getString(cursor.getColumnIndex("pocket")));
			TVPocket.setCompoundDrawablesWithIntrinsicBounds( pocketImageId, 0, 0, 0);
			((AssetImageView)findViewById(R.id.AIVPicture)).loadAsset("imgs/items/" + PokeViewHelper.resolveItemIdentifier(itemId, itemIdentifier, database) + ".png", R.drawable.unknown);

			// Closed as soon as the fields are read; itemIdentifier keeps what the later branches
			// need.
			cursor.close();

			String description = "";
			// The whole identifier must be tm or hm followed by digits, so "tm24" and "hm01" match
			// but "tm" alone does not.
			if (itemIdentifier.matches("(tm|hm)[0-9]+")) {
				// Collects the distinct names of the moves this machine teaches across version
				// groups, joined with '/', for the teaches_move format string.
				Cursor machineCursor = database.rawQuery("select group_concat(name, '/') as names from (select distinct mo.move_id, mo.name from machines as m inner join moves as mo using(move_id) where m.item_id = ? group by mo.name order by m.version_group_id)", new String[] {itemId} );
				if ( machineCursor.moveToFirst() )
				{
					description = String.format(getString(R.string.teaches_move), machineCursor.getString(machineCursor.getColumnIndex("names")));
				} 
				machineCursor.close();
			} else {
				// Other items take only the description with the highest version_group_id.
				Cursor descriptionCursor = database.rawQuery("select description from item_descriptions where item_id = ? order by version_group_id desc limit 1", new String[] {itemId} );
				if ( descriptionCursor.moveToFirst() )
				{
					description = descriptionCursor.getString(descriptionCursor.getColumnIndex("description"));
				}
				descriptionCursor.close();
			}

			// An empty description leaves TVDescription showing its layout text.
			if (!description.equals("")) {
				((TextView)findViewById(R.id.TVDescription)).setText(description);
			}

			loadLocations();
			loadShoppingLocations();
		} else {
			cursor.close();
		}
	}

	public void loadLocations() {
		// Distinct pairs of location name and version where the item lies, with is_shop false; an
		// empty result shows TVNoLocation.
		Cursor cursor = database.rawQuery("select distinct l.name as location, il.version_id from item_location as il inner join locations as l using(location_id) where not il.is_shop and il.item_id = ?", new String[] { itemId });
		if (cursor.getCount() > 0) {
			PokeViewHelper.populateVersions((LinearLayout)findViewById(R.id.LLLocations), cursor, database);
		} else {
			((TextView)findViewById(R.id.TVNoLocation)).setVisibility(View.VISIBLE);
			cursor.close();
		}
	}

	public void loadShoppingLocations() {
		// Same shape as loadLocations but limited to shop entries, filling LLShoppingDetails or
		// showing TVNoShoppingDetails.
		Cursor cursor = database.rawQuery("select distinct l.name as location, il.version_id from item_location as il inner join locations as l using(location_id) where is_shop and il.item_id = ?", new String[] { itemId });
		if (cursor.getCount() > 0) {
			PokeViewHelper.populateVersions((LinearLayout)findViewById(R.id.LLShoppingDetails), cursor, database);
		} else {
			((TextView)findViewById(R.id.TVNoShoppingDetails)).setVisibility(View.VISIBLE);
			cursor.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
			// Called after finish and the transition, and only on the Up path; onBackPressed does
			// not call it.
			AppApplication.showInterstitial();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
}

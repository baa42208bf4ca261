/*
 * Lists game locations grouped under region section headers, narrowed by a region picked in a
 * dialog and by a typed keyword. onCreate opens the database and reads the regions table once to
 * fill two dialogs: a filter dialog with an extra "all regions" first entry, and a map dialog
 * without it. It then calls loadLocations, which runs again on every keyword edit and region pick,
 * rebuilding the SQL and replacing the list adapter each time. The regionId field carries the
 * region choice between those calls. A scroll listener keeps a floating header showing the region
 * of the topmost visible row, and tapping a location row opens its detail screen.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ln.db.DatabaseHelper;
import com.ln.dialog.ItemListDialog;
import com.ln.dialog.ItemListDialog.ItemSelectListener;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.ChoiceArrayAdapter.ChoiceItem;
import com.ln.widget.RowListAdapter;
import com.ln.widget.RowListAdapter.Row;

import java.util.ArrayList;

public class Locations extends AppCompatActivity
{
	/**
	 * Opened once in onCreate and used by the regions query and by every loadLocations call.
	 */
	private SQLiteDatabase	database	= null;
	/**
	 * Null means no region filter; otherwise the region_id of the region picked in the filter
	 * dialog, set by RegionFilterListener.
	 */
	private String			regionId	= null;
	private ListView		listView;
	private EditText		keywordField;
	/**
	 * Region text last put into the floating header, compared so the TextSwitcher only gets new
	 * text when the top row's region actually changes.
	 */
	private String			currentRegion = "";
	private ItemListDialog	regionDialog;
	private ItemListDialog	regionMapDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.locations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new AdBanner(this,R.id.LLAdMob,getString(R.string.admob_unit_id)).loadAd();
        getSupportActionBar().setTitle("Location");

		this.initViews();

		database = DatabaseHelper.openDatabase(this);

		// Regions come newest id first, and each ChoiceItem keeps its region_id as the tag that
		// both dialog listeners read back.
		Cursor cursor = database.rawQuery("select * from regions order by region_id desc",
										  null);
		ArrayList<ChoiceItem> items = new ArrayList<ChoiceArrayAdapter.ChoiceItem>();
		// This first entry has no tag, which RegionFilterListener turns into a null regionId, so
		// picking it clears the region filter.
		items.add(new ChoiceItem(this.getString(R.string.all_regions)));
		while(cursor.moveToNext())
		{
			items.add(new ChoiceItem(cursor.getString(cursor.getColumnIndex("name")),0,
									 cursor.getString(cursor.getColumnIndex("region_id"))));
		}
		cursor.close();

		this.setupRegionDialog(items);

		//the region map dialog has no "all regions" entry:
		items.remove(0);
		this.setupRegionMapDialog(items);

		keywordField = (EditText)findViewById(R.id.ETKeyword);
		keywordField.addTextChangedListener(new KeywordWatcher());

		// The first load runs with a null regionId and an empty keyword, so it lists every
		// location.
		this.loadLocations();
	}

	private void initViews()
	{
		listView = (ListView)findViewById(R.id.ListView);
		// The empty view shows whenever the current keyword and region match no location.
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));

		LinearLayout			layout	= (LinearLayout)findViewById(R.id.LLSection);
		// The header strip stays hidden until onScroll finds a row at the top of the list.
		layout.setVisibility(View.GONE);

		TextSwitcher 			ts 		= (TextSwitcher) findViewById(R.id.TSSection);
        ts.setFactory(new SwitcherFactory());

        listView.setOnScrollListener(new ScrollListener(ts,layout));
        listView.setOnItemClickListener(new LocationClickListener());

	}

	private void loadLocations()
	{
		// Trimmed, so a keyword of only spaces counts as empty and adds no name condition.
		String keyword = keywordField.getText().toString().trim();

		String where = "";
		String[] searchArgs= null;

		// The pieces join into one clause; for example, regionId "3" and keyword "cave" give
		// "where l.region_id = 3 and l.name like ? " with the argument "%cave%".
		if (regionId!=null) where += "l.region_id = "+regionId;

		if(!keyword.equals(""))
		 {
			  where += (!where.equals("")?" and ":"")+"l.name like ?";
			  // The keyword is bound as a parameter and wrapped in % so it matches anywhere in the
			  // name.
			  searchArgs = new String[]{"%"+keyword+"%"};
		 }

		if(!where.equals("")) where = "where "+where+" ";

		// Inside each region, names that glob as "...Route N..." sort by their number after "sea "
		// and "route " are stripped, so "Sea Route 21" becomes 21 and "Route 2" sorts before
		// "Route 10". SQLite orders integers before text, so these numbered routes come ahead of
		// the other names, which sort alphabetically.
		Cursor cursor = database.rawQuery(
			"select l.location_id, l.name, r.name as region "+
			"from locations as l "+
			"inner join regions as r using(region_id) "+
			where+
			" order by l.region_id desc,  (case " +
			"when l.name glob '*[Rr]oute [0-9]*' then " +
			"cast(replace(replace(lower(l.name), 'sea ', ''), 'route ', '') as integer) " +
			"else l.name end)",
			searchArgs
		);

		// Flagged rows use the section layout and show their "region" value; other rows use the
		// two-line item layout and show "name".
		RowListAdapter adapter = new RowListAdapter(this,
			R.layout.simple_list_item_2,
			R.layout.section_list_item,
			new String[]{"name"},
			new int[]{R.id.TVText},
			"region",
			R.id.TVText
		);

		String region = "";

		while (cursor.moveToNext())
		{
			String itemRegion = cursor.getString(cursor.getColumnIndex("region"));

			// The query groups rows by region_id, so a flagged section row is inserted only before
			// the first location of each new region.
			if(!region.equals(itemRegion))
			{
				Row section = new Row();
				section.setFlag(true);
				section.putValue("region", itemRegion);

				adapter.addRow(section);

				region = itemRegion;
			}

			Row row = new Row();
			row.putValue("location_id", cursor.getString(cursor.getColumnIndex("location_id")));
			row.putValue("name", cursor.getString(cursor.getColumnIndex("name")));
			row.putValue("region", itemRegion);

			adapter.addRow(row);
		}

		cursor.close();

		listView.setAdapter(adapter);
	}

	private void setupRegionDialog(ArrayList<ChoiceItem> items)
	{
		regionDialog = new ItemListDialog(this);
		regionDialog.setItems(items);
		regionDialog.setTitle(this.getString(R.string.region));
		regionDialog.setSearchable(true);
		regionDialog.setItemSelectListener(new Locations.RegionFilterListener());
		regionDialog.build().getController().setCancelable(true);
	}

	private void setupRegionMapDialog(ArrayList<ChoiceItem> items)
	{
		regionMapDialog = new ItemListDialog(this);
		regionMapDialog.setItems(items);
		regionMapDialog.setTitle(this.getString(R.string.region_map));
		regionMapDialog.setItemSelectListener(new Locations.RegionMapClickListener());
		regionMapDialog.build().getController().setCancelable(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		 // Home finishes with the exit animation and an interstitial. The filter and map options
		 // show their dialogs and then fall through to the superclass result.
		 if (menuitem.getItemId()== android.R.id.home)
		 {
			 this.finish();
			 overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
             AppApplication.showInterstitial();
			 return true;
		}
		else if (menuitem.getItemId() == R.id.ic_filter)
		{
			regionDialog.show();
		}
		else if (menuitem.getItemId() == R.id.ic_map)
		{
			regionMapDialog.show();
		}

		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_location, menu);
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}


	class RegionFilterListener implements ItemSelectListener
	{
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view)
		{
			// The tag is null only for the "all regions" entry.
			regionId = (item.tag!=null) ? item.tag.toString() : null ;

			loadLocations();
		}
	}

	class LocationClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Row row = (Row)parent.getItemAtPosition(position);

			// Section header rows are flagged and ignore taps, so only location rows open the
			// detail screen.
			if (row.getFlag() == false)
			{
				 Intent intent = new Intent(Locations.this,LocationDetail.class);
				 intent.putExtra("location_id", row.getValue("location_id"));
				 Locations.this.startActivity(intent);
				 overridePendingTransition(R.anim.animation, R.anim.animation2);
			}
		}
	}

	class KeywordWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s)
		{}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Every character change reruns the full SQL query and replaces the adapter.
			loadLocations();
		}

	}

	class ScrollListener implements AbsListView.OnScrollListener
	{
		final TextSwitcher ts;
		final LinearLayout layout;

		ScrollListener(TextSwitcher textSwitcher, LinearLayout linearLayout)
		{
			ts = textSwitcher;
			layout = linearLayout;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			try
			{
				// Both section rows and location rows store "region", so whichever row is on top
				// supplies the header text.
				Row row = (Row)view.getItemAtPosition(firstVisibleItem);
				if (row != null)
				{
					if (!currentRegion.equals(row.getValue("region")))
					{
						currentRegion = row.getValue("region");
						ts.setText(currentRegion);
					}
					layout.setVisibility(View.VISIBLE);
				}
				else
				{
					layout.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				layout.setVisibility(View.GONE);
			}
		}
	}

	class RegionMapClickListener implements ItemSelectListener
	{
		@Override
		public void onItemSelected(ChoiceItem item, int position, View view)
		{
			Intent intent = new Intent(Locations.this, RegionMap.class);
			// Every entry in this dialog comes from a regions row, because the tagless "all
			// regions" entry was removed before this dialog was built.
			intent.putExtra("region_id", item.tag.toString());
			Locations.this.startActivity(intent);
		}
	}

	class SwitcherFactory implements ViewSwitcher.ViewFactory
	{
		public View makeView()
        {
            // Makes the TextViews that the TextSwitcher alternates between, using a bold label
            // style sized in pixels from a dimension resource.
            TextView textView = new TextView(Locations.this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_label_text_size));
            textView.setTextColor(getResources().getColor(R.color.field_label));
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            return textView;
        }
	}

}

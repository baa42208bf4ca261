/*
 * Shows a region's map image with a marker for each of its locations that has coordinates, and
 * lets the user pick one location from a spinner, with next and previous buttons or by tapping a
 * marker. Every path sets selectedIndex and calls selectLocation. selectLocation highlights the
 * marker and puts the number of distinct Pokémon found there on a button that opens
 * LocationDetail. The map drawable is found by the lower-cased region name.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ln.db.DatabaseHelper;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.DropDownSpinnerAdapter;
import com.ln.widget.MapImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionMap extends AppCompatActivity {
	private ImageView							zoomPlusButton;
	private ImageView							zoomMinusButton;
	private Spinner								locationSpinner;
	private MapImageView						mapView;
	private MapImageView.LocationMarker			currentLocation;
	/**
	 * Amount added to or taken from the current scale per zoom button press, for example 1.5 to
	 * 2.0.
	 */
	private final float							zoomStep = 0.5f;
	private String								regionName = "";
	private ArrayList<MapImageView.LocationMarker>	locations = new ArrayList<>();
	private int									selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		String regionId = getIntent().getStringExtra("region_id");
		String locationId = getIntent().getStringExtra("location_id");
		SQLiteDatabase db = DatabaseHelper.openDatabase(this);
		Cursor c = db.rawQuery("select name from regions where region_id = ?", new String[]{regionId});
		c.moveToFirst();
		regionName = c.getString(0);
		getSupportActionBar().setTitle(regionName + " " + getString(R.string.map));
		c.close();
		
		// Routes are sorted by their number, other locations by name
		String query = "select l.name, l.coords, l.location_id from locations as l where l.region_id = ? and l.coords is not null ";
		// Route names sort by their number after "sea " and "route " are removed: "Route 12" gives
		// 12 and "Sea Route 21" gives 21. Other names sort as text, and SQLite orders integers
		// before text, so routes come first.
		query += "order by  (case when l.name glob '*[Rr]oute [0-9]*' then cast(replace(replace(lower(l.name), 'sea ', ''), 'route ', '')";
		query += " as integer) else l.name end)";
		ArrayList<HashMap<String, String>> data = new ArrayList<>();
		Cursor locationCursor = db.rawQuery(query, new String[]{regionId});
		while(locationCursor.moveToNext()) {
			String locationName = locationCursor.getString(locationCursor.getColumnIndex("name"));
			String rowLocationId = locationCursor.getString(locationCursor.getColumnIndex("location_id"));
			if(rowLocationId.equals(locationId))
				selectedIndex = locationCursor.getPosition();
			locations.add(new MapImageView.LocationMarker(locationName, rowLocationId, locationCursor.getString(locationCursor.getColumnIndex("coords"))));
			data.add(new LocationNameMap(locationName));
		}
		locationCursor.close();
		db.close();
		
		DropDownSpinnerAdapter adapter = new DropDownSpinnerAdapter(this, data, "name");
		locationSpinner = (Spinner)findViewById(R.id.SLocations);
		locationSpinner.setAdapter(adapter);
		locationSpinner.setOnItemSelectedListener(new LocationSelectedListener(adapter));
		
		int mapId = getResources().getIdentifier(regionName.toLowerCase(), "drawable", getPackageName());
		mapView = (MapImageView)findViewById(R.id.MapView);
		mapView.setMarkerResource(R.drawable.icon_marker);
		mapView.setImageResource(mapId);
		mapView.setLocations(locations.toArray(new MapImageView.LocationMarker[locations.size()]));
		zoomPlusButton = (ImageView)findViewById(R.id.IVZoomPlus);
		zoomMinusButton = (ImageView)findViewById(R.id.IVZoomMinus);
		mapView.setOnScaleChangeListener(new ScaleChangeListener());
		mapView.setOnLocationClickListener(new LocationClickListener());
		selectLocation(true);
	}
	
	/**
	 * Needs at least one location, since it reads index selectedIndex from locations.
	 */
	private void selectLocation(Boolean changeSpinner) {
		currentLocation = locations.get(selectedIndex);
		if(changeSpinner)
			locationSpinner.setSelection(selectedIndex);
		SQLiteDatabase db = DatabaseHelper.openDatabase(this);
		// The inner query gives one row per Pokémon, so the outer count is the number of distinct
		// Pokémon. For example, three rows for one Pokémon and two for another give 2.
		String query = "select count(*) from (";
		query += "\tselect count(*) ";
		query += "\tfrom pokemon_location ";
		query += "\twhere location_id = ? ";
		query += "\tgroup by pokemon_id)";
		Cursor c = db.rawQuery(query, new String[]{currentLocation.locationId});
		c.moveToFirst();
		((Button)findViewById(R.id.BTPokemonLocation)).setText(getString(R.string.pokemon) + " (" + c.getString(0) + ")");
		c.close();
		db.close();
		mapView.setSelectedLocation(currentLocation);
	}
	
	public void onBTPokemonLocationClick(View v) {
		Intent intent = new Intent(this, LocationDetail.class);
		intent.putExtra("location_id", currentLocation.locationId);
		startActivity(intent);
	}
	
	public void onBTNextClick(View v) {
		selectedIndex++;
		// Wraps around: with 5 locations, next from index 4 goes to 0.
		if(selectedIndex >= locations.size())
			selectedIndex = 0;
		selectLocation(true);
	}
	
	public void onBTPreviousClick(View v) {
		selectedIndex--;
		if(selectedIndex < 0)
			selectedIndex = locations.size() - 1;
		selectLocation(true);
	}
	
	public void onZoomMinusClick(View v) {
		mapView.zoomToSelected(mapView.getCurrentScale() - zoomStep);
	}
	
	public void onZoomPlusClick(View v) {
		mapView.zoomToSelected(mapView.getCurrentScale() + zoomStep);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == android.R.id.home) {
			finish();
			AppApplication.showInterstitial();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
		} else
			ret = super.onOptionsItemSelected(item);
		return ret;
		
	}
	
	// <editor-fold defaultstate="collapsed" desc="Classes">
	class LocationNameMap extends HashMap<String, String> {
		final String locationName;
		
		LocationNameMap(String name) {
			locationName = name;
			put("name", name);
		}
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Listeners">
	class LocationClickListener implements MapImageView.OnLocationClickListener {
		@Override
		public boolean onLocationClick(MapImageView.LocationMarker location, int i) {
			selectedIndex = i;
			selectLocation(true);
			return false;
		}
	}
	
	class LocationSelectedListener implements AdapterView.OnItemSelectedListener {
		final DropDownSpinnerAdapter adapter;
		
		LocationSelectedListener(DropDownSpinnerAdapter adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			adapter.onItemSelected(parent, view, position, id);
			// Selecting the spinner from code calls this again with the same position. The check
			// skips that repeat, and false avoids setting the spinner a second time.
			if(selectedIndex != position) {
				selectedIndex = position;
				selectLocation(false);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}
	
	class ScaleChangeListener implements MapImageView.OnScaleChangeListener {
		@Override
		public void onMinScale() {
			zoomMinusButton.setImageResource(R.drawable.icon_zoom_minus_disabled);
			zoomPlusButton.setImageResource(R.drawable.icon_zoom_plus);
		}
		
		@Override
		public void onMaxScale() {
			zoomMinusButton.setImageResource(R.drawable.icon_zoom_minus);
			zoomPlusButton.setImageResource(R.drawable.icon_zoom_plus_disabled);
		}
		
		@Override
		public void onScaleChanged(float scale, float oldScale) {
			zoomMinusButton.setImageResource(R.drawable.icon_zoom_minus);
			zoomPlusButton.setImageResource(R.drawable.icon_zoom_plus);
		}
	}
	// </editor-fold>
}

/*
 * Home screen: each button handler opens one section screen with a forward slide animation. The
 * options menu offers an about dialog and a store rating link. Back shows a rating dialog instead
 * of the default behaviour. onCreate installs the database before any of the screens that open it
 * can be reached.
 */
package com.ln.pokemonlibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ln.db.DatabaseHelper;
import com.ln.dialog.AboutDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.AdBanner;

public class MainActivity extends  AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

        new AdBanner(this,R.id.LLAdMob,getString(R.string.admob_unit_id)).loadAd();

		//database setup
		new DatabaseHelper(this).installDatabase();
	}

	public void onBTPokemonClick(View view)
	{
		Intent intent = new Intent(this, Pokemon.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTItemsClick(View view)
	{
		Intent intent = new Intent(this, Items.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTMovesClick(View view)
	{
		Intent intent = new Intent(this, Moves.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTLocationsClick(View view)
	{
		Intent intent = new Intent(this, Locations.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	/**
	 * Only the tools button also shows an interstitial ad.
	 */
	public void onBTToolsClick(View view)
	{
		Intent intent = new Intent(this, Tools.class);
		startActivity(intent);
        AppApplication.showInterstitial();
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTAbilitiesClick(View view)
	{
		Intent intent = new Intent(this, Abilities.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTGymLeaderClick(View view)
	{
		Intent intent = new Intent(this, GymLeaderEliteFour.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	public void onBTTypeChartClick(View view)
	{
		Intent intent = new Intent(this, TypeChart.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation, R.anim.animation2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		if (menuitem.getItemId()==R.id.ic_main)
		{
			AboutDialog.show(this, this.getString(R.string.copyright_text));

		}
		else if (menuitem.getItemId()==R.id.ic_love)
		{
			// The store page is built from this app's own package name, so it points at the
			// listing of whatever package the app is built under.
			String strLink = "https://play.google.com/store/apps/details?id="+this.getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
			startActivity(i);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
			Toast.makeText(this, "Please rate 5 stars, thank you :)", Toast.LENGTH_LONG).show();

		}

		// Neither menu action returns true itself; both fall through to the superclass result.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public void onBackPressed()
	{
        // super.onBackPressed is not called, so the activity is not finished here. The RateDialog
        // gets a Holo no-action-bar dialog theme on Honeycomb and newer, and 0 on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			new RateDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
		}
		else
		{
			new RateDialog(MainActivity.this, 0);
		}
	}
}

/*
 * Shows one location's name and region, then fills two tabs with the Pokémon encounters and the
 * items found there. onCreate reads locationId from the intent and then the location row; only
 * when that row exists does it show a loading dialog and start a worker thread. The worker builds
 * both lists as view trees and hands them to the UI thread, which attaches them and dismisses the
 * dialog. Both list builders share the database and the versionNames cache. Menu actions open a
 * region map with the stored regionId and locationId, or a legend of rarity and condition icons.
 */
package com.ln.pokemonlibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ln.db.DatabaseHelper;
import com.ln.dialog.AdvancedDialog;
import com.ln.dialog.ProgressDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.AssetImageView;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationDetail extends AppCompatActivity {

    private SQLiteDatabase database;
    private String regionId;
    private String locationId;
    /**
     * Caches group_concat results of version names, keyed by the exact id string passed to
     * getVersionNames, so each repeated version set costs only one query.
     */
    private HashMap<String, String> versionNames = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Location Detail");
        locationId = getIntent().getStringExtra("location_id");

        database = DatabaseHelper.openDatabase(this);
        Cursor cLoc = database.rawQuery("select l.name, r.name as region, l.coords, l.region_id " +
                "from locations as l " +
                "inner join regions as r using(region_id) " +
                "where l.location_id = ?", new String[]{locationId});
        // When no location row matches, regionId stays null, the labels keep their layout text and
        // no content is loaded.
        if (cLoc.moveToFirst()) {
            regionId = cLoc.getString(cLoc.getColumnIndex("region_id"));
            ((TextView) findViewById(R.id.TVName)).setText(cLoc.getString(cLoc.getColumnIndex("name")));
            ((TextView) findViewById(R.id.TVRegion)).setText(cLoc.getString(cLoc.getColumnIndex("region")));
            if (!cLoc.isNull(cLoc.getColumnIndex("coords"))) {
                // coordinates are not used yet
            }

            // loadContent runs only after regionId and the labels have been set from the row.
            loadContent();
        }
        cLoc.close();
    }

    @SuppressLint("NewApi")
    private void loadContent() {
        // The loading dialog is shown before the thread starts; ContentUiUpdater dismisses it once
        // both tabs are filled.
        ProgressDialog.showLoading(this);
        new Thread(new ContentLoader()).start();
    }

    class ContentLoader implements Runnable {

        @Override
        public void run() {

            // Both lists are built on this worker thread, the Pokémon list first and then the
            // items by Java's left-to-right argument order, and only the finished views are passed
            // to the UI thread.
            runOnUiThread(new ContentUiUpdater(buildPokemonList(), buildItemsList()));
        }

        class ContentUiUpdater implements Runnable {
            /**
             * Either list is null when its query found no rows for the location.
             */
            final LinearLayout pokemonList;
            final LinearLayout itemList;

            ContentUiUpdater(LinearLayout pokemonList, LinearLayout itemList) {
                this.pokemonList = pokemonList;
                this.itemList = itemList;
            }

            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(LocationDetail.this);
                // Each tab inflates its own copy of the same content layout, which holds the
                // LLContent container and an empty-message text view.
                View pkmTab = inflater.inflate(R.layout.location_detail_tab_content, null);
                View itemTab = inflater.inflate(R.layout.location_detail_tab_content, null);
                TabLayout tabLayout = (TabLayout) findViewById(R.id.TabLayout);
                tabLayout.addTab(new TabLayout.Tab(getString(R.string.pokemon), pkmTab));
                tabLayout.addTab(new TabLayout.Tab(getString(R.string.items), itemTab));
                // The pager is attached after both tabs are added, and the tab bar becomes visible
                // only at this point.
                tabLayout.setViewPager((ViewPager) findViewById(R.id.ViewPager));
                tabLayout.setVisibility(View.VISIBLE);

                // A null list shows the no-Pokémon message in place of content.
                if (pokemonList == null) {
                    TextView emptyView = (TextView) pkmTab.findViewById(R.id.TVEmptyListView);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_pokemon_found_location);
                } else
                    ((LinearLayout) pkmTab.findViewById(R.id.LLContent)).addView(pokemonList);

                if (itemList == null) {
                    TextView emptyView = (TextView) itemTab.findViewById(R.id.TVEmptyListView);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_item_found_location);
                } else
                    ((LinearLayout) itemTab.findViewById(R.id.LLContent)).addView(itemList);

                // Dismissed last, after both tabs hold their content or their empty message.
                ProgressDialog.dismissCurrent();
            }
        }
    }

    /**
     * Returns the comma-joined names of the versions listed in ids, which is spliced into an in
     * (...) list: for ids "1,2" the query selects versions 1 and 2 and joins their names with ",
     * ". Null or empty ids give an empty string, and an id string already in the cache skips the
     * query.
     */
    private String getVersionNames(String ids) {
        String names = "";
        if (ids != null && !ids.equals(""))
            if (versionNames.containsKey(ids))
                names = versionNames.get(ids);
            else {
                Cursor cVersionName = database.rawQuery("select group_concat(name, ', ') as game from versions where version_id in (" + ids + ")", null);
                // An aggregate query always yields one row; when no version matches, group_concat
                // gives NULL, and that null is cached and returned.
                if (cVersionName.moveToFirst()) {
                    names = cVersionName.getString(cVersionName.getColumnIndex("game"));
                    versionNames.put(ids, names);
                }
                cVersionName.close();
            }
        return names;
    }

    public LinearLayout buildItemsList() {
        // Rows are ordered by is_shop and then by name, so items found in the field (is_shop 0)
        // come before shop items; the left join keeps items that have no location method.
        Cursor cItem = database.rawQuery("select il.version_id, il.item_id, i.name, i.identifier, ic.name as category, " +
                "il.is_shop, ilm.name as location_method " +
                "from item_location as il " +
                "inner join items as i using(item_id) " +
                "inner join item_categories as ic using(item_category_id) " +
                "left join item_location_methods as ilm using(item_location_method_id) " +
                "where il.location_id = ? order by il.is_shop, i.name", new String[]{locationId});
        // Returning null tells ContentUiUpdater to show the no-items message.
        if (cItem.getCount() <= 0) {
            cItem.close();
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout content = new LinearLayout(this);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);

        while (cItem.moveToNext()) {
            View itemRow = inflater.inflate(R.layout.items_location_list_item, null);
            ((TextView) itemRow.findViewById(R.id.TVGame)).setText(getVersionNames(cItem.getString(cItem.getColumnIndex("version_id"))));
            ((TextView) itemRow.findViewById(R.id.TVName)).setText(cItem.getString(cItem.getColumnIndex("name")));
            itemRow.setClickable(true);
            // Captured per row so that each click listener opens the item of its own row.
            final String itemId = cItem.getString(cItem.getColumnIndex("item_id"));
            itemRow.setBackgroundResource(R.color.list_item);
            itemRow.setOnClickListener(new ItemClickListener(itemId));

            String locationMethod = cItem.getString(cItem.getColumnIndex("location_method"));
            // The method label stays hidden when the left join gave no method name or an empty
            // one.
            if (locationMethod != null && !locationMethod.equals("")) {
                TextView lm = (TextView) itemRow.findViewById(R.id.TVLocationMethod);
                lm.setVisibility(View.VISIBLE);
                lm.setText(locationMethod);
            }
            // Only an is_shop value of 1 reveals the shop marker.
            if (cItem.getInt(cItem.getColumnIndex("is_shop")) == 1)
                ((TextView) itemRow.findViewById(R.id.TVShop)).setVisibility(View.VISIBLE);

            AssetImageView itemImg = (AssetImageView) itemRow.findViewById(R.id.AIVPicture);
            itemImg.loadAsset("imgs/items/" + PokeViewHelper.resolveItemIdentifier(itemId, cItem.getString(cItem.getColumnIndex("identifier")), database) + ".png",
                    R.drawable.unknown);
            content.addView(itemRow);
        }
        cItem.close();
        return content;
    }

    class ItemClickListener implements View.OnClickListener {
        final String itemId;

        ItemClickListener(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View view) {
            // Passes the id as a string extra under item_id, without the custom transition this
            // screen uses for back navigation.
            Intent intent = new Intent(LocationDetail.this, ItemDetail.class);
            intent.putExtra("item_id", itemId);
            startActivity(intent);
        }
    }

    private LinearLayout buildPokemonList() {
        // Dex numbers are limited to the national pokedex so that pokedex_number names the image
        // file; rows come newest generation first, then in pokemon_location_id order.
        String sql =
                "select pl.pokemon_id, ps.name, g.name as generation, pdn.pokedex_number, plm.name as method, " +
                        "plm.description as method_description, " +
                        "lower(plr.name) as rarity, pl.min_level, pl.max_level, pl.version_id, " +
                        "pl.pokemon_location_condition_value_id, " +
                        "pla.name as area " +
                        "from pokemon_location as pl " +
                        "inner join pokemon_location_methods as plm using(pokemon_location_method_id) " +
                        "inner join pokemon_location_rarity as plr using(pokemon_location_rarity_id) " +
                        "inner join pokemon as p using(pokemon_id) " +
                        "inner join pokemon_species as ps using(pokemon_species_id) " +
                        "inner join pokemon_dex_numbers as pdn using(pokemon_species_id) " +
                        "inner join pokedex as pd using(pokedex_id) " +
                        "inner join generations as g using(generation_id) " +
                        "left join pokemon_location_area as pla using(pokemon_location_area_id) " +
                        "where pd.identifier = 'national' and pl.location_id = ? " +
                        "order by pl.generation_id desc, pl.pokemon_location_id";
        Cursor cPokemon = database.rawQuery(sql, new String[]{locationId});
        if (cPokemon.getCount() <= 0) {
            cPokemon.close();
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(this);
        content.setLayoutParams(containerLP);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        while (cPokemon.moveToNext()) {
            String area = cPokemon.getString(cPokemon.getColumnIndex("area"));
            // A null area becomes an empty string, which keeps the tag stable and leaves the area
            // subtitle hidden.
            if (area == null)
                area = "";
            String generation = cPokemon.getString(cPokemon.getColumnIndex("generation"));
            String method = cPokemon.getString(cPokemon.getColumnIndex("method"));

            // Groups are found again by tag rather than by position: with generation G and area A
            // the tag is "G-A". Because rows are not sorted by area, a later row for an earlier
            // area reuses that group instead of opening a second one.
            String areaTag = generation + "-" + area;
            // findViewWithTag searches content and all of its descendants, so a group added by any
            // earlier row is found.
            LinearLayout areaContent = (LinearLayout) content.findViewWithTag(areaTag);

            if (areaContent == null) {
                areaContent = new LinearLayout(this);
                areaContent.setLayoutParams(defaultLP);
                areaContent.setOrientation(LinearLayout.VERTICAL);
                areaContent.setTag(areaTag);

                View categoryBar = inflater.inflate(R.layout.category_bar, null);
                ((TextView) categoryBar.findViewById(R.id.TVTitle)).setText(generation);
                if (!area.equals("")) {
                    TextView areaLabel = (TextView) categoryBar.findViewById(R.id.TVSubtitle);
                    areaLabel.setVisibility(View.VISIBLE);
                    areaLabel.setText(area);
                }
                areaContent.addView(categoryBar);
                content.addView(areaContent);
            }

            // The method tag repeats generation and area, as in "G-A-M", so the same method under
            // different areas gets its own group.
            String methodTag = generation + "-" + area + "-" + method;
            LinearLayout methodContent = (LinearLayout) areaContent.findViewWithTag(methodTag);
            if (methodContent == null) {
                methodContent = new LinearLayout(this);
                methodContent.setLayoutParams(defaultLP);
                methodContent.setOrientation(LinearLayout.VERTICAL);
                methodContent.setTag(methodTag);

                View methodBar = inflater.inflate(R.layout.pokemon_location_method_bar, null);
                ((TextView) methodBar.findViewById(R.id.TVTitle)).setText(method);
                ((TextView) methodBar.findViewById(R.id.TVSubtitle)).setText(cPokemon.getString(cPokemon.getColumnIndex("method_description")));

                methodContent.addView(methodBar);
                areaContent.addView(methodContent);
            }

            View pokemonRow = inflater.inflate(R.layout.pokemon_location_list_item, null);
            pokemonRow.setClickable(true);
            // Captured per row for the click listener below.
            final String pokemonId = cPokemon.getString(cPokemon.getColumnIndex("pokemon_id"));
            pokemonRow.setBackgroundResource(R.color.list_item);
            pokemonRow.setOnClickListener(new PokemonClickListener(pokemonId));

            ((TextView) pokemonRow.findViewById(R.id.TVName)).setText(cPokemon.getString(cPokemon.getColumnIndex("name")));
            ((TextView) pokemonRow.findViewById(R.id.TVGame)).setText(getVersionNames(cPokemon.getString(cPokemon.getColumnIndex("version_id"))));
            ((ImageView) pokemonRow.findViewById(R.id.IVRarity)).setImageResource(getResources()
                    .getIdentifier("icon_rarity_" + cPokemon.getString(cPokemon.getColumnIndex("rarity")), "drawable", this.getPackageName()));

            // Holds a comma-separated list of condition value ids that is spliced into both in
            // (...) lists below; an empty string skips the condition lookups.
            String conditionValueIds = cPokemon.getString(cPokemon.getColumnIndex("pokemon_location_condition_value_id"));
            if (!conditionValueIds.equals("")) {
                // Conditions in the Misc group are shown as one text line of names joined by ", ".
                Cursor cConditionValue = database.rawQuery("select group_concat(plcv.name, ', ') as names " +
                        "from pokemon_location_condition_value as plcv " +
                        "inner join pokemon_location_condition as plc using(pokemon_location_condition_id) " +
                        "where plc.name = 'Misc' and plcv.pokemon_location_condition_value_id in (" + conditionValueIds + ") " +
                        "order by plcv.pokemon_location_condition_value_id", null);
                if (cConditionValue.moveToFirst()) {
                    TextView miscLabel = (TextView) pokemonRow.findViewById(R.id.TVConditions);
                    miscLabel.setText(cConditionValue.getString(cConditionValue.getColumnIndex("names")));
                    miscLabel.setVisibility(View.VISIBLE);
                }
                cConditionValue.close();

                LinearLayout conditions = (LinearLayout) pokemonRow.findViewById(R.id.LLConditions);
                // Every other condition becomes one icon, named icon_condition_ plus the
                // lowercased value name, added to LLConditions in value id order.
                cConditionValue = database.rawQuery("select lower(plcv.name) as name from pokemon_location_condition_value as plcv " +
                        "inner join pokemon_location_condition as plc using(pokemon_location_condition_id) " +
                        "where plc.name != 'Misc' and plcv.pokemon_location_condition_value_id in (" + conditionValueIds + ") " +
                        "order by plcv.pokemon_location_condition_value_id", null);
                while (cConditionValue.moveToNext()) {
                    ImageView iconCondition = new ImageView(this);
                    iconCondition.setLayoutParams(defaultLP);
                    iconCondition.setImageResource(getResources().getIdentifier("icon_condition_" + cConditionValue.getString(cConditionValue.getColumnIndex("name")), "drawable", this.getPackageName()));
                    conditions.addView(iconCondition);
                }
                cConditionValue.close();
            }
            int minLv = cPokemon.getInt(cPokemon.getColumnIndex("min_level"));
            int maxLv = cPokemon.getInt(cPokemon.getColumnIndex("max_level"));
            // The level label appears only when both levels are positive: min 5 and max 8 show
            // "5-8" after the lv string, while min 10 and max 10 show just "10".
            if (minLv > 0 && maxLv > 0) {
                TextView levelLabel = (TextView) pokemonRow.findViewById(R.id.TVLevel);
                levelLabel.setText(getString(R.string.lv) + " " + (maxLv > minLv ? minLv + "-" + maxLv : minLv));
                levelLabel.setVisibility(View.VISIBLE);
            }

            AssetImageView pokemonImg = (AssetImageView) pokemonRow.findViewById(R.id.AIVPicture);
            // The Pokémon picture is read from assets by its national dex number.
            pokemonImg.loadAsset("imgs/pokemon/main/" + cPokemon.getString(cPokemon.getColumnIndex("pokedex_number")) + ".png",
                    R.drawable.unknown);
            // The row goes into the method group found or created above, which sits inside its
            // generation and area group.
            methodContent.addView(pokemonRow);
        }
        cPokemon.close();
        return content;
    }

    class PokemonClickListener implements View.OnClickListener {
        final String pokemonId;

        PokemonClickListener(String pokemonId) {
            this.pokemonId = pokemonId;
        }

        @Override
        public void onClick(View view) {
            // Opens PokemonDetail with the captured id as the pokemon_id string extra.
            Intent intent = new Intent(LocationDetail.this, PokemonDetail.class);
            intent.putExtra("pokemon_id", pokemonId);
            startActivity(intent);
        }
    }

    /**
     * Builds a legend from the same drawable naming the rows use. Rarity icons come first in
     * rarity id order, then one icon for each non-Misc condition value, and the list is shown
     * inside a dialog with an OK button.
     */
    public void showLegendDialog() {
        ArrayList<ChoiceArrayAdapter.ChoiceItem> choices = new ArrayList();
        Cursor c = database.rawQuery("select lower(name) as identifier, name from pokemon_location_rarity order by pokemon_location_rarity_id", null);
        while (c.moveToNext())
            choices.add(new ChoiceArrayAdapter.ChoiceItem(c.getString(c.getColumnIndex("name")),
                    getResources().getIdentifier("icon_rarity_" + c.getString(c.getColumnIndex("identifier")), "drawable", this.getPackageName())));
        c.close();
        // The label is built in SQL as the value name followed by the condition name in brackets,
        // as in "V (C)".
        c = database.rawQuery("select lower(plcv.name) as identifier, (plcv.name || ' (' || plc.name || ')') as name " +
                "from pokemon_location_condition_value as plcv " +
                "inner join pokemon_location_condition as plc using(pokemon_location_condition_id)" +
                "where plc.name != 'Misc' " +
                "order by pokemon_location_condition_value_id", null);
        while (c.moveToNext())
            choices.add(new ChoiceArrayAdapter.ChoiceItem(c.getString(c.getColumnIndex("name")),
                    getResources().getIdentifier("icon_condition_" + c.getString(c.getColumnIndex("identifier")), "drawable", this.getPackageName())));
        c.close();
        ChoiceArrayAdapter adapter = new ChoiceArrayAdapter(this, R.layout.menu_dialog_list_item, R.id.TVText,
                choices.toArray(new ChoiceArrayAdapter.ChoiceItem[choices.size()]));
        adapter.setIconSide(2);
        AdvancedDialog.Builder builder = new AdvancedDialog.Builder(this);
        ListView legendList = new ListView(this);
        legendList.setAdapter(adapter);
        legendList.setLayoutParams(new ViewGroup.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
        builder.setView(legendList);
        builder.setTitle(getString(R.string.legend));
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    public void openRegionMap() {
        // regionId comes from the location row read in onCreate.
        Intent intent = new Intent(this, RegionMap.class);
        intent.putExtra("region_id", regionId);
        intent.putExtra("location_id", locationId);
        startActivity(intent);
    }

    /**
     * Its public signature with a single View parameter is the form that a layout's onClick
     * attribute calls.
     */
    public void onBTBackClick(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
        } else {
            // The map and help buttons run their action and then still fall through to the
            // superclass, whose result is returned.
            if (item.getItemId() == R.id.icon_map)
                openRegionMap();
            else if (item.getItemId() == R.id.icon_help)
                showLegendDialog();
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location_detail, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same exit transition as the home button is applied after the default back handling.
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }
}

/*
 * Shows type effectiveness as a scrollable grid built from the SQLite types and type_efficacy
 * tables. In "single" mode the grid has one row per attacking type and one cell per target type.
 * In "dual" mode it has one row per pairing of the spinner-selected type with each type, and one
 * cell per attacking type. refreshChart picks a builder by mode and runs it on a background thread
 * that inflates the whole grid off-screen. attachGrid then posts it to the UI thread to replace
 * the previous chart. The rendering flag, set in refreshChart and cleared by ChartAttacher, keeps
 * spinner selections from starting a rebuild while one is running.
 */
package com.ln.pokemonlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.db.DatabaseHelper;
import com.ln.dialog.ItemListDialog;
import com.ln.ui.PokeViewHelper;
import com.ln.widget.ChoiceArrayAdapter;
import com.ln.widget.DropDownSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeChart extends AppCompatActivity {

    /**
     * type_id of the type used in dual mode, kept as a string because it is concatenated into the
     * dual query.
     */
    private String selectedTypeId;
    private SQLiteDatabase database;
    private String mode;
    private LinearLayout bottomBar;
    private ItemListDialog modePicker = null;
    /**
     * True from refreshChart until ChartAttacher has swapped in the new grid.
     */
    private Boolean rendering;

    /**
     * Defaults: no build in progress, and the chart opens in single mode.
     */
    public TypeChart(){
        rendering = false;
        mode = "single";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_chart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Type Chart");
        database = DatabaseHelper.openDatabase(this);
        // Order matters: loadTypeSpinner assigns bottomBar and the first selectedTypeId, and
        // refreshChart reads both.
        initModePicker();
        loadTypeSpinner();
        refreshChart();
    }

    private void loadTypeSpinner(){
        bottomBar = (LinearLayout) findViewById(R.id.LLBottomBar);
        // Rows come back in type_id order, so the spinner lists types the same way the chart
        // builders do.
        Cursor c = database.rawQuery("select type_id, name from types where identifier not in ('unknown', 'shadow') order by type_id", null);
        ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
        while(c.moveToNext()){
            // Only the first row sets it, so the initial selection is the lowest type_id.
            if (selectedTypeId == null) {
                selectedTypeId = c.getString(c.getColumnIndex("type_id"));
            }
            // Each row is copied into a map holding just type_id and name, because the cursor is
            // closed below.
            groups.add(new CursorRow(c));
        }
        c.close();
        final DropDownSpinnerAdapter spinnerAdapter = new DropDownSpinnerAdapter(this, groups, "name");
        Spinner typeSpinner = (Spinner) findViewById(R.id.STypes);
        typeSpinner.setAdapter(spinnerAdapter);
        // The listener keeps selectedTypeId in step with the spinner and may trigger a rebuild.
        typeSpinner.setOnItemSelectedListener(new TypeSelectionListener(spinnerAdapter, typeSpinner));
    }

    private void showSingleChart() {
        // The loading indicator is dismissed by ChartAttacher once the grid is attached.
        com.ln.dialog.ProgressDialog.showLoading(this);
        new Thread(new SingleChartBuilder(this)).start();
    }

    /**
     * Expects cv to carry text, bgColor, textColor and hint. The first three style the cell, and
     * tapping it toasts the hint.
     */
    private View createValueCell(ContentValues cv, LayoutInflater inflater) {
        View cell = inflater.inflate(R.layout.type_chart_cell_value, null);

        TextView tv = (TextView) cell.findViewById(R.id.TVValue);
        tv.setText(cv.getAsString("text"));
        tv.setBackgroundColor(cv.getAsInteger("bgColor"));
        tv.setTextColor(cv.getAsInteger("textColor"));
        tv.setOnClickListener(new HintClickListener(cv.getAsString("hint")));
        return cell;
    }

    private void showDualChart() {
        com.ln.dialog.ProgressDialog.showLoading(this);
        new Thread(new DualChartBuilder(this)).start();
    }

    private void attachGrid(View parent, LinearLayout leftbar) {
        HorizontalScrollView hsv1 = (HorizontalScrollView) parent.findViewById(R.id.HSVHead);
        HorizontalScrollView hsv2 = (HorizontalScrollView) parent.findViewById(R.id.HSVBody);
        // Only the body's horizontal scroll is copied to the header, so the header follows the
        // body and not the reverse.
        hsv2.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(hsv1, hsv2));

        // The grid is built off the UI thread; it is attached to the container on the UI thread.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.RLContainer);
        rl.post(new ChartAttacher(rl, parent, leftbar));
    }

    private class CursorRow extends HashMap<String, String>{
        Cursor cursor;
        public CursorRow(Cursor c) {
            cursor = c;
            put("type_id", c.getString(c.getColumnIndex("type_id")));
            put("name", c.getString(c.getColumnIndex("name")));
        }
    }

    private void refreshChart(){
        // Cleared later on the UI thread by ChartAttacher. If mode matches neither branch, no
        // build starts and it stays true.
        rendering = true;
        if (mode.equals("single")){
            // The bottom bar holds the type spinner, which is only needed in dual mode.
            bottomBar.setVisibility(View.GONE);
            showSingleChart();
        }
        else if (mode.equals("dual")){
            bottomBar.setVisibility(View.VISIBLE);
            showDualChart();
        }
    }

    public void openModePicker(){
        modePicker.show();
    }

    private void initModePicker(){
        modePicker = new ItemListDialog(this);
        modePicker.setItems(new ModeList());
        modePicker.setTitle(getString(R.string.mode));
        modePicker.setRadioEnabled(true);
        modePicker.setItemSelectListener(new ModeSelectionListener());
        modePicker.build();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home closes the screen with the same exit animation used for Back.
        if (item.getItemId() == android.R.id.home){
            this.finish();
            overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
            result = true;
        }
        else{
            // The menu icon opens the mode picker, and the event still goes on to the superclass.
            if (item.getItemId() == R.id.ic_menu){
                openModePicker();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }

    /**
     * Builds the single-mode grid on a background thread. Views are created and linked off-screen
     * and only attached to the window by ChartAttacher.
     */
    class SingleChartBuilder implements Runnable {

        final Context context;

        public SingleChartBuilder(Context context){
            this.context = context;
        }

        @Override
        public void run() {
            LinearLayout row = null;
            View cell;

            LinearLayout.LayoutParams lpWrapWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpMatchMatch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.MATCH_PARENT);

            LayoutInflater inflater = LayoutInflater.from(context);
            // The grid is inflated without a parent and only gets one when ChartAttacher adds it
            // to the container.
            View parent = inflater.inflate(R.layout.type_chart_grid, null);

            LinearLayout topbar = (LinearLayout) parent.findViewById(R.id.LLTopBar);
            LinearLayout leftbar = (LinearLayout) parent.findViewById(R.id.LLLeftBar);
            LinearLayout body = (LinearLayout) parent.findViewById(R.id.LLBody);
            // Ordered by attacker, then target, so all rows for one attacking type arrive together
            // and in the same target order. For example, all of type 1's rows come before any of
            // type 2's.
            Cursor c = database.rawQuery("select t.type_id, t.name, t.identifier, te.damage_factor, (t.name || ' -> ' || tt.name) as damage_text from type_efficacy as te "
                    + "inner join types as t on t.type_id = te.damage_type_id "
                    + "inner join types as tt on tt.type_id = te.target_type_id "
                    + "order by te.damage_type_id, te.target_type_id", null);

            // Starts as an empty string, so the first row always opens a new header cell and body
            // row.
            String cursorId = "";
            while (c.moveToNext()) {

                String type_id = c.getString(c.getColumnIndex("type_id"));
                String name = c.getString(c.getColumnIndex("name"));

                // A new attacking type starts a new header cell, label and body row.
                if (!cursorId.equals(type_id)){

                    String identifier = c.getString(c.getColumnIndex("identifier"));

                    cell = inflater.inflate(R.layout.type_chart_cell_label, null);
                    // The header shows the first three letters of the name, so a name shorter than
                    // three characters would throw here.
                    View typeView1 = PokeViewHelper.createTypeBadge(context, name.substring(0, 3), identifier, null);
                    typeView1.setLayoutParams(lpMatchMatch);

                    RelativeLayout rl = (RelativeLayout) cell.findViewById(R.id.RLTopBarCell);
                    rl.setVisibility(View.VISIBLE);
                    rl.addView(typeView1);
                    topbar.addView(cell);

                    cell = inflater.inflate(R.layout.type_chart_cell_label, null);
                    // The left bar shows the full type name for the same row.
                    View typeView2 = PokeViewHelper.createTypeBadge(context, name, identifier, null);
                    typeView2.setLayoutParams(lpMatchMatch);

                    rl = (RelativeLayout) cell.findViewById(R.id.RLLeftBarCell);
                    rl.setVisibility(View.VISIBLE);
                    rl.addView(typeView2);
                    leftbar.addView(cell);

                    // Later cursor rows for this attacker add cells to this row until type_id
                    // changes.
                    row = new LinearLayout(context);
                    row.setLayoutParams(lpWrapWrap);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    body.addView(row);
                    cursorId = type_id;
                }

                // Maps the raw damage factor to the cell's text, colours and an effectiveness
                // label. The hint then reads like "X -> Y = label".
                ContentValues cv = PokeViewHelper.effectivenessValues(context, c.getInt(c.getColumnIndex("damage_factor")));
                cv.put("hint", c.getString(c.getColumnIndex("damage_text")) + " = " + cv.getAsString("effectiveness"));
                row.addView(createValueCell(cv, inflater));

            }
            c.close();
            // Called from the worker thread; attachGrid only posts the attach step to the UI
            // thread.
            attachGrid(parent, leftbar);
        }
    }

    /**
     * Builds the dual-mode grid. The header lists every type as an attacker, and each row is the
     * selected type paired with one type as defender.
     */
    class DualChartBuilder implements Runnable {

        final Context context;

        public DualChartBuilder(Context context){
            this.context = context;
        }

        @Override
        public void run() {

            LinearLayout row;
            View cell;
            TextView tv;

            LinearLayout.LayoutParams lpMatchWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpMatchMatch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.MATCH_PARENT);

            LayoutInflater inflater = LayoutInflater.from(context);
            View parent = inflater.inflate(R.layout.type_chart_grid, null);

            // In dual mode the corner labels read attack and defense.
            LinearLayout head_label = (LinearLayout) parent.findViewById(R.id.LLHeadLabel);
            ((TextView) head_label.getChildAt(0)).setText(R.string.attack);
            ((TextView) head_label.getChildAt(1)).setText(R.string.defense);

            LinearLayout topbar = (LinearLayout) parent.findViewById(R.id.LLTopBar);
            LinearLayout leftbar = (LinearLayout) parent.findViewById(R.id.LLLeftBar);
            LinearLayout body = (LinearLayout) parent.findViewById(R.id.LLBody);

            // Header type names in display order, reused by index to label each value cell's hint.
            ArrayList<String> typeNames = new ArrayList<String>();
            // Same filter and order as the spinner query, so header columns follow type_id order.
            Cursor c = database.rawQuery("select * from types where identifier not in ('unknown', 'shadow') order by type_id", null);

            while (c.moveToNext()) {

                String name = c.getString(c.getColumnIndex("name"));

                cell = inflater.inflate(R.layout.type_chart_cell_label, null);
                View typeView = PokeViewHelper.createTypeBadge(context, name.substring(0, 3), c.getString(c.getColumnIndex("identifier")), null);
                typeView.setLayoutParams(lpMatchMatch);
                RelativeLayout rl = (RelativeLayout) cell.findViewById(R.id.RLTopBarCell);
                rl.setVisibility(View.VISIBLE);
                rl.addView(typeView);
                topbar.addView(cell);

                typeNames.add(name);

            }
            c.close();

            // One row per type pair containing the selected type; each value is the combined damage factor per attacking type.
            c = database.rawQuery("select t1.name as type1, t2.name as type2, t1.identifier as identifier1, t2.identifier as identifier2,"
                    + " group_concat("
                    + "(\tselect case when count(*) > 1 then (max(damage_factor)*min(damage_factor))/100 else damage_factor end"
                    + " \tfrom type_efficacy"
                    + " \twhere damage_type_id = te2.target_type_id and target_type_id in ("
                    + " \t\tte1.damage_type_id, te2.damage_type_id"
                    + " \t) ), ','"
                    + ") as _values"
                    + " from type_efficacy as te1"
                    + " inner join type_efficacy as te2 on te2.damage_type_id = te1.target_type_id"
                    + " inner join types as t1 on t1.type_id = te1.damage_type_id"
                    + " inner join types as t2 on t2.type_id = te2.damage_type_id"
                    + " where te1.damage_type_id = " + selectedTypeId
                    + " group by te1.damage_type_id, te2.damage_type_id"
                    + " order by te1.damage_type_id, te2.damage_type_id, te2.target_type_id"
                    , null);

            // Each row's _values comes from the dual query: the attacker's factor against both
            // defending types. Two distinct factors are multiplied and divided by 100, so 200 and
            // 50 give 100, and 200 and 200 give 400. When both defending types are the same, count
            // is 1 and the single factor is used.
            while (c.moveToNext()) {

                String type1 = c.getString(c.getColumnIndex("type1"));
                String type2 = c.getString(c.getColumnIndex("type2"));
                String identifier1 = c.getString(c.getColumnIndex("identifier1"));
                String identifier2 = c.getString(c.getColumnIndex("identifier2"));

                row = new LinearLayout(context);
                row.setLayoutParams(lpMatchWrap);
                row.setOrientation(LinearLayout.HORIZONTAL);

                cell = inflater.inflate(R.layout.type_chart_cell_label, null);

                tv = PokeViewHelper.createTypeBadge(context, type1.substring(0, 3), identifier1, null);
                tv.setLayoutParams(lpMatchMatch);
                RelativeLayout rl = (RelativeLayout)cell.findViewById(R.id.RLCellDualMode1);
                rl.setVisibility(View.VISIBLE);
                rl.addView(tv);

                // A row pairing the selected type with itself is shown with a "-" badge as the
                // second type.
                if (!type1.equals(type2)){
                    tv = PokeViewHelper.createTypeBadge(context, type2.substring(0, 3), identifier2, null);
                }
                else{
                    tv = PokeViewHelper.createTypeBadge(context, "-", "none", null);
                }

                tv.setLayoutParams(lpMatchMatch);
                rl = (RelativeLayout)cell.findViewById(R.id.RLCellDualMode2);
                rl.setVisibility(View.VISIBLE);
                rl.addView(tv);

                row.addView(cell);
                leftbar.addView(row);

                row = new LinearLayout(context);
                row.setLayoutParams(lpMatchWrap);
                row.setOrientation(LinearLayout.HORIZONTAL);

                // Values are comma-joined, one per attacking type. The j-th value is labelled with
                // the j-th header name, so both must come out in the same order.
                String[] values = c.getString(c.getColumnIndex("_values")).split(",");
                for (int j = 0; j < values.length; j++) {

                    ContentValues cv = PokeViewHelper.effectivenessValues(context, Integer.parseInt(values[j]));
                    // The defender is written "A/B", or just "A" when both types match, e.g. "X ->
                    // A/B = label".
                    cv.put("hint", typeNames.get(j) + " -> " + (type1.equals(type2) ? type1 : type1 + "/" + type2) + " = " + cv.getAsString("effectiveness"));
                    row.addView(createValueCell(cv, inflater));

                }

                body.addView(row);

            }
            c.close();
            attachGrid(parent, leftbar);
        }
    }

    // Keeps the header row scrolled in step with the body.
    class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener{

        final HorizontalScrollView headView;
        final HorizontalScrollView bodyView;

        public ScrollSyncListener(HorizontalScrollView headView, HorizontalScrollView bodyView){
            this.headView = headView;
            this.bodyView = bodyView;
        }

        @Override
        public void onScrollChanged() {
            // Only the X offset is copied; the header's vertical position stays at 0.
            headView.scrollTo(bodyView.getScrollX(), 0);
        }
    }

    /**
     * Runs on the UI thread via post, so the view changes and the flag reset happen there.
     */
    class ChartAttacher implements Runnable{
        final RelativeLayout container;
        final View gridView;
        final LinearLayout anchor;

        public ChartAttacher(RelativeLayout container, View gridView, LinearLayout anchor)
        {
            this.container = container;
            this.gridView = gridView;
            this.anchor = anchor;
        }

        @Override
        public void run() {
            // Clears the previous chart so refreshes replace the grid instead of stacking grids.
            container.removeAllViews();
            container.addView(gridView);
            // Posted to the left bar so it runs after the new grid has been laid out and the bar's
            // width is known.
            anchor.post(new HeaderWidthAdjuster());
            // Spinner selections may trigger refreshChart again from here on.
            rendering = false;
            com.ln.dialog.ProgressDialog.dismissCurrent();
        }

        class HeaderWidthAdjuster implements Runnable{
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout)gridView.findViewById(R.id.LLHeadLabel);
                // Sizes the corner label block from the left bar's measured width, minus 2.
                ll.getLayoutParams().width = anchor.getWidth() - 2;
                ll.requestLayout();
            }
        }
    }

    class ModeSelectionListener implements ItemListDialog.ItemSelectListener{
        @Override
        public void onItemSelected(ChoiceArrayAdapter.ChoiceItem data, int position, View view){
            // The tag is "single" or "dual" from ModeList, and refreshChart compares it against
            // those strings.
            mode = data.tag.toString();
            refreshChart();
        }
    }

    /**
     * The tags here must match the strings refreshChart checks, or selecting an item builds
     * nothing.
     */
    class ModeList extends ArrayList<ChoiceArrayAdapter.ChoiceItem>{
        public ModeList(){
            add(new ChoiceArrayAdapter.ChoiceItem(getString(R.string.single), 0, "single"));
            add(new ChoiceArrayAdapter.ChoiceItem(getString(R.string.dual), 0, "dual"));
        }
    }

    class TypeSelectionListener implements AdapterView.OnItemSelectedListener{
        final DropDownSpinnerAdapter adapter;
        final Spinner spinner;
        public TypeSelectionListener(DropDownSpinnerAdapter adapter, Spinner spinner){
            this.adapter = adapter;
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The adapter gets the event first, then the chosen row's map gives the new type_id.
            adapter.onItemSelected(parent, view, position, id);
            HashMap<String, String> data = (HashMap<String, String>)spinner.getItemAtPosition(position);
            selectedTypeId = data.get("type_id");
            // A rebuild starts only if the spinner itself is visible and no build is in progress.
            // Otherwise the new id is kept for the next refresh.
            if (spinner.getVisibility() == View.VISIBLE && !rendering){
                refreshChart();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Holds a hint fixed when the cell is built and shows it as a toast on tap.
     */
    class HintClickListener implements View.OnClickListener{
        final String hint;
        public HintClickListener(String hint){
            this.hint = hint;
        }
        @Override
        public void onClick(View v) {
            PokeViewHelper.showToast(TypeChart.this, hint);
        }
    }

}

package com.ln.pokemonlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.HPBarView;
import com.ln.widget.ImageSpinnerAdapter;
import com.ln.widget.DropDownSpinnerAdapter;
import com.ln.db.QueryHelper;
import com.ln.dialog.AdvancedDialog;
import com.ln.ui.CatchRateCalculator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment containing the catch rate calculator.
 */
public class TabCatchRateCalculator extends Fragment {
	/** Reference back to the Tools activity. */
	private Tools tools;
	
	/** Root view for the tab, used to search for all other views. */
	private View rootView = null;
	
	/** The calculator to use in the page. */
	private CatchRateCalculator calculator = new CatchRateCalculator();
	
	/** HP bar showing the target's remaining hp. */
	private HPBarView hpBarView;
	
	/** Used to prevent recursion when updating the hp bar value. */
	private boolean updatingHp = true;

	/**
	 * Returns this so it can be chained after the constructor. It must run before onCreateView,
	 * because every later step reads tools.
	 */
	public TabCatchRateCalculator setTools(Tools tools) {
		this.tools = tools;
		return this;
	}
	
	/**
	 * Populates the poke ball spinner on initial creation, sets up all listeners and loads all images.
	 * @param spinnerBallType Spinner to populate.
	 */
	private void populatePokeballs(Spinner spinnerBallType) {
		// Rows are the items in the 'pokeballs' pocket, sorted by name. The same list goes to both
		// the adapter and the listener, so a spinner position indexes the same row in each.
		@SuppressWarnings("deprecation")
		final ArrayList<HashMap<String, String>> itemList = QueryHelper.queryRows(
				"select i.name, i.identifier from items as i" +
				" inner join item_categories as ic using(item_category_id)" +
				" inner join item_pockets as ip using(item_pocket_id)" +
				" where ip.identifier = 'pokeballs' order by i.name",
				tools.getDatabase());
		
		ImageSpinnerAdapter ballAdapter =
				new ImageSpinnerAdapter(tools, itemList, "name", "identifier", "imgs/items/");
		
		spinnerBallType.setAdapter(ballAdapter);
		spinnerBallType.setOnItemSelectedListener(new PokeballSelectedListener(itemList, ballAdapter));
		
		// Set default selection.
		for(int i = 0; i < itemList.size(); i++) {
			// Starts on the plain ball. If no row has this identifier, this loop sets no
			// selection.
			if(itemList.get(i).get("identifier").equals("poke-ball")) {
				spinnerBallType.setSelection(i);
				break;
			}
		}
	}
	
	/**
	 * Populates the view with all views in the page.  Those views are:<br />
	 * - Source pokemon<br />
	 * - Pokéball<br />
	 * - Target pokemon<br />
	 * - Status<br />
	 * - Hp left<br />
	 * - Gender of both pokemon<br />
	 * - Level of both pokemon<br />
	 * - Other, miscellaneous settings
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first inflated view is cached and returned on every later call. Entered values and
		// listeners survive, and the setup below runs only once per fragment instance.
		if(rootView != null) {
			return rootView;
		}
		
		// Passes false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.tools_tab_catch_rate_calculator, container, false);
		
		// Populate pokemon.
		tools.setupPokemonAutoComplete((AutoCompleteTextView)rootView.findViewById(R.id.ACTVSourcePokemon));
		tools.setupPokemonAutoComplete((AutoCompleteTextView)rootView.findViewById(R.id.ACTVTargetPokemon));
		
		// Populate pokeballs.
		populatePokeballs((Spinner)rootView.findViewById(R.id.SPokeball));
		
		// Populate status options.
		Spinner sStatusEffect = (Spinner)rootView.findViewById(R.id.SStatusEffect);
		DropDownSpinnerAdapter statusAdapter = new DropDownSpinnerAdapter(tools, CatchRateCalculator.statusOptions, "name");
		sStatusEffect.setAdapter(statusAdapter);
		// The adapter is also its own selection listener.
		sStatusEffect.setOnItemSelectedListener(statusAdapter);
		
		// Initialize hp bar.
		hpBarView = (HPBarView)rootView.findViewById(R.id.HPBarView);
		hpBarView.setOnValueChangedListener(new HpChangeListener());
		((EditText)rootView.findViewById(R.id.ETHPLeft)).addTextChangedListener(new HpTextWatcher());
		// Starts at 100, the top of the 1..100 range that the text watcher clamps typed values to.
		hpBarView.setValue(100);
		
		// Set up click listener.
		((Button)rootView.findViewById(R.id.BTCalculate)).setOnClickListener(new CalculateClickListener());
		
		return rootView;
	}
	
	
	// Inner classes for listeners and watchers.
	
	/**
	 * Shows the ball-specific fields that belong to the selected ball.
	 */
	class PokeballSelectedListener implements AdapterView.OnItemSelectedListener {
		/** List of ball items. */
		final ArrayList items;
		
		/** The adapter bound to the spinner, which sets the selected item. */
		final ImageSpinnerAdapter adapter;
		
		/**
		 * Stores the given parameters as local references.
		 * @param items See field.
		 * @param adapter See field.
		 */
		PokeballSelectedListener(ArrayList items, ImageSpinnerAdapter adapter) {
			this.items = items;
			this.adapter = adapter;
		}
		
		/**
		 * Toggles the visibility of all ball-specific fields.  Only the fields with data tags containing the identifier
		 * of the selected ball are visible.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Valid only because items is the exact list the spinner adapter was built from.
			String itemIdentifier = (String) (((HashMap) items.get(position)).get("identifier"));
			LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.LLPokeballFields);
			
			// Hide all views, and then only show the views that match the current item's identifier.
			for(int i = 0; i < ll.getChildCount(); i++) {
				 View child = ll.getChildAt(i);
				 String [] tags = null;
				 
				 // Every child is hidden first. A child with no tag therefore stays hidden for
				 // every ball.
				 child.setVisibility(View.GONE);
				 if(child.getTag() != null) {
					 // Tags are matched exactly after splitting on commas, so a space after a
					 // comma stops that identifier matching. For example, "a, b" yields " b".
					 tags = child.getTag().toString().split(",");
				 }
				 
				 // Show the view if it contains the current item id.  Tags are tokenized by commas.
				 if(tags != null) {
					 for(String tag : tags) {
						 if(tag.equals(itemIdentifier)) {
							 child.setVisibility(View.VISIBLE);
						 }
					 }
				 }
			}
			
			// Mark the selected position on the adapter.
			this.adapter.setSelectedIndex(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Nothing happens.
		}
	}
	
	
	/**
	 * Updates the value in the text edit box.
	 */
	class HpChangeListener implements HPBarView.OnValueChangedListener {
		@Override
		public void onValueChanged(int newValue, int maxValue) {
			// While the bar writes into the text box, updatingHp is false. The text watcher then
			// skips setValue, so the bar and the box don't update each other in a loop.
			updatingHp = false;
			((EditText)rootView.findViewById(R.id.ETHPLeft)).setText(String.valueOf(newValue));
			updatingHp = true;
		}
	}
	
	class HpTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// True except while HpChangeListener is writing the text. Only edits made by the user
			// are pushed to the bar.
			if(updatingHp) {
				// Empty or out-of-range text is clamped into 1..100, so a value of 0 percent can't
				// be entered here.
				hpBarView.setValue(tools.parseClamped(s.toString(), 1, 100));
			}
		}
	};
	
	/**
	 * Takes all values from the fields and uses the calculator to determine the capture rate, and sets it
	 * on the text display.  A dialog will be shown if a pokemon name is entered incorrectly.
	 */
	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This variable holds the target first and is then reused for the attacker.
			Tools.PokemonEntry pokemon;
			@SuppressWarnings("unchecked")
			HashMap<String, String> item;
			
			// Find target pokemon.
			pokemon = tools.findPokemonByName(((TextView)rootView.findViewById(R.id.ACTVTargetPokemon)).getText().toString());
			
			if(pokemon == null) {
				AdvancedDialog.showWarning(tools,
						tools.getString(R.string.warning),
						tools.getString(R.string.enter_valid_pokemon_name), 1, null);
				return;
			}
			
			calculator.setTarget(pokemon);
			
			// Find attacking pokemon, only if its field is visible.
			if(rootView.findViewById(R.id.LLSourcePokemon).getVisibility() == View.VISIBLE) {
				pokemon = tools.findPokemonByName(((TextView)rootView.findViewById(R.id.ACTVSourcePokemon)).getText().toString());
				if(pokemon == null) {
					AdvancedDialog.showWarning(tools,
							tools.getString(R.string.warning),
							tools.getString(R.string.enter_valid_pokemon_name), 1, null);
					return;
				}
				// When the source row is hidden, setAttacker is not called. The calculator keeps
				// whatever attacker an earlier click set, and the same holds for every setter
				// skipped by an early return.
				calculator.setAttacker(pokemon);
			}
			
			// Find ball type and status bonus.
			item = (HashMap) ((Spinner)rootView.findViewById(R.id.SPokeball)).getSelectedItem();
			calculator.setBallType(item.get("identifier"));
			// The status adapter is built from statusOptions, so the selected position indexes
			// that list. The "value" entry must parse as a float.
			calculator.setStatusBonus(Float.parseFloat(CatchRateCalculator.statusOptions.get(
				((Spinner)rootView.findViewById(R.id.SStatusEffect)).getSelectedItemPosition()).get("value")));
			
			// Find other values.
			calculator.setTargetGender(rootView.findViewById(((RadioGroup)rootView.findViewById(R.id.RGTargetGender))
					.getCheckedRadioButtonId()).getTag().toString());
			// Each gender group must have a checked button, and its tag carries the gender value
			// passed on.
			calculator.setAttackerGender(rootView.findViewById(((RadioGroup)rootView.findViewById(R.id.RGSourceGender))
					.getCheckedRadioButtonId()).getTag().toString());
			// Read from the bar rather than the text box, so the clamped value is used.
			calculator.setHpPercent(hpBarView.getValue());
			calculator.setTargetLevel(tools.parseClamped(((EditText)rootView.findViewById(R.id.ETTargetLevel)).getText().toString(), 1, 100));
			calculator.setAttackerLevel(tools.parseClamped(((EditText)rootView.findViewById(R.id.ETSourceLevel)).getText().toString(), 1, 100));
			calculator.setUnderwater(((CheckBox)rootView.findViewById(R.id.CBIsWaterBattlefield)).isChecked());
			calculator.setRepeatCatch(((CheckBox)rootView.findViewById(R.id.CBCaughtPreviously)).isChecked());
			calculator.setNightTime(((CheckBox)rootView.findViewById(R.id.CBIsInsideCaveOrNight)).isChecked());
			calculator.setLureActive(((CheckBox)rootView.findViewById(R.id.CBIsFishing)).isChecked());
			// The battle turn is clamped to 1..99.
			calculator.setTurn(tools.parseClamped(((EditText)rootView.findViewById(R.id.ETBattleTurn)).getText().toString(), 1, 99));
			
			// Display calculator results.
			((TextView)rootView.findViewById(R.id.TVCaptureRate)).setText(calculator.toString());
			// The result area is shown only once a calculation has completed.
			rootView.findViewById(R.id.LLCaptureRate).setVisibility(View.VISIBLE);
		}
	}
}

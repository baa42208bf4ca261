package com.ln.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.ChoiceArrayAdapter;

import java.util.ArrayList;

/**
 * Shows a list of ChoiceItems inside an AdvancedDialog. setItems must be called before build.
 */
public class ItemListDialog {

	private Context context;
	private ChoiceArrayAdapter.ChoiceItem[] items = null;
	/**
	 * The rows the list shows now: all items, or those the search field narrowed them to.
	 */
	private ChoiceArrayAdapter.ChoiceItem[] shownItems = null;
	private ItemSelectListener itemSelectListener = null;
	private String title;
	private AdvancedDialog dialog = null;
	private ChoiceArrayAdapter adapter;
	private boolean radioEnabled = false;
	private boolean built = false;
	private boolean cancelable = true;
	private boolean dismissOnSelect = true;
	private boolean searchable = false;
	private ListView list;

	public ItemListDialog(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<ChoiceArrayAdapter.ChoiceItem> items) {
		// Copies the list into an array, so later changes to the list are not seen.
		this.items = items.toArray(new ChoiceArrayAdapter.ChoiceItem[items.size()]);
	}

	public void setItemSelectListener(ItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRadioEnabled(boolean radioEnabled) {
		this.radioEnabled = radioEnabled;
	}

	/**
	 * When true, Back and a touch outside the dialog close it.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Whether picking an item closes the dialog; it does by default.
	 */
	public void setDismissOnSelect(boolean dismissOnSelect) {
		this.dismissOnSelect = dismissOnSelect;
	}

	/**
	 * When true, a text field above the list narrows the shown items to the labels containing
	 * the typed text.
	 */
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * The built dialog, or null until build has run.
	 */
	public AdvancedDialog getController() {
		return this.dialog;
	}

	/**
	 * Returns null until build has run.
	 */
	public ChoiceArrayAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Each call creates a fresh adapter and dialog. show only builds when nothing has been built
	 * yet.
	 */
	public ItemListDialog build() {
		AdvancedDialog.Builder builder = new AdvancedDialog.Builder(this.context);

		this.list = new ListView(this.context);
		this.showItems(this.items);
		list.setOnItemClickListener(new ItemClickListener());

		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (this.searchable) {
			LinearLayout content = new LinearLayout(this.context);
			content.setOrientation(LinearLayout.VERTICAL);
			EditText searchField = new EditText(this.context);
			searchField.setSingleLine(true);
			searchField.addTextChangedListener(new SearchWatcher());
			content.addView(searchField);
			content.addView(list);
			builder.setView(content);
		} else {
			builder.setView(list);
		}
		builder.setTitle(this.title);
		builder.setCancelable(this.cancelable);
		this.dialog = builder.create();
		this.dialog.setCanceledOnTouchOutside(this.cancelable);
		this.built = true;

		return this;
	}

	private void showItems(ChoiceArrayAdapter.ChoiceItem[] rows) {
		this.shownItems = rows;
		this.adapter = new ChoiceArrayAdapter(this.context, R.layout.menu_dialog_list_item, R.id.TVText, R.id.TVDescription, rows);
		this.adapter.setToggleId(R.id.ToggleButton);
		if (this.radioEnabled) {
			this.adapter.setRadioId(R.id.RadioButton);
		}
		this.list.setAdapter(this.adapter);
	}

	public void show() {
		if (this.built == false) {
			this.build();
		}
		this.dialog.show();
	}

	public static interface ItemSelectListener {

		public void onItemSelected(ChoiceArrayAdapter.ChoiceItem item, int position, View view);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The checked state is toggled on every tap. The dialog closes only when a select
			// listener is set and dismissOnSelect is on.
			ItemListDialog.this.adapter.toggleChecked(position);

			if (ItemListDialog.this.itemSelectListener != null) {
				// The position indexes the shown rows, which the adapter holds in the same order.
				ItemListDialog.this.itemSelectListener.onItemSelected(ItemListDialog.this.shownItems[position], position, v);
				if (ItemListDialog.this.dismissOnSelect) {
					ItemListDialog.this.dialog.dismiss();
				}
			}
		}
	}

	class SearchWatcher implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			String key = s.toString().trim().toLowerCase();
			ArrayList<ChoiceArrayAdapter.ChoiceItem> narrowed = new ArrayList<ChoiceArrayAdapter.ChoiceItem>();
			for (ChoiceArrayAdapter.ChoiceItem item : ItemListDialog.this.items) {
				if (item.label.toLowerCase().contains(key)) {
					narrowed.add(item);
				}
			}
			ItemListDialog.this.showItems(narrowed.toArray(new ChoiceArrayAdapter.ChoiceItem[narrowed.size()]));
		}
	}
}

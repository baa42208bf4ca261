package com.ln.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
	private ItemSelectListener itemSelectListener = null;
	private String title;
	private AdvancedDialog dialog = null;
	private ChoiceArrayAdapter adapter;
	private boolean radioEnabled = false;
	private boolean built = false;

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
		this.adapter = new ChoiceArrayAdapter(this.context, R.layout.menu_dialog_list_item, R.id.TVText, R.id.TVDescription, this.items);

		AdvancedDialog.Builder builder = new AdvancedDialog.Builder(this.context);

		ListView list = new ListView(this.context);
		this.adapter.setToggleId(R.id.ToggleButton);
		if (this.radioEnabled) {
			this.adapter.setRadioId(R.id.RadioButton);
		}

		list.setAdapter(this.adapter);
		list.setOnItemClickListener(new ItemClickListener());

		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		builder.setView(list);
		builder.setTitle(this.title);
		this.dialog = builder.create();
		this.built = true;

		return this;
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
			// listener is set.
			ItemListDialog.this.adapter.toggleChecked(position);

			if (ItemListDialog.this.itemSelectListener != null) {
				// The position indexes the items array directly, which relies on the adapter
				// holding the items in the same order.
				ItemListDialog.this.itemSelectListener.onItemSelected(ItemListDialog.this.items[position], position, v);
				ItemListDialog.this.dialog.dismiss();
			}
		}
	}
}

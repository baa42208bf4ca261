/*
 * Adapts a list of string maps for a spinner, showing the value under one key both in the closed
 * spinner and in each dropdown row, where a radio button marks the current choice. The radio
 * follows selectedPosition, which changes only through onItemSelected, so the adapter must also be
 * set as the spinner's item-selected listener for the mark to move.
 */
package com.ln.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DropDownSpinnerAdapter extends SimpleAdapter implements OnItemSelectedListener
{
	private ArrayList<HashMap<String, String>> items;
	private String key;
	private Context context;
	private int selectedPosition = 0;
	public DropDownSpinnerAdapter(Context context, ArrayList<HashMap<String, String>> items, String key)
	{
		super(context, items, R.layout.simple_spinner_item, new String[]{key}, new int[]{R.id.TVText});
		this.items = items;
		this.context = context;
		this.key = key;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Dropdown rows are reused when offered, so the text and radio are reset on every call.
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_dropdown_item, parent, false);
		((TextView)convertView.findViewById(R.id.TVText)).setText(items.get(position).get(key));
		((RadioButton)convertView.findViewById(R.id.RBCheckItem)).setChecked(position == selectedPosition);
		return convertView;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		selectedPosition = position;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}

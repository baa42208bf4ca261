/*
 * Shows an array of ChoiceItem rows, letting the base ArrayAdapter inflate each row and write the
 * item's label into the title view, then adding optional parts on top. Per-row state lives in the
 * items themselves: subtitle, icon, toggle visibility and checked flag. Adapter-wide settings
 * choose which radio and toggle views to drive, whether text is single-line and which side the
 * icon uses. toggleChecked is the one call that both moves the single radio selection and flips an
 * item's toggle, then redraws.
 */
package com.ln.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

public class ChoiceArrayAdapter extends ArrayAdapter<ChoiceArrayAdapter.ChoiceItem>
{
	/**
	 * Index of the row whose radio button is drawn checked; starts on the first row.
	 */
	private int selectedPosition = 0;
	private int radioId, toggleId;
	private boolean singleLine = false;
	/**
	 * 1 puts the icon in the left image view and 2 in the right; any other value shows no icon.
	 */
	private int iconSide = 1;
	public static class ChoiceItem
	{
		public String label;
		public String subtitle;
		public Object tag;
		public int iconRes;
		/**
		 * Read only when a toggle view id is set; checked is flipped by toggleChecked and mirrored
		 * onto the toggle.
		 */
		public boolean toggleVisible = false;
		public boolean checked = false;
		public ChoiceItem(String label, int iconRes, Object tag, String subtitle)
		{
			this.label = label;
			this.iconRes = iconRes;
			this.tag = tag;
			this.subtitle = subtitle;
		}
		public ChoiceItem(String label, int iconRes, Object tag)
		{
			this.label = label;
			this.iconRes = iconRes;
			this.tag = tag;
		}
		public ChoiceItem(String label, int iconRes)
		{
			this.label = label;
			this.iconRes = iconRes;
		}
		public ChoiceItem(String label)
		{
			this.label = label;
		}
		@Override
		public String toString()
		{
			return label;
		}
	}

	private Context context;
	private int titleId, subtitleId;
	private ChoiceItem[] items;
	public ChoiceArrayAdapter(Context context, int layoutResId, int titleId, ChoiceItem[] objects)
	{
		super(context, layoutResId, titleId, objects);
		this.context = context;
		this.titleId = titleId;
		this.items = objects;
	}
	public ChoiceArrayAdapter(Context context, int layoutResId, int titleId, int subtitleId, ChoiceItem[] objects)
	{
		super(context, layoutResId, titleId, objects);
		this.context = context;
		this.titleId = titleId;
		this.subtitleId = subtitleId;
		this.items = objects;
	}
	public void toggleChecked(int position)
	{
		// The radio marks this row and the item's checked flag flips in the same call, so a second
		// call on the same row leaves the radio in place but flips the toggle back.
		selectedPosition = position;
		items[position].checked = !items[position].checked;
		notifyDataSetChanged();
	}
	/**
	 * An id of zero or less turns radio handling off. Like setToggleId and setIconSide, this does
	 * not redraw, so the change shows only as rows are next built.
	 */
	public void setRadioId(int radioId)
	{
		this.radioId = radioId;
	}
	public void setToggleId(int toggleId)
	{
		this.toggleId = toggleId;
	}
	public void setSingleLine(boolean singleLine)
	{
		this.singleLine = singleLine;
		notifyDataSetChanged();
	}
	public void setIconSide(int side)
	{
		this.iconSide = side;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		if(radioId > 0)
		{
			RadioButton radio = (RadioButton)row.findViewById(radioId);
			radio.setVisibility(View.VISIBLE);
			radio.setChecked(position == selectedPosition);
		}
		if(toggleId > 0)
		{
			if(items[position].toggleVisible)
			{
				ToggleButton toggle = (ToggleButton)row.findViewById(toggleId);
				toggle.setVisibility(View.VISIBLE);
				toggle.setChecked(items[position].checked);
			}
			else
			{
				row.findViewById(toggleId).setVisibility(View.GONE);
			}
		}
		// When the row has no view for subtitleId the lookup returns null and the subtitle step is
		// skipped; a null or empty subtitle hides the view.
		TextView sub = (TextView)row.findViewById(subtitleId);
		if(sub != null)
		{
			if(items[position].subtitle == null || items[position].subtitle.equals(""))
				sub.setVisibility(View.GONE);
			else
			{
				sub.setText(items[position].subtitle);
				sub.setSingleLine(singleLine);
				sub.setEllipsize(singleLine ? TruncateAt.END : TruncateAt.MIDDLE);
				sub.setVisibility(View.VISIBLE);
			}
		}
		TextView title = (TextView)row.findViewById(titleId);
		title.setSingleLine(singleLine);
		title.setEllipsize(singleLine ? TruncateAt.END : TruncateAt.MIDDLE);
		//Add in icon
		if(items[position].iconRes > 0)
		{
			ImageView icon = null;
			switch(iconSide)
			{
				case 1:
					icon = (ImageView)row.findViewById(R.id.IVIconLeft); break;
				case 2:
					icon = (ImageView)row.findViewById(R.id.IVIconRight); break;
			}
			if(icon != null)
			{
				Drawable d = context.getResources().getDrawable(items[position].iconRes);
				icon.setImageDrawable(d);
				icon.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			((ImageView)row.findViewById(R.id.IVIconLeft)).setVisibility(View.GONE);
			((ImageView)row.findViewById(R.id.IVIconRight)).setVisibility(View.GONE);
		}
		return row;
	}
}

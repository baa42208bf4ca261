/*
 * Lists Row objects, each a string map with a flag. For each row it chooses between a plain
 * layout, which fills every fromKeys value into toViewIds, and a selected layout, which shows only
 * the flagKey value in flagViewId. Rows are added with addRow and read back by position.
 */
package com.ln.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RowListAdapter extends BaseAdapter
{
	public static class Row
	{
		private Boolean flag = false;
		private long rowId = -1;
		private HashMap<String, String> values = new HashMap<String, String>();
		public String getValue(String key)
		{
			return values.get(key);
		}
		/**
		 * Returns the row's own map, not a copy, so callers can keep adding to it.
		 */
		public HashMap<String, String> putValue(String key, String value)
		{
			values.put(key, value);
			return values;
		}
		public Boolean getFlag()
		{
			return flag;
		}
		public void setFlag(Boolean flag)
		{
			this.flag = flag;
		}
		public long getRowId()
		{
			return rowId;
		}
	}
	private int plainLayoutResId,
				selectedLayoutResId,
				flagViewId;
	private String[] fromKeys;
	private int[] toViewIds;
	private String flagKey;
	private LayoutInflater inflater;
	private ArrayList<Row> rows = new ArrayList<Row>();
	public RowListAdapter(Context context, int plainLayoutResId, int selectedLayoutResId, String[] fromKeys, int[] toViewIds, String flagKey, int flagViewId)
	{
		this.selectedLayoutResId = selectedLayoutResId;
		this.plainLayoutResId = plainLayoutResId;
		this.fromKeys = fromKeys;
		this.toViewIds = toViewIds;
		this.flagKey = flagKey;
		this.flagViewId = flagViewId;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Does not call notifyDataSetChanged; a list already showing this adapter sees the new row
	 * only after that is called.
	 */
	public void addRow(Row row)
	{
		rows.add(row);
	}
	@Override
	public int getCount()
	{
		return rows.size();
	}
	@Override
	public Object getItem(int position)
	{
		return getRow(position);
	}
	public Row getRow(int position)
	{
		return rows.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The id is the row's rowId, which starts at -1.
		return rows.get(position).getRowId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Row row = rows.get(position);
		// A fresh view is inflated on every call and convertView is ignored, so a recycled view of
		// the other layout is never reused.
		View v = inflater.inflate(row.getFlag() ? selectedLayoutResId : plainLayoutResId, null);
		if(row.getFlag())
			((TextView)v.findViewById(flagViewId)).setText(row.getValue(flagKey));
		else
			for(int i = 0; i < fromKeys.length; i++)
				((TextView)v.findViewById(toViewIds[i])).setText(row.getValue(fromKeys[i]));
		return v;
	}
}

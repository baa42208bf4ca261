/*
 * Lists string maps through a filterable adapter, copying the values under fromKeys into the
 * matching toViewIds of each row. allItems keeps the full list while filteredItems is what the
 * list shows; both start as the same list, and MapFilter builds a new filtered list from allItems
 * and swaps it in. An optional RowViewFactory gets each bound row last and may adjust it or return
 * a different view. filterByKey picks which map key is matched, and setMatchMode picks how.
 */
package com.ln.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MapListAdapter extends BaseAdapter implements Filterable
{
	private ArrayList<HashMap<String, String>> allItems = null, filteredItems = null;
	private int[] toViewIds;
	private int layoutResId;
	private String[] fromKeys;
	private LayoutInflater inflater = null;
	private RowViewFactory rowViewFactory = null;
	private MapFilter filter = new MapFilter();
	public interface RowViewFactory
	{
		/**
		 * Gets the row after its text views are filled, along with the row's map; its return value
		 * is what the list shows.
		 */
		public View createRowView(int position, View row, HashMap<String, String> map);
	}
	public class MapFilter extends Filter
	{
		private String key = "";
		private boolean caseSensitive = false;
		// 1 equals, 2 contains, 3 whole-word pattern, 4 any word, 5 all parts contained
		private int matchMode = 2;
		public void filterByKey(String filter, String key)
		{
			this.key = key;
			// Filter.filter runs performFiltering off the main thread and then publishResults on
			// it, so results arrive later; trimming means leading or trailing spaces never affect
			// a match.
			super.filter(filter.trim());
		}
		public MapFilter setMatchMode(int matchMode)
		{
			this.matchMode = matchMode;
			return this;
		}
		@SuppressLint("NewApi")
		public String stripAccents(String s)
		{
			String source = s;
	        try
	    	{
	    		// NFD splits an accented letter into its base letter and a combining mark, and the
	    		// replace then drops every non-ASCII character, so "é" becomes "e"; if either step
	    		// throws, the input is returned unchanged.
	    		source = Normalizer.normalize(source, Normalizer.Form.NFD);
	    		source = source.replaceAll("[^\\p{ASCII}]", "");
	    	}
	    	catch(Exception e)
	    	{
	    		source = s;
	    		e.printStackTrace();
	    	}
	    	return source;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			String filter;
			if(caseSensitive)
				filter = constraint.toString();
			else
				filter = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			ArrayList<HashMap<String, String>> source = allItems;
			final ArrayList<HashMap<String, String>> newValues = new ArrayList<HashMap<String, String>>();
			String rowValue;
			String[] parts = null;
			// Only the filter is stripped of accents; rowValue keeps them. Splitting on single
			// spaces turns repeated spaces into empty parts, which in mode 5 match every key.
			if(matchMode == 4 || matchMode == 5)
			{
				filter = stripAccents(filter);
				parts = filter.split(" ");
			}
			int count;
			// Matching always starts from allItems, so each new filter narrows the full list, not
			// the previous result.
			for(int i = 0; i < source.size(); i++)
			{
				rowValue = source.get(i).get(key);
				if(!caseSensitive)
					rowValue = rowValue.toLowerCase();
				switch(matchMode)
				{
					case 1:
						if(rowValue.equals(filter))
							newValues.add(source.get(i)); break;
					case 2:
						if(rowValue.contains(filter))
							newValues.add(source.get(i)); break;
					case 3:
						// The filter is quoted, so it matches as plain text. Example: "fire"
						// matches "fire punch" but not "firefang".
						if(rowValue.matches(".*?\\b(" + Pattern.quote(filter) + ")\\b.*?"))
							newValues.add(source.get(i)); break;
					case 4:
						count = 0;
						// A row is kept when at least one part is a whole word in it, e.g. "fire
						// water" keeps "water gun".
						for(String s : parts)
							if(rowValue.matches(".*?\\b(" + Pattern.quote(s) + ")\\b.*?"))
								count++;
						if(count > 0)
							newValues.add(source.get(i));
						break;
					case 5:
						boolean matchesAll = true;
						// Every part must appear somewhere, in any order, e.g. "pun fi" keeps
						// "fire punch".
						for(String s : parts)
							if(!rowValue.contains(s))
							{
								matchesAll = false;
								break;
							}
						if(matchesAll)
							newValues.add(source.get(i));
						break;
				}
			}
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraints, FilterResults results)
		{
			filteredItems = (ArrayList<HashMap<String, String>>)results.values;
			// Redraw so getCount and getView read the new filtered list.
			notifyDataSetChanged();
		}
	}
	public MapListAdapter(Context context, ArrayList<HashMap<String, String>> list, int layoutResId, String[] fromKeys, int[] toViewIds)
	{
		this.filteredItems = list;
		this.allItems = list;
		this.layoutResId = layoutResId;
		this.fromKeys = fromKeys;
		this.toViewIds = toViewIds;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount()
	{
		return filteredItems.size();
	}
	@Override
	public Object getItem(int position)
	{
		return getMap(position);
	}
	public HashMap<String, String> getMap(int position)
	{
		return filteredItems.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public void setRowViewFactory(RowViewFactory f)
	{
		rowViewFactory = f;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Positions refer to the filtered list, and getItemId returns that same position.
		HashMap<String, String> map = filteredItems.get(position);
		TextView[] textViews;
		TextView view;
		View row = null;
		if(convertView == null)
		{
			row = inflater.inflate(layoutResId, null);
			textViews = new TextView[fromKeys.length];
			for(int i = 0; i < fromKeys.length; i++)
			{
				view = (TextView)row.findViewById(toViewIds[i]);
				view.setText(map.get(fromKeys[i]));
				textViews[i] = view;
			}
			// The text views are stored on the row, so a recycled row is refilled without
			// searching for its views again; fromKeys and toViewIds pair up by index.
			row.setTag(textViews);
		}
		else
		{
			row = convertView;
			textViews = (TextView[])row.getTag();
			for(int i = 0; i < fromKeys.length; i++)
				textViews[i].setText(map.get(fromKeys[i]));
		}
		return rowViewFactory != null ? rowViewFactory.createRowView(position, row, map) : row;
	}
	public MapFilter getMapFilter()
	{
		return filter;
	}
	@Override
	public Filter getFilter()
	{
		return getMapFilter();
	}
}

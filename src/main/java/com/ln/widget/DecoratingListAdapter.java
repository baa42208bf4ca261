/*
 * Extends SimpleAdapter so that each row view it builds is passed through a ViewDecorator. The
 * decorator gets the row position and returns either that view or a replacement. Without a
 * decorator, the parent's view is returned unchanged.
 */
package com.ln.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class DecoratingListAdapter extends SimpleAdapter {
	
	public static interface ViewDecorator{
		View decorate(int position, View view);
	}
	
	
	private List<? extends Map<String, ?>> items = null;
	private ViewDecorator decorator = null;
	
	
	public DecoratingListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to){
		super(context, data, resource, from, to);
		items = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = super.getView(position, convertView, parent);
		return decorator != null ? decorator.decorate(position, result) : result;
	}
}

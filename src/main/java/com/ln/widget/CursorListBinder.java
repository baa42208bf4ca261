/*
 * Runs a raw SQL query on the shared static database and turns each result row into a map from
 * column name to string. An optional RowProcessor may edit each map, and the extra rows are merged
 * in at the top or bottom according to mergeMode. The whole list is wrapped in a MapListAdapter,
 * which is installed on the ListView and also returned.
 */
package com.ln.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CursorListBinder {

	public static interface RowProcessor {
		public void processRow(HashMap<String, String> row, Cursor cursor, SQLiteDatabase database);
	}

	/**
	 * Shared by every binder instance; it must be assigned before runQuery, which reads it without
	 * a null check.
	 */
	public static SQLiteDatabase database = null;

	// 1: extra rows go on top, 2: extra rows go at the bottom
	public int mergeMode = 1;

	private ArrayList<HashMap<String, String>> extraRows = new ArrayList<HashMap<String,String>>();

	private RowProcessor rowProcessor = null;

	private ListView listView;
	private int layoutRes;
	private String[] columns;
	private int[] viewIds;

	public CursorListBinder(ListView listView, int layoutRes, String[] columns, int[] viewIds){

		this.listView = listView;
		this.layoutRes = layoutRes;
		this.columns = columns;
		this.viewIds = viewIds;
	}

	public MapListAdapter runQuery(String query, String[] params) {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

		Context context = listView.getContext();

		Cursor cursor = database.rawQuery(query, params);
		int numCols = cursor.getColumnCount();

		HashMap<String, String> row = null;
		while (cursor.moveToNext()) {
			row = new HashMap<String, String>();
			for (int i = 0; i < numCols; i++) {
				// Each column is keyed by its name, so when two result columns share a name the
				// later one overwrites the earlier. SQL NULL is stored as the empty string.
				row.put(cursor.getColumnName(i),
						!cursor.isNull(i) ? cursor.getString(i) : "");
			}

			if (rowProcessor != null) {
				// The processor sees the cursor still on this row, so it can read further columns
				// or query the database before the map is stored.
				rowProcessor.processRow(row, cursor, database);
			}

			items.add(row);
		}
		cursor.close();

		if (extraRows.size() > 0) {
			switch (this.mergeMode) {
				case 2:
					items.addAll(extraRows);
					break;
	
				case 1:
					// Inserting at index 0 puts the extra rows ahead of the query rows and keeps
					// their own order.
					items.addAll(0, extraRows);
					break;
			}
		}

		MapListAdapter adapter = new MapListAdapter(context, items, layoutRes, columns, viewIds);
		listView.setAdapter(adapter);
		return adapter;
	}

}

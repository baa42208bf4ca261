/*
 * Runs raw SQL and returns the results as plain strings. queryRows turns each row into a map from
 * column name to text. queryValue builds a select from a table, a field and condition strings, and
 * returns the first row's value.
 */
package com.ln.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ln.ui.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryHelper {
	private static String separator = ";";

	public static ArrayList<HashMap<String, String>> queryRows(String sql, SQLiteDatabase db, String[] selectionArgs) {
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();

		// Rows keep cursor order. If two columns share a name, the later one overwrites the
		// earlier in the row map. The cursor is closed only after every row has been read.
		Cursor c = db.rawQuery(sql, selectionArgs);
		int columns = c.getColumnCount();

		while (c.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();

			for (int i = 0; i < columns; i++) {
				row.put(
					c.getColumnName(i),
					c.isNull(i) ? "" : c.getString(i)
				);
			}

			results.add(row);
		}

		c.close();

		return results;
	}

	public static ArrayList<HashMap<String, String>> queryRows(String sql, SQLiteDatabase db) {
		return QueryHelper.queryRows(sql, db, null);
	}
	
	public static String queryValue(SQLiteDatabase db, String table, String field, String[] where) {
		// Each where entry is pasted in as SQL text and joined with "and". A null or empty array
		// produces no where clause.
		String sql = "select " + field + " from " + table + " "
			+ (where != null && where.length > 0 ?  ("where " + StringUtils.join(where, " and ")) : "");

		Cursor c = db.rawQuery(sql, null);

		// Returns an empty string when there are no rows, and also when the first row's value is
		// SQL NULL.
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(field)) : "";

		c.close();

		return value;
	}
}

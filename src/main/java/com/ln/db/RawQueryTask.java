/*
 * Runs a QueryHelper.queryRows call inside an AsyncTask and passes the rows to a ResultCallback in
 * onPostExecute. The database, SQL and optional selection arguments must be set before execute;
 * startQuery does this wiring in one call. A loading dialog from ProgressDialog opens in
 * onPreExecute and closes in onPostExecute, so the two stay paired for each task.
 */
package com.ln.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ln.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class RawQueryTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	/**
	 * No setter exists for this flag, so the loading dialog is always shown.
	 */
	private Boolean showLoading = true;
	private Context context = null;
	private String sql = null;
	private ResultCallback callback = null;
	private SQLiteDatabase db = null;
	private String[] selectionArgs = null;

	public RawQueryTask(Context ctx) {
		this.context = ctx;
	}

	public void setDatabase(SQLiteDatabase db) {
		this.db = db;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		// This runs off the UI thread; a null db or sql here makes queryRows fail.
		return QueryHelper.queryRows(this.sql, this.db, this.selectionArgs);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (this.showLoading)
			ProgressDialog.showLoading(this.context);
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
		super.onPostExecute(rows);

		// Dismisses the dialog that ProgressDialog currently tracks, the one opened in
		// onPreExecute.
		if (this.showLoading)
			ProgressDialog.dismissCurrent();

		// Without a callback the rows are simply dropped.
		if (this.callback != null)
			this.callback.onResult(rows);
	}

	public static void startQuery(String sql, String[] selectionArgs,
			Context context, SQLiteDatabase db, RawQueryTask.ResultCallback callback) {

		RawQueryTask task = new RawQueryTask(context);
		task.setDatabase(db);
		task.setSql(sql);
		task.setSelectionArgs(selectionArgs);
		task.setCallback(callback);
		// An AsyncTask can be executed only once, so every query builds a new task.
		task.execute();
	}

	public static void startQuery(String sql, Context context, SQLiteDatabase db,
			RawQueryTask.ResultCallback callback) {

		RawQueryTask.startQuery(sql, null, context, db, callback);
	}

	public interface ResultCallback {
		public void onResult(ArrayList<HashMap<String, String>> result);
	}
}

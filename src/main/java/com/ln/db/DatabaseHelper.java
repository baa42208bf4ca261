/*
 * Installs a prebuilt SQLite database that ships in the app assets, then opens it through
 * SQLiteOpenHelper. installDatabase checks whether the file for the current version exists. If it
 * does not, it clears older database files and hands the asset stream and destination file to a
 * FileCopyTask to run. onCreate and onUpgrade are empty, so every table comes from the copied file
 * and none is created here.
 */
package com.ln.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ln.ui.FileCopyTask;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Pokeinfo_v10.sqlite";
	private static final int DATABASE_VERSION = 10;
	private Context context = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// The database file is copied from the assets by installDatabase()
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void installDatabase() {
		File f = this.context.getDatabasePath(DATABASE_NAME);

		// The copy happens only when the file named for the current version is missing, so it runs
		// once per version name.
		if (!f.isFile()) {
			this.deleteOldDatabases();
			// The databases directory may not exist yet on a fresh install.
			f.getParentFile().mkdirs();
			FileCopyTask task = new FileCopyTask(this.context);
			task.setTitle(this.context.getString(R.string.updating_database));

			try {
				task.setInputStream(this.context.getAssets().open(DATABASE_NAME));
			} catch (IOException e) {
				e.printStackTrace();
			}

			task.setOutputFile(f);
			task.execute();
		}
	}

	/**
	 * Tries names for versions 1 to 9: version 1 has no suffix ("Pokeinfo.sqlite"), later ones use
	 * "_vN". At the first one found, it deletes every plain file in that directory, not only the
	 * old database. Exceptions are printed and swallowed.
	 */
	private void deleteOldDatabases() {
		try {
			for (int version = 1; version < DATABASE_VERSION; version++) {
				String filename = "Pokeinfo"
						+ (version > 1 ? ("_v" + version) : "") + ".sqlite";

				File f = this.context.getDatabasePath(filename);

				if (f.isFile()) {
					f = f.getParentFile();

					if (f.isDirectory()) {
						for (File file : f.listFiles())
							if (file.isFile())
								file.delete();

						// One sweep of the shared directory covers every older version, so probing
						// stops after the first match.
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new helper, and the caller owns the returned database.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		return new DatabaseHelper(context).getWritableDatabase();
	}
}

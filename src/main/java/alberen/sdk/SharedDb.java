/*
 * Caches one SQLiteOpenHelper per database file name in a static map, and creates that file's
 * tables from the statements given when the file is first made.
 */
package alberen.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * One open helper per SDK database for the whole app, so the ad screens, the loader and the
 * receivers, which each make their own AdDatabase, ConfigDatabase or QueueDbHelper, share
 * one connection.
 */
class SharedDb extends SQLiteOpenHelper {
	private static final HashMap<String, SharedDb> open = new HashMap<String, SharedDb>();
	final Context app;
	final String[] createSql;

	private SharedDb(Context app, String name, String[] createSql) {
		super(app, name, null, 1);
		this.app = app;
		this.createSql = createSql;
	}

	static synchronized SharedDb get(Context context, String name, String... createSql) {
		// The helper is tied to the application context, so an activity passed in is not held.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedDb db = open.get(name);
		// A helper made with a different context is replaced; otherwise the first caller's create
		// statements stay and later ones are ignored.
		if (db == null || db.app != app) {
			db = new SharedDb(app, name, createSql);
			open.put(name, db);
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; with version 1, an existing file keeps its
		// tables unchanged.
		for (String sql : createSql) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

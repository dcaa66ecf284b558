/*
 * Opens the recent-searches SQLite database, creating its single table from SearchBarTable's
 * statement on first use and only logging when the version changes.
 */
package com.meldania.drawer.search_bar.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SearchBarDBHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "RECENT_SEARCHES_NAV_DB";
	public final static int DB_VERSION = 1;

	public SearchBarDBHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet, so schema
		// edits in SearchBarTable never reach an existing database.
		String string = SearchBarTable.onCreate();
		db.execSQL(string);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int versionOld, final int versionNew) {
		// No migration happens here; raising DB_VERSION only produces this log line.
		Log.d("sqlite_log_onupgrade", "sqlite " + versionNew + "---" + versionOld);
	}

}

/*
 * Opens the recent-searches SQLite database and builds its schema from the DDL strings that the
 * table classes return. On first open onCreate creates all four tables. When DB_VERSION rises,
 * onUpgrade drops each table and creates it again, so every stored row is lost on upgrade.
 */
package com.meldania.recent_search.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meldania.auctions.locations.AuctionLocationsTable;
import com.meldania.util.PrintLog;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "RECENT_SEARCHES_DB_v4";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static final int DB_VERSION =10;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PrintLog.print("onCreate","onCreate");
		db.execSQL(RecentSearchTable.onCreate());
		db.execSQL(RecentSearchTable.onCreateInventorySearchCategoriyTable());
		db.execSQL(AuctionLocationsTable.onCreate());
		db.execSQL(ExteriorInteriorColorsTable.onCreate());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("sqlite_log_onupgrade", "sqlite "+newVersion +"---"+oldVersion);

		final int additionalValue=newVersion-oldVersion;
		if(additionalValue>0){

			// Each table is dropped before it is created again, because CREATE TABLE fails while a
			// table of that name still exists.
			db.execSQL(RecentSearchTable.dropTable());
			db.execSQL(RecentSearchTable.onCreate());

			db.execSQL(RecentSearchTable.dropTableInventorySearchCategoriyTable());
			db.execSQL(RecentSearchTable.onCreateInventorySearchCategoriyTable());

			db.execSQL(AuctionLocationsTable.dropTable());
			db.execSQL(AuctionLocationsTable.onCreate());

			db.execSQL(ExteriorInteriorColorsTable.dropTable());
			db.execSQL(ExteriorInteriorColorsTable.onCreate());

		}
	}
}

/*
 * Holds the recent-searches table and column names and builds the CREATE TABLE statement that
 * SearchBarDBHelper runs when the database is created.
 */
package com.meldania.drawer.search_bar.provider;

import com.meldania.util.PrintLog;

public class SearchBarTable {

	public static final String	T_TABLE_NAME						= "RECENT_SEARCHES_NAV_BAR";

	public static final String	C_ID								= "_id";
	public static final String	C_QUERY								= "query";
	public static final String	C_USER_NAME							= "USERNAME";
	public static final String	C_DEALER_LOT_KEY					= "DEALERLOTKEY";

	public static String onCreate() {
		// The UNIQUE constraint keeps one row per query, dealer lot key and user; inserting a
		// repeat deletes the old row and adds a new one with a fresh _id.
		String s = "CREATE TABLE " + T_TABLE_NAME + " ( " + //
				C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //
				C_QUERY + " TEXT NOT NULL, " + //
				C_USER_NAME + " TEXT NOT NULL," + //
				C_DEALER_LOT_KEY + " TEXT NOT NULL," + //
				"UNIQUE (" + C_QUERY + "," + C_DEALER_LOT_KEY + "," + C_USER_NAME + ") ON CONFLICT REPLACE " + //
				");";

		PrintLog.print("SQLITE_QUERY", s);
		return s;
	}

}

/*
 * Holds the table and column names for auction locations and builds the SQL strings that create
 * and drop the table. Each string is logged through PrintLog and returned for the caller to
 * execute.
 */
package com.meldania.auctions.locations;

import com.meldania.util.PrintLog;

public class AuctionLocationsTable {

	public static final String T_TABLE_NAME = "AUCTION_LOCATIONS";

	public static final String C_LOCATIONNAME = "LOCATIONNAME";
	public static final String C_LAT = "LAT";
	public static final String C_LON = "LON";
	public static final String C_ID = "_ID";
	public static final String C_RADIUS = "RADIUS";

	public static final String C_IS_DELETED = "IS_DELETED";

	// constraint
	public static final String constraint_unique_all = "constraint_unique_strings";


	/**
	 * Every value column is TEXT defaulting to an empty string, so coordinates are stored as
	 * strings. IS_DELETED defaults to 0 and is neither written nor read by the data source.
	 */
	public static String onCreate() {
		String createQuery = "CREATE TABLE " + T_TABLE_NAME + " ("
				+ " _ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " " + C_LOCATIONNAME + " TEXT DEFAULT '',"
				+ " " + C_LAT + " TEXT DEFAULT '',"
				+ " " + C_LON + " TEXT DEFAULT '',"
				+ " " + C_RADIUS + " TEXT DEFAULT '',"
				+ " " + C_IS_DELETED + " INTEGER DEFAULT 0" + " );";

		PrintLog.print("SQLITE_QUERY", createQuery);

		return  createQuery;

	}

	public static String dropTable() {
		String drop_query = "DROP TABLE " + T_TABLE_NAME + " ;";
		PrintLog.print("SQLITE_QUERY", drop_query);
		return drop_query;

	}

}

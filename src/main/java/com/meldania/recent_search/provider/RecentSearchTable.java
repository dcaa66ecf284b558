/*
 * Supplies the SQL that creates and drops the two recent-search tables, plus the column names used
 * to read and write them. RECENT_SEARCHES stores simple search fields as separate columns.
 * ADVANCED_RECENT_SEARCHES stores a whole search as JSON together with a module type. DBHelper
 * runs both create methods on first open, and on upgrade it runs each drop method before the
 * matching create method.
 */
package com.meldania.recent_search.provider;

import com.meldania.util.PrintLog;

public class RecentSearchTable {

	public static final String T_TABLE_NAME = "RECENT_SEARCHES";
	public static final String T_TABLE_NAME_ADVANCED = "ADVANCED_RECENT_SEARCHES";

	
	//Column names
	public static final String C_ID = "_ID";
	public static final String C_CONDITION = "CONDITION";
	public static final String C_YEAR = "YEAR";
	public static final String C_MAKE = "MAKE";
	public static final String C_MODEL = "MODEL";
	public static final String C_MIN_PRICE = "MIN_PRICE";
	public static final String C_MAX_PRICE = "MAX_PRICE";
	public static final String C_STOCK_NUMBER = "STOCK_NUMBER";
	public static final String C_MIN_MILEAGE = "MIN_MILEAGE";
	public static final String C_MAX_MILEAGE = "MAX_MILEAGE";
	public static final String C_IS_DELETED = "IS_DELETED";
	public static final String C_JSON = "JSON";
	public static final String C_USER_NAME = "USERNAME";
	public static final String C_MODULE_TYPE = "MODULE_TYPE";
	public static final String C_DEALER_LOT_KEY = "DEALERLOTKEY";


	

	/**
	 * Both tables use this string as the name of their unique constraint.
	 */
	public static final String constraint_unique_all="constraint_unique_strings";

	

	public static String onCreate() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(T_TABLE_NAME).append(" ( ");
		sb.append(C_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(C_CONDITION).append(" TEXT DEFAULT '', ");
		sb.append(C_YEAR).append(" INTEGER DEFAULT 0, ");
		sb.append(C_MAKE).append(" TEXT DEFAULT '', ");
		sb.append(C_MODEL).append(" TEXT DEFAULT '', ");
		sb.append(C_MIN_PRICE).append(" INTEGER DEFAULT 0, ");
		sb.append(C_MAX_PRICE).append(" INTEGER DEFAULT 0, ");
		sb.append(C_STOCK_NUMBER).append(" TEXT DEFAULT '', ");
		sb.append(C_MIN_MILEAGE).append(" INTEGER DEFAULT 0, ");
		sb.append(C_MAX_MILEAGE).append(" INTEGER DEFAULT 0, ");
		sb.append(C_IS_DELETED).append(" INTEGER DEFAULT 0,");
		// USERNAME and DEALERLOTKEY have no default, so an insert that leaves out either one
		// fails.
		sb.append(C_USER_NAME).append(" TEXT NOT NULL,");
		sb.append(C_DEALER_LOT_KEY).append(" TEXT NOT NULL,");
		// With ON CONFLICT REPLACE, inserting a row whose key columns all equal those of an
		// existing row deletes the old row and inserts the new one with a fresh _ID. MAX_MILEAGE
		// and IS_DELETED are outside the key, so two searches that differ only in maximum mileage,
		// say 50000 and 80000, collapse into the later one.
		sb.append("CONSTRAINT ").append(constraint_unique_all).append(" UNIQUE (");
		sb.append(C_CONDITION).append(",");
		sb.append(C_YEAR).append(",");
		sb.append(C_MAKE).append(",");
		sb.append(C_MODEL).append(",");
		sb.append(C_MIN_PRICE).append(",");
		sb.append(C_MAX_PRICE).append(",");
		sb.append(C_STOCK_NUMBER).append(",");
		sb.append(C_MIN_MILEAGE).append(",");
		sb.append(C_DEALER_LOT_KEY).append(",");
		sb.append(C_USER_NAME).append(")");
		sb.append(" ON CONFLICT REPLACE ");
		sb.append(");");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

	public static String onCreateInventorySearchCategoriyTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(T_TABLE_NAME_ADVANCED).append(" ( ");
		sb.append(C_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(C_JSON).append(" TEXT DEFAULT '', ");
		sb.append(C_IS_DELETED).append(" INTEGER DEFAULT 0,");
		sb.append(C_USER_NAME).append(" TEXT NOT NULL,");
		sb.append(C_MODULE_TYPE).append(" TEXT NOT NULL DEFAULT 'inventory'").append(" , ");
		sb.append(C_DEALER_LOT_KEY).append(" TEXT NOT NULL,");
		// Here the key is JSON, dealer lot key and user; MODULE_TYPE is outside it, so the same
		// JSON saved under another module type replaces the earlier row.
		sb.append("CONSTRAINT ").append(constraint_unique_all).append(" UNIQUE (");
		sb.append(C_JSON).append(",");
		sb.append(C_DEALER_LOT_KEY).append(",");
		sb.append(C_USER_NAME).append(")");
		sb.append(" ON CONFLICT REPLACE ");
		sb.append(");");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

	/**
	 * Plain DROP TABLE without IF EXISTS, so SQLite raises an error when the table is absent.
	 */
	public static String dropTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE ").append(T_TABLE_NAME).append(" ;");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

	public static String dropTableInventorySearchCategoriyTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE ").append(T_TABLE_NAME_ADVANCED).append(" ;");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

}

/*
 * Holds vehicle exterior and interior color data in a single-row SQLite table. onCreate and
 * dropTable supply the DDL that DBHelper runs. insertUpdateVehicleColors writes the row and
 * getVehicleColorsData reads it back, and each of them opens its own DBHelper.
 */
package com.meldania.recent_search.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldania.util.PrintLog;

public class ExteriorInteriorColorsTable {

	public static final String T_TABLE_NAME = "EXTERIOR_INTERIOR_COLORS";

	public static final String C_ID = "_ID";
	public static final String C_EXTERIOR_COLORS = "EXTERIOR_COLORS";
	public static final String C_INTERIOR_COLORS = "INTERIOR_COLORS";
	public static final String C_EXTERIOR_HASH = "EXTERIOR_HASH";
	public static final String C_INTERIOR_HASH = "INTERIOR_HASH";


	

	public static String onCreate() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(T_TABLE_NAME).append(" ( ");
		sb.append(C_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(C_EXTERIOR_COLORS).append(" TEXT DEFAULT '', ");
		sb.append(C_INTERIOR_COLORS).append(" TEXT DEFAULT '', ");
		sb.append(C_EXTERIOR_HASH).append(" TEXT DEFAULT '', ");
		sb.append(C_INTERIOR_HASH).append(" TEXT DEFAULT ''  ");
		sb.append(");");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

	public static String dropTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE ").append(T_TABLE_NAME).append(" ;");
		PrintLog.print("SQLITE_QUERY", sb.toString());
		return sb.toString();
	}

	/**
	 * Returns every row, limited to the projected columns, or all columns when projection is null;
	 * the helper is not closed here, so the returned cursor can still be read.
	 */
	public static Cursor getVehicleColorsData(String[] projection, Context context){
		DBHelper dbHelper = new DBHelper(context);

		Cursor cursor = null;
		cursor=dbHelper.getReadableDatabase().query(T_TABLE_NAME, projection, null, null, null, null, null);
		return cursor;
	}

	public static void insertUpdateVehicleColors(ContentValues values, Context context){
		DBHelper dbHelper = new DBHelper(context);
		try {
			// Updates the row with _ID 1 and inserts only when no row matched; in a fresh table
			// the first insert gets _ID 1, so later calls overwrite that same row.
			int rowsAffected = dbHelper.getWritableDatabase().update(
					T_TABLE_NAME, values, C_ID+" = 1",null);
			if (rowsAffected == 0) {
				dbHelper.getWritableDatabase().insert(
						T_TABLE_NAME, null, values);
			}
		} finally {
			dbHelper.close();
		}
	}

}

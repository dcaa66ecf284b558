/*
 * Stores and queries recent search strings, each tied to the dealer lot key and user name
 * currently held in Constants. The context and connection live in static fields, so every instance
 * shares one database handle and the latest constructor call replaces it. getSqLiteDatabase
 * reopens the database whenever the shared handle has been closed, which is why addItem can close
 * it after each insert and later calls still work.
 */
package com.meldania.drawer.search_bar.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldania.util.Constants;

public class SearchBarDataSource {

	/**
	 * Kept so a new SearchBarDBHelper can be built whenever the shared handle has to be reopened.
	 */
	private static Context context;
	private static SQLiteDatabase sqLiteDatabase;

	public SearchBarDataSource(final Context appContext) {
		setContext(appContext);
		setSqLiteDatabase(new SearchBarDBHelper(appContext).getWritableDatabase());
	}

	public Cursor getData(final String searchKey) {
		String query = "select * from " + SearchBarTable.T_TABLE_NAME + " where (" + SearchBarTable.C_QUERY + " like ? " + "OR " + SearchBarTable.C_QUERY + " like ? OR " + SearchBarTable.C_QUERY + " like ? OR " + SearchBarTable.C_QUERY + " like ?) and " + //
				SearchBarTable.C_DEALER_LOT_KEY + " = ? and " + SearchBarTable.C_USER_NAME + " = ?;";
		// Contains, starts-with, ends-with and exact-match patterns, in that order; for "ford"
		// they are "%ford%", "ford%", "%ford" and "ford". A null key turns into the text "null" in
		// every pattern.
		String[] args = { "%" + searchKey + "%", searchKey + "%", "%" + searchKey, String.valueOf(searchKey), //
				String.valueOf(Constants.SELECTED_DEALER_LOTKEY), String.valueOf(Constants.userName) };
		if (query.length() < 1) {
			query = "select * from " + SearchBarTable.T_TABLE_NAME + " WHERE 1=2;";
			args = null;
		}
		Log.d("search_bar_data_source", "query : " + query);
		Cursor cursor = getSqLiteDatabase().rawQuery(query, args);
		Log.d("search_bar_data_source", "result_count: " + cursor.getCount());
		return cursor;
	}

	public boolean addItem(final String query) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(SearchBarTable.C_QUERY, query);
		contentValues.put(SearchBarTable.C_DEALER_LOT_KEY, Constants.SELECTED_DEALER_LOTKEY);
		contentValues.put(SearchBarTable.C_USER_NAME, Constants.userName);

		// A repeat of the same query, lot key and user replaces the existing row; -1 means the
		// insert failed.
		long insertID = getSqLiteDatabase().insertWithOnConflict(SearchBarTable.T_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		getSqLiteDatabase().close();
		return insertID != -1;
	}

	public boolean close() {
		boolean close = true;
		try {
			getSqLiteDatabase().close();
		} catch (Exception e) {
			Log.d("search_bar_data_source", "exception : " + e.toString());
			close = false;
		}
		return close;
	}

	public boolean isOpen() {
		boolean close = true;
		try {
			// Reports false when no handle was ever set, and unlike getSqLiteDatabase never
			// reopens anything.
			close = sqLiteDatabase != null && sqLiteDatabase.isOpen();
		} catch (Exception e) {
			Log.d("search_bar_data_source", "exception getDbStatus : " + e.toString());
			close = false;
		}
		return close;
	}

	public boolean openDb() {
		boolean open = true;
		try {
			setSqLiteDatabase(new SearchBarDBHelper(getContext()).getWritableDatabase());
		} catch (Exception e) {
			Log.d("search_bar_data_source", "exception getDbStatus : " + e.toString());
			open = false;
		}
		return open;
	}

	/**
	 * The constructor must have run first, because the field is dereferenced here without a null
	 * check.
	 */
	public static SQLiteDatabase getSqLiteDatabase() {
		if (sqLiteDatabase.isOpen()) {
			return sqLiteDatabase;
		}
		setSqLiteDatabase(new SearchBarDBHelper(getContext()).getWritableDatabase());
		return sqLiteDatabase;
	}

	public static void setSqLiteDatabase(SQLiteDatabase sqLiteDatabase) {
		SearchBarDataSource.sqLiteDatabase = sqLiteDatabase;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		SearchBarDataSource.context = context;
	}

}

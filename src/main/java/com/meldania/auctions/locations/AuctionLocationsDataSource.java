/*
 * Stores and reads auction locations in the AUCTION_LOCATIONS SQLite table through DBHelper. Each
 * call opens a fresh database handle and closes it before returning. Every method holds the shared
 * static Lock, so an insert, a full read and a drop-and-recreate from different threads run one at
 * a time. The fetch task clears the table with deleteAuctionLocationData, adds rows one by one
 * with addValues, and the geofence service later reads them all back with getAuctionValues.
 */
package com.meldania.auctions.locations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldania.recent_search.provider.DBHelper;

import java.util.ArrayList;

public class AuctionLocationsDataSource {

	public static final String APPTAG = "Geofence Detection";
	/**
	 * Shared monitor for all three methods; it is a static String constant, so every instance of
	 * this class locks the same object.
	 */
	public static final String Lock = "dblock";

	public AuctionLocationsDataSource() {

	}

	/**
	 * Inserts one row of name, latitude, longitude and radius and leaves _ID for SQLite to assign.
	 * With CONFLICT_REPLACE, a row that clashes on a constraint replaces the old one instead of
	 * failing. Returns false only when insertWithOnConflict reports -1.
	 */
	public Boolean addValues(Context context, AuctionLocationsItem item) {
		synchronized (Lock) {
			SQLiteDatabase database = new DBHelper(context)
					.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(AuctionLocationsTable.C_LOCATIONNAME,
					item.getLocationName());
			values.put(AuctionLocationsTable.C_LAT, item.getLat());
			values.put(AuctionLocationsTable.C_LON, item.getLon());
			values.put(AuctionLocationsTable.C_RADIUS, item.getRadius());
			long res = database.insertWithOnConflict(
					AuctionLocationsTable.T_TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			database.close();
			if (res != -1)
				return true;
			else
				return false;

		}
	}

	/**
	 * Reads every row and copies the text columns into new items, whose dist stays 0.0. Any
	 * exception is printed and the items collected so far are returned, so callers get an empty
	 * list rather than null on an empty table or a failure.
	 */
	public ArrayList<AuctionLocationsItem> getAuctionValues(Context context) {
		ArrayList<AuctionLocationsItem> Items = new ArrayList<AuctionLocationsItem>();
		try {
			synchronized (Lock) {
				SQLiteDatabase database = new DBHelper(context)
						.getReadableDatabase();

				String getQuery = "select " + AuctionLocationsTable.C_ID + ","
						+ AuctionLocationsTable.C_LAT +","
						 + AuctionLocationsTable.C_LON +
						 ","
						+ AuctionLocationsTable.C_LOCATIONNAME + ","
						 + AuctionLocationsTable.C_RADIUS
						+ " from " + AuctionLocationsTable.T_TABLE_NAME;

				Log.d("get_values_query", getQuery);

				Cursor cur = database.rawQuery(getQuery, null);
				if (cur != null) {
					// An empty table closes both handles early and returns the empty list.
					if (cur.getCount() == 0) {
						database.close();
						cur.close();
						return Items;

					}

					if (cur.moveToFirst()) {
						do {
							AuctionLocationsItem currentItem = new AuctionLocationsItem();
							currentItem.setID(cur.getString(cur
									.getColumnIndex(AuctionLocationsTable.C_ID)));
							currentItem.setLocationName(cur
									.getString(cur
											.getColumnIndex(AuctionLocationsTable.C_LOCATIONNAME)));
							currentItem.setLat(cur.getString(cur
									.getColumnIndex(AuctionLocationsTable.C_LAT)));
							currentItem.setLon(cur
									.getString(cur
											.getColumnIndex(AuctionLocationsTable.C_LON)));
							currentItem.setRadius(cur
									.getString(cur
											.getColumnIndex(AuctionLocationsTable.C_RADIUS)));

							Items.add(currentItem);

						} while (cur.moveToNext());

					}

					cur.close();
					database.close();
				} else
					database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return Items;

	}



	/**
	 * Empties the table by dropping and re-creating it rather than deleting rows. Returns true
	 * only when both statements run; if either throws, the error is printed and false is returned.
	 */
	public boolean deleteAuctionLocationData(Context context) {
		synchronized (Lock) {
			try {
				SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
				try {
					db.execSQL(AuctionLocationsTable.dropTable());
					Log.d(APPTAG,"Data deleted");
					db.execSQL(AuctionLocationsTable.onCreate());
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}



}

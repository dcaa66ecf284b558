/*
 * Saves, reads, soft-deletes and prunes recent vehicle searches in two SQLite tables:
 * RECENT_SEARCHES holds one column per filter field, and ADVANCED_RECENT_SEARCHES holds a JSON
 * string tagged with a MODULE_TYPE. Rows are scoped by the static Constants.SELECTED_DEALER_LOTKEY
 * and Constants.userName, which are read at call time on both insert and query. Each database
 * method builds a new DBHelper, opens the database, closes it when done, and runs inside a block
 * synchronized on Lock. Every read first calls its matching deleteOld method, so rows flagged by a
 * disable call and rows beyond the size cap are removed just before data is returned.
 */
package com.meldania.recent_search.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

import java.util.ArrayList;

/**
 * RecentSearhDataSource provides the methods for saving retrieving and deleting the
 * Recent Search table records.
 */

public class RecentSearhDataSource {

    /**
     * Static monitor for every synchronized block in the class, so database access is serialized
     * across all instances; the reads call the delete methods while holding it, which works
     * because Java monitors are reentrant.
     */
    public static final String Lock = "dblock";

    public RecentSearhDataSource() {}

    //Save new row in database
    public Boolean addValues(Context context, RecentSearchItem item) {

        // The insert and the close happen under the lock, so a concurrent read cannot prune the
        // table between them.
        synchronized (Lock) {

            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("CONDITION", item.getCondition());
            values.put("YEAR", item.getYear());
            values.put("MAKE", item.getMake());
            values.put("MODEL", item.getModel());
            values.put("MIN_PRICE", item.getMinPrice());
            values.put("MAX_PRICE", item.getMaxPrice());
            values.put("STOCK_NUMBER", item.getStockNumber());
            values.put("MIN_MILEAGE", item.getMinMileage());
            values.put("MAX_MILEAGE", item.getMaxMileage());
            // Dealer lot and user are taken from the shared Constants at insert time; getValues
            // filters on the same two values, so a row is only returned while both still match.
            values.put("DEALERLOTKEY", Constants.SELECTED_DEALER_LOTKEY);
            values.put("USERNAME", Constants.userName);

            // With CONFLICT_REPLACE, a row that clashes with a unique or primary key constraint of
            // the table is deleted and the new one is inserted; the call returns the new row ID,
            // or -1 on error.
            long newRowId = db.insertWithOnConflict("RECENT_SEARCHES",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            // Maps the -1 error result to false and any real row ID to true.
            if(newRowId != -1){
                return true;
            }
            return false;
        }

    }

    /**
     * Overload that stores the search under the "inventory" module type.
     */
    public Boolean addValuesInventorySearchCategoriyTable(Context context, RecentSearchItemAdvanced item) {
        return addValuesInventorySearchCategoriyTable( context, item,"inventory");
    }

    public Boolean addValuesInventorySearchCategoriyTable(Context context, RecentSearchItemAdvanced item,String module) {
        synchronized (Lock) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("JSON", item.getJson());


            values.put("DEALERLOTKEY", Constants.SELECTED_DEALER_LOTKEY);
            values.put("USERNAME", Constants.userName);

            long newRowId;
            // Java matches the case label regardless of its order, so "inventory" takes the second
            // branch and any other string takes default. Both branches write MODULE_TYPE and
            // perform an insert-or-replace, because SQLiteDatabase.replace is also an insert with
            // replace-on-conflict.
            switch (module) {
                default:
                    values.put("MODULE_TYPE", module);
                    newRowId = db.replace("ADVANCED_RECENT_SEARCHES",
                            null,
                            values);
                    db.close();
                    break;
                case "inventory":
                    values.put("MODULE_TYPE", "inventory");
                    newRowId = db.insertWithOnConflict("ADVANCED_RECENT_SEARCHES",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.close();
                    break;
            }



            // Same mapping as in addValues: only a -1 row ID yields false.
            if(newRowId != -1){
                return true;
            }
            return false;
        }

    }

    /**
     * Asks getValues for one row, which is the newest because of the _ID DESC order. When there is
     * none, it returns a fresh item filled by setDefaults, so callers get an object rather than
     * null.
     */
    public RecentSearchItem getLastItem(Context context){
        ArrayList<RecentSearchItem> items = getValues(context, 1);
        if(items.size() > 0){
            return items.get(0);
        } else{
            RecentSearchItem item = new RecentSearchItem();
            item.setDefaults();
            return item;
        }
    }

    /**
     * Same rule for the JSON table, reading only the "inventory" module through the two-argument
     * overload.
     */
    public RecentSearchItemAdvanced getLastItemAdvanced(Context context){
        ArrayList<RecentSearchItemAdvanced> items = getValuesAdvanced(context, 1);
        if(items.size() > 0){
            return items.get(0);
        } else{
            RecentSearchItemAdvanced item = new RecentSearchItemAdvanced();
            item.setDefaults();
            return item;
        }
    }

    /**
     * Overload that reads only rows whose MODULE_TYPE is "inventory".
     */
    public ArrayList<RecentSearchItemAdvanced> getValuesAdvanced(Context context, int limit) {
        return getValuesAdvanced( context,  limit,"inventory");
    }
    public ArrayList<RecentSearchItemAdvanced> getValuesAdvanced(Context context, int limit,String module) {
        synchronized (Lock) {
            // Pruning before the query removes flagged rows and rows over the cap. A disable call
            // therefore becomes a permanent delete on the next read.
            deleteOldRecordsAdvanced(context);

            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            ArrayList<RecentSearchItemAdvanced> items = new ArrayList<>();

            // All four filter values are bound as selection arguments. Sorting by descending _ID
            // treats the highest ID as the most recent, and the limit is passed as text; for
            // example, limit 1 yields only the newest matching row.
            Cursor c = db.query("ADVANCED_RECENT_SEARCHES",
                    null,
                    "IS_DELETED=? and "
                            + "MODULE_TYPE=? and "
                            + "DEALERLOTKEY=? and "
                            + "USERNAME=?",
                    new String[]{"0",module, Constants.SELECTED_DEALER_LOTKEY, Constants.userName},
                    null,
                    null,
                    "_ID DESC",
                    String.valueOf(limit));


            // An empty cursor closes both handles and returns the empty list, so callers never
            // receive null.
            if (c != null) {
                if(c.getCount() == 0){
                    db.close();
                    c.close();
                    return items;
                }
                if (c.moveToFirst()) {
                    do {
                        RecentSearchItemAdvanced item = new RecentSearchItemAdvanced();
                        // Only _ID and JSON are copied; MODULE_TYPE and the scoping columns are
                        // not put on the item.
                        item.set_id(c.getInt(c.getColumnIndex("_ID")));
                        item.setJson(c.getString(c.getColumnIndex("JSON")));
                        items.add(item);
                    } while (c.moveToNext());

                }
                c.close();
                db.close();
            } else {
                db.close();
            }
            return items;

        }
    }

    /**
     * Same flow as getValuesAdvanced, but for the per-field table and with no module filter. The
     * limit is an int concatenated into the SQL, while dealer lot and user are bound as arguments.
     */
    public ArrayList<RecentSearchItem> getValues(Context context, int limit) {
        synchronized (Lock) {
            deleteOldRecords(context);

            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            ArrayList<RecentSearchItem> items = new ArrayList<>();

            String query = "select * from RECENT_SEARCHES"
                    + " where IS_DELETED = 0"
                    + " and DEALERLOTKEY = ?"
                    + " and USERNAME = ?"
                    + " order by _ID desc limit " + limit + ";";

            // Logs the SQL text only; the bound dealer and user values are not part of the string.
            Log.d("get_values_query", query);
            Cursor c = db.rawQuery(query, new String[]{
                    String.valueOf(Constants.SELECTED_DEALER_LOTKEY),
                    String.valueOf(Constants.userName)});


            if (c != null) {
                if(c.getCount() == 0){
                    db.close();
                    c.close();
                    return items;
                }
                if (c.moveToFirst()) {
                    do {
                        // Column reads mirror the columns written by addValues; YEAR, prices and
                        // mileages are read back as int.
                        RecentSearchItem item = new RecentSearchItem();
                        item.set_id(c.getInt(c.getColumnIndex("_ID")));
                        item.setCondition(c.getString(c.getColumnIndex("CONDITION")));
                        item.setYear(c.getInt(c.getColumnIndex("YEAR")));
                        item.setMake(c.getString(c.getColumnIndex("MAKE")));
                        item.setModel(c.getString(c.getColumnIndex("MODEL")));
                        item.setMinPrice(c.getInt(c.getColumnIndex("MIN_PRICE")));
                        item.setMaxPrice(c.getInt(c.getColumnIndex("MAX_PRICE")));
                        item.setStockNumber(c.getString(c.getColumnIndex("STOCK_NUMBER")));
                        item.setMinMileage(c.getInt(c.getColumnIndex("MIN_MILEAGE")));
                        item.setMaxMileage(c.getInt(c.getColumnIndex("MAX_MILEAGE")));

                        items.add(item);
                    } while (c.moveToNext());

                }
                c.close();
                db.close();
            } else {
                db.close();
            }
            return items;

        }
    }

    /**
     * Soft delete: the row stays in the table with IS_DELETED = 1 until the next deleteOldRecords
     * call removes it. getValues already excludes flagged rows.
     */
    public boolean disableItem(Context context, int itemId){
        synchronized (Lock) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_DELETED", 1);
            // Which row to update, based on the ID
            String selection = "_ID = " + itemId;

            try {
                // The count of updated rows is ignored, so an itemId that matches no row still
                // returns true; false comes only from an exception.
                db.update(
                        "RECENT_SEARCHES",
                        values,
                        selection,
                        null);
            } catch (Exception e) {
                Log.d("-----------", "unabel to disabel item " + e.toString());
                return false;
            } finally {
                db.close();
            }
            return true;

        }
    }

    /**
     * Same soft delete for the JSON table; deleteOldRecordsAdvanced removes the row on the next
     * getValuesAdvanced call.
     */
    public boolean disableItemAdvanced(Context context, int itemId){
        synchronized (Lock) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_DELETED", 1);
            // Which row to update, based on the ID
            String selection = "_ID = " + itemId;

            try {
                db.update(
                        "ADVANCED_RECENT_SEARCHES",
                        values,
                        selection,
                        null);
            } catch (Exception e) {
                Log.d("-----------", "unabel to disabel item " + e.toString());
                return false;
            } finally {
                db.close();
            }
            return true;

        }
    }

    /**
     * Clears the flag set by disableItem. This only restores the row if no read has run since,
     * because every read deletes flagged rows first.
     */
    public boolean enableItem(Context context, int itemId){
        synchronized (Lock) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_DELETED", 0);
            // Which row to update, based on the ID
            String selection = "_ID = " + itemId;

            try {
                db.update(
                        "RECENT_SEARCHES",
                        values,
                        selection,
                        null);
            } catch (Exception e) {
                Log.d("-----------", "unabel to enable item " + e.toString());
                return false;
            } finally {
                db.close();
            }
            return true;

        }
    }

    /**
     * Undoes disableItemAdvanced under the same condition: it must run before the next
     * getValuesAdvanced call prunes the row.
     */
    public boolean enableItemAdvanced(Context context, int itemId){
        synchronized (Lock) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_DELETED", 0);
            // Which row to update, based on the ID
            String selection = "_ID = " + itemId;

            try {
                db.update(
                        "ADVANCED_RECENT_SEARCHES",
                        values,
                        selection,
                        null);
            } catch (Exception e) {
                Log.d("-----------", "unabel to enable item " + e.toString());
                return false;
            } finally {
                db.close();
            }
            return true;

        }
    }

    /**
     * Runs two deletes for the current dealer lot and user. Its result is always false whatever
     * happens, and getValues ignores it.
     */
    public boolean deleteOldRecords(Context context){
        synchronized (Lock) {
            try {
                DBHelper dbHelper = new DBHelper(context);

                // Permanently removes the rows that disableItem flagged.
                String query_1 = "DELETE FROM RECENT_SEARCHES"
                        + " WHERE _ID IN (SELECT _ID FROM RECENT_SEARCHES"
                        + " WHERE IS_DELETED=1 and "
                                + "DEALERLOTKEY = ? and "
                                + "USERNAME = ?"
                        +")";
                Log.d("delete_query_1", query_1);
                // Keeps only the newest RECENT_SEARCH_MAX_ITEMS rows of this dealer lot and user
                String query_2 = "DELETE FROM RECENT_SEARCHES"
                        + " WHERE _ID IN (SELECT _ID FROM RECENT_SEARCHES"
                        + " WHERE DEALERLOTKEY = ? and "
                        + "USERNAME = ?"
                        + " ORDER BY _ID DESC"
                        + " LIMIT -1 OFFSET " + Constants.RECENT_SEARCH_MAX_ITEMS+")";
                // In SQLite, LIMIT -1 means no limit, so the subquery selects every row after the
                // first RECENT_SEARCH_MAX_ITEMS newest ones. For example, with a cap of 10 and 13
                // rows, the 3 rows with the lowest _ID are deleted. Because query_1 runs first,
                // flagged rows are gone and do not use up slots under the cap.
                Log.d("delete_query_2", query_2);

                PrintLog.print("sqlite_data_source", query_1);
                PrintLog.print("sqlite_data_source", query_2);

                // Both statements have the same two placeholders in the same order, so one
                // argument array serves both.
                Object[] args = new Object[]{
                        String.valueOf(Constants.SELECTED_DEALER_LOTKEY),
                        String.valueOf(Constants.userName)};

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // The inner try closes the database even if a statement fails. The outer try
                // catches failures while opening it, and both only log.
                try {
                    db.execSQL(query_1, args);
                    db.execSQL(query_2, args);
                } catch (Exception e) {
                    PrintLog.print("sqlite_data_source", e.toString());
                } finally {
                    db.close();
                }

            } catch (Exception e) {
                PrintLog.print("sqlite_data_source", e.toString());
            }
            return false;

        }
    }

    /**
     * Mirrors deleteOldRecords for the JSON table and also always returns false.
     */
    public boolean deleteOldRecordsAdvanced(Context context){
        synchronized (Lock) {
            try {
                DBHelper dbHelper = new DBHelper(context);

                String query_1 = "DELETE FROM ADVANCED_RECENT_SEARCHES"
                        + " WHERE _ID IN (SELECT _ID FROM ADVANCED_RECENT_SEARCHES"
                        + " WHERE IS_DELETED=1 and "
                        + "DEALERLOTKEY = ? and "
                        + "USERNAME = ?"
                        +")";
                Log.d("delete_query_1", query_1);
                // Keeps only the newest RECENT_SEARCH_MAX_ITEMS rows of this dealer lot and user
                String query_2 = "DELETE FROM ADVANCED_RECENT_SEARCHES"
                        + " WHERE _ID IN (SELECT _ID FROM ADVANCED_RECENT_SEARCHES"
                        + " WHERE DEALERLOTKEY = ? and "
                        + "USERNAME = ?"
                        + " ORDER BY _ID DESC"
                        + " LIMIT -1 OFFSET " + Constants.RECENT_SEARCH_MAX_ITEMS+")";
                Log.d("delete_query_2", query_2);

                PrintLog.print("sqlite_data_source", query_1);
                PrintLog.print("sqlite_data_source", query_2);

                Object[] args = new Object[]{
                        String.valueOf(Constants.SELECTED_DEALER_LOTKEY),
                        String.valueOf(Constants.userName)};

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                try {
                    db.execSQL(query_1, args);
                    db.execSQL(query_2, args);
                } catch (Exception e) {
                    PrintLog.print("sqlite_data_source", e.toString());
                } finally {
                    db.close();
                }

            } catch (Exception e) {
                PrintLog.print("sqlite_data_source", e.toString());
            }
            return false;

        }
    }

    /**
     * Empties the table named by table_type for every dealer lot and user, because the DELETE has
     * no WHERE clause. The name is concatenated into the SQL, so it must be exactly a table name
     * such as RECENT_SEARCHES or ADVANCED_RECENT_SEARCHES. Errors are only logged, and the result
     * is always false.
     */
    public boolean deleteTable(Context context,String table_type){
        synchronized (Lock) {
            try {
                DBHelper dbHelper = new DBHelper(context);
                String query = "DELETE FROM " + table_type;

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                try {
                    db.execSQL(query);
                } catch (Exception e) {
                    PrintLog.print("sqlite_data_source", e.toString());
                } finally {
                    db.close();
                }

            } catch (Exception e) {
                PrintLog.print("sqlite_data_source", e.toString());
            }
            return false;

        }
    }

}

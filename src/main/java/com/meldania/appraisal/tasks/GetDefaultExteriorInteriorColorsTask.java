/*
 * Syncs the vehicle exterior and interior color lists with the server, caching them in a local
 * table. doInBackground reads the cached exterior and interior hashes, sends them in the request
 * path and parses the reply into ExteriorInteriorColors; saveOrUpdateDb then merges that with the
 * cached row, writing back fields the server supplied and filling missing ones from the cache.
 * Only the generic exterior and interior color lists are then serialized to JSON as the result,
 * which onPostExecute hands to the callback.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.addinventory.asynctask.ColorsModel;
import com.meldania.appraisal.models.ExteriorInteriorColors;
import com.meldania.recent_search.provider.ExteriorInteriorColorsTable;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GetDefaultExteriorInteriorColorsTask extends
        BaseAsyncTask<Void, Void, String> {
    private ColorsModel ColorsModel;
    /**
     * Set during doInBackground and also returned, so after completion it holds the same object
     * the callback received.
     */
    public com.meldania.util.base_async.AsyncTaskResult<String> result;
    AsyncTaskResult<ExteriorInteriorColors> mResults;
    private GetUrlRawData getUrlRawData;
    private Gson gson;
    private Type listType;
    private String url;
    private static final String DEBUG_TAG = "GetColorsTask";
    private ExteriorInteriorColors mExteriorInteriorColors;
    private Activity activity;
    private Cursor mCursor;
    private OnColorsRetrievedCallback callback;
    /**
     * Both start empty, so a table with no rows leaves the hashes blank and the request uses
     * placeholder segments.
     */
    private String exteriorColorsHashStrin = "";
    private String interioColorsHashString = "";

    @Override
    protected void onPreExecute() {
    }

    //create this task for fetching colors from server
    public GetDefaultExteriorInteriorColorsTask(Activity activity, OnColorsRetrievedCallback callback) {
        this.callback = callback;
        this.activity = activity;
        url = "";
    }

    @Override
    protected com.meldania.util.base_async.AsyncTaskResult<String> doInBackground(Void... params) {
        //get the saved hash values from db first; they are sent to the server
        mCursor = ExteriorInteriorColorsTable.getVehicleColorsData(new String[]{"EXTERIOR_HASH",
                "INTERIOR_HASH"}, activity);
        mCursor.moveToFirst();
        // Columns come back in projection order, so index 0 is EXTERIOR_HASH and index 1 is
        // INTERIOR_HASH.
        if (mCursor.getCount() > 0) {
            exteriorColorsHashStrin = mCursor.getString(0);
            interioColorsHashString = mCursor.getString(1);
        }
        mCursor.close();

        result = new com.meldania.util.base_async.AsyncTaskResult<>();
        mExteriorInteriorColors = new ExteriorInteriorColors();
        gson = new Gson();
        listType = new TypeToken<ExteriorInteriorColors>() {
        }.getType();
        getUrlRawData = new GetUrlRawData();
        try {

            // get data from server
            // hash the keys
            String hashKeys = MessageFormat.format("{0}/{1}",
                    // exterior hash key
                    Util.isNullOrWhitespace(exteriorColorsHashStrin) == true ? "%20" :
                            exteriorColorsHashStrin,
                    // interior hash key
                    Util.isNullOrWhitespace(interioColorsHashString) == true ? "%20/" :
                            interioColorsHashString);

            url = MessageFormat.format("Provider/Colors/{0}", String.valueOf(hashKeys));
            // The relative path is prefixed with the build's SERVER value to form the full URL
            // passed to GetUrlRawData.
            url =BuildConfig.SERVER+ url;
            mExteriorInteriorColors = gson.fromJson(getUrlRawData.getData(url),
                    listType);

            // save/update colors in db
            saveOrUpdateDb();

            // extract only generic exterior and interior colors
            ColorsModel = new ColorsModel();

            // Reads from the merged model, so a list the server left out comes from the cached
            // column instead.
            ColorsModel.setGenericExteriorColors(
                    mExteriorInteriorColors.getGenericExteriorColors());
            ColorsModel.setGenericInteriorColors(
                    mExteriorInteriorColors.getGenericInteriorColors());

            listType = new TypeToken<ColorsModel>() {
            }.getType();
            result.setError(false);

            // return generic colors only
            result.setResult(gson.toJson(ColorsModel, listType));
            return result;

        } catch (Exception e) {
            // Any exception, whether from the network, JSON parsing or the database merge, is
            // returned inside an error result rather than thrown.
            PrintLog.print(DEBUG_TAG, e.toString());
            result.setError(true);
            result.setException(e);
            return result;

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

    }

    @Override
    protected void onPostExecute(com.meldania.util.base_async.AsyncTaskResult<String> result) {
        // The callback is called unchecked, so whoever creates the task has to pass a non-null
        // one.
        callback.onColorsRetrieved(result);
    }

    public interface OnColorsRetrievedCallback {
        public void onColorsRetrieved(com.meldania.util.base_async.AsyncTaskResult<String> result);
    }

    /**
     * Reads the cached row with columns 0 to 3 as exterior colors, exterior hash, interior colors
     * and interior hash. For each field, a non-null server value is queued for writing; a null one
     * leaves that column out of the update and copies the cached value into the model, with color
     * lists split on commas. For example, null exterior colors with a cached "Red,Blue" yields the
     * list [Red, Blue]. Exceptions here propagate to doInBackground's catch.
     */
    private void saveOrUpdateDb() {
        mCursor = ExteriorInteriorColorsTable.getVehicleColorsData(
                new String[]{"EXTERIOR_COLORS", "EXTERIOR_HASH",
                        "INTERIOR_COLORS", "INTERIOR_HASH"},
                activity);
        mCursor.moveToFirst();
        ContentValues values = new ContentValues();
        boolean isValid = false;

        if (mExteriorInteriorColors.getGenericExteriorColors() != null) {
            values.put("EXTERIOR_COLORS",
                    mExteriorInteriorColors.getGenericExteriorColorsToString());
            isValid = true;
        } else {
            String exteriorColvalues = mCursor.getString(0);
            if (exteriorColvalues != null && exteriorColvalues.length() > 0) {
                mExteriorInteriorColors.setGenericExteriorColors(new ArrayList<String>(Arrays.asList(exteriorColvalues.split(","))));
            }
        }

        if (mExteriorInteriorColors.getExteriorColorsHashString() != null) {
            values.put("EXTERIOR_HASH",
                    mExteriorInteriorColors.getExteriorColorsHashString());
            isValid = true;
        } else {
            String exteriorHashColvalues = mCursor.getString(1);
            if (exteriorHashColvalues != null && exteriorHashColvalues.length() > 0) {
                mExteriorInteriorColors.setExteriorColorsHashString(exteriorHashColvalues);
            }
        }

        if (mExteriorInteriorColors.getGenericInteriorColors() != null) {
            values.put("INTERIOR_COLORS",
                    mExteriorInteriorColors.getGenericInteriorColorsToString());
            isValid = true;
        } else {
            String interiorColvalues = mCursor.getString(2);
            if ( interiorColvalues != null && interiorColvalues.length() > 0) {
                mExteriorInteriorColors.setGenericInteriorColors(new ArrayList<String>(Arrays.asList(interiorColvalues.split(","))));
            }
        }

        if (mExteriorInteriorColors.getInterioColorsHashString() != null) {
            values.put("INTERIOR_HASH",
                    mExteriorInteriorColors.getInterioColorsHashString());
            isValid = true;
        } else {
            String interiorHashColvalues = mCursor.getString(3);
            if (interiorHashColvalues != null && interiorHashColvalues.length() > 0) {
                mExteriorInteriorColors.setInterioColorsHashString(interiorHashColvalues);
            }
        }

        // The table is written only if the server supplied at least one field; if all four were
        // null nothing is stored and the model holds only cached values.
        if(isValid == true){
            ExteriorInteriorColorsTable.insertUpdateVehicleColors(values, activity);
        }


    }
}

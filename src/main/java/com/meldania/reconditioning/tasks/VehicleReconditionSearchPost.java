/*
 * Runs the reconditioning vehicle search on the server in the background and returns one page of
 * results. doInBackground builds the base URL from the dealer's lot key and the selected status.
 * It stores the criteria as a recent search when they are non-empty and differ from the latest
 * stored entry. It then reduces each criterion to its Key and Value and posts that list to a paged
 * OData URL. The caller shares its progress dialog with this task; it is shown before the request
 * and dismissed before the callback receives the result or the caught exception.
 */
package com.meldania.reconditioning.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.reconditioning.models.ReconditionSearchResults;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleReconditionSearchPost extends BaseAsyncTask<Void, Void, ReconditionSearchResults> {
    String url = "";
    private VehicleSearchPostCallback callback;
    private ProgressDialogCustom progressDialogCustom;
    private static final String DEBUG_TAG = "VehicleSearchPost";
    private ArrayList<KeyValueName> keyValuePostValues;
    Context context;
    /**
     * Offset of the page to fetch, used as $skip. It stays 0 when the shorter constructor is used,
     * which requests the first page.
     */
    int totalItemCount = 0;
    /**
     * Page size passed to the query builder; the fallback URL writes 25 directly as $top.
     */
    int PAGESIZE = 25;
    String baseurl;
    String reconditionBaseUrl;

    public VehicleReconditionSearchPost(Context context, int totalItemCount, ProgressDialogCustom progressDialogCustom, VehicleSearchPostCallback callback, ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
        this.totalItemCount = totalItemCount;
    }

    public VehicleReconditionSearchPost(Context context, ProgressDialogCustom progressDialogCustom, VehicleSearchPostCallback callback, ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<ReconditionSearchResults> doInBackground(Void... params) {
        // Read at execution time, so the dealer lot key and Constants.SELECTED_STATUS in effect
        // when the task runs decide the endpoint, not the values at construction.
        this.baseurl = BuildConfig.SERVER + "VehiclesReconditioning/" + CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + "/" + Constants.SELECTED_STATUS;
        // Filter prefix that limits results to active vehicles; it is the base handed to the query
        // builder when a custom query is set.
        this.reconditionBaseUrl = baseurl + "?$inlinecount=allpages&$filter=((VehicleState eq 'Active')";
        AsyncTaskResult<ReconditionSearchResults> taskResult = new AsyncTaskResult<ReconditionSearchResults>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<KeyValueName>>() {
            }.getType();
            String postCriteria = gson.toJson(keyValuePostValues, listType);
            // An empty list serializes to [] and is not recorded. Otherwise the criteria are
            // stored only when there is no earlier recondition entry or the latest one differs as
            // text, so repeating the same search does not add a duplicate.
            if (!postCriteria.equalsIgnoreCase("[]")) {
                RecentSearhDataSource recentSearch = new RecentSearhDataSource();
                ArrayList<RecentSearchItemAdvanced> items = recentSearch.getValuesAdvanced(context, 1, "recondition");
                if (items.size() > 0) {
                    String itemJson = items.get(0).getJson().toString();
                    if (!postCriteria.equalsIgnoreCase(itemJson)) {
                        RecentSearchItemAdvanced item = new RecentSearchItemAdvanced();
                        item.setJson(postCriteria);
                        recentSearch.addValuesInventorySearchCategoriyTable(context, item, "recondition");
                    }
                } else {
                    RecentSearchItemAdvanced item = new RecentSearchItemAdvanced();
                    item.setJson(postCriteria);
                    recentSearch.addValuesInventorySearchCategoriyTable(context, item, "recondition");
                }
            }

            ArrayList<KeyValue> keyArray = new ArrayList<KeyValue>();
            try {
                // Round-trips the serialized criteria to keep only Key and Value for each entry. A
                // missing field throws JSONException, which is caught here, so the request still
                // goes out with the entries converted before the failure.
                JSONArray jsonSearchArray = new JSONArray(postCriteria);
                for (int i = 0; i < jsonSearchArray.length(); i++) {
                    JSONObject jsonSearchObject = jsonSearchArray.getJSONObject(i);
                    KeyValue keyvalueItem = new KeyValue();
                    keyvalueItem.Value = jsonSearchObject.getString("Value");
                    keyvalueItem.Key = jsonSearchObject.getString("Key");
                    keyArray.add(keyvalueItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Type type = new TypeToken<ReconditionSearchResults>() {
            }.getType();

            Type lstvalue = new TypeToken<ArrayList<KeyValue>>() {
            }.getType();
            String jsonSearch = gson.toJson(keyArray, lstvalue);
            // A non-empty shared query string is turned into the URL by
            // Util.GetOdataSearchQueryURL, using the same offset and page size. Otherwise the
            // default sort applies: with totalItemCount 50, the URL ends in
            // $top=25&$skip=50&$orderby=Year desc,Make asc,Model asc.
            if (Constants.queryTemp.length() > 0) {
                url = Util.GetOdataSearchQueryURL(Constants.queryTemp, reconditionBaseUrl, totalItemCount, PAGESIZE);
            } else {
                url = baseurl + "?$inlinecount=allpages&$top=25&$skip="
                        + totalItemCount + "&$orderby=Year desc,Make asc,Model asc";
            }
            // The reduced key-value list is sent as the body in both cases, and the reply is
            // parsed into ReconditionSearchResults; any exception here becomes an error result.
            String json = postUrlRawData.postDataJson(url, jsonSearch);
            ReconditionSearchResults result = gson.fromJson(json, type);
            taskResult.setResult(result);
            taskResult.setError(false);

        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            taskResult.setError(true);
            taskResult.setException(e);
        }

        return taskResult;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(final AsyncTaskResult<ReconditionSearchResults> taskResult) {
        // The dialog is supplied by the caller. The callback runs only if there is no dialog or
        // that dialog is still showing at this point.
        if (progressDialogCustom == null || progressDialogCustom.isShowing()) {
            if (progressDialogCustom != null) {
                progressDialogCustom.dismiss();
            }
            if (callback != null) {
                callback.onResultObtained(taskResult);
            }
        }
    }

    public interface VehicleSearchPostCallback {
        void onResultObtained(AsyncTaskResult<ReconditionSearchResults> taskResult);
    }

}

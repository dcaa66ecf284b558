/*
 * Runs a vehicle inventory search in the background and hands the parsed AdvancedSearchResult to a
 * callback. The search is driven either by a filter list (keyValuePostValues) or by a free-text
 * searchQuery. doInBackground first records new filter searches as recent searches. It then
 * reduces the filters to Key/Value pairs, sets the shared Constants.SELECTED_STATUS from them,
 * picks the URL and posts the pairs as the JSON body. It reads and writes the static fields
 * Constants.SELECTED_STATUS and Constants.postJsonString, so every run sees the state left by
 * earlier ones. Paging is done with totalItemCount as the skip offset.
 */
package com.meldania.search_results.advanced.tasks;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.search_results.advanced.models.AdvancedSearchResult;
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
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleSearchPost extends BaseAsyncTask<Void, Void, AdvancedSearchResult> {

    /**
     * Passed only to the free-text URL builder; the filter URL hardcodes $top=25, so the two must
     * be changed together.
     */
    private final static int PAGESIZE = 25;
    private static final String DEBUG_TAG = "VehicleSearchPost";
    private final ProgressDialogCustom progressDialogCustom;
    private final VehicleSearchPostCallback callback;
    private final Activity activity;
    private ArrayList<KeyValueName> keyValuePostValues;
    /**
     * Rows already loaded, used as the skip offset; it stays 0 (the first page) for the
     * constructors without pageCount.
     */
    private int totalItemCount = 0;
    /**
     * Set only by the free-text constructors; when it is not blank, it selects the query URL over
     * the filter URL.
     */
    private String searchQuery;
    private String inventoryBaseUrl;
    private String url;

    /**
     * Requests the page of a filter search that starts after pageCount loaded rows.
     */
    public VehicleSearchPost(Activity activity, int pageCount, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback,
                             ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.activity = activity;
        this.totalItemCount = pageCount;
    }

    /**
     * Requests the first page of a filter search.
     */
    public VehicleSearchPost(Activity activity, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback,
                             ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.activity = activity;
    }


    /**
     * This constructor leaves keyValuePostValues unset and makes a non-blank searchQuery select
     * the URL built from that query.
     */
    public VehicleSearchPost(Activity activity, String searchQuery, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.activity = activity;
        this.searchQuery = searchQuery;
    }

    /** The page of a free-text search that starts after pageCount loaded rows. */
    public VehicleSearchPost(Activity activity, int pageCount, String searchQuery, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback) {
        this(activity, searchQuery, progressDialogCustom, callback);
        this.totalItemCount = pageCount;
    }

    @Override
    protected AsyncTaskResult<AdvancedSearchResult> doInBackground(Void... params) {
        AsyncTaskResult<AdvancedSearchResult> asyncTaskResult = new AsyncTaskResult<>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {
            Gson gson = new Gson();
            Type String_TYPE = new TypeToken<ArrayList<KeyValueName>>() {
            }.getType();
            String json = gson.toJson(keyValuePostValues, String_TYPE);

            // An empty filter list serializes to "[]" and is not recorded as a recent search; nor is
            // a free-text search, which has no filter list (Gson writes it as "null").
            if (keyValuePostValues != null && !json.equalsIgnoreCase("[]")) {
                RecentSearhDataSource rs = new RecentSearhDataSource();
                ArrayList<RecentSearchItemAdvanced> recentList = rs.getValuesAdvanced(activity, 5);
                if (recentList.size() > 0) {
                    // The new JSON is compared only with the first returned entry, so identical
                    // consecutive searches are not stored twice.
                    if (!(json.equalsIgnoreCase(recentList.get(0).getJson().toString()))) {
                        RecentSearchItemAdvanced recentSearchItem = new RecentSearchItemAdvanced();
                        recentSearchItem.setJson(json);
                        rs.addValuesInventorySearchCategoriyTable(activity, recentSearchItem);
                    }
                } else {
                    RecentSearchItemAdvanced recentSearchItem = new RecentSearchItemAdvanced();
                    recentSearchItem.setJson(json);
                    rs.addValuesInventorySearchCategoriyTable(activity, recentSearchItem);

                }
            }

            ArrayList<KeyValue> keyValue = new ArrayList<>();
            try {
                // Re-parses the serialized filters to keep only Key and Value. For a free-text
                // search the text "null" does not start with '[', so JSONArray throws, the
                // exception is caught, and keyValue stays empty. A missing Key or Value also ends
                // the loop, but pairs read earlier are kept.
                JSONArray JA = new JSONArray(json);

                for (int i = 0; i < JA.length(); i++) {
                    JSONObject JO = JA.getJSONObject(i);
                    KeyValue bookObj = new KeyValue();
                    bookObj.Value = JO.getString("Value");
                    bookObj.Key = JO.getString("Key");
                    keyValue.add(bookObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is written to a shared static field before any URL is chosen, and the filter
            // URL below embeds it as a path segment.
            Constants.SELECTED_STATUS = Util.getInventoryVehicleStatus(keyValue);
            Type advancedSearchResult = new TypeToken<AdvancedSearchResult>() {
            }.getType();
            // This Key/Value JSON is the request body for both URL forms.
            String keyValueJson = gson.toJson(keyValue, new TypeToken<ArrayList<KeyValue>>() {
            }.getType());

            if (!Util.isNullOrWhitespace(searchQuery)) {
                // For a free-text search, json holds "null". Reusing a non-empty
                // Constants.postJsonString puts that earlier value back when json is stored below.
                if (!Constants.postJsonString.isEmpty()) {
                    json = Constants.postJsonString;
                }
                // The doubled single quotes are MessageFormat escaping and come out as 'Active'.
                inventoryBaseUrl = MessageFormat.format("{0}Vehicles/{1}/?$inlinecount=allpages&$filter=((VehicleState eq ''Active'')",
                        BuildConfig.SERVER, CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey().toString());

                url = Util.getSearchQueryURLForInventory(searchQuery, inventoryBaseUrl, totalItemCount, PAGESIZE);
            } else {
                // totalItemCount is passed as a String so that MessageFormat does not add
                // grouping. For example, a skip of 1000 prints as 1000, not 1,000. A skip of 25
                // fetches the second page.
                url = MessageFormat.format("{0}Vehicles/{1}/{2}/?$inlinecount=allpages&$top=25&$skip={3}&$orderby=Year desc,Make asc,Model asc",
                        BuildConfig.SERVER, CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey().toString(), Constants.SELECTED_STATUS, String.valueOf(totalItemCount));
            }
            if (json != null) {
                // Leaves the last filter JSON in shared state, which later free-text searches read
                // back in the branch above.
                Constants.postJsonString = json;
            }
            // The body sent is keyValueJson, not json; the reply is parsed directly into
            // AdvancedSearchResult.
            AdvancedSearchResult advancedSearchResult1 = gson.fromJson(postUrlRawData
                    .postDataJson(url, keyValueJson), advancedSearchResult);
            asyncTaskResult.setResult(advancedSearchResult1);
            asyncTaskResult.setError(false);
            return asyncTaskResult;
        } catch (Exception e) {
            // Errors are returned inside the result, so onPostExecute still runs and the callback
            // can inspect the exception.
            PrintLog.print(DEBUG_TAG, e.toString());
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(e);
            return asyncTaskResult;
        }
    }

    @Override
    protected void onPreExecute() {
        showOrHideDialog(activity,progressDialogCustom,true);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<AdvancedSearchResult> advancedSearchResultAsyncTaskResult) {
        showOrHideDialog(activity,progressDialogCustom,false);
        // Unlike PostSearchValuesTask, a null callback is allowed and is simply skipped.
        if (callback != null) {
            callback.onResultObtained(advancedSearchResultAsyncTaskResult);
        }
    }

    /**
     * Does nothing while the activity is finishing, so a closing window is not touched.
     * progressDialogCustom is dereferenced without a check, so it must be non-null for this task.
     * The isShowing checks prevent a double show or a double dismiss.
     */
    private void showOrHideDialog(@NonNull Activity activity,
                                  @NonNull ProgressDialogCustom progressDialogCustom,
                                  boolean show) {
        if (activity.isFinishing()) {
            return;
        }

        if (show && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        } else if (!show && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
    }

    public interface VehicleSearchPostCallback {
        void onResultObtained(AsyncTaskResult<AdvancedSearchResult> result);
    }
}

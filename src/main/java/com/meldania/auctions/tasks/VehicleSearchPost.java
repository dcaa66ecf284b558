/*
 * Runs one page of the auction vehicle search. The criteria list is serialized to JSON and
 * recorded as a recent "auction" search. It is then posted to the dealer lot's auctions endpoint
 * with paging and sort parameters, and the reply is parsed into an AuctionsSearchResult. The
 * caller drives paging through totalItemCount, the number of items already loaded, which becomes
 * the skip offset. A progress dialog, if given, covers the run, and the value or the caught
 * exception is returned through the callback when one is set.
 */
package com.meldania.auctions.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.auctions.models.AuctionsSearchResult;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VehicleSearchPost extends BaseAsyncTask<Void, Void, AuctionsSearchResult> {

    private static final String DEBUG_TAG = "VehicleSearchPost";

    private VehicleSearchPostCallback callback;
    private ProgressDialogCustom progressDialogCustom;
    private ArrayList<KeyValueName> keyValuePostValues;
    /**
     * Rebuilt in every run of doInBackground before it is used, so the empty default is never
     * sent.
     */
    String url = "";
    int totalItemCount = 0;
    Context context;

    public VehicleSearchPost(Context context, int totalItemCount, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback, ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Leaves totalItemCount at 0, so this form always requests the first page.
     */
    public VehicleSearchPost(Context context, ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback, ArrayList<KeyValueName> keyValuePostValues) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<AuctionsSearchResult> doInBackground(Void... voids) {

        AsyncTaskResult<AuctionsSearchResult> result = new AsyncTaskResult<>();

        PostUrlRawData jData = new PostUrlRawData();

        try {

            Gson gson = new Gson();
            Type type = new TypeToken<AuctionsSearchResult>() {
            }.getType();

            Type listType = new TypeToken<ArrayList<KeyValueName>>() {
            }.getType();

            // The same JSON string is both stored as a recent search and posted as the request
            // body. An empty list serializes to "[]", which the check below uses to skip storing
            // it.
            String jsonData = gson.toJson(keyValuePostValues, listType);

            // Store non-empty criteria as a recent search unless they repeat the latest one
            if (!jsonData.equalsIgnoreCase("[]")) {

                // The recent-search write runs inside the try block. A storage failure therefore
                // turns the whole run into an error result, and the search request is not sent.
                RecentSearhDataSource recentSearhDataSource = new RecentSearhDataSource();
                ArrayList<RecentSearchItemAdvanced> advOld = recentSearhDataSource.getValuesAdvanced(context, 1, "auction");
                if (advOld.size() > 0) {
                    // The comparison is made on the serialized text and ignores case, so only a
                    // repeat of the first entry returned is skipped. A match with any other stored
                    // search is added again.
                    if (!jsonData.equalsIgnoreCase(advOld.get(0).getJson().toString())) {
                        RecentSearchItemAdvanced recentSearchItemAdvanced = new RecentSearchItemAdvanced();
                        recentSearchItemAdvanced.setJson(jsonData);
                        recentSearhDataSource.addValuesInventorySearchCategoriyTable(context, recentSearchItemAdvanced, "auction");
                    }
                } else {
                    RecentSearchItemAdvanced recentSearchItemAdvanced = new RecentSearchItemAdvanced();
                    recentSearchItemAdvanced.setJson(jsonData);
                    recentSearhDataSource.addValuesInventorySearchCategoriyTable(context, recentSearchItemAdvanced, "auction");
                }
            }

            // Paging is offset-based with a page size of 25. With totalItemCount 50 the query has
            // $skip=50 and returns items 51 to 75, sorted by year descending, then make and model
            // ascending. $inlinecount=allpages asks for the total count alongside the page.
            url = BuildConfig.SERVER + "auctions/" +
                    CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + "?$inlinecount=allpages&$top=25" +
                    "&$skip=" + totalItemCount + "&$orderby=Year desc,Make asc,Model asc";

            String strJson = jData.postDataAuctionString(url, jsonData);

            AuctionsSearchResult value = gson.fromJson(strJson, type);

            result.setResult(value);
            result.setError(false);

            return result;

        } catch (Exception ex) {

            PrintLog.print(DEBUG_TAG, ex.toString());

            result.setError(true);
            result.setException(ex);

            return result;
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing())
            progressDialogCustom.show();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<AuctionsSearchResult> result) {
        // The callback itself may be null.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        if (callback != null)
            callback.onResultObtained(result);
    }

    public interface VehicleSearchPostCallback {
        void onResultObtained(AsyncTaskResult<AuctionsSearchResult> value);
    }
}

/*
 * Runs a paged vehicle pricing search by POSTing filter key-values to the dealer lot's pricing
 * endpoint and parsing the reply into a PricingSearchResult. It reads and writes static state in
 * Constants: it sets SELECTED_STATUS from the filters, reads queryTemp and postJsonString, and
 * stores the body it sends in postJsonString. totalItemCount serves as the paging offset, with
 * pages of 25. The result or caught exception reaches VehicleSearchPostCallback through an
 * AsyncTaskResult.
 */
package com.meldania.pricing.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.models.KeyValue;
import com.meldania.pricing.models.PricingSearchResult;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VehicleSearchPost extends BaseAsyncTask<Void, Void, PricingSearchResult> {
    private VehicleSearchPostCallback callback;
    private ArrayList<KeyValue> keyValuePostValues;
    private ProgressDialogCustom progressDialogCustom;
    Context context;
    String pricingBaseUrl;
    String url = "";
    /**
     * This counts the items already loaded and becomes the $skip offset, so 0 requests the first
     * page and 50 the third page of 25.
     */
    int totalItemCount = 0;
    int PAGESIZE = 25;
    private static final String DEBUG_TAG = "VehicleSearchPost";

    public VehicleSearchPost(Context context,int totalItemCount,
                             ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback, ArrayList<KeyValue> keyValuePostValues) {

        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
        this.totalItemCount = totalItemCount;
    }

    /**
     * This form leaves totalItemCount at 0, so it always requests the first page.
     */
    public VehicleSearchPost(Context context,
                             ProgressDialogCustom progressDialogCustom,
                             VehicleSearchPostCallback callback, ArrayList<KeyValue> keyValuePostValues) {

        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.keyValuePostValues = keyValuePostValues;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<PricingSearchResult> doInBackground(Void... voids) {

        // This runs before the try, so an exception from the status or dealer lookup is not turned
        // into an error result. The status becomes a path segment of both URLs below.
        Constants.SELECTED_STATUS=Util.getPricingVehicleStatus(keyValuePostValues);
        pricingBaseUrl = BuildConfig.SERVER + "pricing/" + CurrentDealerInfo.getDealerInfo(context).getDealerLotKey()
                + "/"+Constants.SELECTED_STATUS+"?$inlinecount=allpages&$filter=";

        AsyncTaskResult<PricingSearchResult> responseAsyncTaskResult = new AsyncTaskResult<>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<PricingSearchResult>() {
            }.getType();
            Type keyListType = new TypeToken<ArrayList<KeyValue>>() {
            }.getType();
            String postData = gson.toJson(keyValuePostValues, keyListType);
            // A non-empty queryTemp selects the query path. The body saved in postJsonString
            // replaces the freshly serialised filters when present, and Util builds the URL from
            // the query, base URL, offset and page size. Otherwise a default URL pages with
            // $top=25 and $skip, sorting by year descending, then make and model ascending.
            if (Constants.queryTemp.length() > 0) {
                if (Constants.postJsonString.length() > 0) {
                    postData = Constants.postJsonString;
                }
                url = Util.GetSearchQueryURLForPricingForGivenString(Constants.queryTemp, pricingBaseUrl, totalItemCount, PAGESIZE);
            } else {
                url = BuildConfig.SERVER + "pricing/" +
                        CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + "/"+Constants.SELECTED_STATUS+"?$inlinecount=allpages&$top=25&$skip=" + totalItemCount + "&$orderby=Year desc,Make asc,Model asc";

            }
            // The body about to be sent is saved here, where a later search with a non-empty
            // queryTemp reuses it.
            if (postData != null) {
                Constants.postJsonString = postData;
            }
            String jsonOutput = postUrlRawData.postDataJson(url, postData);
            PricingSearchResult mResponse = gson.fromJson(jsonOutput, listType);

            responseAsyncTaskResult.setResult(mResponse);
            responseAsyncTaskResult.setError(false);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            responseAsyncTaskResult.setError(true);
            responseAsyncTaskResult.setException(e);
        }
        return responseAsyncTaskResult;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<PricingSearchResult> result) {
        // The callback runs only when a dialog was supplied and is still showing, and only if the
        // callback is non-null.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
            if (this.callback != null) {
                callback.onResultObtained(result);
            }
        }
    }

    public interface VehicleSearchPostCallback {
        void onResultObtained(AsyncTaskResult<PricingSearchResult> prospectResults);
    }
}

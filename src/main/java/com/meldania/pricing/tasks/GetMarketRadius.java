/*
 * Fetches a market radius from a URL the caller supplies, on a background thread, and decodes the
 * body as a string with Gson. The value, or the exception caught along the way, is wrapped in an
 * AsyncTaskResult for PricingGetMarketRadiusCallback. A supplied progress dialog is shown before
 * the request starts.
 */
package com.meldania.pricing.tasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

public class GetMarketRadius extends BaseAsyncTask<Void, Void, String> {

    private PricingGetMarketRadiusCallback callback;
    private ProgressDialogCustom progressDialogCustom;
    private String url;
    private static final String DEBUG_TAG = "GetMarketRadius";

    public GetMarketRadius(ProgressDialogCustom progressDialogCustom, String url,
                           PricingGetMarketRadiusCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.url = url;
    }

    /**
     * Any exception from fetching or decoding is caught and returned as an error result with the
     * exception attached, instead of propagating.
     */
    protected AsyncTaskResult<String> doInBackground(Void... voids) {
        AsyncTaskResult<String> stringAsyncTaskResult = new AsyncTaskResult<String>();
        GetUrlRawData getUrlRawData = new GetUrlRawData();
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<String>() {
            }.getType();
            String radius = gson.fromJson(getUrlRawData.getData(url), listType);
            stringAsyncTaskResult.setError(false);
            stringAsyncTaskResult.setResult(radius);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            stringAsyncTaskResult.setError(true);
            stringAsyncTaskResult.setException(e);
        }

        return stringAsyncTaskResult;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            callback.onPricingGetMarketRadiusFetched(result);
        }
    }

    public interface PricingGetMarketRadiusCallback {
        void onPricingGetMarketRadiusFetched(AsyncTaskResult<String> result);
    }
}

/*
 * Posts a caller-supplied JSON body to the current dealer lot's path under the given URL and
 * parses the reply into a MarketInventory. The value, or the caught exception, is returned in an
 * AsyncTaskResult. No progress dialog is shown, and onPostExecute hands the result straight to the
 * callback.
 */
package com.meldania.auctions.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.auctions.models.MarketInventory;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;

public class GetMarketInventoryValues extends BaseAsyncTask<Void, Void, MarketInventory> {


    private static final String DEBUG_TAG = "VehicleConditionUsed";

    private MarketInventoryDetailValuesCallback callback;

    private String url;

    private String json;

    private Context context;


    public interface MarketInventoryDetailValuesCallback {
        void onMarketInventoryDetailValuesCallbackValuesFetched(AsyncTaskResult<MarketInventory> value);
    }

    public GetMarketInventoryValues(Context context,String url, String json, MarketInventoryDetailValuesCallback callback) {
        this.callback = callback;
        this.url = url;
        this.json=json;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<MarketInventory> doInBackground(Void... voids) {

        AsyncTaskResult<MarketInventory> result = new AsyncTaskResult<>();

        PostUrlRawData jData = new PostUrlRawData();

        try {

            Gson gson = new Gson();

            Type type = new TypeToken<MarketInventory>() {}.getType();


            // The current dealer's lot key is appended as a path segment, so with url "base" and
            // lot key 42 the body is posted to "base/42".
            String lotId = String.valueOf(CurrentDealerInfo.getDealerInfo(context).getDealerLotKey());

            String strJson = jData.postDataJson(url + "/" + lotId, json);

            MarketInventory value = gson.fromJson(strJson, type);

            result.setError(false);
            result.setResult(value);

            return result;

        } catch (Exception ex) {

            // Failures of the dealer lookup, the post or the parse all land here and are returned
            // as an error result rather than thrown.
            PrintLog.print(DEBUG_TAG, ex.toString());

            result.setError(true);
            result.setException(ex);

            return result;
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<MarketInventory> result) {
        // The callback is invoked without a null check, so the constructor must receive a non-null
        // one.
        callback.onMarketInventoryDetailValuesCallbackValuesFetched(result);
    }

    @Override
    protected void onPreExecute() {
    }
}

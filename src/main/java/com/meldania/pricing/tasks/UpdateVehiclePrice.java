/*
 * Sends a new list price for one vehicle with an HTTP PUT on a background thread and decodes the
 * reply as a string. The constructor cleans up the price text and builds the URL from the vehicle
 * key and dealer lot key. doInBackground then places the price in a fixed JSON payload, and the
 * outcome is wrapped in an AsyncTaskResult for the callback.
 */
package com.meldania.pricing.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;
import com.meldania.util.base_async.PutHttpRequest;

import java.lang.reflect.Type;

public class UpdateVehiclePrice extends BaseAsyncTask<Void, Void, String> {

    private PricingGetMarketRadiusCallback callback;
    private ProgressDialogCustom progressDialogCustom;
    private String url = BuildConfig.SERVER + "vehicle/";
    private String price = "";
    private static final String DEBUG_TAG = "GetMarketRadius";
    String data = "";

    public UpdateVehiclePrice(Context context, ProgressDialogCustom progressDialogCustom, String vehicleKey,
                              String price, PricingGetMarketRadiusCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        // Dollar signs and commas are removed, so "$12,500" becomes "12500", and text left empty,
        // such as "$", becomes "0". A null price throws NullPointerException here.
        this.price = price.replaceAll("[$,]", "");
        if (this.price.length() == 0) {
            this.price = "0";
        }
        // For example, vehicle "42" and dealer lot 7 give SERVER + "vehicle/42/7".
        url += vehicleKey + "/" + CurrentDealerInfo.getDealerInfo(context).getDealerLotKey();
    }

    protected AsyncTaskResult<String> doInBackground(Void... voids) {
        AsyncTaskResult<String> stringAsyncTaskResult = new AsyncTaskResult<String>();
        GetUrlRawData getUrlRawData = new GetUrlRawData();
        try {
            // The payload is an array holding one object whose Value is a JSON array encoded as a
            // string, hence the escaped quotes. For price 12500, Value holds
            // [{"PriceType":24,"Price":12500}], with the price inserted as an unquoted number.
            String data = "[{\"VehicleObject\":\"ListPriceInfo\",\"Value\":" + "\"[{\\\"PriceType\\\":24,\\\"Price\\\":" +
                    this.price + "}]\"}]";
            Gson gson = new Gson();
            Type listType = new TypeToken<String>() {
            }.getType();
            String response = gson.fromJson(PutHttpRequest.putHttpRequest(url, data), listType);
            stringAsyncTaskResult.setError(false);
            stringAsyncTaskResult.setResult(response);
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
        // The callback runs only if a dialog was supplied and is still showing, and this method
        // leaves the dialog open.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            callback.onPricingGetMarketRadiusFetched(result);
        }
    }

    public interface PricingGetMarketRadiusCallback {
        void onPricingGetMarketRadiusFetched(AsyncTaskResult<String> result);
    }
}

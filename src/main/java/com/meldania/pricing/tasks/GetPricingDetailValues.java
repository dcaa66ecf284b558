/*
 * Loads pricing details for one vehicle, either by GET or by POSTing JSON supplied by the caller,
 * and parses the reply into a PricingDetailItem with Gson. The request URL is fixed in the
 * constructor. As a side effect, doInBackground stores the item's filters as JSON in the static
 * Constants.getCompDataPostJsonObjectForPricingDetails, where any other code can read them. The
 * result or error returns to PricingDetailValuesCallback in an AsyncTaskResult.
 */
package com.meldania.pricing.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetPricingDetailValues extends BaseAsyncTask<Void, Void, PricingDetailItem> {
    private static final String DEBUG_TAG = "VehicleConditionUsed";
    private String url = BuildConfig.SERVER + "Pricing/";
    private String useTrimIfAvailable = "";
    private PricingDetailValuesCallback callback;
    private Gson gson;
    private Type listType;
    private PricingDetailItem mPricingDetailItem;
    private Type listkeyValueType;
    private boolean isPriceDetailsPost = false;
    private ProgressDialogCustom progressDialogCustom;

    public GetPricingDetailValues(Context context,
                                  ProgressDialogCustom progressDialogCustom,
                                  int vehicleKey,
                                  String pricingType,
                                  String jsonJwtData,
                                  boolean isPriceDetailsPost,
                                  PricingDetailValuesCallback callback) {

        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        // For example, pricingType "Retail", dealer lot 7 and vehicle 42 give SERVER +
        // "Pricing/Retail/7/42".
        url += pricingType + "/" + CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + "/" + vehicleKey;
        // jsonJwtData becomes the POST body and is sent only when isPriceDetailsPost is true.
        useTrimIfAvailable = jsonJwtData;
        this.isPriceDetailsPost = isPriceDetailsPost;
    }

    @Override
    protected AsyncTaskResult<PricingDetailItem> doInBackground(Void... voids) {
        AsyncTaskResult<PricingDetailItem> responseAsyncTaskResult = new AsyncTaskResult<>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        GetUrlRawData getUrlRawData = new GetUrlRawData();
        try {
            // gson must be assigned here before updateCompDataPostJsonObjectForPricingDetails
            // runs, because that helper serialises with this field.
            gson = new Gson();
            listType = new TypeToken<PricingDetailItem>() {
            }.getType();
            mPricingDetailItem = new PricingDetailItem();
            if (isPriceDetailsPost) {
                // Gson returns null for an empty body. The filter check then throws
                // NullPointerException, and the catch below turns it into an error result.
                mPricingDetailItem = gson.fromJson(postUrlRawData.postDataJson(url, useTrimIfAvailable), listType);
                updateCompDataPostJsonObjectForPricingDetails(mPricingDetailItem);
            } else {
                mPricingDetailItem = gson.fromJson(getUrlRawData.getData(url), listType);
                updateCompDataPostJsonObjectForPricingDetails(mPricingDetailItem);
            }
            responseAsyncTaskResult.setError(false);
            responseAsyncTaskResult.setResult(mPricingDetailItem);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            responseAsyncTaskResult.setError(true);
            responseAsyncTaskResult.setException(e);
        }
        return responseAsyncTaskResult;
    }

    private void updateCompDataPostJsonObjectForPricingDetails(PricingDetailItem mPricingDetailItem) {
        // Null or empty filters reset the shared string to "", so filters stored for an earlier
        // item do not remain.
        if (mPricingDetailItem.getFilters() != null && mPricingDetailItem.getFilters().size() > 0) {
            listkeyValueType = new TypeToken<ArrayList<KeyValue>>() {
            }.getType();
            Constants.getCompDataPostJsonObjectForPricingDetails = gson.toJson(mPricingDetailItem.getFilters(), listkeyValueType).toString();
        } else {
            Constants.getCompDataPostJsonObjectForPricingDetails = "";
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<PricingDetailItem> result) {
        // The dialog is dismissed and the callback runs only when a dialog was supplied and is
        // still showing.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
            callback.onPricingDetailValuesFetched(result);
        }
    }

    public interface PricingDetailValuesCallback {
        void onPricingDetailValuesFetched(AsyncTaskResult<PricingDetailItem> result);
    }
}

/*
 * Loads one vehicle's details from the server and parses them into an InventoryDetailItem.
 * doInBackground sends a GET to SERVER + "Vehicle/" + vehicleKey and Gson turns the JSON into the
 * model. onPostExecute then passes the wrapped result and the still-open progress dialog to the
 * callback, which is left to dismiss it.
 */
package com.meldania.inventory.details.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.inventory.details.models.InventoryDetailItem;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

public class GetVehicleData extends BaseAsyncTask<Void, Void, InventoryDetailItem> {

    private static final String DEBUG_TAG = "VehicleConditionUsed";
    private ProgressDialogCustom progressDialogCustom;
    private GetDetailValuesCallback callback;

    private String vehicleKey = "";

    public GetVehicleData(Context context, ProgressDialogCustom progressDialogCustom,String vehicleKey, GetDetailValuesCallback callback) {

        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.vehicleKey = vehicleKey;
    }

    @Override
    protected AsyncTaskResult<InventoryDetailItem> doInBackground(Void... params) {
        AsyncTaskResult<InventoryDetailItem> result = new AsyncTaskResult<>();
        GetUrlRawData getUrlRawData = new GetUrlRawData();

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass yields the reflected Type that Gson.fromJson needs;
            // for this non-generic class it names InventoryDetailItem itself.
            Type type = new TypeToken<InventoryDetailItem>() {
            }.getType();

            // For vehicleKey "abc" the request goes to SERVER + "Vehicle/abc"; a network or parse
            // failure jumps to the catch, which logs it and marks the result as an error with the
            // exception.
            String data = getUrlRawData.getData(BuildConfig.SERVER + "Vehicle/" + vehicleKey);
            InventoryDetailItem inventory = gson.fromJson(data, type);

            result.setError(false);
            result.setResult(inventory);

        } catch (Exception ex) {
            PrintLog.print(DEBUG_TAG, ex.toString());
            result.setError(true);
            result.setException(ex);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {

        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }

    }
    @Override
    protected void onPostExecute(AsyncTaskResult<InventoryDetailItem> result) {
        // The callback must be non-null; this interface is a separate type from the one with the
        // same name in GetCarFaxData.
        callback.onDetailValuesFetched(result, progressDialogCustom);
    }

    public interface GetDetailValuesCallback {
        void onDetailValuesFetched(AsyncTaskResult<InventoryDetailItem> response, ProgressDialogCustom progressDialogCustom);
    }
}

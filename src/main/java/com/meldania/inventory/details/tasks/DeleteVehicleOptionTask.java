/*
 * Removes one option from a vehicle on the server and reports the outcome on the UI thread.
 * onPreExecute shows the progress dialog, doInBackground sends a one-item JSON array with a PUT
 * through WebApiServices, and onPostExecute closes the dialog and passes the result and the
 * caller's position to the callback. The URL and token come from static Constants values, read
 * when the background step runs.
 */
package com.meldania.inventory.details.tasks;

import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.webservices.WebApiServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteVehicleOptionTask extends BaseAsyncTask<Void, Void, String> {

    private static final String DEBUG_TAG = "VehicleSearchPost";
    private ProgressDialogCustom progressDialogCustom;
    private DeleteVehicleOptionPostCallback callback;
    private int optionKey = 0;
    /**
     * Never sent to the server; it is only handed back to the callback so the caller can find the
     * row it removed.
     */
    private int vehicleOptionPos = 0;
    private String vehicleKey = "";
    String url = "";

    public DeleteVehicleOptionTask(ProgressDialogCustom progressDialogCustom, String vehicleKey, int optionKey, int vehicleOptionPos, DeleteVehicleOptionPostCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.optionKey = optionKey;
        this.vehicleOptionPos = vehicleOptionPos;
        this.vehicleKey = vehicleKey;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... voids) {

        AsyncTaskResult<String> result = new AsyncTaskResult<>();

        try {

            // For vehicleKey "abc" and lot key "7" this gives SERVER + "Vehicle/abc/7".
            String url =  BuildConfig.SERVER+"Vehicle/"+vehicleKey+"/"+Constants.SELECTED_DEALER_LOTKEY;

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();


            try {
                // Value is a string, not a JSON array: optionKey 17 yields "[17]", so the body is
                // [{"Value":"[17]","VehicleObject":"ListOptionsRemoved"}], though key order may
                // differ.
                jsonObject.put("Value", "[" + String.valueOf(optionKey) + "]");
                jsonObject.put("VehicleObject", "ListOptionsRemoved");

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int responseCode = WebApiServices.putRestApiCall(Constants.userToken, url, jsonArray);        // send the removed option to the vehicle API
            result.setResponseCode(responseCode);
            // Any response code counts as success here, so the callback must check the code to
            // tell an accepted request from a rejected one.
            result.setError(false);

        } catch (Exception e) {
            result.setResponseCode(402);
            result.setError(true);
            result.setException(e);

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
    protected void onPostExecute(AsyncTaskResult<String> stringAsyncTaskResult) {
        // The callback runs only inside this check, so with a null dialog, or one already
        // dismissed elsewhere, it is not called.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();

            if (callback != null) {
                callback.onResultObtained(stringAsyncTaskResult, vehicleOptionPos, progressDialogCustom);
            }
        }
    }

    public interface DeleteVehicleOptionPostCallback {
        void onResultObtained(AsyncTaskResult<String> response, int vehicleOptionPos, ProgressDialogCustom progressDialogCustom);
    }
}

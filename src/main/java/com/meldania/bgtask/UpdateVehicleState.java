/*
 * Sends a PUT request that sets a vehicle's state on the server and hands the raw response text
 * back through UpdateVehicleStateCallback. onPreExecute shows the optional progress dialog on the
 * UI thread, doInBackground builds the URL from the three path values and sends the request on a
 * worker thread, and onPostExecute dismisses the dialog and passes the result to the callback back
 * on the UI thread. An exception during the request is logged and reaches the callback as a null
 * response.
 */
package com.meldania.bgtask;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.PutHttpRequest;

import java.text.MessageFormat;

public class UpdateVehicleState extends AsyncTask<Void, Void, String> {

    private static final String DEBUG_TAG = "UpdateVehicleState";

    String vehicleId;
    String dealerLotKey;
    String vehicleState;
    ProgressDialogCustom progressDialogCustom;
    UpdateVehicleStateCallback callback;

    public interface UpdateVehicleStateCallback {
        public void onStateChanged(String response);
    }

    public UpdateVehicleState(ProgressDialogCustom progressDialogCustom, String vehicleId, String dealerLotKey, String vehicleState, UpdateVehicleStateCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.vehicleId = vehicleId;
        this.dealerLotKey = dealerLotKey;
        this.vehicleState = vehicleState;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        Object[] serverParam = {vehicleId, dealerLotKey, vehicleState};
        // MessageFormat fills {0}, {1} and {2} from serverParam in order, inserting each value as
        // given; for example vehicleId "12", dealerLotKey "A7" and state "Sold" give a URL ending
        // in Vehicle/SetVehicleState/12/A7/Sold.
        String url = MessageFormat.format(BuildConfig.SERVER + "Vehicle/SetVehicleState/{0}/{1}/{2}", serverParam);
        PrintLog.print(DEBUG_TAG, "Url: " + url);

        // Stays null if the request throws, so the callback must handle a null response as the
        // failure case.
        String response = null;
        try {
            // Sending request to server.
            response = PutHttpRequest.putHttpRequest(url, null);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "Error while making request: " + e.toString());
        }
        return response;
    }

    /**
     * Called  before the task is executed. Can be used
     * to initialize any variables or widgets.
     */
    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null) {
            progressDialogCustom.show();
        }
    }

    /**
     * This method receives result from {@link #doInBackground(Object[])}
     * asynchronously but on UI thread.
     */
    @Override
    protected void onPostExecute(String result) {
        // The isShowing check avoids dismissing a dialog that is already closed.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        if (callback != null) {
            callback.onStateChanged(result);
        }
    }
}

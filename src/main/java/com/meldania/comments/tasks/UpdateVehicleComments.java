/*
 * Sends a PUT with a caller-supplied JSON body to the server's Vehicle/{vehicleId}/{dealerLotKey}
 * endpoint on an AsyncTask and passes the raw response string to a callback. The constructor reads
 * the dealer lot key once from CurrentDealerInfo. onPreExecute shows the optional progress dialog,
 * doInBackground makes the request, and onPostExecute dismisses the dialog and notifies the
 * callback on the UI thread.
 */
package com.meldania.comments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.PutHttpRequest;

import java.text.MessageFormat;

public class UpdateVehicleComments extends AsyncTask<Void, Void, String> {

    private static final String DEBUG_TAG = "UpdateVehicleState";
    ProgressDialogCustom progressDialogCustom;

    UpdateVehicleCommentsCallback callback;
    String dealerLotKey;
    String vehicleId;
    String jsonObject;

    public UpdateVehicleComments(Context context, ProgressDialogCustom progressDialogCustom, String vehicleId, String jsonObject, UpdateVehicleCommentsCallback updateVehicleCommentsCallback) {
        this.progressDialogCustom = progressDialogCustom;
        this.vehicleId = vehicleId;
        this.jsonObject = jsonObject;
        this.callback = updateVehicleCommentsCallback;
        // The lot key is captured here, so a dealer change after construction does not change the
        // URL.
        dealerLotKey = String.valueOf(CurrentDealerInfo.getDealerInfo(context).getDealerLotKey());
    }

    @Override
    protected String doInBackground(Void... params) {
        // Both arguments are Strings, so MessageFormat inserts them as they are: vehicleId "V42"
        // with lot key 7 gives SERVER + "Vehicle/V42/7", with no number grouping applied.
        String url = MessageFormat.format(BuildConfig.SERVER + "Vehicle/{0}/{1}", vehicleId, dealerLotKey);
        try {
            return PutHttpRequest.putHttpRequest(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (null != progressDialogCustom) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != progressDialogCustom && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        if (null != callback) {
            callback.onUpdateVehicleCommentsChanged(result);
        }
    }

    public interface UpdateVehicleCommentsCallback {

        void onUpdateVehicleCommentsChanged(String response);
    }
}

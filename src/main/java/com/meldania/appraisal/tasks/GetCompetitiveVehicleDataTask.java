/*
 * Fetches competitive market data for one vehicle with a GET to
 * Vehicle/MarketVehicle/<vehicleKey>/<dealer lot key> through the base task's rest client and
 * passes the wrapped CompetitiveData or exception to the callback on the UI thread.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.meldania.R;
import com.meldania.appraisal.CompetitiveData;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;

/**
 * AsyncTask for Competitive data
 */
public class GetCompetitiveVehicleDataTask extends AbstractBaseTask<Void, Void, CompetitiveData> {

    private static final String TAG = "GetCompititiveData";

    private final OnCompititiveVehicleDataRetrieved callback;
    private final String vehicleKey;
    private final boolean suppressDialog;

    public GetCompetitiveVehicleDataTask(Activity activity, String vehicleKey,boolean suppressDialog,OnCompititiveVehicleDataRetrieved callback) {
        super(activity, CompetitiveData.class,suppressDialog);
        this.vehicleKey = vehicleKey;
        this.suppressDialog = suppressDialog;
        this.callback = callback;
        // Set here on the UI thread: a shown dialog's text can't be changed from doInBackground.
        // Shows "loading", where the appraisal tasks show "saving".
        if (!suppressDialog) {
            progressDialog.setMessage(activity.getString(R.string.loading));
        }
    }

    @Override
    protected AsyncTaskResult<CompetitiveData> doInBackground(Void... params) {
        try {

            // The dealer lot key is looked up from the activity on the background thread; vehicle
            // "V1" at lot 5 gives Vehicle/MarketVehicle/V1/5. A failure in that lookup lands in
            // the catch below just like a network error.
            String url = "Vehicle/MarketVehicle/"+vehicleKey+"/"+ CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
            return restClient.get(TAG, url);
        } catch (Exception e) {
            // Unlike the other tasks here, the exception is wrapped without being logged.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<CompetitiveData> result) {
        super.onPostExecute(result);
        if (null != callback) {
            callback.compititiveVehicleDataFetched(result);
        }
    }

}

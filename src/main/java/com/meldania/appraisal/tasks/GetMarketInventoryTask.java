/*
 * Requests market inventory for an existing appraisal by POSTing the saved competitive-data filter
 * to a path built from the appraisal's key, market radius and mileage through the base task's rest
 * client, and passes the wrapped Appraisal or exception to an OnAppraisalRetrieved callback on the
 * UI thread.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

public class GetMarketInventoryTask extends AbstractBaseTask<Void, Void, Appraisal> {
    private static final String TAG = "GMITask";

    private final OnAppraisalRetrieved callback;
    private final Appraisal givenAppraisal;
    private final boolean suppressDialog;

    public GetMarketInventoryTask(Activity activity, Appraisal givenAppraisal, boolean suppressDialog, OnAppraisalRetrieved callback) {
        super(activity, Appraisal.class, suppressDialog);
        this.givenAppraisal = givenAppraisal;
        this.suppressDialog = suppressDialog;
        this.callback = callback;
        // Set here on the UI thread: a shown dialog's text can't be changed from doInBackground.
        if (!suppressDialog) {
            progressDialog.setMessage(activity.getString(R.string.loading));
        }
    }

    @Override
    protected AsyncTaskResult<Appraisal> doInBackground(Void... params) {
        try {
            // The values are joined as given: key 42, radius 100 and mileage 35000 give
            // Appraisal/42/MarketInventory/100/35000.
            String uri = "Appraisal/" + givenAppraisal.getAppraisalKey() + "/MarketInventory/" + givenAppraisal.getMarketRadius() + "/"
                    + givenAppraisal.getMileage();
            String getCompAppPostJsonString = "";
            // With no saved filter the body stays an empty string, unlike GetAppraisalTask, which
            // sends "[]" in that case.
            if(Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
                getCompAppPostJsonString = Constants.getCompDataPostJsonObjectForAppraisalDetails;
            }
            PrintLog.print(TAG, "POST JOSN : "+ getCompAppPostJsonString + "  uri : " + uri);
            return restClient.post(TAG, uri, null, getCompAppPostJsonString);

        } catch (Exception e) {
            // Logs through PrintLog with the exception attached and returns it wrapped, so the
            // callback still runs.
            PrintLog.print(TAG, "error: " + e.getMessage(), e);
            return new AsyncTaskResult<Appraisal>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Appraisal> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.appraisalFetched(result);
        }
    }
}

/*
 * Fetches one appraisal on a background thread by POSTing the saved competitive-data filter JSON
 * to Appraisal/<key> through the base task's rest client, then on the UI thread runs the base
 * post-processing and hands the wrapped Appraisal or exception to the callback.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.util.Log;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;

public class GetAppraisalTask extends AbstractBaseTask<Void, Void, Appraisal> {
    private static final String TAG = "GetAppraisalTask";

    private final OnAppraisalRetrieved callback;
    private final int appraisalKey;
    private final boolean suppressDialog;

    public GetAppraisalTask(Activity activity, int appraisalKey, boolean suppressDialog, OnAppraisalRetrieved callback) {
        super(activity, Appraisal.class, suppressDialog);
        this.appraisalKey = appraisalKey;
        this.suppressDialog = suppressDialog;
        this.callback = callback;
        // Set here on the UI thread: a shown dialog's text can't be changed from doInBackground.
        if (!suppressDialog) {
            progressDialog.setMessage(activity.getString(R.string.saving));
        }
    }

    @Override
    protected AsyncTaskResult<Appraisal> doInBackground(Void... params) {
        try {
            String uri = "Appraisal/" + appraisalKey;
            String postJson = Constants.getCompDataPostJsonObjectForAppraisalDetails;
            // The filter string is empty when none is saved; it is then sent as an empty JSON
            // array, so key 7 with no filter posts "[]" to Appraisal/7.
            if("".equals(postJson)) {
                postJson = "[]";
            }
            return restClient.post(TAG, uri, null, postJson);

        } catch (Exception e) {
            // Any failure, including one thrown by the rest client, becomes an error result, so
            // the callback is still called with something to inspect.
            Log.e(TAG, "error: " + e.getMessage(), e);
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

/*
 * Marks one appraisal as archived on the server through the shared REST base task, showing an
 * archiving message in its progress dialog. When the post finishes, it hands the result to an
 * optional callback.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.meldania.R;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.PrintLog;

public class ArchiveAppraisalTask extends AbstractBaseTask<Void, Void, String> {

    private static final String TAG = "DeleteAppraisalTask";
    private final OnAppraisalArchived callback;
    private final int appraisalKey;

    public ArchiveAppraisalTask(Activity activity, int appraisalKey, OnAppraisalArchived callback) {
        super(activity, String.class);
        this.appraisalKey = appraisalKey;
        this.callback = callback;
        // Set here on the UI thread: a shown dialog's text can't be changed from doInBackground.
        progressDialog.setMessage(activity.getString(R.string.archiving_appraisal));
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... params) {
        try {
            // For example, appraisal key 42 posts to "Appraisal/42/Status/Archived" with both
            // trailing arguments null.
            String url = "Appraisal/" + appraisalKey + "/Status/Archived";
            PrintLog.print(TAG, url);
            return restClient.post(TAG, url, null, null);
        } catch (Exception e) {
            PrintLog.print(TAG, e.getMessage());
            return new AsyncTaskResult<String>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        // The base handling runs before the callback, which receives the result whether it holds a
        // value or an exception.
        super.onPostExecute(result);
        if (callback != null) {
            callback.appraisalArchived(result);
        }
    }
}

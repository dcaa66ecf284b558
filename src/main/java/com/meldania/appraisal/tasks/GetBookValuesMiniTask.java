/*
 * Loads the book values for one appraisal into a BookValuesListMiniWrapper, using either a POST
 * with an empty body or a GET on the same Appraisal/<key>/BookValues path as chosen by isPost, and
 * delivers the result or wrapped exception to an OnBookValuesMiniRetrieved callback on the UI
 * thread.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.util.Log;

import com.meldania.R;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;

import java.text.MessageFormat;

public class GetBookValuesMiniTask extends AbstractBaseTask<Void, Void, BookValuesListMiniWrapper> {
    private static final String TAG = "GetAppraisalTask";

    private final OnBookValuesMiniRetrieved callback;
    private final int appraisalKey;
    private final boolean suppressDialog;
    private final boolean isPost;
    /**
     * Public and filled in only when doInBackground runs, so it stays empty until the task has
     * started.
     */
    public String url = "";

    public GetBookValuesMiniTask(Activity activity, int appraisalKey, boolean suppressDialog,
                                 boolean isPost, OnBookValuesMiniRetrieved callback) {
        super(activity, BookValuesListMiniWrapper.class, suppressDialog);
        this.appraisalKey = appraisalKey;
        this.suppressDialog = suppressDialog;
        this.callback = callback;
        this.isPost = isPost;
        // Set here on the UI thread: a shown dialog's text can't be changed from doInBackground.
        if (!suppressDialog) {
            progressDialog.setMessage(activity.getString(R.string.saving));
        }
    }

    @Override
    protected AsyncTaskResult<BookValuesListMiniWrapper> doInBackground(Void... params) {
        try {
            // The key is passed as a string so MessageFormat applies no number grouping: key 12345
            // gives Appraisal/12345/BookValues, not Appraisal/12,345/BookValues.
            url = MessageFormat.format("Appraisal/{0}/BookValues", String.valueOf(appraisalKey));
            if(isPost) {
                return restClient.post(TAG, url, null, "");
            } else {
                return restClient.get(TAG, url, null);
            }

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<BookValuesListMiniWrapper> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.bookValuesMiniFetched(result);
        }
    }

    /**
     * Implemented by the caller; receives either the parsed wrapper or the exception caught in
     * doInBackground.
     */
    public interface OnBookValuesMiniRetrieved {
        void bookValuesMiniFetched(AsyncTaskResult<BookValuesListMiniWrapper> result);
    }

}

/*
 * Fetches one appraisal by key from the server on a background thread and passes the outcome to a
 * callback. The request goes through PostUrlRawData with no body, and Gson parses the JSON reply
 * into an Appraisal. Success or failure is recorded in an AsyncTaskResult rather than thrown.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.appraisal.Appraisal;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;

public class GetAppraisalDetailsTask extends BaseAsyncTask<Void, Void, Appraisal> {
    private static final String DEBUG_TAG = "GetAppraisalDetailsTask";

    private final int appraisalKey;
    private GetAppraisalDetailsCallback callback;

    public GetAppraisalDetailsTask(Activity activity, int appraisalKey, GetAppraisalDetailsCallback callback) {
        this.appraisalKey = appraisalKey;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected AsyncTaskResult<Appraisal> doInBackground(Void... params) {
        AsyncTaskResult<Appraisal> taskResult = new AsyncTaskResult<Appraisal>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {
            Gson gson = new Gson();
            Type appraisal = new TypeToken<Appraisal>(){}.getType();
            // For example, key 42 fetches SERVER + "Appraisal/42". A reply Gson cannot parse lands
            // in the catch below, while a null reply makes Gson return null, so the task reports
            // success with a null appraisal.
            Appraisal appraisal1 = gson.fromJson(
                    postUrlRawData.postDataJson(BuildConfig.SERVER + "Appraisal/" + appraisalKey, null), appraisal);
            taskResult.setError(false);
            taskResult.setResult(appraisal1);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            taskResult.setError(true);
            taskResult.setException(e);
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Appraisal> result) {
        // callback must be non-null, since it is called without a check.
        callback.onResultFetched(result);
    }

    public interface GetAppraisalDetailsCallback{
        void onResultFetched(AsyncTaskResult<Appraisal> appraisal);
    }
}

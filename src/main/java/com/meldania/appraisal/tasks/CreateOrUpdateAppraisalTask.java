/*
 * Posts a full appraisal to the server under its own key and the selected dealer lot, expects an
 * Integer back, and passes that result and the appraisal to an optional callback. The appraisal
 * object is sent as is, with no conversion step.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.util.Log;

import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

import java.text.MessageFormat;

public class CreateOrUpdateAppraisalTask extends AbstractBaseTask<Void, Void, Integer> {

    private static final String TAG = "SaveAppraisalTask";
    private final OnAppraisalCreatedOrUpdated callback;
    private final Appraisal appraisal;
    boolean isReappraise = false;


    public CreateOrUpdateAppraisalTask(Activity activity, Appraisal appraisal, OnAppraisalCreatedOrUpdated callback, boolean isReappraisal) {
        super(activity, Integer.class);
        this.appraisal = appraisal;
        this.callback = callback;
        this.isReappraise = isReappraisal;

    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(Void... params) {
        try{
            // For example, appraisal key 42 and lot key 7 give "Appraisal/42/7". The appraisal key
            // is turned into a string first, so MessageFormat never number-formats it.
            String url = MessageFormat.format("Appraisal/{0}/{1}", appraisal.getAppraisalKey()+"", Constants.SELECTED_DEALER_LOTKEY);

            PrintLog.print("url", "url " + url);
            return restClient.post(TAG, url, null, appraisal);
        } catch (Exception e){
            // Failures come back inside the result, so onPostExecute and the callback still run.
            Log.e(TAG, String.valueOf(e.getMessage()));
            return new AsyncTaskResult<Integer>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Integer> result){
        super.onPostExecute(result);
        if(callback != null){
            callback.taskComplete(result, appraisal);
        }
    }
}

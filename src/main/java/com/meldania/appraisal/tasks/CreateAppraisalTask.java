/*
 * Creates a new appraisal on the server for the currently selected dealer lot. The appraisal is
 * copied into an AppraisalCreate request by a Gson round trip and posted through the base task's
 * REST client. The response and the original appraisal then go to an optional callback. The start
 * and end of the call are written to the log report.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.models.AppraisalCreate;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.LogReport;
import com.meldania.util.Util;

import java.lang.reflect.Type;
import java.text.MessageFormat;

public class CreateAppraisalTask extends AbstractBaseTask<Void, Void, Appraisal> {

    private static final String TAG = "SaveAppraisalTask";
    private final OnAppraisalCreated callback;
    private final Appraisal appraisal;
    boolean isReappraise = false;


    public CreateAppraisalTask(Activity activity, Appraisal appraisal, OnAppraisalCreated callback, boolean isReappraisal) {
        super(activity, Appraisal.class);
        this.appraisal = appraisal;
        this.callback = callback;
        this.isReappraise = isReappraisal;

    }

    @Override
    protected void onPreExecute(){
        // Shows the dialog with a saving message only when a progress dialog exists.
        if(progressDialog != null)
        {
            progressDialog.show();
            progressDialog.setMessage(activity.getString(R.string.saving));
        }
    }

    @Override
    protected AsyncTaskResult<Appraisal> doInBackground(Void... params) {
        try{
            LogReport.writeLog("Appraisal","Add Appraisal  API call start" +Util.getCurrentDateTime());

            // For example, a selected lot key of 7 gives "Appraisal/Add/7". Appending "" passes
            // the key as text, so MessageFormat adds no number grouping; a numeric 1234 would
            // otherwise print as "1,234".
            String url = MessageFormat.format("Appraisal/Add/{0}", Constants.SELECTED_DEALER_LOTKEY+"");
            // Convert the appraisal into the create request model
            Gson gson = new Gson();
            Type appraisal = new TypeToken<Appraisal>(){}.getType();
            Type appraisalCreater = new TypeToken<AppraisalCreate>(){}.getType();
            // Serialising the Appraisal to JSON and reading it back as AppraisalCreate keeps only
            // the values whose JSON names the target class also has; Gson drops the rest.
            AppraisalCreate appraisalCreate = gson.fromJson(gson.toJson(this.appraisal, appraisal), appraisalCreater);

            return restClient.post(TAG, url, null, appraisalCreate);
        } catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
            // Failures come back inside the result, so onPostExecute still logs the end time and
            // calls the callback.
            return new AsyncTaskResult<Appraisal>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Appraisal> result){
        super.onPostExecute(result);
        LogReport.writeLog("Appraisal","Add Appraisal  API call end" +Util.getCurrentDateTime());
        if(callback != null){
            // The callback gets the task's own Appraisal alongside the server result, not the
            // converted request.
            callback.taskComplete(result, appraisal);
        }
    }
}

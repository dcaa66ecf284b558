/*
 * Sends one reconditioning step change for a vehicle to the server and hands back the updated
 * record. The constructor prepares a loading dialog that cannot be cancelled, and onPreExecute
 * shows it. doInBackground builds the endpoint from the step type and vehicle key, posts to it and
 * parses the reply with Gson. onPostExecute dismisses the dialog, raises the shared edited flag
 * and calls back with the result and the step type. Any failure in the background is caught and
 * reported through the result's error flag and exception rather than thrown.
 */
package com.meldania.reconditioning.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.reconditioning.models.Reconditioning;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;

public class MoveReconditioningStepTask extends BaseAsyncTask<Void, Void, Reconditioning> {
    /**
     * Starts as the Vehicle/ base and is extended in place by doInBackground, so the final
     * endpoint exists only after the background step has run.
     */
    private String url = BuildConfig.SERVER + "Vehicle/";
    private static final String RECONDITION_STEP_UPDATED_METHOD = "UpdateReconditioningStep/";
    private static final String RECONDITION_STEP_NEXT_OR_PRIVIOUS_METHOD = "MoveReconditioningStep/";
    private static final String STRING_DELIMETER = "'";

    private static final String STEP_TYPE_CURRENT = "Current";
    private static final String STEP_TYPE_NEXT = "Next";
    private static final String STEP_TYPE_PRIVIOES = "Previous";
    private MoveReconditioningStepTaskCallback callback;
    private ProgressDialogCustom progressDialogCustom;
    private static final String DEBUG_TAG = "MoveReconditioningStepTask";
    private String stepType;
    private long vehicleKey;
    private String comment;

    public MoveReconditioningStepTask(Context context,
                                      long vehicleKey,
                                      String comment,
                                      String stepType,
                                      MoveReconditioningStepTaskCallback callback) {
        this.progressDialogCustom = new ProgressDialogCustom(context);
        this.progressDialogCustom.setCancelable(false);
        this.progressDialogCustom
                .setMessage(context.getString(R.string.loading));
        this.callback = callback;
        this.vehicleKey = vehicleKey;
        this.comment = comment;
        this.stepType = stepType;
    }

    @Override
    protected AsyncTaskResult<Reconditioning> doInBackground(Void... params) {
        AsyncTaskResult<Reconditioning> taskResult = new AsyncTaskResult<Reconditioning>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {
            Gson gson = new Gson();

            Type type = new TypeToken<Reconditioning>() {
            }.getType();
            // This check ignores case. Current posts the comment wrapped in single quotes to the
            // update endpoint, while Next and Previous post no body to the move endpoint. For
            // vehicle key 42 and Next, the URL becomes SERVER + Vehicle/MoveReconditioningStep/42/
            // here and gains true below.
            if (stepType.equalsIgnoreCase(STEP_TYPE_CURRENT)) {
                url += RECONDITION_STEP_UPDATED_METHOD + vehicleKey + "/";
                comment = STRING_DELIMETER + comment + STRING_DELIMETER;
            } else {
                url += RECONDITION_STEP_NEXT_OR_PRIVIOUS_METHOD + vehicleKey
                        + "/";
                comment = null;
            }
            // The switch matches case exactly, so a step type that differs from the constants only
            // in case takes its branch above but gets no suffix here.
            url = updateReconditionStepNote(url, stepType);
            String json = postUrlRawData.postDataJson(url, comment);
            Reconditioning reconditioning = gson.fromJson(json, type);
            taskResult.setResult(reconditioning);
            taskResult.setError(false);

        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            taskResult.setError(true);
            taskResult.setException(e);
        }

        return taskResult;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(final AsyncTaskResult<Reconditioning> taskResult) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
            // The flag and the callback are reached only while the dialog is still showing; if it
            // was dismissed elsewhere, the result is not delivered.
            Constants.IS_RECONDITIONING_STEP_EDITED = true;
            callback.onResultFetched(taskResult, stepType);
        }

    }

    /**
     * Appends the last URL segment: Note for Current, true for Next, false for Previous, and
     * nothing for any other value.
     */
    private String updateReconditionStepNote(String urlCurrent, String stepType) {
        switch (stepType) {
            case STEP_TYPE_CURRENT:
                return getStepCurrent(urlCurrent);

            case STEP_TYPE_PRIVIOES:
                return getStepPrevious(urlCurrent);

            case STEP_TYPE_NEXT:
                return getStepNext(urlCurrent);
        }
        return urlCurrent;
    }

    private String getStepCurrent(String urlCurrent) {
        return urlCurrent + "Note";
    }

    private String getStepPrevious(String urlCurrent) {
        return urlCurrent + "false";
    }

    private String getStepNext(String urlCurrent) {
        return urlCurrent + "true";
    }

    public interface MoveReconditioningStepTaskCallback {
        void onResultFetched(AsyncTaskResult<Reconditioning> taskResult, String stepType);
    }
}

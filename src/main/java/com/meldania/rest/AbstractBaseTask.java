/*
 * Base class for AsyncTasks whose outcome is wrapped in AsyncTaskResult and which may show a
 * progress dialog while running. The public constructors require a non-null activity and build a
 * RestClient for the result class. They then either create a ProgressDialogCustom with the
 * processing message or leave the dialog null. onPreExecute shows the dialog and onPostExecute
 * dismisses it, each only while the activity is not finishing. Subclasses that override these
 * methods must call super to keep that behaviour. The package-private constructor sets only the
 * activity and leaves the dialog and restClient null.
 */
package com.meldania.rest;

import android.app.Activity;
import android.os.AsyncTask;

import com.meldania.R;
import com.meldania.util.ProgressDialogCustom;

import java.io.Serializable;

import org.springframework.util.Assert;

public abstract class AbstractBaseTask<Params, Progress, Result extends Serializable> extends
        AsyncTask<Params, Progress, AsyncTaskResult<Result>>
{
    protected final Activity activity;
    protected ProgressDialogCustom progressDialog;
    protected RestClient<Result> restClient;

    AbstractBaseTask(Activity activity)
    {
        this.activity = activity;
    }

    public AbstractBaseTask(Activity activity, Class<Result> clazz)
    {
        Assert.notNull(activity, "activity is required");
        this.activity = activity;
        this.progressDialog = new ProgressDialogCustom(activity);
        this.progressDialog.setMessage(activity.getString(R.string.processing_result));
        // Only this constructor makes the dialog non-cancelable; the flagged constructor keeps the
        // dialog's default.
        this.progressDialog.setCancelable(false);
        restClient = new RestClient<Result>(activity, clazz);
    }

    public AbstractBaseTask(Activity activity, Class<Result> clazz, boolean progressDialogFlag)
    {
        Assert.notNull(activity, "activity is required");
        this.activity = activity;
        // A true flag means the task runs without a progress dialog
        if (progressDialogFlag) {
            this.progressDialog = null;
        } else {
            this.progressDialog = new ProgressDialogCustom(activity);
            this.progressDialog.setMessage(activity.getString(R.string.processing_result));
        }
        restClient = new RestClient<Result>(activity, clazz);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Result> result)
    {
        if (progressDialog != null) {
            // Dismisses only a showing dialog whose activity is not finishing, because the
            // activity's window may already be going away.
            if ((progressDialog.isShowing() && activity != null) && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (progressDialog != null) {
            // The same finishing check as in onPostExecute keeps show() off an activity that is
            // closing.
            if (activity != null && !activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }
}

/*
 * Posts a JSON body to a fixed URL in the background and returns the raw reply string to a
 * callback on the UI thread. The URL and body come from the constructor, not from the execute
 * arguments. A loading dialog is built on every run but shown only when requested.
 */
package com.meldania.auctions.details.compdata.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.meldania.R;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.PostUrlRawData;

public class GetCompetitiveDataTask extends
        AsyncTask<String, String, String> {
    private static final String DEBUG_TAG = "GCDLogTag";
    private final Activity activity;
    private final String url;
    private final String postJson;
    private final boolean displayProgress;
    private ProgressDialogCustom progressDialogCustom;

    /**
     * Called on every completion and must not be null.
     */
    OnCompetitiveDataFetched callback;

    public GetCompetitiveDataTask(Activity activity, String url, String postJson, boolean displayProgress, OnCompetitiveDataFetched callback) {
        this.activity = activity;
        this.url = url;
        this.postJson = postJson;
        this.displayProgress = displayProgress;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialogCustom = new ProgressDialogCustom(activity);
        progressDialogCustom.setCancelable(false);
        progressDialogCustom.setMessage(activity.getString(R.string.loading));
        if (displayProgress) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // Dismisses only a dialog that is showing, since one exists even when displayProgress is
        // false.
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }

        callback.onCompetitiveDataFetched(jsonString);
    }

    @Override
    protected String doInBackground(String... params) {
        System.gc();

        PrintLog.print(DEBUG_TAG, url);

        PostUrlRawData urlRawData = new PostUrlRawData();
        try {
            return urlRawData.postDataJson(url, postJson);
        } catch (Exception e) {
            // Any failure becomes an empty string, so the callback sees "" both for an error and
            // for an empty reply.
            return "";
        }
    }

    public interface OnCompetitiveDataFetched {
        void onCompetitiveDataFetched(String jsonString);
    }
}

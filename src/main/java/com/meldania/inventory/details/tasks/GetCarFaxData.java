/*
 * Fetches raw data from a URL the caller supplies and hands the result and the progress dialog to
 * a callback. onPreExecute shows the dialog if it is not already visible, and the callback
 * receives it still open and decides when to dismiss it.
 */
package com.meldania.inventory.details.tasks;

import android.content.Context;

import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

public class GetCarFaxData extends BaseAsyncTask<Void, Void, String> {

    private static final String DEBUG_TAG = "VehicleConditionUsed";
    private ProgressDialogCustom progressDialogCustom;
    private GetDetailValuesCallback callback;
    private String url;

    public GetCarFaxData(Context context, ProgressDialogCustom progressDialogCustom, String url, GetDetailValuesCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... params) {

        AsyncTaskResult<String> result = new AsyncTaskResult();
        GetUrlRawData getUrlRawData = new GetUrlRawData();

        try {
            // On success the helper's own result object is returned, so the one built above is
            // used only when an exception is caught.
            return getUrlRawData.getDataWithStatusCode(url);

        } catch (Exception ex) {
            PrintLog.print(DEBUG_TAG, ex.toString());
            result.setError(true);
            result.setException(ex);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {

        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }

    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        // The callback is called without a null check, so one is required, and the dialog is not
        // dismissed here.
        callback.onDetailValuesFetched(result, progressDialogCustom);
    }

    public interface GetDetailValuesCallback {
        void onDetailValuesFetched(AsyncTaskResult<String> response, ProgressDialogCustom progressDialogCustom);
    }
}

/*
 * Fetches a list of VehicleConditionUsedDef values from the server for the current dealer lot as a
 * background task, and shows a progress dialog while the request runs. onPreExecute shows the
 * dialog. doInBackground posts to the search-values endpoint with no body and parses the JSON
 * reply with Gson. onPostExecute dismisses the dialog and always calls the callback. Failures
 * never escape doInBackground; they come back inside the AsyncTaskResult as an error flag plus the
 * exception.
 */
package com.meldania.search_results.advanced.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.search_results.advanced.models.VehicleConditionUsedDef;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostSearchValuesTask
        extends BaseAsyncTask<Void, Void, ArrayList<VehicleConditionUsedDef>> {
    private static final String DEBUG_TAG = "PostSearchValues";
    /**
     * Invoked in onPostExecute without a null check, so this must be non-null.
     */
    private PostSearchValuesCallback callback;
    /**
     * May be null; both lifecycle hooks then skip the dialog entirely.
     */
    private ProgressDialogCustom progressDialogCustom;
    private Context context;

    public PostSearchValuesTask(Context context,
                                ProgressDialogCustom progressDialogCustom,
                                PostSearchValuesCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> doInBackground(Void... params) {
        AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> asyncTaskResult = new AsyncTaskResult<>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // VehicleConditionUsedDef objects rather than untyped maps.
            Type postInventoryListType = new TypeToken<ArrayList<VehicleConditionUsedDef>>() {
            }.getType();
            // The path ends with the dealer lot key from CurrentDealerInfo, and no request body is
            // sent. A network failure or malformed JSON here lands in the catch below.
            ArrayList<VehicleConditionUsedDef> arrayList = gson.fromJson(
                    postUrlRawData.postDataJson(BuildConfig.SERVER + "Vehicles/GetSearchValues" + "/" +
                            CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + " / ", null),
                    postInventoryListType);
            asyncTaskResult.setError(false);
            asyncTaskResult.setResult(arrayList);
            return asyncTaskResult;
        } catch (Exception e) {
            // Any exception, including one from the dealer info lookup, becomes an error result,
            // so onPostExecute always receives a result object.
            PrintLog.print(DEBUG_TAG, e.toString());
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(e);
            return asyncTaskResult;

        }
    }

    @Override
    protected void onPreExecute() {
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> arrayListAsyncTaskResult) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        // Called on failure too, so the receiver must check the error flag before reading the
        // result.
        callback.onResultFetched(arrayListAsyncTaskResult);
    }

    public interface PostSearchValuesCallback {
        void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result);
    }
}

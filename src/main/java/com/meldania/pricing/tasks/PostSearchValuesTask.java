/*
 * POSTs to the dealer lot's GetSearchValues endpoint on a background thread and parses the reply
 * into a list of VehicleConditionUsedDef with Gson. The only request data is the dealer lot key,
 * taken from the given context. The list, or the caught exception, is wrapped in an
 * AsyncTaskResult and always passed to PostSearchValuesCallback, after any showing progress dialog
 * is dismissed.
 */
package com.meldania.pricing.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.models.VehicleConditionUsedDef;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostSearchValuesTask extends BaseAsyncTask<Void, Void, ArrayList<VehicleConditionUsedDef>> {
    private PostSearchValuesCallback callback;
    private Context context;
    private ProgressDialogCustom progressDialogCustom;
    private static final String DEBUG_TAG = "PostSearchValues";

    public PostSearchValuesTask(Context context,
                                ProgressDialogCustom progressDialogCustom,
                                PostSearchValuesCallback callback) {

        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> doInBackground(Void... voids) {
        AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> responseAsyncTaskResult = new AsyncTaskResult<>();
        PostUrlRawData postUrlRawData = new PostUrlRawData();
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<VehicleConditionUsedDef>>() {
            }.getType();
            // For example, dealer lot 12 gives SERVER + "pricing/GetSearchValues/12/", keeping the
            // trailing slash, and null is passed as the body.
            String url = BuildConfig.SERVER + "pricing/GetSearchValues/" +
                    CurrentDealerInfo.getDealerInfo(context).getDealerLotKey() + "/";
            String jsonOutput = postUrlRawData.postDataJson(url, null);
            ArrayList<VehicleConditionUsedDef> mArrayList = gson.fromJson(jsonOutput, listType);
            responseAsyncTaskResult.setError(false);
            responseAsyncTaskResult.setResult(mArrayList);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            responseAsyncTaskResult.setError(true);
            responseAsyncTaskResult.setException(e);
        }
        return responseAsyncTaskResult;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        // This call sits outside the dialog check, so it runs even when no dialog was supplied,
        // and callback must not be null or this throws NullPointerException.
        callback.onResultFetched(result);
    }

    public interface PostSearchValuesCallback {
        void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> soldVehiclesWrapper);
    }

}

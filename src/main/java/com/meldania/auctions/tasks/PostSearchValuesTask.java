/*
 * Fetches the search-value definitions for the current dealer's lot by posting an empty body to a
 * fixed server path and parsing the reply into an ArrayList of VehicleConditionUsedDef. An
 * optional progress dialog is shown while the task runs. The dialog is dismissed before the
 * result, either the list or the caught exception, is handed to the callback.
 */
package com.meldania.auctions.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.pricing.models.VehicleConditionUsedDef;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostSearchValuesTask extends BaseAsyncTask<Void, Void, ArrayList<VehicleConditionUsedDef>> {

    private static final String DEBUG_TAG = "PostSearchValues";

    private PostSearchValuesCallback callback;

    private ProgressDialogCustom progressDialogCustom;

    private Context context;

    public interface PostSearchValuesCallback {
        void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> value);
    }

    public PostSearchValuesTask(Context context, ProgressDialogCustom progressDialogCustom, PostSearchValuesCallback callback) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> doInBackground(Void... voids) {

        AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result = new AsyncTaskResult<>();

        PostUrlRawData jData = new PostUrlRawData();

        try {

            Gson gson = new Gson();
            // A TypeToken subclass keeps the generic element type that a plain ArrayList.class
            // would lose to erasure, so Gson builds VehicleConditionUsedDef objects rather than
            // generic maps.
            Type type = new TypeToken<ArrayList<VehicleConditionUsedDef>>() {
            }.getType();


            String lotId = String.valueOf(CurrentDealerInfo.getDealerInfo(context).getDealerLotKey());
            // With lot key 7 the URL becomes SERVER + "auctions/GetSearchValues/7/", trailing
            // slash included, and the post carries no body.
            String url = BuildConfig.SERVER + "auctions/GetSearchValues/" + lotId + "/";
            String postData= null;
            String strJson = jData.postDataJson(url,postData);

            ArrayList<VehicleConditionUsedDef> value = gson.fromJson(strJson, type);
            result.setError(false);
            result.setResult(value);
            return result;

        } catch (Exception ex) {

            PrintLog.print(DEBUG_TAG, ex.toString());

            result.setError(true);
            result.setException(ex);

            return result;
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing())
            progressDialogCustom.show();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        // The callback is called without a null check, so one must be supplied. The dialog is
        // dismissed first, so it is gone before the callback runs.
        callback.onResultFetched(result);
    }
}

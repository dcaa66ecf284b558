/*
 * Fetches search facets in the background and hands them to a listener. A non-cancelable loading
 * dialog is shown first. The background step posts with no body to the URL given as the first
 * argument, parses the reply with Gson into an ArrayList of Facet, and stores either the list or
 * the thrown exception in an AsyncTaskResult. Afterwards the dialog is dismissed and that result
 * is passed on.
 */
package com.meldania.auctions.details.compdata.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.R;
import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetCompetitiveDataSearchValuesTask extends
        BaseAsyncTask<String, Void, ArrayList<Facet>> {
    private static final String DEBUG_TAG = "GetCompetitiveDataSearchValuesTask";
    private Context context;
    private ProgressDialogCustom progressDialogCustom;

    OnCompetitiveDataSearchValuesAcquired acquired;

    public GetCompetitiveDataSearchValuesTask(Context context, OnCompetitiveDataSearchValuesAcquired acquired) {
        this.context = context;
        this.acquired = acquired;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialogCustom = new ProgressDialogCustom(context);
        progressDialogCustom.setCancelable(false);
        progressDialogCustom.setMessage(context.getString(R.string.loading));
        progressDialogCustom.show();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ArrayList<Facet>> asyncTaskResult) {
        super.onPostExecute(asyncTaskResult);

        progressDialogCustom.dismiss();

        acquired.onCompetitiveDataSearchValues(asyncTaskResult);
    }

    @Override
    protected AsyncTaskResult<ArrayList<Facet>> doInBackground(String... params) {
        // The URL must be passed as the first argument; any further arguments are ignored.
        String urlString = params[0];

        AsyncTaskResult<ArrayList<Facet>> asyncTaskResult = new AsyncTaskResult<>();

        PostUrlRawData urlRawData = new PostUrlRawData();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Facet
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<Facet>>() {
        }.getType();

        try {
            String jsonString = urlRawData.postDataJson(urlString, null);

            ArrayList<Facet> result = new Gson().fromJson(jsonString, type);
            asyncTaskResult.setResult(result);
            asyncTaskResult.setError(false);
        } catch (Exception e) {
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(e);
        }

        return asyncTaskResult;
    }

    public interface OnCompetitiveDataSearchValuesAcquired {
        void onCompetitiveDataSearchValues(AsyncTaskResult<ArrayList<Facet>> asyncTaskResult);
    }
}

/*
 * Fetches a summary: GetUrlRawData downloads the raw text from the URL, Gson turns it into an
 * MMRSummary, and the outcome is wrapped in an AsyncTaskResult with an error flag. The optional
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute. onPostExecute then
 * hands the result to the callback whether the fetch succeeded or failed.
 */
package com.meldania.mmrtransactions.tasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.mmrtransactions.models.MMRSummary;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

public class GetMMRSummaryDetailValues extends BaseAsyncTask<Void, Void, MMRSummary> {
        private static final String DEBUG_TAG = "VehicleConditionUsed";
        private ProgressDialogCustom progressDialogCustom;
        private MMRSummaryDetailValuesCallback callback;
        private String url;

    public GetMMRSummaryDetailValues(ProgressDialogCustom progressDialogCustom, 
    		String url, MMRSummaryDetailValuesCallback callback) {
     this.progressDialogCustom = progressDialogCustom;
     this.callback = callback;
     this.url = url;
    }

    @Override
    protected AsyncTaskResult<MMRSummary> doInBackground(Void... params) {
    	// Any exception from the download or the parsing is caught below, so this method returns a
    	// result instead of throwing; the callback tells the cases apart by the error flag.
    	AsyncTaskResult<MMRSummary> result = new AsyncTaskResult<MMRSummary>();
    	GetUrlRawData dgUrlRawData = new GetUrlRawData();
        try {
        	Gson gson = new Gson();
    		Type userType = new TypeToken<MMRSummary>(){}.getType();
    		// Gson returns null for null or empty input, so a result marked as no error can still
    		// carry null data.
    		MMRSummary data = gson.fromJson(dgUrlRawData.getData(url),userType) ;
        	result.setError(false);
        	result.setResult(data);
        	return result;
        	
        } catch (Exception e) {
        	result.setError(true);
        	result.setException(e);
        	return result;
        }    
        
    }

    @Override
    protected void onPreExecute() {
        if(progressDialogCustom != null) {
            if(!progressDialogCustom.isShowing()) {
                progressDialogCustom.show();
         }
        }        
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<MMRSummary> result) {
        final boolean hasProgressDialog = progressDialogCustom != null;
        if(hasProgressDialog) {
            if(progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
              }
        }
        // The callback is invoked without a null check, so one must be passed to the constructor.
        callback.onMMRSummaryDetailValuesFetched(result);
    }
  
	public interface MMRSummaryDetailValuesCallback {
		void onMMRSummaryDetailValuesFetched(AsyncTaskResult<MMRSummary> result);
	}
    
}

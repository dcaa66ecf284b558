/*
 * Downloads a list of sale transactions and parses it with Gson into MMRTransactionsResults. It
 * returns the list inside an AsyncTaskResult whose error flag tells the callback whether the
 * download and parse succeeded. The optional progress dialog is shown before the fetch if it is
 * not already visible, and it is dismissed afterwards, just before the callback runs.
 */
package com.meldania.mmrtransactions.tasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

public class GetMMRTransactions extends BaseAsyncTask<Void, Void, MMRTransactionsResults> {
        private static final String DEBUG_TAG = "MMRTransactions";
        private ProgressDialogCustom progressDialogCustom;
        private GetMMRTransactionsCallback callback;
        private String url;

    public GetMMRTransactions(ProgressDialogCustom progressDialogCustom, 
    		String url, GetMMRTransactionsCallback callback) {
     this.progressDialogCustom = progressDialogCustom;
     this.callback = callback;
     this.url = url;
    }

    @Override
    protected AsyncTaskResult<MMRTransactionsResults> doInBackground(Void... params) {
    	AsyncTaskResult<MMRTransactionsResults> result = new AsyncTaskResult<MMRTransactionsResults>();
    	GetUrlRawData dgUrlRawData = new GetUrlRawData();
        try {
        	Gson gson = new Gson();
    		Type userType = new TypeToken<MMRTransactionsResults>(){}.getType();
    		// When the response has no Items key, the constructor's empty list survives, so the
    		// list is empty rather than null; an explicit null Items value still yields null.
    		MMRTransactionsResults data = gson.fromJson(dgUrlRawData.getData(url),userType) ;
        	result.setError(false);
        	result.setResult(data);
        	return result;
        } catch (Exception e) {
        	// Failures are logged under the task's tag before they are reported, so the exception
        	// text reaches the log even if the callback ignores it.
        	PrintLog.print(DEBUG_TAG, e.toString());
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
    protected void onPostExecute(AsyncTaskResult<MMRTransactionsResults> result) {
        // A null dialog is allowed and simply skipped; an existing dialog is dismissed only if it
        // is still showing.
        final boolean hasProgressDialog = progressDialogCustom != null;
        if(hasProgressDialog) {
            if(progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
              }
        }
        callback.onMMRTransactionsFetched(result);
    }
   
	public interface GetMMRTransactionsCallback {
		void onMMRTransactionsFetched(AsyncTaskResult<MMRTransactionsResults> result);
	}
    
}

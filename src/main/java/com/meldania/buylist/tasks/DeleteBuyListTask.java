/*
 * Asks the server to delete one buy-list entry, identified by its key, for the current dealer lot.
 * A non-cancelable loading dialog is shown while the request runs. The constructor prepares that
 * dialog, and onPreExecute shows it. doInBackground builds the endpoint and posts the key.
 * onPostExecute dismisses the dialog and hands the result to the callback, which the adapter uses
 * to drop the row locally. Exceptions become an error result instead of propagating.
 */
package com.meldania.buylist.tasks;

import android.content.Context;

import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import org.json.JSONArray;

public class DeleteBuyListTask extends BaseAsyncTask<Void, Void, String> {

	private DeleteBuyListTaskCallback callback;

	private String url = BuildConfig.SERVER + "auction/DeleteFromBuyList/";

	private static final String DEBUG_TAG = "DeleteBuyListTask";
	private ProgressDialogCustom progressDialogCustom;
	
	/**
	 * Key of the entry to delete; it is the only value sent in the request body.
	 */
	private long dealerBuyListKey;
	
	private Context context;

	public DeleteBuyListTask(Context context,long dealerBuyListKey, DeleteBuyListTaskCallback callback) {
		this.progressDialogCustom = new ProgressDialogCustom(context);
		this.progressDialogCustom.setCancelable(false);
		this.progressDialogCustom.setMessage(context.getString(R.string.loading));
		this.callback = callback;
		this.dealerBuyListKey = dealerBuyListKey;
		this.context = context;
	}

	public interface DeleteBuyListTaskCallback {
		public void onResultFetched(AsyncTaskResult<String> asyncTaskResult);
	}
	
	@Override
	protected AsyncTaskResult<String> doInBackground(Void... params) {
		AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<String>();
		PostUrlRawData postUrlRawData = new PostUrlRawData();
		try {
			
			// The endpoint is completed with the current dealer's lot key as its last path
			// segment.
			url = url +CurrentDealerInfo.getDealerInfo(context).getDealerLotKey(); 

			// The body is a JSON array holding only the key; for example, key 42 is posted as
			// [42].
			JSONArray postData = new JSONArray();
			postData.put(dealerBuyListKey);

			return postUrlRawData.postDataJsonWithStatusCode(url, postData.toString());

		} catch (Exception exception) {
			PrintLog.print(DEBUG_TAG, exception.toString());
			asyncTaskResult.setError(true);
			asyncTaskResult.setException(exception);
		}
		return asyncTaskResult;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
			this.progressDialogCustom.show();
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<String> result) {
		// The callback is called only when the dialog is still showing, so the caller hears back
		// only in that case.
		if (progressDialogCustom != null && this.progressDialogCustom.isShowing()) {
			this.progressDialogCustom.dismiss();
			callback.onResultFetched(result);
		}
	}
}

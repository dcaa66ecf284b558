/*
 * Posts one buy-list entry to the server's add-to-buy-list endpoint for the current dealer lot and
 * reports the outcome through a callback. The constructor builds a non-cancelable loading dialog.
 * onPreExecute shows it, and doInBackground serializes the entry and posts it. onPostExecute
 * dismisses the dialog and passes the result on. Exceptions are logged and returned as an error
 * result rather than thrown.
 */
package com.meldania.buylist.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.buylist.models.AddBuyList;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddBuyListTask extends BaseAsyncTask<Void, Void, String> {

	private DeleteBuyListTaskCallback callback;

	/**
	 * Base endpoint only; doInBackground appends the dealer lot key to this field before posting.
	 */
	private String url = BuildConfig.SERVER + "auction/AddToBuyList/";

	private static final String DEBUG_TAG = "DeleteBuyListTask";
	private ProgressDialogCustom progressDialogCustom;
	
	private AddBuyList addBuyList;
	
	private Context context;

	public AddBuyListTask(Context context,AddBuyList addBuyList, AddBuyListTask.DeleteBuyListTaskCallback callback) {
		this.progressDialogCustom = new ProgressDialogCustom(context);
		this.progressDialogCustom.setCancelable(false);
		this.progressDialogCustom.setMessage(context.getString(R.string.loading));
		this.callback = callback;
		this.addBuyList=addBuyList;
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
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type, so Gson serializes the list as
			// ArrayList<AddBuyList> rather than as a raw list.
			Type listType = new TypeToken<ArrayList<AddBuyList>>() {
			}.getType();

			// The request body is a JSON array that holds just this one entry.
			ArrayList<AddBuyList> array = new ArrayList<AddBuyList>();
			array.add(addBuyList);
			// The current dealer's lot key becomes the last path segment of the endpoint.
			url = url+ CurrentDealerInfo.getDealerInfo(context).getDealerLotKey();
			return postUrlRawData.postDataJsonWithStatusCode(url, gson.toJson(array, listType));

		} catch (Exception exception) {
			// Any failure, including the dealer lookup, lands here and is returned to the callback
			// with the error flag and exception set.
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
		// The callback is called only inside this check, so it runs only if the dialog is still
		// showing when the task finishes.
		if (progressDialogCustom != null && this.progressDialogCustom.isShowing()) {
			this.progressDialogCustom.dismiss();
			callback.onResultFetched(result);
		}
	}
}

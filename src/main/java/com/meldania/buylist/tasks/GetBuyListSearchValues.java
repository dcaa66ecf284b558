/*
 * Fetches one page of buy-list results for the current dealer lot and a given data source type,
 * and parses the JSON reply into BuyListSearchResults with Gson. The caller supplies the progress
 * dialog, so it can be shared across pages. This task shows the dialog only if it is not already
 * up, and dismisses it when done. doInBackground builds the paged query from index and PAGESIZE.
 * Unlike the add and delete tasks, onPostExecute always calls the callback, with either the parsed
 * results or the logged exception.
 */
package com.meldania.buylist.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.buylist.models.BuyListSearchResults;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

public class GetBuyListSearchValues extends BaseAsyncTask<Void, Void, BuyListSearchResults> {
	public interface GetSearchValuesCallback {
		public void onSearchValuesFetched(AsyncTaskResult<BuyListSearchResults> asyncTaskResult);
	}

	private static final String DEBUG_TAG = "GetBuyListSearchValues";

	private GetSearchValuesCallback callback;
	private ProgressDialogCustom progressDialogCustom;
	private String dataSourceType;
	private Context mContext;
	/**
	 * Number of rows to skip on the server; it is the page offset, not a page number.
	 */
	private int index = 0;
	/**
	 * Page size sent as $top; with index 50, the request covers rows 51 to 75.
	 */
	private int PAGESIZE = 25;
	
	/**
	 * The dialog may be null; the show and dismiss steps then do nothing.
	 */
	public GetBuyListSearchValues(Context context, ProgressDialogCustom progressDialogCustom, String dataSourceType, int index, GetSearchValuesCallback callback) {
		this.progressDialogCustom = progressDialogCustom;
		this.callback = callback;
		this.dataSourceType = dataSourceType;
		this.index = index;
		this.mContext = context;
	}

	@Override
	protected AsyncTaskResult<BuyListSearchResults> doInBackground(Void... params) {
		AsyncTaskResult<BuyListSearchResults> asyncTaskResult = new AsyncTaskResult<BuyListSearchResults>();
		GetUrlRawData getUrlRawData = new GetUrlRawData();
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<BuyListSearchResults>() {
			}.getType();
			
			// OData-style query: $inlinecount=allpages asks for the total count along with the
			// page, $top and $skip select the page, and rows are ordered by Year descending, then
			// Make and Model ascending (%20 encodes the spaces).
			BuyListSearchResults searchResults =
			gson.fromJson(getUrlRawData.getData(BuildConfig.SERVER+"Auction/getbuylist/"+CurrentDealerInfo.getDealerInfo(mContext).getDealerLotKey()+"/"+dataSourceType+"?$inlinecount=allpages&$top="+PAGESIZE+"&$skip="+index+"&$orderby=Year%20desc,Make%20asc,Model%20asc"),
									listType);

			// Marked as success explicitly, so the callback can tell a parsed page from a caught
			// exception.
			asyncTaskResult.setError(false);
			asyncTaskResult.setResult(searchResults);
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
			progressDialogCustom.show();
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<BuyListSearchResults> result) {
		if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
			progressDialogCustom.dismiss();
		}
		// Runs outside the dialog check, so the caller is notified even when no dialog was shown.
		callback.onSearchValuesFetched(result);
	}
}

package com.meldania.bgtask;

import com.meldania.util.AlterDealerState;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sets the default dealer franchise for a user token and reports whether a
 * dealer exists.
 */
public class GetDealersByToken extends
		BaseAsyncTask<Void, Void, Boolean> {

	private ProgressDialogCustom progressDialog;
	private GetDealersByTokenCallback callback;
	public String userToken = "";
	/**
	 * Sent with the token; empty unless the caller fills it before execute.
	 */
	public List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	public boolean dealerExist = false;

	/**
	 * Interface for handling callbacks.
	 */
	public interface GetDealersByTokenCallback {
		public void onDealersByTokenFetched(AsyncTaskResult<Boolean> result);
	}

	/**
	 * Constructor
	 * 
	 * @param progressDialog
	 *            ProgressDialogCustom to display while fetching results
	 * @param userToken
	 *            User's token
	 * @param callback
	 *            Callback for receiving response from task
	 */
	public GetDealersByToken(ProgressDialogCustom progressDialog, String userToken,
			GetDealersByTokenCallback callback) {
		this.progressDialog = progressDialog;
		this.userToken = userToken;
		this.callback = callback;
	}
	
		@Override
		protected AsyncTaskResult<Boolean> doInBackground(Void... params) {
			AsyncTaskResult<Boolean> result = new AsyncTaskResult<Boolean>();
			try {
				// The flag is kept in dealerExist as well as in the result.
				dealerExist = AlterDealerState.setDefaultDealerFranchise(pairs,
						userToken);
				result.setError(false);
				result.setResult(dealerExist);
			} catch (Exception e) {
				result.setError(true);
				result.setException(e);
			}
			return result;
		}
	

	@Override
	protected void onPreExecute() {
		// The dialog is shown only if not already showing.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Boolean> result) {
		// The callback must be non-null; it runs on success and on failure.
		callback.onDealersByTokenFetched(result);
	}

}

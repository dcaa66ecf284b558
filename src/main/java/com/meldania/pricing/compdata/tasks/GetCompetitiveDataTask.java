/*
 * Posts a JSON body to a fixed URL on a background thread and hands the raw response string to a
 * callback on the UI thread. The constructor stores the activity, URL, body, progress flag and
 * callback. onPreExecute builds a non-cancelable progress dialog and shows it only when
 * displayProgress is set. doInBackground performs the post, and onPostExecute hides the dialog and
 * then calls the callback. The callback receives an empty string after an exception or any status
 * other than 200.
 */
package com.meldania.pricing.compdata.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.meldania.R;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.PostUrlRawData;

import java.net.HttpURLConnection;

/**
 * Task retrieving the list of available competitive data based on 
 * the input filters that have been selected. 
 * 
 * 
 */
public class GetCompetitiveDataTask extends AsyncTask<String, String, String> {

	private static final String DEBUG_TAG = "GCDLogTag";

	private static final String EMPTY_SPACE = "";

	private final Activity activity;
	private final String url;
	private final String postJson;
	private final boolean displayProgress;

	private ProgressDialogCustom progressDialogCustom;

	/**
	 * Callback fired when competitive data is returned. This method only contains the string
	 * response. It is the responsibility of the caller to convert that string response into
	 * an object. 
	 */
	OnCompetitiveDataFetched callback;

	/**
	 * Created in doInBackground when still null, so a poster given through setPostUrlRawData is
	 * used instead.
	 */
	private PostUrlRawData postUrlRawData;

	public GetCompetitiveDataTask(Activity activity, String url, String postJson,
			boolean displayProgress, OnCompetitiveDataFetched callback) {
		this.activity = activity;
		this.url = url;
		this.postJson = postJson;
		this.displayProgress = displayProgress;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		progressDialogCustom = new ProgressDialogCustom(this.activity);
		progressDialogCustom.setCancelable(false);
		progressDialogCustom.setMessage(activity.getString(R.string.loading));

		if (this.displayProgress)
			showProgressDialog(activity, progressDialogCustom);

	}

	@Override
	protected void onPostExecute(String result) {

		hideProgressDialog(activity, progressDialogCustom);

		callback.onCompetitiveDataFetched(result);

	}

	@Override
	protected String doInBackground(String... url) {

		if(postUrlRawData == null){
			postUrlRawData = new PostUrlRawData();
		}

		// Starts with an empty result so the catch block has an object to mark with the error and
		// exception.
		AsyncTaskResult<String> rawDataResult = new AsyncTaskResult<String>();

		try {

			rawDataResult = postUrlRawData.postDataJsonWithStatusCode(this.url,
					this.postJson);

		} catch (Exception e) {
			rawDataResult.setError(true);

			rawDataResult.setException(e);
		}

		// Only return the string result if the status code is HTTP 200
		if (rawDataResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return rawDataResult.getResult();
		} else {
			// Errors and non-200 statuses both yield the empty string, which onPostExecute passes
			// to the callback unchanged.
			return EMPTY_SPACE;
		}

	}

	/**
	 * Shows the dialog only while the activity is not finishing and the dialog is not already up,
	 * so no dialog is attached to a closing activity.
	 */
	private void showProgressDialog(Activity activity,
			ProgressDialogCustom progressDialogCustom) {
		if (activity != null && !activity.isFinishing()) {

			if (progressDialogCustom != null
					&& !progressDialogCustom.isShowing()) {
				progressDialogCustom.show();
			}
		}

	}

	/**
	 * Applies the same activity check as showProgressDialog, dismissing only a dialog that is
	 * actually showing.
	 */
	private void hideProgressDialog(Activity activity,
			ProgressDialogCustom progressDialogCustom) {
		if (activity != null && !activity.isFinishing()) {

			if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
				progressDialogCustom.dismiss();
			}
		}
	}
    /**
     * Must be called before execute, because doInBackground creates its own poster only when this
     * field is still null.
     */
    public void setPostUrlRawData(PostUrlRawData postUrlRawData) {
        this.postUrlRawData = postUrlRawData;
    }

	public interface OnCompetitiveDataFetched{
		
		void onCompetitiveDataFetched(String result);
	}
}

/*
 * Posts a reappraise request for one appraisal in the background and parses the server's JSON
 * reply with Gson into a new Appraisal. That Appraisal reaches the callback wrapped in an
 * AsyncTaskResult. Any exception, including the one thrown when isReappraise is false, becomes an
 * error result carrying that exception. Start and end times are written to LogReport around the
 * call.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.util.LogReport;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.text.MessageFormat;

public class ReAppraisalTask extends BaseAsyncTask<Void, Void, Appraisal> {
	private static final String TAG = "ReAppraisalTask";
	private final Appraisal appraisal;
	private final ReAppraisalValuesCallback callback;
	private ProgressDialogCustom progressDialog;
	private String url;
	boolean isReappraise = false;
	private Activity activity;
	
	/**
	 * progressDialog may be null; when it is given, onPreExecute shows it and this class never
	 * dismisses it.
	 */
	public ReAppraisalTask(ProgressDialogCustom progressDialog,Activity activity, 
			final Appraisal appraisal, 
			final ReAppraisalValuesCallback callback, 
			boolean isReappraise) {
		super();
		this.progressDialog = progressDialog;
		this.appraisal = appraisal;
		this.callback = callback;
		this.isReappraise = isReappraise;
		this.activity=activity;
	}
	@Override
	protected void onPreExecute() {
		
		if(progressDialog != null) {
			progressDialog.show();
			progressDialog.setMessage(activity.getString(R.string.loading));
		}
		LogReport.writeLog("Appraisal", "ReApprisal API Call Start: " + Util.getCurrentDateTime());
	}
	
	@Override
	protected AsyncTaskResult<Appraisal> doInBackground(Void... params) {
		AsyncTaskResult<Appraisal> result = new AsyncTaskResult<>();
		
		try {
			
			
			if(isReappraise) {
				String appraiser = this.appraisal.getAppraiser();
				if(appraiser == null || appraiser.isEmpty()) {
					// A null or empty appraiser is replaced so the path still has a non-empty
					// segment there.
					appraiser = "%20/";	
				}
				url = "Appraisal/{0}/Reappraise/{1}"; 
				// The key is turned into a string first, because MessageFormat would format a
				// number with grouping, such as 1,234 for 1234. With key 1234 and appraiser jdoe
				// the path becomes Appraisal/1234/Reappraise/jdoe.
				url = MessageFormat.format(url, this.appraisal.getAppraisalKey()+"", appraiser);
			} else {
				throw new IllegalStateException("No request path is set when isReappraise is false");
			}


			url = BuildConfig.SERVER+url;
			
			PostUrlRawData postData = new PostUrlRawData();
	
			Gson gson = new Gson();
	        Type myArrayList = new TypeToken<Appraisal>(){}.getType();
	        // The serialized appraisal is only logged; the POST below sends an empty body.
	        PrintLog.print("json ", "json "+gson.toJson(appraisal, myArrayList));

	        String jsonResult = postData.postDataJson(url, "");
			// Gson returns null for an empty reply, so result can hold a null Appraisal while
			// error is false.
			Appraisal appraisalObject = gson.fromJson(jsonResult, myArrayList);
	        
			result.setError(false);
			result.setResult(appraisalObject);
			
		} catch (Exception e) {
			PrintLog.print(TAG, e.toString());
			result.setError(true);
			result.setException(e);
		}
		
		return result;
	}
	@Override
	protected void onPostExecute(AsyncTaskResult<Appraisal> result) {
		LogReport.writeLog("Appraisal", "ReAppraisal API Call end: " + Util.getCurrentDateTime());
		// A null callback skips delivery, and the result is then dropped.
		if(callback != null) {
			callback.onReAppraisalValuesFetched(result);
		}
	}

	
	public interface ReAppraisalValuesCallback {
		void onReAppraisalValuesFetched(AsyncTaskResult<Appraisal> appraisal);
	}
	

	
}

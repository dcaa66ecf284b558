/*
 * Downloads sold-vehicle data on a background thread with a token-authorized JSON GET to the
 * caller's url. Jackson maps the body into SoldVehicleMain, which goes to the callback on the UI
 * thread. The failed flag, set in doInBackground and read in onPostExecute, decides whether an
 * error toast is shown, and the callback runs in both cases.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.models.SoldVehicleMain;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class GetSoldVehiclesTask extends AsyncTask<Void, Void, SoldVehicleMain>{
	OnSoldVehiclesDataFetched callback;
	private static final String DEBUG_TAG = "GCDLogTag";
	private Activity activity;
	private String url;
	private ProgressDialogCustom progressDialogCustom;
	private boolean displayProgress;
	private boolean failed = false;
	
	public GetSoldVehiclesTask(Activity activity, String url, boolean displayProgress, OnSoldVehiclesDataFetched callback) {
		this.activity = activity;
		this.url = url;
		this.displayProgress = displayProgress;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is always built so onPostExecute can check it, but it is shown only when
		// displayProgress is true.
		progressDialogCustom = new ProgressDialogCustom(activity);
		progressDialogCustom.setMessage(activity.getString(R.string.loading));
		progressDialogCustom.setCancelable(false);
		if(displayProgress)
		 progressDialogCustom.show();
	}
	
	@Override
	protected void onPostExecute(SoldVehicleMain result) {
		
		if(progressDialogCustom != null && progressDialogCustom.isShowing()) {
			progressDialogCustom.dismiss();
		}
		
		// Runs on failure too. After any exception the callback gets the empty SoldVehicleMain
		// created before the request, and the failure is told.
		if (failed) {
			Constants.showToastLongTime(activity, activity.getString(R.string.error_loading_inventory));
		}
		callback.onSoldVehiclesDataFetched(result);
	}

	@Override
	protected SoldVehicleMain doInBackground(Void... paramArrayOfParams) 
	{
		String data = "";
		PrintLog.print(DEBUG_TAG, url);
		HttpGet httpGet = new HttpGet(url);
		SoldVehicleMain result = new SoldVehicleMain();
		InputStream is = null;
		try 
		{
			httpGet.setHeader("Content-Type", "application/json; charset=UTF-8");
			httpGet.setHeader("Accept", "application/json");
			// Constants.userToken is read when the request is built, so it must be set before the
			// task runs.
			httpGet.setHeader("Authorization", "Token "+Constants.userToken);
			httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);
			
			HttpResponse response = new MyHttpClient(IVMApplication.getInstance().getApplicationContext()).execute(httpGet);
			is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			// Lines are joined with no separator, so line breaks in the body are dropped. The JSON
			// still parses because unescaped line breaks in JSON can only be whitespace.
			while((line = reader.readLine()) != null)
			{
				data = data + line;
			}
			
			PrintLog.print(DEBUG_TAG, "sucess on :"+url);
			
			ObjectMapper objectMapper = new ObjectMapper();
			result = new SoldVehicleMain();
			// If readValue throws, result keeps the fresh empty object from the line above.
			result = objectMapper.readValue(data, SoldVehicleMain.class);

		} 
		catch (Exception e) {
			PrintLog.print(DEBUG_TAG, "exception on async "+e.toString());
			// failed is written here on the background thread and read in onPostExecute, and
			// AsyncTask orders the two so the flag is visible there.
			failed = true;
		} 
		finally {
			// is stays null when the request failed before the content was obtained, so only an
			// opened stream is closed, and a failure to close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		return result;
	}
 
	public interface OnSoldVehiclesDataFetched
	{
		void onSoldVehiclesDataFetched(SoldVehicleMain compititiveVehicleData);
	}

}

/*
 * Fetches one named user option as a raw string from the server's User/GetOption endpoint in the
 * background. The string goes to the callback's appraisalFetched on the UI thread. Any failure
 * yields an empty string, which the callback receives the same way as a normal result.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class GetUserOption extends AsyncTask<String , String , String > {
	OnUserOptionRetrieved callback;
	private static final String DEBUG_TAG = "GUODebugLog";
	private String userOptionName;
	private Activity activity;
	ProgressDialogCustom progressDialogCustom;
	private boolean displayProgressDialog;
	
	public GetUserOption(Activity activity, String userOptionName, boolean displayProgressDialog, OnUserOptionRetrieved callback) {
		super();
		this.activity = activity;
		this.userOptionName = userOptionName;
		this.displayProgressDialog = displayProgressDialog;
		this.callback = callback;
	}

	@Override
	public void onPreExecute()
	 {
		 // The dialog exists only when displayProgressDialog is true, which is why onPostExecute
		 // checks it for null.
		 if(displayProgressDialog)
		 {
			 	progressDialogCustom = new ProgressDialogCustom(activity);
				progressDialogCustom.setMessage("Loading "+userOptionName);
				progressDialogCustom.setCancelable(false);
				progressDialogCustom.show();
		 }
	 }
	
	@Override
	public void onPostExecute(String userOptionData)
	{
		if(progressDialogCustom != null && progressDialogCustom.isShowing()) 
			progressDialogCustom.dismiss();
		
		// Called on success and failure alike; on failure userOptionData is the empty string.
		callback.appraisalFetched(userOptionData);
	}
	 
	@Override
	protected String doInBackground(String... params) {
		// userOptionName goes into the path unchanged, and the params passed to execute are not
		// used.
		String url = BuildConfig.SERVER+"User/GetOption/"+userOptionName;
		String token = Constants.userToken;
		PrintLog.print(DEBUG_TAG, url);
		
		 try
		 {
			 HttpClient httpclient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
			 
			 String data = "";

			 HttpGet httpGet = new HttpGet(url);
			
			httpGet.setHeader("contentType", "application/json; charset=UTF-8");
			httpGet.setHeader("cache", "false");
			httpGet.setHeader("userAgent","Fiddler");
			httpGet.setHeader("authorization", "Token "+token);
			httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);
			
			
			HttpResponse response = httpclient.execute(httpGet);
			InputStream is = response.getEntity().getContent();
			try
			{
				// The body is decoded as UTF-8 and its lines are joined without separators.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line = null;
				while((line = reader.readLine()) != null)
				{
					data = data + line;
				}
			}
			finally
			{
				// Closing in finally releases the stream even when reading fails, and that
				// exception then reaches the outer catch.
				is.close();
			}
			
			PrintLog.print(DEBUG_TAG, data);
			
			return data;
			 
		 } 
		 catch (Exception e) 
		 {
			e.printStackTrace();
			 PrintLog.print(DEBUG_TAG, "Error 405: "+"");
		 }
		
		 // Reached only after an exception, since the success path returns inside the try.
		 return "";
	}
	
	public interface OnUserOptionRetrieved
	{
		void appraisalFetched(String appraisal);
	}

}

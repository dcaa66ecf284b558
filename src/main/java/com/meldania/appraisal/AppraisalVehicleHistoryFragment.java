/*
 * Shows a vehicle-history report for an appraisal in a WebView. onCreateView configures the
 * WebView and a spinner the user cannot cancel, shows the spinner, and starts getAutoCheckAsync
 * with the appraisal key. That task downloads the report HTML through getAutoCheck off the main
 * thread. When HTML comes back, onPostExecute loads it and the WebViewClient closes the spinner
 * once the page finishes or fails. When the result is empty, onPostExecute closes the spinner
 * itself and shows an alert.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.GetUrlRawData;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

@SuppressLint({"NewApi", "SetJavaScriptEnabled", "ValidFragment"})
public class AppraisalVehicleHistoryFragment extends Fragment {
	
	public String APPRAISAL_AUTOCHEK_TAG = "AppraisalVehicleHistoryFragment";
	ProgressDialogCustom loadingIndicator;
	Activity activity;
	
	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// get data passed in the arguments
		final Appraisal appraisal = (Appraisal)getArguments().get("appraisal");
		View rootView = inflater.inflate(R.layout.webview, container, false);
    	Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
    	Util.setAppFont((ViewGroup)rootView, font,false); 
    	loadingIndicator = new ProgressDialogCustom(activity);
    	loadingIndicator.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    	// The user cannot dismiss it; only onPageFinished, onReceivedError and an empty fetch result close it.
    	loadingIndicator.setCancelable(false);
    	loadingIndicator.setMessage("Loading...");
    	
		webView = (WebView) rootView.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		
		// Kept in their own try, so an exception here is printed and the rest of the setup still
		// runs.
		try
		{
	        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Every link is loaded inside this same WebView; returning true tells the WebView the
			// navigation has been handled.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingIndicator.isShowing() && loadingIndicator != null)
				{
					loadingIndicator.dismiss();
				}  
	        }

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (loadingIndicator.isShowing() && loadingIndicator != null) {

					loadingIndicator.dismiss();

				}
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

		});
		
		// Shown before the fetch starts; only the client callbacks or onPostExecute close it.
		loadingIndicator.show();

		int appraisalKey = appraisal.getAppraisalKey();
		
		// The key is passed as a String so MessageFormat adds no digit grouping; 12345 stays
		// "12345" instead of "12,345".
		new getAutoCheckAsync(loadingIndicator, String.valueOf(appraisalKey)).execute();
		
		// These settings apply before any HTML loads. onPostExecute runs on the main thread and
		// cannot run until this method returns.
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	// getAutoCheck gets its result holder and fetcher only through these two package-private
	// factories.
	AsyncTaskResult<String> getNewAsyncTaskResult() {
		return new AsyncTaskResult<String>();
	}
	
	GetUrlRawData getNewGetUrlRawData() {
		return new GetUrlRawData();
	}

	// Returns the response body. Returns "" when the fetch throws, reports an error, or gives any
	// status other than 200; onPostExecute treats "" as failure.
	String getAutoCheck(String url) {
		AsyncTaskResult<String> result = getNewAsyncTaskResult();
			
		GetUrlRawData getUrlRawData = getNewGetUrlRawData();
		try {
			result = getUrlRawData.getDataWithStatusCode(url);
		} catch (Exception e) {
			result.setError(true);
			result.setException(e);
		}
		
		if(result.isError() || result.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			return "";
		}

		return result.getResult();
		}
		
	
	
	// Runs getAutoCheck on a background thread and passes the HTML to the WebView on the main
	// thread.
	class getAutoCheckAsync  extends  AsyncTask<String, Void, String>{
		 
		public String appraisalKey="";
		
		 public getAutoCheckAsync(ProgressDialog progressDialog,String appraisalKey) {
			this.appraisalKey = appraisalKey;
		}

		@Override
	        protected void onPreExecute() 
	        {
	        }

		@Override
		protected String doInBackground(String... params) {
			
			// For key "1234" this yields SERVER followed by "Appraisal/1234/AutoCheck"; SERVER
			// must end with a slash.
			String url = MessageFormat.format("{0}Appraisal/{1}/AutoCheck", BuildConfig.SERVER, appraisalKey);
            String data = getAutoCheck(url);
            return data;
		}
		 
			@Override
			protected void onPostExecute(String result) {
				
				// Re-reads the host activity, because the fragment may have been detached while
				// the fetch ran; nothing is touched unless the fragment is still added.
				activity = getActivity();
				if (activity != null && isAdded()) {
				
					if( !result.isEmpty())
					{
						// No base URL is given, so relative links in the HTML have nothing to
						// resolve against.
						webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
					}
					else {
						// No page loads on this path, so the WebViewClient will never close the
						// spinner; it is dismissed here before the alert.
						if (loadingIndicator != null && loadingIndicator.isShowing()) {
							loadingIndicator.dismiss();
						}
						Util.customAlert(activity,getString(R.string.auto_check_disable));
					}
				}
			}

}
}

/*
 * Fetches a vehicle's AutoCheck history report from the server and shows it in a WebView. onAttach
 * keeps the host activity. onCreateView reads the "vin" and "VehicleKey" arguments into flags and
 * fields, sets up the WebView and a loading spinner, and starts getAutoCheckAsync. The task builds
 * the request path from those flags, sends an authorized GET, and returns the response body as
 * text. onPostExecute loads that text as HTML, or shows an alert that closes the activity when
 * nothing came back. The WebViewClient dismisses the spinner once the page finishes loading or
 * fails.
 */
package com.meldania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "ValidFragment" })
public class VehicleHistoryFragment extends Fragment {

	// Set in onAttach, which the fragment lifecycle runs before onCreateView. onCreateView and the
	// task use it to reach the application object and the dealer lot key.
	private Activity activity;
	ProgressDialogCustom loadingIndicator;

	OnListItemClickListener onListItemClickListener;

	String vin;
	// Define variables
	boolean isVin = false;
	// The flags are set from the arguments in onCreateView and read again by the task at request
	// time. When both keys are given, VehicleKey takes priority in every branch.
	String vehicleKey;
	boolean isVehicleKey = false;

	private WebView webView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assign variables
		if (getArguments().getString("vin") != null) {
			isVin = true;
		}

		// getArguments() must be non-null here. A missing key leaves its flag false and its field
		// null.
		if (isVin) {
			vin = getArguments().getString("vin");
		}

		if (getArguments().getString("VehicleKey") != null) {
			isVehicleKey = true;
		}

		if (isVehicleKey) {
			vehicleKey = getArguments().getString("VehicleKey");
		}
		View rootView = inflater.inflate(R.layout.webview, container, false);

		// Set App Font
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, tf, false);

		// Page Loading Indicator
		loadingIndicator = new ProgressDialogCustom(getActivity());
		loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner is not cancellable, so after show() only the WebViewClient callbacks below
		// dismiss it.
		loadingIndicator.setCancelable(false);
		loadingIndicator.setMessage("Loading...");

		webView = (WebView) rootView.findViewById(R.id.webView1);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);

		// Any exception from these two settings is printed, and setup continues with the WebView
		// defaults.
		try {

			// Setting render priority and cache
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			public void onPageFinished(WebView view, String url) {
				if (loadingIndicator.isShowing() && loadingIndicator != null) {
					loadingIndicator.dismiss();
				}
			}
			
			// Dismissing here as well means a failed page load does not leave the non-cancellable
			// spinner on screen.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (loadingIndicator.isShowing() && loadingIndicator != null) {
					loadingIndicator.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Show Loading Icon
		loadingIndicator.show();

		// Assign parameters
		if (isVehicleKey) {
			// VehicleKey is checked first, so it wins over a VIN when both arguments are present.
			new getAutoCheckAsync(loadingIndicator, vehicleKey).execute();
		} else if (isVin) {
			new getAutoCheckAsync(loadingIndicator, vin).execute();
		}else{
			new getAutoCheckAsync(loadingIndicator, vehicleKey).execute();
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		return rootView;
	}

	public interface OnListItemClickListener {

		void onListItemClickListener(int position);
	}

	class getAutoCheckAsync extends AsyncTask<String, Void, String> {

		/**
		 * These fields shadow the fragment's vehicleKey and vin, so doInBackground builds its path
		 * from the key that was passed to the constructor.
		 */
		public String vehicleKey = "";

		public String vin = "";
		public String parameters = "";
		public getAutoCheckAsync(ProgressDialog prog, String key) {
			// The key goes into the field chosen by the same flag priority as in onCreateView.
			// With neither flag set, both fields stay empty.
			if (isVehicleKey) {
				/*
				 * AutoCheck API request using the VehicleKey
				 */
				vehicleKey = key;
			} else if (isVin) {
				/*
				 * AutoCheck API request using the VIN
				 * api/auction/autocheck/{dealerlotkey}/{vin}
				 */
				vin = key;
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			String autoCheckUrl = "";

			HttpGet httpGet = null;
			InputStream inputStream = null;
			HttpResponse httpResponse = null;

			// The host value is only sent as the "host" header. The request URL itself starts with
			// BuildConfig.SERVER.
			final String host = BuildConfig.HOST_NAME.toString();
			if (isVehicleKey) {
				 parameters = "vehicle"
							+ "/" + vehicleKey + "/AutoCheck";
			} else if (isVin) {
				 parameters = "auction"
							+ "/AutoCheck" + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey()+"/"+vin;;
			}
			final String token = Constants.userToken;

			// Example: VehicleKey "123" gives SERVER + "vehicle/123/AutoCheck". A VIN gives SERVER
			// + "auction/AutoCheck/" + dealer lot key + "/" + VIN.
			String urlString = BuildConfig.SERVER + parameters.trim();
			try {
				HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
				httpGet = new HttpGet(urlString);
				httpGet.setHeader("contentType", "application/json; charset=UTF-8");
				httpGet.setHeader("cache", "false");
				httpGet.setHeader("host", host);
				httpGet.setHeader("userAgent", "Fiddler");
				// The token is read from Constants.userToken when the request runs, not when the
				// task is created.
				httpGet.setHeader("authorization", "Token " + token);
				httpGet.setHeader("contentLength", "0");
				httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);

				httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			// the request may have failed, leaving no content to read
			if (inputStream != null) {
				try {
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"),
							8);
					StringBuilder stringBuilder = new StringBuilder();

					String line = null;
					// readLine strips line terminators and each line gets "\n" appended, so a body
					// "a\r\nb" becomes "a\nb\n".
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line + "\n");
					}
					inputStream.close();
					// The body is assigned only after the whole read succeeds, so a read error
					// midway still returns "".
					autoCheckUrl = stringBuilder.toString();
					System.out.println("AutoCheck json Parsing " + urlString
							+ " :" + host + " ::autoCheckUrl"
							+ autoCheckUrl);
				} catch (UnsupportedEncodingException usee) {
					usee.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

			if (httpResponse != null) {
				System.out.println("httpResponse :"
						+ httpResponse.getStatusLine().getStatusCode());
			}

			// The result is never null: "" on any failure, otherwise the full body text.
			return autoCheckUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("autoCheckContent:" + result);
			// A fragment re-created meanwhile loads its own report.
			if (!isAdded()) {
				return;
			}
			// An empty result means the request or the read failed, or the body was empty.
			// Otherwise the text is loaded as HTML with no base URL.
			if (result.length() > 0) {

				webView.loadDataWithBaseURL(null, result, "text/html", "utf-8",
						null);

			} else {
				// Show Popup
				vehicleHistoryAlert alert = new vehicleHistoryAlert();
				alert.show(getFragmentManager(), "Failed");
			}

		}
	}

	// The class is public and static so the framework can re-create the dialog by itself, for
	// example after a rotation. Pressing OK finishes the host activity, which leaves the report
	// screen.
	public static class vehicleHistoryAlert extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.AlertDialogCustom));
			builder.setMessage("Auto Check is not enabled.")
					.setTitle("Error")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getActivity().finish();
								}
							});

			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

}

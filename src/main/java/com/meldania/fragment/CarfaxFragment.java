/*
 * Fetches an HTML vehicle report from the server and shows it in a WebView. onCreateView reads an
 * identifier from the arguments, sets flags for which one was given, and shows a spinner before
 * getCarFaxData starts a GetCarFaxData task. The task's callback routes by status: 200 goes to
 * showResults, 402 goes to showAlert, any other code shows a server error. The same flags pick the
 * URL path in getCarfaxURL, so the identifier sent and the path it goes into always match. The
 * spinner is dismissed by the page finishing, a WebView error or the callback.
 */
package com.meldania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.TextView;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.inventory.details.tasks.GetCarFaxData;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

@SuppressLint({"NewApi","SetJavaScriptEnabled","ValidFragment"})
public class CarfaxFragment extends Fragment {

	
	public interface OnListItemClickListener
	{
		void onListItemClickListener(int pos);
	}
	OnListItemClickListener onListItemClickListener;
	private Activity activity;
	private Context context;
	String vin;
	String vehicleKey;
	private WebView webView;
	// Set once in onCreateView and read again by getCarfaxURL and the purchase dialog's Yes
	// button, so a repeat request uses the same identifier as the first.
	boolean isVin=false;
	boolean isVehicleKey=false;
	private AlertDialog alert;
	// Defaults to empty, so an appraisal request without a key still builds a URL, for example
	// "Appraisal//GetCarFax/false".
	private String appraisalkey="";
	private 	 boolean isAppraisal=false;
	boolean loadingFinished=true;
	   boolean redirect=false;
	 ProgressDialogCustom loadingIndicator;	
	 // Shown by CarfaxAlert when a 200 response has an empty body; a non-200, non-402 response
	 // replaces it with the server error text.
	 public String alertMessage="CARFAX service account and password need setup.";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView uses this as its context, so it relies on onAttach having run first.
		this.activity=activity;
		
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = this.activity;
		// Every argument read here calls getArguments() directly, so the fragment must be given a
		// Bundle before it is added.
		if(getArguments().getBoolean("isAppraisal", false))
	    {   
	    	isAppraisal=true;
	    	if(getArguments().getString("appraisalkey")!=null){
	    		appraisalkey = getArguments().getString("appraisalkey");
	    	}
	    	
	    }
		
		// A flag is set only when the string is non-null; an empty string still counts as present.
		if(getArguments().getString("vin")!=null){
			isVin=true;
		}
		if(isVin){
			vin=getArguments().getString("vin");
		}
		if(getArguments().getString("VehicleKey")!=null){
			isVehicleKey=true;
		}
		if(isVehicleKey){
			vehicleKey=getArguments().getString("VehicleKey");
		}
		
		View view = inflater.inflate(R.layout.webview, container, false);
		
		Typeface mFont = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup)view, mFont,false);
		loadingIndicator = new ProgressDialogCustom(this.activity);
		loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingIndicator.setCancelable(false);
		loadingIndicator.setMessage("Loading...");
	
		webView = (WebView) view.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// All of these settings share one try block, so an exception stops the remaining settings
		// but the view is still returned.
		try
		{
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				
			WebSettings webViewSettings =  webView.getSettings();
			webViewSettings.setUseWideViewPort(true);
			webViewSettings.setLoadWithOverviewMode(true);
			webViewSettings.setDefaultTextEncodingName("utf-8");
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebViewClient(new WebViewClient(){			
				 
			    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			    	super.onPageStarted(webView, url, favicon);
			    		PrintLog.print("onpagestarted", "setWebViewClient onpagestarted");
			    }
							
				@Override
			    public void onPageFinished(WebView view, String url) {
					PrintLog.print("onpagestarted", "setWebViewClient onPageFinished");
			    	// A successful load ends the spinner here, because showResults leaves it
			    	// showing while the HTML renders.
			    	if(loadingIndicator.isShowing()&&loadingIndicator!=null){
						loadingIndicator.dismiss();
					}
			    }
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					PrintLog.print("onpagestarted", "setWebViewClient onReceivedError");
					if (loadingIndicator.isShowing() && loadingIndicator != null) {
						loadingIndicator.dismiss();
					}
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});		
		// The spinner is shown before the request and passed to the task, which hands it back to
		// the callback.
		loadingIndicator.show();
		// VehicleKey is checked before vin and vin before appraisal, so if both VehicleKey and vin
		// are given, the vehicle path is used.
		if(isVehicleKey)
			{getCarFaxData(loadingIndicator,vehicleKey,false);
			}
		else if(isVin)
		{
			getCarFaxData(loadingIndicator,vin,false);
			}
		else if(isAppraisal){
			getCarFaxData(loadingIndicator,appraisalkey,false);
		}	
		return view;
	}	
	
	public void getCarFaxData(ProgressDialogCustom loadingIndicator, String inValue, final boolean hasPurchased) {
		GetCarFaxData.GetDetailValuesCallback getDetailValuesCallback = new GetCarFaxData.GetDetailValuesCallback() {
			@Override
			public void onDetailValuesFetched(AsyncTaskResult<String> result, ProgressDialogCustom loadingIndicator) {

				// When the task reports an error, the spinner is closed and no message is shown.
				if (!result.isError()) {
					if (result.getResponseCode() == 200) {
						showResults(result.getResult(),loadingIndicator);
					} else if (result.getResponseCode() == 402) {
						closeProgressDialog(loadingIndicator);
						showAlert( );
					} else {
						closeProgressDialog(loadingIndicator);
						// The string's "code" text is replaced with the status. For a 500
						// response, "code" becomes "500", and every occurrence is replaced.
						alertMessage=new String(activity.getResources().getString(R.string.server_error));
						alertMessage=alertMessage.replace("code", ""+result.getResponseCode());
						Constants.showAlertDialog(activity, alertMessage);
					}
				} else {
					closeProgressDialog(loadingIndicator);
				}

				// Runs after every branch, so the timing ends whatever the outcome.
				IVMApplication app = (IVMApplication) activity.getApplication();
				app.UserTimingEnd();
			}
		};
		
		// The URL is built on each call because hasPurchased is part of the path.
		GetCarFaxData getCarFaxData = new GetCarFaxData(context, loadingIndicator, getCarfaxURL(inValue,hasPurchased), getDetailValuesCallback);
		getCarFaxData.execute();

	}
	// Asks whether to buy the report. Yes repeats the request with hasPurchased true, and No
	// closes the host activity.
	protected void showAlert() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

		builder.setCancelable(false);
		builder.setMessage(
				context.getResources().getString(R.string.purchase_carfax))
				.setTitle("Alert");
		
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        // alert is assigned before show(), so it is set before either button can
                        // be pressed.
                        alert.dismiss();
						// This uses the same flag order as onCreateView, so the purchase request
						// targets the identifier that got the 402.
						if(isVehicleKey)
						{getCarFaxData(loadingIndicator,vehicleKey,true);
						}
						else if(isVin)
						{
							getCarFaxData(loadingIndicator,vin,true);
							}
						else if(isAppraisal){
							getCarFaxData(loadingIndicator,appraisalkey,true);
						}
				}
			});
		
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_right_in,
							       R.anim.slide_right_out);
                    }
				});
		
		alert = builder.create();		
		alert.show();		
		
		// The message, title and button views are looked up only after show(), since the dialog
		// creates them when shown.
		TextView textView = (TextView) alert
				.findViewById(android.R.id.message);
		 
		  Typeface newFont;
		  newFont = Typeface.createFromAsset(context.getAssets(), "fonts/helveticaneue.ttf");
		 
		  textView.setTypeface(newFont);
		  
		  // The title view has no public constant, so its id is found by the platform name
		  // "alertTitle".
		  int alertTitleId = this.getResources().getIdentifier("alertTitle", "id", "android");
		  TextView alertTitleView = (TextView) alert.findViewById(alertTitleId);
		alertTitleView.setTypeface(newFont);
		 
		  Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		   button.setTypeface(newFont);
		   Button button1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		   button1.setTypeface(newFont);
	}

	protected void closeProgressDialog(ProgressDialogCustom loadingIndicator) {
		if(loadingIndicator!=null){
			if(loadingIndicator.isShowing()){
				loadingIndicator.dismiss();
			}
		}
	}
	
	// The path depends on which flag is set. For key "123" and false, this gives SERVER +
	// "vehicle/123/GetCarFax/false". A VIN gives "auction/GetCarFax/<lotKey>/<vin>/<flag>", using
	// the dealer lot key. If no flag is set, the result is SERVER alone.
	private String getCarfaxURL(String inValue,boolean hasPurchased) {
		String carfaxURLString = "";
		if (isVehicleKey) {
				carfaxURLString = "vehicle/" + inValue + "/GetCarFax/" + hasPurchased;
		} else if (isVin) {
			carfaxURLString = "auction/GetCarFax/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey()+"/"+inValue+ "/" +hasPurchased;
		} else if(isAppraisal){
			carfaxURLString = "Appraisal/"+inValue+"/GetCarFax/"+hasPurchased;
		}

		// trim() removes only leading and trailing whitespace, so spaces inside the identifier
		// stay in the URL.
		return BuildConfig.SERVER+carfaxURLString.trim();
	}
	

	// A non-empty body is loaded as HTML, and the spinner is left for onPageFinished. An empty
	// body closes the spinner and shows CarfaxAlert instead.
	private void showResults(String carfaxData,ProgressDialogCustom loadingIndicator)
	{
		if(carfaxData.length()>0){
			try{
				// With a null base URL, the page has no origin of its own for relative links.
				webView.loadDataWithBaseURL(null, carfaxData,"text/html" ,"utf-8",null);
				webView.getSettings().setDomStorageEnabled(true);
			}catch (Exception e) {
				e.printStackTrace();
			}

		}else {
			if(this.loadingIndicator.isShowing()&&this.loadingIndicator!=null){
				this.loadingIndicator.dismiss();
			}	
			if(carfaxData!=null && carfaxData.length()>0){
				// CarfaxAlert gets alertMessage through its arguments, so the message must be
				// set before show().
				alertMessage=""+carfaxData.toString();
			}
			// Because it is not cancelable, only OK closes the dialog, and OK also finishes the
			// activity.
			CarfaxAlert carfaxAlert=new CarfaxAlert();
			Bundle alertArgs=new Bundle();
			alertArgs.putString("alertMessage", alertMessage);
			carfaxAlert.setArguments(alertArgs);
			carfaxAlert.setCancelable(false);
			carfaxAlert.show(getFragmentManager(), "Failed");
			if(loadingIndicator!=null){	
				if(loadingIndicator.isShowing()){
					loadingIndicator.dismiss();
				}	
			}				
		}
	}
		
	// Static dialog that uses its host activity and the message passed in its arguments. The
	// ValidFragment lint warning is suppressed on the outer class.
	public static class CarfaxAlert extends DialogFragment {	 
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) 
	    {
			// Held in a final local so the button listener can finish the same activity that
			// created the dialog.
			final Activity activity = getActivity();
			AlertDialog.Builder builder =
					new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

	        builder.setMessage(getArguments().getString("alertMessage")).setTitle("Alert")
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   activity.finish();
						   activity.overridePendingTransition(R.anim.slide_right_in,
								   R.anim.slide_right_out);
	                   }
	               });
	        return builder.create();
	    }
	}
}

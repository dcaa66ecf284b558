/*
 * Looks up auction vehicles by VIN on a background thread while a spinner dialog that cannot be
 * cancelled stays up, then routes by the shape of the response. A JSON object with a non-empty
 * Items array opens the search-results screen with the raw response. A JSON array opens the
 * details screen for its first element after clearing the shared provider lists. Any other JSON
 * value shows a warning dialog. The calling activity is finished after navigation unless isBuyList
 * is set. A null response shows a toast, and any exception while handling the response is logged
 * and finishes the activity.
 */
package com.meldania.auctions.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.auctions.models.Item;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetAuctionVehiclebyVINTask extends AsyncTask<String, Void, String>
{

	private final Activity activity;
	private ProgressDialogCustom dialog;
	/**
	 * Empty request body sent with the VIN lookup; the VIN itself travels in the URL path.
	 */
	private final String postData = "";
	private String vinNumber = "";
	/**
	 * Stays false with the two-argument constructor. When true, the calling activity stays open
	 * and the flag is passed on to the next screen.
	 */
	private boolean isBuyList = false;
	/**
	 * Kept in a field so the button listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog alert;

	public GetAuctionVehiclebyVINTask(Activity activity, String vinNumber) {
		this.activity = activity;
		this.vinNumber = vinNumber;
	}

	public GetAuctionVehiclebyVINTask(Activity activity, String vinNumber, boolean isBuyList) {
		this.activity = activity;
		this.vinNumber = vinNumber;
		this.isBuyList = isBuyList;
	}

	/**
	 * Runs on the UI thread. Because the dialog cannot be cancelled, it stays until onPostExecute
	 * dismisses it.
	 */
	protected void onPreExecute() 
    {
        super.onPreExecute();
        
        this.dialog = new ProgressDialogCustom(activity);
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
        this.dialog.setMessage("Loading...");
        this.dialog.setCancelable(false);
        this.dialog.show();

	} 

	@Override
	protected String doInBackground(String... params) {

		PostUrlRawData test = new PostUrlRawData();
	    // Stays null if the request throws, in which case onPostExecute dismisses the dialog and shows a message.
	    String s = null;
	    
		String endPoint = BuildConfig.SERVER +"auction/getbyvin/" + vinNumber;
	    try {
	        // Any exception leaves s null, which onPostExecute turns into the toast.
	        s = test.postDataJson(endPoint, postData);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		return s;
	}

	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
		// Dismissed first, so the spinner never stays over the next screen or the warning.
		if(dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

		if(result != null) {
			try {
				// an object carries a list of matches, an array a single vehicle
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONObject) {
					JSONObject jsonObject = new JSONObject(result);

					// getJSONArray throws if Items is missing, which leads to the catch and
					// finish. An empty array navigates nowhere and leaves the activity open.
					if (jsonObject.getJSONArray("Items") != null && jsonObject.getJSONArray("Items").length() > 0) {

						Intent goToRateSearchFilter = new Intent(activity.getApplicationContext(), AuctionSearchFilterActivity.class);
						goToRateSearchFilter.putExtra("setResultsFirst", true);
						goToRateSearchFilter.putExtra("isResultsFromAuctionScan", true);
						goToRateSearchFilter.putExtra("isResultsFromAuctionScanForSearch", true);
						// The raw response is passed on, so the target screen parses it again
						// itself.
						goToRateSearchFilter.putExtra("ResultsFromAuctionScanData", result);
						goToRateSearchFilter.putExtra("FromBuyList", isBuyList);
						goToRateSearchFilter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivityForResult(goToRateSearchFilter, 0);

						// Set before finish so the caller receives RESULT_OK.
						activity.setResult(Activity.RESULT_OK, null);
						if(!isBuyList) {
							activity.finish();


						}
					}
				}
				else if (json instanceof JSONArray){
					JSONArray jsonDataArr = new JSONArray(result);
					// Only the first vehicle is used. An empty array makes getJSONObject(0) throw,
					// which leads to the catch path.
					JSONObject jsonObject = jsonDataArr.getJSONObject(0);
					Gson gson =new Gson();
					Type type = new TypeToken<Item>() {}.getType();
					Item item = gson.fromJson(jsonObject.toString(), type);
					// Emptying both shared lists means the details screen's provider fetch adopts
					// the server list as is and skips the cached-details lookup.
					Constants.DataProviderDetails.clear();
					Constants.DataProvider.clear();
					Bundle bundle = new Bundle();
					bundle.putSerializable("auctionItem", item);
					bundle.putSerializable("FromBuyList", isBuyList);
					Intent goToDetails = new Intent(activity, AuctionDetailsActivity.class);
					goToDetails.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goToDetails.putExtras(bundle);
					activity.startActivityForResult(goToDetails, 0);
					// Called right after startActivityForResult so that the slide animation
					// applies to this transition.
					activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					activity.setResult(Activity.RESULT_OK, null);
					if(!isBuyList) {
						activity.finish();
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
					builder.setCancelable(false);
					String content = "No Auction Vehicles exist for this VIN " + vinNumber;
					builder.setMessage(content);
					builder.setTitle("Warning");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
					alert = builder.create();
					alert.show();
					// Looked up after show(), because the dialog's views exist only once it has
					// been shown.
					TextView messageText = (TextView) alert.findViewById(android.R.id.message);
					Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
					messageText.setTypeface(font);
					// The title view id is resolved by name at runtime. If it is not found, the id
					// is 0, the view is null, and setTypeface throws into the catch.
					int textViewId = activity.getResources().getIdentifier("alertTitle", "id", "android");
					TextView tvTitle = (TextView) alert.findViewById(textViewId);
					tvTitle.setTypeface(font);
					Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					b.setTypeface(font);
				}
			}catch (Exception x)
			{
				// Even on a parsing or UI error, the caller gets RESULT_OK and this activity
				// closes.
				Crashlytics.logException(x);
				activity.setResult(Activity.RESULT_OK, null);
				activity.finish();
			}
		} else {
			Toast.makeText(activity, "Unable to look up this VIN. Please try again.", Toast.LENGTH_LONG).show();
		}
	}

}

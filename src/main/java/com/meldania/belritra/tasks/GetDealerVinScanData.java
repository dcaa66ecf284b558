/*
 * Looks up a scanned VIN on the server for the current dealer lot, then opens the screen that fits
 * the server's answer. onPreExecute shows a spinner that stays up through the request.
 * doInBackground builds the scan URL from the server root, the VIN, the lot key and the remembered
 * scan screen name, and returns the raw body or the caught error. onPostExecute sends a good body
 * to showResults, which reads the "m_Item1" tag and passes the "m_Item2" payload to one helper per
 * screen; a failure goes to the inventory search filter. Most helpers record their screen in
 * Constants.SCAN_SCREEN_NAME, which the constructor of the next task reads.
 */
package com.meldania.belritra.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.appraisal.AddAppraisalActivity;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.auctions.models.Item;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.details.PricingDetailsActivity;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.reconditioning.ReconditioningActivity;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetDealerVinScanData extends BaseAsyncTask<Void, Void, String> {

	private static final String DEBUG_TAG = "GetDealerVinScanData";
	/**
	 * Used both as the field name read from the server payload and as the bundle key handed to the
	 * details screens.
	 */
	private final static String VEHICLE_KEY = "VehicleKey";
	/**
	 * Extra names for the appraisal screen; APPRAISAL_ADD and APPRAISAL_ADD_EXISTS double as
	 * "m_Item1" tags and as boolean extra names.
	 */
	private final static String IS_APPRAISAL_DEALER_SCAN = "isResultsFromAppraisalDealerScan";
	private final static String APPRAISAL_DEALER_SCAN = "AppraisalDealerScan";
	private final static String INVENTORY_ADD = "InventoryAdd";
	private final static String APPRAISAL_ADD = "AppraisalAdd";
	private final static String APPRAISAL_ADD_EXISTS = "AppraisalAddExists";
	/**
	 * The tag values below are matched against "m_Item1" without regard to case.
	 */
	private final static String AUCTION_DATA = "AuctionDetail";
	private final static String RECONDITION_VEHICLE_DATA = "ReconditioningVehicleDetails";
	private final static String VEHICLE_DATA = "VehicleDetails";
	private final static String PRICING_VEHICLE_DATA = "PricingVehicleDetails";
	private final static String ADD_INVENTORY = "fromAddToInventory";
	private final static String VIN = "vin";


	/**
	 * Goes into the URL path as given, with no encoding, and into several intent extras.
	 */
	private final String vinNumber;
	
	private String mItemName;
	
	/**
	 * Always false; it is sent as "FromBuyList" when opening a single auction item.
	 */
	private final boolean isBuyList = false;
	
	private ProgressDialogCustom progressDialogCustom;
	/**
	 * jsonObject holds the parsed response envelope after showResults runs.
	 */
	private JSONObject jsonObject, jsonObjectItem;
	private final Activity activity;
	private String dealerScanModel;
	/**
	 * Kept as a field so the OK listener created before the dialog exists can dismiss it.
	 */
	private AlertDialog alert;
	
	private String url = "";
	/**
	 * Captured from Constants.SCAN_SCREEN_NAME at construction, so changes the helpers make affect
	 * only later tasks.
	 */
	private String screenName = "";
	
	
	public GetDealerVinScanData(Activity activity, String vinNumber) {
		this.activity = activity;
		this.vinNumber = vinNumber;
		this.screenName = Constants.SCAN_SCREEN_NAME;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialogCustom = new ProgressDialogCustom(activity);
		progressDialogCustom.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogCustom.setMessage(activity.getResources().getString(com.meldania.R.string.loading));
		// Not cancelable, so the user cannot dismiss the spinner while the request runs; every
		// routing path must dismiss it explicitly.
		progressDialogCustom.setCancelable(false);
		progressDialogCustom.show();
	}

	@Override
	protected AsyncTaskResult<String> doInBackground(Void... params) {
		
		// "Home" maps to an empty last segment, so the URL ends in a trailing slash with no screen
		// name.
		if (screenName.equalsIgnoreCase("Home")) {
			screenName = "";
		}
		
		AsyncTaskResult<String> result = new AsyncTaskResult<String>();
		GetUrlRawData getUrlRawData = new GetUrlRawData();
		// The lot key is turned into a String first because MessageFormat would format a number
		// with grouping: lot key 1234 would become "1,234". For VIN "ABC", key 12 and no screen,
		// the URL is the server root followed by "scan/ABC/12/".
		url = MessageFormat.format("{0}scan/{1}/{2}/{3}", BuildConfig.SERVER, vinNumber, 
			String.valueOf(CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey()), screenName);

		// Any failure is stored in the result rather than thrown, so onPostExecute alone decides
		// the fallback; the spinner is left up here.
		try {
			dealerScanModel = getUrlRawData.getData(url);
			result.setError(false);
			result.setResult(dealerScanModel);

		} catch (Exception ex) {
			PrintLog.print(DEBUG_TAG, ex.toString());
			result.setError(true);
			result.setException(ex);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<String> result) {
		super.onPostExecute(result);

		// A null result, an error flag or a null body all fall back to the filter screen.
		if (result != null && !result.isError() && result.getResult() != null) {
			showResults(result.getResult());
		} else {
			// The filter screen never dismisses the spinner itself, so it is closed first.
			dismissProgressDialogCustom();
			showInventoryFilterScreen();
		}
	}

	/**
	 * Expects an envelope {"m_Item1": tag, "m_Item2": payload}. A missing key or bad JSON throws
	 * JSONException, which dismisses the spinner and opens nothing. An unknown tag does the same.
	 */
	private void showResults(String result) {
		try {
			jsonObject = new JSONObject(result);
			mItemName = jsonObject.getString("m_Item1").toString();

			if (mItemName.equalsIgnoreCase(VEHICLE_DATA)) {
				JSONObject jsonVehicle = new JSONObject(jsonObject.getString("m_Item2").toString());
				showInventoryResults(jsonVehicle);
			} else if (mItemName.equalsIgnoreCase(AUCTION_DATA)) {
				// Kept as raw text because the auction payload may be an object, an array or
				// another value, and showAuctionData branches on which.
				String jsonVehicle = jsonObject.getString("m_Item2").toString();				
				showAuctionData(jsonVehicle);
			} else if (mItemName.equalsIgnoreCase(APPRAISAL_ADD) || 
					   mItemName.equalsIgnoreCase(APPRAISAL_ADD_EXISTS)) {
				// convert item2 to JSONobject
				JSONObject jsonVehicle = new JSONObject(jsonObject.getString("m_Item2").toString());
				showAddAppraisalData(jsonVehicle, mItemName);
				
			} else if (mItemName.equalsIgnoreCase(PRICING_VEHICLE_DATA)) {
				JSONObject jsonVehicle = new JSONObject(jsonObject.getString("m_Item2").toString());
				showPricingResults(jsonVehicle);
				
			} else if (mItemName.equalsIgnoreCase(RECONDITION_VEHICLE_DATA)) {
				String jsonVehicle = jsonObject.getString("m_Item2").toString();
				showRecondionResults(jsonVehicle);
				
			} else if (mItemName.equalsIgnoreCase(INVENTORY_ADD)) {
				// The payload is ignored here; the scanned VIN is what the add screen needs.
				showAddInventoryScreen(vinNumber);
			} else {
				dismissProgressDialogCustom();
			}
		} catch (JSONException e) {
			dismissProgressDialogCustom();
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens inventory details for the payload's VehicleKey, leaving the scanning activity open. A
	 * missing key throws and is caught after the spinner is closed; a key of 0 closes the spinner
	 * and opens nothing.
	 */
	private void showInventoryResults(JSONObject jsonVehicle) {
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		
		try {
			
			int vehicleKey = 0;
			
			if (jsonVehicle != null) {
				dismissProgressDialogCustom();
				
				if (jsonVehicle instanceof JSONObject) {
					vehicleKey = jsonVehicle.getInt(VEHICLE_KEY);
					
					if (vehicleKey != 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable(VEHICLE_KEY, vehicleKey);

						Intent intent = new Intent(activity, InventoryDetailsActivity.class);
						intent.putExtras(bundle);
						intent.putExtra(ADD_INVENTORY, true);
						activity.startActivityForResult(intent, 0);
						activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				}
			} else {
				dismissProgressDialogCustom();
			}
		} catch (ClassCastException e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		}
	}
	
	private void showAuctionData(String jsonVehicle) {
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.AUCTION.getName();
		
		try {
			
			if (jsonVehicle != null) {
				// nextValue reads only the first JSON value to pick a branch. An object is treated
				// as search results with an "Items" array, an array as one auction item, and
				// anything else gets a warning dialog.
				Object json = new JSONTokener(jsonVehicle).nextValue();

				if (json instanceof JSONObject) {
					dismissProgressDialogCustom();

					JSONObject jsonObject = new JSONObject(jsonVehicle);
					
					if (jsonObject.getJSONArray("Items") != null) {

						// An empty "Items" array leaves the user on the current screen with the
						// spinner closed.
						if (jsonObject.getJSONArray("Items").length() > 0) {
							
							Intent intent = new Intent(activity.getApplicationContext(), AuctionSearchFilterActivity.class);
							intent.putExtra("setResultsFirst", true);
							intent.putExtra("isResultsFromAuctionScan", true);
							intent.putExtra("isResultsFromAuctionScanForSearch", true);
							intent.putExtra("ResultsFromAuctionScanData", jsonVehicle);
							intent.putExtra("FromBuyList", false);

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivityForResult(intent, 0);
							// Finishing after the start removes the scanning activity from the
							// back stack.
							activity.setResult(Activity.RESULT_OK, null);
							activity.finish();							
						}
					}
					
				} else if (json instanceof JSONArray) {
					dismissProgressDialogCustom();
					
					// Only the first row is used; "[]" makes getJSONObject(0) throw, which the
					// outer catch reports and then finishes the activity.
					JSONObject row = new JSONArray(jsonVehicle).getJSONObject(0);
					
					final Gson gson = new Gson();
					final Type ITEMS_TYPE = new TypeToken<Item>() {}.getType();
					final Item auctionItem = gson.fromJson(row.toString(), ITEMS_TYPE);
					
					// The shared provider collections in Constants are emptied before the details
					// screen opens.
					Constants.DataProviderDetails.clear();
					Constants.DataProvider.clear();
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("auctionItem", auctionItem);
					bundle.putSerializable("FromBuyList", isBuyList);
					bundle.putSerializable("isFromHomeAuctionScan", true);

					Intent intent = new Intent(activity, AuctionDetailsActivity.class);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 0);
					activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					
					activity.setResult(Activity.RESULT_OK, null);
					activity.finish();
					
				} else {
					dismissProgressDialogCustom();
					
			        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
			        
			        builder.setCancelable(false);
			        builder.setMessage("No Auction Vehicles exist for this VIN " + vinNumber);
			        builder.setTitle("Warning");
			        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	alert.dismiss();
							activity.setResult(Activity.RESULT_OK, null);
							activity.finish();
			            }
			        });
			        
			        alert = builder.create();
			        alert.show();
					
					// The dialog's views are looked up only after show(), because an AlertDialog
					// builds its content when first shown. The same typeface is then applied to
					// the message, the title (found by the platform id name "alertTitle") and the
					// positive button.
					TextView message = (TextView) alert.findViewById(android.R.id.message);
					Typeface robotoRegularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
					message.setTypeface(robotoRegularTypeface);
					
					int alertTitleId = activity.getResources().getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView) alert.findViewById(alertTitleId);
					alertTitle.setTypeface(robotoRegularTypeface);

					Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					btnPositive.setTypeface(robotoRegularTypeface);
				}
			}
		} catch (Exception e) {
			// Any failure in the branches above, including dialog styling, is reported to
			// Crashlytics and closes the activity. If that itself throws, the error is only
			// logged.
			try {
				Crashlytics.logException(e);

				dismissProgressDialogCustom();
				activity.setResult(Activity.RESULT_OK, null);
				activity.finish();
			} catch (Exception ex) {
				PrintLog.print(DEBUG_TAG, ex.toString());
				dismissProgressDialogCustom();
			}
		}
	}
	
	/**
	 * Copies the vehicle fields into a DataProvider for the appraisal screen. The spinner is
	 * closed first, so a missing field throws into the catch and nothing opens.
	 */
	private void showAddAppraisalData(JSONObject jsonVehicle, String addAppraisal) {
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.APPRAISAL.getName();
		
		try {
			dismissProgressDialogCustom();
			
			final DataProvider result = new DataProvider();
			result.setMapped(true);
			result.setYear(jsonVehicle.getInt("Year"));
			result.setMake(jsonVehicle.getString("Make"));
			result.setModel(jsonVehicle.getString("Model"));
			result.setTrim(jsonVehicle.getString("Trim"));
			result.setStyle(jsonVehicle.getString("Style"));
			// A JSON null ProviderCode becomes 0; a missing ProviderCode key still throws from
			// getLong.
			result.setProviderCode(jsonVehicle.isNull("ProviderCode") ? 0 : jsonVehicle.getLong("ProviderCode"));
			result.setProviderConditionType(jsonVehicle.getInt("ProviderConditionType"));
			result.setProviderType(jsonVehicle.getInt("ProviderType"));

			// showResults calls this only with the AppraisalAdd or AppraisalAddExists tag, so
			// exactly one of these two flags is true. For example, "AppraisalAddExists" yields
			// add=false and exists=true.
			boolean isAddCalled = addAppraisal.equalsIgnoreCase(APPRAISAL_ADD) ? true : false;
			boolean isAddExistsCalled = addAppraisal.equalsIgnoreCase(APPRAISAL_ADD_EXISTS) ? true : false;

			Intent intent = new Intent(activity, AddAppraisalActivity.class)
					.putExtra(IS_APPRAISAL_DEALER_SCAN, true)
					.putExtra(APPRAISAL_ADD_EXISTS, isAddExistsCalled)
					.putExtra(APPRAISAL_ADD, isAddCalled)
					.putExtra(VIN, vinNumber)
					.putExtra(APPRAISAL_DEALER_SCAN, result);

			// Started without a result code, and the scanning activity is not finished.
			activity.startActivity(intent);

		} catch (ClassCastException e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		}
	}
	
	/**
	 * Mirrors showInventoryResults for the pricing screen: VehicleKey 0 opens nothing, and a new
	 * empty trim is passed along with the scan flag.
	 */
	private void showPricingResults(JSONObject jsonVehicle) {
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.PRICING.getName();
		
		try {
			
			int vehicleKey = 0;
			
			if (jsonVehicle != null) {
				dismissProgressDialogCustom();
				
				if (jsonVehicle instanceof JSONObject) {
					vehicleKey = jsonVehicle.getInt(VEHICLE_KEY);
					
					if (vehicleKey != 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("priceItemVehicleKey", vehicleKey);
						bundle.putSerializable("priceItemTrim", "");
						bundle.putSerializable("isPriceItemTrimNew", true);
						bundle.putSerializable("isPriceFromScan", true);

						Intent intent = new Intent(activity, PricingDetailsActivity.class);
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, 0);
						activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}					
				}
			} else {
				dismissProgressDialogCustom();
			}
		} catch (ClassCastException e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		}
	}
	
	private void showRecondionResults(String jsonVehicle) {
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.RECONDITIONING.getName();
		
		try {
			
			if (jsonVehicle != null) {
				dismissProgressDialogCustom();
				
				// The payload text is passed on unparsed, so the reconditioning screen does its
				// own JSON reading.
				Intent intent = new Intent(activity, ReconditioningActivity.class);
				intent.putExtra("setResultsFirst", true);
				intent.putExtra("isResultsFromReconditionScan", true);
				intent.putExtra("ResultsFromReconditionScanData", jsonVehicle);
				activity.startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else {
				dismissProgressDialogCustom();
			}
		} catch (ClassCastException e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, e.toString());
			dismissProgressDialogCustom();
		}
	}
	
	private void showAddInventoryScreen(String vinNumberAdd) {
		dismissProgressDialogCustom();
		// Only users holding the create permission on dealer vehicle add reach the add screen;
		// others go to the search filter, which also finishes the activity.
		if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_ADD,
				ClaimPermissionTypeEnum.CREATE)) {
			// if has claim for add
			Intent intent = new Intent(activity, AddInventoryActivity.class);
			intent.putExtra("VehicleVIN", vinNumberAdd);
			activity.startActivity(intent);
			activity.setResult(Activity.RESULT_OK, null);
			activity.finish();

		} else {
			// if doesn't has claim for add
			showInventoryFilterScreen();
		}
	}
	
	/**
	 * Seeds the advanced search filter with the last saved advanced search and finishes the
	 * scanning activity. Any exception is swallowed, so on failure the activity stays with nothing
	 * started.
	 */
	private void showInventoryFilterScreen() {
		try {
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
			
			// get last search item
			RecentSearhDataSource recentSearhDataSource = new RecentSearhDataSource();
			RecentSearchItemAdvanced recentSearchItemAdvanced = recentSearhDataSource.getLastItemAdvanced(activity.getApplicationContext());

			Intent intent = new Intent(activity.getApplicationContext(), AdvancedSearchFilterActivity.class);
			intent.putExtra("recentSearhData", recentSearchItemAdvanced.getJson().toString());
			intent.putExtra("setFilterFirst", true);
			
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
		}
	}
	
    /**
     * The null and isShowing checks let helpers call this more than once on one path, and before
     * the dialog exists.
     */
    private void dismissProgressDialogCustom() {
    	if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
    		progressDialogCustom.dismiss();
    	}
    }
}

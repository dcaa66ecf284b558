/*
 * Shows the home menu for the current dealer. onAttach stores the activity and its click callback,
 * onCreateView inflates and styles the layout, and onResume does the work on every return to the
 * screen. On resume it loads the dealer name, builds the menu entries from the dealer's claims,
 * adds the app version line, and decides whether to launch a scan and whether the geofence
 * background service should run. A tap is matched to its entry by label text, sends an analytics
 * hit, and is passed to the activity as a fixed code through OnListItemClickListener.
 */
package com.meldania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.adapter.HomeAdapter;
import com.meldania.analytics.GaHelper;
import com.meldania.auctions.locations.FetchAuctionLocationTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.FileCache;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.belritra.ScanScreensEnum;
import com.meldania.belritra.BelritraScanActivity;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment {

	/**
	 * Placeholder name, replaced in onResume once dealer info has loaded.
	 */
	String DealerName = "Dealer";
	String DealerLotKey = "";

	HomeAdapter adapter;
	// Used to store Options list items
	String[] HOME_LIST;
	ListView list;
	static final String[] HOME_LIST_no_appraisal = new String[] {
			"View Inventory", "Add to Inventory" };

	TextView footerHome;
	TextView txt_dealerName;
	private TextView txt_franchise;
	
	
	/**
	 * Hosting activity cast in onAttach; it receives the fixed menu codes.
	 */
	OnListItemClickListener onListItemClickListener;
	
	
	
	private View rootView;
	private ProgressDialogCustom loadingIndicator;

	/**
	 * Set in onAttach; onCreateView and onResume read assets, resources and dealer info through
	 * it.
	 */
	private Activity activity;
	
	Tracker gaTracker;

	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		
		try
		{
			// A host that does not implement the callback fails here at attach time rather than on
			// its first tap.
			onListItemClickListener = (OnListItemClickListener) activity;
		}
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString()+ " must implement OnListItemClickListenern");
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Kept in a field because onResume looks up the list and text views on every resume.
		rootView = inflater.inflate(R.layout.activity_home_screen, container, false);
		Typeface fontfamily = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, fontfamily, false);//set font
		
		//google analytics
		gaTracker = ((IVMApplication)activity.getApplication()).getTracker("Home Scan");
		// One screen-view hit is sent each time the view is created, not on each resume.
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		
		return rootView;
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		
		
		// the fragment may not be attached to an activity yet
		if(activity == null)
		{
			return;
		}
		
		// The spinner covers the dealer lookup and menu build; the early return for missing dealer
		// data and both branches near the end of this method dismiss it.
		showLoadingBar(activity);

		list = (ListView) rootView.findViewById(android.R.id.list);
		try {

			// A dealer change is routed on purpose into the catch block, which re-reads and checks
			// the dealer info. Clearing the flag first means the next resume takes the normal
			// path.
			if (Constants.hasDealerChanged) {
				Constants.hasDealerChanged = false;
				throw new Exception("Dealer Changed Exception");
			}
			DealerName = CurrentDealerInfo
					.getDealerInfo(activity).getDealerName();
			// Concatenating with "" turns the lot key into a String.
			DealerLotKey = CurrentDealerInfo
					.getDealerInfo(activity).getDealerLotKey() + "";

		} catch (Exception ex) {

			// With no dealer info or no dealer name, the activity is closed and the login screen
			// is opened with a fade, and the method returns before any menu is built.
			if (null == CurrentDealerInfo.getDealerInfo(activity) || null == CurrentDealerInfo.getDealerInfo(activity).getDealerName()) {

				hideLoadingBar();
				Constants.showToastLongTime(activity,
						getResources().getString(R.string.server_500_error));
				activity.finish();
				Util.openLoginScreen(activity.getApplicationContext());
				activity.overridePendingTransition(R.anim.activityfadein,
						R.anim.splashfadeout);
				return;
			}

			DealerName = CurrentDealerInfo.getDealerInfo(activity).getDealerName();
			DealerLotKey = CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey()+ "";
		}

		txt_dealerName = (TextView) rootView.findViewById(R.id.id_dealerName);
		txt_dealerName.setText(DealerName);
		
		// INVISIBLE hides the franchise label but keeps its space in the layout; other dealers
		// show the franchise number.
		if(Constants.SELECTED_DEALER_NORMAL)
		{
			txt_franchise=(TextView)rootView.findViewById(R.id.id_franchisetxt);
			txt_franchise.setVisibility(View.INVISIBLE);
		}
		else
		{
			txt_franchise=(TextView)rootView.findViewById(R.id.id_franchisetxt);
			txt_franchise.setText(Constants.SELECTED_FRANCHISNUMBER+"");
		}
		
		// This local list shadows the ListView field, which is why the field is reached below
		// through this.list.
		ArrayList<String> list = new ArrayList<String>();
		// View Inventory is always the first entry, and the others follow in the order of these
		// checks. For example, a dealer with only sourcing read access gets View Inventory, Buy
		// List, View Auction Vehicles, then the version line.
		list.add(getResources().getString(R.string.view_inventory));

		if (CurrentDealerInfo.hasClaim(
				ClaimTypeEnum.DEALER_VEHICLE_ADD,
				ClaimPermissionTypeEnum.CREATE))
		{
			list.add(getResources().getString(
					R.string.add_to_inventory));
		}
		if (CurrentDealerInfo.hasClaim(
				ClaimTypeEnum.DEALER_APPRAISAL,
				ClaimPermissionTypeEnum.READ))
		{

			list.add(getResources().getString(
					R.string.appraisal));
		}
		
		if (CurrentDealerInfo.hasClaim(
				ClaimTypeEnum.DEALER_SOURCING,
				ClaimPermissionTypeEnum.READ)) {
			
			list.add(getResources().getString(R.string.buylist));
		}
		
		// Pricing appears once if either analytics claim grants read access.
		if(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_ANALYTICS_PRICING, ClaimPermissionTypeEnum.READ)
				||
				CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_MARKET_CONTROL_ANALYTICS, ClaimPermissionTypeEnum.READ))
		{
			list.add(getResources().getString(R.string.pricing));
		}
		

		// the sourcing right also adds the auction vehicles screen
		if (CurrentDealerInfo.hasClaim(
				ClaimTypeEnum.DEALER_SOURCING,
				ClaimPermissionTypeEnum.READ)) {

			list.add(getResources().getString(R.string.view_auction_vehicles));
		}

		if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS,
				ClaimPermissionTypeEnum.READ)) 
		{
			list.add(getResources().getString(R.string.reconditioning));
		}

		// If the package lookup fails, pInfo stays null and the version line is left out.
		PackageInfo pInfo = null;
		try {
			pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo != null) {
			String version = String.format(
					activity.getString(R.string.version),
					activity.getString(R.string.version_name),
					pInfo.versionName);
			list.add(version);
		}

		// Converting through a presized array gives the adapter a String[] in the same order as
		// the list.
		HOME_LIST = new String[list.size()];
		HOME_LIST = list.toArray(HOME_LIST);
		adapter = new HomeAdapter(rootView.getContext(), HOME_LIST);
		this.list.setAdapter(adapter);

		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Taps are matched by label, not by row, because row positions shift with the
				// dealer's claims. The version line matches no label, so tapping it does nothing.
				String iString = HomeFragment.this.list.getItemAtPosition(position).toString();
				
				
				
				if (iString.equalsIgnoreCase(activity.getResources().getString(R.string.view_inventory))) 
				{
					
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homeinventory)).build());
					
					
					// View Inventory is handled here, not through the callback. It opens the
					// search filter screen preloaded with the last advanced search as JSON. It is
					// started for result on the activity, so the result goes to the activity.
					RecentSearchItemAdvanced rsAdvanced = new RecentSearhDataSource().getLastItemAdvanced(activity
							.getApplicationContext());
					Intent intent = new Intent(activity.getApplicationContext(),
							AdvancedSearchFilterActivity.class);
					intent.putExtra("recentSearhData", rsAdvanced.getJson()
							.toString());
					intent.putExtra("setFilterFirst", true);
					activity.startActivityForResult(intent, 0);
					activity.overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);

					
					((BaseActivity) activity).whichButtonToHighlightStatic = 2;

				}
				
				else if (iString.equalsIgnoreCase(activity.getResources().getString(R.string.add_to_inventory))) 
				{
					
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homeaddinventory)).build());
					
					
					
					// The file cache is cleared before the add-to-inventory flow starts.
					clearFileCache();
					
					// Codes sent to the host are 2 for add, 3 for appraisal, 4 for auction
					// vehicles, 6 for pricing, 7 for buy list and 8 for reconditioning.
					onListItemClickListener.onListItemClickListener(2);

					((BaseActivity) activity).whichButtonToHighlightStatic = 2;

				} 
				
				
				else if (iString.equalsIgnoreCase(activity.getResources().getString(R.string.appraisal))) 
				{
					
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homeappraisals)).build());
					
					
					
					
					onListItemClickListener.onListItemClickListener(3);
					
					((BaseActivity) activity).whichButtonToHighlightStatic = 3;
				}  
				else if (iString.equalsIgnoreCase(activity.getResources().getString(R.string.view_auction_vehicles))) 
				{
					
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homeauction)).build());
					
					
					
					onListItemClickListener.onListItemClickListener(4);
					((BaseActivity) activity).whichButtonToHighlightStatic = 1;
				}
				 
				
				else if (iString.equalsIgnoreCase(activity.getResources().getString(R.string.pricing))) 
				{
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homepricing)).build());
					
					onListItemClickListener.onListItemClickListener(6);
					((BaseActivity) activity).whichButtonToHighlightStatic = 2;
				} 

				else if (iString.equalsIgnoreCase(getString(R.string.buylist))) {

					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homebuylist)).build());

					onListItemClickListener.onListItemClickListener(7);
					((BaseActivity) activity).whichButtonToHighlightStatic = 2;
				}
				
				else if (iString.equalsIgnoreCase(getString(R.string.reconditioning))) 
				{
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.category_homereconditioning)).build());
					
					onListItemClickListener.onListItemClickListener(8);
					((BaseActivity) activity).whichButtonToHighlightStatic = 2;
				}
			}

			

		});

		// if dealer has appraisal permission and we are coming from dealer change dialog box then perform scan
		if (CurrentDealerInfo.hasClaim(
				ClaimTypeEnum.DEALER_APPRAISAL,
				ClaimPermissionTypeEnum.READ) && Constants.IS_SCAN_FROM_DEALER) 
		{
			// The spinner is dismissed before the scan screen opens. The flag is reset so a later
			// resume does not start the scan again.
			hideLoadingBar();
			Constants.IS_SCAN_FROM_DEALER = false;
			scanFromLogin();
		}
		else
		{
			hideLoadingBar();
		}

		// The geofence service is left on only when run-list notifications are enabled and the
		// dealer has sourcing read access; in every other case it is turned off.
		if (Util.getRunListNotificationsStatus(activity)) 
		{
			if (CurrentDealerInfo.hasClaim(
					ClaimTypeEnum.DEALER_SOURCING,
					ClaimPermissionTypeEnum.READ)) {
				toggleGeofenceService();
			} else {
				Util.toggleGeofenceBackgroundService(activity, false);
			}
		} 
		else 
		{
			Util.toggleGeofenceBackgroundService(activity, false);
		}
	}

	
	private void hideLoadingBar() {
		// Dismissing happens only when a dialog exists and is showing, so it is harmless when showing
		// failed.
		if (loadingIndicator != null && loadingIndicator.isShowing()) {
			loadingIndicator.dismiss();
		}
	}

	/**
	 * method for show loading bar
	 * 
	 * @param context
	 */
	private void showLoadingBar(Activity context) {
		// A failure to build or show the dialog is only logged, so onResume continues without a
		// spinner.
		try {
			loadingIndicator = new ProgressDialogCustom(context);
			loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingIndicator.setCancelable(false);
			loadingIndicator.setMessage(getResources().getString(R.string.loading));
			loadingIndicator.show();
		} catch (Exception ex) {
			PrintLog.print("HomeActivity", ex.toString());
		}
	}

	/**
	 * The extras mark the scan as started from the dealer flow and select the bottom-menu scan
	 * screen; the key names are kept exactly as written.
	 */
	private void scanFromLogin() {
		Intent intent = new Intent(activity,BelritraScanActivity.class);
		intent.putExtra("isScanFromDelaer", true);
		intent.putExtra("ScreenNo",	ScanScreensEnum.BOTTOMMENUSCAN.getValue());
		activity.startActivity(intent);

	}

	private void clearFileCache() {
		FileCache fileCache = new FileCache(activity.getApplicationContext());
		fileCache.clear();
	}
	
	
	private void toggleGeofenceService() {
		
		try
		{
			// checking the shared preferences is auction downloaded for dealer then
			// we will start our geofence service
			if (!Util.isAuctionDataDownladed(activity)) 
			{
				new FetchAuctionLocationTask(activity).execute();
			}
			else
			{
				// will check here if geofence service is already running then no need
				// to start it else start it
				if (Util.getRunListNotificationsStatus(activity)) 
				{
					// The service is started only if it is not already running, so repeated
					// resumes do not start it twice.
					if (!Util.isGeofenceServiceRunning(activity)) 
					{
						Util.toggleGeofenceBackgroundService(activity, true);
					}
				} 
				else 
				{
					Util.toggleGeofenceBackgroundService(activity, false);
				}
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * The host must implement this interface. selectedPosition carries the fixed codes listed
	 * above, not the row's position in the list.
	 */
	public interface OnListItemClickListener
	{
		public void onListItemClickListener(int selectedPosition);
	}
}

/*
 * Lists the sold vehicles for one appraisal, starting from the SoldVehicleMain passed in and then
 * loading 25 more per request from the server as the user scrolls to the end. onScroll marks that
 * the last row is visible, and the next scroll-state change starts a request through
 * startLoadingData and attachLoaderToGrid. Paging stops when the total count is unknown or already
 * reached. Each fetched page is appended both to soldVehicleMain, which is what gets saved across
 * recreation, and to soldVehicles, the adapter's list.
 */
package com.meldania.appraisal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.appraisal.adapters.SoldVehiclesAdapter;
import com.meldania.appraisal.models.SoldVehicle;
import com.meldania.appraisal.models.SoldVehicleMain;
import com.meldania.appraisal.tasks.GetSoldVehiclesTask;
import com.meldania.appraisal.tasks.GetSoldVehiclesTask.OnSoldVehiclesDataFetched;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

import java.util.ArrayList;

public class MarketInventorySoldVehiclesFragment extends Fragment {
	private static final String TAG = "MarketInventorySoldVehicles";

	/**
	 * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
	 */
	private static final String KEY_SOLD_VEHICLES = "key_soldVehicles";
	private static final String KEY_APPRAISAL = "key_appraisal";

	private Appraisal appraisal;
	private SoldVehicleMain soldVehicleMain;

	private SoldVehiclesAdapter adapter;

	private Activity activity;
	private ListView listView;
	/**
	 * loading_data is true while a page request is running; load_data is true once the last row
	 * has been shown. Both are cleared together in endLoadingData.
	 */
	private Boolean loading_data = false, load_data = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final View rootView = inflater.inflate(
				R.layout.market_inventory_sold_vehicles_fragment, container,
				false);

		// On first creation the data comes from the fragment arguments; after recreation it comes
		// from the saved state.
		if (savedInstanceState == null) {

			soldVehicleMain = (SoldVehicleMain) getArguments().get(
					"soldVehicleMain");
			appraisal = (Appraisal) getArguments().get("appraisal");

			// A missing argument is replaced by an empty SoldVehicleMain, so the calls on it below
			// have an object to work with.
			if (soldVehicleMain == null)
				soldVehicleMain = new SoldVehicleMain();

			// Without an appraisal no request URL can be built, so the user is told and the host
			// activity is finished.
			if (appraisal == null) {
				Constants
						.showToast(activity,
								"unable to get appraisal, provide appraisal before starting this fragment");
				activity.finish();
			}
		} else {
			soldVehicleMain = (SoldVehicleMain) savedInstanceState
					.get(KEY_SOLD_VEHICLES);
			appraisal = (Appraisal) savedInstanceState.get(KEY_APPRAISAL);
		}

		// Seeds the adapter's list with the vehicles already held. After recreation this refills
		// it from the saved soldVehicleMain, which includes the pages appended earlier.
		soldVehicles.addAll(soldVehicleMain.getSoldVehicles());
		setTitleInternal(soldVehicleMain);

		adapter = new SoldVehiclesAdapter(activity, soldVehicles);
		listView = (ListView) rootView
				.findViewById(R.id.market_inventory_sold_vehicles_fragment_list_view);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(mScrollListener);
		return rootView;
	}

	/**
	 * Uses the server-supplied count when present and the number of held vehicles otherwise. For
	 * example, with a null count and 10 vehicles the title ends in " - 10".
	 */
	private void setTitleInternal(SoldVehicleMain soldVehicleMain) {
		String title = "";

		if (soldVehicleMain.getCount() == null)
			title += soldVehicleMain.getSoldVehicles().size();
		else
			title += soldVehicleMain.getCount();

		
		((BaseActivity)activity).setCenterTitle("            "+getString(R.string.sold_vehicles) + " - " + title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_SOLD_VEHICLES, soldVehicleMain);
		outState.putSerializable(KEY_APPRAISAL, appraisal);
	}

	private void startLoadingData() {
		loading_data = true;
		attachLoaderToGrid();
	}

	private void endLoadingData() {
		loading_data = false;
		load_data = false;
	}

	/**
	 * Stops paging by removing the scroll listener when there is no count or when the list has
	 * reached it. Otherwise it fetches the next page: with a count of 60 and 50 loaded, it
	 * requests the rows starting at skip=50.
	 */
	public void attachLoaderToGrid() {
		if (null == soldVehicleMain.getCount())
			listView.setOnScrollListener(null);
		else if (soldVehicles.size() >= soldVehicleMain.getCount())
			listView.setOnScrollListener(null);
		else
			getSoldVehiclesDetails();

	}

	private void getSoldVehiclesDetails() {
		String mUrl = getSoldVehiclesApi(appraisal);
		// The query asks for the total count inline, at most 25 rows, and skips the rows already
		// loaded.
		mUrl = mUrl + "?$inlinecount=allpages&$top=25&$skip=" + soldVehicles.size();

		// Make and model are percent-encoded in getSoldVehiclesApi. Any remaining spaces are
		// percent-encoded here.
		mUrl = mUrl.replace(" ", "%20");
		PrintLog.print(TAG, "URL: " + mUrl);

		GetSoldVehiclesTask mAsynTask = new GetSoldVehiclesTask(activity, mUrl,
				true, new OnSoldVehiclesDataFetched() {

					@Override
					public void onSoldVehiclesDataFetched(
							SoldVehicleMain soldVehicleMain) {
						// Clearing both flags before appending lets the next scroll to the end
						// trigger another page.
						endLoadingData();
						onAsyncTaskFinished(soldVehicleMain);
					}
				});
		mAsynTask.execute();
	}

	/**
	 * The path segments are the selected lot key, the appraisal year, and the percent-encoded make
	 * and model.
	 */
	private String getSoldVehiclesApi(Appraisal appraisal) {
		return String.format(BuildConfig.SERVER
				+ "Appraisal/MarketInventorySold/%s/%s/%s/%s",
				Constants.SELECTED_DEALER_LOTKEY, appraisal.getYear(),
				Uri.encode(appraisal.getMake()), Uri.encode(appraisal.getModel()));
	}

	/**
	 * The same page goes into soldVehicleMain, which is saved, and into soldVehicles, which the
	 * adapter shows; notifyDataSetChanged then redraws the list.
	 */
	private void onAsyncTaskFinished(SoldVehicleMain soldVehicleMain) {
		this.soldVehicleMain.addSoldVehicles(soldVehicleMain.getSoldVehicles());
		this.soldVehicles.addAll(soldVehicleMain.getSoldVehicles());
		adapter.notifyDataSetChanged();
		PrintLog.print(TAG, "onAsynTaskFinished: " + soldVehicleMain.getSoldVehicles().size()
				+ "/" + soldVehicles.size());
	}

	/**
	 * The single list instance the adapter was built with, so appending here and notifying the
	 * adapter is what updates the view.
	 */
	final ArrayList<SoldVehicle> soldVehicles = new ArrayList<SoldVehicle>();
	
	/**
	 * Loading is split into two steps: reaching the end only sets load_data, and the request
	 * starts on the next scroll-state change if none is already running.
	 */
	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (load_data == true && !loading_data)
				startLoadingData();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loading_data)
				return;
			// True when the last row is on screen, for example first 20 plus 5 visible equals a
			// total of 25.
			if (firstVisibleItem + visibleItemCount == totalItemCount)
				load_data = true;
		}
	};
}

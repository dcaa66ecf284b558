/*
 * Shows buy list search results in a ListView with a footer row and loads further pages as the
 * user scrolls to the end. fetchAndDrawResults runs the first query and builds a fresh adapter,
 * while updateResults queries from an offset and appends to that adapter. The scroll listener is
 * removed each time the end is reached and re-added after each load, so only one page request runs
 * at a time. Tapping an auction row that has a VIN clears the shared data-provider lists in
 * Constants and starts a task that fetches the vehicle by that VIN. The adapter and the no-result
 * text view are static fields shared by every instance.
 */
package com.meldania.buylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.auctions.models.Item;
import com.meldania.auctions.scan.GetAuctionVehiclebyVINTask;
import com.meldania.buylist.models.BuyList;
import com.meldania.buylist.models.BuyListSearchResults;
import com.meldania.buylist.tasks.GetBuyListSearchValues;
import com.meldania.buylist.ui.BuyListSearchResultsAdapter;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

public class BuyListResultsFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String IS_TRIM = "isTrimNew";
	private static final String AUCTIONITEM = "auctionItem";
	private static final String AUCTION = "auction";
	/**
	 * adapter and txtNoResult are static, so they belong to the most recently created view, and
	 * noresultShow/noresultHide do nothing before onCreateView has run or after that view is
	 * destroyed.
	 */
	private static boolean buyListResultsFragmentFlag = false;
	private Context mContext;
	private String mdataSourceType = "";
	private ListView resultsListView;
	private static BuyListSearchResultsAdapter adapter;

	BuyListSearchResults buyListSearchResults;
	ProgressDialogCustom mProgressDialogCustom;
	private static TextView txtNoResult;
	private boolean loadData = false;
	private Item auctionItem;
	private Activity activity;
	private LinearLayout footerView;
	View mRootView;
	Tracker gaTracker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = inflater.inflate(R.layout.activity_inventory, container,
				false);
		// mContext is the attached activity, so it is only set once onCreateView has run after
		// onAttach.
		mContext = activity;
		gaTracker = ((IVMApplication) activity.getApplication())
				.getTracker("BuyList Search Results");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Typeface newFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");

		Util.setAppFont((ViewGroup) mRootView, newFont, false);

		resultsListView = (ListView) mRootView.findViewById(R.id.list);
		resultsListView.setOnItemClickListener(this);

		txtNoResult = (TextView) mRootView
				.findViewById(R.id.activity_search_no_result_item_txtview);
		txtNoResult.setTextColor(getResources().getColor(R.color.black));
		txtNoResult.setVisibility(View.GONE);
		// Needs resultsListView already found, and on older platform versions a footer must be
		// added before setAdapter, which only happens later in drawResults.
		setFooterItem();

		((IVMApplication) activity.getApplication()).UserTimingEnd();

		return mRootView;
	}

	/**
	 * Fetches buy list results based on the given criteria and draw the
	 * results.
	 */
	public void fetchAndDrawResults(String dataSourceType, int offset) {
		this.mdataSourceType = dataSourceType;

        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        new GetBuyListSearchValues(mContext, mProgressDialogCustom, mdataSourceType, offset,
                new GetBuyListSearchValues.GetSearchValuesCallback() {
                    @Override
                    public void onSearchValuesFetched(AsyncTaskResult<BuyListSearchResults> result) {
                        if (!result.isError()) {
                            drawResults(result.getResult());
                        }
                    }
                }).execute();
    }

	/**
	 * Once data is fetched and search limit is reached, load more data from server.
	 */
	public void updateResults(String dataSourceType, int offset) {
		this.mdataSourceType = dataSourceType;

        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        new GetBuyListSearchValues(mContext, mProgressDialogCustom, mdataSourceType, offset,
                new GetBuyListSearchValues.GetSearchValuesCallback() {
                    @Override
                    public void onSearchValuesFetched(AsyncTaskResult<BuyListSearchResults> result) {
                        if (!result.isError()) {
                            drawResultsNew(result.getResult());
                        }
                    }
                }).execute();
    }

	private void drawResultsNew(BuyListSearchResults results) {
		// Returning here leaves the scroll listener detached, so no further pages load; the same
		// happens when updateResults gets an error result.
		if (results == null || results.getItems() == null) {
			return;
		}
		adapter.addAll(results.getItems());
		adapter.notifyDataSetChanged();

		// Setting the listener makes AbsListView call onScroll right away, so if the list still
		// reaches its end on screen the next page is requested at once.
		resultsListView.setOnScrollListener(null);
		resultsListView.setOnScrollListener(mScrollListener);
	}

	private void drawResults(BuyListSearchResults buyListSearchResults) {
		this.buyListSearchResults = buyListSearchResults;

		// A null result is replaced by an empty list with count 0, so the adapter is still built
		// and the footer check below can stop paging.
		if (this.buyListSearchResults == null) {
			this.buyListSearchResults = new BuyListSearchResults();
			ArrayList<BuyList> arr = new ArrayList<BuyList>();
			this.buyListSearchResults.setItems(arr);
			this.buyListSearchResults.setCount(0);
		}

		// A new adapter replaces the static one, discarding rows from any earlier search.
		adapter = new BuyListSearchResultsAdapter(activity,
				this.buyListSearchResults.getItems(),
				this.buyListSearchResults.getCount());
		adapter.upDateEntries(this.buyListSearchResults.getCount());

		resultsListView.setAdapter(adapter);
		resultsListView.setOnScrollListener(null);
		resultsListView.setOnScrollListener(mScrollListener);
		// Enables paging in the scroll listener; it becomes false once every result is shown.
		loadData = true;
	}

	@Override
	public void onDestroyView() {
		// The static field is cleared only when it still points at this view's text, since another
		// instance may have replaced it with its own.
		if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview)) {
			txtNoResult = null;
		}
		super.onDestroyView();
	}

	public static void noresultShow() {
		if (txtNoResult != null) {
			txtNoResult.setVisibility(View.VISIBLE);
		}
	}

	public static void noresultHide() {
		if (txtNoResult != null) {
			txtNoResult.setVisibility(View.GONE);
		}
	}

	public void setFooterItem() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (LinearLayout) inflater.inflate(R.layout.list_footer,
				null);
		Typeface newFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont(footerView, newFont, false);
		resultsListView.addFooterView(footerView);
	}

	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(final AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// True when the last row, the footer included, is visible; totalItemCount counts the
			// footer, hence the minus one below.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

				resultsListView.setOnScrollListener(null);
				if (loadData) {
					// totalItemCount - 1 is the number of loaded results: with 20 rows plus the
					// footer, totalItemCount is 21 and the next request starts at offset 20 if the
					// server total is above 20; otherwise the footer is hidden and paging stops.
					if (adapter.getBuyListTotalcount() > totalItemCount - 1) {
						updateResults(mdataSourceType, totalItemCount - 1);
						// The listener stays detached until drawResultsNew re-adds it, so no
						// second request starts while this one runs.
						loadData = true;
					} else {
						footerView.setVisibility(View.GONE);
						loadData = false;
					}
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps on the footer row give a position equal to the adapter count and are ignored here.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		// Only rows whose data source type contains "auction", in any letter case, and that have a
		// non-empty VIN open the vehicle.
		if (adapter.getItem(position).getDataSourceType().toLowerCase()
				.contains("auction")
				&& adapter.getItem(position).getVin().length() > 0) {

			((IVMApplication) activity.getApplication()).UserTimingStart(
					"BuyList Search Results",
					UserTimingName.BUYLIST_SEARCH_RESULT_SELECT);

			// The shared provider lists are emptied before the new VIN lookup starts.
			Constants.DataProviderDetails.clear();
			Constants.DataProvider.clear();

			new GetAuctionVehiclebyVINTask(activity, adapter.getItem(position)
					.getVin(), true).execute();

		}
	}
}

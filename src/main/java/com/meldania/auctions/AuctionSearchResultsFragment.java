/*
 * Shows auction search results in a ListView that loads further pages when scrolled to the end.
 * Each fetch is a VehicleSearchPost task: fetchAndDrawResults and onResume request the first page
 * and drawResults replaces the adapter, while the scroll listener calls getNewData and
 * drawResultsNew appends to the adapter. onCreateView can start a search from intent extras or
 * draw scan results carried as JSON. The static flag AuctionsSearchResultsFragmentFlag and the
 * static txtNoResult view are shared across instances and with the hosting activity. The footer is
 * added in onCreateView before any adapter is set, which older ListView versions require.
 */
package com.meldania.auctions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.auctions.models.AuctionsSearchResult;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.auctions.tasks.VehicleSearchPost;
import com.meldania.auctions.ui.AuctionSearchResultsAdapter;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AuctionSearchResultsFragment extends Fragment {

    private static final String DEBUG_TAG = "AuctionsSearchResultsFragment";
    private Activity activity;
	/*flag used to select activity */
    public static final String IS_TRIM = "isTrimNew";
    /**
     * Intent extra; when true, the header back view shows the buy list text and arrow.
     */
    public static final String IS_BUY_LIST = "FromBuyList";

    public static final String AUCTIONITEM = "auctionItem";
    public static final String TRIM = "Trim";
    /**
     * Set true by fetchAndDrawResults and false when the activity creates a new filter page. While
     * it is true and conditions are stored, onResume repeats the search, for example after
     * returning from the details screen.
     */
    public static boolean AuctionsSearchResultsFragmentFlag = false;
    Tracker gaTracker;


    /**
     * Server-side total from the last first-page result, compared with the list's row count to
     * decide whether to fetch more.
     */
    int auctionsSearchResult_totalcount = 0;
    /**
     * Set true by drawResults; the scroll listener pages only while it is true and sets it false
     * once every row is loaded.
     */
    private Boolean load_data = false;
    ListView resultsListView;
    /**
     * Static so that noresultShow and noresultHide can reach it. It refers to the view of the
     * fragment whose onCreateView ran last, and is cleared when that view is destroyed.
     */
    static TextView txtNoResult;
    ProgressDialogCustom mProgressDialogCustom;
    private Context mContext;
    /**
     * Conditions of the last search, reused by onResume and by getNewData for every further page.
     */
    private ArrayList<KeyValueName> searchConditionKeyValuePairs;
    AuctionSearchResultsAdapter adapter;
    LinearLayout footerView;
    String mSelectedKeyValues;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // GA Implementation
        IVMApplication application = (IVMApplication) activity.getApplication();
        gaTracker = application.getTracker("Auction Search Results");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        View view = inflater.inflate(R.layout.activity_inventory, container, false);

        mContext = activity;

        // One non-cancelable dialog is shared by every VehicleSearchPost this fragment starts.
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        resultsListView = (ListView) view.findViewById(R.id.list);
        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The footer row sits at position adapter.getCount(): with 5 items it is position
                // 5, so a tap on it is ignored.
                if (position >= adapter.getCount()) {
                    return;
                }

                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctionresultsselect)).build());

                // start UserTiming
                IVMApplication iVMApplication = (IVMApplication) activity.getApplication();
                iVMApplication.UserTimingStart("Auction Search Results", UserTimingName.AUCTION_RESULTS_SELECT);

                //static count and arraylist clear here
                Constants.DataProviderDetails.clear();
                Constants.DataProvider.clear();

                Bundle bundle = new Bundle();
                bundle.putSerializable(AUCTIONITEM, adapter.getItem(position));

                bundle.putSerializable(IS_TRIM, true);

                Intent intent = new Intent(activity, AuctionDetailsActivity.class);
                intent.putExtras(bundle);
                // Started through the activity, so the result with request code 0 is delivered to
                // the activity rather than to this fragment.
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        //back drawable and buy list text on header view when coming from buy list
        if (activity.getIntent().getBooleanExtra(IS_BUY_LIST, false)) {
            ((BaseActivity) activity).addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
            ((BaseActivity) activity).addTextOnBackTitleView(activity.getResources().getString(R.string.buylist));
        }

        // Applying fonts to the layout
        Typeface mGlobalTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        ViewGroup rootView = (ViewGroup) view;
        Util.setAppFont(rootView, mGlobalTypeface, false);

        txtNoResult = (TextView) view.findViewById(R.id.activity_search_no_result_item_txtview);
        txtNoResult.setTextColor(getResources().getColor(R.color.black));
        txtNoResult.setVisibility(View.GONE);

        setFooterItem();

        /*
         Draw Results right away if the results page is requested first
	     */
        if (activity.getIntent().getBooleanExtra("setResultsFirst", false) && !activity.getIntent().getBooleanExtra("isResultsFromAuctionScan", false)) {
            searchConditionKeyValuePairs = new ArrayList<>();
            mSelectedKeyValues = activity.getIntent().getStringExtra("selectedKeyValues");
            KeyValueName keyValueName = new KeyValueName();
            keyValueName.Value = mSelectedKeyValues;
            keyValueName.Key = "AuctionName";
            keyValueName.ValueName = mSelectedKeyValues;
            searchConditionKeyValuePairs.add(keyValueName);

            fetchAndDrawResults(searchConditionKeyValuePairs);
        } else if (activity.getIntent().getBooleanExtra("isResultsFromAuctionScan", false)) {
            // Scan results arrive as JSON in an extra and are drawn only when
            // isResultsFromAuctionScanForSearch is also true. Count is set to the item count, so
            // paging stops: with 5 items the list holds 6 rows including the footer, 5 > 6 - 1 is
            // false, and the footer is hidden. A parse failure is logged and nothing is drawn.
            Gson gsonResultsFromAuctionScan = new Gson();
            try {
                if (activity.getIntent().getBooleanExtra("isResultsFromAuctionScanForSearch", false)) {

                    Type listType = new TypeToken<AuctionsSearchResult>() {
                    }.getType();
                    String outItems = activity.getIntent().getExtras().getString("ResultsFromAuctionScanData");
                    AuctionsSearchResult auctionsSearchResult = gsonResultsFromAuctionScan.fromJson(outItems, listType);
                    auctionsSearchResult.setCount(auctionsSearchResult.getItems().size());

                    if (auctionsSearchResult != null) {
                        drawResults(auctionsSearchResult);
                    }
                }
            } catch (Exception ex) {
                PrintLog.print("AuctionsSearchResult", "AuctionsSearchResult" + ex.toString());
            }
        }
        // stop UserTiming
        IVMApplication iVMApplication = (IVMApplication) activity.getApplication();
        // Ends the application's pending user timing whenever this view is built, including after
        // the AUCTION_RESULTS_SELECT start recorded on item click.
        iVMApplication.UserTimingEnd();
        return view;
    }

    /**
     * Stores the conditions for later paging and resumes, then fetches the first page. An error
     * result is ignored, which leaves the current list as it was.
     */
    public void fetchAndDrawResults(ArrayList<KeyValueName> searchConditionKeyValuePairs) {
        AuctionsSearchResultsFragmentFlag = true;
        this.searchConditionKeyValuePairs = searchConditionKeyValuePairs;

        VehicleSearchPost.VehicleSearchPostCallback callback = new VehicleSearchPost.VehicleSearchPostCallback() {
            @Override
            public void onResultObtained(AsyncTaskResult<AuctionsSearchResult> result) {
                if (!result.isError()) {
                    drawResults(result.getResult());
                }
            }
        };
        VehicleSearchPost ipTask = new VehicleSearchPost(mContext, mProgressDialogCustom, callback, searchConditionKeyValuePairs);
        ipTask.execute();
    }

    /**
     * start is the offset of the next page, passed as the number of rows loaded so far excluding
     * the footer.
     */
    protected void getNewData(final int start) {

        VehicleSearchPost.VehicleSearchPostCallback callback = new VehicleSearchPost.VehicleSearchPostCallback() {
            @Override
            public void onResultObtained(AsyncTaskResult<AuctionsSearchResult> result) {
                if (!result.isError()) {
                    drawResultsNew(result.getResult());
                }
            }
        };
        VehicleSearchPost ipTask = new VehicleSearchPost(mContext, start, mProgressDialogCustom, callback, searchConditionKeyValuePairs);
        ipTask.execute();
    }

    /**
     * Fetches the next page when the end of the list is reached
     */
    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The listener removes itself before fetching, so repeated bottom callbacks start no
            // duplicate requests; drawResultsNew re-attaches it. Example: a total of 50 and 20
            // items plus the footer give 21 rows, and 50 > 20 calls getNewData(20). With a total
            // of 20, 20 > 20 is false, so the footer is hidden. If a page request fails, the
            // listener is not re-attached and paging stops.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                resultsListView.setOnScrollListener(null);
                if (load_data) {
                    if (auctionsSearchResult_totalcount > totalItemCount - 1) {
                        getNewData(totalItemCount - 1);
                        load_data = true;
                    } else {
                        footerView.setVisibility(View.GONE);
                        load_data = false;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        PrintLog.print(DEBUG_TAG, "onResume AuctionsSearchResultsFragmentFlag" + AuctionsSearchResultsFragmentFlag);

        // The flag alone is not enough; a fragment that never searched has no conditions and skips
        // the refresh.
        if (AuctionsSearchResultsFragmentFlag && searchConditionKeyValuePairs != null) {

            VehicleSearchPost.VehicleSearchPostCallback callback =
                    new VehicleSearchPost.VehicleSearchPostCallback() {

                        @Override
                        public void onResultObtained(AsyncTaskResult<AuctionsSearchResult> result) {
                            if (!result.isError()) {
                                drawResults(result.getResult());
                            }
                        }
                    };

            VehicleSearchPost ipTask = new VehicleSearchPost(mContext, mProgressDialogCustom, callback, searchConditionKeyValuePairs);
            ipTask.execute();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static view only if it still belongs to this fragment, so a newer instance's
        // view stays reachable by noresultShow and noresultHide.
        if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview)) {
            txtNoResult = null;
        }
        super.onDestroyView();
    }

    public void setFooterItem() {
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the footer's root layout parameters are not taken from the
        // list.
        footerView = (LinearLayout) vi.inflate(R.layout.list_footer, null);
        // Font for footer
        Typeface mGlobalTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        ViewGroup rootView = (ViewGroup) footerView;
        Util.setAppFont(rootView, mGlobalTypeface, false);

        resultsListView.addFooterView(footerView);

    }

    /*
   to show no results display
    */
    public static void noresultShow() {
        // Both static methods do nothing when no results view exists.
        if (txtNoResult != null) {
            txtNoResult.setVisibility(View.VISIBLE);
        }
    }

    public static void noresultHide() {
        if (txtNoResult != null) {
            txtNoResult.setVisibility(View.GONE);
        }
    }


    public void drawResults(AuctionsSearchResult auctionsResults) {

        // A null result or a null count is drawn as an empty list with count 0, which sets the
        // total to 0 and hides the footer on the first bottom callback.
        if(auctionsResults == null || auctionsResults.getCount() == null) {
            auctionsResults = new AuctionsSearchResult();
            auctionsResults.setItems(new ArrayList<>());
            auctionsResults.setCount(0);
        }

        adapter = new AuctionSearchResultsAdapter(activity, auctionsResults.getItems());
        adapter.upDateEntries(auctionsResults.getCount());
        resultsListView.setAdapter(adapter);
        // Re-attaching the listener after the new adapter is set re-arms paging for the fresh
        // result set.
        resultsListView.setOnScrollListener(null);
        resultsListView.setOnScrollListener(mScrollListener);
        auctionsSearchResult_totalcount = auctionsResults.getCount();
        load_data = true;
    }

    public void drawResultsNew(AuctionsSearchResult auctionsSearchResults) {

        // Appends the new page to the existing adapter; auctionsSearchResult_totalcount keeps the
        // total from the first page.
        adapter.addAll(auctionsSearchResults.getItems());
        adapter.notifyDataSetChanged();
        resultsListView.setOnScrollListener(null);
        resultsListView.setOnScrollListener(mScrollListener);
    }
}

/*
 * Shows paged pricing search results in a ListView and opens a detail screen for a tapped vehicle.
 * fetchAndDrawResults, onResume and UpdatePricingResults run VehicleSearchPost with the stored
 * search pairs and pass the first page to drawResults. drawResults installs a new adapter, records
 * the total count and arms paging. When the list end is reached, mScrollListener calls getNewData
 * with the number of loaded rows, and drawResultsNew appends that page or stops paging when the
 * page is empty. A failed page swaps in mRetryScrollListener, which restores the normal listener
 * on the next touch scroll.
 */
package com.meldania.pricing;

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
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.details.PricingDetailsActivity;
import com.meldania.pricing.models.KeyValue;
import com.meldania.pricing.models.PricingSearchResult;
import com.meldania.pricing.tasks.VehicleSearchPost;
import com.meldania.pricing.ui.PricingSearchResultsAdapter;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

/**
 * Fragment to populate the listview with the search results. More results
 * are loaded when the user scrolls to the end of the list.
 * <p>
 * Starts {@link PricingDetailsActivity} to view more details of each car
 */
public class PricingSearchResultsFragment extends Fragment {
    private static final String DEBUG_TAG = "AuctionsSearchResultsFragment";
    /**
     * Static flag set by fetchAndDrawResults; while true, each onResume reruns the search with the
     * stored pairs.
     */
    public static boolean PricingSearchResultsFragmentFlag = false;
    private Activity activity;
    ProgressDialogCustom mProgressDialogCustom;
    ListView resultsListView;
    PricingSearchResultsAdapter adapter;
    /**
     * Total hit count from the first page; compared with the loaded row count to decide whether to
     * fetch more.
     */
    int pricingSearchResult_totalcount = 0;
    /**
     * Static so noresultShow and noresultHide work without an instance; onDestroyView clears it
     * only while it still points at this fragment's view.
     */
    static TextView txtNoResult;
    /**
     * Footer row under the list; it is counted in totalItemCount, hence the -1 in the paging math.
     */
    LinearLayout footerView;
    /**
     * Read from the launching intent's "selectedKeyValues" extra in onResume and logged.
     */
    String mSelectedKeyValues;
    String jsonDefaultAnalyticsFilters = "";
    /**
     * Set to the attached activity in onCreateView and used as the context for every search task.
     */
    private Context mContext;
    /**
     * Gates paging. It becomes true once a first page is drawn and false when the list holds the
     * whole result or a page comes back empty.
     */
    private Boolean load_data = false;
    Tracker gaTracker;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_inventory, container, false);


        mContext = activity;

        gaTracker = ((IVMApplication) activity.getApplication())
                .getTracker("Pricing Search Results");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));


        resultsListView = (ListView) rootView.findViewById(R.id.list);

        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the loading footer is ignored.
                if (view == footerView) {
                    return;
                }

                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingresultsselect))
                        .build());
                ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Search Results", UserTimingName.PRICING_RESULTS_SELECT);

                // Combines the dealer's default analytics filters with the tapped result; the JSON
                // goes to the detail screen together with the vehicle key and a fixed true flag.
                jsonDefaultAnalyticsFilters = Util.GetDefaultAnalyticsFiltersForPricing(
                        CurrentDealerInfo.getDealerInfo(activity).getDefaultAnalyticsFilters(), adapter.getItem(position));


                Bundle bundle = new Bundle();
                bundle.putSerializable("priceItemVehicleKey", adapter.getItem(position).getVehicleKey());
                bundle.putSerializable("priceItemTrim", jsonDefaultAnalyticsFilters);
                bundle.putSerializable("isPriceItemTrimNew", true);
                Intent intent = new Intent(activity, PricingDetailsActivity.class);
                intent.putExtras(bundle);
                // Started through the activity, so the result is delivered to the activity rather
                // than to this fragment.
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) rootView, font, false);
        txtNoResult = (TextView) rootView.findViewById(R.id.activity_search_no_result_item_txtview);
        txtNoResult.setTextColor(getResources().getColor(R.color.black));
        // Hidden until noresultShow is called.
        txtNoResult.setVisibility(View.GONE);
        // The footer is added before drawResults sets any adapter; older platform versions require
        // footers to be added first.
        setFooterItem();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps a newer instance's TextView from being nulled when an older
        // view is destroyed.
        if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview)) {
            txtNoResult = null;
        }
        super.onDestroyView();
    }

    public void fetchAndDrawResults(final ArrayList<KeyValue> searchConditionKeyValuePairs) {
        Constants.queryTempForPricing = true;
        PricingSearchResultsFragmentFlag = true;
        // Stored before the task starts so that paging and onResume reuse the same conditions; on
        // an error the list is left unchanged.
        this.searchConditionKeyValuePairs = searchConditionKeyValuePairs;

        new VehicleSearchPost(mContext, mProgressDialogCustom, new VehicleSearchPost.VehicleSearchPostCallback() {
            @Override
            public void onResultObtained(AsyncTaskResult<PricingSearchResult> postInventoryTaskResult) {
                if (!postInventoryTaskResult.isError()) {
                    drawResults(postInventoryTaskResult.getResult());
                }
            }
        }, searchConditionKeyValuePairs).execute();
    }

    /**
     * endingindex is the number of rows already loaded, not counting the footer.
     */
    protected void getNewData(int endingindex) {

        new VehicleSearchPost(mContext, endingindex, mProgressDialogCustom, new VehicleSearchPost.VehicleSearchPostCallback() {
            @Override
            public void onResultObtained(AsyncTaskResult<PricingSearchResult> postInventoryTaskResult) {
                if (!postInventoryTaskResult.isError()) {
                    drawResultsNew(postInventoryTaskResult.getResult());
                } else {
                    // After a failed page, paging waits for the user's next touch scroll before
                    // trying again.
                    resultsListView.setOnScrollListener(mRetryScrollListener);
                }
            }
        }, searchConditionKeyValuePairs).execute();
    }

    /**
     * Reloads the results when the launching intent asks for them first or
     * when a search has already been run.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When both this extra and the static flag are set, two searches start and each callback
        // replaces the adapter.
        if (activity.getIntent().getBooleanExtra("setResultsFirst", false)) {
            mSelectedKeyValues = activity.getIntent().getStringExtra("selectedKeyValues");
            PrintLog.print("mSelectedKeyValues", "mSelectedKeyValues --- " + mSelectedKeyValues);
            if (searchConditionKeyValuePairs != null) {
                searchConditionKeyValuePairs = searchConditionKeyValuePairs;
            }
            UpdatePricingResults();
        }

        PrintLog.print(DEBUG_TAG, "onResume AuctionsSearchResultsFragmentFlag" + PricingSearchResultsFragmentFlag);

        if (PricingSearchResultsFragmentFlag) {

            new VehicleSearchPost(mContext, mProgressDialogCustom, new VehicleSearchPost.VehicleSearchPostCallback() {
                @Override
                public void onResultObtained(AsyncTaskResult<PricingSearchResult> postInventoryTaskResult) {
                    if (!postInventoryTaskResult.isError()) {
                        drawResults(postInventoryTaskResult.getResult());

                    }
                }
            }, searchConditionKeyValuePairs).execute();
        }
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    /**
     * Runs the stored search again and redraws from the first page.
     */
    private void UpdatePricingResults() {
        new VehicleSearchPost(mContext,
                mProgressDialogCustom, new VehicleSearchPost.VehicleSearchPostCallback() {
            @Override
            public void onResultObtained(AsyncTaskResult<PricingSearchResult>
                                                 postInventoryTaskResult) {
                if (!postInventoryTaskResult.isError()) {
                    drawResults(postInventoryTaskResult.getResult());
                }
            }
        }, searchConditionKeyValuePairs).execute();
    }

    public void setFooterItem() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) layoutInflater.inflate(R.layout.list_footer, null);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont(footerView, font, false);

        resultsListView.addFooterView(footerView);
    }

    /**
     * Safe to call after the view is gone, since txtNoResult is then null.
     */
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

    public void drawResults(PricingSearchResult inventorySearchResult) {
        // A missing result or count is treated as an empty result with count 0. The first scroll
        // then sees totalItemCount 1 (only the footer), 0 > 0 is false, and the footer is hidden.
        if (inventorySearchResult == null || inventorySearchResult.getCount() == null) {
            inventorySearchResult = new PricingSearchResult();
            inventorySearchResult.setItems(new ArrayList<>());
            inventorySearchResult.setCount(0);
        }

        // A new adapter replaces any earlier pages entirely.
        adapter = new PricingSearchResultsAdapter(activity, inventorySearchResult.getItems());
        adapter.upDateEntries(inventorySearchResult.getCount());
        resultsListView.setAdapter(adapter);
        footerView.setVisibility(View.VISIBLE);
        resultsListView.setOnScrollListener(null);
        // Re-registering makes AbsListView report the current position at once, so a list shorter
        // than the screen checks for more rows immediately.
        resultsListView.setOnScrollListener(mScrollListener);
        pricingSearchResult_totalcount = inventorySearchResult.getCount();

        // Arms paging for the new result.
        load_data = true;
        Constants.queryTempForPricing = true;
    }

    /**
     * Appends to the adapter created by drawResults, so drawResults must have run first.
     */
    public void drawResultsNew(PricingSearchResult inventorySearchResult) {
        Constants.queryTempForPricing = true;
        adapter.addAll(inventorySearchResult.getItems());
        adapter.notifyDataSetChanged();
        // An empty page means nothing is left, so the footer is hidden and paging stops even if
        // the count suggested more.
        if (inventorySearchResult.getItems().isEmpty()) {
            footerView.setVisibility(View.GONE);
            load_data = false;
        }

        resultsListView.setOnScrollListener(null);
        resultsListView.setOnScrollListener(mScrollListener);
    }

    /**
     * Conditions from the last fetchAndDrawResults call; reused by paging and onResume.
     */
    private ArrayList<KeyValue> searchConditionKeyValuePairs;

    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The end is reached when the last visible row is the last row. The listener is
            // removed at once so repeated callbacks cannot start duplicate requests; drawResults,
            // drawResultsNew or the retry listener attaches it again.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                resultsListView.setOnScrollListener(null);
                if (load_data) {

                    // Example: total 120 with 50 rows plus the footer gives totalItemCount 51; 120
                    // > 50, so getNewData(50) runs. At 120 rows, 121 - 1 = 120 is not greater, so
                    // the footer is hidden.
                    if (pricingSearchResult_totalcount > totalItemCount - 1) {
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

    private final AbsListView.OnScrollListener mRetryScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a finger drag restores paging, so a failed page is retried once per user scroll
            // rather than in a loop.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                resultsListView.setOnScrollListener(mScrollListener);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };
}

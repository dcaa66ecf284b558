/*
 * Hosts a two-page ViewPager, with a filter form on page 0 and a results list on page 1, and sends
 * searches to the results fragment. Searches come from the filter fragment through
 * ActivityCallback and from the base activity's search bar through SearchListener. onCreate sets
 * the base activity's delegate and layout fields before calling super, then builds the pager,
 * whose adapter creates the fragments lazily. onAttachFragment keeps a reference to the results
 * fragment so later search calls can reach it. Every page change, whether from a swipe, a back
 * press or the header's "Filter" button, runs setHeaderValues, which swaps the title, the back
 * button and the search view state.
 */
package com.meldania.search_results.advanced;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * SRP - This is the main container activity which has 2 fragments
 * 1. AdvancedSearchFilterFragment
 * 2. AdvancedSearchResultsFragment
 */
public class AdvancedSearchFilterActivity extends BaseActivity implements AdvancedSearchFilterFragment.ActivityCallback, BaseActivity.SearchListener {

    // ---------------------------------------------------------------------------------------------
    // Instance Variables
    // ---------------------------------------------------------------------------------------------

    private static final String DEBUG_TAG = "AdvancedSearchFilterActivity";

    public static final String INTENT_SEARCH_QUERY = "search_nav_bar_search_query";
    public static final String INTENT_SEARCH_QUERY_TRUE = "search_nav_bar_search_query_status";

    /**
     * These page indices must match the positions that PagerAdapter.getItem maps to the filter and
     * results fragments.
     */
    private static final int INVENTORY_FILTER_FRAGMENT = 0;
    private static final int INVENTORY_RESULTS_FRAGMENT = 1;

    /**
     * Set from the "setResultsFirst" intent extra and read once in initiatePagerAdapter to choose
     * the first page.
     */
    boolean comingFlag = false;

    /**
     * Changed by setRefineTitle and shown on page 1 by both decideAndSetTitle and setHeaderValues.
     */
    public String resultsFragmentTitle = "Search Results";
    public String filterFragmentTitle = "View Inventory";

    /**
     * setHeaderValues shows this constant on page 0, so changing filterFragmentTitle only affects
     * decideAndSetTitle.
     */
    private static final String INVENTORY_FILTER_FRAGMENT_TITLE = "View Inventory";
    // The pager widget, which handles animation and allows swiping horizontally between the
    // filter and results pages.
    private ViewPager mPager;

    // The pager adapter, which provides the pages to the view pager widget.
    private PagerAdapter mPagerAdapter;

    private ArrayList<KeyValue> selectedKeyValuesValue;

    // ---------------------------------------------------------------------------------------------
    // Override Life Cycle Methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These assignments come before super.onCreate so they are already in place while the base
        // class's onCreate runs.
        setDelegate(this);
        whichButtonToHighlightStatic = 2;
        layout_val = 1;
        setVisibiltiyWhileSearchOpen(false, false, false);
        setVisibilityWhileSearchClose(true, true, true);
        super.onCreate(savedInstanceState);

        // The tracker is fetched after super.onCreate and sends one screen view for each creation
        // of the activity; onBackPressed reuses it.
        gaTracker = ((IVMApplication) getApplication()).getTracker("Inventory Search");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        addTextOnCenterTitleView(getString(R.string.view_inventory));
        addTextOnBackTitleView("");
        addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
        addNavigationDrawerListenerOnBackTextView();

        // Only an explicit true extra opens the activity on the results page; a missing extra
        // defaults to false.
        if (getIntent().getBooleanExtra("setResultsFirst", false)) {
            comingFlag = true;
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");

        // Applies the font to the whole view tree, starting from the root of the content view.
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), font, false);
        onDrawerItemClicked(null, null, 0, 0);

        // The pager is built last, after the title views have been configured, because
        // setHeaderValues writes to those views.
        initiatePagerAdapter();
    }

    private void initiatePagerAdapter() {
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.image_nav_v2_view_pager);
        mPager.setAdapter(mPagerAdapter);
        setLyaoutChangeListener();

        // Page 0 is the pager's default, so only the results case needs setCurrentItem.
        if (!comingFlag) {
            setHeaderValues(0);
        } else {
            setHeaderValues(1);
            mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);
        }

    }

    @Override
    public void onBackPressed() {
        // On the results page, back returns to the filter page and starts the results-filter user
        // timing instead of closing the activity.
        if (mPager.getCurrentItem() == INVENTORY_RESULTS_FRAGMENT) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventoryresultsfilter)).build());
            ((IVMApplication) getApplication()).UserTimingStart("Inventory Search", UserTimingName.INVENTORY_RESULTS_FILTER);
            mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
        } else {
            finish();
            // Called right after finish so that the exit uses the slide-right animations.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    private void setLyaoutChangeListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page selection, whether from a swipe or from setCurrentItem, so
                // the header always follows the visible page.
                setHeaderValues(position);
            }
        });
    }

    public void decideAndSetTitle() {
        // Position 0 is the filter page; any other position shows the stored results title.
        if (mPager.getCurrentItem() == 0) {
            addTextOnCenterTitleView(filterFragmentTitle);
        } else {
            addTextOnCenterTitleView(resultsFragmentTitle);
        }
    }

    /**
     * Storing the title keeps it when the user returns to page 1; the call to decideAndSetTitle
     * refreshes the header right away.
     */
    public void setRefineTitle(String title) {
        resultsFragmentTitle = title;
        decideAndSetTitle();
    }

    // Sets header value according to the page position
    protected void setHeaderValues(int pagePosition) {
        // On page 0 the back view reopens the drawer, the right view reads "Search", and the
        // search view is disabled and closed.
        if (pagePosition == 0) {
            addNavigationDrawerListenerOnBackTextView();
            addTextOnCenterTitleView(INVENTORY_FILTER_FRAGMENT_TITLE);
            addTextOnRightTitleView("");
            if (actionBarRightTitleView != null) {
                actionBarRightTitleView.setVisibility(View.VISIBLE);
                actionBarRightTitleView.setText("Search");
            }
            setVisibilityWhileSearchClose(true, true, true);
            disableSearchView();
            onSearchViewClose();
        } else if (pagePosition == 1) {
            // Any open search view is closed before it is enabled again for page 1.
            onSearchViewClose();
            addTextOnCenterTitleView(resultsFragmentTitle);
            addTextOnBackTitleView("Filter");
            actionBarRightTitleView.setVisibility(View.GONE);
            setVisibilityWhileSearchClose(true, true, false);
            enableSearchView();
            addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
            // This replaces the drawer listener on the back view; returning to page 0 puts the
            // drawer listener back.
            actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Override Methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onDrawerItemClicked(AdapterView<?> adapterView, View v, int position, long id) {
        // Do Nothing
    }

    // ---------------------------------------------------------------------------------------------
    // Implemented Methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onSearchButtonClicked(ArrayList<KeyValueName> listKeyValues) {
        PrintLog.print(DEBUG_TAG, "search button clicked ");
        // Clears the shared static query state in Constants before a filter-driven search.
        Constants.queryTempForReconditioning = false;
        Constants.queryTempForPricing = false;
        Constants.queryTemp = "";
        // The reference is only set once onAttachFragment has seen the results fragment; until
        // then the search is logged and dropped.
        if (advancedSearchResultsFragment != null) {
            // Moves to the results page before the fetch starts.
            mPager.setCurrentItem(1);
            advancedSearchResultsFragment.fetchAndDrawResults(listKeyValues);
        } else {
            Timber.d("AdvancedSearchResults Fragment is not initialized");
        }
    }

    @Override
    public void performSearch(String query) {
        Timber.d("searchQuery : %s", query);
        // A search-bar query does not change the page, since the search view is only enabled on
        // page 1.
        if (advancedSearchResultsFragment != null) {
            advancedSearchResultsFragment.fetchAndDrawResults(query);
        } else {
            Timber.d("AdvancedSearchResults Fragment is not initialized");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PagerAdapter
    // ---------------------------------------------------------------------------------------------

    /**
     * A simple pager adapter that represents 2 fragments that appear in the same
     * order.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Building the filter page also resets the static AdvancedSearchResultsFragmentFlag to
            // false. FragmentPagerAdapter only calls getItem when no fragment for that position
            // exists yet.
            if (position == 0) {
                AdvancedSearchResultsFragment.AdvancedSearchResultsFragmentFlag = false;
                return new AdvancedSearchFilterFragment();
            } else {
                return new AdvancedSearchResultsFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of page index constants above.
            return 2;
        }
    }

    private AdvancedSearchResultsFragment advancedSearchResultsFragment;

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Runs for every attached fragment, including those restored after recreation, so the
        // field tracks the current results fragment instance.
        if (fragment instanceof AdvancedSearchResultsFragment) {
            advancedSearchResultsFragment = (AdvancedSearchResultsFragment) fragment;
        }
    }

    String cmgFrom;
    Tracker gaTracker;
    String selectedKeyValues;
}

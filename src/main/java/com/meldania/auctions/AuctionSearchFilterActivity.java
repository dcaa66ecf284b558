/*
 * Runs the auction search as a two-page ViewPager, with the filter fragment on page 0 and the
 * results fragment on page 1. Searches arrive through onSearchButtonClicked, the
 * AuctionSearchFilterFragment.ActivityCallback method. It switches to page 1 and hands the
 * conditions to the results fragment's fetchAndDrawResults. Every page selection goes through
 * setHeaderValues, which rewrites the action bar's center title, back view and right "Search" text
 * for that page. onCreate sets BaseActivity state before calling super.onCreate and builds the
 * pager afterwards, and the intent extra setResultsFirst opens the activity on page 1.
 */
package com.meldania.auctions;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.IvmWelcomActivity;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.drawer.BaseActivity;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class AuctionSearchFilterActivity extends BaseActivity implements AuctionSearchFilterFragment.ActivityCallback {


    private static final String DEBUG_TAG = "auctionsSearchFilterActivity";

    /**
     * Pager positions of the two pages; getItem, instantiateItem and setHeaderValues compare
     * against the literals 0 and 1, so these must stay in step with them.
     */
    private static final int INVENTORY_FILTER_FRAGMENT = 0;
    private static final int INVENTORY_RESULTS_FRAGMENT = 1;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Text put on the right action bar view while page 0 is selected.
     */
    private static final String INVENTORY_FILTER_FRAGMENT_TITLE_RIGHT = "Search";
    private static final String INVENTORY_FILTER_FRAGMENT_TITLE = "Auction Filter";
    /**
     * Both fragment fields are assigned by PagerAdapter and stay null until the pager has
     * instantiated that page.
     */
    private AuctionSearchFilterFragment auctionsSearchFilterFragment;
    private AuctionSearchResultsFragment auctionsSearchResultsFragment;
    Tracker gaTracker;

    String cmgFrom;

    /**
     * Set from the setResultsFirst intent extra; initiatePagerAdapter then selects page 1 instead
     * of page 0.
     */
    boolean comingFlag = false;

    /**
     * Public and replaced through setRefineTitle; shown as the center title while page 1 is
     * selected.
     */
    public String resultsFragmentTitle = "Search Results";
    public String filterFragmentTitle = INVENTORY_FILTER_FRAGMENT_TITLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // These BaseActivity settings are assigned before super.onCreate runs, following the order
        // the code requires.
        BaseActivity.whichButtonToHighlightStatic = 1;
        // if static values are empty go back to the welcome screen
        {
            try {
                // An empty token redirects to the welcome screen; a null token makes length()
                // throw, and the catch block performs the same redirect. onCreate does not return
                // afterwards, so the rest of the setup still runs.
                if (Constants.userToken.length() < 1)
                {

                    Intent intent = new Intent(this, IvmWelcomActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing welcome
                    // activity in the task instead of stacking a new one on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Log.d("Geofence Detection",
                            "Called after killing");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(this, IvmWelcomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Log.d("Geofence Detection",
                        "Called after killing");
            }
        }

        // show Inventory sliding menu
        layout_val = 1;

        //handle visibiltiy here
        setVisibiltiyWhileSearchOpen(false, false, false);
        setVisibilityWhileSearchClose(true, true, true);

        //you must call it now
        super.onCreate(savedInstanceState);

        // Initial header only; initiatePagerAdapter replaces it through setHeaderValues.
        addTextOnCenterTitleView(getString(R.string.view_inventory));

        addTextOnBackTitleView("");
        addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);

        addNavigationDrawerListenerOnBackTextView();

        //here get values coming from outside
        if (getIntent().getBooleanExtra("setResultsFirst", false)) {
            comingFlag = true;
        }

        // Applying fonts to the layout
        Typeface mGlobalTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        // The font is applied once to the views under the window root that exist now; the results
        // fragment applies it again to its own view and footer.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getRootView();
        Util.setAppFont(rootView, mGlobalTypeface, false);

        // GA Implementation
        IVMApplication application = (IVMApplication) getApplication();
        // Sends one screen-view hit under the "Auction Search" tracker each time the activity is
        // created.
        gaTracker = application.getTracker("Auction Search");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The override below is empty, so this call has no effect.
        onDrawerItemClicked(null, null, 0, 0);

        initiatePagerAdapter();
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.AUCTION.getName();
    }

    private void initiatePagerAdapter() {

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
        mPager.setAdapter(mPagerAdapter);

        setLyaoutChangeListener();

        // Page 0 is already current after setAdapter, so no selection callback fires and the
        // header is set here. For page 1, setCurrentItem can also fire onPageSelected, which
        // applies the same header again.
        if (!comingFlag) {
            setHeaderValues(0);
        } else {
            setHeaderValues(1);
            mPager.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {

        // On the results page, Back returns to the filter page, records a filter click and starts
        // an AUCTION_SEARCH user timing. On the filter page, Back finishes the activity with a
        // slide-right animation.
        if (mPager.getCurrentItem() == 1) {

            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctionresultsfilter)).build()); // Filter

            // start UserTiming
            IVMApplication iVMApplication = (IVMApplication) getApplication();
            iVMApplication.UserTimingStart("Auction Search Results", UserTimingName.AUCTION_SEARCH);

            mPager.setCurrentItem(0);

        } else {

            this.finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    private void setLyaoutChangeListener() {

        // Each page selection, by swipe or by setCurrentItem, re-applies the header for the new
        // page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {

                setHeaderValues(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //doNothing
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                //doNothing
            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only for fragments the FragmentManager does not already
     * hold. The two fragment fields are therefore assigned in instantiateItem, which also sees
     * fragments the FragmentManager restored.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; any position other than 0 takes the results branch in getItem
            // and instantiateItem.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            Object fragment = super.instantiateItem(container, pos);
            if (pos == 0) {
                auctionsSearchFilterFragment = (AuctionSearchFilterFragment) fragment;
            } else {
                auctionsSearchResultsFragment = (AuctionSearchResultsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {

                // Clears the static flag that AuctionSearchResultsFragment.onResume checks before
                // re-running a search; fetchAndDrawResults sets it again.
                AuctionSearchResultsFragment.AuctionsSearchResultsFragmentFlag = false;
                auctionsSearchFilterFragment = new AuctionSearchFilterFragment();
                return auctionsSearchFilterFragment;
            } else {
                auctionsSearchResultsFragment = new AuctionSearchResultsFragment();
                return auctionsSearchResultsFragment;
            }
        }
    }

    /**
     * Shows filterFragmentTitle or resultsFragmentTitle, depending on the page currently selected.
     */
    public void decideAndSetTitle() {
        if (mPager.getCurrentItem() == 0) {
            addTextOnCenterTitleView(filterFragmentTitle);
        } else {
            addTextOnCenterTitleView(resultsFragmentTitle);
        }
    }

    /**
     * While page 0 is current, the new title is only stored; it appears once page 1 is selected,
     * through setHeaderValues(1).
     */
    public void setRefineTitle(String resultsTitle) {
        resultsFragmentTitle = resultsTitle;
        decideAndSetTitle();
    }

    /**
     * Index 0 restores the drawer listener, the constant filter title and the right "Search" text.
     * Index 1 shows the results title and a "Filter" back view that returns to page 0. Any other
     * index changes nothing.
     */
    protected void setHeaderValues(int index) {
        //here set values of activityHeader for the selected page

        if (index == 0) {
            addNavigationDrawerListenerOnBackTextView();
            // This uses the constant, while decideAndSetTitle uses filterFragmentTitle; the two
            // start with the same text.
            addTextOnCenterTitleView(INVENTORY_FILTER_FRAGMENT_TITLE);
            addTextOnRightTitleView("");

        /* Apply Search to actionBarRightTitleView */
            actionBarRightTitleView.setVisibility(View.VISIBLE);
            actionBarRightTitleView.setText(INVENTORY_FILTER_FRAGMENT_TITLE_RIGHT);


            setVisibilityWhileSearchClose(true, true, true);
            disableSearchView();

        } else if (index == 1) {

            addTextOnCenterTitleView(resultsFragmentTitle);

            addTextOnBackTitleView("Filter");
            addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);

            // to hide Search "Txt" present in actionBarRightTitleView
            actionBarRightTitleView.setVisibility(View.GONE);
            // for search setup
            setVisibilityWhileSearchClose(true, true, false); // No need for filter for inventory search results
            disableSearchView();

            // Replaces the drawer listener on the back view while page 1 is shown; selecting page
            // 0 reinstalls the drawer listener.
            actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPager.setCurrentItem(0);
                }
            });

        }


    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> adapter, View view, int position, long id) {


    }

    /**
     * The page is switched first and the search is then run on the results fragment. This depends
     * on the pager having instantiated that fragment; the ViewPager's default offscreen limit of one
     * creates it together with page 0.
     */
    @Override
    public void onSearchButtonClicked(ArrayList<KeyValueName> searchConditionKeyValuePairs) {
        PrintLog.print(DEBUG_TAG, "search button clicked ");
        //set the inventory result page

        mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);
        auctionsSearchResultsFragment.fetchAndDrawResults(searchConditionKeyValuePairs);
    }
}

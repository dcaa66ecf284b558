/*
 * Hosts a two-page ViewPager for pricing search: page 0 holds the filter fragment and page 1 the
 * results fragment. The filter fragment reports a search through the ActivityCallback method
 * onSearchButtonClicked, which switches to page 1 and hands the query list to the results
 * fragment. Every page change goes through setHeaderValues, which rebuilds the action-bar titles,
 * the back-button action and the search-view state for that page. Back navigation steps from
 * results to filter before closing the activity. The results title can be replaced from outside
 * through setRefineTitle and is reapplied whenever the results page is shown.
 */
package com.meldania.pricing;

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
import com.meldania.drawer.BaseActivity;
import com.meldania.pricing.models.KeyValue;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class PricingSearchFilterActivity extends BaseActivity implements PricingSearchFilterFragment.ActivityCallback {

    private static final String DEBUG_TAG = "pricingSearchFilterActivity";
    /**
     * Pager positions. They must match the branch order in PagerAdapter.getItem and
     * instantiateItem, and the count of 2 in getCount.
     */
    private static final int INVENTORY_FILTER_FRAGMENT = 0;
    private static final int INVENTORY_RESULTS_FRAGMENT = 1;
    /**
     * Center title shown by setHeaderValues on the filter page. It has the same text as
     * filterFragmentTitle, which decideAndSetTitle uses instead.
     */
    private static final String INVENTORY_FILTER_FRAGMENT_TITLE = "Pricing";
    public static final String INTENT_SEARCH_QUERY = "search_nav_bar_search_query";
    public static final String INTENT_SEARCH_QUERY_TRUE = "search_nav_bar_search_query_status";
    /**
     * Request code checked in onActivityResult; only results carrying this code are inspected.
     */
    public static final int ACTIVITY_RESULT = 0;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private PricingSearchFilterFragment pricingSearchFilterFragment;
    private PricingSearchResultsFragment pricingSearchResultsFragment;

    /**
     * Mutable results-page title. setRefineTitle overwrites it, and both decideAndSetTitle and
     * setHeaderValues read it each time the results page is shown.
     */
    public String resultsFragmentTitle = "Search Results";
    public String filterFragmentTitle = "Pricing";
    Tracker gaTracker;

    boolean comingFlag = false;
    String cmgFrom;

    String selectedKeyValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        whichButtonToHighlightStatic = 2;
        // A null userToken throws on length() and falls into the catch, so both a null and an
        // empty token start the welcome screen. The method does not return afterwards, so setup of
        // this activity still continues.
        try {
            if(Constants.userToken.length()<1){
                Intent intent = new Intent(PricingSearchFilterActivity.this,IvmWelcomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Log.d("Geofence Detection", "Called after killing");
            }
        }catch (Exception e){
            e.printStackTrace();
            Intent intent = new Intent(PricingSearchFilterActivity.this,IvmWelcomActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Log.d("Geofence Detection", "Called after killing");
        }


        // These base-class fields and flags are assigned before super.onCreate runs, so they are
        // already set during the base-class setup.
        layout_val=1;
        setVisibiltiyWhileSearchOpen(false,false,false);
        setVisibilityWhileSearchClose(true, true, true);
        super.onCreate(savedInstanceState);
        addTextOnCenterTitleView(getString(R.string.view_inventory));
        addTextOnBackTitleView("");
        addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone,0,0,0);
        addNavigationDrawerListenerOnBackTextView();
        // comingFlag becomes true only when the "setResultsFirst" extra is present and true. A
        // missing extra defaults to false, and the pager then opens on the filter page.
        if (!(getIntent().getBooleanExtra("setResultsFirst",false)==false))
        {
            comingFlag = true;
        }
        // Gets the tracker named "Pricing Search" and records one screen view for each creation of
        // this activity.
        gaTracker = ((IVMApplication)getApplication()).getTracker("Pricing Search");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        // Passes the window's root view and the custom font to Util.setAppFont, so the font is
        // applied to views that already exist after super.onCreate.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Util.setAppFont(viewGroup,customFont,false);

        onDrawerItemClicked(null, null, 0, 0);

        initiatePagerAdapter();

    }


    private void initiatePagerAdapter() {
        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
        // The page listener is registered before any setCurrentItem call below, so a programmatic
        // jump to page 1 also reaches setHeaderValues through onPageSelected.
        mPager.setAdapter(mPagerAdapter);
        setLyaoutChangeListener();

        if(comingFlag==false) {
            // ViewPager does not fire onPageSelected for the initial page 0, so the filter header
            // has to be set up explicitly here.
            setHeaderValues(0);
        }
        else
        {
            setHeaderValues(1);
            mPager.setCurrentItem(1);
        }
    }


    @Override
    public void onBackPressed() {

        // On the results page, Back returns to the filter: it logs a click and starts a
        // user-timing measurement for the filter screen. On the filter page it closes the
        // activity.
        if (mPager.getCurrentItem() == INVENTORY_RESULTS_FRAGMENT) {
            // if the current layout is Results layout then simply go to filter.
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingresultsfilter)).build());
            ((IVMApplication)getApplication()).UserTimingStart("Pricing Search Results",UserTimingName.PRICING_RESULTS_FILTER);
            mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
        } else {
            // if the current layout is Filter layout then close the activity
            finish();
            // Called right after finish so the slide-right animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }


    private void setLyaoutChangeListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setHeaderValues(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public void decideAndSetTitle()
    {
        // Index 0 is the filter page; any other index is treated as results.
        if (mPager.getCurrentItem()==0)
        {
            addTextOnCenterTitleView(filterFragmentTitle);
        }
        else
        {
            addTextOnCenterTitleView(resultsFragmentTitle);
        }
    }


    public void setRefineTitle(String refineTitle)
    {
        // The stored title is reused on later visits to the results page. decideAndSetTitle
        // applies it at once only if results is the current page.
        resultsFragmentTitle = refineTitle;
        decideAndSetTitle();

    }
    /**
     * Positions other than 0 and 1 match neither branch and leave the action bar unchanged.
     */
    protected void setHeaderValues(int viewPagerPostion) {

        if (viewPagerPostion == INVENTORY_FILTER_FRAGMENT) {

                /* action bar setup for inventory search filter */
            addNavigationDrawerListenerOnBackTextView();
            addTextOnBackTitleView("");
            addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone,0,0,0);
                /* view title for inventory filter in center */
            addTextOnCenterTitleView(INVENTORY_FILTER_FRAGMENT_TITLE);
            addTextOnRightTitleView("");
            // The right-side "Search" label is visible only on the filter page; the results branch
            // hides it with GONE.
            actionBarRightTitleView.setVisibility(View.VISIBLE);

            actionBarRightTitleView.setText("Search");


            /*action bar page specific button  setup*/
            setVisibilityWhileSearchClose(true, true, true);
            disableSearchView();
            onSearchViewClose();

        } else if (viewPagerPostion == INVENTORY_RESULTS_FRAGMENT) {

            onSearchViewClose();
                /* view title fot inventory results in center */
            addTextOnCenterTitleView(resultsFragmentTitle);

            addTextOnBackTitleView("Filter");
            actionBarRightTitleView.setVisibility(View.GONE);

            setVisibilityWhileSearchClose(true, true, false);
            enableSearchView();
            addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2,0,0,0);

            // On the results page the back view returns to the filter page. This listener stays
            // until the filter branch installs the drawer listener again.
            actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == ACTIVITY_RESULT) {

            // A result without data carries nothing to read, so it is ignored.
            if (data == null)
                return;


            if (data.getExtras() != null) {

                int pagePosition = 0;
                try {
                    // Defaults to 0 when the "DISPLAY_VIEW_POS" extra is missing.
                    pagePosition = data.getIntExtra("DISPLAY_VIEW_POS", 0);

                } catch (Exception e) {
                    PrintLog.print("TAG", "--------- no position code ---- ");
                }

            }
        }
    }


    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position. instantiateItem keeps these fields pointing at the live instance, restored or new.
         */
        @Override
        public Fragment getItem(int position) {

            if (position == INVENTORY_FILTER_FRAGMENT) {
                // Creating a new filter fragment also resets the static flag on
                // PricingSearchResultsFragment to false.
                PricingSearchResultsFragment.PricingSearchResultsFragmentFlag=false;
                pricingSearchFilterFragment = new PricingSearchFilterFragment();
                return pricingSearchFilterFragment;
            } else {
                pricingSearchResultsFragment = new PricingSearchResultsFragment();
                return pricingSearchResultsFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the FragmentManager already holds for
            // this position, or the one from getItem. The fields are reassigned from it, so after
            // recreation they point at the restored fragments.
            Object item = super.instantiateItem(container, position);
            if (position == INVENTORY_FILTER_FRAGMENT) {
                pricingSearchFilterFragment = (PricingSearchFilterFragment) item;
            } else {
                pricingSearchResultsFragment = (PricingSearchResultsFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onSearchButtonClicked(ArrayList<KeyValue> queryParametersList) {
        PrintLog.print(DEBUG_TAG, "search button clicked ");
        // Clears the shared static query state in Constants before starting a search from the
        // filter.
        Constants.queryTempForReconditioning = false;
        Constants.queryTempForPricing = false;
        Constants.queryTemp = "";

        // Switching pages first triggers setHeaderValues(1) through the page listener. The query
        // list is then passed to the results fragment.
        mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);
        // This relies on pricingSearchResultsFragment already being assigned. With two pages and
        // ViewPager's default offscreen limit of one, both fragments are instantiated once the
        // pager has laid out.
        pricingSearchResultsFragment.fetchAndDrawResults(queryParametersList);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {

    }
}

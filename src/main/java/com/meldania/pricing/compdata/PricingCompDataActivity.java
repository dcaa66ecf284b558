/*
 * Hosts a two-page ViewPager in which page 0 is the results fragment (PricingCompDataFragment) and
 * page 1 is the filter fragment (PricingCompDataFilterFragment). The action bar is rebuilt by
 * setHeaderValues every time a page is selected, and pressing back on page 1 returns to page 0
 * instead of closing the screen. The filter fragment reports a search through
 * ActivityCallback.onSearchButtonClicked, which moves back to page 0 and passes the chosen facets
 * to the results fragment. The selected pricing item is shared through the static
 * Constants.pricingDetailItem, which is copied into a field during setup and written back whenever
 * the adapter creates a fragment.
 */
package com.meldania.pricing.compdata;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class PricingCompDataActivity extends BaseActivity implements PricingCompDataFilterFragment.ActivityCallback {

    private static final String DEBUG_TAG = "PricingCompDataActivity";
    private PagerAdapter mPagerAdapter;
    private ViewPager mPager;

    private PricingCompDataFilterFragment pricingCompDataFilterFragment;
    /**
     * Both fragment fields are set from instantiateItem, so they also point to fragments the
     * FragmentManager restored.
     */
    private PricingCompDataFragment pricingCompDataFragment;

    Tracker gaTracker;

    private PricingDetailItem pricingDetailItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base activity
        // creates itself.
        layout_val = 1;
        super.onCreate(savedInstanceState);
        // Clears the action bar titles; setHeaderValues(0) fills them later, in
        // initiatePagerAdapter.
        setCustomActionBar("", "", "", false);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/helveticaneue.ttf");
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content)
                .getRootView();
        Util.setAppFont(view, tf, false);

        // Fetches the analytics tracker for this screen and sends one screen view each time the
        // activity is created.
        gaTracker  = ((IVMApplication) getApplication()).getTracker("Pricing Competitive Filter");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        onDrawerItemClicked(null, null, 0, 0);

        // Must run after super.onCreate, because it looks up the pager in the content view that
        // the base activity sets up.
        initiatePagerAdapter();
    }


    private void initiatePagerAdapter() {
        // Keeps its own reference to the static item so getItem can put it back into Constants
        // when it builds a fragment.
        pricingDetailItem = Constants.pricingDetailItem;
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
        mPager.setAdapter(mPagerAdapter);
        setLyaoutChangeListener();
        // The header for the first page is set here directly, since the page-change listener
        // reports only later page changes.
        setHeaderValues(0);
    }

    private void setLyaoutChangeListener() {
        // Only onPageSelected does anything; it keeps the action bar in step with the visible
        // page, whether the user swiped or code changed the page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                setHeaderValues(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the filter page, back returns to the results page; from the results page it closes
        // the activity with a slide-right animation.
        if (mPager.getCurrentItem() == 1) {
            mPager.setCurrentItem(0);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * Position 0 shows a "Details" back title and, only for competitive data, a Filter action;
     * position 1 replaces the bar with "Competitive Filter" and a back action that returns to page
     * 0; any other position changes nothing.
     */
    protected void setHeaderValues(int possition) {

        if (possition == 0) {
            addTextOnBackTitleView("Details");
            addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
            actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The null check comes before equalsIgnoreCase; the Filter action appears only when
            // the type matches the competitive_data string, ignoring case.
            if(Constants.pricingDetailItem.getCompetitiveDataType()!=null &&
                    Constants.pricingDetailItem.getCompetitiveDataType().equalsIgnoreCase(getString(R.string.competitive_data))){
                addTextOnRightTitleView(getString(R.string.filter));
                // A Filter click sends a GA click event and starts a user timing before it
                // switches to the filter page.
                addClickListenerOnActionBarRightText(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GA Event
                        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailscompetitivefilter)).build());
                        ((IVMApplication) getApplication()).UserTimingStart("Pricing Competitive Info Results", UserTimingName.PRICING_DETAILS_COMPETITIVE_FILTER);
                        mPager.setCurrentItem(1);
                    }
                });
            }

        } else if (possition == 1) {
            // Rebuilding the bar here replaces the page-0 header, which is why selecting page 0
            // again calls setHeaderValues(0) to restore it.
            setCustomActionBar("Competitive", "Filter", "", false);
            addClickListenerOnActionBarBackText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view,
                                    int position, long id) {
    }

    @Override
    public void onSearchButtonClicked(ArrayList<Facet> facetArrayList) {
        // pricingCompDataFragment is assigned when the pager instantiates position 0, whether
        // newly built or restored, so it must already have been set before a search arrives.
        mPager.setCurrentItem(0);
        PrintLog.print(DEBUG_TAG, "search button clicked ");
        // The facet list from the filter fragment is passed on unchanged to start the results
        // fetch.
        pricingCompDataFragment.getCompetitiveDataTask(facetArrayList);
    }

    /**
     * Fixed two-page adapter; FragmentPagerAdapter keeps each page's fragment in the
     * FragmentManager, keyed by position.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held for this position, or a new one from
            // getItem; the cast relies on position 0 always being the results fragment and
            // position 1 always being the filter fragment.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                pricingCompDataFragment = (PricingCompDataFragment) item;
            } else {
                pricingCompDataFilterFragment = (PricingCompDataFilterFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for a position. The
            // fields are set again in instantiateItem, which also sees restored fragments.
            if (position == 0) {
                pricingCompDataFragment = new PricingCompDataFragment();
                Bundle b = new Bundle();

                // Puts this activity's item back into the shared static before the new fragment
                // runs; the same step happens for the filter page.
                Constants.pricingDetailItem = pricingDetailItem;
                return pricingCompDataFragment;

            } else {
                pricingCompDataFilterFragment = new PricingCompDataFilterFragment();
                Bundle b = new Bundle();
                Constants.pricingDetailItem = pricingDetailItem;
                return pricingCompDataFilterFragment;

            }
        }

    }

}

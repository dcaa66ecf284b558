/*
 * Hosts a two-page ViewPager with the buy list filter on page 0 and the search results on page 1.
 * The filter fragment reports a search through ActivityCallback.onSearchButtonClicked, which moves
 * the pager to page 1 and asks the results fragment to fetch. Every page change runs
 * setHeaderValues, which rebuilds the action bar: drawer icon and a "Search" button on the filter
 * page, a "Filter" back button on the results page. The Back key and the back title both return
 * from results to the filter, and Back on the filter page closes the activity. The pager adapter
 * keeps both fragments in fields so the activity can call into them.
 */
package com.meldania.buylist;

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
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class BuyListActivity extends BaseActivity implements
		BuyListFilterFragment.ActivityCallback {
	private static final int FILTER_FRAGMENT = 0;

	private PagerAdapter mPagerAdapter;
	public String resultsFragmentTitle = "Search Results";
	public String filterFragmentTitle = "Buy List Filter";
	private static final String BUYLIST_FILTER_FRAGMENT_TITLE = "Buy List Filter";
	private static final String BUYLIST_FILTER_FRAGMENT_TITLE_RIGHT = "Search";
	private ViewPager mPager;
	private BuyListFilterFragment buyListFilterFragment;
	private BuyListResultsFragment buyListResultsFragment;
	Tracker gaTracker;
	boolean comingFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These values are set before super.onCreate, so any use of them inside BaseActivity's
		// onCreate sees them.
		layout_val = 1;
		setVisibiltiyWhileSearchOpen(false, false, false);
		setVisibilityWhileSearchClose(true, true, true);

		super.onCreate(savedInstanceState);

		addTextOnCenterTitleView(getString(R.string.buylist_filter));
		addTextOnBackTitleView("");

		addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);

		addNavigationDrawerListenerOnBackTextView();

		Typeface newFont = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");

		Util.setAppFont((ViewGroup) findViewById(android.R.id.content)
				.getRootView(), newFont, false);
		gaTracker = ((IVMApplication) getApplication())
				.getTracker("BuyList Search");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// onDrawerItemClicked is overridden below with an empty body, so this call does nothing in
		// this class.
		onDrawerItemClicked(null, null, 0, 0);
		initiatePagerAdapter();

	}

	private void initiatePagerAdapter() {
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
		mPager.setAdapter(mPagerAdapter);
		setLyaoutChangeListener();
		// onPageSelected does not fire for the page shown first, so the header for page 0 is set
		// here by hand.
		setHeaderValues(0);
	}

	/**
	 * On back press show search fragment if search results fragment is shown.
	 * Otherwise finish activity.
	 */
	@Override
	public void onBackPressed() {
		if (mPager.getCurrentItem() == 1) {
			mPager.setCurrentItem(0);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * Serves the filter fragment at position 0 and the results fragment at position 1, recording
	 * each in the activity's fields.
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
		public Fragment getItem(int position) {
			if (position == FILTER_FRAGMENT) {
				buyListFilterFragment = new BuyListFilterFragment();
				return buyListFilterFragment;
			} else {
				buyListResultsFragment = new BuyListResultsFragment();
				return buyListResultsFragment;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem reuses a fragment the FragmentManager already holds and calls
			// getItem only when none exists, so recording the fragment here, not just in getItem,
			// keeps the fields pointing at restored fragments as well.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == FILTER_FRAGMENT)
				buyListFilterFragment = (BuyListFilterFragment) fragment;
			else
				buyListResultsFragment = (BuyListResultsFragment) fragment;
			return fragment;
		}
	}

	private void setLyaoutChangeListener() {
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				setHeaderValues(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	/**
	 * Chooses between the stored filter and results titles based on which page is showing.
	 */
	public void decideAndSetTitle() {
		if (mPager.getCurrentItem() == FILTER_FRAGMENT)
			addTextOnCenterTitleView(filterFragmentTitle);
		else
			addTextOnCenterTitleView(resultsFragmentTitle);
	}

	/**
	 * Storing the title first means a later switch to page 1 shows it too, not just the refresh
	 * done now.
	 */
	public void setRefineTitle(String title) {
		resultsFragmentTitle = title;
		decideAndSetTitle();
	}

	/**
	 * If filter fragment is selected, show Buy List Filter : Search. Otherwise
	 * show the results title : Filter.
	 * 
	 * @param position
	 *            : Position of the fragment.
	 */
	protected void setHeaderValues(int position) {
		if (position == 0) {
			// Called again on each return to page 0 because page 1 puts its own click listener on
			// actionBarBackTitleView.
			addNavigationDrawerListenerOnBackTextView();
			addTextOnBackTitleView("");
			addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
			addTextOnCenterTitleView(BUYLIST_FILTER_FRAGMENT_TITLE);
			addTextOnRightTitleView("");
			// Made visible with the text "Search"; the filter fragment attaches the click listener
			// that starts the search.
			actionBarRightTitleView.setVisibility(View.VISIBLE);
			actionBarRightTitleView
					.setText(BUYLIST_FILTER_FRAGMENT_TITLE_RIGHT);
			setVisibilityWhileSearchClose(true, true, true);
			disableSearchView();
		} else if (position == 1) {
			addTextOnCenterTitleView(resultsFragmentTitle);
			addTextOnBackTitleView("Filter");
			// Hiding the right title on the results page removes the Search button there.
			actionBarRightTitleView.setVisibility(View.GONE);
			setVisibilityWhileSearchClose(true, true, false);
			disableSearchView();
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0,
					0, 0);
			// Clicking the back title on the results page returns to the filter page, the same as
			// the Back key.
			actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(0);
				}
			});
		}
	}

	@Override
	public void onSearchButtonClicked(String dataSourceType, int offset) {
		mPager.setCurrentItem(1);
		// Relies on instantiateItem having already recorded the results fragment; ViewPager's default
		// off-screen limit of one creates page 1 alongside page 0.
		buyListResultsFragment.fetchAndDrawResults(dataSourceType, offset);
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

	}
}

/*
 * Hosts the competitive-data screen as a two-page ViewPager: page 0 holds the results fragment and
 * page 1 the filter fragment, and the action bar header is rebuilt for whichever page is selected.
 * The filter fragment reports back through onSearchButtonClicked, which returns to page 0 and
 * hands the chosen facets to the results fragment's getCompetitiveDataTask. The auction item is
 * read from the static Constants.auctionDetailItem when the adapter is set up and written back
 * there each time getItem builds a page. Back from page 1 returns to page 0, and back from page 0
 * closes the activity.
 */
package com.meldania.auctions.details.compdata;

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
import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.ArrayList;

public class AuctionCompDataActivity extends BaseActivity implements
		AuctionCompDataFilterFragment.ActivityCallback {

	private AuctionDetailItem auctionDetailItem;

	private AuctionCompDataFilterFragment auctionCompDataFilterFragment;

	private AuctionCompDataFragment auctionCompDataFragment;

	private static final String EMPTY_SPACE = "";
	private ViewPager mPager;

	private PagerAdapter mPagerAdapter;
	private static final String DEBUG_TAG = "PricingCompDataActivity";
	Tracker gaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		layout_val = 1;
		super.onCreate(savedInstanceState);

		// Starts the header blank, and setHeaderValues(0) fills it in once the pager exists.
		setCustomActionBar(EMPTY_SPACE,EMPTY_SPACE, EMPTY_SPACE,false);

		Typeface customFontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");

		ViewGroup rootView_ = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();

		Util.setAppFont(rootView_, customFontRegular, false);

		gaTracker = ((IVMApplication) getApplication())
				.getTracker("Auction Competitive Filter");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		onDrawerItemClicked(null, null, 0, 0);

		initiatePagerAdapter();

	}

	private void initiatePagerAdapter() {

		auctionDetailItem = Constants.auctionDetailItem;

		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
		mPager.setAdapter(mPagerAdapter);
		setLyaoutChangeListener();

		// ViewPager does not call onPageSelected for the page it opens on, so the page-0 header is
		// set here by hand.
		setHeaderValues(0);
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

	@Override
	public void onBackPressed() {
		// On the filter page, back returns to the results page instead of closing the screen.
		if (mPager.getCurrentItem() == 1) {

			mPager.setCurrentItem(0);
		} else {

			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}

	}

	/**
	 * Page 0 adds back and right texts to the existing bar, while page 1 rebuilds the bar through
	 * setCustomActionBar and gives its back text a click that returns to page 0.
	 */
	protected void setHeaderValues(int position) {

		if (position == 0) {
			addTextOnBackTitleView(getResources().getString(R.string.details));
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0,
					0, 0);

			actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			addTextOnRightTitleView(getResources().getString(R.string.filter));
			addClickListenerOnActionBarRightText(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gaTracker
							.send(GaHelper
									.getUiClickBuilder(
											getString(R.string.action_auctiondetailscompetitivefilter))
									.build());

					((IVMApplication) getApplication()).UserTimingStart(
							"Auction Competitive Info Results",
							UserTimingName.AUCTION_DETAILS_COMPETITIVE_FILTER);
					// The click is logged and the user timing started before the pager moves to
					// the filter page.
					mPager.setCurrentItem(1);
				}
			});
		} else if (position == 1) {

			setCustomActionBar(getResources()
					.getString(R.string.competitive), getResources()
					.getString(R.string.filter), EMPTY_SPACE,false);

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
	public void onSearchButtonClicked(ArrayList<Facet> facetList) {

		// Shows the results page before starting the load with the new facets;
		// auctionCompDataFragment is the page-0 instance that instantiateItem keeps current.
		mPager.setCurrentItem(0);
		auctionCompDataFragment
				.getCompetitiveDataTask(facetList);
	}

	private class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Writes the activity's item back to the shared static before each page is built, so a
			// page created after Constants.auctionDetailItem was changed elsewhere still gets the
			// item this activity read at setup.
			Constants.auctionDetailItem = auctionDetailItem;

			// Any position other than 0 yields the filter fragment, and with getCount at 2 that is
			// only position 1.
			if (position == 0) {
				auctionCompDataFragment = new AuctionCompDataFragment();
				return auctionCompDataFragment;
			} else {
				auctionCompDataFilterFragment = new AuctionCompDataFilterFragment();
				return auctionCompDataFilterFragment;
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Also covers fragments the manager restores without calling getItem.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				auctionCompDataFragment = (AuctionCompDataFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}

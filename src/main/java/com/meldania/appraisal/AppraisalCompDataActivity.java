/*
 * Hosts a two-page pager for an appraisal's competitive data: page 0 shows the results and page 1
 * shows a filter form, and both pages are built from the Appraisal passed in the launching intent.
 * Each page change rewrites the action bar through setHeaderValues. Back from the filter page
 * returns to the results page, and back from the results page finishes the activity. When the
 * filter fragment reports a search through ActivityCallback, the activity switches to page 0 and
 * asks the results fragment to run the query with the chosen facets. The adapter records the
 * fragments it creates or restores, so that callback can reach the results fragment.
 */
package com.meldania.appraisal;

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
import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class AppraisalCompDataActivity extends BaseActivity implements AppraisalCompDataFilterFragment.ActivityCallback {
	private static final String DEBUG_TAG = "AppraisalCompDataActivity";
	private Appraisal appraisal;
	Tracker gaTracker;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private AppraisalCompDataFragment appraisalCompDataFragment;
	private AppraisalCompDataFilterFragment appraisalCompDataFilterFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set when the base class's
		// onCreate runs.
		layout_val = 1;
		super.onCreate(savedInstanceState);
        setCustomActionBar("","","",false);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf" );
        Util.setAppFont((ViewGroup)findViewById(android.R.id.content).getRootView(), font, false);
		IVMApplication application = (IVMApplication) getApplication();
		gaTracker = application.getTracker("Appraisal Competitive Filter");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // onDrawerItemClicked is empty in this class, so this call has no effect.
        onDrawerItemClicked(null, null, 0, 0);

		initiatePagerAdapter();
	}

	/**
	 * The intent extras must hold "appraisal". getExtras returns null when no extras were passed,
	 * and the next line would then throw. The appraisal field has to be set before the adapter is
	 * attached, because getItem copies it into each fragment's arguments.
	 */
	private void initiatePagerAdapter() {
		Bundle extras = getIntent().getExtras();
		appraisal = (Appraisal) extras.get("appraisal");
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
		mPager.setAdapter(mPagerAdapter);
		// The page-change listener does not fire for the initial page, so the header for page 0 is
		// set explicitly here.
		setLyaoutChangeListener();
		setHeaderValues(0);
	}
	

	/**
	 * Back navigation is two-level: it first steps from the filter page to the results page, and
	 * only from the results page does it finish with the slide-right animation.
	 */
	@Override
	public void onBackPressed() {
		if (mPager.getCurrentItem() == 1) {
			mPager.setCurrentItem(0);
		} else {
			finish();
	        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	private void setLyaoutChangeListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setHeaderValues(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int position) {
			}

		});

	}
	/**
	 * Only positions 0 and 1 change anything; any other value leaves the action bar untouched.
	 */
	protected void setHeaderValues(int position) {
		if (position == 0) {
			addTextOnBackTitleView("Details");
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
			// Attached again on every visit to page 0, because setCustomActionBar on page 1 may
			// have replaced the back-title handler.
			actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});


			// show the filter button only if the appraisal is editable and the competitive data type is odata;
			// the competitive data type may be null
			if (appraisal.getEdit() == true
					&& ( Constants.appraisalDetailItem.getCompetitiveDataType() != null &&
								Constants.appraisalDetailItem.getCompetitiveDataType()
										.equalsIgnoreCase( getString(R.string.competitive_data_odata)
										)
					)
					) {
				addTextOnRightTitleView("Filter");
				addClickListenerOnActionBarRightText(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click is reported to analytics before the pager moves to the filter
						// page.
						gaTracker.send(
								GaHelper.getUiClickBuilder(
										getString(R.string.action_appraisalcompetitivefilter)).build());

						mPager.setCurrentItem(1);

					}
				});
			}
		} else if (position == 1) {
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
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		// do nothing
	}

	/**
	 * Called by the filter fragment. The field read here is filled by the adapter when page 0 is
	 * created or restored.
	 */
	@Override
	public void onSearchButtonClicked(ArrayList<Facet> requestPayloadFacets) {
		// The results page is shown first, then the search runs on the fragment held at page 0.
		mPager.setCurrentItem(0);
		PrintLog.print(DEBUG_TAG, "search button clicked ");
		appraisalCompDataFragment.getCompetitiveDataTask(requestPayloadFacets);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
	 * position. After the activity is recreated, existing fragments come back through
	 * instantiateItem, which is why the fields are also set there.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				appraisalCompDataFragment = new AppraisalCompDataFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("appraisal", appraisal);
				appraisalCompDataFragment.setArguments(bundle);
				return appraisalCompDataFragment;

			} else {
				((IVMApplication) getApplication()).UserTimingStart("Appraisal Competitive Info Results", UserTimingName.APPRAISAL_COMPETITIVE_FILTER);
				
				appraisalCompDataFilterFragment = new AppraisalCompDataFilterFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("appraisal", appraisal);
				appraisalCompDataFilterFragment.setArguments(bundle);
				return appraisalCompDataFilterFragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Runs for both new and restored fragments, so the fields always point at the instances
		 * actually shown in the pager.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				appraisalCompDataFragment = (AppraisalCompDataFragment) fragment;
			} else {
				appraisalCompDataFilterFragment = (AppraisalCompDataFilterFragment) fragment;
			}
			return fragment;
		}
	}

}

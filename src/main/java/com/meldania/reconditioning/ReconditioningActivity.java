/*
 * Hosts a two-page ViewPager, with the reconditioning filter at page 0 and search results at page
 * 1. The filter fragment reports a search through onSearchButtonClicked, which moves to page 1 and
 * hands the selections to the results fragment. Each page change calls setHeaderValues to rebuild
 * the action bar title, back button and search view. Back from results returns to the filter and
 * refreshes it if Constants.IS_RECONDITIONING_STEP_EDITED is set; back from the filter finishes
 * the activity. A true "setResultsFirst" intent extra opens the activity on the results page.
 */
package com.meldania.reconditioning;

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
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

/**
 * 
 * the ReconditioningActivity contains 2 pager-fragments-the fliter fragment is the first one
 * and the result fragment is the second one
 * 
 */

public class ReconditioningActivity extends BaseActivity implements ReconditioningFilterFragment.ActivityCallback
{
	private static final String DEBUG_TAG = "AdvancedSearchFilterActivity";
	private PagerAdapter mPagerAdapter;
	private ViewPager mPager;
	/**
	 * Assigned in onCreate and used for the screen view there and for the filter-click event in
	 * onBackPressed.
	 */
	Tracker gaTracker;
	
	/**
	 * Page index of the filter; the adapter treats every other position as the results page.
	 */
	private static final int	RECONDITION_FILTER_FRAGMENT				= 0;
	
	private static final String	RECONDITION_RESULTS_FIRST				= "setResultsFirst";
	/**
	 * Set from the intent in onCreate and read only once, in initiatePagerAdapter, to choose the
	 * opening page.
	 */
	boolean						comingFlag								= false;
	
	private static final String	RECONDITION_FILTER_FRAGMENT_TITLE		= "Reconditioning";
	
	private static final String	RECONDITION_SEARCH_FRAGMENT_TITLE		= "Search Results";
	
	/**
	 * Replaced through setRefineTitle and shown whenever page 1 becomes the header.
	 */
	public String				resultsFragmentTitle					= RECONDITION_SEARCH_FRAGMENT_TITLE;
	
	/**
	 * Only decideAndSetTitle reads this; setHeaderValues(0) shows R.string.reconditioning instead.
	 */
	public String				filterFragmentTitle						= RECONDITION_FILTER_FRAGMENT_TITLE;
	
	/**
	 * Both fields are null until the adapter has instantiated the matching page.
	 */
	private ReconditioningFilterFragment reconditioningFilterFragment;
	private ReconditioningResultFragment reconditioningResultFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		whichButtonToHighlightStatic = 1;
		layout_val = 1;
		setVisibiltiyWhileSearchOpen(false, false, false);
		setVisibilityWhileSearchClose(true, true, true);
		
		super.onCreate(savedInstanceState);
		
		IVMApplication app = (IVMApplication) getApplication();
		// A screen view is sent on every onCreate, including after recreation.
		gaTracker = app.getTracker("Reconditioning Search");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		addTextOnCenterTitleView(getString(R.string.view_inventory));
		addTextOnBackTitleView("");
		addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
		
		addNavigationDrawerListenerOnBackTextView();
		
		if (getIntent().getBooleanExtra(RECONDITION_RESULTS_FIRST, false))
		{
			comingFlag = true;
		}
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		ViewGroup vg = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getRootView();
		Util.setAppFont(vg, typeface, false);
		
		onDrawerItemClicked(null, null, 0, 0);
		
		initiatePagerAdapter();
		// Starting with the flag cleared means going back to the filter does not refresh it until
		// a step edit sets the flag again.
		Constants.IS_RECONDITIONING_STEP_EDITED = false;
		
	}
	
	private void initiatePagerAdapter()
	{
		
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		
		mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
		mPager.setAdapter(mPagerAdapter);
		
		// Because the listener is attached first, setCurrentItem(1) below can also fire
		// onPageSelected and run setHeaderValues(1) a second time.
		setLyaoutChangeListener();
		
		// The initial page 0 is not reported as a page change, so its header is applied directly
		// here.
		if (!comingFlag)
			setHeaderValues(0);
		else
		{
			setHeaderValues(1);
			mPager.setCurrentItem(1);
		}
		
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
	 * position. The two fields are therefore also assigned in instantiateItem, which sees restored
	 * fragments too.
	 */
	private class PagerAdapter extends FragmentPagerAdapter
	{
		
		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position)
		{
			
			if (position == RECONDITION_FILTER_FRAGMENT)
			{
				// The static results flag is cleared whenever a fresh filter page is built.
				ReconditioningResultFragment.ReconditioningResultsFragmentFlag = false;
				reconditioningFilterFragment = new ReconditioningFilterFragment();
				return reconditioningFilterFragment;
			}
			else
			{
				reconditioningResultFragment = new ReconditioningResultFragment();
				return reconditioningResultFragment;
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The base class returns the fragment the FragmentManager already holds for this
			// position, and calls getItem only when there is none.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == RECONDITION_FILTER_FRAGMENT)
				reconditioningFilterFragment = (ReconditioningFilterFragment) fragment;
			else
				reconditioningResultFragment = (ReconditioningResultFragment) fragment;
			return fragment;
		}
		
		@Override
		public int getCount()
		{
			return 2;
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		
		// On the results page, back logs a filter click, starts the RECONDITIONING_RESULTS_FILTER
		// timing and shows the filter instead of leaving.
		if (mPager.getCurrentItem() == 1)
		{
			
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_reconditioningresultsfilter)).build());
			((IVMApplication) this.getApplication()).UserTimingStart("Reconditioning Search Results", UserTimingName.RECONDITIONING_RESULTS_FILTER);
			mPager.setCurrentItem(0);
			refreshReconditioningFilterFragment();
		}
		else
		{
			finish();
			// Applied after finish so the closing transition slides out to the right.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		
	}
	
	private void setLyaoutChangeListener()
	{
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			// Only page selection matters here; the scroll callbacks are left empty.
			public void onPageSelected(int position)
			{
				
				setHeaderValues(position);
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
			
		});
	}
	
	/**
	 * Picks the title by current page: 0 shows filterFragmentTitle and any other page shows
	 * resultsFragmentTitle.
	 */
	public void decideAndSetTitle()
	{
		
		if (mPager.getCurrentItem() == 0)
		{
			addTextOnCenterTitleView(filterFragmentTitle);
		}
		else
		{
			addTextOnCenterTitleView(resultsFragmentTitle);
		}
		
	}
	
	/**
	 * If called while the filter is showing, the filter title stays in place and the new title
	 * appears once page 1 is selected.
	 */
	public void setRefineTitle(String title)
	{
		
		this.resultsFragmentTitle = title;
		
		decideAndSetTitle();
	}
	
	/**
	 * Values other than 0 and 1 leave the header unchanged.
	 */
	protected void setHeaderValues(int page)
	{
		
		if (page == 0)
		{
			
			// This reinstates the drawer listener that page 1 replaces with its own back handler.
			addNavigationDrawerListenerOnBackTextView();
			addTextOnCenterTitleView(getResources().getString(R.string.reconditioning));
			addTextOnRightTitleView("");
			if (actionBarRightTitleView != null)
			{
				actionBarRightTitleView.setVisibility(View.VISIBLE);
				actionBarRightTitleView.setText(getResources().getString(R.string.search));
			}
			setVisibilityWhileSearchClose(true, true, true);
			disableSearchView();
			onSearchViewClose();
		}
		else if (page == 1)
		{
			
			onSearchViewClose();
			
			addTextOnCenterTitleView(resultsFragmentTitle);
			addTextOnBackTitleView(getResources().getString(R.string.filter));
			actionBarRightTitleView.setVisibility(View.GONE);
			setVisibilityWhileSearchClose(true, true, false);
			enableSearchView();
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
			// Turns the back view into a "Filter" button that does the same as the hardware back
			// on this page.
			actionBarBackTitleView.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					mPager.setCurrentItem(0);
					refreshReconditioningFilterFragment();
				}
				
			});
			
		}
	}
	
	protected void refreshReconditioningFilterFragment()
	{
		
		// onResume is called directly so the filter re-runs its resume logic; the flag is not
		// cleared here.
		if (Constants.IS_RECONDITIONING_STEP_EDITED)
			reconditioningFilterFragment.onResume();
		
	}
	
	/**
	 * switch to the results page and fetch results for the selection values
	 */
	@Override
	public void onSearchButtonClicked(ArrayList<KeyValueName> data)
	{
		
		PrintLog.print(DEBUG_TAG, "search button clicked ");
		
		// Static query state from earlier searches is cleared before the new search starts.
		Constants.queryTempForReconditioning = false;
		Constants.queryTempForPricing = false;
		Constants.queryTemp = "";
		mPager.setCurrentItem(1);
		// This field is set by instantiateItem. With ViewPager's default offscreen limit of one, page 1 is
		// created alongside page 0.
		reconditioningResultFragment.fetchAndDrawResults(data);
		
	}
	
	/** 
	 * called when drawer item clicked
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
	
}

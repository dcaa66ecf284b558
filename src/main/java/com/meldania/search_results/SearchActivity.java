/*
 * Runs a two-page horizontal pager whose page 0 is an advanced search filter and page 1 is the
 * inventory results list, and keeps the base activity's title bar in step with the page shown.
 * onCreate sets up the title bar, attaches the adapter, picks the opening page from intent extras,
 * then registers a page-change listener so setTitlesAfterLayoutChange runs again on each page
 * switch. The adapter records the results fragment in inventoryFragment, and startSearchNavBarAct
 * relies on it to redraw results for a top-bar query. The intent flags called_from_recent_search
 * and recently_added_intent_boolean override the per-page back button and the back-press handling.
 */
package com.meldania.search_results;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.fragment.HomeFragment;
import com.meldania.fragment.InventoryFragment;
import com.meldania.recent_search.provider.RecentSearchItem;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.search_results.advanced.AdvancedSearchFilterFragment;
import com.meldania.util.PrintLog;

@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity implements
		HomeFragment.OnListItemClickListener,
		InventoryFragment.OnRefineButtonClickedListener {

	/*
	 * Search activity containing:
	 * InventoryFragment and AdvancedSearchFilterFragment
	 */

	Intent homeIntent;
	/**
	 * Set by the adapter when the results page is created or restored by the fragment manager; it
	 * stays null until then, which is the case startSearchNavBarAct checks for.
	 */
	private InventoryFragment inventoryFragment;

	// The pager widget, which lays the filter and results pages horizontally
	private ViewPager mPager;
	// Provides the pages to the pager
	private PagerAdapter mPagerAdapter;

	// Page number where inventory filter fragment starts
	private static final int INVENTORY_FILTER_FRAGMENT = 0;
	/**
	 * getCount returns 2, so 0 and 1 are the only page indexes and every check here treats any
	 * page other than 1 as the filter page.
	 */
	private static final int INVENTORY_RESULTS_FRAGMENT = 1;
	private static final String INVENTORY_FILTER_FRAGMENT_TITLE = "View Inventory";

	// Inventory Search top search bar intent string
	public static final String INTENT_SEARCH_QUERY = "search_nav_bar_search_query";

	// Inventory Search top search bar intent string
	public static final String INTENT_SEARCH_QUERY_TRUE = "search_nav_bar_search_query_status";

	/**
	 * Centre title for the results page; it stays empty until setRefineTitle supplies one.
	 */
	public String resultsFragmentTitle = "";
	public String filterFragmentTitle = INVENTORY_FILTER_FRAGMENT_TITLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These base-class settings come before super.onCreate, so any use the base makes of them
		// while it creates itself sees these values.
		layout_val = 1;
		setVisibiltiyWhileSearchOpen(false, false, false);
		setVisibilityWhileSearchClose(true, true, false);
		super.onCreate(savedInstanceState);

		addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
		addDrawableOnRightTitleView(0, 0, 0, 0);
		addTextOnRightTitleView("");
		addTextOnCenterTitleView("Search Results");

		// Instantiate a ViewPager and a PagerAdapter.
		addNavigationDrawerListenerOnBackTextView();
		// The adapter works through the support fragment manager, so on recreation the manager's
		// existing fragments are reused rather than built again.
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.image_nav_v2_view_pager);
		mPager.setAdapter(mPagerAdapter);

		// Deciding which fragment to show at the opening (set current)
		if (getIntent().getBooleanExtra("setResultsFirst", false)) {
			mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);
		} else {
			mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
			setCenterTitle(INVENTORY_FILTER_FRAGMENT_TITLE);
		}

		if (getIntent().getBooleanExtra("recently_added_intent_boolean", false)) {
			addNavigationDrawerListenerOnBackTextView();
			disableSearchView();
		}
		// A recent-search launch turns the back view into a "Back" button that finishes with a
		// slide-right animation instead of opening the drawer.
		if (getIntent().getBooleanExtra("called_from_recent_search", false)) {
			disableSearchView();
			addTextOnBackTitleView("Back");
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0,
					0, 0);

			addClickListenerOnActionBarBackText(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			});

		}
		mPager.setOnTouchListener(null);

		setLyaoutSizeListener();

		// Do post-layout fixtures like show back button when
		// called_from_recent_search intent is there
		setTitlesAfterLayoutChange(mPager.getCurrentItem());

	}

	private void displayView() {
		setTitle("Search Results");
		InventoryFragment fragment = new InventoryFragment();
		mDrawerLayout.closeDrawer(mDrawerLinear);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment, "fragment");
		transaction.commit();
	}

	public void displayView(int position) {

	}

	/**
	 * Drawer item clicks and HomeFragment list clicks both pass their position to
	 * displayView(int).
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		displayView(position);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("----------------------", "----------on act result ---------- "
				+ requestCode);

		// Request code 0 is the one the results page's "Filter" back button uses when it starts
		// AdvancedSearchFilterActivity.
		if (requestCode == 0) {

			if (data == null) {
				Log.d("--------------", " --- ");
				return;
			}
			if (data.getExtras() != null) {
				try {
					// Reads the position extra with a default of 0; any exception is caught and
					// only logged.
					data.getIntExtra("DISPLAY_VIEW_POS", 0);
				} catch (Exception e) {
					Log.d("----------------------",
							"--------- no position code ---- ");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("called_from_recent_search", false)) {
			super.onBackPressed();
			return;
		}
		if (getIntent().getBooleanExtra("recently_added_intent_boolean", false)) {
			super.onBackPressed();

		} else {
			// Without either flag, back on the results page (1) finishes the activity at once,
			// while on the filter page (0) the default back handling runs.
			if (mPager.getCurrentItem() == INVENTORY_RESULTS_FRAGMENT) {
				finish();
			} else {
				super.onBackPressed();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Pager adapter holding the filter page and the results page.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * getItem runs only when the fragment manager has no fragment for a position. Restored
		 * fragments are reused, so instantiateItem records the results page in either case.
		 */
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 1 builds a new InventoryFragment and stores it in the activity field; any
			// other position builds the filter fragment. Both branches also set the activity title
			// and close the drawer.
			if (position == INVENTORY_RESULTS_FRAGMENT) {
				setTitle("Search Results");
				inventoryFragment = new InventoryFragment();
				mDrawerLayout.closeDrawer(mDrawerLinear);
				return inventoryFragment;
			} else {
				setTitle("Filter Results");
				AdvancedSearchFilterFragment advancedSearchFilterFragment = new AdvancedSearchFilterFragment();
				mDrawerLayout.closeDrawer(mDrawerLinear);
				return advancedSearchFilterFragment;
			}

		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either the fragment the manager already holds for this
			// position or a new one from getItem, so casting here keeps inventoryFragment set
			// after a restore too.
			Object item = super.instantiateItem(container, position);
			if (position == INVENTORY_RESULTS_FRAGMENT) {
				inventoryFragment = (InventoryFragment) item;
			}
			return item;
		}

	}

	@Override
	public void onListItemClickListener(int position) {
		displayView(position);
	}

	/*
	 * ===============InventoryFilterFragmentListener Functions
	 * =================
	 */

	public void refineButtonAction(RecentSearchItem item) {
		// The search item is not read; the call only moves the pager to the results page.
		mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);
	}

	public PagerAdapter getmPagerAdapter() {
		return mPagerAdapter;
	}

	/**
	 * Only the field changes; the pager keeps the adapter given to it in onCreate.
	 */
	public void setmPagerAdapter(PagerAdapter mPagerAdapter) {
		this.mPagerAdapter = mPagerAdapter;
	}

	public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * @param query
	 * 
	 *            Query from the top search bar; redraws the results page
	 *            when it exists, otherwise falls back to the base behaviour
	 * 
	 */
	@Override
	protected void startSearchNavBarAct(String query) {

		PrintLog.print("search_activity", "" + query);
		// Once the results page exists, the query goes to it and the pager shows it; before then
		// the base class handles the query.
		if (inventoryFragment != null) {

			inventoryFragment.redrawResultsNavBarSearchQuery(query);
			mPager.setCurrentItem(INVENTORY_RESULTS_FRAGMENT);

		} else {
			PrintLog.print("search_activity", "invneotyfragment is null - starting super act");
			super.startSearchNavBarAct(query);
		}

	}

	private void setLyaoutSizeListener() {

		// Of the three callbacks only onPageSelected acts, so titles update when a page settles,
		// not while it is dragged.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				setTitlesAfterLayoutChange(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	protected void setTitlesAfterLayoutChange(int pos) {
		// The checks run in priority order: a recent-search launch wins even when
		// recently_added_intent_boolean is also set, and only with neither flag does the page
		// index matter.
		if (getIntent().getBooleanExtra("called_from_recent_search", false)) {
			PrintLog.print("search_activity", "set back icon");

			addTextOnBackTitleView("Back");
			addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0,
					0, 0);

			addClickListenerOnActionBarBackText(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			});
		} else if (getIntent().getBooleanExtra("recently_added_intent_boolean",
				false)) {
			addNavigationDrawerListenerOnBackTextView();
		} else {

			// Filter page: fixed title, no back text, and the drawer icon with its drawer
			// listener.
			if (pos == INVENTORY_FILTER_FRAGMENT) {
				PrintLog.print("search_activity", "set drawer icon");
				addTextOnCenterTitleView(INVENTORY_FILTER_FRAGMENT_TITLE);
				addTextOnBackTitleView("");
				addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
				addNavigationDrawerListenerOnBackTextView();
			} else {
				PrintLog.print("search_activity", "setting title filter");
				// Results page: the stored results title, a back view labelled "Filter", and the
				// search view closed and then enabled.
				addTextOnCenterTitleView(resultsFragmentTitle);
				
				addTextOnBackTitleView("Filter");
				addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0,
						0, 0);
				
				onSearchViewClose();
				enableSearchView();

				addClickListenerOnActionBarBackText(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PrintLog.print("search_activity", "back text pressed");
						// The click ends this activity and opens the filter activity with request
						// code 0, sliding left, the opposite direction of the recent-search
						// "Back".
						finish();
						Intent filter_activity_intent = new Intent(
								getApplicationContext(),
								AdvancedSearchFilterActivity.class);
						startActivityForResult(filter_activity_intent, 0);
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);

					}
				});
			}

		}

	}

	/**
	 * Used by setRefineTitle: page 0 shows filterFragmentTitle, and any other page shows
	 * resultsFragmentTitle.
	 */
	public void decideAndSetTitle() {
		if (mPager.getCurrentItem() == INVENTORY_FILTER_FRAGMENT) {
			addTextOnCenterTitleView(filterFragmentTitle);
		} else {
			addTextOnCenterTitleView(resultsFragmentTitle);

		}
	}

	public void setRefineTitle(String title) {
		// The title is stored before reapplying, so when the pager is on the filter page it is
		// kept and appears once page 1 is selected.
		resultsFragmentTitle = title;
		decideAndSetTitle();
	}

	@Override
	public void onRefineButtonClicked() {
		try {
			// Called from InventoryFragment's refine button to return to the filter page; any
			// exception is only logged.
			mPager.setCurrentItem(INVENTORY_FILTER_FRAGMENT);
		} catch (Exception e) {
			Log.d("--------------", " error is " + e.toString());
		}
	}
}

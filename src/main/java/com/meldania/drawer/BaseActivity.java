/*
 * Base activity for the drawer screens. onCreate inflates one of two drawer layouts and fills the
 * side drawer list with fixed navigation entries, recent searches and recently added vehicles. It
 * also builds a custom action bar with three title views and a SearchView, and wires the bottom
 * Home, Inventory, Appraisal and scan buttons. Taps on drawer entries and on the bottom buttons
 * both go through onDrawerItemClickedCheck, which picks a destination by the entry's title text,
 * sends analytics and starts the next activity. Search submissions are routed by static flags in
 * Constants to pricing, reconditioning or a registered SearchListener. Subclasses must set
 * layout_val and enableSearchBar before super.onCreate reads them.
 */
package com.meldania.drawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.AppraisalListActivity;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.buylist.BuyListActivity;
import com.meldania.drawer.section.EntryAdapter;
import com.meldania.drawer.section.EntryItem;
import com.meldania.drawer.section.Item;
import com.meldania.drawer.section.RecentAddedDataAsyncTask;
import com.meldania.drawer.section.SectionItem;
import com.meldania.franchise.dealer.ChangeDealerActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.login.LoginActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.PricingSearchFilterActivity;
import com.meldania.recent_search.RecentSearchActivity;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.reconditioning.ReconditioningActivity;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.search_results.SearchActivity;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.settings.DealerSettingsActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Subclasses supply onDrawerItemClicked. The title and search views are only looked up in
 * setCustomActionBar during onCreate, so before that they are null and the null-checking helpers
 * below do nothing.
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
abstract public class BaseActivity extends AppCompatActivity {

	protected static final int CAMERA_REQUEST = 1888;
	public static final int HoneyCombApiVersion = 11;
	public static final int LollipopCombApiVersion = 21;
	final protected static String[] HOME_LIST = { "View Inventory",
			"Add to Inventory", "Appraisal" };
	protected static String IVM_TITLE = "IVM";
	// Shared by every instance, so the choice carries over to the next screen. In
	// setselectedBottomMenuIcon 1 highlights Home, 2 Inventory and 3 Appraisal, and -1 means
	// nothing has been chosen yet. Drawer destinations set it before leaving.
	public static int whichButtonToHighlightStatic = -1;
	public static final int CurrentApiVersion = android.os.Build.VERSION.SDK_INT;
	protected LinearLayout mDrawerLinear;
	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected Menu menu;
	// Captured from the action bar when the drawer opens and written back when it closes.
	protected CharSequence mDrawerTitle;
	// List handed to EntryAdapter in onCreate. alterItems and the recent-added task clear and
	// refill this same object instead of assigning a new list.
	protected ArrayList<Item> items;
	protected EntryAdapter entryAdapter;
	ActionBar actionBar;
	/** FOR CUSTOM ACTION BAR COMPONENTS **/
	public TextView actionBarRightTitleView, actionBarBackTitleView,
			actionBarCenterTitleView;
	public SearchView actionBarSearchView;
	public Button homeButton, inventoryButton, appraisalButton;
	public View mCloseButton;
	// Set true on submit so that the empty-text change that follows closing the search box does
	// not start a second, empty search. It is reset to false whenever the search box is opened.
	public Boolean searchClicked = false;
	// Read by setCustomActionBar during onCreate, so a subclass must change it before
	// super.onCreate. False hides the SearchView and makes all three titles visible in both the
	// open and close states.
	public boolean enableSearchBar = true;
	/*********/
	public boolean abRightVisibleOnClose, abBackVisibileOnClose,
			abCenterVisibleOnClose, abRightVisibleOnOpen, abBackVisibileOnOpen,
			abCenterVisibleOnOpen;
	protected View actionBarView;
	// 0 selects drawer_home and any other value selects drawer_home_view_pager. It is read once,
	// at the start of onCreate.
	protected int layout_val = 0;
	// Result of the last recent-added task. It stays null until that task's onPostExecute has run
	// at least once.
	ArrayList<HashMap<String, String>> recentAddedItems;
	// Per-instance copy of the highlighted bottom button. It is seeded from the static value the
	// first time setselectedBottomMenuIcon runs with -1.
	public int whichButtonToHighlightVar = -1;
	private IVMApplication ivmApplication;
	private RelativeLayout headerlayout;
	Tracker gaTracker;
	private Context context;
	private AlertDialog alert;
	// When true, setCustomActionBar shows the up arrow using the back drawable.
	private boolean backNav;
	// Rebuilt on every setItemsInternal call. A recent-search entry's keyPosition is an index into
	// this list, so both always come from the same load.
	protected ArrayList<RecentSearchItemAdvanced> recentSearchItemsAdvancedNew;
	// Receives inventory searches from startSearchNavBarAct. It stays null until setDelegate is
	// called.
	private SearchListener delegate;
	// A single placeholder instance that setItemsInternal adds five times while the recent-added
	// list is still loading.
	private final Item loadingItem = new EntryItem("Loading ... ",
			"Loading ... ", false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		// layout_val must already hold its final value here, so a subclass sets it before calling
		// super.onCreate.
		if (layout_val == 0) {
			setContentView(R.layout.drawer_home);
		} else {
			setContentView(R.layout.drawer_home_view_pager);
		}
		// Turns off HTTP keep-alive for the whole process, so HttpURLConnection opens a fresh
		// connection for each request.
		System.setProperty("http.keepAlive", "false");
		// setting Appfont for the whole layout
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), face, false);
		// Starts with the activity title so that onDrawerClosed has something to restore even
		// before the drawer has been opened once.
		mDrawerTitle = getTitle();
		actionBar = getSupportActionBar();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawer);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_child);
		mDrawerList.setCacheColorHint(Color.parseColor("#303030"));
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The first fill shows the fixed entries, the recent searches and five loading
		// placeholders. Recent-added vehicles only arrive once the drawer is opened and alterItems
		// starts the background task.
		items = setItems();
		entryAdapter = new EntryAdapter(this, items);
		mDrawerList.setAdapter(entryAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// The toggle tracks the drawer. Opening the drawer reloads its contents, and closing it
		// restores the title and rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				actionBar.setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// refresh recent searches and recent added items
				alterItems();
				// The title is read after the refresh so that onDrawerClosed can put back whatever
				// the screen showed at this point.
				mDrawerTitle = actionBar.getTitle();
				supportInvalidateOptionsMenu();
			}
		};
		// The built-in indicator is hidden. addNavigationDrawerListenerOnBackTextView puts the
		// drawer icon on the back title view instead, and the toggle is still registered for
		// drawer events.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The search field in the drawer header is wired only when inventory and appraisal are
		// enabled.
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			setDrawerMenuSearch();
		}
		setBottomIconsClicks();
		setCustomActionBar();
		// The keyboard threshold is 100dp. At densityDpi 480 that is 100 × 3 = 300 px.
		final float maxHeight = convertDpToPixel(100f, getApplicationContext());
		final LinearLayout activityRootView = (LinearLayout) findViewById(R.id.layout_1);
		final LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
		headerlayout = (RelativeLayout) findViewById(R.id.headerlayout);
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			// On devices without a hardware menu key, the on-screen navigation bar height is added
			// to the threshold, because that bar also takes height away from the layout.
			final boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
			/** hide the footer while the keyboard is shown **/
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Height taken from the layout by system UI and the keyboard. For
							// example, a 1920 px root minus a 1000 px layout gives 920. That
							// exceeds 300 + 144 for the nav bar, so the footer is hidden; once the
							// keyboard closes the gap shrinks and the footer returns.
							int heightDiff = activityRootView.getRootView().getHeight()
									- activityRootView.getHeight();
							float limit = !hasPermanentMenuKey
									? maxHeight + getNavigationBarHeight()
									: maxHeight;
							if (heightDiff > limit) {
								footer.setVisibility(View.GONE);
							} else {
								footer.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			// With the feature flag off, the bottom bar and the drawer header are both hidden
			// permanently.
			footer.setVisibility(View.GONE);
			headerlayout.setVisibility(View.GONE);
		}
		ivmApplication = (IVMApplication) getApplication();
		// Default tracker for drawer analytics. Many click handlers below fetch the tracker again
		// under their own name before sending.
		gaTracker = ivmApplication.getTracker("LDrawer");
	}

	/** convert dp to pixel **/
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi / 160. For example, 100dp at densityDpi 320 gives 100 × 2 = 200 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/** height of the system navigation bar, 0 if not found **/
	public int getNavigationBarHeight() {
		Resources resources = this.getResources();
		// Looks up the system dimension by name. A result of 0 means the resource does not exist,
		// and the method then returns 0.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int height = 0;
		if (resourceId > 0) {
			height = resources.getDimensionPixelSize(resourceId);
		}
		return height;
	}

	// Stores the title visibilities that onSearchViewOpen applies when the search box is expanded.
	public void setVisibiltiyWhileSearchOpen(boolean vBackTitleSearchOpen,
											 boolean vCenterTitleSearchOpen, boolean vRightTitleSearchOpen) {
		this.abRightVisibleOnOpen = vRightTitleSearchOpen;
		this.abBackVisibileOnOpen = vBackTitleSearchOpen;
		this.abCenterVisibleOnOpen = vCenterTitleSearchOpen;
	}

	public void disableNavigationDrawer() {
		// Hands position 0, with null parent and view, to the subclass hook, then locks the drawer
		// closed so it cannot be swiped open.
		onDrawerItemClicked(null, null, 0, 0);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/** Add click Listener on BackTitleTextView **/
	public void addNavigationDrawerListenerOnBackTextView() {
		/** clear previous text **/
		addTextOnBackTitleView("");
		/** add drawer icon **/
		addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);
		// The drawer icon and empty text are applied first. Without a back title view there is
		// nothing to attach the click to.
		if (actionBarBackTitleView == null)
			return;
		/** set click listener **/
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The DrawerLayout child at index 1 is treated as the drawer panel. A tap closes
				// the panel when it is open and opens it otherwise.
				if(mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))){
					mDrawerLayout.closeDrawers();
				}
				else{
					// The screen view is sent only when opening, after the tracker is fetched
					// again under the drawer name.
					gaTracker = ((IVMApplication) getApplication()).getTracker("LDrawer");

					gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
					mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(1));
				}
			}
		});
	}

	public void addOnBackPressedListenerOnBackTextView() {
		// The back title acts as a back button. This replaces any drawer-toggling listener set
		// earlier on the same view.
		if (actionBarBackTitleView != null) {
			/** set click listener **/
			actionBarBackTitleView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
		}
	}

	// Stores the title visibilities that setCustomActionBar and onSearchViewClose apply while the
	// search box is collapsed.
	public void setVisibilityWhileSearchClose(boolean vBackTitleSearchClose,
											  boolean vCenterTitleSearchClose, boolean vRightTitleSearchClose) {
		this.abRightVisibleOnClose = vRightTitleSearchClose;
		this.abBackVisibileOnClose = vBackTitleSearchClose;
		this.abCenterVisibleOnClose = vCenterTitleSearchClose;
	}

	/** return if BackNav was set to true **/
	public boolean getBackNav() {
		return backNav;
	}
	/** set back Navigation **/
	public void setBackNav(boolean backNav) {
		this.backNav = backNav;
	}
	/** show back Nav **/
	public void showBackNav(boolean toShow) {
		// Passing false also clears the custom up indicator.
		actionBar.setDisplayHomeAsUpEnabled(toShow);
		if (toShow) {
			actionBar.setHomeAsUpIndicator(getActionDrawable(R.drawable.ic_action_back));
		} else
			actionBar.setHomeAsUpIndicator(null);
	}

	// Inflates the custom action bar and looks up its four views. It then applies the close-state
	// visibilities, because search starts collapsed, and wires the search actions.
	protected void setCustomActionBar() {
		/** if searchview is NOT enabled set Visible for all **/
		if (enableSearchBar == false) {
			setVisibiltiyWhileSearchOpen(true, true, true);
			setVisibilityWhileSearchClose(true, true, true);
		}
		Drawable colorDrawable = ContextCompat.getDrawable(context, R.drawable.navigationbar_background);
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setCustomView(R.layout.custom_action_bar_base_activity_main);

		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// Uses the backNav field directly. A subclass that wants the arrow must call
		// setBackNav(true) before this runs in onCreate.
		actionBar.setDisplayHomeAsUpEnabled(backNav);
		if (getBackNav()) {
			actionBar.setHomeAsUpIndicator(getActionDrawable(R.drawable.ic_action_back));
		}
		/** SET ActionBar Views **/
		actionBarView = actionBar.getCustomView();
		actionBarRightTitleView = ((TextView) actionBarView.findViewById(R.id.custom_action_bar_base_main_right_txt));
		actionBarBackTitleView = ((TextView) actionBarView.findViewById(R.id.custom_action_bar_base_main_back_txt));
		actionBarCenterTitleView = ((TextView) actionBarView
				.findViewById(R.id.custom_action_bar_base_main_center_txt));
		actionBarSearchView = ((SearchView) actionBarView.findViewById(R.id.custom_action_bar_base_main_search_view));
		// setting Appfont for actionbar custom layout
		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) actionBarView, face, false);

		// Each title's close-state flag decides between VISIBLE and GONE, so a false flag removes
		// the view from the layout rather than leaving a gap.
		if (abBackVisibileOnClose) {
			actionBarBackTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarBackTitleView.setVisibility(View.GONE);
		}
		if (abRightVisibleOnClose) {
			actionBarRightTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarRightTitleView.setVisibility(View.GONE);
		}
		if (abCenterVisibleOnClose) {
			actionBarCenterTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarCenterTitleView.setVisibility(View.GONE);
		}
		PrintLog.print("base_activity", "DEVICE WIDTH : " + getScreenWidth());
		/** SET Search Actions **/
		setSearchViewActions();
	}

	// Connects the SearchView to this activity's searchable configuration and installs the query,
	// suggestion and open/close touch handlers.
	private void setSearchViewActions() {
		/** hide the search view when it is disabled **/
		if (enableSearchBar == false) {
			// With search disabled the view is hidden and all three titles are forced visible in
			// both states, so the open/close flags no longer matter.
			actionBarSearchView.setVisibility(View.GONE);
			setVisibiltiyWhileSearchOpen(true, true, true);
			setVisibilityWhileSearchClose(true, true, true);
			return;
		}
		if (actionBarSearchView == null)
			return;
		// Looks up the searchable info declared for this component, which supplies the
		// SearchView's suggestions.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		actionBarSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		actionBarSearchView.setIconifiedByDefault(false);
		searchClicked = false;
		/******** text change listener *******/
		SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
			// A submit marks searchClicked before searching. The close that getSearchResults
			// triggers can then empty the text without onQueryTextChange firing another search.
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchClicked = true;
				getSearchResults(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only an emptied box that was not just submitted starts a search, and it does so
				// with the empty string.
				if ((newText.length() == 0) && !searchClicked) {
					getSearchResults(newText);
				}
				return true;
			}
		};
		/******** SuggestionItemClick *******/
		SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionClick(int position) {
				// The clicked row's "query" column is copied into the box. Passing false to
				// setQuery leaves the query unsubmitted, so the user still has to confirm it.
				SQLiteCursor cursor = (SQLiteCursor) actionBarSearchView
						.getSuggestionsAdapter().getItem(position);
				int indexColumnSuggestion = cursor.getColumnIndex("query");
				actionBarSearchView.setQuery(
						cursor.getString(indexColumnSuggestion), false);
				return true;
			}

			@Override
			public boolean onSuggestionSelect(int position) {
				return true;
			}
		};
		actionBarSearchView.setOnQueryTextListener(queryListener);
		actionBarSearchView.setOnSuggestionListener(suggestionListener);
		// This later call overrides the earlier setIconifiedByDefault(false), so the view starts
		// collapsed to its search icon.
		actionBarSearchView.setIconifiedByDefault(true);
		actionBarSearchView.setFocusable(true);
		actionBarSearchView.setClickable(true);

		// search_button and search_close_btn are the appcompat SearchView's own internal button
		// ids.
		View searchButton = actionBarSearchView
				.findViewById(R.id.search_button);
		mCloseButton = actionBarSearchView.findViewById(R.id.search_close_btn);

		searchButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the open-state title visibilities are applied, and the previous
				// query from Constants.queryTemp is put back into the box if there was one.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onSearchViewOpen();
					if (Constants.queryTemp.length() > 0) {
						actionBarSearchView.setQuery(Constants.queryTemp, false);
					}

				}
				// Returning false lets the SearchView still handle the touch and expand itself.
				return false;
			}
		});
		mCloseButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Also fires for the synthetic events that mCloseButtonClose dispatches, so a
				// programmatic close resets the titles in the same way.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onSearchViewClose();
				}
				return false;
			}
		});
	}

	float xTest, yTest;

	// Routing order: reconditioning when Constants.queryTempForReconditioning is set, otherwise
	// pricing when queryTempForPricing is set, otherwise an inventory search with analytics and
	// timing. For example, "F150" with both flags false goes to startSearchNavBarAct as "f150".
	public void getSearchResults(String query) {
		ivmApplication = (IVMApplication)getApplication();
		String queryUpperCase = query.toLowerCase();
		if (Constants.queryTempForReconditioning == true) {
			startSearchNavBarActForReconditioning(queryUpperCase);
		} else if (Constants.queryTempForPricing == true) {
			startSearchNavBarActForPricing(queryUpperCase);
		} else {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventoryresultssearch)).build());
			ivmApplication.UserTimingStart("Inventory Search", UserTimingName.INVENTORY_RESULTS_SEARCH);
			startSearchNavBarAct(queryUpperCase);
		}
		// The lower-cased query is kept so that reopening the search box can restore it, and the
		// stored VehicleKey is cleared.
		Constants.queryTemp = queryUpperCase;
		Constants.VehicleKey = "";
		// Collapses the search box after every search by simulating a tap on its close button.
		mCloseButtonClose();
	}

	/** simulates a tap on the search close button **/
	public void mCloseButtonClose() {
		// Uses the close button's on-screen position as the touch coordinates.
		int[] location = new int[2];
		mCloseButton.getLocationOnScreen(location);
		xTest = location[0];
		yTest = location[1];
		long downTime = SystemClock.uptimeMillis();
		// The down and up events share one down time, and both carry an event time 100 ms later.
		long eventTime = SystemClock.uptimeMillis() + 100;
		final MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime,
				MotionEvent.ACTION_DOWN, xTest, yTest, 0);
		final MotionEvent upEvent = MotionEvent.obtain(downTime, eventTime,
				MotionEvent.ACTION_UP, xTest, yTest, 0);

		// Copies of the two events are dispatched, down first and then up, so the view sees a
		// complete tap and its touch listener receives ACTION_UP.
		final MotionEvent clonedDownEvent = MotionEvent.obtain(downEvent);
		mCloseButton.dispatchTouchEvent(clonedDownEvent);

		final MotionEvent clonedUpEvent = MotionEvent.obtain(upEvent);
		mCloseButton.dispatchTouchEvent(clonedUpEvent);
	}

	// Clears searchClicked so that emptying the box by hand can trigger a search again, then
	// applies the three open-state flags.
	public void onSearchViewOpen() {
		searchClicked = false;
		if (abBackVisibileOnOpen) {
			actionBarBackTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarBackTitleView.setVisibility(View.GONE);
		}
		if (abRightVisibleOnOpen) {
			actionBarRightTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarRightTitleView.setVisibility(View.GONE);
		}
		if (abCenterVisibleOnOpen) {
			actionBarCenterTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarCenterTitleView.setVisibility(View.GONE);
		}
	}
	// Collapses the SearchView and applies the close-state flags. Titles that reappear fade in.
	public void onSearchViewClose() {
		if (actionBarSearchView == null)
			return;
		actionBarSearchView.setIconified(true);
		// fade in animation
		AnimationSet set = new AnimationSet(true);
		// Alpha goes from 0 to 1 over 350 ms. The same animation object is started on each title
		// that becomes visible, so they fade in together.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(350);
		set.addAnimation(anim);
		if (abBackVisibileOnClose) {
			actionBarBackTitleView.startAnimation(anim);
			actionBarBackTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarBackTitleView.setVisibility(View.GONE);
		}
		if (abRightVisibleOnClose) {
			actionBarRightTitleView.startAnimation(anim);
			actionBarRightTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarRightTitleView.setVisibility(View.GONE);
		}
		if (abCenterVisibleOnClose) {
			actionBarCenterTitleView.startAnimation(anim);
			actionBarCenterTitleView.setVisibility(View.VISIBLE);
		} else {
			actionBarCenterTitleView.setVisibility(View.GONE);
		}
	}

	/** Method to set all titles **/
	public void setAllTitles(String backString, String centerString,
			String rightString) {
		// Remove search bar
		disableSearchView();
		// Search is removed first. Then non-empty back and right texts clear those views'
		// drawables, and the right drawables are cleared again explicitly.
		addTextOnBackTitleView(backString);
		addTextOnCenterTitleView(centerString);
		addTextOnRightTitleView(rightString);
		addDrawableOnRightTitleView(0, 0, 0, 0);
		// Puts the previous-item arrow at the left of the back title, after the text has been set,
		// so that the text call does not wipe it.
		addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);

		// Add click Listener
		addClickListenerOnActionBarBackText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))) {
					mDrawerLayout.closeDrawers();
				} else {
					mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(1));
				}
			}
		});
		// A view holds one click listener, so this registration replaces the drawer toggle set
		// just above and the back title calls onBackPressed.
		addClickListenerOnActionBarBackText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** CUSTOM ACTIONBAR ENDS **/

	/** Methods to change Views dynamically or statically on actionbar **/
	public void disableSearchView() {
		// Also clears enableSearchBar, so any later setCustomActionBar or setSearchViewActions
		// treats search as disabled.
		if (actionBarSearchView != null) {
			actionBarSearchView.setVisibility(View.GONE);
		}
		enableSearchBar = false;
	}

	public void enableSearchView() {
		// Has no null check, so it must only be called after setCustomActionBar has found the
		// SearchView.
		actionBarSearchView.setVisibility(View.VISIBLE);
		enableSearchBar = true;
	}

	public void addCallBackOnActionBarSearch(SearchView.OnQueryTextListener textListener,
			SearchView.OnSuggestionListener onSuggestionListener,
			CursorAdapter autoCompleteAdapter) {
		// Replaces the listeners installed by setSearchViewActions, so submit no longer goes to
		// getSearchResults and searchClicked is no longer updated by it.
		actionBarSearchView.setOnQueryTextListener(textListener);
		actionBarSearchView.setOnSuggestionListener(onSuggestionListener);
		actionBarSearchView.setSuggestionsAdapter(autoCompleteAdapter);

	}

	public void addClickListenerOnActionBarRightText(
			View.OnClickListener onClickListener) {
		if (actionBarRightTitleView != null) {
			actionBarRightTitleView.setOnClickListener(onClickListener);
		}
	}

	public void addClickListenerOnActionBarBackText(
			View.OnClickListener onClickListener) {
		if (actionBarBackTitleView != null) {
			actionBarBackTitleView.setOnClickListener(onClickListener);
		}
	}

	public void addTextOnRightTitleView(String textRightTitle) {
		if (actionBarRightTitleView != null) {
			// Non-empty text replaces any icon. Null or empty only clears the text and leaves
			// existing drawables alone.
			if (!(textRightTitle == null || textRightTitle.equals(""))) {
				actionBarRightTitleView.setText(textRightTitle);
				actionBarRightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else
				actionBarRightTitleView.setText("");
		}
	}

	public void addTextOnCenterTitleView(String textCenterTitle) {
		if (actionBarCenterTitleView != null) {
			actionBarCenterTitleView.setText(textCenterTitle);
		}
	}

	public void addTextOnBackTitleView(String textBackTitle) {
		if (actionBarBackTitleView != null) {
			// Null or empty clears the text and returns early, keeping any drawable such as the
			// drawer icon.
			if ((textBackTitle == null || textBackTitle.equals(""))) {
				actionBarBackTitleView.setText("");
				return;
			}
			actionBarBackTitleView.setText(textBackTitle);
			actionBarBackTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public void addDrawableOnBackTitleView(int drawableId, int left, int right,
			int bottom) {
		if (actionBarBackTitleView != null) {
			// The four ints are passed in order as the left, top, right and bottom drawable
			// resource ids, where 0 means none.
			actionBarBackTitleView.setCompoundDrawablesWithIntrinsicBounds(drawableId, left, right, bottom);
		}
	}

	public void addDrawableOnRightTitleView(int drawableId, int left,
			int right, int bottom) {
		if (actionBarRightTitleView != null) {
			actionBarRightTitleView.setCompoundDrawablesWithIntrinsicBounds(drawableId, left, right, bottom);
			// Any non-zero resource id clears the text so that the icon is shown alone.
			if (drawableId != 0 || left != 0 || right != 0 || bottom != 0)
				actionBarRightTitleView.setText("");
		}
	}

	public void setCustomActionBar(String vBackTitle, String vCenterTitle, String vRightTitle, boolean showBackNav) {
		/** SHOW ALL THE THREE FIELDS ONLY **/
		setVisibilityWhileSearchClose(true, true, true);
		setVisibiltiyWhileSearchOpen(true, true, true);
		onSearchViewClose();
		setAllTitles(vBackTitle, vCenterTitle, vRightTitle);
	}

	public void setCenterTitle(String text) {
		addTextOnCenterTitleView(text);
	}
	/****************** custom actionbar ends here *******************/

	/***** bottom selected icons setting ********/
	protected void enableSelectedBottomMenu(boolean homeButtonEnable,
			boolean inventoryButtonEnable, boolean appraisalButtonEnable) {
		// Home selected: Inventory is dimmed and Home lit. Appraisal is shown lit only when the
		// dealer has appraisal read permission, and shows the disabled icon otherwise.
		if (homeButtonEnable) {
			inventoryButtonDisableView();
			boolean result = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ);
			if (!result) {
				homeButtonEnableView();
				appraisalButtonDisableView();
			} else {
				homeButtonEnableView();
				appraisalButtonEnableView();
			}
		} else if (inventoryButtonEnable) {
			// Inventory selected: Inventory lit, with Home and Appraisal both dimmed.
			inventoryButtonEnableView();
			homeButtonDisableView();
			appraisalButtonDisableView();
		} else if (appraisalButtonEnable) {
			inventoryButtonDisableView();
			boolean result = CurrentDealerInfo.hasClaim(
					ClaimTypeEnum.DEALER_APPRAISAL,
					ClaimPermissionTypeEnum.READ);
			// Without appraisal permission only the Appraisal icon is changed, to its disabled
			// image, and Home keeps its current icon.
			if (!result) {
				appraisalButtonDisableView();
			} else {
				homeButtonDisableView();
				appraisalButtonEnableView();
			}
		}
	}

	private void homeButtonDisableView() {
		setImage(R.drawable.home, homeButton, context.getTheme());
	}

	private void homeButtonEnableView() {
		setImage(R.drawable.home_click_old1, homeButton, context.getTheme());
	}

	private void appraisalButtonDisableView() {
		setImage(R.drawable.appraisal_disabled, appraisalButton, context.getTheme());
	}

	private void appraisalButtonEnableView() {
		setImage(R.drawable.appraisal_click, appraisalButton, context.getTheme());
	}

	private void inventoryButtonDisableView() {
		setImage(R.drawable.inventory, inventoryButton, context.getTheme());
	}

	private void inventoryButtonEnableView() {
		setImage(R.drawable.inventory_click, inventoryButton, context.getTheme());
	}

	// From API 21 the drawable is resolved against the given theme. It is then placed above the
	// button text.
	private void setImage(int id, Button bt, Resources.Theme theme) {
		Drawable icon = null;
		if (Build.VERSION.SDK_INT >= 21) {
			icon = getResources().getDrawable(id, theme);
		} else {
			icon = getResources().getDrawable(id);
		}
		bt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
	}

	public void setselectedBottomMenuIcon() {
		// -1 in the instance means not yet chosen. It takes the shared value, and if that is also
		// -1 both default to 1 (Home).
		if (whichButtonToHighlightVar == -1) {
			if (whichButtonToHighlightStatic == -1) {
				whichButtonToHighlightVar = whichButtonToHighlightStatic = 1;
			} else {
				whichButtonToHighlightVar = whichButtonToHighlightStatic;
			}
		}
		// Values other than 1, 2 or 3 leave the icons unchanged.
		switch (whichButtonToHighlightVar) {
		case 1:
			enableSelectedBottomMenu(true, false, false);
			break;
		case 2:
			enableSelectedBottomMenu(false, true, false);
			break;
		case 3:
			enableSelectedBottomMenu(false, false, true);
			break;
		}
	}

	/*** setting bottom icons clicks ****/
	private void setBottomIconsClicks() {
		// home Button
		homeButton = (Button) findViewById(R.id.drawer_home_button_home);
		// Each bottom button clears the search routing flags and the stored query before
		// navigating, so the next search bar submit goes to inventory.
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaTracker = ((IVMApplication) getApplication()).getTracker("BDrawer");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_bdrawerhome)).build());
				ivmApplication.UserTimingStart("BDrawer", UserTimingName.BDRAWER_HOME);
				Constants.queryTempForReconditioning = false;
				Constants.queryTempForPricing = false;
				Constants.queryTemp = "";
				enableSelectedBottomMenu(true, false, false);
				// Reuses drawer dispatch. In the list setItemsInternal builds with the feature
				// flag on, index 4 is "Home".
				onDrawerItemClickedCheck(null, null, 4, 1);
				Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
			}
		});
		// Inventory Bottom button.
		inventoryButton = (Button) findViewById(R.id.drawer_home_button_inventory);
		inventoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaTracker = ((IVMApplication) getApplication()).getTracker("BDrawer");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_bdrawerinventory)).build());
				ivmApplication.UserTimingStart("BDrawer", UserTimingName.BDRAWER_INVENTORY);
				Constants.queryTempForReconditioning = false;
				Constants.queryTempForPricing = false;
				Constants.queryTemp = "";
				Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
				// Index 12 of that list is "View Inventory".
				onDrawerItemClickedCheck(null, null, 12, 1);
				enableSelectedBottomMenu(false, true, false);
			}
		});
		// Appraisal Bottom button.
		appraisalButton = (Button) findViewById(R.id.drawer_home_button_appraisal);
		// Without appraisal read permission the button starts with the disabled icon. Clicking it
		// then only shows a toast.
		if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL,
				ClaimPermissionTypeEnum.READ)) {
			PrintLog.print("base_activity", "no appraisal permission changing icon");
			Drawable drawable2 = getResources().getDrawable(R.drawable.appraisal_disabled);
			appraisalButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
		}
		appraisalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaTracker = ((IVMApplication) getApplication()).getTracker("BDrawer");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_bdrawerappraisals)).build());
				ivmApplication.UserTimingStart("BDrawer", UserTimingName.BDRAWER_APPRAISAL);
				Constants.queryTempForReconditioning = false;
				Constants.queryTempForPricing = false;
				Constants.queryTemp = "";
				boolean result = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL,
						ClaimPermissionTypeEnum.READ);
				if (!result) {
					Constants.showToast(
							getApplicationContext(),
							getApplicationContext().getString(
									R.string.appraisal_no_permission));
				} else {
					Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.APPRAISAL.getName();
					// Index 1 of the drawer list is "Appraisal" when the feature flag is on.
					onDrawerItemClickedCheck(null, null, 1, 1);
					enableSelectedBottomMenu(false, false, true);
				}
			}
		});

		/** Camera / scan button **/
		Button cameraBtn = (Button) findViewById(R.id.drawer_home_button_camera);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gaTracker = ((IVMApplication) getApplication()).getTracker("BDrawer");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiScanBuilder(getString(R.string.action_bdrawerscan)).build());
				ivmApplication.UserTimingStart("BDrawer", UserTimingName.BDRAWER_SCAN);
				Constants.queryTempForReconditioning = false;
				Constants.queryTempForPricing = false;
				Constants.queryTemp = "";
				enableSelectedBottomMenu(true, false, false);
				// A timing and a home click are recorded only when no user timing is already
				// running.
				if(ivmApplication.userTiming == null){
					ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_HOME_SCAN);
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerhome)).build());
				}
				mDrawerLayout.closeDrawer(mDrawerLinear);
				// Closes the drawer, then opens the scanner landing page.
				Util.showLandingPage("scanner",(Activity) context,gaTracker);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// Re-applies the highlight. Because onResume calls this method again, returning to a
		// screen picks up a shared value changed elsewhere.
		setselectedBottomMenuIcon();
	}

	/**
	 * This set drawer menu search
	 * **/
	protected void setDrawerMenuSearch() {
		// Pressing the keyboard action in the drawer header's text field opens advanced search
		// with the typed text.
		EditText headertitlemenu = (EditText) findViewById(R.id.headertitlemenu);
		headertitlemenu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				gaTracker = ((IVMApplication) getApplication()).getTracker("LDrawer");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawersearch)).build());
				ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_SEARCH);
				// Any editor action triggers the search, including an empty query.
				startSearchFromSideNav(v.getText().toString());
				Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
				return true;
			}
		});
	}


	/* The click listner for ListView in the navigation drawer */
	public class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Drawer list taps use the same dispatch as the bottom buttons.
			onDrawerItemClickedCheck(parent, view, position, id);
		}
	}

	/** subclasses implement this method **/
	abstract public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id);

	protected void setmDrawerTitle(String title) {
		this.mDrawerTitle = title;
	}

	/**
	 * getting recent search items from the local storage and setting by
	 * recent_search on base activity
	 **/

	public ArrayList<Item> setItems() {
		// Includes the five loading placeholders. The recent-added task later rebuilds the list
		// with setItemsInternal(false).
		return this.setItemsInternal(true);
	}

	/**
	 * This sets recently added items and recently searches
	 * 
	 * **/
	public ArrayList<Item> setItemsInternal(boolean showLoading) {
		// The order is fixed and partly alphabetical. With the feature flag off, only buy list,
		// Change Dealer, Log Out, reconditioning, Settings and View Auction Vehicles remain, so
		// the indices used by the bottom buttons only match with the flag on.
		ArrayList<Item> recentSearchDrawerItems = new ArrayList<Item>();
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			recentSearchDrawerItems.add(new EntryItem("Add to Inventory", ""));
			recentSearchDrawerItems.add(new EntryItem("Appraisal", ""));
		}
		recentSearchDrawerItems.add(new EntryItem(getString(R.string.buylist), ""));
		recentSearchDrawerItems.add(new EntryItem("Change Dealer", ""));
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			recentSearchDrawerItems.add(new EntryItem("Home", ""));
		}
		recentSearchDrawerItems.add(new EntryItem("Log Out", ""));
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			recentSearchDrawerItems.add(new EntryItem("Pricing", ""));
			recentSearchDrawerItems.add(new EntryItem("Recent Added", ""));
			recentSearchDrawerItems.add(new EntryItem("Recent Searches", ""));
		}
		recentSearchDrawerItems.add(new EntryItem(getString(R.string.reconditioning), ""));
		recentSearchDrawerItems.add(new EntryItem("Settings", ""));
		recentSearchDrawerItems.add(new EntryItem("View Auction Vehicles", ""));
		if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
			recentSearchDrawerItems.add(new EntryItem("View Inventory", ""));
			recentSearchDrawerItems.add(new SectionItem("Recent Searches"));
			RecentSearhDataSource datasource;
			datasource = new RecentSearhDataSource();
			// Asks the data source for recent searches with 5 as the limit argument.
			recentSearchItemsAdvancedNew = datasource.getValuesAdvanced(
					getApplicationContext(), 5);
			if (recentSearchItemsAdvancedNew.size() == 0) {
				recentSearchDrawerItems.add(new EntryItem("No Recent Searches",
						""));
			} else {
				for (int x = 0; x < recentSearchItemsAdvancedNew.size(); x++) {

					try {
						// Each stored search is a JSON array of objects, and the "ValueName" of
						// each object becomes display text.
						JSONArray jsonDataRecentSearch = new JSONArray(
								recentSearchItemsAdvancedNew.get(x).getJson());
						/** Entry Item lines **/
						StringBuffer entryItemFirstLine = new StringBuffer();
						StringBuffer entryItemSecondLine = new StringBuffer();
						StringBuffer entryItemThirdLine = new StringBuffer();
						StringBuffer entryItemFourthLine = new StringBuffer();
						for (int k = 0; k < jsonDataRecentSearch.length(); k++) {
							JSONObject obj = jsonDataRecentSearch
									.getJSONObject(k);
							String key = obj.getString("ValueName");
							// Only the first four objects fill the entry's four lines. Any further
							// ones are skipped, and arrays shorter than four leave the remaining
							// lines empty.
							switch (k) {
							case 0:
								entryItemFirstLine.append(key);
								break;
							case 1:
								entryItemSecondLine.append(key);
								break;
							case 2:
								entryItemThirdLine.append(key);
								break;
							case 3:
								entryItemFourthLine.append(key);
								break;
							default:
								break;

							}
						}
						EntryItem recentSearchItem = new EntryItem(entryItemFirstLine.toString(), entryItemSecondLine.toString(), entryItemThirdLine.toString(), entryItemFourthLine.toString());
						recentSearchItem.isRecentSearchItem = true;
						// keyPosition is the index into recentSearchItemsAdvancedNew.
						// startRecentSearchDetailsActivity uses it to fetch that search's JSON
						// again.
						recentSearchItem.keyPosition = x;
						recentSearchDrawerItems.add(recentSearchItem);

					} catch (JSONException e) {
						// A record that fails to parse adds no entry. The keyPosition of later
						// records still uses x, so they stay aligned with the list.
						e.printStackTrace();
						PrintLog.print("JSONException", "Exception" + e.toString());
					}
				}
			}
			recentSearchDrawerItems.add(new SectionItem("Recent Added"));
			// Five placeholders stand in for the recent-added rows until the background task
			// replaces the whole list.
			if (showLoading) {
				// placeholders until the recent added items are loaded
				recentSearchDrawerItems.add(loadingItem);
				recentSearchDrawerItems.add(loadingItem);
				recentSearchDrawerItems.add(loadingItem);
				recentSearchDrawerItems.add(loadingItem);
				recentSearchDrawerItems.add(loadingItem);
			}
		}
		return recentSearchDrawerItems;

	}

	private void goForRecentAddedItems() {
		// The subclass of the recent-added task rebuilds the drawer in onPostExecute, which
		// AsyncTask runs on the main thread, so touching the adapter there is allowed.
		class RecentAddedDataAsyncTaskExtended extends
				RecentAddedDataAsyncTask {

			public RecentAddedDataAsyncTaskExtended(boolean bool) {
				super(bool);
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				PrintLog.print("base_activity_recent_added", "entries size " + result.size());
				recentAddedItems = result;
				// Rebuilds the fixed entries and recent searches without placeholders, then
				// appends "No Recent Added" or one entry per vehicle.
				ArrayList<Item> recentSearchDrawerItems = setItemsInternal(false);
				if (result.size() == 0)
					recentSearchDrawerItems.add(new EntryItem("No Recent Added",
							""));
				/** add recent added vehicles **/
				for (HashMap<String, String> hashMap : result) {
					String entryItem1 = "";
					String entryItem2 = "";
					try {
						// The first line joins Year, Make, Model, Trim and Style with spaces. For
						// example, 2015, Ford, F-150, XLT, 4D gives "2015 Ford F-150 XLT 4D".
						// Concatenation turns a missing key into the text null.
						entryItem1 += hashMap.get("Year") + " ";
					} catch (Exception e) {

					}
					try {
						entryItem1 += hashMap.get("Make") + " ";
					} catch (Exception e) {

					}
					try {
						entryItem1 += hashMap.get("Model") + " ";
					} catch (Exception e) {

					}
					try {
						entryItem1 += hashMap.get("Trim") + " ";
					} catch (Exception e) {

					}
					try {
						entryItem1 += hashMap.get("Style");
					} catch (Exception e) {

					}
					String t100 = "";
					try {
						// The map value is stored on the entry as-is.
						t100 = hashMap.get("_t100");
					} catch (Exception e) {

					}

					try {
						// The price is appended only when it is not one of the listed placeholder
						// values such as "0", "$0", "N/A" or "Call For Price". A missing Price key
						// throws on toString, is caught, and adds nothing.
						String price = hashMap.get("Price").toString();
						if (price.length() > 0 && price != null
								&& !price.equals("null") && !price.equals("0")
								&& !price.equals("Call For Price") && !price.equals("$0")
								&& !price.equals("N/A") && !price.equals("n/a")) {
							if (price.equalsIgnoreCase("$0")) {
								entryItem2 += price;
							} else {
								entryItem2 += (price);
							}
						}
					} catch (Exception e) {

					}

					try {
						// Trimmed mileage follows the price with a space, for example "$18,995
						// 42000 miles". A placeholder such as "N/A" becomes " 0 miles" instead.
						String mileage = hashMap.get("Mileage").toString();
						mileage = mileage.trim();
						if (mileage.length() > 0 && mileage != null
								&& !mileage.equals("null") && !mileage.equals("0")
								&& !mileage.equals("Call For Price")
								&& !mileage.equals("N/A") && !mileage.equals("n/a")) {
							if (mileage.equals("0")) {
								entryItem2 += (" " + mileage + " miles");
							} else {
								entryItem2 += (" " + mileage + " miles");
							}
						} else {
							entryItem2 += " 0 miles";
						}
					} catch (Exception e) {
						PrintLog.print("base_activity_recent_added", "error --- " + e.toString());
					}
					PrintLog.print("base_activity_recent_added", "firstline "+entryItem1+" secondLine "+entryItem2);
					EntryItem recentAddedViewsItem = new EntryItem(entryItem1, entryItem2,true);
					// The trimmed VehicleKey is what startRecentSearchVechileDetailsActivity opens
					// when the entry is tapped.
					recentAddedViewsItem.key = hashMap.get("VehicleKey").toString().trim();
					recentAddedViewsItem.t100 = t100;
					recentSearchDrawerItems.add(recentAddedViewsItem);
				}
				PrintLog.print("base_activity_recent_added", "finished adding calling entry adapter");
				// Copies the rebuilt entries into the existing items list, then notifies the
				// adapter.
				items.clear();
				for (Item item : recentSearchDrawerItems) {
					items.add(item);
				}
				setAdapter(items);
			}
		}
		// this will do the request
		RecentAddedDataAsyncTaskExtended caller = new RecentAddedDataAsyncTaskExtended(
				true);
		caller.execute();

	}

	// Runs each time the drawer opens. It shows fresh recent searches with placeholders at once,
	// then starts the task that fills in recently added vehicles when the feature flag is on.
	public void alterItems() {
		items.clear();
		items.addAll(setItems());
		setAdapter(items);
		if(Constants.IS_INVENTORY_APPRAISAL_ENABLED)
			goForRecentAddedItems();
	}

	public void setAdapter(ArrayList<Item> items) {
		// The list's scroll offset is read before the refresh and set back afterwards, so the
		// drawer does not jump while rows change.
		int scrollhejght = 0;
		try {
			scrollhejght = mDrawerList.getScrollY();
		} catch (Exception e) {

		}
		entryAdapter.notifyDataSetChanged();

		/** keep the drawer scroll position after the list is updated **/
		try {
			mDrawerList.scrollTo(mDrawerList.getScrollX(), scrollhejght);
		} catch (Exception e) {

		}
	}

	// Writes the custom center title, not the window title. Before setCustomActionBar it does
	// nothing.
	protected void setTitle(String title) {
		if (actionBarCenterTitleView != null) {
			actionBarCenterTitleView.setText(title);
		}
	}

	protected String getTitleInternal() {
		if (actionBarCenterTitleView != null) {
			return actionBarCenterTitleView.getText().toString();
		}
		// An empty string is returned when the center title view has not been looked up yet.
		return "";
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle reload its resources for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		int id = item.getItemId();
		// The search menu item is consumed here and does nothing further.
		if (id == R.id.action_search) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void startSearchNavBarAct(String searchQuery) {
		// Inventory searches are sent lower-cased to the registered listener. Without one the
		// query is only logged.
		if(delegate != null) {
			delegate.performSearch(searchQuery.toLowerCase());
		} else {
			Timber.d("AdvancedSearchFilterFragment is not initialized");
		}
	}

	// handling search from side navigation
	protected void startSearchFromSideNav(String search) {
		/** set temp **/
		Constants.queryTemp = search;
		// Opens advanced search with the results shown first, flagged as a drawer-menu search and
		// carrying the raw text. The same text is also stored in Constants.queryTemp.
		Intent intent = new Intent(BaseActivity.this, AdvancedSearchFilterActivity.class);
		intent.putExtra("drawer_menu_search", true);
		intent.putExtra("setResultsFirst", true);
		intent.putExtra("search_nav_bar_search_query", search);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@SuppressLint("ValidFragment")
	public class AskLogoutConfirmation extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.AlertDialogCustom));
			builder.setMessage("Are you sure you want to Log Out?")
					.setTitle("Log Out")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									executeLogout();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// User cancelled the dialog
								}
							});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	// Dispatches on the tapped entry's title text, so a renamed drawer label must be matched here
	// as well. Each branch records analytics, sets Constants.SCAN_SCREEN_NAME, and most also set
	// the shared bottom highlight.
	protected void onDrawerItemClickedCheck(AdapterView<?> parent, View view,
			int position, long id) {

		gaTracker = ((IVMApplication) getApplication()).getTracker("LDrawer");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// first find if it is a section or a entry item
		Object object = entryAdapter.getItem(position);
		// Section headers and anything else that is not an EntryItem are ignored.
		if (!(object instanceof EntryItem))
			return;
		EntryItem entryItem = (EntryItem) object;
		if (entryItem.getTitle().toString().equals("Log Out")) {
			// The dialog is stored in alert so that its button listeners can dismiss it. It is not
			// cancelable, so the user must choose one of the two buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			builder.setCancelable(false);
			builder.setMessage("Are you sure you want to Log Out?");
			builder.setTitle("Log Out");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
							executeLogout();
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
			alert = builder.create();
			alert.show();
			// Fonts are applied after show() because the dialog's message, title and button views
			// only exist once it has been shown.
			TextView messageText = (TextView) alert
					.findViewById(android.R.id.message);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/helveticaneue.ttf");
			messageText.setTypeface(tf);

			// The platform's internal "alertTitle" id is looked up by name to find the dialog
			// title view.
			int titleId = this.getResources().getIdentifier("alertTitle", "id",
					"android");
			TextView dialogTitle = (TextView) alert.findViewById(titleId);
			dialogTitle.setTypeface(tf);

			Button button1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			button1.setTypeface(tf);
			Button button2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
			button2.setTypeface(tf);

		} else if (entryItem.isRecentSearchItem) {
			// Recent-search rows are identified by flag rather than title, because their titles
			// are search values.
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
			startRecentSearchDetailsActivity(entryItem.keyPosition);
		} else if (entryItem.isRecentSearchVehicle) {
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
			startRecentSearchVechileDetailsActivity(entryItem.key);
		} else if (entryItem.getTitle().toString().equals("Change Dealer")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawer_change_dealer)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_CHANGE_DEALER);
			mDrawerLayout.closeDrawer(mDrawerLinear);
			Intent i = new Intent(getApplicationContext(), ChangeDealerActivity.class);
			startActivityForResult(i, 0);
		} else if (entryItem.getTitle().toString().equals("Home")) {
			if(ivmApplication.userTiming == null){
				ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_HOME_SCAN);
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerhome)).build());
			}
			mDrawerLayout.closeDrawer(mDrawerLinear);
			// Opens the dealer's configured default landing page.
			Util.showLandingPage(CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage(),this,gaTracker);
		} else if (entryItem.getTitle().toString().equals("View Inventory")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerinventory)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_INVENTORY);
			RecentSearchItemAdvanced ses;
			RecentSearhDataSource datasource = new RecentSearhDataSource();
			// The last saved search is passed to advanced search as JSON, with the filter screen
			// shown first.
			ses = datasource.getLastItemAdvanced(getApplicationContext());
			/** intent sending json data **/
			// Starting Advanced Search Filter Activity here
			Intent intent = new Intent(getApplicationContext(), AdvancedSearchFilterActivity.class);
			intent.putExtra("recentSearhData", ses.getJson().toString());
			intent.putExtra("setFilterFirst", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			// Highlights Inventory on the next screen.
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals("Add to Inventory")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldraweraddinventory)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_ADDINVENTORY);
			Intent i = new Intent(getApplicationContext(),AddInventoryActivity.class);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals("Appraisal")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerappraisals)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_APPRAISAL);
			Intent i = new Intent(getApplicationContext(),AppraisalListActivity.class);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			// Appraisal is the only drawer destination that highlights button 3.
			whichButtonToHighlightStatic = 3;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.APPRAISAL.getName();
		} else if (entryItem.getTitle().toString().equals("Recent Searches")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerrecentsearches)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_RECENT_SEARCH);
			Intent intent = new Intent(getApplicationContext(),RecentSearchActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals("Recent Added")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerrecentadd)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_RECENT_ADDED);
			Intent i = new Intent(getApplicationContext(),SearchActivity.class);
			// The recently added flag makes the search screen open on results.
			i.putExtra("recently_added_intent_boolean", true);
			i.putExtra("setResultsFirst", true);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals("Settings")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawersettings)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_SETTINGS);
			mDrawerLayout.closeDrawer(mDrawerLinear);
			PrintLog.print("Change Dealer", "Dealer settings" + position);
			Intent i = new Intent(getApplicationContext(),DealerSettingsActivity.class);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals("View Auction Vehicles")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerauctions)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_AUCTIONS);
			Intent intent = new Intent(getApplicationContext(), AuctionSearchFilterActivity.class);
			intent.putExtra("setFilterFirst", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			// Auctions, buy list and reconditioning highlight Home (1), while the other search
			// destinations highlight Inventory (2).
			whichButtonToHighlightStatic = 1;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.AUCTION.getName();
		} else if (entryItem.getTitle().toString().equals("Pricing")) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerpricing)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_PRICING);
			Intent intent = new Intent(getApplicationContext(),PricingSearchFilterActivity.class);
			intent.putExtra("setFilterFirst", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 2;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.PRICING.getName();
		} else if (entryItem.getTitle().toString().equals(getString(R.string.buylist))) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerbuylist)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_BUYLIST);
			Intent intent = new Intent(getApplicationContext(), BuyListActivity.class);
			intent.putExtra("setFilterFirst", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 1;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		} else if (entryItem.getTitle().toString().equals(getString(R.string.reconditioning))) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerreconditioning)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_RECONDITION);
			Intent intent = new Intent(getApplicationContext(), ReconditioningActivity.class);
			intent.putExtra("setFilterFirst", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			whichButtonToHighlightStatic = 1;
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.RECONDITIONING.getName();
		}

	}

	private void startRecentSearchVechileDetailsActivity(String key) {
		// Opens the vehicle's details as if coming from add-to-inventory. When recentAddedItems is
		// empty a no-data toast is shown instead, and Inventory is highlighted either way.
		if (recentAddedItems.size() > 0) {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerspecificrecentadded)).build());
			ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_RECENT_ADDED_SPECIFIC);
			Bundle bundle = new Bundle();
			bundle.putSerializable("VehicleKey", key);
			Intent intent = new Intent(this, InventoryDetailsActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("fromAddToInventory", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			Constants.showToast(getApplicationContext(), getApplicationContext().getString(R.string.appraisal_no_data));
		}
		whichButtonToHighlightStatic = 2;
	}

	// Sends the lower-cased query as selectedKeyValues to the pricing screen, with the results
	// shown first. Any exception is caught and only printed.
	protected void startSearchNavBarActForPricing(String searchQuery) {
		try {
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingresultssearch)).build());
			ivmApplication.UserTimingStart("Pricing Search Results", UserTimingName.PRICING_RESULTS_SEARCH);
			String queryUpperCase = searchQuery.toLowerCase();
			Intent intent = new Intent(getApplicationContext(),PricingSearchFilterActivity.class);
			intent.putExtra("setResultsFirst", true);
			intent.putExtra("selectedKeyValues", queryUpperCase);
			// FLAG_ACTIVITY_SINGLE_TOP reuses the pricing screen when it is already on top of the
			// task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 0);
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.PRICING.getName();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void startSearchNavBarActForReconditioning(String searchQuery) {
		try {
			// Same flow as pricing but for reconditioning, and it starts no user timing.
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_reconditioningresultssearch)).build());
			String queryUpperCase = searchQuery.toLowerCase();
			Intent intent = new Intent(getApplicationContext(), ReconditioningActivity.class);
			intent.putExtra("setResultsFirst", true);
			intent.putExtra("selectedKeyValues", queryUpperCase);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Starting Search Here
			startActivityForResult(intent, 0);
			Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.RECONDITIONING.getName();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// position is an entry's keyPosition. The stored JSON of that search is passed as
	// selectedKeyValues so advanced search opens on its results.
	public void startRecentSearchDetailsActivity(final int position) {
		gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerspecificrecentsearches)).build());
		ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_RECENT_SEARCH_SPECIFIC);
		Intent intent = new Intent(getApplicationContext(),AdvancedSearchFilterActivity.class);
		intent.putExtra("setResultsFirst", true);
		intent.putExtra("selectedKeyValues",recentSearchItemsAdvancedNew.get(position).getJson());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		whichButtonToHighlightStatic = 2;
	}

	protected void executeLogout() {
		// Resets the shared and instance highlights to Home and turns off the geofence background
		// service. It then clears the task, so the login screen becomes the only activity, clears
		// the stored session through Constants.clearLogOut, and finishes this activity.
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
		gaTracker = ((IVMApplication) getApplication()).getTracker("LDrawer");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_ldrawerlogout)).build());
		ivmApplication.UserTimingStart("LDrawer", UserTimingName.LDRAWER_LOGOUT);
		whichButtonToHighlightStatic = 1;
		whichButtonToHighlightVar = 1;
		// show the LoginActivity
		Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
		Util.toggleGeofenceBackgroundService(this, false);
		// CLEAR_TASK together with the implied new-task start removes every activity below the
		// login screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Constants.clearLogOut(getApplicationContext());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** go back to login when the user is not logged in **/
		if (!Constants.checkUserLoginStatus()) {
			// A logged-out user is sent to login and this activity finishes. The bottom bar setup
			// below still runs for this call.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		/** create the bottom menu bar **/
		setBottomIconsClicks();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing to the default result handling. Subclasses override it to react to the
		// screens started with request code 0.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning true reports the search key press as handled without opening the system search
		// dialog.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back always finishes this activity, with a slide-right exit, even when the drawer is
		// open.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@SuppressLint("NewApi")
	public int getScreenWidth() {
		int screenWidth;
		Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		// Uses Display.getSize and falls back to the older getWidth and getHeight if that method
		// is missing at runtime.
		try {
			display.getSize(size);
		} catch (NoSuchMethodError e) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		screenWidth = size.x;
		return screenWidth;
	}

	public boolean isOverHoneyComb() {
		// True from API 11 on.
		return (CurrentApiVersion >= HoneyCombApiVersion) ? true : false;
	}

	public boolean isOverLollipopComb() {
		// True from API 21 on, which decides whether getActionDrawable can use the themed
		// getDrawable overload.
		return (CurrentApiVersion >= LollipopCombApiVersion) ? true : false;
	}

	private Drawable getActionDrawable(int resource) {
		// Resolves against the activity theme on API 21 and above, and uses the untyped lookup
		// below that.
		return isOverLollipopComb() ? getResources().getDrawable(resource, getTheme())
				: getResources().getDrawable(resource);
	}

	// Registers the receiver for inventory searches from startSearchNavBarAct.
	public void setDelegate(SearchListener delegate) {
		this.delegate = delegate;
	}

	// Implemented by whatever handles inventory searches. The query it receives is already
	// lower-cased.
	public interface SearchListener {
		void performSearch(String query);
	}
}

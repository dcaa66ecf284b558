package com.meldania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.adapter.InventoryAdapter;
import com.meldania.bgtask.SearchResultsAsync;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.recent_search.provider.RecentSearchItem;
import com.meldania.search_results.SearchActivity;
import com.meldania.util.Constants;
import com.meldania.util.Network;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This receives the selected refinement search criteria and displays the search results using the SearchResultsAsync
 * 
 */

@SuppressLint("NewApi")
public class InventoryFragment extends Fragment {
	
	private Activity activity;
	
	// Bundle Data
	public static final String INTENT_SEARCH_ITEM = "intentSearchItem";
	
	// Bundle Data
	public static final String INTENT_RECENT_SEARCH = "called_from_recent_search";
	
	// Bundle Data
	public static final String INTENT_RECENT_ADDED = "recently_added_intent_boolean";
	
	RecentSearchItem givenItem;
	InventoryAdapter adapter;
	ListView list;
	
	ProgressDialogCustom progress;
	
	/**
	 * Static so noresultShow and noresultHide work without an instance. It holds the view from the
	 * latest onCreateView and is null until one has run or after that view is destroyed.
	 */
	static TextView txtNoResult;
	int current_page = 0;
	int lastInScreen = 1;
	ArrayList<HashMap<String, String>> vehicleDataList = new ArrayList<HashMap<String, String>>();
	private boolean navBarSearch = false;
	private String navBarSearchQuery = "";
	private boolean recentAddedSearch = false;
	
	OnRefineButtonClickedListener onRefineButtonClickedListener;
	Button btn_refine;
	
	private View rootView;
	LinearLayout footerView;
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.activity_inventory, container, false);
		list = (ListView) rootView.findViewById(R.id.list);
		
		// Set App Font
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, tf, false);
		
		// TextView to display no result to the user
		txtNoResult = (TextView) rootView.findViewById(R.id.activity_search_no_result_item_txtview);
		txtNoResult.setTextColor(getResources().getColor(R.color.black));
		txtNoResult.setVisibility(View.GONE);
		
		setFooterItem();
		
		// Gets the search criteria given using the bundle from the SearchActivity
		try {
			// A missing extra returns null, and getCondition then throws NullPointerException. The
			// catch below treats that like a missing condition.
			givenItem = (RecentSearchItem) getActivity().getIntent().getSerializableExtra(INTENT_SEARCH_ITEM);
			// a missing item or condition falls back to the blank search criteria below
			if(givenItem.getCondition() == null) {
				// Thrown only so a missing condition falls into the same default path as a missing
				// item.
				throw new Exception("-");
			}
		}
		
		// If the bundle was not passed to the activity, blank the search criteria and load All inventory
		catch (Exception e) {
			
			// Set the Page Title
			((SearchActivity) getActivity()).setRefineTitle("View Inventory");
			
			// Set the Search Terms to blank
			givenItem = new RecentSearchItem();
			
			givenItem.setCondition("ALL");
			givenItem.setYear(0);
			givenItem.setMake("");
			givenItem.setModel("");
			givenItem.setMinPrice(0);
			givenItem.setMaxPrice(0);
			givenItem.setMinMileage(0);
			givenItem.setMaxMileage(0);
			givenItem.setStockNumber("");
		}
		
		// check if this is being called from the recent added search page
		try {
			// Runs after the fallback, so a recent added search ends up with a blank title.
			// getBoolean gives false for an absent key, and null extras throw and land in
			// the catch.
			recentAddedSearch = getActivity().getIntent().getExtras().getBoolean(INTENT_RECENT_ADDED);
			PrintLog.print("inventory_fragment", "got recent added search boolean val");
			// Set the Page Title
			if (recentAddedSearch) {
				((SearchActivity) getActivity()).setRefineTitle("");
			}
		} catch (Exception e) {
			PrintLog.print("inventory_fragment", "failed on getting recent added boolean val " + e.toString());
			recentAddedSearch = false;
		}
		
		try {
			Bundle b = getActivity().getIntent().getExtras();
			// getString returns null for an absent key without throwing, so navBarSearchQuery can
			// be null here.
			navBarSearchQuery = b.getString("search_nav_bar_search_query");
			navBarSearch = b.getBoolean("search_nav_bar_search_query_status");
			PrintLog.print("inventory_fragment", "got navbar search and query " + navBarSearchQuery + "--" + navBarSearch);
		} catch (Exception e) {
			PrintLog.print("inventory_fragment", "failed on getting search and query " + e.toString());
			navBarSearch = false;
			navBarSearchQuery = "";
		}
		
		// Set up the context and adapter
		adapter = new InventoryAdapter(getActivity(), vehicleDataList, givenItem);
		activity = getActivity();
		
		setButtonAction();
		
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume reruns the search and empties the current rows, so returning from the
		// details screen reloads from current_page.
		setGivenItem(givenItem, navBarSearch, recentAddedSearch);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null && txtNoResult == rootView.findViewById(R.id.activity_search_no_result_item_txtview)) {
			txtNoResult = null;
		}
	}
	
	/**
	 * Button interface
	 */
	
	public interface OnRefineButtonClickedListener {
		
		public void onRefineButtonClicked();
	}
	
	/**
	 * Sets the action of the refine button.
	 */
	public void setButtonAction() {
		btn_refine = (Button) rootView.findViewById(R.id.id_refine);
		btn_refine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onRefineButtonClickedListener.onRefineButtonClicked();
			}
		});
		
		// hide the refine button if this was called from the recent added page
		if (recentAddedSearch) {
			try {
				btn_refine.setVisibility(View.GONE); // try to make the refine btn not visible
			} catch (Exception e) {
				Log.d("inventory_fragment", "failed to set btn_refine button visibility " + e.toString());
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface. Otherwise attaching fails here
			// instead of on the first refine tap.
			onRefineButtonClickedListener = (OnRefineButtonClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnRefineButtonClickedListener");
		}
	}
	
	/**
	 * Called from onCreateView before setGivenItem sets the adapter. Older ListView versions
	 * reject addFooterView after setAdapter.
	 */
	public void setFooterItem() {
		
		// Footer View
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont(footerView, tf, false);
		
		footerView.setVisibility(View.GONE);
		// End Footer View
		
		list.addFooterView(footerView);
	}
	
	public void setGivenItem(RecentSearchItem givenItem) {
		setGivenItem(givenItem, false, false);
	}
	
	public void setGivenItem(final RecentSearchItem givenItem, final boolean navBarStatus, final boolean recentAddedSearch) {
		
		this.givenItem = givenItem;
		this.navBarSearch = navBarStatus;
		
		// Show Active Progress Dialog
		progress = new ProgressDialogCustom(getActivity());
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.setMessage("Loading...");
		
		try {
			vehicleDataList.clear();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.d("-----------------------", "wt is the error " + e.toString());
		}
		
		// Set the adapter
		list.setAdapter(adapter);
		
		// Detect when user reached last item
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Runs when the last row, the footer included, is on screen and
				// Constants.loadingMore is false. It also fires on the first layout, when 0 + 0 ==
				// 0.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && !Constants.loadingMore) {
					System.out.println("totalItemCount:" + totalItemCount + " Constants.loadingMore " + Constants.loadingMore);
					
					if (Network.isNetworkAvailable(getActivity())) {
						// The count includes the footer row, so 18 data rows give 19 and hide the
						// footer without another request.
						if (view.getAdapter().getCount() < 20) {
							try {
								footerView.setVisibility(View.GONE);
							} catch (Exception e) {
								PrintLog.print("inventory_fragment", "failed due to " + e.toString());
							}
						} else {
							
							if (navBarStatus || recentAddedSearch) {
								if (recentAddedSearch) {
									new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, current_page, recentAddedSearch).execute();
									
								} else {
									// totalItemCount counts the footer, so 20 loaded rows give 21
									// and an offset of 20 for the next page.
									new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, totalItemCount - 1, navBarSearchQuery).execute();
								}
							} else {
								new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, totalItemCount - 1, givenItem).execute();
							}
						}
					} else {
						
						Constants.showToastLongTime(getActivity(), Constants.connectionStatusMsg);
					}
				}
			}
		});
		// SearchResultsAsync Callable
		if (navBarStatus || recentAddedSearch) {
			if (recentAddedSearch) {
				new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, current_page, recentAddedSearch).execute();
			} else {
				new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, current_page, navBarSearchQuery).execute();
			}
		} else {
			new SearchResultsAsync(footerView, list, getActivity(), adapter, progress, current_page, givenItem).execute();
		}
		
		// Item Selected Event, opens InventoryDetailsActivity
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= adapter.getCount()) {
					return;
				}
				Log.d("----->", adapter.getItem(position).toString());
				Bundle bundle = new Bundle();
				// Stored globally as well as in the bundle.
				Constants.VehicleKey = adapter.getItem(position).get("VehicleKey");
				bundle.putSerializable("VehicleKey", adapter.getItem(position).get("VehicleKey"));
				Intent i = new Intent(getActivity(), InventoryDetailsActivity.class);
				i.putExtras(bundle);
				
				// check if this is being called from the recent added search page
				boolean ra = getActivity().getIntent().getBooleanExtra(INTENT_RECENT_ADDED, false);
				i.putExtra("displayBackText", ra);
				
				// Started through the activity, so the result reaches the activity's
				// onActivityResult and not this fragment's.
				activity.startActivityForResult(i, 0);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}
	
	public void redrawResults(RecentSearchItem givenItem) {
		
		setGivenItem(givenItem);
	}
	
	/**
	 * Keeps the current givenItem and switches this load and its paging to the query.
	 */
	public void redrawResultsNavBarSearchQuery(String navBarSearchQuery) {
		this.navBarSearchQuery = navBarSearchQuery;
		setGivenItem(givenItem, true, false);
	}
	
	/**
	 * Valid only after onCreateView has set txtNoResult.
	 */
	public static void noresultShow() {
		if (txtNoResult != null) {
			txtNoResult.setVisibility(View.VISIBLE);
		}
	}
	
	public static void noresultHide() {
		if (txtNoResult != null) {
			txtNoResult.setVisibility(View.GONE);
		}
	}
	
}

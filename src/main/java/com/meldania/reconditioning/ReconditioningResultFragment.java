/*
 * Shows a paged list of reconditioning search results and opens a vehicle's details or its
 * comments screen. onCreateView either rebuilds the search criteria from a JSON extra and runs
 * VehicleReconditionSearchPost, or decodes a single scanned Reconditioning from the intent and
 * draws it directly. drawResults installs a fresh adapter and the scroll listener. When the list
 * bottom is reached, the listener calls getNewData, and drawResultsNew appends that page. The
 * static ReconditioningResultsFragmentFlag decides whether onResume re-runs the first-page search.
 * openCommentsDetails clears the flag, so a returning comment result patches one row in
 * onActivityResult instead.
 */
package com.meldania.reconditioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.comments.CommentsActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.reconditioning.models.ReconditionSearchResults;
import com.meldania.reconditioning.models.Reconditioning;
import com.meldania.reconditioning.tasks.VehicleReconditionSearchPost;
import com.meldania.reconditioning.ui.ReconditioningResultsAdapter;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReconditioningResultFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Total matches reported by the last first-page search; the scroll listener compares it with
	 * the loaded row count to decide whether another page exists.
	 */
	int SearchResult_totalcount = 0;
	private Activity activity;
	ProgressDialogCustom mProgressDialogCustom;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	Tracker gaTracker;
	LinearLayout footerView;
	/**
	 * Request code for the comments screen; onActivityResult handles only this code.
	 */
	private static final int COMMENT_FRAG_ACT = 99;
	/**
	 * Same value as Activity.RESULT_OK, used as a switch case label in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	ListView resultsListView;
	ReconditioningResultsAdapter adapter;
	/**
	 * 
	 * Description: Creates the results view and loads the results passed in
	 * the activity's intent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gaTracker = ((IVMApplication) activity.getApplication())
				.getTracker("Inventory Search Results");

		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		View view = inflater.inflate(R.layout.activity_inventory, container,
				false);
		mContext = activity;
		mProgressDialogCustom = new ProgressDialogCustom(activity);
		mProgressDialogCustom.setCancelable(false);
		mProgressDialogCustom.setMessage(getString(R.string.loading));
		resultsListView = (ListView) view.findViewById(R.id.list);
		resultsListView.setOnItemClickListener(this);
		Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) view, font, false);
		txtNoResult = (TextView) view
				.findViewById(R.id.activity_search_no_result_item_txtview);
		txtNoResult.setTextColor(getResources().getColor(R.color.black));
		txtNoResult.setVisibility(View.GONE);
		// Needs resultsListView assigned first; the footer is also added before drawResults sets
		// any adapter.
		setFooterItem();
		// Search path: runs when results are wanted first and they do not come from a
		// reconditioning scan.
		if (activity.getIntent().getBooleanExtra("setResultsFirst", false)
				&& !activity.getIntent().getBooleanExtra(
						"isResultsFromReconditionScan", false)) {
			this.mSearchConditionKeyValuePairs = new ArrayList<KeyValueName>();
			mSelectedKeyValues = activity.getIntent().getStringExtra(
					"selectedKeyValues");
			JSONArray kv_jsonArray;
			try {
				kv_jsonArray = new JSONArray(mSelectedKeyValues);
				for (int i = 0; i < kv_jsonArray.length(); i++) {
					JSONObject j = kv_jsonArray.getJSONObject(i);
					KeyValueName kvn = new KeyValueName();
					kvn.Value = j.getString("Value");
					kvn.Key = j.getString("Key");
					kvn.ValueName = j.getString("ValueName");
					this.mSearchConditionKeyValuePairs.add(kvn);
					// Any key containing "Status" also publishes its value globally; with several
					// such keys, the last one wins.
					if (kvn.Key.contains("Status"))
						Constants.SELECTED_STATUS = kvn.Value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also run when the extra is not a JSON array, as with the search bar's plain text,
			// which the search task reads from Constants.queryTemp.
			fetchAndDrawResults(mSearchConditionKeyValuePairs); // search
		} else if (activity.getIntent().getBooleanExtra(
				"isResultsFromReconditionScan", false)) {
			Gson gson = new Gson();
			try {
				List<Reconditioning> reconditioningList = new ArrayList<Reconditioning>();
				// TypeToken of a single item, so the decoded object is wrapped in a one-element
				// list.
				Type reconditioningListItem = new TypeToken<Reconditioning>() {
				}.getType();
				reconditioningList
						.add((Reconditioning) gson.fromJson(
								activity.getIntent().getExtras()
										.getString("ResultsFromReconditionScanData"),
								reconditioningListItem));

				ReconditionSearchResults result = new ReconditionSearchResults();
				result.setItems(reconditioningList);
				// Count equals the item count, so paging stops at once: with 1 item plus the
				// footer, totalItemCount is 2, and 1 > 2 - 1 is false, so the footer is hidden.
				result.setCount(result.getItems().size());
				drawResults(result);
			} catch (Exception e) {
				PrintLog.print("ReconditioningSearchResult",
						"ReconditioningSearchResult" + e.toString());
			}
		}
		return view;
	}

	public void fetchAndDrawResults(
			ArrayList<KeyValueName> searchConditionKeyValuePairs) {
		// Setting the static flag lets onResume repeat this search; the stored pairs are reused by
		// getNewData and onResume.
		ReconditioningResultsFragmentFlag = true;
		this.searchConditionKeyValuePairs = searchConditionKeyValuePairs;
		new VehicleReconditionSearchPost(mContext, mProgressDialogCustom,
				new VehicleReconditionSearchPost.VehicleSearchPostCallback() {

					@Override
					public void onResultObtained(
							AsyncTaskResult<ReconditionSearchResults> asyncTaskResult) {
						// On error nothing is drawn and the previous list, if any, remains.
						if (!asyncTaskResult.isError()) {
							drawResults(asyncTaskResult.getResult());
						}

					}
				}, searchConditionKeyValuePairs).execute();
	}

	private Context mContext;

	/**
	 * Fetches the page that starts at offset with the same criteria. On failure, pageLoadFailed
	 * blocks onScroll until the next scroll-state change clears it, so the user's next gesture
	 * retries instead of an immediate repeat while still at the bottom.
	 */
	protected void getNewData(int offset) {

		new VehicleReconditionSearchPost(mContext, offset,
				mProgressDialogCustom, new VehicleReconditionSearchPost.VehicleSearchPostCallback() {

					@Override
					public void onResultObtained(
							AsyncTaskResult<ReconditionSearchResults> asyncTaskResult) {
						if (!asyncTaskResult.isError()) {
							drawResultsNew(asyncTaskResult.getResult());
						} else {
							Constants.showToast(activity, "Could not load more results");
							pageLoadFailed = true;
							resultsListView.setOnScrollListener(mScrollListener);
						}

					}
				}, searchConditionKeyValuePairs).execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is static, so it is shared by every instance. Whenever it is set and a search
		// has run, the first page is fetched again and replaces the whole list through
		// drawResults.
		if (ReconditioningResultsFragmentFlag && searchConditionKeyValuePairs != null) {
			new VehicleReconditionSearchPost(mContext, mProgressDialogCustom,
					new VehicleReconditionSearchPost.VehicleSearchPostCallback() {

						@Override
						public void onResultObtained(
								AsyncTaskResult<ReconditionSearchResults> asyncTaskResult) {
							if (!asyncTaskResult.isError()) {
								drawResults(asyncTaskResult.getResult());
							}

						}
					}, searchConditionKeyValuePairs).execute();
		}
	}

	private ArrayList<KeyValueName> mSearchConditionKeyValuePairs;
	private ArrayList<KeyValueName> searchConditionKeyValuePairs;
	String mSelectedKeyValues;

	/**
	 * The footer stays in the list until the scroll listener finds no more pages and hides it.
	 */
	public void setFooterItem() {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (LinearLayout) layoutInflater.inflate(
				R.layout.list_footer, null);
		Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont(footerView, font, false);
		resultsListView.addFooterView(footerView);

	}

	/**
	 * Static so the static show and hide methods can reach it. It points at the view of the most
	 * recently created fragment, and is cleared when that fragment's view is destroyed.
	 */
	static TextView txtNoResult;
	public static boolean ReconditioningResultsFragmentFlag = false;

	@Override
	public void onDestroyView() {
		View v = getView();
		// Clears the static reference only if it still points at this view, so a newer fragment's
		// TextView is not dropped.
		if (v != null && txtNoResult == v.findViewById(R.id.activity_search_no_result_item_txtview))
			txtNoResult = null;
		super.onDestroyView();
	}

	public static void noresultShow() {
		if (txtNoResult != null)
			txtNoResult.setVisibility(View.VISIBLE);
	}

	public static void noresultHide() {

		if (txtNoResult != null)
			txtNoResult.setVisibility(View.GONE);
	}

	/**
	 * True after drawResults; set false once the last page is reached, which stops further
	 * fetches.
	 */
	private Boolean load_data = false;
	private boolean pageLoadFailed = false;

	public void drawResults(ReconditionSearchResults results) {
		// A null result or a null count becomes an empty result with count 0; the listener then
		// sees only the footer (1 row), and 0 > 0 is false, so the footer is hidden.
		if ((null == results) || (null == results.getCount())) {
			results = new ReconditionSearchResults();
			results.setItems(new ArrayList<Reconditioning>());
			results.setCount(0);
		}
		// A new adapter on every first-page draw resets the list and the paging state.
		adapter = new ReconditioningResultsAdapter(activity, results.getItems(),
				this);
		adapter.upDateEntries(results.getCount());
		resultsListView.setAdapter(adapter);
		// The listener is detached while a page request is in flight, so it is reattached here.
		resultsListView.setOnScrollListener(null);
		resultsListView.setOnScrollListener(mScrollListener);
		SearchResult_totalcount = results.getCount();
		load_data = true;
		Constants.queryTempForReconditioning = true;

	}

	/**
	 * Needs the adapter created by an earlier drawResults; it appends rows instead of replacing
	 * them.
	 */
	public void drawResultsNew(ReconditionSearchResults results) {
		adapter.addAll(results.getItems());
		adapter.notifyDataSetChanged();
		// Reattaches the listener removed when this page was requested, so the next bottom reach
		// can page again.
		resultsListView.setOnScrollListener(null);
		resultsListView.setOnScrollListener(mScrollListener);
		Constants.queryTempForReconditioning = true;
	}

	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			pageLoadFailed = false;
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// totalItemCount includes the footer. With 20 rows plus the footer, the bottom is
			// reached when first + visible == 21. A total of 50 > 20 requests offset 20, the
			// number of rows already loaded. A total of 20 hides the footer instead.
			if (!pageLoadFailed && firstVisibleItem + visibleItemCount == totalItemCount) {
				// Detached so repeated onScroll calls at the bottom do not start duplicate
				// requests. If no more pages remain, it stays detached.
				resultsListView.setOnScrollListener(null);
				if (load_data) {
					if (SearchResult_totalcount > totalItemCount - 1) {
						getNewData(totalItemCount - 1);
						load_data = true;
					} else {
						footerView.setVisibility(View.GONE);
						load_data = false;

					}
				}

			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Positions at or beyond the adapter count are the footer row, so taps there are ignored.
		if (position >= adapter.getCount()) {
			return;
		}
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
		gaTracker
				.send(GaHelper.getUiClickBuilder(
						getString(R.string.action_reconditioningsearch))
						.build());
		Constants.VehicleKey = "" + adapter.getItem(position).getVehicleKey();

		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleKey", adapter.getItem(position)
				.getVehicleKey());
		Intent i = new Intent(activity, InventoryDetailsActivity.class);
		i.putExtras(bundle);
		i.putExtra("displayBackText", activity.getIntent().getBooleanExtra(
				"recently_added_intent_boolean", false));
		// Started from the activity, so its result goes to the activity and not to this fragment's
		// onActivityResult.
		activity.startActivityForResult(i, 0);
		activity.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);

	}

	public void openCommentsDetails(String vehicleKey, String comments,
			String stepType, int position) {
		// Cleared so onResume does not reload the whole list on return; onActivityResult updates
		// just the edited row.
		ReconditioningResultsFragmentFlag = false;
		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra(activity.getResources().getString(R.string.vehiclekey),
				vehicleKey);
		intent.putExtra(activity.getResources().getString(R.string.comments),
				comments);
		intent.putExtra(
				activity.getResources().getString(R.string.reconditioning),
				true);
		intent.putExtra(
				activity.getResources().getString(R.string.step_type), stepType);
		intent.putExtra(activity.getResources().getString(R.string.position),
				position);
		// Started through the fragment, so the result comes back to this fragment's
		// onActivityResult with COMMENT_FRAG_ACT.
		startActivityForResult(intent, COMMENT_FRAG_ACT);
		activity.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}

	/**
	 * 
	 * Description: Updates the list item with the result returned by the
	 * comments screen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == COMMENT_FRAG_ACT) {
			switch (resultCode) {
			case RESULT_OK:
				if (data.hasExtra("Result")) {
					AsyncTaskResult<Reconditioning> asyncTaskResult = (AsyncTaskResult<Reconditioning>) data
							.getSerializableExtra("Result");
					if (!asyncTaskResult.isError()) {
						if (null != asyncTaskResult.getResult()) {
							// A vehicle key of 0 is treated as no usable result. A missing
							// position extra defaults to -1 and goes to the adapter as is.
							if (asyncTaskResult.getResult().getVehicleKey() != 0)
								adapter.setListItem(
										data.getIntExtra("position", -1),
										asyncTaskResult.getResult());
						}
					}
				}
				break;
			// 0 is the value of Activity.RESULT_CANCELED.
			case 0:
				Constants.showToast(activity, "Cancelled");
				break;
			}
		}
	}

}

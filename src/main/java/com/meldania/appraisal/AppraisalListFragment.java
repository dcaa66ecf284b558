/*
 * Lists the current lot's appraisals, newest first, and lets the user search, open, archive and
 * add them. GetAppraisalsTask fetches the list on first creation, after a successful archive, and
 * on resume when the "preference_update_appraisal_list" flag is set. Each result is stored in
 * appraisalResults and passed to onAppraisalResultObtained, which publishes it in
 * Constants.AllAppraisalsList, sets the adapter and updates the count title. Submitted searches
 * filter appraisalResults word by word, and touching the activity's search close button shows the
 * full list again. The list survives recreation through the saved instance state, and the loader
 * callbacks return an idle loader and do nothing.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.adapters.AppraisalAdapter;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.appraisal.tasks.ArchiveAppraisalTask;
import com.meldania.appraisal.tasks.OnAppraisalArchived;
import com.meldania.drawer.BaseActivity;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.util.Constants;
import com.meldania.util.KeyboardUtil;
import com.meldania.util.PrintLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class AppraisalListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnTouchListener {
	private static final String TAG = "AppraisalListFragment";
	Tracker gaTracker;

	// Bundle key under which onSaveInstanceState stores the loaded list and onActivityCreated
	// reads it back.
	private static final String KEY_APPRAISALS = "key_appraisals";
	// Full, unfiltered list from the last load or restore; null until one of them happens.
	private ArrayList<AppraisalResultsItem> appraisalResults;
	// Source list for the current word while filtering; it starts as the same object as
	// appraisalResults.
	private ArrayList<AppraisalResultsItem> appraisalsTemp;
	// Captured in onAttach; setTitleInternal refreshes it from getActivity() before touching the
	// UI.
	private Activity activity;
	private Gson gson;
	private Type listkeyValueType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Results");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Loader id 0 backed by the idle loader from onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
		// A new list screen starts with no remembered search text.
		Constants.queryTemp = "";
	}

	@Override
	public void onResume() {

		super.onResume();

		// Cleared on every resume, whether or not the list reloads.
		Constants.getCompDataPostJsonObjectForAppraisalDetails = "";

		// Reload the appraisal results when the update flag is set
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The flag is consumed: the list is refetched and the flag written back as false, so later
		// resumes do not refetch unless something sets it again.
		if (prefs.getBoolean("preference_update_appraisal_list", false)) {
			new GetAppraisalsTask(activity).execute();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("preference_update_appraisal_list", false);
			editor.commit();
			((IVMApplication) activity.getApplication()).UserTimingEnd();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only a submitted query filters the list; typing alone changes nothing.
		SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				showFilteredItems(query);
				Constants.queryTemp = query;
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}
		};

		final BaseActivity base = (BaseActivity) activity;
		base.addCallBackOnActionBarSearch(queryListener, null, null);

		// The right title tap sends a screen view and a click event, starts the APPRAISAL_ADD user
		// timing and opens AddAppraisalActivity.
		base.addClickListenerOnActionBarRightText(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Results");
				gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalsadd)).build());

				((IVMApplication) activity.getApplication()).UserTimingStart("Login", UserTimingName.APPRAISAL_ADD);

				startActivity(new Intent(activity, AddAppraisalActivity.class));
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 
	 * method to show filtered items from list
	 */
	@SuppressLint("DefaultLocale")
	private void showFilteredItems(String query) {
		BaseActivity activity_temp = (BaseActivity) activity;
		try {

			List<AppraisalResultsItem> tempList = new ArrayList<AppraisalResultsItem>();
			// Splitting on single spaces means a doubled space yields an empty word, and
			// contains("") matches every item.
			String[] value_string = query.split(" ");

			// The new list is replaced at once, so the first word is matched against the full
			// appraisalResults.
			appraisalsTemp = new ArrayList<AppraisalResultsItem>();
			appraisalsTemp = appraisalResults;

			// Each word is matched against the previous word's matches once those are non-empty;
			// for "ford red", "ford" might keep 3 of 10 items and "red" is then tested only on
			// those 3.
			for (String queryValue_splited : value_string) {
				if (tempList.size() > 0) {
					appraisalsTemp = new ArrayList<AppraisalResultsItem>(tempList);
					tempList = new ArrayList<AppraisalResultsItem>();
				}
				for (AppraisalResultsItem data : appraisalsTemp) {
					// Matching is a case-insensitive substring test on each item's toString(),
					// using the default locale.
					if (data.toString().toLowerCase().contains(queryValue_splited.toString().toLowerCase())) {
						tempList.add(data);
					}
				}
				// The adapter, keyboard, search view and title are updated after every word, so
				// the screen ends showing the last word's result.
				if (tempList.size() > 0) {
					setListAdapter(new AppraisalAdapter(activity, tempList));
				} else {
					// No matches leaves the list without an adapter.
					setListAdapter(null);
				}
				KeyboardUtil.hideKeyboard(activity);
				activity_temp.onSearchViewClose();
				activity_temp.actionBarSearchView.onActionViewCollapsed();
				// The centre title shows the match count through the appraisal_count string.
				activity_temp.actionBarCenterTitleView.setText(getString(R.string.appraisal_count, tempList.size()));
				// Registers this fragment on the close button so onTouch can reset the filter.
				activity_temp.mCloseButton.setOnTouchListener(this);

			}
		} catch (Exception ex) {
			// Any exception in filtering, for example iterating a null appraisalResults, is logged
			// and the screen stays as far as it got.
			PrintLog.print("Exception", "Exception" + ex.toString());
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs for each touch event the button receives, and returning true consumes the event, so
		// the button's own click handling does not run.
		Constants.queryTemp = "";
		refreshResults();
		return true;
	}

	private void refreshResults() {
		((BaseActivity) activity).onSearchViewClose();
		// An empty query splits to a single empty word, which every item contains, so the full
		// list comes back.
		showFilteredItems("");
		// Replaces the match-count title with the "Appraisals - N" form for the full list.
		setTitleInternal(appraisalResults);
	}

	// Builds a hidden, centred black message and adds it to the list's parent so ListView can show
	// it as the empty view; a new view is added on each call.
	private TextView noItems(String message) {
		TextView txtView = new TextView(activity);
		txtView.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtView.setTextColor(getResources().getColor(android.R.color.black));
		txtView.setText(message);
		txtView.setTextSize(12);
		txtView.setVisibility(View.GONE);
		txtView.setGravity(Gravity.CENTER);
		((ViewGroup) getListView().getParent()).addView(txtView);
		return txtView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalresultsselect)).build());
		((IVMApplication) activity.getApplication()).UserTimingStart("Login", UserTimingName.APPRAISAL_RESULT_SELECT);
		// The item comes from the ListView's current adapter, so under a filter it is the filtered
		// row that was tapped.
		AppraisalResultsItem appraisalItem = (AppraisalResultsItem) l.getItemAtPosition(position);
		sendAppraisalResultsItemToDetails(appraisalItem);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list may be null if nothing has loaded yet; onActivityCreated checks for that.
		outState.putSerializable(KEY_APPRAISALS, appraisalResults);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// populate list items
		if (savedInstanceState != null) {

			// The saved value is cast back to the list type without a type check.
			appraisalResults = (ArrayList<AppraisalResultsItem>) savedInstanceState.get(KEY_APPRAISALS);

			if (appraisalResults != null) {
				onAppraisalResultObtained(appraisalResults);
			} else {
				// Restored with no list, the screen shows no adapter and does not fetch again.
				setListAdapter(null);
			}

		} else {
			// First creation fetches from the server.
			new GetAppraisalsTask(activity).execute();
		}

		getListView().setDividerHeight(1);
		// A long press archives the appraisal (ArchiveAppraisalTask) and reloads the list.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AppraisalResultsItem item = (AppraisalResultsItem) parent.getItemAtPosition(position);
				new ArchiveAppraisalTask(activity, item.getAppraisalKey(), new OnAppraisalArchived() {
					@Override
					public void appraisalArchived(AsyncTaskResult<String> result) {
						// A failed archive shows an alert and leaves the list as it is; a
						// successful one refetches the whole list instead of removing one row.
						if (result.hadError()) {
							Constants.showAlertDialog(activity, getString(R.string.unexpected_error_message));
						} else {
							new GetAppraisalsTask(activity).execute();
						}
					}
				}).execute();
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same target as the right title tap but without the analytics calls.
		case R.id.add_appraisal:
			startActivity(new Intent(activity, AddAppraisalActivity.class));
			activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			return true;
		default:
			// Returning false lets other handlers process items this fragment does not own.
			return false;
		}
	}

	private void onAppraisalResultObtained(ArrayList<AppraisalResultsItem> appraisalResultsItems) {
		// The same list object is also kept in the static Constants.AllAppraisalsList.
		Constants.AllAppraisalsList = appraisalResultsItems;
		setListAdapter(new AppraisalAdapter(activity, appraisalResultsItems));
		setTitleInternal(appraisalResultsItems);
	}

	private void setTitleInternal(ArrayList<AppraisalResultsItem> appraisalResultsItems) {
		// The task result can arrive after the fragment is detached; checking getActivity() and
		// isAdded() avoids getString and getListView on a detached fragment, in which case the
		// title is left as it was.
		activity = getActivity();
		if (activity != null && isAdded()) {
			((BaseActivity) activity).addTextOnCenterTitleView(getString(R.string.appraisals) + " - " + appraisalResultsItems.size());

			// The "no results" message is attached only for an empty list; otherwise the empty
			// view is removed.
			if (appraisalResultsItems.isEmpty()) {
				getListView().setEmptyView(noItems(getResources().getString(R.string.appraisal_list_no_results)));
			} else {
				getListView().setEmptyView(null);
			}
		}
	}

	private void sendAppraisalResultsItemToDetails(AppraisalResultsItem appraisalItemResult) {

		// Static flags are reset before the detail screen opens so it starts from the selected
		// item.
		Constants.photoUploadCacheStatus.setRunning(false);
		AppraisalDetailsFragment.reloadAppraisalFromCompDataFilter = false;
		AppraisalDetailsFragment.reloadAppraisalFromPhotoDetails = false;

		Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
		// Only "appraisalResultsItem" is sent, so AppraisalDetailsActivity passes that key to its
		// fragment.
		intent.putExtra("appraisalResultsItem", appraisalItemResult);

		// start activity
		startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

	}

	private void updateCompDataPostJsonObjectForAppraisalDetails(Appraisal appraisal) {

		// A non-empty filter list is serialised with Gson as a list of KeyValue; a null or empty
		// list stores an empty string.
		if (appraisal.getFilters() != null && appraisal.getFilters().size() > 0) {
			gson = new Gson();
			listkeyValueType = new TypeToken<ArrayList<KeyValue>>() {
			}.getType();

			Constants.getCompDataPostJsonObjectForAppraisalDetails = gson.toJson(appraisal.getFilters(), listkeyValueType).toString();

		} else {
			Constants.getCompDataPostJsonObjectForAppraisalDetails = "";
		}

		PrintLog.print("filter ", "filter " + Constants.getCompDataPostJsonObjectForAppraisalDetails);
	}

	private class GetAppraisalsTask extends AbstractBaseTask<Void, Void, AppraisalListWrapper> {

		public GetAppraisalsTask(Activity activity) {
			super(activity, AppraisalListWrapper.class);
		}

		@Override
		protected AsyncTaskResult<AppraisalListWrapper> doInBackground(Void... voids) {
			try {
				// Requests the selected lot's appraisals ordered by CreateDate descending, so the
				// newest come first.
				return restClient.get(TAG, "Appraisals/" + Constants.SELECTED_DEALER_LOTKEY + "?$orderby=CreateDate desc");
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				// Exceptions are wrapped into the result so onPostExecute sees hadError instead of
				// the task failing.
				return new AsyncTaskResult<AppraisalListWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<AppraisalListWrapper> result) {
			super.onPostExecute(result);
			// On error the previous list is replaced by an empty one, so the title shows 0 and the
			// "no results" message appears.
			if (result.hadError()) {
				appraisalResults = new ArrayList<AppraisalResultsItem>();
				onAppraisalResultObtained(appraisalResults);

				// The error is logged only when WARN logging is enabled for this tag.
				if (Log.isLoggable(TAG, Log.WARN)) {
					Timber.e("Exception at GetAppraisalsTask in appraisal: %s", result.getErrorMessage());
				}
			} else {
				appraisalResults = result.getResult();
				onAppraisalResultObtained(appraisalResults);
			}

		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The support LoaderManager refuses a null loader; an idle one loads nothing, as before.
		return new Loader<Cursor>(activity);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}

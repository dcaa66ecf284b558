/*
 * Shows the data-source spinner for a buy list search and turns the host activity's action bar
 * right title into the Search button. Choosing a spinner entry stores its text, with spaces
 * removed, in dataSourceType; clicking Search starts a user-timing measurement and passes that
 * type with offset 0 to the host through ActivityCallback. The host is captured in onAttach, and
 * if it does not implement the interface the cast failure is only logged, so later searches throw
 * inside searchBuyList and are logged instead of run.
 */
package com.meldania.buylist;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuyListFilterFragment extends Fragment {
	private static final String DEBUG_TAG = "BuyListFilterFragment";

	private ActivityCallback activityCallback;
	private Activity activity;
	private TextView dataSourceLabel;
	private Spinner dataSourceSpinner;
	View mRootView;
	/**
	 * Used as the search type if Search is clicked before the spinner listener has recorded any
	 * choice.
	 */
	public String dataSourceType="AllAuctions";
	Tracker gaTracker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        this.activity = activity;

        // On a failed cast activityCallback stays null, and the call in searchBuyList then throws,
        // which its catch logs.
        try {
            activityCallback = (ActivityCallback) activity;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "Error: " + e.toString());
        }
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Typeface newFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");

		gaTracker = ((IVMApplication) activity.getApplication())
				.getTracker("BuyList Search");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		mRootView = inflater.inflate(R.layout.activity_buylist_filter,
				container, false);
		Util.setAppFont((ViewGroup) mRootView, newFont, false);

		dataSourceLabel = (TextView) mRootView
				.findViewById(R.id.buylist_datasource_label);
		Util.setCustomFontBold(activity, dataSourceLabel, newFont, 14);

		configureActionBarSearch();
		configureSpinners(mRootView);
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		return mRootView;
	}

	/**
	 * Casts the host to BaseActivity, so this fragment only works inside a BaseActivity.
	 */
	private void configureActionBarSearch() {
		((BaseActivity) activity).actionBarRightTitleView.setVisibility(View.VISIBLE);
		((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IVMApplication) activity.getApplication())
						.UserTimingStart("BuyList Search", UserTimingName.BUYLIST_SERACH);
				searchBuyList(dataSourceType);
			}
		});
	}

	/**
	 * Sets adapter to data source spinner and add item selected listener to spinners.
	 */
	private void configureSpinners(View view) {
		// The array is copied into an ArrayList because the list from Arrays.asList has a fixed
		// size and its remove would throw.
		List<String> dataSourceValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.buylist_data_source_values)));

        boolean isClaimDealerIms = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_IMS, ClaimPermissionTypeEnum.READ);
        // Without read permission on the dealer IMS claim, the entry at index 3 is dropped; the
        // string array needs at least four entries, and later entries shift down by one.
        if (!isClaimDealerIms ) {
			dataSourceValues.remove(3);
		}

		CustomSpinnerAdapter<String> dataSourceSpinnerAdapter = new CustomSpinnerAdapter<>(activity, dataSourceValues);
		dataSourceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);

		dataSourceSpinner=(Spinner) view.findViewById(R.id.buylist_datasource_spinner);
		dataSourceSpinner.setAdapter(dataSourceSpinnerAdapter);
		// Position 1 is preselected because the listener below refuses position 0.
		dataSourceSpinner.setSelection(1);
		// The listener is attached later through the UI thread's queue instead of now, so it is
		// not yet in place while the adapter and preset selection are being applied.
		dataSourceSpinner.post(new Runnable() {
			@Override
			public void run() {
				dataSourceSpinner.setOnItemSelectedListener(new DataSourceOnItemSelectedListener());
			}
		});
	}

	/**
	 * Class that listen to data source spinner item selection.
	 */
	private class DataSourceOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Selecting position 0 snaps back to position 1, which fires this method again with
			// position 1 and so stores that entry's type.
			if (position == 0) {
				dataSourceSpinner.setSelection(1);
			} else {
				// Spaces are stripped from the shown text, so an entry "All Auctions" becomes
				// "AllAuctions".
				dataSourceType = parent.getItemAtPosition(position).toString().replaceAll(" ", "");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			PrintLog.print(DEBUG_TAG, "NothingSelected ---- ");
		}
	}

	/**
	 * Call onSearchButtonClicked method in calling activity.
	 */
	private void searchBuyList(String datasourcetype) {
		try {
			// Offset 0 asks for results from the first one onward.
			activityCallback.onSearchButtonClicked(datasourcetype, 0);
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, "Exception ---- " + e.toString());
		}
	}

	/**
	 * Interface to be implemented by calling activity.
	 */
	public interface ActivityCallback {
		void onSearchButtonClicked(String dataSourceType, int offset);
	}

}

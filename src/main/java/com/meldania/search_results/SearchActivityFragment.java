/*
 * Lists search results for the RecentSearchItem passed in the activity's intent and loads more
 * rows as the list is scrolled to its end. onCreateView reads the item, builds a hidden footer in
 * the app font and a non-cancelable spinner dialog, binds an InventoryAdapter over
 * vehicleDataList, and starts a SearchResultsAsync for page 0. Its scroll listener starts another
 * task each time the last row is in view while Constants.loadingMore is false. Every task receives
 * the same footer, list, adapter, dialog and search item.
 */
package com.meldania.search_results;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldania.R;
import com.meldania.adapter.InventoryAdapter;
import com.meldania.bgtask.SearchResultsAsync;
import com.meldania.recent_search.provider.RecentSearchItem;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment listing search results, loading more as the list is scrolled to
 * its end.
 */
@SuppressLint("NewApi")
public class SearchActivityFragment extends Fragment {

	public static final String INTENT_SEARCH_ITEM = "intentSearchItem";
	/**
	 * Given to the adapter in onCreateView as its data list.
	 */
	ArrayList<HashMap<String, String>> vehicleDataList = new ArrayList<HashMap<String, String>>();
	int current_page = 0;
	LinearLayout footerView;
	ListView list;
	int lastInScreen = 1;
	InventoryAdapter adapter;
	ProgressDialogCustom progress;
	LayoutInflater inflater;
	RecentSearchItem givenItem;

	public SearchActivityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_inventory,
				container, false);

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A value of another type fails the cast, shows a toast and finishes the activity; an
		// absent extra leaves givenItem null.
		try {
			givenItem = (RecentSearchItem) getActivity().getIntent().getSerializableExtra(INTENT_SEARCH_ITEM);
		} catch (Exception e) {
			Constants.showToast(getActivity(),
					getActivity().getString(R.string.no_search_item));
			getActivity().finish();

		}

		footerView = (LinearLayout) mInflater.inflate(R.layout.list_footer,
				null);
		Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helveticaneue.ttf");

		Util.setAppFont(footerView, mFont, false);

		footerView.setVisibility(View.GONE);

		// Progress dialog handed to the background loading task
		progress = new ProgressDialogCustom(getActivity());
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.setMessage("Loading...");

		list = (ListView) rootView.findViewById(R.id.list);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		list.addFooterView(footerView);
		adapter = new InventoryAdapter(getActivity(), vehicleDataList,
				givenItem);

		list.setAdapter(adapter);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The total includes the footer row. Example: first visible 5 and 6 rows visible
				// gives 11; with 11 items in total the end is reached.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				/********* check if we reached end of the list ******/
				if ((lastInScreen == totalItemCount)
						&& !(Constants.loadingMore)) {
					System.out.println("totalItemCount:" + totalItemCount + " Constants.loadingMore " + Constants.loadingMore);
					
					// The page argument is totalItemCount + 1; in the example above that is 12.
					new SearchResultsAsync(footerView, list, getActivity(),
							adapter, progress, (totalItemCount + 1) , givenItem).execute();
				}
			}
		});

		// Getting inventory data in background task

		new SearchResultsAsync(footerView, list, getActivity(), adapter,
				progress, current_page, givenItem).execute();

		return rootView;
	}
}

/*
 * Displays stored recent searches in a list and lets the user reopen or remove them. onCreateView
 * starts GetRecentSearchItems, which shows a progress dialog, reads up to RECENT_SEARCH_MAX_ITEMS
 * entries off the main thread, then hides the dialog and passes the entries to setAdapter. A tap
 * opens AdvancedSearchFilterActivity with the entry's stored JSON. A swipe marks the swiped
 * entries deleted through RecentSearchAlterDeleteAsync and removes them from the adapter. The
 * click and swipe handlers share the adapter field that setAdapter fills.
 */
package com.meldania.recent_search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.recent_search.provider.RecentSearchAlterDeleteAsync;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.util.ArrayList;

public class
        RecentSearchFragment extends Fragment {


    private Activity activity;
    private View rootView;

    private RecentSearchAdapter adapter;
    private ListView listView;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_recent_search, container,
                false);


        final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");

        ViewGroup viewGroup = (ViewGroup) rootView;
        Util.setAppFont(viewGroup,face,false);

        activity = getActivity();

        listView = (ListView) rootView.findViewById(R.id.recent_items_list_view);

        // Runs in the background while the listeners below are attached; the list has no adapter
        // until onPostExecute delivers results.
        new GetRecentSearchItems(activity).execute();

        setClickListener();
        setSwipeListener();

        setTitleInternal(activity.getResources()
                .getString(R.string.label_recent_searches));

        // end app runtimes for user
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return rootView;
    }

    public void setTitleInternal(String st){
        getActivity().setTitle(st);
    }


    /**
     * Only a non-empty result hides the no-recent-item text and attaches a new adapter; null or
     * empty leaves that text as it is. The isAdded check covers results that arrive after the
     * fragment has been detached.
     */
    public void setAdapter( final ArrayList<RecentSearchItemAdvanced> values){
        if (values != null && !values.isEmpty())
        {
            TextView txt_no_saved_item_in_db = (TextView) rootView
                    .findViewById(R.id.activity_recent_search_no_recent_item_txtview);
            txt_no_saved_item_in_db.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity != null && isAdded()) {
                adapter = new RecentSearchAdapter(activity,
                        R.layout.recent_search_list_view_item_advanced, values);
                listView.setAdapter(adapter);

            }


        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Also set from getActivity in onCreateView; the click and swipe handlers use this field.
        this.activity = activity;
    }


    /*
    Swipe to delete list items.
     */
    private void setSwipeListener() {

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                listView, new SwipeDismissListViewTouchListener.OnDismissCallback() {
            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                // Positions arrive highest first, so each removal leaves the lower positions still
                // pointing at their items, e.g. [5, 2] removes index 5 and then 2. Each entry is
                // copied first because delItem drops it from the list.
                for (int p : reverseSortedPositions) {
                    RecentSearchItemAdvanced m = new RecentSearchItemAdvanced(
                            adapter.getItem(p));

                    // Flags the entry deleted by id with value 1; the undo path in
                    // RecentSearchAdapter sends 0 for the same id.
                    new RecentSearchAlterDeleteAsync(activity.getApplicationContext()).execute(
                            m.get_id(), 1);
                    adapter.delItem(p);
                }

                // One notification after all removals redraws the list once.
                adapter.notifyDataSetChanged();


            }
        });

        listView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during
        // ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener(touchListener.makeScrollListener());

    }

    private void setClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Passes the entry's JSON as selectedKeyValues with setResultsFirst true, and
                // starts the activity for a result with request code 0.
                Intent mIntent = new Intent(activity.getApplicationContext(), AdvancedSearchFilterActivity.class);
                mIntent.putExtra("setResultsFirst", true);
                mIntent.putExtra("selectedKeyValues",
                        adapter.getItem(position).getJson());
                startActivityForResult(mIntent, 0);
                getActivity().overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);

            }
        });
    }

    /**
     * Sets a loading message and makes the dialog non-cancelable before showing it.
     */
    private void showProgressBar(@Nullable ProgressDialogCustom progressDialog,
                                 @Nullable Activity mActivity) {
        if (mActivity != null && progressDialog != null) {
            progressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);

            // Before starting the progress dialog, check if the activity is not
            // finishing.
            if (!mActivity.isFinishing())
                progressDialog.show();
        }
    }

    /*
     * Hide the dialog once loading is done.
     */
    private void hideProgressBar(@Nullable ProgressDialogCustom progressDialog,
                                 @Nullable Activity mActivity) {
        // Only hide the dialog while the activity is still running.

        if (mActivity != null && !mActivity.isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            // The dialog is dismissed so its window is released.
            progressDialog.dismiss();
        }

    }


    class GetRecentSearchItems extends
            AsyncTask<String, String, ArrayList<RecentSearchItemAdvanced>> {

        private Activity mActivity;
        private ProgressDialogCustom progressDialog;

        /**
         * Shows the dialog when the task is constructed, on the calling thread, before execute
         * starts doInBackground.
         */
        public GetRecentSearchItems(Activity ac) {
            mActivity = ac;
            progressDialog = new ProgressDialogCustom(mActivity);
            showProgressBar(progressDialog, mActivity);
        }

        /**
         * Runs on the main thread, so it can dismiss the dialog and change the list directly.
         */
        @Override
        public void onPostExecute(ArrayList<RecentSearchItemAdvanced> values) {

                hideProgressBar(progressDialog, mActivity);
            setAdapter(values);
        }

        @Override
        protected ArrayList<RecentSearchItemAdvanced> doInBackground(String... params) {

            // Reads the entries with the activity as context, capped at RECENT_SEARCH_MAX_ITEMS.
            RecentSearhDataSource datasource = new RecentSearhDataSource();

                ArrayList<RecentSearchItemAdvanced> values = datasource
                        .getValuesAdvanced(mActivity, Constants.RECENT_SEARCH_MAX_ITEMS);
                return values;

        }
    }

}

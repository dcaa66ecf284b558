/*
 * Fragment that lists MMR transactions and pages in more as the user scrolls. It starts from the
 * first page of results in its arguments and closes the activity when that page is missing or
 * empty. A growing local list backs the adapter. Reaching the bottom of the list arms a load, and
 * the next scroll-state change starts a GetMMRTransactions request for the following 25 rows. Its
 * callback clears the flags and appends any rows. Paging stops when the scroll listener is
 * removed, either once the local list reaches the server's total count or when no count is known.
 */
package com.meldania.mmrtransactions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.mmrtransactions.models.MMRTransactions;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.mmrtransactions.tasks.GetMMRTransactions;
import com.meldania.mmrtransactions.ui.MMRTransactionsAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

public class MMRTransactionsFragment extends Fragment {

    private static final String TAG = "MarketInventorySoldVehicles";

    private Activity activity;
    private MMRTransactionsResults mmrTransactionsResults;
    private MMRTransactionsAdapter adapter;
    private ListView listView;
    private String URL;
    private ProgressDialogCustom mProgressDialogCustom;
    private Boolean loading_data = false;
    private Boolean load_data = false;
    private static final String MMR_URL = "MMR_URL";



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.market_inventory_sold_vehicles_fragment, container, false);
        mmrTransactionsResults = (MMRTransactionsResults) getArguments().get(activity.getResources().getString(R.string.transactions));
        URL = getArguments().getString(activity.getResources().getString(R.string.url));

        // A null result, null list or empty list ends the activity; the view is still returned,
        // but no adapter or listener is set.
        if(mmrTransactionsResults == null  || mmrTransactionsResults.getMMRTransactions() == null  || mmrTransactionsResults.getMMRTransactions().size() == 0 ) {
            activity.finish();
        }
        else {
            MMRTransactionsVehicles.addAll(mmrTransactionsResults.getMMRTransactions());
            setTitleInternal(mmrTransactionsResults);
            adapter = new MMRTransactionsAdapter(activity, this.MMRTransactionsVehicles);
            listView = (ListView) rootView.findViewById(R.id.market_inventory_sold_vehicles_fragment_list_view);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(mScrollListener);
        }
        return rootView;
    }

    private void setTitleInternal(MMRTransactionsResults mmrTransactionsResults){
        String retailSalesCount;

        // Without a total count, the title uses the number of loaded rows: 12 loaded rows and no
        // count give the suffix " - 12".
        if(mmrTransactionsResults.getCount() == null)
            retailSalesCount = ""+mmrTransactionsResults.getMMRTransactions().size();
        else
            retailSalesCount = ""+mmrTransactionsResults.getCount();

        ((BaseActivity)activity).setCenterTitle(getString(R.string.transactions)+ " - "+ retailSalesCount);
    }
    /**
     * onScroll only notes that the last row is visible. The request waits for
     * onScrollStateChanged, and loading_data blocks a second request while one is running.
     */
    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (load_data && !loading_data)
                startLoadingData();
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!loading_data && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                load_data = true;
            }
        }
    };

    private void startLoadingData(){
        loading_data = true;
        attachLoaderToGrid();
    }

    private void endLoadingData(){
        loading_data = false;
        load_data = false;
    }

    /**
     * Loads the next page of transactions into the list, or stops paging once all are loaded
     * */
    public void attachLoaderToGrid(){
        if (mmrTransactionsResults.getCount() == null)
            listView.setOnScrollListener(null);
        else{
            // For example, with 25 rows loaded and a count of 60, fetches follow at skip 25 and
            // skip 50; after that, 60 >= 60 removes the listener.
            if (MMRTransactionsVehicles.size() >= mmrTransactionsResults.getCount()){
                listView.setOnScrollListener(null);
                return;
            }
            getSoldVehiclesDetails();
        }
    }


    private void getSoldVehiclesDetails() {
        // The skip offset is the number of rows already held, so each request continues where the
        // list ends; spaces are percent-encoded so the URL stays valid.
        String url = URL + "?$inlinecount=allpages&$top=25&$skip=" + MMRTransactionsVehicles.size();
        url = url.replace(" ", "%20");

        PrintLog.print(TAG, "URL: " + url);
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        new GetMMRTransactions(mProgressDialogCustom, url, new GetMMRTransactions.GetMMRTransactionsCallback() {
            @Override
            public void onMMRTransactionsFetched(AsyncTaskResult<MMRTransactionsResults> result) {
                // The flags are cleared before the result is checked, so a failed or empty fetch
                // can be retried by scrolling again.
                endLoadingData();
                if (result.isError() || result.getResult() == null)
                    return;
                onAsyncTaskFinished(result.getResult());
            }
        }).execute();
    }


    final ArrayList<MMRTransactions> MMRTransactionsVehicles = new ArrayList<MMRTransactions>();

    /**
     * Rows are appended to the stored first-page results and to the list behind the adapter; the
     * adapter is then notified so the new rows appear.
     */
    private void onAsyncTaskFinished(MMRTransactionsResults mmrTransactionsResults) {
        this.mmrTransactionsResults.addMMRTransactions(mmrTransactionsResults.getMMRTransactions());
        this.MMRTransactionsVehicles.addAll(mmrTransactionsResults.getMMRTransactions());
        adapter.notifyDataSetChanged();
    }

}

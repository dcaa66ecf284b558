/*
 * Shows the filter form for the current auction item's competitive data, with the item read from
 * the shared static in Constants. The first time the fragment becomes visible to the user, it
 * fetches the available filter values from the server. It hands those values to a
 * ViewDataController, which fills the spinners, applies selections and routes the search button to
 * the host activity through ActivityCallback. Facets chosen earlier are taken from the edit-mode
 * cache and reapplied, unless the item's trim is flagged as new.
 */
package com.meldania.auctions.details.compdata;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.auctions.details.compdata.controls.AuctionEditModeControler;
import com.meldania.auctions.details.compdata.controls.AuctionEditModeObject;
import com.meldania.auctions.details.compdata.controls.ViewDataController;
import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.details.compdata.tasks.GetCompetitiveDataSearchValuesTask;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

public class AuctionCompDataFilterFragment extends Fragment {

    private static final String DEBUG_TAG = "AppraisalCompDataFilterFragment";
    private ArrayList<Facet> facets;
    private ActivityCallback activityCallback;
    private Activity activity;
    /**
     * Makes the filter values load only once per fragment. It is set back to true when a response
     * arrives after the view is gone, so the next visible hint loads again.
     */
    private boolean mFirstTimeVisible = true;
    private AuctionDetailItem auctionDetailItem;

    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<Facet> facets);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // If the host does not implement ActivityCallback, the failed cast is only logged and
            // activityCallback stays null. That null is later passed to setSearchClickListener.
            activityCallback = (ActivityCallback) activity;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "Error: " + e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.appraisal_comp_data_filter_fragment, container, false);

        // This must be set before the visibility hint is replayed below, because loadFilterValues
        // builds its URL from this item.
        auctionDetailItem = Constants.auctionDetailItem;
        // The hint can arrive before any view exists. Replaying it once the view is inflated makes
        // sure the first-visible load runs with a view to fill.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mFirstTimeVisible) {
            mFirstTimeVisible = false;

            AuctionEditModeObject current = AuctionEditModeControler.getCurrentAuctionObject(auctionDetailItem);
            // Both branches load the filter values. Only the second keeps the cached facets, which
            // attachItemsToView then applies as the selections.
            if (current == null || current.getFacets() == null || Constants.isAuctionItemTrimNew == true) {
                loadFilterValues();
            } else {
                facets = current.getFacets();
                loadFilterValues();
            }
        }
    }

    private void loadFilterValues() {
        // The URL segments are, in order: sourcing data key, data source type, market radius and
        // dealer lot key.
        new GetCompetitiveDataSearchValuesTask(activity, new GetCompetitiveDataSearchValuesTask.OnCompetitiveDataSearchValuesAcquired() {

            @Override
            public void onCompetitiveDataSearchValues(AsyncTaskResult<ArrayList<Facet>> result) {
                // If the view was destroyed while the request ran, the result is dropped and the
                // flag is reset so the load can run again.
                if (getView() == null) {
                    mFirstTimeVisible = true;
                    return;
                }
                if (result.isError() == false) {
                    attachItemsToView(result.getResult());
                } else {
                    // A failed load closes the whole filter activity after a long toast.
                    Constants.showToastLongTime(activity, activity.getString(R.string.error_loading_inventory));
                    activity.finish();
                }
            }
        }).execute(BuildConfig.SERVER + "Auction/CompetitiveDataSearchValues/" + auctionDetailItem.getAnalyticsSourcingDataKey() + "/" + auctionDetailItem.getDataSourceType() + "/" + auctionDetailItem.getMarketRadius() + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey());
    }

    protected void attachItemsToView(ArrayList<Facet> facetItems) {

        ViewDataController viewDataController = new ViewDataController(getView(), activity, facetItems, auctionDetailItem);
        viewDataController.setVisibilityOfSpinners(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_CARFAX_ADVANTAGE, ClaimPermissionTypeEnum.READ));
        viewDataController.fixArraysWithDefaultValues();
        viewDataController.linkDataToView();

        // preselect the auction item's trim in the trim spinner
        if (Constants.DEALER_UseTrimWhenAvailable && auctionDetailItem.getTrim() != null) {
            viewDataController.addAppraisalTrimToSpinner(auctionDetailItem.getTrim());
            viewDataController.setTrimSpinnerSelectionValue(auctionDetailItem.getTrim());
        }

        // Cached facets are reapplied only when there are some and the trim is not new. Otherwise
        // the controller's default selections are used.
        if (facets != null && Constants.isAuctionItemTrimNew == false) {
            viewDataController.setSelectionValues(facets);
        } else {
            viewDataController.setSelectionValues();
        }
        viewDataController.setSearchClickListener(activityCallback);

        // User Timing END
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }
}

/*
 * Loads the list of filter facets for the current vehicle from the server and hands them to a
 * ViewDataController that builds the filter spinners. The load starts the first time the fragment
 * becomes visible, whether through the pager hint or onActivityCreated. Earlier facet choices come
 * back from the edit-mode object kept by PricingEditModeControler and from the saved post JSON in
 * Constants. The vehicle key and market radius come from the shared Constants.pricingDetailItem. A
 * search click is passed to the host activity through ActivityCallback.
 */
package com.meldania.pricing.compdata;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.compdata.controls.PricingEditModeControler;
import com.meldania.pricing.compdata.controls.PricingEditModeObject;
import com.meldania.pricing.compdata.controls.ViewDataController;
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.compdata.tasks.GetCompetitiveDataSearchValuesTask;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

public class PricingCompDataFilterFragment extends Fragment {

    private static final String DEBUG_TAG = "AppraisalCompDataFilterFragment";

    /**
     * Facet selections saved in the edit-mode object. It stays null when none exist and is
     * reapplied in attachItemsToView.
     */
    private ArrayList<Facet> facts ;
    private Activity activity;
    private ActivityCallback activityCallback;
    /**
     * Guards the one-time load. It is set back to true if the response arrives after the view is
     * gone, so the next visible hint loads again.
     */
    private boolean mFirstTimeVisible = true;
    private PricingDetailItem pricingDetailItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // If the host does not implement ActivityCallback, the cast fails and is only logged,
        // activityCallback stays null, and that null is what later reaches setSearchClickListener.
        try {
            activityCallback = (ActivityCallback)activity;
        }
        catch (Exception ex) {
            PrintLog.print(DEBUG_TAG, "Error: " + ex.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.appraisal_comp_data_filter_fragment, container, false);
        // loadFilterValues reads the vehicle key and market radius from this item, so
        // Constants.pricingDetailItem must be set before this screen opens.
        pricingDetailItem = Constants.pricingDetailItem;
        return view ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside a pager no visibility hint is delivered, so start the first load here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(mFirstTimeVisible ) {
                mFirstTimeVisible = false; // only need to do this once
                PricingEditModeObject pricingObject = PricingEditModeControler.getCurrentPricingObject(pricingDetailItem);

                // Both branches start the same load. The only difference is that saved facets are
                // kept in facts when an edit-mode object has them and the trim is not new. When
                // isPriceItemTrimNew is set, saved facets are ignored.
                if(pricingObject==null || pricingObject.getFacets()==null || Constants.isPriceItemTrimNew){
                    loadFilterValues();
                }else{
                    facts = pricingObject.getFacets();
                    loadFilterValues();
                }
            }

        }
    }

    private void loadFilterValues() {
        GetCompetitiveDataSearchValuesTask getDetails = new GetCompetitiveDataSearchValuesTask(activity,
                new GetCompetitiveDataSearchValuesTask.OnCompetitiveDataSearchValuesAcquired() {
                    @Override
                    public void onCompetitiveDataSearchValues(AsyncTaskResult<ArrayList<Facet>> asyncTaskResult) {
                        if(!asyncTaskResult.isError()) {
                            // A null view means the view was destroyed while the request ran. The
                            // flag is then reset so the next visible hint starts the load again.
                            if (getView() != null)
                                attachItemsToView(asyncTaskResult.getResult());
                            else
                                mFirstTimeVisible = true;
                        } else{
                            // On a failed load the user is shown a toast and the whole host
                            // activity is closed.
                            Constants.showToastLongTime(activity, activity.getString(R.string.error_loading_inventory));
                            activity.finish();
                        }
                    }
                });

            // Builds SERVER + "Pricing/{vehicleKey}/CompetitiveDataSearchValues/{marketRadius}",
            // using the values held by the shared pricing item.
            String uri = BuildConfig.SERVER+"Pricing" + "/" + pricingDetailItem.getVehicleKey() + "/" + "CompetitiveDataSearchValues" + "/" + pricingDetailItem.getMarketRadius();
            getDetails.execute(uri);
    }

    /**
     * The order matters: spinner visibility is set first, then defaults are filled and the data is
     * bound, then saved post JSON is applied, then facet selections. Later steps overwrite what
     * earlier ones chose.
     */
    protected void attachItemsToView(ArrayList<Facet> facets) {
        final ViewDataController viewDataController = new ViewDataController(getView(), this.activity, facets,pricingDetailItem);
        // Some spinners are shown only when the dealer has read permission for the named claim.
        viewDataController.setVisibilityOfSpinners(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_CARFAX_ADVANTAGE, ClaimPermissionTypeEnum.READ));
        // Vehicles whose condition value is 1 hide the condition-dependent spinners.
        if(pricingDetailItem.getVehicleCondition()==1)
            viewDataController.setVisibilityOfSpinnersOnVehicleCondition(false);
        viewDataController.fixArraysWithDefaultValues();
        viewDataController.linkDataToView();

        // A non-empty post JSON string is written by PricingCompDataFragment when it runs a facet
        // search. Reapplying it here restores the last search's choices in the spinners.
        if(Constants.getCompDataPostJsonObjectForPricingDetails.length()>0){
            viewDataController.addDefaultFilterToSpinner(Constants.getCompDataPostJsonObjectForPricingDetails);
            viewDataController.setSpinnerSelectionValue(Constants.getCompDataPostJsonObjectForPricingDetails);
        }

        // Without saved facets, or for a new trim, default selections are used. Otherwise the
        // saved facets are restored.
        if(facts == null || Constants.isPriceItemTrimNew){
            viewDataController.setSelectionValues();
        }else{
            viewDataController.setSelectionValues(facts);
        }

        // The search button forwards the chosen facets to the host through activityCallback.
        viewDataController.setSearchClickListener(activityCallback);

        ((IVMApplication)activity.getApplication()).UserTimingEnd();
    }

    /**
     * Implemented by the host activity to receive the facets chosen when the user taps search.
     */
    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<Facet> facets);
    }



}

/*
 * Fetches the filter choices for an appraisal's competitive-data search from the server and binds
 * them to the filter controls through ViewDataController, the first time the fragment is shown to
 * the user. Facets saved on the appraisal's edit-mode object are kept in facts and used to restore
 * the earlier selections, unless the trim is flagged as new. The search button is handed to the
 * host activity's ActivityCallback. If the request fails, a toast is shown and the host activity
 * is finished.
 */
package com.meldania.appraisal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.compdata.controls.AppraisalEditModeControler;
import com.meldania.appraisal.compdata.controls.AppraisalEditModeObject;
import com.meldania.appraisal.compdata.controls.ViewDataController;
import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.appraisal.compdata.tasks.GetCompetitiveDataSearchValuesTask;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

public class AppraisalCompDataFilterFragment extends Fragment {
    private static final String DEBUG_TAG = "AppraisalCompDataFilterFragment";
    private Appraisal appraisal;
    private Activity activity;
    /**
     * Stays null when the host activity does not implement ActivityCallback, because the failed
     * cast is caught and only logged.
     */
    private ActivityCallback activityCallback;
    /**
     * Makes the filter load run once per fragment instance. It is set back to true when a response
     * arrives after the view is gone, so the next time the fragment is shown it loads again.
     */
    private boolean mFirstTimeVisible = true;
    /**
     * Facets from the edit-mode object. When set and the trim is not new, they replace the default
     * selections.
     */
    private ArrayList<Facet> facts;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            activityCallback = (ActivityCallback) this.activity;
        } catch (Exception ex) {
            PrintLog.print(DEBUG_TAG, "Error: " + ex.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.appraisal_comp_data_filter_fragment, container, false);
        // The appraisal must be read before the visibility check below, because loadFilterValues
        // uses its key and market radius.
        appraisal = (Appraisal) getArguments().get("appraisal");
        // If the fragment is already marked visible when its view is created, calling the hint
        // again runs the first-visible load now that the view and the appraisal exist.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mFirstTimeVisible) {
                mFirstTimeVisible = false;
                AppraisalEditModeObject appraisalEditModeObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
                // Both branches load from the server. Only the else branch keeps the saved facets,
                // so they can override the defaults once the response is bound.
                if (appraisalEditModeObject == null || appraisalEditModeObject.getFacets() == null || Constants.isAppraisalItemTrimNew) {
                    loadFilterValues();
                } else {
                    facts = appraisalEditModeObject.getFacets();
                    loadFilterValues();
                }
            }
        }
    }

    private void loadFilterValues() {
        GetCompetitiveDataSearchValuesTask.OnCompetitiveDataSearchValuesAcquired listener = new GetCompetitiveDataSearchValuesTask.OnCompetitiveDataSearchValuesAcquired() {
            @Override
            public void onCompetitiveDataSearchValues(AsyncTaskResult<ArrayList<Facet>> result) {
                // The response arrived after the view was destroyed, so there is nothing to bind
                // to.
                if (getView() == null) {
                    mFirstTimeVisible = true;
                    return;
                }
                // On error, user timing is ended, the error message is shown and the activity is
                // closed, leaving no empty filter screen behind.
                if (!result.isError()) {
                    attachItemsToView(result.getResult());
                } else {
                    ((IVMApplication) activity.getApplication()).UserTimingEnd();
                    Constants.showToastLongTime(activity, activity.getString(R.string.error_loading_inventory));
                    activity.finish();
                }
            }
        };
        // For example, key 42 and market radius 50 give SERVER +
        // "Appraisal/42/CompetitiveDataSearchValues/50".
        new GetCompetitiveDataSearchValuesTask(activity, listener).execute(BuildConfig.SERVER + "Appraisal/" + appraisal.getAppraisalKey() + "/CompetitiveDataSearchValues/" + appraisal.getMarketRadius());
    }

    protected void attachItemsToView(ArrayList<Facet> result) {
        ViewDataController viewDataController = new ViewDataController(getView(), activity, result, appraisal);

        // First we will set current booleans
        viewDataController.setVisibilityOfSpinners(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_CARFAX_ADVANTAGE, ClaimPermissionTypeEnum.READ));

        // Based on result we will set or default values to those array lists
        viewDataController.fixArraysWithDefaultValues();

        // Set the names and all to proper TextViews
        viewDataController.linkDataToView();

        // A non-empty post JSON stored from an earlier facet search is shown as the default filter
        // and selected in the spinner.
        if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            viewDataController.addDefaultFilterToSpinner(Constants.getCompDataPostJsonObjectForAppraisalDetails);
            viewDataController.setSpinnerSelectionValue(Constants.getCompDataPostJsonObjectForAppraisalDetails);
        }

        // Saved facets win over the controller's default selections only when the trim is not new,
        // the same check used when facts is filled.
        if (facts != null && !Constants.isAppraisalItemTrimNew) {
            viewDataController.setSelectionValues(facts);
        } else {
            viewDataController.setSelectionValues();
        }

        // Passes the callback even when it is null, which happens if the host activity does not
        // implement ActivityCallback.
        viewDataController.setSearchClickListener(activityCallback);

        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    /**
     * Implemented by the host activity, which receives the chosen facets when the user starts a
     * search.
     */
    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<Facet> facets);
    }
}

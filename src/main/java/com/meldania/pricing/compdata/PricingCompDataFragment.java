/*
 * Lists competitive vehicles for the current pricing item, fetched in pages of 25 by POSTing a
 * JSON array of selected facet key/value pairs. Each response is parsed with Jackson into a
 * CompetitiveDataOData. Its rows are appended to competitiveData, the adapter's backing list, and
 * its count sets the screen title and the no-result text. The first load either runs a facet
 * search from the saved edit-mode object or reuses the post JSON saved in Constants. A scroll
 * listener marks the end of the list, and the next scroll-state change asks attachLoaderToGrid for
 * another page. requestGeneration drops responses that belong to an earlier fresh load, and
 * tapping a row opens PricingCompDataDetailsActivity for that vehicle.
 */
package com.meldania.pricing.compdata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
import com.meldania.pricing.CompetitiveData;
import com.meldania.pricing.adapters.CompetitiveDataAdapter;
import com.meldania.pricing.compdata.controls.FacetEnum;
import com.meldania.pricing.compdata.controls.PricingEditModeControler;
import com.meldania.pricing.compdata.controls.PricingEditModeObject;
import com.meldania.pricing.compdata.models.CompetitiveDataOData;
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.compdata.models.PostJsonObject;
import com.meldania.pricing.compdata.tasks.GetCompetitiveDataTask;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PricingCompDataFragment extends android.support.v4.app.Fragment {

    private static final String TAG = "ACDTLogTag";
    private static final String DEBUG_TAG = "AppraisalCompDataFragment";
    private static final String KEY_COMP_DATA = "key_competitive_data";

    Tracker gaTracker;
    private Activity activity;
    private ListView listView;
    private CompetitiveDataAdapter mAdapter;
    private CompetitiveDataOData competitiveDataOData;
    /**
     * Facets from the last search made through the public overloads. While null, paging goes back
     * through the initial-load routing instead.
     */
    private ArrayList<Facet> mQueryFacets;
    private PricingDetailItem pricingDetailItem;
    /**
     * Read by getCompData. When true, the list is cleared and the request generation is bumped
     * before the request goes out.
     */
    private boolean isFreshLoad = false;
    /**
     * Incremented on every fresh load; a response from an earlier load is discarded.
     */
    private int requestGeneration = 0;
    /**
     * Static so the static noresultShow and noresultHide can reach it. onDestroyView clears it
     * only when it still belongs to this instance's view.
     */
    private static TextView txtNoResult;
    /**
     * Set when a load reuses the saved post JSON. The next parsed response then stores its count
     * as the trim count in the edit-mode object.
     */
    private boolean saveTrimCount = false;
    /**
     * Radius used in the data URI. It falls back to 100 when the pricing item's radius is 0.
     */
    private long MARKET_RADIUS = 100;
    private String trim = "";

    /**
     * The same list object is given to the adapter, so it is only ever cleared and appended in
     * place, never replaced.
     */
    private final ArrayList<CompetitiveData> competitiveData = new ArrayList<CompetitiveData>();

    private final AdapterView.OnItemClickListener onListItemClick = new CustomOnItemClickListener();

    private class CustomOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailscompetitiveselect)).build());

            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Competitive Info Results", UserTimingName.PRICING_DETAILS_COMPETITIVE_SELECT);
            Intent intent = new Intent(activity, PricingCompDataDetailsActivity.class);
            // position indexes competitiveData directly, which matches the rows because the
            // adapter was built over this same list.
            intent.putExtra("competitiveData", (Serializable) competitiveData.get(position));
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.appraisal_comp_data, container, false);

        // Obtain the shared Tracker instance.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Pricing Competitive Info Results");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());


        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, font, false);
        txtNoResult = (TextView) view.findViewById(R.id.activity_search_no_result_item_txtview);
        txtNoResult.setTextColor(getResources().getColor(R.color.black));
        txtNoResult.setVisibility(View.GONE);
        pricingDetailItem = Constants.pricingDetailItem;

        // Example: a stored radius of 0 gives a URI radius of 100; any other radius is cast to
        // long and used as it is.
        if (pricingDetailItem.getMarketRadius() != 0)
            MARKET_RADIUS = (long)pricingDetailItem.getMarketRadius();
        else MARKET_RADIUS = 100;

        // Trim is taken only when a market radius is set; otherwise it stays empty.
        if(pricingDetailItem.getMarketRadius() != 0)
            trim = pricingDetailItem.getTrim();
        else
            trim = "";

        listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new CompetitiveDataAdapter(activity, competitiveData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onListItemClick);

        // First load, routed by the single-argument overload below.
        getCompetitiveDataTask(pricingDetailItem);

        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return view;


    }

    /**
     * Reuses the post JSON left in Constants by an earlier facet search, or sends an empty body
     * when there is none. The pricingDetailItem parameter is not read.
     */
    private void getCompetitiveDataTask(PricingDetailItem pricingDetailItem,boolean isFreshLoad) {
        this.isFreshLoad = isFreshLoad;
        String sPostJsonString = "";
        if (Constants.getCompDataPostJsonObjectForPricingDetails.length() > 0) {
            sPostJsonString = Constants.getCompDataPostJsonObjectForPricingDetails;
            saveTrimCount = true;
        }
        getCompData(sPostJsonString);
    }


    /**
     * Routing: if an edit-mode object exists and the trim is not new, a fresh facet search runs
     * with its facets. Otherwise the saved-JSON path runs, appending when rows are already loaded
     * and starting fresh when the list is empty.
     */
    private void getCompetitiveDataTask(PricingDetailItem pricingDetailItem) {
        PricingEditModeObject pricingObjecCheck = PricingEditModeControler.getCurrentPricingObject(pricingDetailItem);
        if(pricingObjecCheck!=null && !Constants.isPriceItemTrimNew)
        getCompetitiveDataTask(pricingObjecCheck.getFacets());
        else{
            if (competitiveData != null && competitiveData.size()>0)
                getCompetitiveDataTask(pricingDetailItem,false);
            else
                getCompetitiveDataTask(pricingDetailItem,true);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is shared with the activity, so it is set again from the last count each time
        // visibility changes.
        if (competitiveDataOData != null && competitiveDataOData.getCount() != null)
            setTitleInternal(competitiveDataOData.getCount());
    }


    private void getCompData(String sPostJsonString) {
        // The list is cleared and the generation bumped before it is captured, so any response
        // still in flight from the earlier load fails the check in the callback.
        if (isFreshLoad) {
            competitiveData.clear();
            mAdapter.notifyDataSetChanged();
            requestGeneration++;
        }
        final int generation = requestGeneration;

        String compDataUri = BuildConfig.SERVER + "Pricing" + "/" +
                pricingDetailItem.getVehicleKey() + "/" +
                pricingDetailItem.getCompetitiveDataType() + "/" +
                MARKET_RADIUS;

        // Paging is driven by list size. After a fresh load clears the list, skip is 0; with 25
        // rows already loaded, skip=25 asks for rows 26–50.
        String finalUri = compDataUri + "?$inlinecount=allpages&$top=25&$skip=" + competitiveData.size();

        PrintLog.print(TAG, "POST JOSN : " + sPostJsonString + "  uri : " + finalUri);
        GetCompetitiveDataTask getCompetitiveDataTask = new GetCompetitiveDataTask(activity, finalUri, sPostJsonString, true, new GetCompetitiveDataTask.OnCompetitiveDataFetched() {
            @Override
            public void onCompetitiveDataFetched(String comp_data) {
                // A response from an earlier load must not mix into the current one.
                if (generation != requestGeneration)
                    return;
                try {
                    // An empty or "null" body is replaced with a locally built empty result whose
                    // Count is 0, so the title shows 0 and the no-result text appears.
                    if (comp_data == null || comp_data.equalsIgnoreCase("null") || comp_data.length() == 0) {
                        comp_data = getdefaultPostJsonString();
                        PrintLog.print(TAG, "postJsonStringTemp " + comp_data);
                    }
                    //  parse my json
                    ObjectMapper mapper = new ObjectMapper();
                    competitiveDataOData = mapper.readValue(comp_data, CompetitiveDataOData.class);
                    competitiveData.addAll(competitiveDataOData.getCompList());
                    // Index of the current vehicle in the loaded rows, or -1. It is recomputed
                    // after every page because later pages may contain it.
                    Constants.PRICING_CURRENT_VEHICLE_POSITION = getCurrentVehiclePosition(competitiveData, Constants.pricingDetailItem.getVehicleKey());
                    if (competitiveDataOData.getCount() != null)
                        setTitleInternal(competitiveDataOData.getCount());
                    mAdapter.notifyDataSetChanged();
                    // The scroll listener is attached only after a response has been handled.
                    // Clearing it first keeps exactly one listener in place.
                    listView.setOnScrollListener(null);
                    listView.setOnScrollListener(mScrollListener);
                    if (saveTrimCount) {
                        saveTrimCount = false;
                        PricingEditModeObject pricingEditModeObject = PricingEditModeControler.getCurrentPricingObject(pricingDetailItem);
                        if (pricingEditModeObject == null)
                            pricingEditModeObject = new PricingEditModeObject(pricingDetailItem);

                        // An edit-mode object without trim settings gets a new TrimSettings before
                        // the count is written into it.
                        if (pricingEditModeObject.getTrimSettings() == null) {
                            PricingEditModeObject.TrimSettings trimSettings = new PricingEditModeObject.TrimSettings();
                            pricingEditModeObject.setTrimSettings(trimSettings);
                        }

                        pricingEditModeObject.getTrimSettings().pricingTrimCount = competitiveDataOData.getCount();
                    }
                } catch (Exception ex) {
                    // A parse failure is only logged. endLoadingData still runs, so the loading
                    // flags are reset either way.
                    PrintLog.print(TAG, "failed on parsing rest values " + ex.toString());
                }
                endLoadingData();
            }
        });
        getCompetitiveDataTask.execute();
    }

    /**
     * Linear search that returns the index of the first row whose market vehicle key matches, or
     * -1 when no row does.
     */
    private int getCurrentVehiclePosition(ArrayList<CompetitiveData> competitiveData, long vehicleKey) {
        for (int count = 0; count < competitiveData.size(); count++)
            if (competitiveData.get(count).getAnalyticsMarketVehicleKey() == vehicleKey) return count;

        return -1;
    }

    /**
     * Public entry for a new search. The facets are kept for paging and the load always starts
     * fresh.
     */
    public void getCompetitiveDataTask(ArrayList<Facet> selecetedFacets) {
        mQueryFacets = selecetedFacets;
        getCompetitiveDataTask(mQueryFacets, true);
    }

    public void getCompetitiveDataTask(ArrayList<Facet> facets, boolean isFresh) {
        // The saved post JSON is emptied first and written again further down once the new body is
        // built.
        Constants.getCompDataPostJsonObjectForPricingDetails = "";
        this.isFreshLoad = isFresh;
        PostJsonObject post;
        ArrayList<PostJsonObject> postJsonObjects = new ArrayList<PostJsonObject>();
        String sPostJsonString = "";
        Gson gson = new Gson();
        // Only selected facets are sent, each using its selected item from getFacetItems().
        for (Facet f : facets) {
            if (f.isSelected()) {
                post = new PostJsonObject();

                // For these four facet types the key is the selected item's id; every other type
                // uses the facet's own id.
                if (f.getFacetIdToViewId() == FacetEnum.CPO_NAME
                        || f.getFacetIdToViewId() == FacetEnum.MILEAGE_NAME
                        || f.getFacetIdToViewId() == FacetEnum.CARFAX_NAME
                        || f.getFacetIdToViewId() == FacetEnum.CARFAX_GUARENTEE_NAME) {
                    post.Key = f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemId();
                } else {
                    post.Key = f.getFacetId();
                }

                // Option groups send the selected item's id as the value; all other facets send
                // the item's name.
                if (f.getFacetIdToViewId() == FacetEnum.OPTION_GROUP) {
                    post.Value = f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemId();
                } else {
                    post.Value = f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemName();
                }

                // Entries whose key is null are left out of the body.
                if (post.Key != null) {
                    // A segment value of "N/A", compared without regard to case, is sent as the
                    // app's "not set" string.
                    if (post.Key.toLowerCase().contains(FacetEnum.SEGMENT_NAME.getStringValue().toLowerCase())
                            && post.Value.toUpperCase().equalsIgnoreCase("N/A"))
                        post.Value = activity.getString(R.string.notset);

                    // Any key containing the transmission name is reduced to exactly that name.
                    if (post.Key.toLowerCase().contains(FacetEnum.TRANSMISSION_NAME.getStringValue().toLowerCase()))
                        post.Key = FacetEnum.TRANSMISSION_NAME.getStringValue();

                    postJsonObjects.add(post);
                }
            }
        }
        // Gson writes the PostJsonObject field names, so one selected facet gives a body like
        // [{"Key":"k","Value":"v"}], and no selections give [].
        sPostJsonString = gson.toJson(postJsonObjects);
        PrintLog.print(TAG, sPostJsonString);
        Constants.getCompDataPostJsonObjectForPricingDetails = sPostJsonString;
        getCompData(sPostJsonString);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // The static view is cleared only if it belongs to this instance, so another live instance
        // keeps its reference.
        if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview))
            txtNoResult = null;
        super.onDestroyView();
    }


    /**
     * Example: a count of 12 sets the title to the vehicles string followed by " - 12". A count of
     * 0 shows the no-result text and any other count hides it.
     */
    private void setTitleInternal(int count) {
        // the title can only be set while the fragment is attached
        if (isAdded()) ((BaseActivity) activity).setCenterTitle(getString(R.string.vehicles) + " - " + count);

        if (count == 0) {
            noresultShow();
        } else {
            noresultHide();
        }
    }

    public static void noresultShow() {
        if (txtNoResult != null) txtNoResult.setVisibility(View.VISIBLE);
    }

    public static void noresultHide() {
        if (txtNoResult != null) txtNoResult.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the loaded rows under KEY_COMP_DATA.
        outState.putSerializable(KEY_COMP_DATA, competitiveData);
    }

    /**
     * loading_data is true while a next-page request is being started. load_data becomes true once
     * the list is scrolled to its end; endLoadingData resets both.
     */
    private Boolean loading_data = false;
    private Boolean load_data = false;

    private void startLoadingData() {
        loading_data = true;
        attachLoaderToGrid();
    }


    private void endLoadingData() {
        loading_data = false;
        load_data = false;
    }

    /**
     * Paging stops when the response gave no count or when every counted row is loaded. Example:
     * with a count of 60, pages bring the list to 25, 50 and then 60, and at 60 ≥ 60 the listener
     * is removed.
     */
    public void attachLoaderToGrid() {

        if (competitiveDataOData.getCount() == null) {
            listView.setOnScrollListener(null);
            return;
        }

        if (competitiveData.size() >= competitiveDataOData.getCount()) {
            listView.setOnScrollListener(null);
            return;
        }


        // A remembered facet search asks for its next page with isFresh false. Otherwise the
        // initial-load routing is used again.
        if (mQueryFacets == null) {
            isFreshLoad = false;
            getCompetitiveDataTask(pricingDetailItem);
        } else getCompetitiveDataTask(mQueryFacets,false);

    }

    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // A page is requested only on a scroll-state change after the end was reached and
            // while no page is already loading.
            if (load_data && !loading_data)
                PricingCompDataFragment.this.startLoadingData();


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Example: first visible 17, 8 visible rows, 25 total gives 17 + 8 = 25, so the end is
            // reached and the flag is set.
            if (!loading_data && firstVisibleItem + visibleItemCount == totalItemCount)
                load_data = true;


        }
    };


    /**
     * Builds a JSON object with an empty Items array and Count 0 and writes its keys through a
     * JSONStringer. Any exception yields an empty string.
     */
    private String getdefaultPostJsonString() {
        String returnVal = "";
        JSONObject data = new JSONObject();
        JSONArray cars = new JSONArray();
        try {
            data.put("Items", cars);
            data.put("NextPageLink", null);
            data.put("Count", 0);
            JSONStringer js = new JSONStringer();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                if (it != null) {
                    js.object();

                }

                while (it.hasNext()) {

                    String k = it.next();
                    js.key(k).value(data.get(k));

                }
            }
            js.endObject();
            returnVal = js.toString();

        } catch (Exception ex) {
            returnVal = "";
        }

        return returnVal;
    }

}

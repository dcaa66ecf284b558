/*
 * Lists competitive vehicles for the current auction item, loading them from the server 25 at a
 * time. The first load posts cached edit-mode facets when they exist and the trim is not new;
 * otherwise it posts a trim-only body. Later searches come in as facets, which are turned into
 * key/value pairs and posted. Each response is appended to the list behind the adapter, and its
 * total count drives the title and the no-result text. Scrolling to the bottom requests the next
 * page until the loaded size reaches the count, and a generation counter drops responses that
 * predate a fresh load.
 */
package com.meldania.auctions.details.compdata;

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
import com.meldania.auctions.details.compdata.adapters.CompetitiveDataAdapter;
import com.meldania.auctions.details.compdata.controls.AuctionEditModeControler;
import com.meldania.auctions.details.compdata.controls.AuctionEditModeObject;
import com.meldania.auctions.details.compdata.controls.FacetEnum;
import com.meldania.auctions.details.compdata.models.CompetitiveData;
import com.meldania.auctions.details.compdata.models.CompetitiveDataOData;
import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.details.compdata.models.PostJsonObject;
import com.meldania.auctions.details.compdata.tasks.GetCompetitiveDataTask;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressWarnings("deprecation")
public class AuctionCompDataFragment extends Fragment {

    private static final String DEBUG_TAG = "AppraisalCompDataFragment";
    private static final String KEY_COMP_DATA = "key_competitive_data";
    /**
     * This one instance is cleared and appended in place and never reassigned. Its size is the
     * $skip offset for the next page request.
     */
    private final ArrayList<CompetitiveData> competitiveData = new ArrayList<CompetitiveData>();
    private ListView listView;
    private Activity activity;
    private CompetitiveDataAdapter mAdapter;
    private CompetitiveDataOData competitiveDataOData;
    /**
     * Null until a facet search runs. Once set, scroll paging repeats that facet search instead of
     * the default load.
     */
    private ArrayList<Facet> mQueryFacets;
    private boolean isFreshLoad = false;
    /**
     * Incremented on every fresh load; a response from an earlier load is discarded.
     */
    private int requestGeneration = 0;
    /**
     * Static so the static show and hide helpers can reach it; it refers to the view of the most
     * recently created instance, and is cleared when that view is destroyed.
     */
    private static TextView txtNoResult;
    /**
     * Starts at 100 and is replaced by the item's radius when that radius is nonzero.
     */
    private long MARKET_RADIUS = 100;
    private String trim = ""; // used for request paramater
    private static final String TAG = "ACDTLogTag";
    Tracker gaTracker;
    private AuctionDetailItem auctionDetailItem;
    /**
     * Set when a trim-only body is sent. The next successfully parsed response stores its count in
     * the edit-mode trim settings and clears this flag.
     */
    private boolean saveTrimCount = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.appraisal_comp_data, container, false);

        // A screen-view hit is sent every time the view is created, not just once per fragment.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Auction Competitive Info Results");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, typeface, false);

        auctionDetailItem = Constants.auctionDetailItem;

        txtNoResult = ((TextView) view.findViewById(R.id.activity_search_no_result_item_txtview));
        txtNoResult.setTextColor(this.getResources().getColor(R.color.black));
        txtNoResult.setVisibility(View.GONE);

        // Market Radius
        if (auctionDetailItem.getMarketRadius() != 0) {
            MARKET_RADIUS = auctionDetailItem.getMarketRadius();
        } else {
            MARKET_RADIUS = 100; // default
        }

        if (auctionDetailItem.getTrim() != null) {
            trim = auctionDetailItem.getTrim();
        } else {
            trim = "";
        }

        listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new CompetitiveDataAdapter(activity, competitiveData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onListItemClick);

        // The list is a field, so it can still hold items when the view is recreated. In that case
        // the default path appends the next page instead of starting over.
        getCompetitiveDataTask(auctionDetailItem);
        // User Timing END
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return view;
    }

    /**
     * Loads competitive data without facets, filtering by the trim when trims are used.
     */
    private void getCompetitiveDataTask(AuctionDetailItem auctionDefaultObject, boolean isFreshLoad) {
        this.isFreshLoad = isFreshLoad;

        String jsonPost = "";
        // When trims are not used, the posted body is an empty string and saveTrimCount stays as
        // it was.
        if (Constants.DEALER_UseTrimWhenAvailable) {
            jsonPost = Util.generateJsonObjectForKeyValue("Trim", trim);
            saveTrimCount = true;
        }

        getCompData(jsonPost);
    }

    /**
     * Uses the cached edit-mode facets unless the trim is new; otherwise loads the default data,
     * appending to it when data is already loaded.
     */
    private void getCompetitiveDataTask(AuctionDetailItem auctionDetailItem) {
        AuctionEditModeObject current = AuctionEditModeControler.getCurrentAuctionObject(auctionDetailItem);
        // Cached facets go through the public facet overload, which also stores them in
        // mQueryFacets so that later paging repeats the same search.
        if (current != null && Constants.isAuctionItemTrimNew == false) {
            getCompetitiveDataTask(current.getFacets());
        } else {
            // A non-fresh load appends from the current size. For example, with 25 items loaded it
            // asks for $skip=25 and keeps the existing rows.
            if (competitiveData != null && competitiveData.size() > 0) {
                getCompetitiveDataTask(auctionDetailItem, false);
            } else {
                getCompetitiveDataTask(auctionDetailItem, true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reapplies the title and the no-result state from the last response whenever visibility
        // changes. Nothing happens before the first response arrives.
        if (competitiveDataOData != null && competitiveDataOData.getCount() != null) {
            setTitleInternal(competitiveDataOData.getCount());
        }
    }

    private void getCompData(String postJson) {

        // A fresh load empties the list so that $skip below becomes 0, and it bumps the
        // generation. For example, going from 3 to 4 makes a late response tagged 3 return early.
        // Paging loads keep the generation, so their responses are accepted.
        if (isFreshLoad == true) {
            competitiveData.clear();
            mAdapter.notifyDataSetChanged();
            requestGeneration++;
        }
        final int generation = requestGeneration;

        String basicUrl = BuildConfig.SERVER + "Auction/CompetitiveData/" + auctionDetailItem.getAnalyticsSourcingDataKey() + "/" + auctionDetailItem.getDataSourceType() + "/" + MARKET_RADIUS + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
        // OData paging: $top=25 is the page size, $skip is the number of items already loaded, and
        // $inlinecount=allpages asks for the total Count. With 50 items loaded, this requests
        // items 51 to 75.
        String endUrl = "?$inlinecount=allpages&$top=25&$skip=" + competitiveData.size();
        String url = basicUrl + endUrl;
        new GetCompetitiveDataTask(activity, url, postJson, true, new GetCompetitiveDataTask.OnCompetitiveDataFetched() {

            @Override
            public void onCompetitiveDataFetched(String result) {

                // A response from an earlier load must not mix into the current one.
                if (generation != requestGeneration) {
                    return;
                }

                try {
                    // An empty, null or literal "null" body is replaced by an empty result with
                    // Count 0. The title then shows 0 and the no-result text appears.
                    if (result == null || result.equalsIgnoreCase("null") || result.length() == 0) { // fall back to an empty result
                        result = getdefaultPostJsonString();
                    }
                    ObjectMapper objectMapper = new ObjectMapper();
                    competitiveDataOData = objectMapper.readValue(result, CompetitiveDataOData.class);
                    // On a fresh load the list was just cleared, so this fills it; on a paging
                    // load it extends it.
                    competitiveData.addAll(competitiveDataOData.getCompList());

                    if (competitiveDataOData.getCount() != null) {
                        setTitleInternal(competitiveDataOData.getCount());
                    }

                    mAdapter.notifyDataSetChanged();

                    // Clearing and setting the listener again restores paging after
                    // attachLoaderToGrid removed it, for example after an earlier search reached
                    // its last page.
                    listView.setOnScrollListener(null);
                    listView.setOnScrollListener(mScrollListener);

                    // The count is saved only for the response to a trim-only request. A missing
                    // edit-mode object or missing trim settings are created first.
                    if (saveTrimCount) {
                        saveTrimCount = false;

                        AuctionEditModeObject current = AuctionEditModeControler.getCurrentAuctionObject(auctionDetailItem);
                        if (current == null) {
                            current = new AuctionEditModeObject(auctionDetailItem);
                        }
                        if (current.getTrimSettings() == null) {
                            current.setTrimSettings(new AuctionEditModeObject.TrimSettings());
                        }
                        current.getTrimSettings().auctionTrimCount = competitiveDataOData.getCount();
                    }
                } catch (Exception exception) {
                    // A parse failure is only logged. The loading flags are still reset below, so
                    // later scrolling can try again.
                    PrintLog.print(TAG, "failed on parsing rest values " + exception.toString());
                }

                // Clears both loading flags so that the next bottom-of-list scroll can request
                // another page.
                endLoadingData();

            }
        }).execute();
    }

    /**
     * Runs a fresh search with the selected filter facets.
     *
     * @param facets selected search facets
     */
    public void getCompetitiveDataTask(ArrayList<Facet> facets) {
        mQueryFacets = facets;
        getCompetitiveDataTask(facets, true);
    }

    /**
     * Searches with the selected filter facets.
     *
     * @param facets      selected search facets
     * @param isFreshLoad whether to replace the loaded data instead of appending to it
     */
    public void getCompetitiveDataTask(ArrayList<Facet> facets, boolean isFreshLoad) {

        // The shared static holds the body of the most recent facet search. It is emptied first
        // and set again once the new body is built.
        Constants.getCompDataPostJsonObjectForAuctionDetails = "";
        this.isFreshLoad = isFreshLoad;
        ArrayList<PostJsonObject> postJsonObjects = new ArrayList<PostJsonObject>();
        // Only selected facets are sent. If none are selected, Gson serializes the empty list as
        // [], so an unfiltered search is still posted.
        for (Facet facet : facets) {
            if (facet.isSelected()) {

                PostJsonObject postJsonObject = new PostJsonObject();

                // for CPO and mileage the selected item's id is sent as the key
                if (facet.getFacetIdToViewId() == FacetEnum.CPO_NAME || facet.getFacetIdToViewId() == FacetEnum.MILEAGE_NAME) {
                    postJsonObject.Key = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemId();
                } else {
                    postJsonObject.Key = facet.getFacetId();
                }

                // option group sends the selected item's id, everything else its name
                if (facet.getFacetIdToViewId() == FacetEnum.OPTION_GROUP) {
                    postJsonObject.Value = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemId();
                } else {
                    postJsonObject.Value = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName();
                }

                // send an N/A segment as "not set"
                if (postJsonObject.Key.toLowerCase().contains(FacetEnum.SEGMENT_NAME.getStringValue().toLowerCase())) {
                    if (postJsonObject.Value.toUpperCase().equalsIgnoreCase("N/A")) {
                        postJsonObject.Value = activity.getString(R.string.notset);
                    }
                }

                // normalize the transmission key
                if (postJsonObject.Key.toLowerCase().contains(FacetEnum.TRANSMISSION_NAME.getStringValue().toLowerCase())) {
                    postJsonObject.Key = FacetEnum.TRANSMISSION_NAME.getStringValue();
                }

                postJsonObjects.add(postJsonObject);
            }
        }

        Gson gson = new Gson();
        Constants.getCompDataPostJsonObjectForAuctionDetails = gson.toJson(postJsonObjects);

        getCompData(Constants.getCompDataPostJsonObjectForAuctionDetails);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @param vehicleCount to set on the title
     */
    private void setTitleInternal(int vehicleCount) {

        // The title is set only while the fragment is attached. The no-result text is updated
        // either way, through the static helpers.
        if (this.isAdded()) {
            ((BaseActivity) activity).setCenterTitle(getString(R.string.vehicles) + " - " + vehicleCount);
        }

        if (vehicleCount == 0) {
            noresultShow();
        } else {
            noresultHide();
        }
    }

    /**
     * These are static so they can be called without an instance. They act on the no-result view
     * of the most recently created instance, if it still exists.
     */
    public static void noresultShow() {
        if (txtNoResult != null) {
            txtNoResult.setVisibility(View.VISIBLE);
        }
    }

    public static void noresultHide() {
        if (txtNoResult != null) {
            txtNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The static is cleared only if it still points at this instance's view. Destroying an
        // older instance therefore leaves a newer one's reference in place.
        if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview)) {
            txtNoResult = null;
        }
        super.onDestroyView();
    }

    private final AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, final View listItem, final int position, long id) {

            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailscompetitiveselect)).build());

            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Competitive Info Results", UserTimingName.AUCTION_DETAILS_COMPETITIVE_SELECT);
            Intent intent = new Intent(activity, AuctionCompDataDetailsActivity.class);
            // The click position indexes the list directly. The chosen item is cast to
            // Serializable and sent under the "competitiveData" extra.
            intent.putExtra("competitiveData", (Serializable) competitiveData.get(position));
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_COMP_DATA, competitiveData);
    }

    /**
     * loading_data is true while a page request is running. load_data becomes true once the last
     * row has been shown.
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

    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // A page is requested only on a scroll-state change after the bottom was reached, and
            // never while a request is already running.
            if (load_data && !loading_data) {
                startLoadingData();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!loading_data) {
                // For example, with 25 rows, a first visible index of 5 and 20 visible rows, 5 +
                // 20 = 25 equals the total, so the bottom counts as reached.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    load_data = true;
                }
            }
        }
    };

    /**
     * on Scroll
     * <p/>
     * on scroll gets the next 25 records
     * <p/>
     * if the selected serchFacets is null then go for all data with facets null
     * <p/>
     * else go for only selected search filter data
     */
    public void attachLoaderToGrid() {
        // Without a total count there is no way to know when to stop, so paging is switched off.
        if (competitiveDataOData.getCount() == null) {
            listView.setOnScrollListener(null);
            return;
        }

        // For example, with a count of 60 and 50 items loaded, one more page is fetched; once 60
        // are loaded, the listener is removed.
        if (competitiveData.size() >= competitiveDataOData.getCount()) {
            listView.setOnScrollListener(null);
            return;
        }

        if (mQueryFacets == null) {
            // The default path sees a non-empty list and continues as an appending, non-fresh
            // load.
            isFreshLoad = false;
            getCompetitiveDataTask(auctionDetailItem);
        } else {
            // Repeats the last facet search as a non-fresh load. It keeps the generation and
            // appends from the current list size.
            getCompetitiveDataTask(mQueryFacets, false);
        }
    }

    /**
     * Builds an empty result JSON, used when the request returned nothing.
     */
    private String getdefaultPostJsonString() {

        // Builds an empty result: no Items and a Count of 0. Because org.json's put with a null
        // value removes the key, NextPageLink is left out.
        JSONObject response = new JSONObject();
        JSONArray itemsArray = new JSONArray();

        try {
            response.put("Items", itemsArray);
            response.put("NextPageLink", null);
            response.put("Count", 0);
        } catch (Exception e) {
        }

        // Rewrites the object key by key with a JSONStringer. If anything fails, the empty string
        // is returned, which then fails parsing and is logged.
        try {
            JSONStringer jsonStr = new JSONStringer();
            Iterator it = response.keys();
            if (it.hasNext()) {
                jsonStr.object();
            }
            while (it.hasNext()) {
                String key = (String) it.next();
                jsonStr.key(key).value(response.get(key));
            }
            jsonStr.endObject();
            return jsonStr.toString();
        } catch (Exception e) {
        }

        return "";
    }
}

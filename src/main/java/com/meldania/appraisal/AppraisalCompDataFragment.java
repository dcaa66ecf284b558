/*
 * Lists competitive vehicles for an appraisal. It pages through server results 25 at a time with
 * GetCompetitiveDataTask, sending the selected facet filters as a JSON POST body. The first load
 * runs from onCreateView and takes one of two paths: facets taken from the edit-mode object, or
 * the post JSON stored in Constants by an earlier facet search. Reaching the bottom of the list
 * requests the next page until the server's total count is reached. A generation counter drops
 * responses that belong to an earlier fresh load. The activity title shows the total count, the
 * no-result text is shown or hidden to match it, and tapping a row opens the details activity.
 */
package com.meldania.appraisal;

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
import com.meldania.appraisal.adapters.CompetitiveDataAdapter;
import com.meldania.appraisal.compdata.controls.AppraisalEditModeControler;
import com.meldania.appraisal.compdata.controls.AppraisalEditModeObject;
import com.meldania.appraisal.compdata.controls.FacetEnum;
import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.appraisal.compdata.models.PostJsonObject;
import com.meldania.appraisal.models.CompetitiveDataNew;
import com.meldania.appraisal.models.CompetitiveDataODataNew;
import com.meldania.appraisal.tasks.GetCompetitiveDataTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppraisalCompDataFragment extends Fragment {
    private static final String DEBUG_TAG = "AppraisalCompDataFragment";
    /**
     * When the data type equals this value, ignoring case, the request URI gets an extra trailing
     * segment holding the negated edit flag.
     */
    private final static String COMPITATIVE_DATA_COMMON = "CompetitiveDataOData";
    private static final String TAG = "ACDTLogTag";
    private static final String KEY_COMP_DATA = "key_competitive_data";
    /**
     * Static, so noresultShow and noresultHide can reach it without an instance. onDestroyView
     * clears it only when it still belongs to this fragment's view.
     */
    private static TextView txtNoResult;
    private final AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalcompetitiveselect)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Competitive Info Results", UserTimingName.APPRAISAL_COMPETITIVE_SELECT);
            Intent intentDetails = new Intent(activity, AppraisalCompDataDetailsActivity.class);
            // The row position indexes competitiveDataNew directly, because that same list backs
            // the adapter.
            String vehicleKey = competitiveDataNew.get(position).getVehicleKey();
            intentDetails.putExtra("VehicleKey", vehicleKey);
            startActivity(intentDetails);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    };
    /**
     * Shared by reference with the adapter, so it is changed in place and then
     * notifyDataSetChanged is called. Its size is also the $skip offset for the next page.
     */
    private final ArrayList<CompetitiveDataNew> competitiveDataNew = new ArrayList<>();
    private Activity activity;
    private ListView listView;
    private CompetitiveDataAdapter mAdapter;
    /**
     * True while a page request started by scrolling is in flight. It blocks both marking the
     * bottom and starting another page request.
     */
    private Boolean loading_data = false;
    /**
     * Set once the last row is visible. The next scroll-state change reads it and starts the page
     * request.
     */
    private Boolean load_data = false;
    private CompetitiveDataODataNew competitiveDataODataNew;
    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (load_data && !loading_data) {
                startLoadingData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!loading_data) {
                // Example: first visible row 20 plus 5 visible rows equals a total of 25, so the
                // bottom has been reached.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    load_data = true;
                }
            }
        }
    };
    private Appraisal appraisal;
    /**
     * When true, getCompData clears the list and increments requestGeneration before requesting,
     * so the new request starts at $skip=0.
     */
    private boolean isFreshLoad = false;
    /**
     * Incremented on every fresh load; a response from an earlier load is discarded.
     */
    private int requestGeneration = 0;
    /**
     * Set when the stored post JSON is reused. The next parsed response then writes its total
     * count into the edit-mode trim settings, and the flag is cleared.
     */
    private boolean saveTrimCount = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    Tracker gaTracker;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.appraisal_comp_data, container, false);
        Typeface myfont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, myfont, false);

        gaTracker = ((IVMApplication)activity.getApplication()).getTracker("Appraisal Competitive Info Results");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        txtNoResult = (TextView) view.findViewById(R.id.activity_search_no_result_item_txtview);
        txtNoResult.setTextColor(getResources().getColor(R.color.black));
        txtNoResult.setVisibility(View.GONE);

        appraisal = (Appraisal) getArguments().get("appraisal");
        // A market radius of zero falls back to 100 miles-or-units as used by the server path.
        if (appraisal.getMarketRadius() != 0) {
            MARKET_RADIUS = appraisal.getMarketRadius();
        } else {
            MARKET_RADIUS = 100;
        }

        if (appraisal.getMarketRadius() != 0) {
            trim = appraisal.getTrim();
        } else {
            trim = "";
        }

        listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new CompetitiveDataAdapter(activity, competitiveDataNew);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onListItemClick);

        getCompetitiveDataTask(appraisal);

        ((IVMApplication) activity.getApplication()).UserTimingEnd();
        return view;
    }

    /**
     * Reuses the post JSON left in Constants by the last facet search, if any. An empty string
     * means the request carries no filters.
     */
    private void getCompetitiveDataTask(Appraisal appraisal, boolean isFreshLoad) {
        this.isFreshLoad = isFreshLoad;
        String postjson = "";
        if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            postjson = Constants.getCompDataPostJsonObjectForAppraisalDetails;
            saveTrimCount = true;
        }
        getCompData(postjson);
    }

    private String trim = "";
    private int MARKET_RADIUS = 100;
    /**
     * In edit mode with an edit-mode object and a trim that is not new, the saved facets drive the
     * request, and that path always starts fresh. Every other case reuses the stored post JSON and
     * starts fresh only when nothing is loaded yet.
     */
    private void getCompetitiveDataTask(Appraisal appraisal) {
        if (appraisal.getEdit()) {
            AppraisalEditModeObject appraisalEditModeObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
            if (appraisalEditModeObject == null || Constants.isAppraisalItemTrimNew) {
                if (competitiveDataNew != null && competitiveDataNew.size() > 0) {
                    getCompetitiveDataTask(appraisal, false);
                } else {
                    getCompetitiveDataTask(appraisal, true);
                }
            } else {
                getCompetitiveDataTask(appraisalEditModeObject.getFacets());
            }
        } else {
            if (competitiveDataNew != null && competitiveDataNew.size() > 0) {
                getCompetitiveDataTask(appraisal, false);
            } else {
                getCompetitiveDataTask(appraisal, true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title belongs to the activity and can be changed by other pages, so it is shown
        // again from the last known count whenever visibility changes.
        if(competitiveDataODataNew != null && competitiveDataODataNew.getCount() != null)
            setTitleInternal(competitiveDataODataNew.getCount());
        PrintLog.print(DEBUG_TAG, "isVisibleToUser? : " + isVisibleToUser);
    }

    private void getCompData(String postjson) {
        if (isFreshLoad) {
            PrintLog.print(DEBUG_TAG, "resetting values isFreshLoad is true " + isFreshLoad);
            competitiveDataNew.clear();
            mAdapter.notifyDataSetChanged();
            requestGeneration++;
        }
        // Captured per request. The callback compares it with the field value at response time,
        // and any fresh load started in between makes this response stale.
        final int generation = requestGeneration;
        String uri = "";
        // Example: key 7, type equal to the constant, radius 100 and not in edit mode give SERVER
        // + "Appraisal/7/<type>/100/true".
        if (COMPITATIVE_DATA_COMMON.equalsIgnoreCase(Constants.appraisalDetailItem.getCompetitiveDataType())) {
            uri = BuildConfig.SERVER + "Appraisal/" + appraisal.getAppraisalKey() + "/" + Constants.appraisalDetailItem.getCompetitiveDataType() + "/" + MARKET_RADIUS + "/" + !appraisal.getEdit();
        } else {
            uri = BuildConfig.SERVER + "Appraisal/" + appraisal.getAppraisalKey() + "/" + Constants.appraisalDetailItem.getCompetitiveDataType() + "/" + MARKET_RADIUS + "/";
        }
        // With 50 rows already loaded, this appends $top=25&$skip=50. $inlinecount=allpages asks
        // the server to include the total count.
        uri += "?$inlinecount=allpages&$top=25&$skip=" + competitiveDataNew.size();
        PrintLog.print(TAG, "POST JOSN : " + postjson + "  uri : " + uri);
        new GetCompetitiveDataTask(activity, uri, postjson, true, new GetCompetitiveDataTask.OnCompetitiveDataFetched() {
            @Override
            public void onCompetitiveDataFetched(String result) {
                // A response from an earlier load must not mix into the current one.
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    // A null, "null" or empty body is replaced by a default JSON object with no
                    // items and a count of 0. That shows zero vehicles and the no-result text
                    // instead of failing to parse.
                    if (result == null || result.equalsIgnoreCase("null") || result.length() == 0) {
                        result = getdefaultPostJsonString();
                    }
                    ObjectMapper objectMapper = new ObjectMapper();
                    competitiveDataODataNew = objectMapper.readValue(result, CompetitiveDataODataNew.class);
                    competitiveDataNew.addAll(competitiveDataODataNew.getCompList());

                    if (competitiveDataODataNew.getCount() != null) {
                        setTitleInternal(competitiveDataODataNew.getCount());
                    }
                    mAdapter.notifyDataSetChanged();

                    // Attaches the scroll listener again after each page, because
                    // attachLoaderToGrid removes it once all rows are loaded or the count is
                    // unknown.
                    listView.setOnScrollListener(null);
                    listView.setOnScrollListener(mScrollListener);

                    if (saveTrimCount) {
                        saveTrimCount = false;
                        AppraisalEditModeObject editModeObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
                        if (editModeObject == null) {
                            editModeObject = new AppraisalEditModeObject(appraisal);
                        }
                        if (editModeObject.getTrimSettings() == null) {
                            editModeObject.setTrimSettings(new AppraisalEditModeObject.TrimSettings());
                        }
                        // The server's total count for this search is stored on the edit-mode
                        // object. A new object is created there when none is current.
                        editModeObject.getTrimSettings().appraisalTrimCount = competitiveDataODataNew.getCount();
                    }

                } catch (Exception ex) {
                    // A parse failure is only logged. endLoadingData still runs below, so
                    // scrolling can trigger another attempt.
                    PrintLog.print(TAG, "failed on parsing rest values " + ex.toString());
                }
                // Runs for every response that is not stale, including failed parses, and clears
                // both paging flags.
                endLoadingData();
            }
        }).execute();
    }

    private ArrayList<Facet> mQueryFacets;
    /**
     * Keeps the facets so attachLoaderToGrid can request later pages with the same filters.
     */
    public void getCompetitiveDataTask(ArrayList<Facet> queryFacets) {
        this.mQueryFacets = queryFacets;
        getCompetitiveDataTask(queryFacets, true);
    }

    public void getCompetitiveDataTask(ArrayList<Facet> queryFacets, boolean isFreshLoad) {
        // The stored post JSON is cleared first and set again below to this search's JSON. After
        // that, the appraisal path reuses this search's filters.
        Constants.getCompDataPostJsonObjectForAppraisalDetails = "";
        this.isFreshLoad = isFreshLoad;
        ArrayList<PostJsonObject> postJsonObjects = new ArrayList<>();

        // Only selected facets become entries. Each takes the facet item at the facet's selected
        // index, so that index must be valid for its item list.
        for (Facet facet : queryFacets) {
            PrintLog.print(DEBUG_TAG, "facet is " + facet.getFacetName() + " / " + facet.isSelected());
            if (facet.isSelected()) {
                PostJsonObject postJsonObject = new PostJsonObject();
                // For CPO, mileage, Carfax and Carfax guarantee facets, the key is the selected
                // item's id. All other facets use the facet's own id as the key.
                if (facet.getFacetIdToViewId() == FacetEnum.CPO_NAME || facet.getFacetIdToViewId() == FacetEnum.MILEAGE_NAME || facet.getFacetIdToViewId() == FacetEnum.CARFAX_NAME || facet.getFacetIdToViewId() == FacetEnum.CARFAX_GUARENTEE_NAME) {
                    postJsonObject.Key = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemId();
                } else {
                    postJsonObject.Key = facet.getFacetId();
                }
                // Option-group facets send the selected item's id as the value. All others send
                // its display name.
                if (facet.getFacetIdToViewId() == FacetEnum.OPTION_GROUP) {
                    postJsonObject.Value = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemId();
                } else {
                    postJsonObject.Value = facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName();
                }
                // An entry whose key is null is dropped and never sent.
                if (postJsonObject.Key != null) {
                    if (postJsonObject.Key.toLowerCase().contains(FacetEnum.SEGMENT_NAME.getStringValue().toLowerCase())) {
                        // A segment value of "N/A", in any case, is sent as the app's not-set
                        // string instead.
                        if (postJsonObject.Value.toUpperCase().equalsIgnoreCase("N/A")) {
                            postJsonObject.Value = activity.getString(R.string.notset);
                        }
                    }
                    // Any key containing the transmission name, ignoring case, is replaced by
                    // exactly that name.
                    if (postJsonObject.Key.toLowerCase().contains(FacetEnum.TRANSMISSION_NAME.getStringValue().toLowerCase())) {
                        postJsonObject.Key = FacetEnum.TRANSMISSION_NAME.getStringValue();
                    }
                    postJsonObjects.add(postJsonObject);
                }
            }
        }
        // Serialized with Gson as a JSON array of key/value objects. When no facet qualifies, the
        // result is an empty array.
        String json = new Gson().toJson(postJsonObjects);
        PrintLog.print(TAG, json);

        Constants.getCompDataPostJsonObjectForAppraisalDetails = json;

        getCompData(json);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getString and the activity title need an attached fragment, so the title is skipped when
     * detached. The no-result text is still updated from the total.
     */
    private void setTitleInternal(int total) {
        if (isAdded()) {
            ((BaseActivity) activity).setCenterTitle(getString(R.string.vehicles) + " - " + total);
        }
        if (total == 0) {
            noresultShow();
        } else {
            noresultHide();
        }
    }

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
        // Another instance may have replaced the static field already, so it is cleared only when
        // it still points at this fragment's view.
        if (getView() != null && txtNoResult == getView().findViewById(R.id.activity_search_no_result_item_txtview)) {
            txtNoResult = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loaded rows are stored in the saved state as a Serializable list.
        outState.putSerializable(KEY_COMP_DATA, competitiveDataNew);
    }

    private void startLoadingData() {
        loading_data = true;
        attachLoaderToGrid();
    }

    private void endLoadingData() {
        loading_data = false;
        load_data = false;
    }

    /**
     * Requests the next page, or turns paging off when no more rows remain. Without a count, it
     * cannot tell whether more rows exist, so the listener is removed.
     */
    public void attachLoaderToGrid() {
        if (competitiveDataODataNew.getCount() == null) {
            listView.setOnScrollListener(null);
        } else {
            // Example: a count of 60 with 50 loaded requests one more page. After that, 75 is at
            // least 60, so paging stops.
            if (competitiveDataNew.size() >= competitiveDataODataNew.getCount()) {
                listView.setOnScrollListener(null);
            } else {
                // Without saved query facets, the appraisal path is taken again. With them, the
                // facet path runs with isFreshLoad false, so rows are appended at $skip equal to
                // the current size.
                if (mQueryFacets == null) {
                    isFreshLoad = false;
                    getCompetitiveDataTask(appraisal);
                } else {
                    getCompetitiveDataTask(mQueryFacets, false);
                }
            }
        }
    }

    /******
     * to create default post json string if
     * rest call fails
     *
     * @return default string
     */
    private String getdefaultPostJsonString() {
        // Builds {"Items":[],"Count":0} as a string. Android's JSONObject drops a key when put
        // with null, so NextPageLink does not appear. Returns an empty string if building fails.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String defaultString = "";

        try {
            jsonObject.put("Items", jsonArray);
            jsonObject.put("NextPageLink", null);
            jsonObject.put("Count", 0);

            JSONStringer stringer = new JSONStringer();
            Iterator<String> keysIterator = jsonObject.keys();
            // The keys are copied one by one into a JSONStringer, in the order JSONObject.keys
            // returns them.
            if (keysIterator.hasNext()) {
                stringer.object();
            }
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                stringer.key(key).value(jsonObject.get(key));  // add a key value pair
            }
            stringer.endObject();   //end the object
            return stringer.toString();
        } catch (Exception ex) {
            return defaultString;
        }
    }
}

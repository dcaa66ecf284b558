/*
 * Shows a paged list of vehicle search results, built from either a free-text query or a list of
 * key/value filter conditions carried by the launching intent. onCreateView builds the list, its
 * footer and the no-results text, then starts one of the two fetchAndDrawResults overloads. Each
 * overload records which kind of query is current (searchQuery or searchConditionKeyValuePairs)
 * and runs a VehicleSearchPost whose callback calls drawResults. drawResults replaces the adapter
 * and attaches mScrollListener; reaching the end of the list calls getNewData with the count of
 * rows loaded, and drawResultsNew appends that page and reattaches the listener. onResume repeats
 * a filter search once the static flag is set, and tapping a row opens the details screen.
 */
package com.meldania.search_results.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.search_results.advanced.models.AdvancedSearchResult;
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.search_results.advanced.tasks.VehicleSearchPost;
import com.meldania.search_results.advanced.ui.AdvancedSearchResultsAdapter;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearchResultsFragment extends Fragment {
    private static final String DEBUG_TAG = "AdvancedSearchResultsFragment";

    /**
     * Static, so it outlives this instance; the filter overload of fetchAndDrawResults sets it and
     * this class never clears it, so together with kept conditions it makes onResume reload.
     */
    public static boolean AdvancedSearchResultsFragmentFlag =false;
    /**
     * Intent extra key; onCreateView starts a search only when this extra is true.
     */
    public static final String DISPLAY_RESULTS_SCREEN = "setResultsFirst";
    /**
     * Intent extra key choosing the free-text query in "search_nav_bar_search_query" over the JSON
     * filter list in "selectedKeyValues".
     */
    public static final String IS_SEARCH_FROM_DRAWER_MENU = "drawer_menu_search";
    private Context mContext;
    ProgressDialogCustom mProgressDialogCustom;
    ListView resultsListView;
    Tracker gaTracker;
    @Inject
    PicassoWrapper picassoWrapper;
    AdvancedSearchResultsAdapter adapter;
    /**
     * Static so noresultShow and noresultHide can reach it without an instance; onDestroyView
     * drops it only while it still belongs to this fragment's view.
     */
    static TextView txtNoResult;
    /**
     * True while more pages may exist; drawResults sets it and the end-of-list check clears it
     * once every row is loaded.
     */
    private Boolean load_data = false;

    /**
     * Total reported by the server for the current search, compared with the loaded row count to
     * decide whether to page.
     */
    int SearchResult_totalcount =0;
    private Activity activity;
    /**
     * Listen for scrolls to the bottom of the list, and load more.
     */
    private final AbsListView.OnScrollListener mScrollListener =
        new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {}

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
              int totalItemCount) {
            // True when the last visible row is the last row, footer included. Example: rows 17 to
            // 19 visible out of 20 gives 17 + 3 == 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
              // Detached so further scroll callbacks cannot start duplicate requests while a page
              // loads; drawResultsNew or the error listener in getNewData reattaches it, and in
              // the hide-footer branch it stays detached.
              resultsListView.setOnScrollListener(null);
              if (load_data) {
                // More rows are requested only while the server total exceeds the rows shown (the
                // footer row not counted). Otherwise the footer is hidden and paging stops until
                // drawResults sets load_data again.
                if(SearchResult_totalcount >totalItemCount - 1) {
                  // totalItemCount - 1 is the number of result rows loaded and serves as the next
                  // offset. Example: total 50 with 20 rows plus the footer gives 21, so
                  // getNewData(20).
                  getNewData(totalItemCount - 1);
                  load_data = true;
                }
                else{
                  footerView.setVisibility(View.GONE);
                  load_data =false;
                }

              }
            }
          }
        };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    LinearLayout footerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

    picassoWrapper = new PicassoWrapper(activity);
    gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Inventory Search Results");
    gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

    View view = inflater.inflate(R.layout.activity_inventory, container, false);

    mContext = activity;


    // One non-cancelable dialog shared by every VehicleSearchPost this fragment starts.
    mProgressDialogCustom = new ProgressDialogCustom(activity);
    mProgressDialogCustom.setCancelable(false);
    mProgressDialogCustom.setMessage(getString(R.string.loading));

    // Set up listview
    resultsListView = (ListView) view.findViewById(R.id.list);
    resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no header rows, the footer sits at position adapter.getCount(), so tapping it is
        // ignored.
        if (adapter == null || position >= adapter.getCount()) {
          return;
        }
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventoryresultsselect))
            .build());
        ((IVMApplication) activity.getApplication())
            .UserTimingStart("Inventory Search Results", UserTimingName.INVENTORY_RESULTS_SELECT);

        // The key is kept both in the shared Constants field as text and in the extras for the
        // details screen.
        Constants.VehicleKey = ""+adapter.getItem(position).getVehicleKey();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VehicleKey", adapter.getItem(position).getVehicleKey());
        Intent i = new Intent(activity, InventoryDetailsActivity.class);
        i.putExtras(bundle);
        /*put boolean value for display back text in inventory details page*/
        i.putExtra("displayBackText",activity.getIntent().getBooleanExtra("recently_added_intent_boolean",false));
        // Started from the activity, so any result is delivered to the activity rather than this
        // fragment.
        activity.startActivityForResult(i, 0);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      }
    });


    Typeface font = Typeface.createFromAsset(activity.getAssets(),
        "fonts/helveticaneue.ttf");
    Util.setAppFont((ViewGroup)view, font, false);

    txtNoResult = (TextView) view.findViewById(R.id.activity_search_no_result_item_txtview);
    txtNoResult.setTextColor(getResources().getColor(R.color.black));
    txtNoResult.setVisibility(View.GONE);

    // The footer is added before any drawResults call sets the adapter.
    setFooterItem();

    // check if launched from menu search or base search screen.
    if(activity.getIntent().getBooleanExtra(DISPLAY_RESULTS_SCREEN,false)) {

        boolean isSearchFromDrawer = activity.getIntent().getBooleanExtra(IS_SEARCH_FROM_DRAWER_MENU,false);

        if(isSearchFromDrawer) {
            // Lower-cased like the action bar's query: the words are matched against tolower(...).
            String searchQuery = getActivity().getIntent().getStringExtra("search_nav_bar_search_query").toLowerCase();
            fetchAndDrawResults(searchQuery);
        }else {
            // Expects a JSON array of objects each holding Key, Value and ValueName; a missing
            // field throws JSONException, so no search starts.
            mSearchConditionKeyValuePairs = new ArrayList<>();
            mSelectedKeyValues = activity.getIntent().getStringExtra("selectedKeyValues");
            try {
                JSONArray	mJsonArray = new JSONArray(mSelectedKeyValues);
                for(int k = 0 ; k < mJsonArray.length() ; k++){
                    JSONObject mJsonObject = mJsonArray.getJSONObject(k);
                    KeyValueName val = new KeyValueName();
                    val.Value=mJsonObject.getString("Value");
                    val.Key=mJsonObject.getString("Key");
                    val.ValueName=mJsonObject.getString("ValueName");
                    mSearchConditionKeyValuePairs.add(val);

                /* remember the selected status for the advanced search */
                    if (val.Key.contains("Status")) {
                        Constants.SELECTED_STATUS = val.Value;
                    }
                }

                //Call search API
                fetchAndDrawResults(mSearchConditionKeyValuePairs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    return view;
  }

  String mSelectedKeyValues;
  private ArrayList<KeyValueName> mSearchConditionKeyValuePairs;

  public void fetchAndDrawResults(
      ArrayList<KeyValueName> searchConditionKeyValuePairs) {
    // Set before the request starts so onResume can repeat this search even if this request fails.
    AdvancedSearchResultsFragmentFlag =true;
      // Kept so that getNewData and onResume query with the same conditions. The free-text search
      // clears it.
      this.searchConditionKeyValuePairs = searchConditionKeyValuePairs;
      this.searchQuery = null;
    // First page only, since no offset is passed; on error the list shown stays as it was.
    new VehicleSearchPost(activity, mProgressDialogCustom,
        new VehicleSearchPost.VehicleSearchPostCallback() {
          @Override
          public void onResultObtained(AsyncTaskResult<AdvancedSearchResult> result) {

            if (!result.isError()) {
              drawResults(result.getResult());
            }
          }
        },
        searchConditionKeyValuePairs).execute();
  }

  private ArrayList<KeyValueName> searchConditionKeyValuePairs;

  /**
   * lastItemCount is the offset of the page to fetch, taken from the rows already loaded.
   */
  protected void getNewData(final int lastItemCount) {
    VehicleSearchPost.VehicleSearchPostCallback callback =
            new VehicleSearchPost.VehicleSearchPostCallback() {
              @Override
              public void onResultObtained(AsyncTaskResult<AdvancedSearchResult> result) {
                if (!result.isError()) {
                  drawResultsNew(result.getResult());
                } else {
                  // Paging resumes on the user's next scroll. Attaching mScrollListener here would
                  // call onScroll at once and repeat the failed request without end.
                  resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                      // The first scroll-state change after a failed page restores the paging
                      // listener, which then re-checks the end of the list.
                      resultsListView.setOnScrollListener(mScrollListener);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {}
                  });
                }
              }
            };
    // The next page of a free-text search is asked with the same query.
    (searchQuery != null ? new VehicleSearchPost(activity, lastItemCount, searchQuery, mProgressDialogCustom, callback)
            : new VehicleSearchPost(activity, lastItemCount, mProgressDialogCustom, callback,
            searchConditionKeyValuePairs)).execute();
  }

  /** The free-text query of the results shown, or null after a filter search. */
  private String searchQuery;

  @Override
  public void onResume() {
    super.onResume();
    PrintLog.print(DEBUG_TAG,
            "onResume AdvancedSearchResultsFragmentFlag" + AdvancedSearchResultsFragmentFlag);
    // Only filter searches are repeated: the free-text overload nulls the conditions. A reload
    // rebuilds the list from the first page.
    if(AdvancedSearchResultsFragmentFlag && searchConditionKeyValuePairs != null) {
      new VehicleSearchPost(activity, mProgressDialogCustom,
              new VehicleSearchPost.VehicleSearchPostCallback() {
                @Override
                public void onResultObtained(AsyncTaskResult<AdvancedSearchResult> result) {
                  if (!result.isError()) {
                    drawResults(result.getResult());
                  }
                }
              },
              searchConditionKeyValuePairs).execute();
    }
    ((IVMApplication) activity.getApplication()).UserTimingEnd();
  }

  @Override
  public void onDestroyView() {
    View view = getView();
    // Another instance may have replaced the static field with its own view; clearing it only when
    // it is this view's text keeps that one.
    if (view != null && txtNoResult != null
            && view.findViewById(R.id.activity_search_no_result_item_txtview) == txtNoResult) {
      txtNoResult = null;
    }
    super.onDestroyView();
  }

  public void setFooterItem() {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the ListView supplies its layout params; it becomes the last
    // row, counted in totalItemCount but not in adapter.getCount().
    footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
    Util.setAppFont((ViewGroup) footerView, font, false);
    resultsListView.addFooterView(footerView);
  }

   /*set background visible of no result*/

  public static void noresultShow() {
    if (txtNoResult != null) {
      txtNoResult.setVisibility(View.VISIBLE);
    }
  }

   /*hide background of no result*/

  public static void noresultHide() {
    if (txtNoResult != null) {
      txtNoResult.setVisibility(View.GONE);
    }
  }

  public void drawResults(AdvancedSearchResult result) {
    // A missing result or count is shown as an empty list with total 0, so the first end-of-list
    // check hides the footer.
    if (result == null || result.getCount() == null) {
      result = new AdvancedSearchResult();
      result.setItems(new ArrayList<>());
      result.setCount(0);
    }
    // A new adapter each time discards previously loaded pages, resetting paging to the first
    // page.
    adapter =
            new AdvancedSearchResultsAdapter(activity, result.getItems(), picassoWrapper);
    adapter.upDateEntries(result.getCount());


        resultsListView.setAdapter(
        adapter);
    resultsListView.setOnScrollListener(null);
    // Reattaching also replaces any temporary listener left by a failed getNewData.
    resultsListView.setOnScrollListener(mScrollListener);
      // These two values drive the next end-of-list check in mScrollListener.
      SearchResult_totalcount =result.getCount();
      load_data = true;
  }

  public void drawResultsNew(@Nullable AdvancedSearchResult result) {
    // A null page leaves the scroll listener detached, so paging stops until the next drawResults.
    if (result != null) {
      // Relies on an adapter already set by an earlier drawResults call.
      adapter.addAll(result.getItems());
      adapter.notifyDataSetChanged();
      resultsListView.setOnScrollListener(null);
      resultsListView.setOnScrollListener(mScrollListener);
    }
  }

  VehicleSearchPost vehicleSearchPost;

  /**
   * Populate the list with search results given a user entered query
   * @param searchQuery query to search results for
   */
  public void fetchAndDrawResults(@NonNull String searchQuery) {
    // Nulling the conditions makes getNewData page with this query and stops onResume from
    // reloading.
    this.searchQuery = searchQuery;
    this.searchConditionKeyValuePairs = null;

    vehicleSearchPost =new VehicleSearchPost(activity,  searchQuery, mProgressDialogCustom,
            new VehicleSearchPost.VehicleSearchPostCallback() {
              @Override
              public void onResultObtained(AsyncTaskResult<AdvancedSearchResult> result) {
                if (!result.isError()) {
                  drawResults(result.getResult());

                }
              }
            });


    vehicleSearchPost.execute();
  }
}

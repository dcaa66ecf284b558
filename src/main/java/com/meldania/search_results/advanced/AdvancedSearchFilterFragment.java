/*
 * Builds an advanced inventory search form from facet definitions that a background task fetches,
 * restores the last saved advanced search into it, and passes the chosen conditions to the host
 * activity. onAttach keeps the activity and its callback, and onCreateView inflates the screen
 * with the search and clear buttons hidden. Each onResume parses the stored search JSON into
 * key/value pairs and starts PostSearchValuesTask. On success, drawDynamicLayout builds one
 * spinner row or text row per facet, then setSearchButtonAction wires the buttons.
 * vehicleConditionUsedDefs is shared by all of these: it holds each facet's definition together
 * with the widgets built for it, and the static Constants.SELECTED_STATUS and Constants.VehicleKey
 * are also written here.
 */
package com.meldania.search_results.advanced;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.search_results.advanced.models.FacetItem;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.search_results.advanced.models.KeyValueName;
import com.meldania.search_results.advanced.models.VehicleConditionUsedDef;
import com.meldania.search_results.advanced.tasks.PostSearchValuesTask;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapterForInventory;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the facet form and reports the selected conditions through ActivityCallback.
 */
public class AdvancedSearchFilterFragment extends Fragment {
    View mRootView;
    private static final String DEBUG_TAG = "AdvancedSearchFilterFragment";

    Tracker gaTracker;

    private Activity activity;
    /**
     * Stays null if the host activity does not implement ActivityCallback, because the cast
     * failure in onAttach is only logged. The later search call then throws, and that exception is
     * caught and logged in the search click handler.
     */
    private ActivityCallback activityCallback;

    ProgressDialogCustom mProgressDialogCustom;
    /**
     * Final list that is cleared and refilled on every successful fetch. The spinner and edit text
     * references stored on its items therefore always belong to the rows currently drawn.
     */
    private final ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDefs = new ArrayList<VehicleConditionUsedDef>();

    /**
     * Pairs parsed from the most recent saved advanced search. This stays null until a non-empty
     * saved search is found.
     */
    private ArrayList<KeyValue> mSearchConditionKeyValuePairs;
    private String mSelectedKeyValues;
    /**
     * Only ever set to true, and never reset for the life of the fragment. Once a saved search has
     * been seen, every later redraw tries to restore it.
     */
    private boolean isRecentSearhData = false;

    Button searchButton;
    Button clearButton;

    CrashlyticsWrapper crashlyticsWrapper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            this.activityCallback = (ActivityCallback) activity;
        }
        catch(Exception e) {
            PrintLog.print("AdvancedSearchFilterFragment", "Error: " + e.toString());
        }
    }

    /**
     * Implemented by the host activity to receive the built list of search conditions.
     */
    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<KeyValueName> keyValuePairs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.advanced_search_main_layout, container, false);

        Typeface mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup)mRootView, mTypeface, false);

        // Get tracker.
        IVMApplication application = (IVMApplication) (activity.getApplication());
        gaTracker = application.getTracker("Inventory Search");

        // Send screen view.
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        gaTracker.send(screenViewBuilder.build());

        searchButton = (Button) mRootView.findViewById(R.id.advanced_search_main_search);
        // Both buttons stay invisible until the facet fetch succeeds, so the user cannot search or
        // clear an empty form.
        searchButton.setVisibility(View.INVISIBLE);
        clearButton = (Button) mRootView.findViewById(R.id.advanced_search_btn_clear);
        clearButton.setVisibility(View.INVISIBLE);

        ((BaseActivity)activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.performClick();
            }
        });

        mProgressDialogCustom = new ProgressDialogCustom(activity);
        // Not cancelable, so the user cannot dismiss the loading dialog while the fetch task runs.
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        return mRootView;
    }

    /**
     * Runs on every resume, so the saved search is parsed again and the facets are fetched and
     * redrawn again each time.
     */
    public void onResume() {
        super.onResume();

        // Pulling recent search data, from recent search item provider
        RecentSearchItemAdvanced recentSearchItemAdvanced = new RecentSearhDataSource().getLastItemAdvanced(activity.getApplicationContext());
        // Expects a JSON array of objects with "Key" and "Value". For example,
        // [{"Key":"Status","Value":"VehicleStateActive"}] gives one KeyValue and also sets
        // Constants.SELECTED_STATUS, because its key contains "Status".
        if(recentSearchItemAdvanced.getJson().toString().length() > 0) {
            isRecentSearhData = true;
            mSearchConditionKeyValuePairs = new ArrayList<>();
            mSelectedKeyValues = recentSearchItemAdvanced.getJson().toString();
            try {
                JSONArray jsonArrayData = new JSONArray(mSelectedKeyValues);
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject object = jsonArrayData.getJSONObject(i);
                    KeyValue keyValue = new KeyValue();
                    keyValue.Value = object.getString("Value");
                    keyValue.Key = object.getString("Key");
                    mSearchConditionKeyValuePairs.add(keyValue);
                    if (keyValue.Key.contains("Status")){
                        Constants.SELECTED_STATUS = keyValue.Value;
                    }
                }
            } catch (JSONException e) {
                // On a parse error, the pairs parsed before the bad entry are kept, and
                // isRecentSearhData is already true.
                e.printStackTrace();
            }
        }

        // The task is given the progress dialog and reports back through onResultFetched with
        // either a list of facet definitions or an error.
        PostSearchValuesTask searchValuesTask = new PostSearchValuesTask(activity, mProgressDialogCustom, new PostSearchValuesTask.PostSearchValuesCallback() {
            @Override
            public void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result) {
                PrintLog.print(DEBUG_TAG, "Result Fetched ");
                try {
                    if (!result.isError() && result.getResult() != null && !result.getResult().equals("null")) {
                        searchButton.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        vehicleConditionUsedDefs.clear();
                        vehicleConditionUsedDefs.addAll(result.getResult());
                        // The layout must be drawn before the button listeners are set. The search
                        // handler reads the spinners and edit texts that drawDynamicLayout stores
                        // on each definition.
                        drawDynamicLayout(vehicleConditionUsedDefs);
                        setSearchButtonAction();
                    } else {
                        // On failure, the user sees an alert and the user timing is closed,
                        // because drawDynamicLayout will not run to end it.
                        Constants.showAlertDialog(getActivity(), getString(R.string.error_loading_inventory));
                        IVMApplication application = (IVMApplication) (getActivity().getApplication());
                        application.UserTimingEnd();
                    }
                }catch (Exception e){
                    // Any exception while building the form is reported to Crashlytics together
                    // with the dealer lot key.
                    PrintLog.print(DEBUG_TAG, "Exception ---- " + e.toString());
                    Crashlytics.setInt("Dealer Lot Key", CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey());
                    Crashlytics.logException(e);
                }
            }
        });
        searchValuesTask.execute();
    }

    /**
     * Sets the clear and search handlers. Both read the widgets stored on the current
     * vehicleConditionUsedDefs.
     */
    protected void setSearchButtonAction() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUI();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventorysearch)).build());

                IVMApplication application = (IVMApplication) (activity.getApplication());
                // Starts the search user timing. Nothing in this handler ends it.
                application.UserTimingStart("Inventory Search", UserTimingName.INVENTORY_SEARCH);

                ArrayList<KeyValueName> conditions = new ArrayList<KeyValueName>();

                for (VehicleConditionUsedDef vehicleConditionUsedDef : vehicleConditionUsedDefs) {

                    Spinner spinner = vehicleConditionUsedDef.m_Item1.getSpinner();
                    if (spinner != null) {
                        FacetItem facetItem = (FacetItem) spinner.getSelectedItem();
                        // The placeholder that drawDynamicLayout inserts at index 0 is marked
                        // isFake, so a spinner left on it adds no condition.
                        if (!facetItem.isFake) {

                            String key = facetItem.getFacetItemId();
                            // The key depends on m_Item2. When it is true, the key is the item id,
                            // the same as the value. Otherwise it is the facet id. For example,
                            // facet id "Make" with item id "Ford" gives Key "Make", Value "Ford";
                            // with m_Item2 true it gives Key "Ford", Value "Ford".
                            if (vehicleConditionUsedDef.m_Item2) {

                                key = facetItem.getFacetItemId();
                            } else {

                                key = vehicleConditionUsedDef.m_Item1.getFacetId();
                            }

                            String value = facetItem.getFacetItemId();
                            PrintLog.print(DEBUG_TAG, "Selected Facet Name:(Value) " + value + " in Condition:(Key) " + key);

                            KeyValueName keyValueSet = new KeyValueName();
                            keyValueSet.Value = value;
                            keyValueSet.Key = key;
                            keyValueSet.ValueName = facetItem.getFacetItemName();
                            conditions.add(keyValueSet);

                            if (key.contains("Status")) {
                                Constants.SELECTED_STATUS = keyValueSet.Value;
                            }
                        }
                    }
                    // Text rows are sent uppercased, with the facet id as key and the text as both
                    // value and display name.
                    EditText editText = vehicleConditionUsedDef.m_Item1.getEditText();
                    if (editText != null) {

                        KeyValueName keyValueSet1 = new KeyValueName();
                        keyValueSet1.Value = editText.getText().toString().toUpperCase();
                        keyValueSet1.Key = vehicleConditionUsedDef.m_Item1.getFacetId();
                        keyValueSet1.ValueName = editText.getText().toString().toUpperCase();
                        // The value comes from toString and so is never null here. Only empty text
                        // is left out.
                        if (keyValueSet1.Value != null && keyValueSet1.Value.length() != 0) {

                            conditions.add(keyValueSet1);
                        }
                    }
                }
                try {
                    // VehicleKey is cleared before the host is told to search with the new
                    // conditions.
                    Constants.VehicleKey = "";
                    activityCallback.onSearchButtonClicked(conditions);
                } catch (Exception e) {
                    PrintLog.print(DEBUG_TAG, "Exception ---- " + e.toString());
                }
            }
        });
    }

    /**
     * Resets every row and records the clear action, with user timing around it.
     */
    private void refreshUI() {

        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventoryclear)).build());

        IVMApplication application = (IVMApplication) (activity.getApplication());
        application.UserTimingStart("Inventory Search", UserTimingName.INVENTORY_CLEAR);

        for (VehicleConditionUsedDef vehicleConditionUsedDef : vehicleConditionUsedDefs) {
            Spinner spinner = vehicleConditionUsedDef.m_Item1.getSpinner();
            if (spinner != null) {
                spinner.setSelection(0);
                // The placeholder's label is the facet name. For the "Status" facet, index 1 is
                // chosen instead, so Status is never left on its placeholder after a clear.
                if(spinner.getSelectedItem().toString().equals("Status"))
                    spinner.setSelection(1);
            }
            EditText editText = vehicleConditionUsedDef.m_Item1.getEditText();
            if (editText != null) {
                editText.setText("");
            }
        }

        application.UserTimingEnd();
    }

    /**
     * Builds one row per facet definition and stores the created widgets back on each definition.
     * If the view is gone, it only ends the user timing.
     */
    protected void drawDynamicLayout(ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDefs) {

        if(mRootView==null){
            IVMApplication application = (IVMApplication) (activity.getApplication());
            application.UserTimingEnd();
            return;
        }

        Typeface mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        LinearLayout mainLayout = (LinearLayout) mRootView.findViewById(R.id.advanced_search_main_layout);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed so that each fetch replaces the form instead of adding to it.
        mainLayout.removeAllViews();
        for (VehicleConditionUsedDef vehicleConditionUsedDef : vehicleConditionUsedDefs) {
            PrintLog.print(DEBUG_TAG, vehicleConditionUsedDef.m_Item1.getFacetName());
            // Both a spinner row and a text row are inflated for every facet, but only one of them
            // is added to the layout below.
            View childView_spinner = inflater.inflate(R.layout.advanced_search_child_spinner_layout, null);
            View childView_editText = inflater.inflate(R.layout.advanced_search_child_edittext_layout, null);
            Util.setAppFont((ViewGroup)childView_spinner, mTypeface, false);

            TextView spinnerHeading = (TextView) childView_spinner.findViewById(R.id.advanced_search_child_spinner_heading);
            Spinner spinner = (Spinner) childView_spinner.findViewById(R.id.advanced_search_child_spinner);

            Util.setAppFont((ViewGroup)childView_editText, mTypeface, false);
            TextView stocknumber_editText_heading = (TextView) childView_editText
                    .findViewById(R.id.advanced_search_child_editText_heading);

            Util.setCustomFontBold(activity, spinnerHeading, mTypeface, 14);
            Util.setCustomFontBold(activity, stocknumber_editText_heading, mTypeface, 14);
            final EditText stocknumber_editText = (EditText) childView_editText
                    .findViewById(R.id.advanced_search_child_editText);
            // The keyboard is asked for capital letters. The watcher below enforces uppercase for
            // pasted or typed lowercase text as well.
            stocknumber_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            stocknumber_editText.setSingleLine();
            stocknumber_editText.setEllipsize(TextUtils.TruncateAt.END);
            stocknumber_editText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf"));
            stocknumber_editText.setTextSize(16);
            stocknumber_editText.setTextColor(Color.BLACK);
            stocknumber_editText.setEllipsize(null);
            stocknumber_editText.setPadding((int) Util.convertDpToPixel(10, activity), 0,
                    (int) Util.convertDpToPixel(20, activity), 0);
            stocknumber_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // setText calls this watcher again. The second pass finds the text already
                    // uppercase and stops, so there is no loop.
                    String orig = s.toString();
                    if (!orig.equals(orig.toUpperCase())) {
                        String capitalized = orig.toUpperCase();
                        int cursor = stocknumber_editText.getSelectionStart();
                        stocknumber_editText.setText(capitalized);
                        // The cursor is clamped to the range [0, length]. For example, typing "a"
                        // at the end of "AB1" gives "AB1A" with the cursor at 4.
                        stocknumber_editText.setSelection(Math.max(0, Math.min(cursor, capitalized.length())));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            // The placeholder has id "-1", count -1 and the facet name as its label. It is
            // inserted into the facet's own item list, so index 0 always means no choice.
            FacetItem defaultFacet = new FacetItem();
            defaultFacet.setFacetItemCount(-1);
            defaultFacet.setFacetItemId("-1");
            defaultFacet.isFake = true;
            defaultFacet.setFacetItemName(vehicleConditionUsedDef.m_Item1.getFacetName());
            vehicleConditionUsedDef.m_Item1.getFacetItems().add(0, defaultFacet);

            CustomSpinnerAdapterForInventory dataAdapter = new 	CustomSpinnerAdapterForInventory(activity, vehicleConditionUsedDef.m_Item1.getFacetItems());
            spinner.setAdapter(dataAdapter);

            // For Status, Condition and Sale Type facets, the item flagged as selected by the
            // server is preselected. If several are flagged, the last one wins. An index of 0
            // leaves the placeholder in place.
            if(vehicleConditionUsedDef.m_Item1.getFacetName().contains("Status") || vehicleConditionUsedDef.m_Item1.getFacetName().contains("Condition")
                    || vehicleConditionUsedDef.m_Item1.getFacetName().contains("Sale Type")){

                int selectedFacet = 0;
                for (FacetItem facetItem : vehicleConditionUsedDef.m_Item1.getFacetItems()) {
                    if (facetItem.isIsSelected()) {
                        selectedFacet = vehicleConditionUsedDef.m_Item1.getFacetItems().indexOf(facetItem);
                    }
                }
                if (selectedFacet != 0) {
                    spinner.setSelection(selectedFacet);
                }
            }

            try {
                // Restores saved selections by checking every saved pair against every item of
                // this facet. Any pair that matches can override an earlier one, so later matching
                // pairs win.
                if (isRecentSearhData){

                    for (int i1 = 0; i1 < mSearchConditionKeyValuePairs.size(); i1++) {

                        for (int i = 0; i < vehicleConditionUsedDef.m_Item1.getFacetItems().size(); i++) {
                            if (vehicleConditionUsedDef.m_Item2) {
                                // With m_Item2 set, a saved pair matches when its key equals one
                                // of this facet's item ids, ignoring case.
                                if (vehicleConditionUsedDef.m_Item1.getFacetItems().get(i).getFacetItemId().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i1).Key)) {

                                    if (vehicleConditionUsedDef.m_Item1.getFacetName().contains("Status")) {
                                        // Status values are stored as VehicleStateActive,
                                        // VehicleStatePending and VehicleStateSold. They are
                                        // mapped to the spinner labels Active, Pending and Sold
                                        // before the lookup.
                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i1).Value.toString().replaceAll("VehicleStateActive", "Active")
                                                .replaceAll("VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold", "Sold")));
                                    }
                                    else{
                                        // stored values may carry the facet id as a prefix
                                        if (mSearchConditionKeyValuePairs.get(i1).Value.toString().toLowerCase().contains(vehicleConditionUsedDef.m_Item1.getFacetId().toLowerCase())) {
                                            // Removes as many leading characters as the facet id
                                            // has. For example, facet id "Make" with value
                                            // "MakeFord" looks up "Ford". If that lookup finds
                                            // nothing (returns 0), the matched item's own name is
                                            // used instead.
                                            int postion = setIndex(spinner, mSearchConditionKeyValuePairs.get(i1).Value.toString().substring(vehicleConditionUsedDef.m_Item1.getFacetId().length()));
                                            if (postion != 0) {
                                                spinner.setSelection(postion);
                                            } else {
                                                spinner.setSelection(setIndex(spinner, vehicleConditionUsedDef.m_Item1.getFacetItems().get(i).getFacetItemName()));
                                            }
                                        } else {
                                            spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i1).Value.toString()));
                                        }
                                    }
                                }

                            } else {

                                // Without m_Item2, a saved pair matches when its key equals the
                                // facet id, and its value is looked up by label.
                                if (vehicleConditionUsedDef.m_Item1.getFacetId().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i1).Key)) {

                                    if (vehicleConditionUsedDef.m_Item1.getFacetName().contains("Status")) {

                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i1).Value.toString().replaceAll("VehicleStateActive", "Active")
                                                .replaceAll("VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold", "Sold")));
                                    }
                                    else{

                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i1).Value.toString()));
                                    }
                                }

                            }
                        }

                    }

                }
            } catch (IndexOutOfBoundsException e) {
                // Any index error during restore puts the spinner back on its placeholder.
                spinner.setSelection(0);
            }

            // The spinner is stored even for Stock Number facets. The search handler then sees
            // their placeholder and skips it.
            vehicleConditionUsedDef.m_Item1.setSpinner(spinner);
            spinnerHeading.setText(vehicleConditionUsedDef.m_Item1.getFacetName());
            // A facet whose name contains "Stock Number" is shown as a text field instead of a
            // spinner.
            if (!vehicleConditionUsedDef.m_Item1.getFacetName().contains("Stock Number")) {
                mainLayout.addView(childView_spinner);
            } else {
                // The stock number text is restored from any saved pair whose key contains "Stock
                // Number". If there are several, the last one wins.
                if (mSearchConditionKeyValuePairs != null) {
                    for (int i = 0; i < mSearchConditionKeyValuePairs.size(); i++) {

                        if (mSearchConditionKeyValuePairs.get(i).Key.contains("Stock Number")) {
                            stocknumber_editText.setText(mSearchConditionKeyValuePairs.get(i).Value.toString());
                        }
                    }
                }
                vehicleConditionUsedDef.m_Item1.setEditText(stocknumber_editText);
                stocknumber_editText_heading.setText(vehicleConditionUsedDef.m_Item1.getFacetName());
                mainLayout.addView(childView_editText);
            }
        }

        // Ends the user timing started by the search or clear actions once the form is built.
        IVMApplication application = (IVMApplication) (activity.getApplication());
        application.UserTimingEnd();
    }

    /**
     * Returns the index of the last item whose label matches myString, ignoring case. For a label
     * ending in ")", only the text before "(" is compared, so "Ford (12)" matches "Ford". If
     * nothing matches it returns 0, which looks the same as a match on the placeholder.
     */
    private int setIndex(Spinner spinner,String myString){

        int index=0;
        for (int i=0;i< spinner.getCount();i++){
            if(spinner.getItemAtPosition(i).toString().endsWith(")")){

                StringTokenizer st = new StringTokenizer(spinner.getItemAtPosition(i).toString(), "(");
                String facet_name = st.nextToken().trim();
                if (facet_name.equalsIgnoreCase(myString)){
                    index = i;
                }
            } else {
                if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                    index = i;
                }
            }
        }
        return index;
    }

}

/*
 * Builds a reconditioning filter screen from definitions fetched by PostSearchValuesTask and sends
 * the chosen criteria to the host activity. onAttach stores the activity before onCreateView
 * inflates the view and sets up the font, analytics and progress dialog. Each onResume first
 * parses the latest saved "recondition" search, then fetches definitions, and on success
 * drawDynamicLayout adds one spinner or stock-number row per definition, preselecting values from
 * that parsed search. Each definition keeps its spinner and edit text, which the search and clear
 * handlers read back when a button is pressed.
 */
package com.meldania.reconditioning;

import android.app.Activity;
import android.app.Service;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 *         Fragment that shows the reconditioning search filters.
 */
public class ReconditioningFilterFragment extends Fragment {
    /**
     * Both buttons stay invisible until a definition fetch succeeds, so neither can be used before
     * the rows exist.
     */
    Button searchButton, clearButton;
    View mRootView;

    /**
     * Used as the log tag when drawDynamicLayout prints each facet name.
     */
    private static final String DEBUG_TAG = "AdvancedSearchFilterFragment";

    /**
     * Definitions from the latest successful fetch; m_Item1 carries the facet with its spinner and
     * edit text, and m_Item2 decides whether the item id or the facet id becomes the search key.
     */
    private final ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDefs = new ArrayList<VehicleConditionUsedDef>();

    /**
     * Stays null if the host activity does not implement ActivityCallback; the search handler's
     * catch then logs the failed call instead of crashing.
     */
    private ActivityCallback activityCallback;

    private Activity activity;
    private IVMApplication mIVMApplication;
    ProgressDialogCustom mProgressDialogCustom;

    //	Google Analytics tracker for screen and events.
    Tracker gaTracker;
    /**
     * Saved key/value pairs from the latest recent search; null until onResume finds a non-empty
     * saved entry.
     */
    private ArrayList<KeyValue> mSearchConditionKeyValuePairs;
    private String mSelectedKeyValues;
    /**
     * Once set to true in onResume, nothing in this class sets it back to false.
     */
    private boolean isRecentSearhData = false;

    /**
     * Implemented by the host activity to receive the collected search criteria.
     */
    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<KeyValueName> kvp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.advanced_search_main_layout, container, false);

        // The same asset font is applied to the whole inflated tree and later to each dynamic row.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) mRootView, typeFace, false);

//	GA tracking.
        mIVMApplication = (IVMApplication) activity.getApplication();
        gaTracker = mIVMApplication.getTracker("Reconditioning Search");
        // One screen-view hit is sent each time the view is created.
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        searchButton = (Button) mRootView
                .findViewById(R.id.advanced_search_main_search);
        searchButton.setVisibility(View.INVISIBLE);
        clearButton = (Button) mRootView
                .findViewById(R.id.advanced_search_btn_clear);
        clearButton.setVisibility(View.INVISIBLE);

        ((BaseActivity) activity).actionBarRightTitleView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchButton.performClick();
                    }
                });

        // Non-cancelable dialog handed to PostSearchValuesTask in onResume.
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecentSearhDataSource recentSearchData = new RecentSearhDataSource();
        // Only the first returned entry is used; an empty result leaves the previous pairs and
        // flag untouched.
        ArrayList<RecentSearchItemAdvanced> recentSearch = recentSearchData.getValuesAdvanced(activity.getApplicationContext(), 1, "recondition");
        if (recentSearch.size() > 0) {
            RecentSearchItemAdvanced recentSearchItemAdvanced = recentSearch.get(0);
            // The stored JSON is read as an array of objects with string "Key" and "Value" fields,
            // e.g. [{"Key":"Status","Value":"VehicleStateActive"}].
            if (recentSearchItemAdvanced.getJson().toString().length() > 0) {
                isRecentSearhData = true;
                mSearchConditionKeyValuePairs = new ArrayList<KeyValue>();
                mSelectedKeyValues = recentSearchItemAdvanced.getJson().toString();

                try {
                    JSONArray jsonArrayData = new JSONArray(mSelectedKeyValues);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject items = jsonArrayData.getJSONObject(i);
                        KeyValue keyValue = new KeyValue();
                        keyValue.Value = items.getString("Value");
                        keyValue.Key = items.getString("Key");
                        mSearchConditionKeyValuePairs.add(keyValue);
                        // The status value is also written to the static
                        // Constants.SELECTED_STATUS, which is shared beyond this fragment.
                        if (keyValue.Key.contains("Status")) {
                            Constants.SELECTED_STATUS = keyValue.Value;
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error, pairs parsed before the bad element stay in the list and
                    // the flag stays true.
                    e.printStackTrace();
                }
            }
        }

        // The fetch runs on every resume, so coming back to the screen rebuilds all rows and
        // reapplies the saved selections.
        new PostSearchValuesTask(activity, mProgressDialogCustom,
                new PostSearchValuesTask.PostSearchValuesCallback() {

                    @Override
                    public void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result) {
                        // The result may arrive after the fragment was detached; re-reading the
                        // activity and checking isAdded avoids getString and view access on a
                        // detached fragment.
                        activity = getActivity();
                        if (null != activity && isAdded()) {
                            mIVMApplication = (IVMApplication) activity.getApplication();
                            // An error or null result closes the user timing and shows an alert,
                            // and the buttons stay hidden.
                            if (result.isError() || (result.getResult() == null)) {
                                mIVMApplication.UserTimingEnd();
                                Constants.showAlertDialog(
                                        activity,
                                        getString(R.string.error_loading_inventory));
                            } else {

                                searchButton.setVisibility(View.VISIBLE);
                                clearButton.setVisibility(View.VISIBLE);

                                // Clearing before addAll keeps repeated resumes from piling up
                                // definitions.
                                vehicleConditionUsedDefs.clear();
                                vehicleConditionUsedDefs.addAll(result.getResult());
                                // drawDynamicLayout stores each row's spinner or edit text on its
                                // definition; the handlers installed next read them at click time.
                                drawDynamicLayout(vehicleConditionUsedDefs);
                                setSearchButtonAction();
                            }
                        }
                    }
                }).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreateView and later callbacks use this reference, and onAttach
        // runs before them.
        this.activity = activity;
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(null);
        super.onDestroyView();
    }

    /**
     * Installs the clear handler (refreshUI) and the search handler, which turns the current row
     * states into KeyValueName entries for the host.
     */
    protected void setSearchButtonAction() {
        clearButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshUI();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_reconditioningsearch)).build());
                mIVMApplication.UserTimingStart("Reconditioning Search", UserTimingName.RECONDITIONING_SEARCH);

                ArrayList<KeyValueName> kvp = new ArrayList<KeyValueName>();

                // Stock-number definitions also carry a spinner (set in drawDynamicLayout but
                // never shown), so they pass through the spinner branch too; a spinner on its
                // index-0 placeholder (isFake) adds nothing.
                for (VehicleConditionUsedDef pair : vehicleConditionUsedDefs) {
                    Spinner spinner = pair.m_Item1.getSpinner();
                    if (null != spinner) {
                        FacetItem facetItem = (FacetItem) spinner
                                .getSelectedItem();
                        if (!facetItem.isFake) {
                            String key = null;
                            // With facet id F and selected item id I, m_Item2 true gives Key I,
                            // Value I; false gives Key F, Value I.
                            if (pair.m_Item2) {
                                key = facetItem.getFacetItemId();
                            } else {
                                key = pair.m_Item1.getFacetId();
                            }

                            String value = facetItem.getFacetItemId();
                            KeyValueName kValue = new KeyValueName();
                            kValue.Value = value;
                            kValue.Key = key;
                            kValue.ValueName = facetItem.getFacetItemName();
                            kvp.add(kValue);
                            if (key.contains("Status")) {
                                Constants.SELECTED_STATUS = kValue.Value;
                            }
                        }
                    }
                    EditText editText = pair.m_Item1.getEditText();
                    if (null != editText) {
                        KeyValueName kValue = new KeyValueName();
                        // Typed text is upper-cased for both value and display name, and empty
                        // text adds no entry.
                        kValue.Value = editText.getText().toString().toUpperCase();
                        kValue.Key = pair.m_Item1.getFacetId();
                        kValue.ValueName = editText.getText().toString().toUpperCase();
                        if (kValue.Value != null && kValue.Value.length() != 0)
                            kvp.add(kValue);
                    }
                }
                try {
                    // The static VehicleKey is reset before the host handles the new criteria.
                    Constants.VehicleKey = "";
                    activityCallback.onSearchButtonClicked(kvp);
                } catch (Exception error) {
                    // Any exception thrown by the host callback is logged and swallowed.
                    Timber.e(error,"Exception at search");
                }
            }
        });
    }

    /**
     * Rebuilds the filter rows from keyList, attaches a placeholder item to each facet, restores
     * selections from the server flags and the saved search, and ends the user timing.
     */
    protected void drawDynamicLayout(ArrayList<VehicleConditionUsedDef> keyList) {
        // Facet names whose server-flagged item is preselected.
        List<String> listStatus = new ArrayList<String>();
        listStatus.add("Status");
        listStatus.add("Condition");
        listStatus.add("Sale Type");

        // one more check for if the fragment get detached between code
        if (null == mRootView) {
            // The early return still closes the user timing.
            mIVMApplication.UserTimingEnd();
            return;
        }
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");

        LinearLayout rootLayout = (LinearLayout) mRootView
                .findViewById(R.id.advanced_search_main_layout);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // Clears earlier rows so a rebuild after another resume does not duplicate them.
        rootLayout.removeAllViews();
        for (VehicleConditionUsedDef pair : keyList) {
            PrintLog.print(DEBUG_TAG, pair.m_Item1.getFacetName());
            // Both row layouts are inflated for every definition, but only one is added to the
            // screen.
            View childSpinnerView = inflater.inflate(
                    R.layout.advanced_search_child_spinner_layout, null);
            View childEditTextView = inflater.inflate(
                    R.layout.advanced_search_child_edittext_layout, null);

            Util.setAppFont((ViewGroup) childSpinnerView, typeFace, false);

            TextView spinenrHeadingTextView = (TextView) childSpinnerView
                    .findViewById(R.id.advanced_search_child_spinner_heading);

            Spinner spinner = (Spinner) childSpinnerView
                    .findViewById(R.id.advanced_search_child_spinner);

            Util.setAppFont((ViewGroup) childEditTextView, typeFace, false);

            TextView editTextHeadingTextView = (TextView) childEditTextView
                    .findViewById(R.id.advanced_search_child_editText_heading);

            Util.setCustomFontBold(activity, spinenrHeadingTextView, typeFace, 14);
            Util.setCustomFontBold(activity, editTextHeadingTextView, typeFace, 14);
            final EditText stocknumber_editText = (EditText) childEditTextView
                    .findViewById(R.id.advanced_search_child_editText);
            stocknumber_editText
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            stocknumber_editText.setSingleLine();
            stocknumber_editText.setEllipsize(TextUtils.TruncateAt.END);
            stocknumber_editText.setTypeface(Typeface.createFromAsset(
                    activity.getAssets(), "fonts/helveticaneue.ttf"));
            stocknumber_editText.setTextSize(16);
            stocknumber_editText.setTextColor(Color.BLACK);
            // This overrides the END ellipsize set above, so the final state has no ellipsis.
            stocknumber_editText.setEllipsize(null);
            stocknumber_editText
                    .setPadding(
                            (int) Util.convertDpToPixel(10, activity),
                            0,
                            (int) Util.convertDpToPixel(20,
                                    activity), 0);

            // Keeps the field upper-case. setText fires this watcher again, but the second pass
            // finds the text already upper-case and stops. The cursor is put back because setText
            // moves it; with the cursor at 3 and a new length of 5, it returns to 3, and it is
            // clamped to [0, length].
            stocknumber_editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toUpperString = s.toString();
                    if (!toUpperString.equals(toUpperString.toUpperCase())) {
                        toUpperString = toUpperString.toUpperCase();
                        int cursor = stocknumber_editText.getSelectionStart();
                        stocknumber_editText.setText(toUpperString);
                        stocknumber_editText.setSelection(Math.max(0, Math.min(cursor, toUpperString.length())));
                    }
                }
            });

            // Placeholder inserted at index 0 with id "-1" and the facet's name, so an untouched
            // spinner shows the facet name and the search handler skips it.
            FacetItem facetItem = new FacetItem();
            facetItem.setFacetItemCount(-1);
            facetItem.setFacetItemId("-1");
            facetItem.isFake = true;
            facetItem.setFacetItemName(pair.m_Item1.getFacetName());
            pair.m_Item1.getFacetItems().add(0, facetItem);

            CustomSpinnerAdapterForInventory adapter = new CustomSpinnerAdapterForInventory(
                    activity, pair.m_Item1.getFacetItems());

            spinner.setAdapter(adapter);

            // For Status, Condition and Sale Type, the last item flagged isIsSelected wins (its
            // index comes from indexOf, so the first equal item); index 0 keeps the placeholder.
            if (listStatus.contains(pair.m_Item1.getFacetName())) {
                int selectedIndex = 0;
                for (FacetItem facetItem2 : pair.m_Item1.getFacetItems()) {
                    if (facetItem2.isIsSelected()) {
                        selectedIndex = pair.m_Item1.getFacetItems().indexOf(facetItem2);
                    }
                }
                if (selectedIndex != 0) {
                    spinner.setSelection(selectedIndex);
                }
            }
            try {
                // For every saved pair and every facet item, a matching key moves the selection,
                // so later matches override earlier ones. When m_Item2 is false the key comparison
                // ignores j and repeats per item.
                if (isRecentSearhData) {
                    for (int i = 0; i < mSearchConditionKeyValuePairs.size();
                         i++) {
                        for (int j = 0; j < pair.m_Item1.getFacetItems().size(); j++) {
                            if (pair.m_Item2) {
                                if (pair.m_Item1.getFacetItems().get(j).getFacetItemId().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i).Key)) {
                                    // Status values are mapped to display words before matching;
                                    // e.g. "VehicleStateSold" becomes "Sold".
                                    if (pair.m_Item1.getFacetName().contains("Status")) {
                                        String statusSelected = mSearchConditionKeyValuePairs.get(i).Value.toString();
                                        spinner.setSelection(setIndex(spinner, statusSelected.replaceAll("VehicleStateActive",
                                                "Active").replaceAll(
                                                "VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold",
                                                        "Sold")));
                                    } else {
                                        // When the saved value contains the facet id, the first
                                        // facet-id-length characters are dropped and the rest is
                                        // matched; e.g. id "Abc" and value "AbcXyz" match "Xyz".
                                        // If setIndex finds nothing (0), this facet item's own
                                        // name is used.
                                        if (mSearchConditionKeyValuePairs.get(i).Value.toString().toLowerCase().contains(pair.m_Item1.getFacetId().toLowerCase())) {
                                            int selectedsub = setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value.toString().substring(pair.m_Item1.getFacetId().length()));
                                            if (selectedsub == 0) {
                                                spinner.setSelection(setIndex(spinner, pair.m_Item1.getFacetItems().get(j).getFacetItemName()));
                                            } else {
                                                spinner.setSelection(selectedsub);
                                            }
                                        } else {
                                            spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value.toString()));
                                        }
                                    }
                                }
                            } else {
                                if (pair.m_Item1.getFacetId().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i).Key)) {
                                    if (pair.m_Item1.getFacetName().contains("Status")) {
                                        String statusSelected = mSearchConditionKeyValuePairs.get(i).Value.toString();
                                        spinner.setSelection(setIndex(spinner, statusSelected.replaceAll("VehicleStateActive",
                                                "Active").replaceAll(
                                                "VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold",
                                                        "Sold")));
                                    } else {
                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value.toString()));
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // An index error during restoring resets the row to the placeholder and ends
                // restoring for that row.
                spinner.setSelection(0);
            }
            // Stored on the definition even for stock-number rows, whose spinner is never added to
            // the layout.
            pair.m_Item1.setSpinner(spinner);
            spinenrHeadingTextView.setText(pair.m_Item1.getFacetName());

            // A facet named with "Stock Number" is shown as a text field instead of a spinner. The
            // last saved pair whose key contains "Stock Number" fills it, and the null check
            // covers a resume with no saved search.
            if (pair.m_Item1.getFacetName().contains("Stock Number")) {
                if (mSearchConditionKeyValuePairs != null) {
                    for (int index = 0; index < mSearchConditionKeyValuePairs.size(); index++) {
                        if (mSearchConditionKeyValuePairs.get(index).Key.contains("Stock Number")) {
                            stocknumber_editText.setText(mSearchConditionKeyValuePairs.get(index).Value.toString());
                        }
                    }
                }
                pair.m_Item1.setEditText(stocknumber_editText);
                editTextHeadingTextView.setText(pair.m_Item1.getFacetName());
                rootLayout.addView(childEditTextView);
            } else {
                rootLayout.addView(childSpinnerView);
            }

        }
        // Closes the timing on the normal path.
        mIVMApplication.UserTimingEnd();
    }

    /**
     * Resets every spinner to its placeholder and empties every text field, timing the clear
     * action and sending a click event first.
     */
    private void refreshUI() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_reconditioningclear)).build());
        mIVMApplication.UserTimingStart("Reconditioning Search", UserTimingName.RECONDITIONING_CLEAR);

        for (VehicleConditionUsedDef pair : vehicleConditionUsedDefs) {
            Spinner spinner = pair.m_Item1.getSpinner();
            if (null != spinner) {
                spinner.setSelection(0);
                String selectedSpinnerValue = spinner.getSelectedItem().toString();
                // If the index-0 item's string form is "Status", the spinner moves to index 1, so
                // that filter is not left on its placeholder after a clear.
                if (selectedSpinnerValue.equals("Status")) {
                    spinner.setSelection(1);
                }
            }
            EditText editText = pair.m_Item1.getEditText();
            if (null != editText) {
                editText.setText("");

            }
        }
        mIVMApplication.UserTimingEnd();
    }

    /**
     * Returns the last position whose label matches myString, ignoring case, or 0 (the
     * placeholder) when none does. A label ending in ")" is cut at its first "(" and trimmed
     * before comparing, so "Sold (12)" matches "Sold".
     */
    private int setIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {

            if (spinner.getItemAtPosition(i).toString().endsWith(")")) {
                StringTokenizer tokenizer = new StringTokenizer(spinner.getItemAtPosition(i).toString(), "(");
                String StrTemp = tokenizer.nextToken().trim();
                if (StrTemp.equalsIgnoreCase(myString)) {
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

/*
 * Builds an auction search filter screen from facet definitions loaded by a background task, fills
 * it from the most recent saved auction search, and turns the user's choices into key/value/name
 * search options passed to the host activity. On each resume the newest recent-search entry is
 * parsed into key/value pairs, then PostSearchValuesTask runs. On success the definition list is
 * refilled, drawDynamicLayout builds one row per definition (spinner, upper-case text field or
 * auction-name multi-select field), and the button handlers are wired. The definitions are shared
 * state: the layout stores each row's Spinner or EditText on them, and search and clear read those
 * views back. A search is forwarded only when an auction name was entered; otherwise a toast is
 * shown.
 */
package com.meldania.auctions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.pricing.models.FacetItem;
import com.meldania.pricing.models.KeyValue;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.pricing.models.VehicleConditionUsedDef;
import com.meldania.auctions.tasks.PostSearchValuesTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapterForInventory;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionSearchFilterFragment extends Fragment {
    private static final String DEBUG_TAG = "AdvancedSearchFilterFragment";
    /**
     * Definitions from the last successful fetch. The list is cleared and refilled in place rather
     * than replaced, so handlers that iterate it always see the current set. m_Item1 carries the
     * facet data and the views attached during layout; the boolean m_Item2 decides whether a
     * spinner's item id or the facet id becomes the search key.
     */
    private final ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDefs =
            new ArrayList<VehicleConditionUsedDef>();

    /**
     * Key/value pairs parsed from the newest saved auction search. Null until a saved search with
     * non-empty JSON is found; drawDynamicLayout uses them to preselect controls.
     */
    private ArrayList<KeyValue> mSearchConditionKeyValuePairs;
    private String mSelectedKeyValues;

    /**
     * Facet name that gets the comma-separated multi-select field instead of a spinner. With its
     * spaces removed it also matches saved-search keys during restoration.
     */
    private static final String AUCTION_NAME = "Auction Name";

    /**
     * Name and selection flag of each auction-name option, captured when the dialog opens and
     * copied back on Cancel.
     */
    private List<FacetItem> auctionNameOptionsBeforeCancel = new ArrayList<FacetItem>();

    /**
     * Recomputed on every search click; a search is forwarded only when this ends up true.
     */
    protected boolean isAuctionNameSelected = false;


    /**
     * Set when a saved search with JSON is found. Nothing in this class sets it back to false, so
     * restoration stays on for later redraws.
     */
    private boolean isRecentSearhData = false;

    private List<FacetItem> auctionNameOptionsFromRecentSearchUpdate = new ArrayList<FacetItem>();
    private Activity activity;
    private ActivityCallback activityCallback;
    View mRootView;
    /**
     * Dialog most recently shown by the auction-name field; the Ok and Cancel handlers dismiss it
     * through this field.
     */
    private AlertDialog alert;

    Tracker gaTracker;

    /**
     * Keeps the activity for later calls. If the host does not implement ActivityCallback, the
     * cast failure is only logged and activityCallback stays null, so a later search call fails
     * inside its own try block and is only logged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            activityCallback = ((ActivityCallback) activity);
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "Error: " + e.toString());
        }
    }

    /**
     * Shown by PostSearchValuesTask while definitions load; cannot be cancelled by the user.
     */
    ProgressDialogCustom mProgressDialogCustom;

    /**
     * Inflates the screen and sends a screen-view hit. Search and clear stay invisible until
     * updateFilterUI gets a successful result. The activity must be a BaseActivity, because its
     * action-bar title view is reused as a second search trigger.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.advanced_search_main_layout, container, false);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) mRootView, font, false);
        //Google analytics
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Auction Search");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        searchButton = (Button) mRootView.findViewById(R.id.advanced_search_main_search);
        searchButton.setVisibility(View.INVISIBLE);
        clearButton = (Button) mRootView.findViewById(R.id.advanced_search_btn_clear);
        clearButton.setVisibility(View.INVISIBLE);

        ((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs whatever listener searchButton has at that moment; that
                // listener is only set by setSearchButtonAction after data has loaded.
                searchButton.performClick();
            }
        });


        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));
        return mRootView;

    }

    Button searchButton;
    Button clearButton;

    /**
     * Runs on every return to the screen, so the saved search is re-read and the whole layout
     * rebuilt each time. The saved search is read first so its pairs exist when drawDynamicLayout
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullDataFromAuctionRecentSearch();
        updateFilterUI();
    }

    /**
     * Reads the newest auction entry from the recent-search store. When the store returns nothing,
     * the fields keep whatever an earlier resume left in them.
     */
    public void pullDataFromAuctionRecentSearch() {
        ArrayList<RecentSearchItemAdvanced> mRecentSearches = new RecentSearhDataSource()
                .getValuesAdvanced(activity.getApplicationContext(), 1, "auction");
        if (mRecentSearches.size() > 0) {
            RecentSearchItemAdvanced recentSearchItemAdvanced = mRecentSearches.get(0);
            if (recentSearchItemAdvanced.getJson().toString().length() > 0) {
                isRecentSearhData = true;
                // A fresh list replaces the previous pairs, so stale values from an older search
                // are not merged in.
                mSearchConditionKeyValuePairs = new ArrayList<KeyValue>();
                mSelectedKeyValues = recentSearchItemAdvanced.getJson().toString();
                // getString throws JSONException when an element lacks "Key" or "Value". Parsing
                // stops there, and the pairs read before that element are kept.
                try {
                    JSONArray mJsonArray = new JSONArray(mSelectedKeyValues);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        KeyValue keyValue=new KeyValue();
                        keyValue.Value=jsonObject.getString("Value");
                        keyValue.Key=jsonObject.getString("Key");
                        mSearchConditionKeyValuePairs.add(keyValue);
                        // Keys containing "Status" also set the shared Constants.SELECTED_STATUS;
                        // with several such keys, the last one wins.
                        if(keyValue.Key.contains("Status")){
                            Constants.SELECTED_STATUS=keyValue.Value;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches the filter definitions in the background. The callback either shows the buttons and
     * rebuilds the form, or shows an error alert and closes the user-timing transaction that would
     * otherwise be closed by drawDynamicLayout.
     */
    public void updateFilterUI() {
        new PostSearchValuesTask(activity,mProgressDialogCustom,new PostSearchValuesTask.PostSearchValuesCallback() {
            @Override
            public void onResultFetched(AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> result) {

                PrintLog.print(DEBUG_TAG, "Result Fetched ");
                if (!result.isError()) {
                    searchButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    // Clearing before addAll keeps the same final list instance that the click
                    // handlers read.
                    vehicleConditionUsedDefs.clear();
                    vehicleConditionUsedDefs.addAll(result.getResult());
                    drawDynamicLayout(vehicleConditionUsedDefs);
                    setSearchButtonAction();
                } else {
                    Constants.showAlertDialog(activity, getString(R.string
                            .error_loading_inventory));
                    //End transaction if error
                    ((IVMApplication) activity.getApplication()).UserTimingEnd();
                }
            }
        }).execute();
    }


    /**
     * Wires clear and search. Search builds one KeyValueName per filled control. For a spinner,
     * Value is always the selected item id, while Key is that item id when m_Item2 is true and the
     * facet id otherwise. For example, facet id "F" with item id "I" gives Key "F", Value "I" when
     * m_Item2 is false, and Key "I", Value "I" when it is true.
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
                //Google analytics
                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctionsearch)).build());
                ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Search", UserTimingName.AUCTION_SEARCH);

                // Reset before the loop so a value left over from the previous click cannot let a
                // search through.
                isAuctionNameSelected = false;

                ArrayList<KeyValueName> searchOptions = new ArrayList<KeyValueName>();
                for (VehicleConditionUsedDef definition : vehicleConditionUsedDefs) {
                    Spinner spinner = definition.m_Item1.getSpinner();
                    // drawDynamicLayout attaches a spinner to every definition except the
                    // auction-name one, so a null spinner marks the text-field case.
                    if (spinner != null) {
                        FacetItem selectedFacetItem = (FacetItem) spinner.getSelectedItem();
                        // The placeholder inserted at index 0 means nothing is chosen for this
                        // facet, so it adds no option.
                        if (selectedFacetItem.isFake) {
                            continue;
                        }

                        String searchCondition = definition.m_Item2 ? selectedFacetItem.getFacetItemId() : definition
                                .m_Item1.getFacetId();
                        String searchConditionValue = selectedFacetItem.getFacetItemId();
                        PrintLog.print(DEBUG_TAG, "Selected Facet Name:(Value) " + searchConditionValue +
                                " in Condition:(Key) " + searchCondition);

                        KeyValueName keyValue = new KeyValueName();
                        keyValue.Value = searchConditionValue;
                        keyValue.Key = searchCondition;
                        keyValue.ValueName = selectedFacetItem.getFacetItemName();
                        searchOptions.add(keyValue);
                    } else {
                        // The field holds names joined with ", ". Each comma-separated token gives
                        // one option: Value is trimmed, ValueName is not, and empty tokens are
                        // dropped. For example, "A, B" yields Values "A" and "B" with ValueNames
                        // "A" and " B".
                        if (definition.m_Item1.getFacetName().equals(AUCTION_NAME)) {

                            EditText editView = definition.m_Item1.getEditText();
                            if (editView != null) {
                                String[] auctionNames = editView.getText().toString()
                                        .split("\\,");
                                for (String auctionName : auctionNames) {
                                    KeyValueName keyValue = new KeyValueName();
                                    keyValue.Value = auctionName.toString().trim();
                                    keyValue.Key = definition.m_Item1.getFacetId();
                                    keyValue.ValueName = auctionName.toString();
                                    if (keyValue.Value != null && keyValue.Value
                                            .length() != 0) {
                                        searchOptions.add(keyValue);
                                    }

                                    // The flag is overwritten for every token, so only the last
                                    // token decides it. For example, "A, " splits into "A" and "
                                    // ", and because the trimmed last token is empty the flag ends
                                    // false. The facet id must also contain "AuctionName".
                                    if (keyValue.Key.contains("AuctionName") && keyValue.Value.length() > 0) {
                                        isAuctionNameSelected = true;
                                    } else {
                                        isAuctionNameSelected = false;
                                    }
                                }
                            }


                        } else {
                            // Any other definition without a spinner adds its upper-cased text
                            // under its facet id, but only when the text is non-empty.
                            EditText editView = definition.m_Item1.getEditText();
                            if (editView != null) {
                                KeyValueName keyValue = new KeyValueName();
                                keyValue.Value = editView.getText().toString().toUpperCase();
                                keyValue.Key = definition.m_Item1.getFacetId();
                                keyValue.ValueName = editView.getText().toString().toUpperCase();
                                if (keyValue.Value != null && keyValue.Value.length() != 0) {
                                    searchOptions.add(keyValue);
                                }
                            }

                        }
                    }
                }

                // A search with no auction name is never sent to the activity; the user gets a
                // long toast instead.
                if (isAuctionNameSelected) {
                    try {
                        activityCallback.onSearchButtonClicked(searchOptions);
                    } catch (Exception e) {
                        PrintLog.print(DEBUG_TAG, "Exception ---- " + e
                                .toString());
                    }

                } else {
                    Constants.showToastLongTime(activity,
                            activity.getString(R.string.auction_filter_alert_message));
                }
            }
        });
    }

    /**
     * Resets every control and records the action as its own user-timing transaction. For the
     * auction-name facet, the field text and every option's selection flag are cleared, so the
     * next dialog opens with nothing checked.
     */
    private void refreshUI() {

        //Google analytics
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctionclear)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Search", UserTimingName.AUCTION_SEARCH);


        for (VehicleConditionUsedDef definition : this.vehicleConditionUsedDefs) {
            if (definition.m_Item1.getFacetName().equals(AUCTION_NAME)) {
                EditText editView = definition.m_Item1.getEditText();
                if (editView != null) {
                    editView.setText("");
                }
                List<FacetItem> list = definition.m_Item1.getFacetItems();
                for (FacetItem item : list) {
                    item.setIsSelected(false);
                }
            } else {
                Spinner spinner = definition.m_Item1.getSpinner();
                if (spinner != null) {
                    // Spinners go back to the placeholder. When the entry at 0 reads "Status", the
                    // selection moves to 1, the same default drawDynamicLayout gives a Status
                    // facet.
                    spinner.setSelection(0);
                    if (spinner.getSelectedItem().toString().equals("Status")) {
                        spinner.setSelection(1);
                    }
                }
                EditText editView = definition.m_Item1.getEditText();
                if (editView != null) {
                    editView.setText("");
                }
            }

        }

        //End analytics for Google analytics
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }


    /**
     * Rebuilds the form container from the given definitions and ends the user-timing transaction
     * in both the normal and the early-return path. Returning early when the root view is gone
     * avoids touching views that no longer exist.
     */
    protected void drawDynamicLayout(ArrayList<VehicleConditionUsedDef> defs) {
        if(mRootView==null){
            //Google analytics
            ((IVMApplication) activity.getApplication()).UserTimingEnd();
            return;
        }

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.advanced_search_main_layout);
        layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (VehicleConditionUsedDef definition : defs) {
            PrintLog.print(DEBUG_TAG, definition.m_Item1.getFacetName());
            // All three row layouts are inflated for each definition, but only one of them is
            // added to the container.
            View linearLayout = inflater.inflate(R.layout.advanced_search_child_spinner_layout, null);
            View linearLayoutEditText = inflater.inflate(R.layout.advanced_search_child_edittext_layout, null);
            View linearLayoutMultiSelect = inflater.inflate(R.layout.search_child_multiselect_layout, null);

            Util.setAppFont((ViewGroup) linearLayout, font, false);
            TextView nameTextView = (TextView) linearLayout.findViewById(R.id
                    .advanced_search_child_spinner_heading);
            final Spinner spinner = (Spinner) linearLayout.findViewById(R.id.advanced_search_child_spinner);
            Util.setAppFont((ViewGroup) linearLayoutEditText, font, false);
            TextView editTextHeadingTextView = (TextView) linearLayoutEditText.findViewById(R
                    .id.advanced_search_child_editText_heading);

            TextView nameTextViewEditFull = (TextView) linearLayoutMultiSelect.findViewById(R.id
                    .filter_name_txt);
            EditText filterOptionAuctionNamesEdt = (EditText) linearLayoutMultiSelect.findViewById(R.id.filter_option_edt);

            Util.setCustomFontBold(activity, nameTextViewEditFull, font, 14);

            Util.setCustomFontBold(activity, nameTextView, font, 14);
            Util.setCustomFontBold(activity, editTextHeadingTextView, font, 14);

            final EditText stocknumber_editText = (EditText) linearLayoutEditText.findViewById(R
                    .id.advanced_search_child_editText);
            // The input type asks the keyboard for capitals; the watcher below enforces upper case
            // for pasted or typed lower-case text as well.
            stocknumber_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            stocknumber_editText.setSingleLine();
            stocknumber_editText.setEllipsize(TextUtils.TruncateAt.END);
            Typeface fontNew = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            stocknumber_editText.setTypeface(fontNew);
            stocknumber_editText.setTextSize(16f);
            stocknumber_editText.setTextColor(0xFF000000);
            stocknumber_editText.setEllipsize(null);
            stocknumber_editText.setPadding((int) Util.convertDpToPixel(10, activity), 0, (int) Util.convertDpToPixel(20, activity), 0);
            // setText inside afterTextChanged triggers the watcher again. The equality check makes
            // that second pass do nothing, which stops the recursion. The cursor is put back,
            // clamped to between 0 and the new length.
            stocknumber_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String parentText = editable.toString();
                    if (!parentText.equals(parentText.toUpperCase())) {
                        String childText = parentText.toUpperCase();
                        int cursor = stocknumber_editText.getSelectionStart();
                        stocknumber_editText.setText(childText);
                        stocknumber_editText.setSelection(Math.max(0, Math.min(cursor, childText.length())));
                    }
                }
            });

            // Placeholder entry, with id "-1", count -1 and isFake set, named after the facet. It
            // sits at index 0 and the search loop skips it.
            FacetItem facetItem = new FacetItem();
            facetItem.setFacetItemCount(-1);
            facetItem.setFacetItemId("-1");
            facetItem.isFake = true;
            facetItem.setFacetItemName(definition.m_Item1.getFacetName());
            // The auction-name list gets no placeholder because it is shown as checkboxes, not in
            // a spinner.
            if (!definition.m_Item1.getFacetName().contains(AUCTION_NAME)) {

                definition.m_Item1.getFacetItems().add(0, facetItem);
            }
            spinner.setAdapter(new CustomSpinnerAdapterForInventory(activity, definition.m_Item1
                    .getFacetItems()));

            // Status facets default to index 1, the first real option after the placeholder.
            if (definition.m_Item1.getFacetName().contains("Status")) {
                spinner.setSelection(1);
            }
            try {
                // Restores the saved selection by comparing every saved pair with every facet
                // item. When m_Item2 is true, a saved Key is matched against item ids. Status
                // values are mapped from the "VehicleState..." forms to the labels "Active",
                // "Pending" and "Sold" before the label lookup.
                if (isRecentSearhData) {
                    for (int i = 0; i < mSearchConditionKeyValuePairs.size(); i++) {
                        for (int j = 0; j < definition.m_Item1.getFacetItems().size(); j++) {
                            if (definition.m_Item2) {
                                if (definition.m_Item1.getFacetItems().get(j).getFacetItemId
                                        ().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i)
                                        .Key)) {
                                    if (definition.m_Item1.getFacetName().contains("Status")) {
                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value
                                                .toString().replaceAll("VehicleStateActive", "Active")
                                                .replaceAll("VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold", "Sold")));
                                    } else {
                                        // When the saved value contains the facet id, that many
                                        // leading characters are cut off before the lookup. For
                                        // example, facet id "Y" and value "Y7" look up "7". If
                                        // setIndex returns 0, meaning no match, the current item's
                                        // own name is used instead.
                                        if (mSearchConditionKeyValuePairs.get(i).Value
                                                .toString().toLowerCase().contains(definition.m_Item1.getFacetId().toLowerCase())) {
                                            int SelectFacet = setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value.toString()
                                                    .substring(definition.m_Item1.getFacetId().length()));
                                            if (SelectFacet != 0) {
                                                spinner.setSelection(SelectFacet);
                                            } else {
                                                spinner.setSelection(setIndex(spinner, definition.m_Item1.getFacetItems().get(j)
                                                        .getFacetItemName()));
                                            }
                                        } else {
                                            spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value
                                                    .toString()));
                                        }
                                    }
                                }
                            } else {
                                // Without the m_Item2 flag, the saved Key must equal the facet id,
                                // ignoring case, and the Value is looked up directly as a label.
                                if (definition.m_Item1.getFacetId().equalsIgnoreCase(mSearchConditionKeyValuePairs
                                        .get(i).Key)) {
                                    if (definition.m_Item1.getFacetName().contains("Status")) {
                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value
                                                .toString().replaceAll("VehicleStateActive", "Active")
                                                .replaceAll("VehicleStatePending", "Pending")
                                                .replaceAll("VehicleStateSold", "Sold")));
                                    } else {
                                        spinner.setSelection(setIndex(spinner, mSearchConditionKeyValuePairs.get(i).Value
                                                .toString()));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Any index error during restoration puts the spinner back on its placeholder.
                spinner.setSelection(0);
            }
            // Attaching the spinner only for non-auction-name facets is what the search and clear
            // loops use to tell the two kinds apart.
            if (!definition.m_Item1.getFacetName().contains(AUCTION_NAME)) {
                definition.m_Item1.setSpinner(spinner);
            }

            nameTextView.setText(definition.m_Item1.getFacetName());
            if (definition.m_Item1.getFacetName().contains("Stock Number")) {

                // Fills the stock-number field from saved keys containing "Stock Number"; if
                // several keys match, the last one wins.
                if (mSearchConditionKeyValuePairs != null) {
                    for (int i = 0; i < mSearchConditionKeyValuePairs.size(); i++) {
                        if (mSearchConditionKeyValuePairs.get(i).Key.contains("Stock Number")) {
                            stocknumber_editText.setText(mSearchConditionKeyValuePairs.get(i).Value.toString());
                        }
                    }
                }

                definition.m_Item1.setEditText(stocknumber_editText);
                editTextHeadingTextView.setText(definition.m_Item1.getFacetName());
                layout.addView(linearLayoutEditText);
            } else if (definition.m_Item1.getFacetName().contains(AUCTION_NAME)) {
                // All options are deselected first. Then, for each saved pair whose Key equals
                // "AuctionName" ignoring case, the first option whose trimmed name equals the
                // trimmed Value is selected.
                if (isRecentSearhData) {
                    if (mSearchConditionKeyValuePairs != null) {
                        for (int i = 0; i < definition.m_Item1.getFacetItems().size(); i++) {
                            definition.m_Item1.getFacetItems().get(i).setIsSelected
                                    (false);
                        }
                        for (int i = 0; i < mSearchConditionKeyValuePairs.size(); i++) {
                            if (mSearchConditionKeyValuePairs.get(i).Key.
                                    equalsIgnoreCase(AUCTION_NAME.replaceAll("\\s+", ""))) {
                                for (int j = 0; j < definition.m_Item1.getFacetItems().size(); j++) {
                                    if (definition.m_Item1.getFacetItems().get(j).getFacetItemName()
                                            .trim().equalsIgnoreCase(mSearchConditionKeyValuePairs.get(i).Value.trim())) {
                                        definition.m_Item1.getFacetItems().get(j).setIsSelected(true);
                                        break;
                                    }
                                }

                            }

                        }
                    }
                }

                // Connects the dialog and writes the current selection into the field before the
                // row is added.
                configAuctionNameOptions(definition.m_Item1.getFacetItems(), filterOptionAuctionNamesEdt);
                definition.m_Item1.setEditText(filterOptionAuctionNamesEdt);
                nameTextViewEditFull.setText(definition.m_Item1.getFacetName());
                layout.addView(linearLayoutMultiSelect);
            } else {
                layout.addView(linearLayout);
            }
        }
        //End analytics for Google analytics
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }


    /**
     * Sets up the auction-name picker for one field. Each click on the field snapshots the
     * selection, builds a fresh checkbox view, and creates and shows a new non-cancelable dialog.
     * The checkboxes write straight into the FacetItems, so Ok only refreshes the field text,
     * while Cancel first copies the snapshot back by name. The final call shows the current
     * selection at once.
     */
    public void configAuctionNameOptions(final List<FacetItem> mAuctionNameOptions,
                                         final EditText filterOptionAuctionNamesEdt) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                R.style.AlertDialogCustom));
        alertDialog.setCancelable(false);
        alertDialog.setTitle(AUCTION_NAME);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
                setTextOnSelectedFacetItems(mAuctionNameOptions, filterOptionAuctionNamesEdt);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //This code block is to set previous state selection
                for (FacetItem saveBeforeDialog : auctionNameOptionsBeforeCancel) {
                    // Options are matched by name, since the snapshot holds copies, not the
                    // original objects.
                    for (FacetItem original : mAuctionNameOptions) {
                        if (original.getFacetItemName().equals(saveBeforeDialog.getFacetItemName())) {
                            original.setIsSelected(saveBeforeDialog.isIsSelected());
                        }
                    }
                }
                setTextOnSelectedFacetItems(mAuctionNameOptions, filterOptionAuctionNamesEdt);
                alert.dismiss();
            }
        });

        filterOptionAuctionNamesEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot copies only the name and the selection flag, which is all Cancel
                // needs to restore.
                auctionNameOptionsBeforeCancel.clear();
                for (FacetItem original : mAuctionNameOptions) {
                    FacetItem saveBeforeDialog = new FacetItem();
                    saveBeforeDialog.setFacetItemName(original.getFacetItemName());
                    saveBeforeDialog.setIsSelected(original.isIsSelected());
                    auctionNameOptionsBeforeCancel.add(saveBeforeDialog);
                }
                // A new checkbox view is built on every open, so the boxes reflect the current
                // flags, including any changes from a clear.
                alertDialog.setView(getAuctionNameOptionsAlterDialogLayout(mAuctionNameOptions));


                alert = alertDialog.create();
                alert.show();
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
                // The dialog title has no public accessor, so the platform's "alertTitle" id is
                // looked up by name to set its font.
                TextView alertTitle = (TextView) alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                alertTitle.setTypeface(font);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(font);

            }
        });

        setTextOnSelectedFacetItems(mAuctionNameOptions, filterOptionAuctionNamesEdt);
    }


    /**
     * Shows the selected option names joined with ", ". The search handler later splits on those
     * commas. For example, selected "A" and "B" give "A, B", while no selection or a null list
     * gives an empty field.
     */
    public void setTextOnSelectedFacetItems(List<FacetItem> facetItems,
                                            EditText filterOptionAuctionNamesEdt) {
        List<String> strings = new ArrayList<String>();
        if (facetItems != null) {
            for (FacetItem option : facetItems) {
                if (option.isIsSelected()) {
                    strings.add(option.getFacetItemName());
                }
            }
        }
        filterOptionAuctionNamesEdt.setText(StringUtils.join(strings, ", "));
        Util.setCustomFontOnEditView(activity.getApplicationContext(), filterOptionAuctionNamesEdt, 12);
        filterOptionAuctionNamesEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking the field's touches. Returning false still
                // lets the field handle the event, including the click that opens the dialog.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Builds a scrollable, vertical list with one checkbox per option, or a single message when
     * the list is empty. Each box starts from the option's flag and writes changes straight back
     * to it.
     */
    private ScrollView getAuctionNameOptionsAlterDialogLayout(List<FacetItem> mAuctionNameOptions) {
        ScrollView mScrollview = new ScrollView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScrollview.setLayoutParams(params);

        LinearLayout linear_layout = new LinearLayout(activity);
        linear_layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        linear_layout.setOrientation(LinearLayout.VERTICAL);

        mScrollview.addView(linear_layout);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (final FacetItem mFacetItemOption : mAuctionNameOptions) {

            CheckBox checkbox = (CheckBox) layoutInflater.inflate(
                    R.layout.data_provider_edit_checkbox, null);
            checkbox.setText(mFacetItemOption.toString());
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            checkbox.setTypeface(font);
            checkbox.setLines(1);


            // add 10dp of extra padding on every side of the checkbox
            final float scale = getResources().getDisplayMetrics().density;
            // Adds 10dp on each side, converted to pixels with rounding. For example, at density
            // 2.0, 10 × 2.0 + 0.5 = 20.5, which truncates to 20 px.
            checkbox.setPadding(checkbox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                    checkbox.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                    checkbox.getPaddingRight() + (int) (10.0f * scale + 0.5f),
                    checkbox.getPaddingBottom() + (int) (10.0f * scale + 0.5f));


            linear_layout.addView(checkbox);
            // The checked state is set before the listener is attached, so the initial state does
            // not write back into the option.
            checkbox.setChecked(mFacetItemOption.isIsSelected());

            checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mFacetItemOption.setIsSelected(isChecked);
                }
            });
        }

        if (mAuctionNameOptions.size() == 0) {
            TextView message = (TextView) layoutInflater.inflate(
                    R.layout.data_provider_edit_textview, null);
            message.setText("No Auction Names");
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            message.setTypeface(font);
            message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            linear_layout.addView(message);
        }

        return mScrollview;
    }

    //Find the last spinner position whose label matches the given value
    private int setIndex(Spinner spnr, String myString) {

        // 0 is returned when nothing matches, which is the same result as a match on the
        // placeholder at index 0.
        int index = 0;
        for (int i = 0; i < spnr.getCount(); i++) {
            String tmp = null;
            // Labels ending in ")" are compared only up to the first "(" and then trimmed. For
            // example, "Active (12)" compares as "Active", ignoring case.
            if (spnr.getItemAtPosition(i).toString().endsWith(")")) {
                tmp = new StringTokenizer(spnr.getItemAtPosition(i).toString(), "(")
                        .nextToken().trim();
            } else {
                tmp = spnr.getItemAtPosition(i).toString();
            }
            if (tmp.equalsIgnoreCase(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Implemented by the host activity, which receives the built search options when a search with
     * an auction name is made.
     */
    public interface ActivityCallback {
        void onSearchButtonClicked(ArrayList<KeyValueName> searchOptions);
    }


}

/*
 * Builds a search form from filter definitions fetched by PostSearchValuesTask and hands the
 * user's choices to the hosting activity. onCreateView inflates the base layout, hides the search
 * and clear buttons and starts the task. A successful result is stored in
 * vehicleConditionUsedDefs. drawDynamicLayout then adds one spinner or text row per definition and
 * stores that widget back on the definition, and setSearchButtonAction wires the buttons. Search
 * walks the same definitions, reads each stored widget into KeyValue pairs and passes them to the
 * ActivityCallback captured in onAttach, while clear resets those widgets.
 */
package com.meldania.pricing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.meldania.pricing.models.FacetItem;
import com.meldania.pricing.models.KeyValue;
import com.meldania.pricing.models.VehicleConditionUsedDef;
import com.meldania.pricing.tasks.PostSearchValuesTask;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapterForInventory;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;

/**
 * Fragment to show the Advanced Search main screen. This contains all the
 * possible search filters.
 */

public class PricingSearchFilterFragment extends Fragment {
    private static final String DEBUG_TAG = "AdvancedSearchFilterFragment";
    /**
     * Definitions from the last successful load; search and clear both iterate this list and only
     * reach the widgets that drawDynamicLayout attached to these entries.
     */
    private final ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDefs = new ArrayList<>();
    /**
     * Set in onAttach and re-read in the task callback, because the fragment may have been
     * detached while the task ran.
     */
    private Activity activity;
    /**
     * Pairs used to prefill the "Stock Number" field while drawing; when null the field starts
     * empty.
     */
    private ArrayList<KeyValue> mSearchConditionKeyValuePairs;
    Button searchButton;
    Button clearButton;
    /**
     * Set only when the host activity implements ActivityCallback; if it stays null, the search
     * handler's call fails inside its try block and is only logged.
     */
    private ActivityCallback activityCallback;
    View mRootView;
    Tracker gaTracker;

    ProgressDialogCustom mProgressDialogCustom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.advanced_search_main_layout, container, false);


        // Applies the font to the static layout only; rows added later by drawDynamicLayout get
        // the font applied separately.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) mRootView, font, false);


        // A screen view is sent each time the view is created, including on recreation.
        gaTracker = ((IVMApplication) activity.getApplication())
                .getTracker("Pricing Search");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Both buttons stay hidden until the definitions arrive; their click listeners are also
        // not set until then.
        searchButton = (Button) mRootView.findViewById(R.id.advanced_search_main_search);
        searchButton.setVisibility(View.INVISIBLE);
        clearButton = (Button) mRootView.findViewById(R.id.advanced_search_btn_clear);
        clearButton.setVisibility(View.INVISIBLE);
        ((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action-bar title reuses the search button's handler; before
                // setSearchButtonAction runs the button has no listener, so this click does
                // nothing.
                searchButton.performClick();
            }
        });


        mProgressDialogCustom = new ProgressDialogCustom(activity);
        // The dialog is non-cancelable and is handed to the task rather than shown here.
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        // Runs once per view creation, so a recreated view fetches and draws the form again.
        new PostSearchValuesTask(activity, mProgressDialogCustom, new PostSearchValuesTask
                .PostSearchValuesCallback() {
            @Override
            public void onResultFetched(@NonNull AsyncTaskResult<ArrayList<VehicleConditionUsedDef>> asyncTaskResult) {
                activity = getActivity();
                // getActivity() is null once detached; the guard skips all UI work in that case.
                if (activity != null && isAdded()) {
                    // On an error or a null result, the buttons stay hidden, timing ends and an
                    // alert is shown.
                    if (!asyncTaskResult.isError() && asyncTaskResult.getResult() != null) {

                        searchButton.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);

                        // Clearing before addAll keeps a repeated result from duplicating
                        // definitions.
                        vehicleConditionUsedDefs.clear();
                        vehicleConditionUsedDefs.addAll(asyncTaskResult.getResult());

                        //draw layout if there are search parameters
                        drawDynamicLayout(vehicleConditionUsedDefs);
                        // Wired after drawing because the handlers read the spinners and text
                        // fields that drawDynamicLayout stores on each definition.
                        setSearchButtonAction();

                    } else {
                        //Any other error
                        ((IVMApplication) activity.getApplication()).UserTimingEnd();
                        Constants.showAlertDialog(activity, getString(R.string.error_loading_inventory));
                    }

                }
            }
        }).execute();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for drawing, analytics and the task callback; this deprecated overload receives the
        // Activity directly.
        this.activity = activity;
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Clear goes to refreshUI; search converts the current widget state into KeyValue pairs for
     * the activity.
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

                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingsearch))
                        .build());

                ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Search", UserTimingName.PRICING_SEARCH);
                // A fresh list per click, so each search reports only the current selections.
                ArrayList<KeyValue> keyValuePairs = new ArrayList<>();
                for (VehicleConditionUsedDef vehicleConditionUsedDef : vehicleConditionUsedDefs) {

                    String key = null;

                    Spinner spinner = vehicleConditionUsedDef.m_Item1.getSpinner();
                    if (spinner != null) {
                        FacetItem facetItem = (FacetItem) spinner.getSelectedItem();
                        // The placeholder inserted at index 0 is flagged isFake and adds no pair.
                        // When m_Item2 is true, both Key and Value are the item id; otherwise Key
                        // is the facet id. Example: facet id "Make", item id "42" gives Key
                        // "Make", Value "42", or Key "42", Value "42" when m_Item2 is true.
                        if (!facetItem.isFake) {
                            if (vehicleConditionUsedDef.m_Item2) {
                                key = facetItem.getFacetItemId();
                            } else {
                                key = vehicleConditionUsedDef.m_Item1.getFacetId();
                            }
                            String value = facetItem.getFacetItemId();
                            KeyValue keyValuePair = new KeyValue();
                            keyValuePair.Value = value;
                            keyValuePair.Key = key;
                            keyValuePairs.add(keyValuePair);

                            // A key containing "Status" also stores its value in the shared static
                            // Constants.SELECTED_STATUS.
                            if (key.contains("Status")) {
                                Constants.SELECTED_STATUS = keyValuePair.Value;
                            }

                        }
                    }
                    // drawDynamicLayout attaches an EditText only to definitions whose name
                    // contains "Stock Number"; the text is upper-cased before sending.
                    EditText editText = vehicleConditionUsedDef.m_Item1.getEditText();
                    if (editText != null) {
                        KeyValue keyValuePair = new KeyValue();
                        keyValuePair.Value = editText.getText().toString().toUpperCase();
                        keyValuePair.Key = vehicleConditionUsedDef.m_Item1.getFacetId();
                        // getText().toString() is not null here, so the length check alone drops a
                        // blank field from the pairs.
                        if(keyValuePair.Value != null && keyValuePair.Value.length()!=0){
                            keyValuePairs.add(keyValuePair);
                        }
                    }
                }
                // Any exception from the activity's handler is logged and swallowed, so it does
                // not propagate out of the click.
                try {
                    activityCallback.onSearchButtonClicked(keyValuePairs);
                } catch (Exception e) {
                    PrintLog.print(DEBUG_TAG, "Exception ---- " + e.toString());
                }
            }
        });
    }

    /**
     * For each definition, inflates both a spinner row and a text row but adds only one of them;
     * it ends the timing started by the caller even on the early return.
     */
    protected void drawDynamicLayout(final ArrayList<VehicleConditionUsedDef> vehicleConditionUsedDef) {
        if (mRootView == null) {
            ((IVMApplication) activity.getApplication()).UserTimingEnd();
            return;
        }
        // One typeface is loaded here and reused for every row in the loop.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

        // Rows are appended after whatever the container already holds.
        LinearLayout sv = (LinearLayout) mRootView.findViewById(R.id.advanced_search_main_layout);
        //Getting Layout Inflater to draw layout from external XML file
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (VehicleConditionUsedDef entry : vehicleConditionUsedDef) {
            PrintLog.print(DEBUG_TAG, entry.m_Item1.getFacetName());

            //Getting Spinner View
            View spinnerLayoutInflater = layoutInflater.inflate(R.layout.advanced_search_child_spinner_layout, null);

            //Getting EditText View
            View editTextLayoutInflater = layoutInflater.inflate(R.layout.advanced_search_child_edittext_layout, null);

            //Getting and Setting Custom Typeface for Spinner heading and EditText heading
            Util.setAppFont((ViewGroup) spinnerLayoutInflater, font, false);
            TextView spinnerHeadingTextView = (TextView) spinnerLayoutInflater.findViewById(R.id.advanced_search_child_spinner_heading);
            Spinner spinner = (Spinner) spinnerLayoutInflater.findViewById(R.id.advanced_search_child_spinner);

            Util.setAppFont((ViewGroup) editTextLayoutInflater, font, false);
            TextView editTextHeadingTextView = (TextView) editTextLayoutInflater.findViewById(R.id.advanced_search_child_editText_heading);

            Util.setCustomFontBold(activity, spinnerHeadingTextView, font, 14);
            Util.setCustomFontBold(activity, editTextHeadingTextView, font, 14);

            // Configured for every definition, but attached and shown only for the "Stock Number"
            // one.
            final EditText stocknumber_editText = (EditText) editTextLayoutInflater.findViewById(R.id.advanced_search_child_editText);


            //upper-case text input on a single line
            stocknumber_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            stocknumber_editText.setSingleLine();
            stocknumber_editText.setEllipsize(TextUtils.TruncateAt.END);
            stocknumber_editText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf"));
            stocknumber_editText.setTextSize(16);
            stocknumber_editText.setTextColor(Color.BLACK);
            stocknumber_editText.setEllipsize(null);
            // Left padding of 10 dp and right padding of 20 dp, converted to pixels.
            stocknumber_editText.setPadding((int) Util.convertDpToPixel(10, activity), 0, (int) Util.convertDpToPixel(20, activity), 0);


            // Forces upper case even for pasted text. The setText call re-enters this watcher, but
            // the text is then already upper case, so the check fails and the recursion stops.
            stocknumber_editText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    String str = s.toString();
                    if (!str.equals(str.toUpperCase())) {
                        str = str.toUpperCase();
                        int cursor = stocknumber_editText.getSelectionStart();
                        stocknumber_editText.setText(str);
                        // Keeps the cursor inside the new text; for example, cursor 5 with 3
                        // characters gives 3.
                        stocknumber_editText.setSelection(Math.max(0, Math.min(cursor, str.length())));
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            //placeholder item showing the facet name


            FacetItem facetItem = new FacetItem();
            // The placeholder shows the facet name as the first option, with count -1 and id "-1".
            // It is inserted into the definition's own list, so drawing the same definitions again
            // would prepend another one.
            facetItem.setFacetItemCount(-1);
            facetItem.setFacetItemId("-1");
            facetItem.isFake = true;
            facetItem.setFacetItemName(entry.m_Item1.getFacetName());
            entry.m_Item1.getFacetItems().add(0, facetItem);


            //putting values in the Spinner and setting default value
            spinner.setAdapter(new CustomSpinnerAdapterForInventory(activity, entry.m_Item1.getFacetItems()));
            // Index 0 is the placeholder. For Status, Condition and Sale Type facets, the last
            // item flagged selected wins. Its index is taken after the insertion, so an item at
            // position 2 in the server's list becomes 3.
            int currentSelectedItem = 0;
            if (entry.m_Item1.getFacetName().contains("Status") || entry.m_Item1.getFacetName().contains("Condition") || entry.m_Item1.getFacetName().contains("Sale Type")) {
                for (FacetItem facetItem1 : entry.m_Item1.getFacetItems()) {

                    if (facetItem1.isIsSelected()) {
                        currentSelectedItem = entry.m_Item1.getFacetItems().indexOf(facetItem1);
                    }

                }
                // When nothing is flagged, the spinner keeps its default first position, the
                // placeholder.
                if (currentSelectedItem != 0) {
                    spinner.setSelection(currentSelectedItem);
                }
            }


            // Stored on every definition, including "Stock Number" ones whose spinner row is never
            // added to the layout.
            entry.m_Item1.setSpinner(spinner);
            //Setting Text for Spinner heading
            spinnerHeadingTextView.setText(entry.m_Item1.getFacetName());
            //Putting values in the EditText
            if (entry.m_Item1.getFacetName().contains("Stock Number")) {
                // When several stored pairs have a key containing "Stock Number", the last one's
                // value ends up in the field.
                if (mSearchConditionKeyValuePairs != null) {
                    for (int i1 = 0; i1 < mSearchConditionKeyValuePairs.size(); i1++) {
                        if (mSearchConditionKeyValuePairs.get(i1).Key.contains("Stock Number")) {
                            stocknumber_editText.setText(mSearchConditionKeyValuePairs.get(i1).Value.toString());
                        }
                    }
                }
                entry.m_Item1.setEditText(stocknumber_editText);
                //Setting Text for EditText heading
                editTextHeadingTextView.setText(entry.m_Item1.getFacetName());
                // Only the text row is shown for this facet.
                sv.addView(editTextLayoutInflater);
            } else {
                // All other facets get only the spinner row.
                sv.addView(spinnerLayoutInflater);
            }


        }
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

    }


    /**
     * Resets every stored spinner to index 0 and empties every stored text field, inside its own
     * analytics timing.
     */
    private void refreshUI() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingclear))
                .build());

        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Search",
                UserTimingName.PRICING_CLEAR);

        for (VehicleConditionUsedDef vehicleConditionUsedDef : vehicleConditionUsedDefs) {
            Spinner spinner = vehicleConditionUsedDef.m_Item1.getSpinner();
            if (spinner != null) {
                spinner.setSelection(0);
                // If the item at index 0 renders as exactly "Status" or "Condition", the selection
                // moves to index 1, so these two filters reset to their first real value instead
                // of the placeholder.
                if (spinner.getSelectedItem().toString().equals("Status")) {
                    spinner.setSelection(1);
                } else if (spinner.getSelectedItem().toString().equals("Condition")) {
                    spinner.setSelection(1);
                }
            }
            EditText editText = vehicleConditionUsedDef.m_Item1.getEditText();
            if (editText != null) {
                // Clearing fires the upper-case watcher, which leaves an empty string unchanged.
                editText.setText("");
            }
        }
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

    }

    //activityCallback to pass the search conditions back to activity
    public interface ActivityCallback {
        /**
         * Receives the pairs built for a single click.
         */
        void onSearchButtonClicked(ArrayList<KeyValue> searchCondition);

    }

}

/*
 * Binds a list of Facet filters to the spinners of a comp-data filter screen. linkDataToView
 * builds one FacetItemSpinnerAdapter per facet whose name resolves to a FacetEnum and writes each
 * spinner choice back into its Facet. The add and select methods later find spinners by FacetEnum
 * view id and cast their adapters, so they rely on linkDataToView having run. Several of them
 * return early when AppraisalEditModeControler already holds an object for this appraisal and the
 * matching Constants flag is false, which leaves a saved state as it is. The search button stores
 * mFacets in that registry and hands it to a callback.
 */
package com.meldania.appraisal.compdata.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.AppraisalCompDataFilterFragment;
import com.meldania.appraisal.AppraisalDetailsFragment;
import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.appraisal.compdata.models.FacetItem;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.ArrayList;

public class ViewDataController {

    private final View mRootView;
    private final Context mContext;
    /**
     * The facet list that every method reads and edits; getFacetFromFacetEnum can append to it.
     */
    private ArrayList<Facet> mFacets;

    /**
     * Refilled on each linkDataToView call with one adapter per bound facet.
     */
    private final ArrayList<FacetItemSpinnerAdapter> spinnerAdapters = new ArrayList<FacetItemSpinnerAdapter>();
    private TextView carfax_label, carfax_guarantee_label, classification_label, cpo_label, drive_type_label, engine_label, fuel_type_label,
            mileage_label, options_label, segment_label, size_segment_label, transmission_label, trim_label;

    /**
     * Its appraisal key selects this screen's entry in AppraisalEditModeControler.
     */
    private final Appraisal appraisal;

    public ArrayList<Facet> getmFacets() {
        return mFacets;
    }

    /**
     * Swapping the list does not rebind the spinners; their adapters keep the old facets' items
     * until linkDataToView runs again.
     */
    public void setmFacets(ArrayList<Facet> mFacets) {
        this.mFacets = mFacets;
    }

    public ViewDataController(View view, Context context, ArrayList<Facet> facets, Appraisal appraisal) {
        mContext = context;
        mRootView = view;
        mFacets = facets;
        this.appraisal = appraisal;
        // The font is loaded from assets once here and shared by the root view and the labels.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) mRootView, custom_font, false);
        configureReadLabels(mRootView, custom_font, mContext);
    }

    /**
     * Looks up the thirteen facet labels, one per FacetEnum constant, and passes each to
     * Util.setCustomFontBold with the shared font and size 14.
     */
    private void configureReadLabels(View mRootView1, Typeface custom_font, Context mContext1) {
        carfax_label = (TextView) mRootView1.findViewById(R.id.carfax_label);
        carfax_guarantee_label = (TextView) mRootView1.findViewById(R.id.carfax_guarantee_label);
        classification_label = (TextView) mRootView1.findViewById(R.id.classification_label);
        cpo_label = (TextView) mRootView1.findViewById(R.id.cpo_label);
        drive_type_label = (TextView) mRootView1.findViewById(R.id.drive_type_label);
        engine_label = (TextView) mRootView1.findViewById(R.id.engine_label);
        fuel_type_label = (TextView) mRootView1.findViewById(R.id.fuel_type_label);
        mileage_label = (TextView) mRootView1.findViewById(R.id.mileage_label);
        options_label = (TextView) mRootView1.findViewById(R.id.options_label);
        segment_label = (TextView) mRootView1.findViewById(R.id.segment_label);
        size_segment_label = (TextView) mRootView1.findViewById(R.id.size_segment_label);
        transmission_label = (TextView) mRootView1.findViewById(R.id.transmission_label);
        trim_label = (TextView) mRootView1.findViewById(R.id.trim_label);

        Util.setCustomFontBold(mContext1, carfax_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, carfax_guarantee_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, classification_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, cpo_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, drive_type_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, engine_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, fuel_type_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, mileage_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, options_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, segment_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, size_segment_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, transmission_label, custom_font, 14);
        Util.setCustomFontBold(mContext1, trim_label, custom_font, 14);

    }

    /**
     * Only ever hides the two CARFAX rows; passing true changes nothing, so rows already hidden
     * stay hidden.
     */
    public void setVisibilityOfSpinners(boolean display){
        View carfax = mRootView.findViewById(R.id.carfax_layout);
        View carfax_guarantee = mRootView.findViewById(R.id.carfax_guarantee_layout);

        if (!display) {
            carfax.setVisibility(View.GONE);
            carfax_guarantee.setVisibility(View.GONE);
        }
    }

    public void linkDataToView() {
        // Without facets or a root view, it shows an error toast and binds nothing.
        if (mFacets == null || mRootView == null) {
            Constants.showToast(mContext, mContext.getString(R.string.toast_error));
            return;
        }

        // Cleared first so that repeated binding does not keep adapters from earlier passes.
        spinnerAdapters.clear();

        for (Facet facet : mFacets) {

            // Names resolve through the equals-or-contains lookup; facets that match no constant
            // get no spinner.
            FacetEnum facetEnum = FacetEnum.getEnumFromFacetId(facet.getFacetName());
            if (facetEnum != null) {
                int value = facetEnum.getValue();
                Spinner spinner = (Spinner) mRootView.findViewById(value);
                FacetItemSpinnerAdapter spinnerAdapter = new FacetItemSpinnerAdapter(mContext, facet.getFacetItems(), facet);

                spinner.setAdapter(spinnerAdapter);
                // Stores the chosen position, not the name, so setSelectionValues can reapply it.
                // Choosing position 0, the row shown as All, still marks the facet selected.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        facet.setSelected(true);
                        facet.setSelectedFacetItem(arg2);
                    }
                    // Leaves the facet's earlier selection in place.
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                spinnerAdapters.add(spinnerAdapter);
            }
        }
    }

    /**
     * Parses trimName as JSON key/value pairs. For each pair whose ValueName maps to a facet's
     * spinner, it appends Value as a new item when no item already has that name, ignoring case.
     * For example, pair Engine/V6 with items [Engine, I4] gives [Engine, I4, V6] and a refreshed
     * spinner.
     */
    public void addDefaultFilterToSpinner(String trimName) {

        AppraisalEditModeObject fragmentFacetsFilterObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
        // Skipped when this appraisal already has saved edit state and isPriceItemTrimNew is
        // false.
        if (fragmentFacetsFilterObject != null && !Constants.isPriceItemTrimNew)
            return;

        for (Facet facet : mFacets) {
            // Facets with no view mapping cannot be matched to a pair.
            if (facet.getFacetIdToViewId() == null)
                continue;

            ArrayList<KeyValueName> defaultaFilters = Util.getKeyValueFromJson(trimName);
            if (defaultaFilters == null)
                continue;

            // A pair is used only when its ValueName resolves to the same view id as this facet.
            for (KeyValueName keyValueName : defaultaFilters) {
                FacetEnum tempFacetEnum = FacetEnum.getEnumFromFacetId(keyValueName.ValueName);
                if (tempFacetEnum == null)
                    continue;

                if (facet.getFacetIdToViewId().getValue() == tempFacetEnum.getValue()) {
                    boolean valueExists = false;

                    for (FacetItem item : facet.getFacetItems()) {
                        // Case is ignored, so "v6" counts as present when "V6" is listed.
                        if (item.getFacetItemName().equalsIgnoreCase(keyValueName.Value.toString())) {
                            valueExists = true;
                        }
                    }

                    if (!valueExists) {
                        if (facet.getFacetItems() == null)
                            facet.setFacetItems(new ArrayList<FacetItem>());

                        FacetItem newItem = new FacetItem();
                        newItem.setFacetItemName(keyValueName.Value.toString());

                        AppraisalEditModeObject trimSettingsFragmentState = AppraisalEditModeControler
                                .getCurrentAppraisalObject(appraisal);

                        // Only a trim item takes the saved trim count, and only when one has been
                        // stored.
                        if (tempFacetEnum == FacetEnum.TRIM_NAME && trimSettingsFragmentState != null && trimSettingsFragmentState.getTrimSettings() != null) {
                            if (trimSettingsFragmentState.getTrimSettings().appraisalTrimCount != null) {
                                newItem.setFacetItemCount(trimSettingsFragmentState.getTrimSettings().appraisalTrimCount);
                            }
                        }

                        // Appended at the end, so existing positions, and any selection stored as
                        // a position, keep their meaning.
                        facet.addFacetItem(newItem, facet.getFacetItems().size());
                        Spinner spinner = (Spinner) mRootView.findViewById(tempFacetEnum.getValue());
                        FacetItemSpinnerAdapter spinnerAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();
                        // Refreshes the spinner so the added row appears.
                        spinnerAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    /**
     * Presence is checked against trimName, matching case, the same name the added item gets.
     */
    public void addAppraisalTrimToSpinner(String trimName) {
        // Gated by isAppraisalItemTrimNew, unlike the default-filter methods, which use
        // isPriceItemTrimNew.
        AppraisalEditModeObject fragmentFacetsFilterObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
        if (fragmentFacetsFilterObject != null && !Constants.isAppraisalItemTrimNew)
            return;

        for (Facet facet : mFacets) {
            // Only the facet bound to the Trim spinner is changed.
            if (facet.getFacetIdToViewId() != null && facet.getFacetIdToViewId().getValue() == FacetEnum.TRIM_NAME.getValue()) {

                boolean valueExists = false;

                for (FacetItem item : facet.getFacetItems()) {
                    if (item.getFacetItemName().equals(trimName)) {
                        valueExists = true;
                    }
                }

                if (!valueExists) {
                    if (facet.getFacetItems() == null)
                        facet.setFacetItems(new ArrayList<FacetItem>());

                    FacetItem newItem = new FacetItem();
                    newItem.setFacetItemName(trimName);

                    AppraisalEditModeObject trimSettingsFragmentState = AppraisalEditModeControler
                            .getCurrentAppraisalObject(appraisal);

                    // The stored trim count, when present, is shown beside the new name in the
                    // dropdown.
                    if (trimSettingsFragmentState != null && trimSettingsFragmentState.getTrimSettings() != null) {
                        if (trimSettingsFragmentState.getTrimSettings().appraisalTrimCount != null) {
                            newItem.setFacetItemCount(trimSettingsFragmentState.getTrimSettings().appraisalTrimCount);
                        }
                    }

                    facet.addFacetItem(newItem, facet.getFacetItems().size());
                    Spinner spinner = (Spinner) mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
                    FacetItemSpinnerAdapter spinnerAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();
                    spinnerAdapter.notifyDataSetChanged();
                }

            }

        }

    }

    /**
     * For each parsed pair, selects the row whose name matches Value, ignoring case. The loop does
     * not stop at a match, so the last one wins; for example, rows [Trim, lx, LX] with Value LX
     * select position 2.
     */
    public void setSpinnerSelectionValue(String defaultFilters) {
        AppraisalEditModeObject fragmentFacetsFilterObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
        // Same gate as addDefaultFilterToSpinner.
        if (fragmentFacetsFilterObject != null && !Constants.isPriceItemTrimNew)
            return;

        ArrayList<KeyValueName> keyValueNames = Util.getKeyValueFromJson(defaultFilters);
        // Nothing is selected when parsing gives null.
        if (keyValueNames == null)
            return;

        for (KeyValueName keyValueName : keyValueNames) {
            FacetEnum facetEnum = FacetEnum.getEnumFromFacetId(keyValueName.ValueName);
            if (facetEnum == null)
                continue;

            Spinner spinner = (Spinner) mRootView.findViewById(facetEnum.getValue());
            FacetItemSpinnerAdapter spinnerAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();

            for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                if (spinnerAdapter.getItem(i).getFacetItemName().equalsIgnoreCase(keyValueName.Value)) {
                    spinner.setSelection(i);
                }
            }

        }
    }

    /**
     * Exact, case-sensitive match on the Trim spinner; as above, the last matching row is
     * selected.
     */
    public void setTrimSpinnerSelectionValue(String trimName) {
        AppraisalEditModeObject fragmentFacetsFilterObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);
        if (fragmentFacetsFilterObject != null && !Constants.isAppraisalItemTrimNew)
            return;

        Spinner spinner = (Spinner) mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
        FacetItemSpinnerAdapter spinnerAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();

        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            if (spinnerAdapter.getItem(i).getFacetItemName().equals(trimName)) {
                spinner.setSelection(i);
            }
        }

    }

    /**
     * Reapplies each selected facet's stored position as it is. A row inserted at index 0 since
     * the choice was made would move the selection onto the previous item's neighbour.
     */
    public void setSelectionValues() {
        for (Facet facet : mFacets) {
            FacetEnum facetEnum = FacetEnum.getEnumFromFacetId(facet.getFacetName());
            if (facetEnum != null) {
                int value = facetEnum.getValue();
                Spinner spinner = (Spinner) mRootView.findViewById(value);

                if (facet.isSelected() && facet.getSelectedFacetItem() != null) {
                    spinner.setSelection(facet.getSelectedFacetItem());
                }
            }
        }
    }

    /**
     * Restores choices from another facet list by item name rather than by position. When the
     * current spinner lacks that name, the name is appended to the matching facet in mFacets and
     * then selected. For example, a copy with EX chosen and a Trim spinner of [Trim, LX] ends with
     * [Trim, LX, EX] and EX selected.
     */
    public void setSelectionValues(ArrayList<Facet> cloneFacets) {

        for (Facet facet : cloneFacets) {
            FacetEnum facetEnum = FacetEnum.getEnumFromFacetId(facet.getFacetName());
            if (facetEnum != null) {
                int viewId = facetEnum.getValue();
                Spinner spinner = (Spinner) mRootView.findViewById(viewId);
                FacetItemSpinnerAdapter spinnerAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();

                // The chosen name is read from the copy's own item list at its stored index.
                if (facet.isSelected() && facet.getSelectedFacetItem() != null) {

                    boolean exists = false;
                    for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                        if (spinnerAdapter.getItem(i).getFacetItemName()
                                .equals(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName())) {
                            spinner.setSelection(i);
                            exists = true;
                            // Here the first match wins.
                            break;
                        }
                    }

                    if (!exists) {
                        for (Facet facetToUpdate : mFacets) {
                            // Matched by view id, so the copy's facet and the current one need not
                            // be the same object.
                            if (facetToUpdate.getFacetIdToViewId() != null && facetToUpdate.getFacetIdToViewId().getValue() == viewId) {
                                if (facetToUpdate.getFacetItems() == null) {
                                    facetToUpdate.setFacetItems(new ArrayList<FacetItem>());
                                }
                                FacetItem newItem = new FacetItem();
                                newItem.setFacetItemName(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName());
                                facetToUpdate.addFacetItem(newItem, facetToUpdate.getFacetItems().size());
                                Spinner spinner1 = (Spinner) mRootView.findViewById(viewId);
                                FacetItemSpinnerAdapter spinnerAdapter2 = (FacetItemSpinnerAdapter) spinner1.getAdapter();
                                // Refreshes the spinner, then selects the newly appended row by
                                // name.
                                spinnerAdapter2.notifyDataSetChanged();

                                for (int i = 0; i < spinnerAdapter2.getCount(); i++) {
                                    if (spinnerAdapter2.getItem(i).getFacetItemName()
                                            .equals(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName())) {
                                        spinner1.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ensures that every FacetEnum constant has a facet in mFacets whose first item is named after
     * the facet itself; this is the placeholder row the adapter shows as All and greys. For
     * example, Engine items [V6, I4] become [Engine, V6, I4], [Engine, V6] is left alone, and an
     * empty or null list becomes [Engine].
     */
    public void fixArraysWithDefaultValues() {
        for (FacetEnum facetEnum : FacetEnum.values()) {
            // Creates and appends the facet when mFacets has none with this name.
            Facet tempFacet = getFacetFromFacetEnum(facetEnum);
            if(tempFacet.getFacetItems() == null) {
                tempFacet.setFacetItems(new ArrayList<FacetItem>());
            }
            if (tempFacet.getFacetItems().size() > 0) {
                FacetItem tempFacetItem = tempFacet.getFacetItems().get(0);

                // Only index 0 is checked, so a placeholder elsewhere in the list does not stop
                // another from being inserted in front.
                if (!tempFacetItem.getFacetItemName().equals(tempFacet.getFacetName())) {
                    FacetItem item = new FacetItem();
                    item.setFacetItemName(tempFacet.getFacetName());
                    tempFacet.addFacetItem(item, 0);
                }
            } else if (tempFacet.getFacetItems().size() == 0) {
                FacetItem item = new FacetItem();
                item.setFacetItemName(tempFacet.getFacetName());
                tempFacet.addFacetItem(item, 0);
            }

        }
    }

    /**
     * Matches display names exactly, unlike FacetEnum.getEnumFromFacetId. When none matches, it
     * appends a new facet with no items to mFacets, so mFacets must not be null.
     */
    public Facet getFacetFromFacetEnum(FacetEnum facetEnum) {
        for (Facet facet : mFacets) {
            if (facet.getFacetName().equals(facetEnum.getStringValue())) {
                return facet;
            }
        }

        Facet facet = new Facet();
        facet.setFacetName(facetEnum.getStringValue());
        mFacets.add(facet);
        return facet;
    }

    public void setSearchClickListener(final AppraisalCompDataFilterFragment.ActivityCallback activityCallback) {
        Button search = (Button) mRootView.findViewById(R.id.id_btn_search);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A static flag on AppraisalDetailsFragment, set before the callback is made.
                AppraisalDetailsFragment.reloadAppraisalFromCompDataFilter = true;
                AppraisalEditModeObject fragmentFacetsFilterObject = AppraisalEditModeControler.getCurrentAppraisalObject(appraisal);

                // Reuses the saved object unless isAppraisalItemTrimNew is set; either way, the
                // live mFacets list is stored, not a copy.
                if (fragmentFacetsFilterObject != null && !Constants.isAppraisalItemTrimNew) {
                    fragmentFacetsFilterObject.setFacets(mFacets);
                }
                else {
                    fragmentFacetsFilterObject = new AppraisalEditModeObject(appraisal);
                    fragmentFacetsFilterObject.setFacets(mFacets);
                    // Registering drops any other appraisal's object. If this key is already
                    // present, the call returns false and the registry keeps the existing object.
                    AppraisalEditModeControler.addNewAppraisalObject(fragmentFacetsFilterObject);
                }
                // The callback gets the same list that was stored.
                activityCallback.onSearchButtonClicked(mFacets);
            }
        });
    }

}

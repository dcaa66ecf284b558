/*
 * Shows the pricing rows of one data provider as a list. onCreateView reads a serialized
 * DataProviderDetails from the fragment arguments. If that item is missing or has no usable
 * provider type, it shows a toast and finishes the host activity. Otherwise it records in the
 * static PROVIDER_TYPR whether the provider is Manheim, then builds the list. The nested adapter
 * reads PROVIDER_TYPR on every row, so the value must be set before the list draws. The host must
 * be a BaseActivity and its application an IVMApplication, or the casts fail.
 */
package com.meldania.pricing.details.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.AppraisalPricing;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class DataProviderPriceDetailsFragment extends Fragment {

    public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
    private static final String DEBUG_TAG = "DPPDFLogTag";
    /**
     * Static field shared by the fragment and the static nested adapter, which has no fragment
     * reference. -1 means not Manheim. Every instance shares the last value written.
     */
    public static int PROVIDER_TYPR = -1;
    private Activity activity;
    private DataProviderDetails dataProviderDetailsItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for assets, strings, finish() and the casts in onCreateView, which relies on
        // onAttach having already run.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_provider_price_details, container, false);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) rootView, typeface, false);

        // Reset on every view creation so a Manheim value left by an earlier fragment does not
        // hide the add/deduct row for another provider.
        PROVIDER_TYPR = -1;

        if (getArguments() != null) {
            dataProviderDetailsItem = (DataProviderDetails) getArguments().getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
        }

        // A null item, a null type or type -1 ends here: toast, finish the activity, and return
        // the inflated but unfilled view, because the code below dereferences the item and its
        // pricing list.
        if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == null
                || dataProviderDetailsItem.getProviderType() == -1) {
            Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
            activity.finish();
            return rootView;
        }

        if (dataProviderDetailsItem.getProviderType() != null) {
            // Any provider type other than Manheim leaves PROVIDER_TYPR at -1, so its rows keep
            // the add/deduct line visible.
            if (ProviderType.MANHEIM.getValue() == dataProviderDetailsItem.getProviderType()) {
                PROVIDER_TYPR = ProviderType.MANHEIM.getValue();
            }
        }

        // PROVIDER_TYPR is already set at this point, so rows drawn by the new adapter see the
        // correct provider.
        initiateList(rootView);
        ((BaseActivity) activity).setCenterTitle("                          " + dataProviderDetailsItem.getProviderTypeEnum().toString());

        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return rootView;
    }

    private void initiateList(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.data_provider_price_details_list_item);
        // The pricing list must actually be an ArrayList, or this cast throws ClassCastException.
        ArrayList<AppraisalPricing> appraisalMasterList = (ArrayList<AppraisalPricing>) dataProviderDetailsItem.getAppraisalPricings();
        ArrayAdapter<AppraisalPricing> adapter = new DataProviderDetailsAdapter(
                activity.getApplicationContext(), appraisalMasterList, R.layout.data_provider_price_details_each_item);
        listView.setAdapter(adapter);
    }

    /**
     * Passes no list to the base ArrayAdapter. Row count and row data both come from
     * appraisalPricingData through the getCount and getView overrides.
     */
    static class DataProviderDetailsAdapter extends ArrayAdapter<AppraisalPricing> {
        private Context context;
        int layoutResourceId;
        private ArrayList<AppraisalPricing> appraisalPricingData = null;

        public DataProviderDetailsAdapter(Context context, ArrayList<AppraisalPricing> appraisalPricingData,
                                          int layoutResourceId) {
            super(context, layoutResourceId);

            this.context = context;
            this.appraisalPricingData = appraisalPricingData;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            // The list must not be null, or the ListView's first call here throws.
            return appraisalPricingData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            RowViewHolder holder;

            PrintLog.print(DEBUG_TAG, " - " + appraisalPricingData.size());
            // View holder pattern: a new row is inflated once and its view lookups are cached in
            // its tag. A recycled convertView reuses that holder without calling findViewById
            // again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RowViewHolder();
                holder.basePriceTxt = (TextView) row.findViewById(R.id.base_price_txt);
                holder.addDeductsTxt = (TextView) row.findViewById(R.id.add_deducts_txt);
                holder.odometerAdjTxt = (TextView) row.findViewById(R.id.odometer_adj_txt);
                holder.priceDataNameHeadingTxt = (TextView) row.findViewById(R.id.price_data_name_heading);
                holder.priceDataNameTxt = (TextView) row.findViewById(R.id.price_data_name_txt);
                holder.addDeductsLayoutRow = (LinearLayout) row.findViewById(R.id.add_deducts_layout_row);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (RowViewHolder) row.getTag();
            }

            // The font is loaded and applied on every call, so new and recycled rows get it alike.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
            Util.setAppFont((ViewGroup) row, typeface, false);

            String priceDataName;
            AppraisalPricing appraisalPricing = appraisalPricingData.get(position);
            priceDataName = appraisalPricing.getPriceDataName();
            // Any name containing "trade" in any letter case is shown as "Trade-In"; for example,
            // "TRADE IN AVG" becomes "Trade-In". The name must not be null.
            if (priceDataName.toLowerCase().contains("trade")) {
                priceDataName = "Trade-In";
            }

            // A zero total blanks all four amounts, even a nonzero base price such as 12000. A
            // recycled row therefore never keeps the previous row's values. intValue drops any
            // fraction, so 0.6 counts as zero.
            if (appraisalPricing.getTotalPriceData().intValue() != 0) {
                holder.basePriceTxt.setText("" + Util.formatCurrencyNoZeros(appraisalPricing.getBasePrice().intValue()));
                holder.addDeductsTxt.setText("" + Util.formatCurrencyNoZeros(appraisalPricing.getOptionAdjustment().intValue()));
                holder.odometerAdjTxt.setText("" + Util.formatCurrencyNoZeros(appraisalPricing.getOdometerAdjustment().intValue()));
                holder.priceDataNameTxt.setText("" + Util.formatCurrencyNoZeros(appraisalPricing.getTotalPriceData().intValue()));
            } else {
                holder.basePriceTxt.setText("");
                holder.addDeductsTxt.setText("");
                holder.odometerAdjTxt.setText("");
                holder.priceDataNameTxt.setText("");
            }
            // The heading is set in both cases, so zero-total rows still show their name.
            holder.priceDataNameHeadingTxt.setText(priceDataName);

            // Manheim pricing has no add/deduct adjustments
            if (PROVIDER_TYPR == ProviderType.MANHEIM.getValue()) {
                holder.addDeductsLayoutRow.setVisibility(View.GONE);
            } else {
                // Set explicitly because a recycled row may have been hidden earlier.
                holder.addDeductsLayoutRow.setVisibility(View.VISIBLE);
            }

            PrintLog.print(DEBUG_TAG, appraisalPricing.getPriceDataName());

            return row;
        }

        /**
         * Filled once per inflated row and stored as that row's tag.
         */
        static class RowViewHolder {
            TextView basePriceTxt;
            TextView addDeductsTxt;
            TextView odometerAdjTxt;
            TextView priceDataNameHeadingTxt;
            TextView priceDataNameTxt;

            LinearLayout addDeductsLayoutRow;
        }

    }
}

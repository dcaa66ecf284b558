/*
 * Lists the appraisal pricing rows of one data provider item. onAttach keeps the activity, and
 * onCreateView uses it for fonts, toasts, finishing and the title. onCreateView reads the item
 * from the arguments, checks its provider type and writes the static PROVIDER_TYPR, then binds the
 * list. The nested adapter reads PROVIDER_TYPR on every row, so the value must be set before the
 * list draws. It is reset to -1 each time the view is created, so a later item never inherits an
 * earlier item's Manheim flag.
 */
package com.meldania.auctions.details.providers;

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
import java.util.List;

public class DataProviderPriceDetailsFragment extends Fragment {

	/**
	 * Argument key; its text matches the extra name the activity reads.
	 */
	public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";

	private static final String DEBUG_TAG = "DPPDFLogTag";
	
	/**
	 * Holds the Manheim value when the shown item is Manheim, otherwise -1; static so the static
	 * adapter can see it.
	 */
	public static int PROVIDER_TYPR = -1;

	private DataProviderDetails dataProviderDetailsItem;
	/**
	 * Set in onAttach, so it is available by the time onCreateView runs.
	 */
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.data_provider_price_details, container,
				false);

		// Loads the font from assets and applies it to every view under the root.
		Typeface type = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, type, false);
		PROVIDER_TYPR = -1;
		if (getArguments() != null) {
			dataProviderDetailsItem = (DataProviderDetails)getArguments().getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
		}

		// Finishing does not stop this method. Only a null item or one with no type returns early,
		// because everything below dereferences it. An item of type -1 still builds its list.
		if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == null || dataProviderDetailsItem.getProviderType() == -1) {
			Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
			activity.finish();
			if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == null) {
				return rootView;
			}
		}
		
		if(dataProviderDetailsItem.getProviderType() != null){
			// Only Manheim is recorded; any other type, including -1, leaves -1, so the adapter
			// shows the add/deducts row for it.
			if(ProviderType.MANHEIM.getValue() == dataProviderDetailsItem.getProviderType()){
				PROVIDER_TYPR = ProviderType.MANHEIM.getValue();
			}
		}
		
		initiateList(rootView);
		

		((BaseActivity) activity).setCenterTitle("                          " + dataProviderDetailsItem.getProviderTypeEnum().toString());
		((IVMApplication)activity.getApplication()).UserTimingEnd();
		return rootView;
	}

	private void initiateList(View rootView) {
		ListView listView = (ListView) rootView.findViewById(R.id.data_provider_price_details_list_item);

		List<AppraisalPricing> appraisalPricingData = dataProviderDetailsItem.getAppraisalPricings();
		// The adapter keeps this list itself and reads rows from it through getCount and getView,
		// rather than through ArrayAdapter's own storage.
		DataProviderDetailsAdapter adapter = new DataProviderDetailsAdapter(activity.getApplicationContext(), (ArrayList<AppraisalPricing>) appraisalPricingData, R.layout.data_provider_price_details_each_item);
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * Row count and row data come from appraisalPricingData, because getCount is overridden and
	 * getView indexes that list directly.
	 */
	static class DataProviderDetailsAdapter extends ArrayAdapter<AppraisalPricing> {
		private ArrayList<AppraisalPricing> appraisalPricingData;
		int layoutResourceId;
		private Context context;

		public DataProviderDetailsAdapter(Context context,
				ArrayList<AppraisalPricing> appraisalPricingData, int layoutResID) {
			super(context, layoutResID);
			this.context = context;
			this.appraisalPricingData = appraisalPricingData;
			this.layoutResourceId = layoutResID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHolder holder = null;
			PrintLog.print(DEBUG_TAG, " - "+appraisalPricingData.size());
			View row = convertView;
			// A new row is inflated and its views are looked up once into a holder stored as the
			// tag; recycled rows reuse that holder.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new RowViewHolder();
				holder.basePriceTxt = (TextView) row
						.findViewById(R.id.base_price_txt);
				holder.addDeductsTxt = (TextView) row
						.findViewById(R.id.add_deducts_txt);
				holder.odometerAdjTxt = (TextView) row
						.findViewById(R.id.odometer_adj_txt);
				holder.priceDataNameHeadingTxt = (TextView) row
						.findViewById(R.id.price_data_name_heading);
				holder.priceDataNameTxt = (TextView) row
						.findViewById(R.id.price_data_name_txt);
				
				holder.addDeductsLayoutRow = (LinearLayout) row
						.findViewById(R.id.add_deducts_layout_row);

				row.setTag(holder);

			} else {
				holder = (RowViewHolder) row.getTag();
			}

			// The font is reapplied on every bind, to new and recycled rows alike.
			Typeface type = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup) row, type, false);
			AppraisalPricing customer = appraisalPricingData.get(position);
			String priceDataName = customer.getPriceDataName();
			// Any name containing "trade" in any case, for example "TRADE value", is shown as
			// "Trade-In"; other names are shown as they are.
			if (priceDataName.toLowerCase().contains("trade")) {
				priceDataName = "Trade-In";
			}if(customer.getTotalPriceData() != 0){
				holder.basePriceTxt.setText("" + Util.formatCurrencyNoZeros(customer.getBasePrice()));
				holder.addDeductsTxt.setText("" + Util.formatCurrencyNoZeros(customer.getOptionAdjustment()));
				holder.odometerAdjTxt.setText("" + Util.formatCurrencyNoZeros(customer.getOdometerAdjustment()));
				holder.priceDataNameTxt.setText("" + Util.formatCurrencyNoZeros(customer.getTotalPriceData()));
			}else{
				holder.basePriceTxt.setText("");
				holder.addDeductsTxt.setText("");
				holder.odometerAdjTxt.setText("");
				holder.priceDataNameTxt.setText("");
			}
			holder.priceDataNameHeadingTxt.setText(priceDataName);
			
			// Both branches set visibility, so a recycled row always follows the current provider
			// flag.
			if(PROVIDER_TYPR == ProviderType.MANHEIM.getValue()){
				holder.addDeductsLayoutRow.setVisibility(View.GONE);
			}else{
				holder.addDeductsLayoutRow.setVisibility(View.VISIBLE);
			}
			

			PrintLog.print(DEBUG_TAG, customer.getPriceDataName());
			return row;

		}

		@Override
		public int getCount() {
			return appraisalPricingData.size();
		}

		/**
		 * Caches the row's views so getView avoids findViewById on recycled rows.
		 */
		static class RowViewHolder {
			
			TextView priceDataNameHeadingTxt;
			TextView basePriceTxt;
			TextView addDeductsTxt;
			TextView odometerAdjTxt;
			TextView priceDataNameTxt;
			LinearLayout addDeductsLayoutRow;
		}

	}

}

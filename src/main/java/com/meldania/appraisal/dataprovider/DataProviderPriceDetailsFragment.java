/*
 * Shows the price breakdown from one appraisal data provider as a list. onCreateView reads a
 * serialized DataProviderDetails from the fragment arguments and rejects it when its provider type
 * is missing or -1. Otherwise it fills a ListView through DataProviderDetailsAdapter, one row per
 * AppraisalPricing. The static PROVIDER_TYPR carries state from the fragment to the adapter: it is
 * reset to -1 on every view creation and set to the Manheim value when that provider is shown, and
 * each row reads it to decide whether the add/deducts row is visible. onAttach must run before
 * onCreateView, because the stored activity supplies the tracker, assets, strings and title.
 */
package com.meldania.appraisal.dataprovider;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

	/**
	 * Tag passed to PrintLog for the list-size and row-name messages below.
	 */
	private static final String DEBUG_TAG = "DPPDFLogTag";

	/**
	 * Bundle key under which callers put the Serializable DataProviderDetails that onCreateView
	 * reads.
	 */
	public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
	private DataProviderDetails dataProviderDetailsItem;
	/**
	 * Host activity kept from onAttach. It must be a BaseActivity, since onCreateView casts it to
	 * set the title, and its application must be an IVMApplication.
	 */
	private Activity activity;
	Tracker gaTracker;
// Shared with the adapter to hide the add/deducts row for Manheim
public static int PROVIDER_TYPR=-1;
	public DataProviderPriceDetailsFragment() {
	}

	/**
	 * Stores the activity so the later view setup can reach its application, assets and strings.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.data_provider_price_details,
				container, false);
		// Each creation of the view records one screen view under the named tracker.
		gaTracker = ((IVMApplication) activity.getApplication())
				.getTracker("Appraisal Provider Details");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Typeface typefaceA = Typeface.createFromAsset(
				activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, typefaceA, false);
		// Reset before the arguments are read, so a Manheim value left by an earlier instance does
		// not hide the add/deducts row for another provider.
		PROVIDER_TYPR=-1;
		if (getArguments() != null) {
			dataProviderDetailsItem = (DataProviderDetails) getArguments()
					.getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
		}

		// With no arguments or a null or -1 provider type, a toast is shown and the host activity
		// finishes. The inflated view is still returned because onCreateView must return one.
		if (dataProviderDetailsItem == null
				|| dataProviderDetailsItem.getProviderType() == null
				|| dataProviderDetailsItem.getProviderType() == -1) {
			Constants.showToast(
					activity,
					activity.getString(R.string.toast_appraisal_dataprovider_invalid));
			activity.finish();
			return rootView;
		}
// Only Manheim sets the shared flag. Any other valid provider leaves it at -1, so the adapter
// shows the add/deducts row.
if(dataProviderDetailsItem.getProviderType() != null
		&& ProviderType.MANHEIM.getValue()==dataProviderDetailsItem.getProviderType()){
	PROVIDER_TYPR=ProviderType.MANHEIM.getValue();
}
		// The list is filled before the title is set. The title is the provider enum's text with
		// leading spaces added in front.
		initiateList(rootView);
		((BaseActivity) activity).setCenterTitle("                          " + (dataProviderDetailsItem.getProviderTypeEnum()
				.toString()));
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		return rootView;
	}

	/**
	 * Binds the provider's pricing entries to the ListView. The list returned by
	 * getAppraisalPricings is passed to the adapter as it is and is not copied here.
	 */
	private void initiateList(final View rootView) {
		ListView dataProviderDetailsList = (ListView) rootView
				.findViewById(R.id.data_provider_price_details_list_item);

		final ArrayList<AppraisalPricing> appraisalPricingData = (ArrayList) dataProviderDetailsItem
				.getAppraisalPricings();
		PrintLog.print(DEBUG_TAG, "length : " + appraisalPricingData.size());

		// Rows are inflated from the each-item layout using the application context rather than
		// the activity.
		DataProviderDetailsAdapter dataProviderPricingAdapter = new DataProviderDetailsAdapter(
				activity.getApplicationContext(), appraisalPricingData,
				R.layout.data_provider_price_details_each_item);

		dataProviderDetailsList.setAdapter(dataProviderPricingAdapter);

	}

	/**
	 * Adapter that keeps its own list of pricing rows instead of handing it to ArrayAdapter.
	 * Because the superclass is built with only a context and a layout, getCount is overridden to
	 * report the size of that list.
	 */
	static class DataProviderDetailsAdapter extends ArrayAdapter<AppraisalPricing> {
		private Context context;
		int layoutResourceId;
		private ArrayList<AppraisalPricing> appraisalPricingData;

		public DataProviderDetailsAdapter(final Context context,
				final ArrayList<AppraisalPricing> appraisalPricingData,
				final int layoutResourceId) {
			super(context, layoutResourceId);
			this.context = context;
			this.appraisalPricingData = appraisalPricingData;
			this.layoutResourceId = layoutResourceId;
		}

		/**
		 * Builds or reuses a row. A new row is inflated and its views are cached in a
		 * RowViewHolder set as the tag; a recycled row takes the holder back from its tag. Every
		 * field is set on each call, including the clearing and the visibility, because a recycled
		 * row still holds the previous item's values.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			PrintLog.print(DEBUG_TAG, " - " + appraisalPricingData.size());
			final RowViewHolder row_holder;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutResourceId, parent, false);

				row_holder = new RowViewHolder();
				row_holder.basePriceTxt = (TextView) convertView
						.findViewById(R.id.base_price_txt);
				row_holder.addDeductsTxt = (TextView) convertView
						.findViewById(R.id.add_deducts_txt);
				row_holder.odometerAdjTxt = (TextView) convertView
						.findViewById(R.id.odometer_adj_txt);
				row_holder.priceDataNameHeadingTxt = (TextView) convertView
						.findViewById(R.id.price_data_name_heading);
				row_holder.priceDataNameTxt = (TextView) convertView
						.findViewById(R.id.price_data_name_txt);
				row_holder.addDeductsLayoutRow = (LinearLayout) convertView
						.findViewById(R.id.add_deducts_layout_row);
				convertView.setTag(row_holder);
			} else {
				row_holder = (RowViewHolder) convertView.getTag();
			}
			// The font is applied to the whole row on every call, so new and recycled rows look
			// the same.
			Typeface typefaceA = Typeface.createFromAsset(
					context.getAssets(), "fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup) convertView, typefaceA, false);
			final AppraisalPricing appraisalPriceItem = appraisalPricingData
					.get(position);
		// Any name containing "trade" in any letter case is shown as "Trade-In", so "Trade In
		// Clean" becomes "Trade-In". Other names are shown as they come.
		String	priceDataNameTxt=appraisalPriceItem.getPriceDataName();
			if(priceDataNameTxt.toLowerCase().contains("trade")) {
				priceDataNameTxt="Trade-In";
			}
			// When the total is 0 the four amount fields are cleared, so a recycled row shows
			// blanks. The heading is always set.
			if (appraisalPriceItem.getTotalPriceData().intValue() != 0) {
				row_holder.basePriceTxt.setText(""
						+ Util.formatCurrencyNoZeros(appraisalPriceItem
								.getBasePrice()));
				row_holder.addDeductsTxt.setText(""
						+ Util.formatCurrencyNoZeros(appraisalPriceItem
								.getOptionAdjustment()));
				row_holder.odometerAdjTxt.setText(""
						+ Util.formatCurrencyNoZeros(appraisalPriceItem
								.getOdometerAdjustment()));

				// The total column is filled from getTotalPriceData. With base 10000, options 500
				// and odometer -300 it shows the formatted 10200.
				row_holder.priceDataNameTxt.setText(""
						+ Util.formatCurrencyNoZeros(appraisalPriceItem
								.getTotalPriceData()));
			} else {
				row_holder.basePriceTxt.setText("");
				row_holder.addDeductsTxt.setText("");
				row_holder.odometerAdjTxt.setText("");
				row_holder.priceDataNameTxt.setText("");
			}

			row_holder.priceDataNameHeadingTxt
					.setText(priceDataNameTxt);
			// Both branches are needed: a recycled row that was hidden for Manheim must be made
			// visible again for other providers.
			if(DataProviderPriceDetailsFragment.PROVIDER_TYPR==ProviderType.MANHEIM.getValue()){
				row_holder.addDeductsLayoutRow.setVisibility(View.GONE);

			}else{
				row_holder.addDeductsLayoutRow.setVisibility(View.VISIBLE);

			}
			PrintLog.print(DEBUG_TAG,
					appraisalPriceItem.getPriceDataName());

			return convertView;
		}

		@Override
		public int getCount() {
			return this.appraisalPricingData.size();
		}

		/**
		 * Holds the row's views, looked up once when the row is inflated and reused through the
		 * view tag.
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

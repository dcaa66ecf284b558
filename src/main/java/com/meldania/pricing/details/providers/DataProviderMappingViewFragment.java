/*
 * Shows one provider's stored mapping of a vehicle as read-only text, with a button leading to its
 * price details. onCreateView checks the details item from the arguments and closes the activity
 * with a toast when the item is absent or has type -1. Otherwise it fills the disabled fields,
 * sets the center title to the provider name and builds a heading from the appraisal or auction
 * item. setItemDetailsInViews lists the included options joined by commas and hides the condition
 * row for GALVES. setPriceValuesButtonClick forwards the same item to
 * DataProviderPriceDetailsActivity.
 */
package com.meldania.pricing.details.providers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DataProviderMappingViewFragment extends Fragment {
	
	private static final String DEBUG_TAG = "DMVFLogTag";
	/**
	 * Key for the details item. AppraisalDataProvidersFragment and DataProviderMappingViewActivity
	 * also use it, and DataProviderPriceDetailsActivity spells it out literally, so all of them
	 * must change together.
	 */
	public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
	
	private DataProviderDetails dataProviderDetailsItem;
	
	public Appraisal appraisal;
    public Item auctionItem;
    public Object object;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			View appraisalDataProvidersView = inflater.inflate(R.layout.data_provider_mapping, container, false);
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup)appraisalDataProvidersView, font, false, 12);

			if (getArguments() != null) {
				dataProviderDetailsItem = (DataProviderDetails) getArguments().getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
			}
			// Type -1 is treated as invalid here, as it is treated as no choice in
			// AppraisalDataProvidersFragment.
			if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == -1)
				{
					Constants.showToast(getActivity(), getActivity().getString(R.string.toast_appraisal_dataprovider_invalid));
					getActivity().finish();
					// The inflated view is still returned, with no data filled in, while the
					// activity finishes.
					return appraisalDataProvidersView;
				}	
			
			PrintLog.print(DEBUG_TAG, "" + dataProviderDetailsItem.getProviderType());
				
			setItemDetailsInViews(appraisalDataProvidersView);
			setPriceValuesButtonClick(appraisalDataProvidersView);
			((BaseActivity)getActivity()).setCenterTitle("                          " + dataProviderDetailsItem.getProviderTypeEnum().toString());
			
			TextView dataProviderHeading  = (TextView) appraisalDataProvidersView.findViewById(R.id.data_provider_heading);
			
			// style and trim are shared by both heading blocks, so a style taken from the
			// appraisal is kept when the auction item has none.
			String style = "";
			String trim = "";
			
			// Without an appraisal argument, getStyle throws NullPointerException, which is caught
			// so the heading stays unset. The appraisal's getTrim is used directly, while its
			// style falls back to an empty string.
			try {
				appraisal = (Appraisal) getArguments().getSerializable("appraisal");
				
				if (appraisal.getStyle() != null)
					style = appraisal.getStyle();
				
				dataProviderHeading.setText(appraisal.getYear() + " " + appraisal.getMake() + " " + appraisal.getModel() + " " + appraisal.getTrim() + " " + style);
			} catch (NullPointerException e) {
				
			}
			
			// Runs after the appraisal block, so when both are present the auction item's text
			// replaces the appraisal heading; a missing auction item ends in the caught exception.
			try {
				auctionItem = (Item) getArguments().getSerializable("auctionItem");
				
				if (auctionItem.getStyle() != null)
					style = auctionItem.getStyle();
				
				if (auctionItem.getTrim() != null)
					trim = auctionItem.getTrim();
				
				dataProviderHeading.setText(auctionItem.getYear() + " " + auctionItem.getMake() + " " + auctionItem.getModel() + " " + trim + " " + style);
			} catch (NullPointerException e) {
			}
			
			Util.setCustomFontBold(getActivity(), dataProviderHeading, font, 14);
			
		
		return appraisalDataProvidersView;
	}
	
	private void setPriceValuesButtonClick(View dataProviderDetailsFragment) {
		Button priceDetailsButton = (Button)dataProviderDetailsFragment.findViewById(R.id.price_details_button);
		
		// Sends only the details item, under the same key, to the price details screen with a
		// slide-left transition.
		priceDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DataProviderPriceDetailsActivity.class);
				intent.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}
	
	/**
	 * Fills the fields from the details item and makes them read-only: each is disabled,
	 * unfocusable and given no input type, so no keyboard opens.
	 */
	private void setItemDetailsInViews (View dataProviderDetailsFragment) {
		TextView optionsText = (TextView) dataProviderDetailsFragment.findViewById(R.id.options_txt);
		TextView conditionText = (TextView) dataProviderDetailsFragment.findViewById(R.id.condition_txt);
		
		optionsText.setText(getString(R.string.options));
		conditionText.setText(getString(R.string.condition));
		
		EditText yearEdt  = (EditText) dataProviderDetailsFragment.findViewById(R.id.year_edt);
		EditText makeEdt  = (EditText) dataProviderDetailsFragment.findViewById(R.id.make_edt);
		EditText modelEdt = (EditText) dataProviderDetailsFragment.findViewById(R.id.model_edt);
		EditText trimEdt = (EditText) dataProviderDetailsFragment.findViewById(R.id.trim_edt);
		EditText conditionEdt = (EditText) dataProviderDetailsFragment.findViewById(R.id.condition_edt);
		// must set this to be scrollable
		TextView optionsEdt = (TextView) dataProviderDetailsFragment.findViewById(R.id.options_edt);
		
		yearEdt.setEnabled(false);
		yearEdt.setFocusable(false);
		yearEdt.setInputType(InputType.TYPE_NULL);
		
		makeEdt.setEnabled(false);
		makeEdt.setFocusable(false);
		makeEdt.setInputType(InputType.TYPE_NULL);
		
		modelEdt.setEnabled(false);
		modelEdt.setFocusable(false);
		modelEdt.setInputType(InputType.TYPE_NULL);
		
		trimEdt.setEnabled(false);
		trimEdt.setFocusable(false);
		trimEdt.setInputType(InputType.TYPE_NULL);
		
		conditionEdt.setEnabled(false);
		conditionEdt.setFocusable(false);
		conditionEdt.setInputType(InputType.TYPE_NULL);
		
		optionsEdt.setMovementMethod(new ScrollingMovementMethod()); // make it scrollable
		
		// Concatenating with "" hands setText a String whatever type getYear returns.
		yearEdt.setText("" + dataProviderDetailsItem.getYear());
		makeEdt.setText(dataProviderDetailsItem.getMake());
		modelEdt.setText(dataProviderDetailsItem.getModel());
		trimEdt.setText(dataProviderDetailsItem.getTrim());
		conditionEdt.setText(dataProviderDetailsItem.getVehicleValuationConditionTypeString());
		
		// The condition row is hidden for GALVES details.
		if(dataProviderDetailsItem.getProviderType() == ProviderType.GALVES.getValue()){
			LinearLayout conditionLayout = (LinearLayout) dataProviderDetailsFragment.findViewById(R.id.condition_linear_layout);
			conditionLayout.setVisibility(View.GONE);
		}
		
		ArrayList<String> vehicleOptionNames = new ArrayList<String>();
		
		List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
		
		// Only options whose getIsIncluded is true are listed. Example: included A and C with
		// excluded B show "A, C". A null or empty list gives an empty string.
		if (vehicleOptions != null) {
			for (VehicleOption vehicleOption : vehicleOptions) {
				if (vehicleOption.getIsIncluded()) {
					String optionName = vehicleOption.getOptionName();
					vehicleOptionNames.add(optionName);
				}
			}
		}
		
		optionsEdt.setText(StringUtils.join(vehicleOptionNames, ", "));
		
		// Stops the parent from intercepting the touch stream so the options text can scroll
		// inside a scrolling container; returning false leaves the event to the TextView's own
		// handling.
		optionsEdt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
			// Disallow the touch request for parent scroll on touch of child view
			view.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
		});
	
	}
	
}

/*
 * Extends the data provider details task to show one provider's result in a row of the pricing
 * details fragment. onPreExecute shows a non-cancelable loading dialog. onPostExecute dismisses
 * it, stops if the fragment is no longer added, and otherwise fills the label txt1 and the value
 * txt2 from the returned DataProviderDetails. It also makes mainLayout open the full details
 * activity for that provider. Black Book results are shown only when
 * Constants.isBlackBookMobileDeviceIds is set, and only they are added to the fragment's
 * allAvailableDataProviderDetails. Every result that passes the early returns increments the
 * fragment's dataProviderCounter.fetched.
 */
package com.meldania.pricing.details;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.pricing.provider.PopulateDataProviders;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {

	/**
	 * Built lazily in onPreExecute, and its message is reset each time before showing.
	 */
	private ProgressDialog progressDialog;
	final PricingDetailsFragment fragment;
	private final TextView txt1;
	private final TextView txt2;
	private final LinearLayout mainLayout;

	public GetDataProviderDetailsExtended(
			final PricingDetailsFragment fragment, final Integer id, 
			final String providerType, final TextView txt1, final TextView txt2, 
			final LinearLayout mainLayout) {
		
		super(id, providerType);
		this.fragment = fragment;
		this.txt1 = txt1;
		this.txt2 = txt2;
		this.mainLayout = mainLayout;
	}
	
    @Override
    protected void onPreExecute() {
        
    	if (progressDialog == null) {
			// Uses fragment.activity as the window context, so the fragment must be attached to an
			// activity when the task starts.
			progressDialog = new ProgressDialogCustom(fragment.activity);
			progressDialog.setCancelable(false);
		}
            progressDialog.setMessage(fragment.getString(R.string.loadingbookvalues));
        
        if(!progressDialog.isShowing()){
        	progressDialog.show();
        }
    }
    
    @Override
    protected void onPostExecute(final DataProviderDetails dataProvider) {
        
        if (progressDialog != null) {
            if(progressDialog.isShowing()){
            	progressDialog.dismiss();
            }
        }
        
        // The dialog is dismissed before this check, so it is closed even when the fragment has
        // gone; after that no views are touched.
        if(!fragment.isAdded())
        {
        	return;
        }
        
        // A provider type of -1 hides the row's views and returns before the fetched counter is
        // incremented.
        if (dataProvider.getProviderType() == -1){
    		txt1.setVisibility(View.GONE);
    		if (txt2 != null) {
    			txt2.setVisibility(View.GONE);
    		}
    		if (mainLayout != null) {
    			mainLayout.setVisibility(View.GONE);
    		}
    		return;
    	}		
		else if (dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue()){
			// With the flag off, a Black Book result updates no views and is not recorded, but it
			// still counts as fetched.
			if (Constants.isBlackBookMobileDeviceIds) {
				
				fragment.allAvailableDataProviderDetails.add(dataProvider);
				
				if (dataProvider.getVehicleValuationConditionTypeString() != null && dataProvider.getProviderType() != ProviderType.GALVES.getValue()) {
					// The label is the provider name followed by the condition type in parentheses
					// and a colon, so a condition of "Rough" gives "<name> (Rough):".
					txt1.setText(dataProvider.getProviderTypeEnum().toString() + " (" + dataProvider.getVehicleValuationConditionTypeString() + "):");
				}
				else {
					txt1.setText(dataProvider.getProviderTypeEnum().toString() + ":");
				}
				
				if(dataProvider.getTotalRetailAppraisalPricing() != null  && txt2 != null){
					// A zero price shows only the pricing category in parentheses, while a nonzero
					// price is formatted by Util.formatCurrencyNoZeros and followed by the
					// category.
					if (dataProvider.getTotalRetailAppraisalPricing() == 0) {
						txt2.setText("(" + dataProvider.getPricingCategory() + ")");
					} 
					else {
						txt2.setText(Util.formatCurrencyNoZeros(dataProvider.getTotalRetailAppraisalPricing()) + " (" + dataProvider.getPricingCategory() + ")");
					}
				}
				else if (dataProvider.getVehicleValuationConditionTypeString() != null  && txt2 != null){
					// With no price, the condition type alone fills txt2. If neither is present,
					// txt2 keeps whatever text it already had.
					txt2.setText(" (" + dataProvider.getVehicleValuationConditionTypeString() + ")");
				}
				
				// Marks the details editable before the row's click hands the same object to the
				// full details activity.
				dataProvider.setEdit(true);
				if (mainLayout != null) {
					mainLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							fragment.startDataProviderFullDetailsActivity(dataProvider);
						}
					});
				}
				
			}
		}
		else if (dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue()){
			if (Constants.isBlackBookMobileDeviceIds) {
				
				fragment.allAvailableDataProviderDetails.add(dataProvider);
				
				if (dataProvider.getVehicleValuationConditionTypeString() != null && dataProvider.getProviderType() != ProviderType.GALVES.getValue()) {
					txt1.setText(dataProvider.getProviderTypeEnum().toString() + " (" + dataProvider.getVehicleValuationConditionTypeString() + "):");
				}
				else {
					txt1.setText(dataProvider.getProviderTypeEnum().toString() + ":");
				}
				
				if(dataProvider.getTotalRetailAppraisalPricing() != null  && txt2 != null){
					if (dataProvider.getTotalRetailAppraisalPricing() == 0) {
						txt2.setText("(" + dataProvider.getPricingCategory() + ")");
					} 
					else {
						txt2.setText(Util.formatCurrencyNoZeros(dataProvider.getTotalRetailAppraisalPricing()) + " (" + dataProvider.getPricingCategory() + ")");
					}
				}
				else if (dataProvider.getVehicleValuationConditionTypeString() != null  && txt2 != null){
					txt2.setText(" (" + dataProvider.getVehicleValuationConditionTypeString() + ")");
				}
				
				dataProvider.setEdit(true);
				if (mainLayout != null) {
					mainLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							fragment.startDataProviderFullDetailsActivity(dataProvider);
						}
					});
				}
				
			}
		}
		else {	// all other types

			// Galves providers always get the bare name label, even when a condition type is
			// present.
			if (dataProvider.getVehicleValuationConditionTypeString() != null && dataProvider.getProviderType() != ProviderType.GALVES.getValue()) {
				txt1.setText(dataProvider.getProviderTypeEnum().toString() + " (" + dataProvider.getVehicleValuationConditionTypeString() + "):");
			}
			else {
				txt1.setText(dataProvider.getProviderTypeEnum().toString() + ":");
			}
			
			if(dataProvider.getTotalRetailAppraisalPricing() != null  && txt2 != null){
				if (dataProvider.getTotalRetailAppraisalPricing() == 0) {
					txt2.setText("(" + dataProvider.getPricingCategory() + ")");
				} 
				else {
					txt2.setText(Util.formatCurrencyNoZeros(dataProvider.getTotalRetailAppraisalPricing()) + " (" + dataProvider.getPricingCategory() + ")");
				}
			}
			else if (dataProvider.getVehicleValuationConditionTypeString() != null  && txt2 != null){
				txt2.setText(" (" + dataProvider.getVehicleValuationConditionTypeString() + ")");
			}
			
			
			// Each displayed non-Black Book provider becomes editable and clickable here, but it
			// is not added to the fragment's provider list.
			dataProvider.setEdit(true);
			if (mainLayout != null) {
				mainLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						fragment.startDataProviderFullDetailsActivity(dataProvider);
					}
				});
			}
		}
        
        //increment the number of fetched data providers
        fragment.dataProviderCounter.fetched++;
        
    }



}

/*
 * Lets the user pick a data provider type for an appraisal and opens the matching detail screen.
 * onCreateView reads the downloaded details and the enabled providers from the arguments. It
 * builds providerEnabledValues with a placeholder at index 0, followed by each ProviderType whose
 * value matches an enabled provider, and binds that list to the spinner. ProviderSpinnerListener
 * maps the chosen position back into the list and routes to a read-only view of downloaded
 * details, an edit screen for editable providers, or an alert when neither applies.
 * startDataProviderFullDetailsActivity forwards the appraisal, plus both lists for edits, from the
 * fragment's arguments.
 */
package com.meldania.pricing.details.providers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.util.ArrayAdapterCustom;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class AppraisalDataProvidersFragment extends Fragment {

	private static final String DEBUG_TAG = "ADPFLogTag"; // Appraisal details providers log
	public static final String DATA_PROVIDER_DETAILS_IN = "dataProviderDetailsList";
	public static final String DATA_PROVIDERS_IN = "dataProvidersIn";
	
	// helper lists for managing values - should match in index so we can set the text
	private ArrayList<ProviderType> providerEnabledValues; 
	
	/**
	 * Both are set from the arguments in onCreateView and read later by the spinner listener and
	 * when starting the edit screen.
	 */
	ArrayList<DataProviderDetails> dataProviderDetailsList;
	ArrayList<DataProvider> dataProviders;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
		View appraisalDataProvidersView = inflater.inflate(R.layout.activity_appraisal_data_providers, container, false);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup)appraisalDataProvidersView, font, false);
		
		if (getArguments() != null) {
			dataProviderDetailsList = (ArrayList<DataProviderDetails>) getArguments().getSerializable(DATA_PROVIDER_DETAILS_IN);
			dataProviders = (ArrayList<DataProvider>) getArguments().getSerializable(DATA_PROVIDERS_IN);
		}

        Spinner providersSpinner = (Spinner) appraisalDataProvidersView.findViewById(R.id.providers);
        ArrayAdapterCustom providerAdapter;
        
        providerEnabledValues = new ArrayList<ProviderType>();
        
        // add default item first
        providerEnabledValues.add(ProviderType.DEFAULT_ITEM);
        // For each enabled provider, every ProviderType with the same value is appended. Two
        // providers of one type therefore give two entries. Example: providers whose types match A
        // and B yield [DEFAULT_ITEM, A, B].
        for (DataProvider provider : dataProviders) {
        	for (ProviderType type : ProviderType.values()) {
        		if (type.getValue() == provider.getProviderType())
        			providerEnabledValues.add(type);
        	}
        }

        if (Build.VERSION.SDK_INT >= 11)
        	providerAdapter = new ArrayAdapterCustom(getActivity(), providerEnabledValues);
        else
        	providerAdapter = new ArrayAdapterCustom(getActivity(), providerEnabledValues, false);
        	
        providerAdapter.setDropDownViewResource(getDropDownLayout());
        providersSpinner.setAdapter(providerAdapter);
        // The listener is attached after setAdapter; a report of the initial position 0 is dropped
        // by the index check in onItemSelected.
        providersSpinner.setOnItemSelectedListener(new ProviderSpinnerListener());
		return appraisalDataProvidersView;
	}
	
	class ProviderSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int index,
				long id) {
			// index is a spinner position and is valid here because the adapter was built from
			// this same list.
			ProviderType selectedType = providerEnabledValues.get(index);
	        // user did not select real item (just pressed the spinner button?
	        if (index == 0 || selectedType == null || selectedType.getValue() == -1)
	            return;
	        // first, see if we have this type in our already downloaded data providers list
	        for (DataProviderDetails details : dataProviderDetailsList) {
	        	// Downloaded details take priority: the first entry whose provider type equals the
	        	// selection opens, and its own edit flag decides which screen is used.
	        	if (details.getProviderType() == selectedType.getValue()) {
	                startDataProviderFullDetailsActivity(details);
	        		return;
	        	}
	        }
	        // Only reached when no downloaded details exist for the type; an editable provider
	        // then gets a fresh DataProviderDetails carrying just edit=true and the type.
	        boolean isEdit = false;
	        // try enabled list - is this an editable provider of the selected type?
	        for (DataProvider provider : dataProviders) {
	        	if (provider.getProviderType() == selectedType.getValue() && provider.isEdit()) {
	        		isEdit = true;
	        		break;
	        	}
	        }
	        if (isEdit) {
	        	DataProviderDetails details = new DataProviderDetails();
	        	details.setEdit(true);
				details.setProviderType(selectedType.getValue());
	        	startDataProviderFullDetailsActivity(details);
	        	return;
	        }
	        
	        // The type is enabled but neither downloaded nor editable, so the user is told no data
	        // is available.
	        alertNotMappedDataProviderTypeSelected();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
	
	/**
	 * Picks the target screen from the item's edit flag. False opens
	 * DataProviderMappingViewActivity with the item and the appraisal. True opens
	 * DataProviderMappingEditActivity and also passes both lists from this fragment's arguments
	 * under the same keys, so that screen gets the input this one received. Both paths slide left,
	 * which the target's back handling reverses.
	 */
	private void startDataProviderFullDetailsActivity(DataProviderDetails dataProviderDetailsItem) {
		PrintLog.print(DEBUG_TAG, "start act on " + dataProviderDetailsItem.getProviderTypeEnum().toString());
		Intent intent = null;

		boolean edit = dataProviderDetailsItem.isEdit();
		
		if (!edit) {
			intent = new Intent(getActivity(), DataProviderMappingViewActivity.class);
			intent.putExtra(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
			intent.putExtra("appraisal", (Appraisal) getArguments().getSerializable("appraisal"));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			intent = new Intent(getActivity(), DataProviderMappingEditActivity.class);
			intent.putExtra(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
			intent.putExtra("appraisal", (Appraisal) getArguments().getSerializable("appraisal"));
			intent.putExtra(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN, 
					(ArrayList<DataProviderDetails>) getArguments().getSerializable(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN));
			intent.putExtra(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN, 
					(ArrayList<DataProvider>) getArguments().getSerializable(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN));
	
			
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
	
	/**
	 * The activated list item layout exists from Honeycomb (API 11) on, so newer devices highlight
	 * the chosen row; older ones fall back to the plain spinner dropdown row.
	 */
	@TargetApi(11) private int getDropDownLayout() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return android.R.layout.simple_list_item_activated_1;
		else
			return android.R.layout.simple_spinner_dropdown_item;
	}
	
	/**
	 * Dialog fragment with the same "data not available" message, a title and an OK button whose
	 * listener does nothing, so a click only dismisses it.
	 */
	@SuppressLint("ValidFragment")
	 public class NotAvailableProviderTypeAlert extends DialogFragment {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
	    	builder.setMessage(getString(R.string.data_provider_data_not_available))
	    	       .setTitle("Message")
	    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	           
	    	           }
	    	       });
	    	
			
	    	return builder.create();
		}
	 }
	
	/**
	 * Builds and shows the alert in one chain, then applies the app font to its message, title and
	 * OK button; these lookups come after show() because the dialog creates its views when shown.
	 */
	public void alertNotMappedDataProviderTypeSelected() {
    	AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom))
        		.setMessage(getString(R.string.data_provider_data_not_available))
        		.setPositiveButton(getString(R.string.ok), null)
        		.show();
    	 	
    	TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
		textView.setTypeface(font);
		
		// The title view has no public id constant, so its id is resolved at runtime from the
		// framework's "alertTitle" resource name.
		int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
		alertTitle.setTypeface(font);
		
		//set the button
		Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setTypeface(font);
	 }
}

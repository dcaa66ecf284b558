/*
 * Lets the user choose one of an appraisal's data providers from a spinner and routes the choice
 * to the matching screen. onCreateView reads the provider list and the provider details list from
 * the arguments. It fills the spinner with a default entry followed by the ProviderType of each
 * provider. ProviderSpinnerListener matches the chosen type against the details list first and the
 * provider list second. startDataProviderFullDetailsActivity then opens the read-only mapping
 * screen or the edit screen according to the details' edit flag, and a type with neither existing
 * details nor an editable provider ends in an alert.
 */
package com.meldania.auctions.details.providers;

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

/**
 * lets the user pick a data provider of an appraisal
 * 
 */
public class AppraisalDataProvidersFragment extends Fragment {

	private static final String DEBUG_TAG = "ADPFLogTag";

	public static final String DATA_PROVIDER_DETAILS_IN = "dataProviderDetailsList";
	public static final String DATA_PROVIDERS_IN = "dataProvidersIn";

	/**
	 * Spinner items in display order; index 0 is the default entry, so a spinner position is
	 * directly an index into this list.
	 */
	private ArrayList<ProviderType> providerEnabledValues;

	public AppraisalDataProvidersFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_appraisal_data_providers,
				container, false);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helveticaneue.ttf");

		Util.setAppFont((ViewGroup) v, font, false);

		Bundle b = getArguments();

		if (b != null) {
			dataProviderDetailsList = (ArrayList<DataProviderDetails>) getArguments()
					.getSerializable(DATA_PROVIDER_DETAILS_IN);

			dataProviders = (ArrayList<DataProvider>) getArguments()
					.getSerializable(DATA_PROVIDERS_IN);
		}

		// options
		Spinner spinnerPaymentOptions = (Spinner) v
				.findViewById(R.id.providers);

		providerEnabledValues = new ArrayList<ProviderType>();

		// default item
		providerEnabledValues.add(ProviderType.DEFAULT_ITEM);
		// Each provider adds the enum constant whose value equals its numeric type, in the
		// providers' order; a type with no constant adds nothing, and two providers of one type
		// add it twice. Providers of types 3 and 1 give [DEFAULT_ITEM, constant of 3, constant of
		// 1].
		for (DataProvider dp : dataProviders) {
			for (ProviderType data_provider_nr : ProviderType
					.values()) {
				if (data_provider_nr.getValue() == dp.getProviderType())
					providerEnabledValues.add(data_provider_nr);
			}
		}

		@SuppressWarnings("rawtypes")
		ArrayAdapterCustom customAdapter = null;
		// API 11 and up use the two-argument adapter constructor; older versions use the
		// three-argument one with false.
		if (Build.VERSION.SDK_INT >= 11) {
			customAdapter = new ArrayAdapterCustom(getActivity(),
					providerEnabledValues);

		} else {
			customAdapter = new ArrayAdapterCustom(getActivity(),
					providerEnabledValues, false);
		}
		// getDropDownLayout makes the same API 11 split, so the row layout matches the adapter
		// chosen above.
		customAdapter.setDropDownViewResource(getDropDownLayout());
		spinnerPaymentOptions.setAdapter(customAdapter);
		spinnerPaymentOptions
				.setOnItemSelectedListener(new ProviderSpinnerListener());

		return v;
	}

	/**
	 * Both targets get the details item and the appraisal from the arguments. Only the edit screen
	 * also gets the two full lists, read again from the arguments rather than from the fields.
	 */
	private void startDataProviderFullDetailsActivity(
			DataProviderDetails dataProviderDetailsItem) {

		PrintLog.print(DEBUG_TAG,
				"start act on " + dataProviderDetailsItem.getProviderTypeEnum().toString());

		if (!dataProviderDetailsItem.isEdit()) {

			Intent i = new Intent(getActivity(),
					DataProviderMappingViewActivity.class);
			i.putExtra(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN,
					dataProviderDetailsItem);
			i.putExtra("appraisal",
					(Appraisal) getArguments().getSerializable("appraisal"));
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else {

			Intent i = new Intent(getActivity(),
					DataProviderMappingEditActivity.class);

			i.putExtra(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN,
					dataProviderDetailsItem);

			i.putExtra("appraisal",
					(Appraisal) getArguments().getSerializable("appraisal"));

			i.putExtra(
					DATA_PROVIDER_DETAILS_IN,
					(ArrayList<DataProviderDetails>) getArguments()
							.getSerializable(DATA_PROVIDER_DETAILS_IN));

			i.putExtra(DATA_PROVIDERS_IN,
					(ArrayList<DataProvider>) getArguments().getSerializable(
							DATA_PROVIDERS_IN));

			startActivity(i);

			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}

	}

	ArrayList<DataProviderDetails> dataProviderDetailsList;
	ArrayList<DataProvider> dataProviders;

	@TargetApi(11)
	private int getDropDownLayout() {
		if (Build.VERSION.SDK_INT >= 11) {
			return android.R.layout.simple_list_item_activated_1;
		} else
			return android.R.layout.simple_spinner_dropdown_item;
	}

	// /////////////////////////////////////////////////////////////////////////
	// dialog alerts

	// alert that appears when the selected data provider has no data
	public void alertNotMappedDataProviderTypeSelected() {

		// show() runs before the lookups below, because the message, title and button views can
		// only be found once the dialog is displayed; the null listener means OK just dismisses.
		AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				R.style.AlertDialogCustom))
				.setMessage(getString(R.string.data_provider_data_not_available))
				.setPositiveButton(getString(R.string.ok),null).show();

		TextView messageText = (TextView) alertDialog
				.findViewById(android.R.id.message);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helveticaneue.ttf");
		messageText.setTypeface(font);

		// The alert title view has no public id constant, so its id is looked up by name in the
		// android package.
		int textViewId = getResources()
				.getIdentifier("alertTitle", "id", "android");
		TextView tv = (TextView) alertDialog.findViewById(textViewId);
		tv.setTypeface(font);

		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setTypeface(font);
	}

	/**
	 * alternative alert
	 * 
	 */
	@SuppressLint("ValidFragment")
	public class NotAvailableProviderTypeAlert extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Builds the same not-available message as alertNotMappedDataProviderTypeSelected,
			// plus a title and an OK button whose listener does nothing, so a click only dismisses
			// the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.AlertDialogCustom));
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
	 * Reads the shared providerEnabledValues, dataProviderDetailsList and dataProviders fields, so
	 * it only works after onCreateView has filled them.
	 */
	class ProviderSpinnerListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {

			ProviderType paymentOption = providerEnabledValues.get(position);

			// The spinner reports position 0 as soon as the adapter is set, so this return keeps
			// the default entry from opening anything; a value of -1 is skipped as no provider,
			// the same value the mapping view rejects.
			if (position == 0 || paymentOption == null
					|| paymentOption.getValue() == -1)
				return;

			DataProviderDetails found_dpd = null;
			// The first details entry of the chosen type wins, and its own edit flag then decides
			// between the view screen and the edit screen.
			for (DataProviderDetails dpd : dataProviderDetailsList) {

				if (dpd.getProviderType() == paymentOption.getValue()) {
					found_dpd = dpd;
					break;
				}
			}

			// dp details is found
			if (found_dpd != null) {
				// go to details
				startDataProviderFullDetailsActivity(found_dpd);
				return;
			}

			// if details not yet entered, but the dp is editable
			for (DataProvider dp : dataProviders) {

				// Only an editable provider gets a fresh details object, carrying just the type
				// and the edit flag, which is true here, so it always goes to the edit screen.
				if (dp.getProviderType() == paymentOption.getValue()
						&& dp.isEdit()) {
					DataProviderDetails dpdd = new DataProviderDetails();
					dpdd.setEdit(dp.isEdit());
					dpdd.setProviderType(dp.getProviderType());

					// to details with new dp data
					startDataProviderFullDetailsActivity(dpdd);
					return;
				}
			}

			// Reached only when the type has no details entry and no editable provider.
			alertNotMappedDataProviderTypeSelected();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
}

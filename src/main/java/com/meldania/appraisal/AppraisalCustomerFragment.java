package com.meldania.appraisal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.meldania.R;
import com.meldania.appraisal.tasks.CreateOrUpdateAppraisalTask;
import com.meldania.appraisal.tasks.OnAppraisalCreatedOrUpdated;
import com.meldania.drawer.BaseActivity;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer page of an appraisal: name, address, city, state, postal code, phones and email.
 * An appraisal in edit mode can be changed and saved from the action bar; the whole appraisal is
 * posted back (Appraisal/{key}/{lot}) and the details screen is restarted with it.
 */
public class AppraisalCustomerFragment extends Fragment {

	private Activity activity;
	private Appraisal appraisal;
	private EditText name, address, city, postalCode, phone, mobile, email;
	private Spinner stateSpinner;
	private List<String> statesList;
	ProgressDialogCustom progressDialogCustom;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_appraisal_customer, container, false);
		Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) view, customFont, false);

		appraisal = (Appraisal) getArguments().get("appraisal");

		name = (EditText) view.findViewById(R.id.appraisal_customer_name_edit);
		address = (EditText) view.findViewById(R.id.appraisal_customer_address_edit);
		city = (EditText) view.findViewById(R.id.appraisal_customer_city_edit);
		postalCode = (EditText) view.findViewById(R.id.appraisal_customer_postal_code_edit);
		phone = (EditText) view.findViewById(R.id.appraisal_customer_phone_edit);
		mobile = (EditText) view.findViewById(R.id.appraisal_customer_mobile_edit);
		email = (EditText) view.findViewById(R.id.appraisal_customer_email_edit);
		stateSpinner = (Spinner) view.findViewById(R.id.appraisal_customer_state_spinner);

		// Same states list and placeholder as the other appraisal screens.
		statesList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.states)));
		statesList.add(0, "States");
		CustomSpinnerAdapter<String> statesAdapter = new CustomSpinnerAdapter<String>(activity, statesList, false);
		statesAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		stateSpinner.setAdapter(statesAdapter);

		name.setText(getValue(appraisal.getCustomerName()));
		address.setText(getValue(appraisal.getCustomerAddress()));
		city.setText(getValue(appraisal.getCustomerCity()));
		postalCode.setText(getValue(appraisal.getCustomerPostalCode()));
		phone.setText(getValue(appraisal.getCustomerPhone()));
		mobile.setText(getValue(appraisal.getCustomerMobile()));
		email.setText(getValue(appraisal.getCustomerEmail()));
		for (int i = 1; i < statesList.size(); i++) {
			if (statesList.get(i).equalsIgnoreCase(getValue(appraisal.getCustomerState()))) {
				stateSpinner.setSelection(i);
			}
		}

		if (appraisal.getEdit()) {
			name.addTextChangedListener(new AppraisalInfoFragment.WordCapsTextWatcher(name));
			address.addTextChangedListener(new AppraisalInfoFragment.WordCapsTextWatcher(address));
			city.addTextChangedListener(new AppraisalInfoFragment.WordCapsTextWatcher(city));
			((BaseActivity) activity).addClickListenerOnActionBarRightText(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveCustomerInfo();
				}
			});
		} else {
			// View-only: nothing can be typed or picked.
			for (EditText editText : new EditText[]{name, address, city, postalCode, phone, mobile, email}) {
				editText.setEnabled(false);
				editText.setInputType(InputType.TYPE_NULL);
			}
			stateSpinner.setEnabled(false);
		}
		return view;
	}

	private String getValue(String value) {
		return Util.isNullOrWhitespace(value) ? "" : value;
	}

	public void saveCustomerInfo() {
		appraisal.setCustomerName(name.getText().toString());
		appraisal.setCustomerAddress(address.getText().toString());
		appraisal.setCustomerCity(city.getText().toString());
		// The placeholder at position 0 leaves no state.
		appraisal.setCustomerState(stateSpinner.getSelectedItemPosition() > 0 ? stateSpinner.getSelectedItem().toString() : "");
		appraisal.setCustomerPostalCode(postalCode.getText().toString());
		appraisal.setCustomerPhone(phone.getText().toString());
		appraisal.setCustomerMobile(mobile.getText().toString());
		appraisal.setCustomerEmail(email.getText().toString());

		progressDialogCustom = new ProgressDialogCustom(activity);
		progressDialogCustom.setMessage(getString(R.string.saving));
		progressDialogCustom.setCancelable(false);
		progressDialogCustom.show();

		new CreateOrUpdateAppraisalTask(activity, appraisal, new OnAppraisalCreatedOrUpdated() {
			@Override
			public void taskComplete(AsyncTaskResult<Integer> result, Appraisal appraisal) {
				if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
					progressDialogCustom.dismiss();
				}
				if (result.hadError()) {
					Constants.showAlertDialog(activity, getResources().getString(R.string.unexpected_error_message));
					return;
				}
				// The list shows the customer name, so it reloads too.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putBoolean("preference_update_appraisal_list", true);
				editor.commit();

				appraisal.setReloadProviders(true);
				Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
				intent.putExtra("appraisal", appraisal);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}, false).execute();
	}
}

/*
 * Shows an Appraisal's pricing, notes, salesperson and appraiser fields, lets the user edit them,
 * and saves the result. onCreateView binds the views through configureLabels and
 * configureSpinners, fills them from the appraisal passed in the arguments, and loads the dealer's
 * users into both spinners. It then switches between a read-only layout and an edit layout based
 * on appraisal.getEdit(). AppraisedTextWatcher reformats the money fields as whole US dollars and
 * recomputes the appraised value from the other three amounts. Saving copies the fields into the
 * appraisal and runs CreateOrUpdateAppraisalTask, then fetches market inventory for the returned
 * id, and finally closes the activity with RESULT_OK and the refreshed appraisal.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.tasks.CreateOrUpdateAppraisalTask;
import com.meldania.appraisal.tasks.GetMarketInventoryNoRestClientTask;
import com.meldania.appraisal.tasks.GetUserOption;
import com.meldania.appraisal.tasks.OnAppraisalCreatedOrUpdated;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class AppraisalInfoFragment extends Fragment {
	private Activity activity;
	/**
	 * The edit fields are bound in configureLabels, so they stay null until onCreateView has
	 * called it.
	 */
	private EditText expectedPrice,reconditioning,profitObjective,appraisedValue, notes,salesPerson,appraiserEdit;
	private TextView expectedPriceLabel, reconditioningLabel, profitObjectiveLabel, appraisedValueLabel, notesLabel,notesTxtView,
	salesPersonLabel,appraiserLabel;
	/**
	 * Working strings for the form. They hold display text after onCreateView, and
	 * SaveAppraisalInfo later reduces them to digits. A key is "0" when the appraisal had none and
	 * null after the spinner placeholder is picked.
	 */
	private String price, recond, profit, appValue, appNotes, appraiserName,appraiserKey,salespersonKey,person;
	Tracker gaTracker;
	ProgressDialogCustom progressDialogCustom;
    Appraisal appraisal;
    private Spinner salespersonSpinner,appraiserSpinner;
    private CustomSpinnerAdapter<String> salespersonAdapter,appraiserAdapter;
    /**
     * Three parallel lists. Index 0 of each holds a placeholder string and user i sits at index
     * i+1 in all three, so a spinner position can index the key list directly.
     */
    private List<String> salespersonList,appraiserList,salespersonAppraiserKey;
    private TextView salespersontxt,appraisertxt,salespersontxtAlert,appraisertxtAlert;
	private LinearLayout salespersonViewLayout,appraiserViewLayout,salespersonEditLayout,appraiserEditLayout;
	private ToggleButton salespersonAlertToggle,appraiserAlertToggle ;
	/**
	 * Set just before a setSelection call made from code, so the resulting onItemSelected leaves
	 * the alert toggle alone; that callback clears the flag again.
	 */
	private boolean isFromSetSelectionSalsePerson = false;
    private boolean isFromSetSelectionAppraiser = false;

	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// This reference is used later for assets, the tracker, dialogs and delivering the
		// activity result, including from task callbacks.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_appraisal_info, container, false);
		// The font is loaded from assets each time the view is created. It is applied to the whole
		// tree, and configureLabels applies it again in bold to the labels.
		Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		
		
		
		Util.setAppFont((ViewGroup)view, customFont, false);
		gaTracker = ((IVMApplication)activity.getApplication()).getTracker("Appraisal Appraisal");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The arguments must carry an Appraisal under "appraisal"; every later step in this method
		// reads it.
		appraisal = (Appraisal)getArguments().get("appraisal");
		// configureLabels must run first, because the setText and visibility calls below use the
		// views it binds. configureSpinners creates the lists that addSalsePersonAppraiser appends
		// to.
		configureLabels(view,customFont);
		configureSpinners(view);
		notesTxtView.setMovementMethod(new ScrollingMovementMethod());
		// A zero or negative amount shows as an empty field, and a positive one is formatted
		// through Util.formatCurrencyNoZeros.
		price 		= (appraisal.getExpectedSalePrice() <= 0)		? "" : Util.formatCurrencyNoZeros(appraisal.getExpectedSalePrice());
		recond		= (appraisal.getReconditioning() <= 0) 			? "" : Util.formatCurrencyNoZeros(appraisal.getReconditioning());
		profit 		= (appraisal.getProfitObjective() <= 0) 		? "" : Util.formatCurrencyNoZeros(appraisal.getProfitObjective());
		appValue 	= (appraisal.getAppraisedValue() <= 0) 			? "" : Util.formatCurrencyNoZeros(appraisal.getAppraisedValue());
		
		appNotes   	= (Util.isNullOrWhitespace(appraisal.getNotes())) ? "" : appraisal.getNotes();
		person   	= (Util.isNullOrWhitespace(appraisal.getSalesPerson())) ? "" : appraisal.getSalesPerson();
		appraiserName   	= (Util.isNullOrWhitespace(appraisal.getAppraiser())) ? "" : appraisal.getAppraiser();
		
		// A missing key becomes "0", which passes the toggle listeners' null-or-empty check.
		salespersonKey   = (Util.isNullOrWhitespace(appraisal.getSalesPersonKey())) ? "0" : appraisal.getSalesPersonKey();
		appraiserKey   	= (Util.isNullOrWhitespace(appraisal.getAppraiserKey())) ? "0" : appraisal.getAppraiserKey();
		
		// The watchers are attached before the fields are filled, so each setText below goes
		// through the formatting. Setting the first three also recomputes appraisedValue, and
		// appraisedValue is set last so the stored value, not the computed one, is what stays
		// shown.
		expectedPrice.addTextChangedListener(new AppraisedTextWatcher(expectedPrice,"price"));
		reconditioning.addTextChangedListener(new AppraisedTextWatcher(reconditioning,"price"));
		profitObjective.addTextChangedListener(new AppraisedTextWatcher(profitObjective,"price"));
		appraisedValue.addTextChangedListener(new AppraisedTextWatcher(appraisedValue,"appraisedValue"));
		
		// An expected price that formatted to "$0" is shown as empty.
		price = price.equalsIgnoreCase("$0") ? "" :price;
		
		
		// In edit mode an empty appraised value is shown as "$0" so the field starts with a
		// number.
		if(appraisal.getEdit()){
			appValue = appValue.length() == 0 ? "$0" :appValue;
		}
		
		expectedPrice.setText( price);
		reconditioning.setText(recond );
		profitObjective.setText(profit );
		appraisedValue.setText( appValue);
		notes.setText(appNotes);
		notesTxtView.setText(appNotes);
		salesPerson.setText(person);
		appraiserEdit.setText(appraiserName );
		
		// The users are appended after the placeholders, which keeps the spinner positions aligned
		// with salespersonAppraiserKey.
		addSalsePersonAppraiser(CurrentDealerInfo.getDealerInfo(activity).getUsers());
		// Preselects the spinner entry whose key matches the stored key. The flag marks this
		// selection as made from code, so the listener does not switch the alert on.
		if(salespersonKey != null && salespersonKey != "0"){
			  int index = salespersonAppraiserKey.indexOf(salespersonKey);
			  if(index != -1){
				  isFromSetSelectionSalsePerson = true;
				  salespersonSpinner.setSelection(index);
			  }
		}
		if(appraiserKey != null && appraiserKey != "0"){
			int index = salespersonAppraiserKey.indexOf(appraiserKey);
			if(index != -1){
				isFromSetSelectionAppraiser = true;
				appraiserSpinner.setSelection(index);
			}
		}
		
		// Read-only mode disables the inputs, swaps the notes field for the scrollable text view,
		// and shows the view layouts instead of the spinner layouts.
		if(appraisal.getEdit() == false){
			
			expectedPrice.setEnabled(false);
			reconditioning.setEnabled(false);
			profitObjective.setEnabled(false);	
			appraisedValue.setEnabled(false);	
			notes.setEnabled(false);
			notes.setVisibility(View.GONE);	
			notesTxtView.setVisibility(View.VISIBLE);
			
			salesPerson.setEnabled(false);
			appraiserEdit.setEnabled(false);	
			salespersonViewLayout.setVisibility(View.VISIBLE);
			appraiserViewLayout.setVisibility(View.VISIBLE);
			salespersonEditLayout.setVisibility(View.GONE);	
			appraiserEditLayout.setVisibility(View.GONE);
			salespersonAlertToggle.setEnabled(false);
			appraiserAlertToggle.setEnabled(false);
			
			
			
			
			
			//setting edit to not  Show Keyboard

			  expectedPrice.setInputType(InputType.TYPE_NULL);  
			  reconditioning.setInputType(InputType.TYPE_NULL);
			  profitObjective.setInputType(InputType.TYPE_NULL);  
			  appraisedValue.setInputType(InputType.TYPE_NULL);  
			  notes.setInputType(InputType.TYPE_NULL);  
			  
			  
		}else{
			// Edit mode shows the notes field and the spinner layouts, and it enables both alert
			// toggles.
			notes.setVisibility(View.VISIBLE);
			notesTxtView.setVisibility(View.GONE);
			salespersonViewLayout.setVisibility(View.GONE);
			appraiserViewLayout.setVisibility(View.GONE);
			salespersonEditLayout.setVisibility(View.VISIBLE);	
			appraiserEditLayout.setVisibility(View.VISIBLE);
			salespersonAlertToggle.setEnabled(true);
			appraiserAlertToggle.setEnabled(true);
		}
		
		
		
		// The capitalizing watcher is attached only after the salesperson text is set, so that
		// initial text is not capitalized until the next edit.
		setTextChangeListenerOnSalesperson(salesPerson);
		// These calls apply the stored alert flags after the spinner setup. When a spinner later
		// reports its placeholder at position 0, its listener unchecks the toggle again.
		salespersonAlertToggle.setChecked(appraisal.isAlertSalesPerson());
		appraiserAlertToggle.setChecked(appraisal.isAlertAppraiser());
		
		
		////////////////////////////////////Save Button///////////////////////////////
		
		
		
		if(appraisal.getEdit()) {
			
			((BaseActivity)activity).addClickListenerOnActionBarRightText(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The save button is registered only in edit mode. A click logs a UI event and
					// starts the save user timing before the save begins.
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalappraisalsave)).build());
					((IVMApplication)(activity.getApplication())).UserTimingStart("Appraisal Appraisal", UserTimingName.APPRAISAL_APPRAISAL_SAVE);
					SaveAppraisalInfo();
				}
			});
		}
		
		
		((IVMApplication)(activity.getApplication())).UserTimingEnd();

		return view;
	}







	/**
	 * Builds the placeholder-headed lists and their adapters, binds the alert toggles and
	 * spinners, and installs the listeners that keep each key, name and alert toggle in step with
	 * the spinner selection.
	 */
	private void configureSpinners(View rootView) {
		
		salespersonList= new ArrayList<String>();
		appraiserList= new ArrayList<String>();
		salespersonAppraiserKey= new ArrayList<String>();
		
		salespersonList.add(0, getString(R.string.salesperson));
		appraiserList.add(0, getString(R.string.appraiser));
		salespersonAppraiserKey.add(0, getString(R.string.key));
	
		
		int layout;
		layout = getDropDownLayout();
		salespersonAdapter = new  CustomSpinnerAdapter<String>(activity, salespersonList, false);
		salespersonAdapter.setDropDownViewResource(layout);
		appraiserAdapter = new  CustomSpinnerAdapter<String>(activity, appraiserList, false);
		appraiserAdapter.setDropDownViewResource(layout);
		
		
		salespersonAlertToggle= (ToggleButton)rootView.findViewById(R.id.salesperson_alert_toggle);
		appraiserAlertToggle= (ToggleButton)rootView.findViewById(R.id.appraiser_alert_toggle);
		// The toggles start unchecked, and onCreateView later applies the appraisal's stored alert
		// flags.
		salespersonAlertToggle.setChecked(false);
		appraiserAlertToggle.setChecked(false);
		
		salespersonAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The toggle will not stay checked while no salesperson is chosen, meaning the key
				// is null or empty. A key of "0" still passes this check.
				if(salespersonKey == null || salespersonKey.length() == 0){
					
					salespersonAlertToggle.setChecked(false);
				}
				
			}
		});
		appraiserAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(appraiserKey == null || appraiserKey.length() == 0){
					appraiserAlertToggle.setChecked(false);
				}
				
			}
		});
		
	
		// Each spinner gets the touch listener that hides the soft keyboard before its list opens.
		salespersonSpinner = (Spinner)rootView.findViewById(R.id.salesperson_spinner);
		
		salespersonSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		salespersonSpinner.setAdapter(salespersonAdapter);
		appraiserSpinner = (Spinner)rootView.findViewById(R.id.appraiser_spinner);
		
		appraiserSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		appraiserSpinner.setAdapter(appraiserAdapter);
		
		
		salespersonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder is recognised by its text, ignoring case, so a user whose name
				// matches that text would be treated as no selection.
				String data = salespersonList.get(position);
				
				if(data.equalsIgnoreCase(getString(R.string.salesperson)))
				{
					salespersonAlertToggle.setChecked(false);
					// A null key means a save sends no salesperson key, and the toggle listener
					// keeps the alert off.
					salespersonKey = null;
					person = "";
					return;
				}
				try
				{
					person = data;
					salesPerson.setText(person);
					// The key is taken from the parallel list at the same position. An index that
					// falls outside that list is only logged, and the earlier key is kept.
					salespersonKey = salespersonAppraiserKey.get(position).toString();
					
					// A pick made by the user turns the alert on, while a pick made from code just
					// clears the flag.
					if(!isFromSetSelectionSalsePerson){
						salespersonAlertToggle.setChecked(true);
					}else{
						isFromSetSelectionSalsePerson = false;
					}
					
				}
				catch(IndexOutOfBoundsException exception)
				{
					PrintLog.print("salespersonKey", exception.toString());
				}
				

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		appraiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This mirrors the salesperson listener, but for the appraiser name, key, alert
				// toggle and flag.
				String data = appraiserList.get(position);
				if(data.equalsIgnoreCase(getString(R.string.appraiser)))
				{
					appraiserAlertToggle.setChecked(false);
					appraiserKey = null;
					appraiserName = "";
					return;
				}
				
				try	{
					appraiserName = data;
					appraiserEdit.setText(appraiserName);
					appraiserKey = salespersonAppraiserKey.get(position).toString();
					
					
					
					if(!isFromSetSelectionAppraiser){
						appraiserAlertToggle.setChecked(true);
					}else{
						isFromSetSelectionAppraiser= false;
					}
					
				}
				
				catch(IndexOutOfBoundsException exception){
					PrintLog.print("appraiserKey", exception.toString());
				}
				
				

				
			}
			
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		
	}

	/**
	 * Appends each user's Value as a name to both name lists and its Key to the key list. An empty
	 * user list leaves only the placeholders.
	 */
	private void addSalsePersonAppraiser(ArrayList<KeyValue> userList) {
	        // Now that we have users lets add name and key to respective list
	        for (int i = 0; i < userList.size(); i++) {
	             salespersonList.add(userList.get(i).Value.toString());
	             appraiserList.add(userList.get(i).Value.toString());
	             salespersonAppraiserKey.add(userList.get(i).Key.toString());
	        }
		
	}

	
	/**
	 * Hides the soft keyboard whenever a spinner is touched. Returning false lets the spinner
	 * still handle the touch and open its list.
	 */
	private View.OnTouchListener getSpinnerOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				return false;
			}
		};
	}
	

	/**
	 * Capitalizes the first letter of each word as the user types; for example, "john smith"
	 * becomes "John Smith", and other letters are left as typed.
	 */
	static class WordCapsTextWatcher implements TextWatcher {

	    EditText editText;
	    boolean mEditing=false;

	    public WordCapsTextWatcher(EditText editText) {
	        this.editText=editText;
	    }


	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }


	    @Override
	    public synchronized void afterTextChanged(Editable s) {
	        if(!mEditing){
	            // setText inside afterTextChanged fires this watcher again, and the mEditing guard
	            // stops that nested call from recursing.
	            mEditing=true;

	            String str = s.toString();
	            try {
	              
	                String capitalize = WordUtils.capitalize(str);

	                editText.setText(capitalize);
	                // The cursor is moved to the end, because setText otherwise resets it.
	                editText.setSelection((editText.getText()).length());
	            } catch (Exception e) {
	                PrintLog.print("Formatting", "Formatting Error: "
	                        + e.toString());
	            }
	            mEditing=false;
	        }
	    }
	}
	
	/**
	 * Binds all labels, layouts and edit fields from the inflated root, and applies the bold font
	 * at size 14 to the labels and alert captions.
	 */
	private void configureLabels(View root, Typeface font)
	{
		expectedPriceLabel = (TextView)root.findViewById(R.id.appraisal_info_expected_sale_price_label);
		reconditioningLabel = (TextView)root.findViewById(R.id.appraisal_info_reconditioning_label);
		profitObjectiveLabel = (TextView)root.findViewById(R.id.appraisal_info_profit_objective_label);
		appraisedValueLabel = (TextView)root.findViewById(R.id.appraisal_info_appraised_value_label);
		notesLabel = (TextView)root.findViewById(R.id.appraisal_info_notes_label);
		salesPersonLabel = (TextView)root.findViewById(R.id.appraisal_info_sales_person_label);
		appraiserLabel = (TextView)root.findViewById(R.id.appraisal_info_appraiser_label);	
		salespersontxt = (TextView)root.findViewById(R.id.salespersontxt);
		appraisertxt = (TextView)root.findViewById(R.id.appraisertxt);
		salespersontxtAlert = (TextView)root.findViewById(R.id.salespersontxt_alert);
		appraisertxtAlert = (TextView)root.findViewById(R.id.appraisertxt_alert);
		salespersonViewLayout = (LinearLayout)root.findViewById(R.id.salesperson_view_layout);
		appraiserViewLayout = (LinearLayout)root.findViewById(R.id.appraiser_view_layout);
		salespersonEditLayout = (LinearLayout)root.findViewById(R.id.salesperson_edit_layout);
		appraiserEditLayout = (LinearLayout)root.findViewById(R.id.appraiser_edit_layout);
		
		Util.setCustomFontBold(activity, expectedPriceLabel, font, 14);
		Util.setCustomFontBold(activity, reconditioningLabel, font, 14);
		Util.setCustomFontBold(activity, profitObjectiveLabel, font, 14);
		Util.setCustomFontBold(activity, appraisedValueLabel, font, 14);
		Util.setCustomFontBold(activity, notesLabel, font, 14);
		Util.setCustomFontBold(activity, salesPersonLabel, font, 14);
		Util.setCustomFontBold(activity, appraiserLabel, font, 14);
		Util.setCustomFontBold(activity, salespersontxt, font, 14);
		Util.setCustomFontBold(activity, appraisertxt, font, 14);
		Util.setCustomFontBold(activity, salespersontxtAlert, font, 14);
		Util.setCustomFontBold(activity, appraisertxtAlert, font, 14);
		
		
		expectedPrice = (EditText)root.findViewById(R.id.appraisal_info_expected_sale_price_edit);
		reconditioning = (EditText)root.findViewById(R.id.appraisal_info_reconditioning_edit);
		profitObjective = (EditText)root.findViewById(R.id.appraisal_info_profit_objective_edit);
		appraisedValue = (EditText)root.findViewById(R.id.appraisal_info_appraised_value_edit);
		notes = (EditText)root.findViewById(R.id.appraisal_info_notes_edit);
		notesTxtView = (TextView) root.findViewById(R.id.appraisal_info_notes_txtview);
		salesPerson = (EditText)root.findViewById(R.id.appraisal_info_sales_person_edit);
		appraiserEdit = (EditText)root.findViewById(R.id.appraisal_info_appraiser_edit);
	}
	
	
	
	private void setTextChangeListenerOnSalesperson(EditText contact){
		contact.addTextChangedListener(new WordCapsTextWatcher(contact));
		
	}

	/**
	 * Reads the form into the appraisal and starts the save chain. It is public and is reached
	 * from the action-bar save button, which exists only in edit mode.
	 */
	public void SaveAppraisalInfo(){
		
		if(appraisal.getEdit())
		{
			// Only edit mode re-reads the fields. Otherwise the strings still hold the formatted
			// values prepared in onCreateView.
			price = expectedPrice.getText().toString();
			recond = reconditioning.getText().toString();
			profit = profitObjective.getText().toString();
			appValue = appraisedValue.getText().toString();
			appNotes = notes.getText().toString();
			person = salesPerson.getText().toString();
			appraiserName = appraiserEdit.getText().toString();
			
			// The inputs are disabled for the length of the save, and enableInputFields turns them
			// back on if the parse or the task fails.
			expectedPrice.setEnabled(false);
			reconditioning.setEnabled(false);
			profitObjective.setEnabled(false);	
			appraisedValue.setEnabled(false);	
			notes.setEnabled(false);
			notes.setVisibility(View.VISIBLE);	
			notesTxtView.setVisibility(View.GONE);
			
			salesPerson.setEnabled(false);
			appraiserEdit.setEnabled(false);	
			salespersonViewLayout.setVisibility(View.GONE);
			appraiserViewLayout.setVisibility(View.GONE);
			salespersonEditLayout.setVisibility(View.VISIBLE);	
			appraiserEditLayout.setVisibility(View.VISIBLE);
			salespersonAlertToggle.setEnabled(true);
			appraiserAlertToggle.setEnabled(true);
		}
		else
		{
			salespersonAlertToggle.setEnabled(false);
			appraiserAlertToggle.setEnabled(false);
			
			notesTxtView.setVisibility(View.VISIBLE);
			salesPerson.setEnabled(false);
			appraiserEdit.setEnabled(false);	
			salespersonViewLayout.setVisibility(View.VISIBLE);
			appraiserViewLayout.setVisibility(View.VISIBLE);
			salespersonEditLayout.setVisibility(View.GONE);	
			appraiserEditLayout.setVisibility(View.GONE);
			
		}
		
		// Every non-digit is removed, so "$12,500" becomes "12500" and an empty field stays empty.
		price    = price.replaceAll("[\\D]", "");
		recond   = recond.replaceAll("[\\D]", "");
		profit   = profit.replaceAll("[\\D]", "");
		appValue = appValue.replaceAll("[\\D]", "");
		
		

		// Empty text saves as 0. A digit string beyond int range throws NumberFormatException
		// here; the fields are then re-enabled and an error is shown.
		int ePrice, reconCost, prof, aVal;
		try
		{
			ePrice		= (price.length() > 0)   ? Integer.parseInt(price)    : 0;
			reconCost 	= (recond.length() > 0)  ? Integer.parseInt(recond)   : 0;
			prof 		= (profit.length() > 0)  ? Integer.parseInt(profit)   : 0;
			aVal 		= (appValue.length() > 0)? Integer.parseInt(appValue) : 0;
		}
		catch (NumberFormatException exception)
		{
			enableInputFields();
			Constants.showAlertDialog(activity, getResources().getString(R.string.unexpected_error_message));
			return;
		}
		
		// These setters write into the same Appraisal object that came in the fragment arguments.
		appraisal.setExpectedSalePrice(ePrice);
		appraisal.setReconditioning(reconCost);
		appraisal.setProfitObjective(prof);
		appraisal.setAppraisedValue(aVal);
		appraisal.setNotes(appNotes);
		
		appraisal.setSalesPerson(person);
		appraisal.setAppraiser(appraiserName);
		// A key here may be a real key, "0" when the appraisal had none, or null when the
		// placeholder was chosen.
		appraisal.setSalesPersonKey(salespersonKey);
		appraisal.setAppraiserKey(appraiserKey);
		appraisal.setAlertAppraiser(appraiserAlertToggle.isChecked());
		appraisal.setAlertSalesPerson(salespersonAlertToggle.isChecked());

		
		// Show progress dialog while saving
		showProgressDialog();
		
		
		////////////////////calling market inventory from here///////////////
		final int mileage, marketRadius;
		// These values are copied into final locals so the task callback can use them.
		marketRadius = appraisal.getMarketRadius();
		 mileage = appraisal.getMileage();
		 
		 // On success, the task's integer result is used as the appraisal id for the market
		 // inventory request. On error, the timing ends, the dialog closes, the fields are
		 // re-enabled and an error message is shown.
		 new CreateOrUpdateAppraisalTask(activity, appraisal, new OnAppraisalCreatedOrUpdated() {
				@Override
				public void taskComplete(AsyncTaskResult<Integer> result, Appraisal appraisal) {
					if (result.hadError())
					{
						((IVMApplication)(activity.getApplication())).UserTimingEnd();

						hideProgressDialog();
						enableInputFields();
        				Constants.showAlertDialog(activity, getResources().getString(R.string.unexpected_error_message));
					}
					else
					{
						callMarketInventoryTask(result.getResult(),marketRadius,mileage);
					}
				}
			}, false).execute();
		
		
		
	}
	
	///////////////////////ProgressDialog/////////////////
	private void showProgressDialog(){
		
		// A new non-cancelable dialog is created on each save. It is dismissed by the task error
		// path or when market inventory arrives.
		progressDialogCustom = new ProgressDialogCustom(activity);
		progressDialogCustom.setMessage(getString(R.string.saving));
		progressDialogCustom.setCancelable(false);
		progressDialogCustom.show();

		
	}
	
	private void hideProgressDialog(){
		
		// The null and isShowing checks let this run even if no dialog was shown or it was already
		// closed.
		if (progressDialogCustom != null && progressDialogCustom.isShowing())
        {
			progressDialogCustom.dismiss();
        }
		
	}
	
	/**
	 * Does nothing in read-only mode. Only the edit fields are re-enabled, and the toggles and
	 * layouts are left unchanged.
	 */
	private void enableInputFields() {
		if (!appraisal.getEdit()) return;
		expectedPrice.setEnabled(true);
		reconditioning.setEnabled(true);
		profitObjective.setEnabled(true);
		appraisedValue.setEnabled(true);
		notes.setEnabled(true);
		salesPerson.setEnabled(true);
		appraiserEdit.setEnabled(true);
	}
	
	private void callMarketInventoryTask(int appraisalId,int marketRadius,int mileage) {

		// String.valueOf keeps MessageFormat from inserting digit grouping. For example, id 42,
		// radius 100 and mileage 30000 give "Appraisal/42/MarketInventory/100/30000" rather than
		// "30,000".
		String resource = MessageFormat.format("Appraisal/{0}/MarketInventory/{1}/{2}", "" + String.valueOf(appraisalId) , String.valueOf(marketRadius) ,String.valueOf(mileage) );
		final String appraisalApiGetUrl = BuildConfig.SERVER+resource;
		// The request body is the shared static JSON string in Constants, which must be non-null
		// because length() is called on it.
		final String data = (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) ? Constants.getCompDataPostJsonObjectForAppraisalDetails : "";
	
		(new GetMarketInventoryNoRestClientTask(activity, appraisalApiGetUrl, data, false, new GetMarketInventoryNoRestClientTask.OnMarketInventoryDataFetched() {
				 		           
							@Override
							public void onMarketInventoryDataFetched(final Appraisal appraisalNew) {
							
				hideProgressDialog();
				
				// Sets "preference_update_appraisal_list" to true, and commit writes it before the
				// activity finishes.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putBoolean("preference_update_appraisal_list", true);
				editor.commit();
				
				// The returned appraisal is marked for provider reload and edit mode before it is
				// handed back.
				appraisalNew.setReloadProviders(true);
				appraisalNew.setEdit(true);
				
				// When the returned appraisal has no customer state, the "AppraisalCustomerState"
				// user option is fetched first and also stored in Constants. Both paths end by
				// returning the appraisal with RESULT_OK and finishing the activity.
				if(Util.isNullOrWhitespace(appraisalNew.getCustomerState()))
				{
					new GetUserOption(activity, "AppraisalCustomerState", false, new GetUserOption.OnUserOptionRetrieved(){
						
						 @Override
						public void appraisalFetched(String userOption) {
							try 
								{
									// The surrounding quotes are stripped from the option value. A
									// null option throws NullPointerException, which is logged and
									// reported to the user.
									Constants.AppraisalCustomerState = userOption.replace("\"", "").toString();
									appraisalNew.setCustomerState(Constants.AppraisalCustomerState);
									Intent intent_m = new Intent(activity, AppraisalDetailsActivity.class);
									intent_m.putExtra("appraisal", appraisalNew);
						
									activity.setResult(Activity.RESULT_OK, intent_m);
									activity.finish();
								}
							catch (NullPointerException exception)
								{
									PrintLog.print("NullPointerException", "numberformat exception " + exception.toString());
									Constants.showAlertDialog(activity, activity.getResources().getString(R.string.unexpected_error_message));
							 
								}
							catch (Exception e)
								{
									Constants.showAlertDialog(activity, activity.getResources().getString(R.string.unexpected_error_message));
								 
								}
						 
						 }}).execute();
				}
				else{
					Intent intent_m = new Intent(activity, AppraisalDetailsActivity.class);
					intent_m.putExtra("appraisal", appraisalNew);
		
					activity.setResult(Activity.RESULT_OK, intent_m);
					activity.finish();
			  
				 }
						
			}})).execute();
			
	}
	
	
	/**
	 * Reformats a money field on each change. It strips "$", "," and ".", then rewrites the digits
	 * as whole US dollars. For example, typing "3" after "$12,500" gives "$12,5003", then
	 * "125003", then "$125,003". Because a typed period is stripped, "12.5" becomes "$125". Any
	 * field other than appraisedValue also triggers a recompute of the appraised value.
	 */
	public class AppraisedTextWatcher implements TextWatcher 
	{

		EditText editText;
		boolean mFormatting=false;
		String checkValue;
		

		public AppraisedTextWatcher(EditText editText,String checkValue) 
		{
			this.editText = editText;
			this.checkValue=checkValue;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}

		@Override
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
		}

		@Override
		public synchronized void afterTextChanged(Editable s) 
		{
			
			if(!mFormatting)
			{
				// setText below re-enters this method, and mFormatting stops the nested call from
				// formatting again.
				mFormatting=true;
				
				String noComma = s.toString().replaceAll("[$,.]", "");

				try 
				{
					    String dollorAmOunt;
						dollorAmOunt =dollarFormat(noComma.toString());

						// Text of 14 or more characters is left as typed. If the digits don't fit
						// an int, dollarFormat returns "", and a field shorter than 14 characters
						// is then cleared, as happens with "99999999999".
						if(editText.getText().length()<14)
						{
							editText.setText(dollorAmOunt);
							editText.setSelection(editText.getText().length());
						}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.e("Formatting", "Formatting"+ e.toString());
				}
				mFormatting=false;
			}
			
			// Recalculate appraised value from price, reconditioning and profit objective
			if(!checkValue.equals("appraisedValue"))
			{
				// Appraised value is the expected price minus reconditioning minus profit
				// objective. For example, $20,000 - $1,500 - $2,000 = $16,500. Any field that
				// can't be parsed counts as 0.
				int eP, rC, pO;
			
				try 
				{
					eP = (expectedPrice.getText().toString().length() > 0) ? Integer.parseInt(expectedPrice.getText().toString().replaceAll("[\\D]", "")) : 0;
				} 
				catch (Exception e) 
				{
					eP=0;
				}
				try 
				{
					rC = (reconditioning.getText().toString().length() > 0) ? Integer.parseInt(reconditioning.getText().toString().replaceAll("[\\D]", "")) : 0;
				} 
				catch (Exception e) 
				{
					rC=0;
				}
				
				try 
				{
				pO = (profitObjective.getText().toString().length() > 0) ? Integer.parseInt(profitObjective.getText().toString().replaceAll("[\\D]", "")) : 0;
				} 
				catch (Exception e) 
				{
					pO=0;
				}
				
				int returnValue = 0;
								
					// With no expected price the result is 0 rather than a negative amount built
					// from the costs alone.
					if(eP != 0 ) 
					{
						returnValue = eP - rC - pO;
					}
					else
					{
							returnValue = 0;
					}
				 // A negative result is shown as "0". Setting appraisedValue runs its own watcher,
				 // which turns "0" into "$0" without recomputing, because its checkValue is
				 // "appraisedValue".
				 if(returnValue < 0)
				 {
					
					 appraisedValue.setText(""+0);
				 }
				 else
				 {
					 String rV = Util.formatCurrencyNoZeros(returnValue);
				
					 appraisedValue.setText(""+ rV);
				 }
			}
		
		}
		
		/**
		 * Parses the digit string as an int and formats it as USD in Locale.US, then drops the
		 * last three characters, ".00". For example, "12500" becomes "$12,500.00", which becomes
		 * "$12,500". A parse failure logs the error and returns "".
		 */
		public String dollarFormat(String dollerFormat)
		{
			String dollarVal="";
			
			try 
			{
				int money = Integer.parseInt(dollerFormat.toString());

				// getting  instance of Currency;
				Currency currency = Currency.getInstance("USD");
				// getting Locale object
				NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
				// setting currency object to formatter
				formatter.setCurrency(currency);
				System.out.println("US" + formatter.format(money));
				dollarVal = formatter.format(money);

				// The "mileage" mode also drops the leading "$", so "$12,500.00" becomes "12,500".
				if(checkValue.equals("mileage"))
				{
					dollarVal=dollarVal.substring(1, dollarVal.length() - 3);
				}
				else
				{
					dollarVal=dollarVal.substring(0, dollarVal.length() - 3);
					
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.e("Formatting", "Formatting" + e.toString());
			}
			return dollarVal;
		}
		
		
		
	}

	/**
	 * Both spinner adapters use the platform's simple_list_item_activated_1 layout for their
	 * drop-down rows.
	 */
	private int getDropDownLayout() {
			return android.R.layout.simple_list_item_activated_1;
		}

	
}

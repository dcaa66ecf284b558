/*
 * Shows an appraisal's vehicle details either as read-only text or as an edit form, depending on
 * the appraisal's edit flag. In the edit form, year, make, model, trim and style are chained
 * spinners, filled from the saved appraisal, from a decoded VIN (typed or scanned), or level by
 * level from the server. Each level's list keeps a placeholder at index 0, and the selected_*
 * fields carry the current choices into each lookup. Picking a value fetches the next level and
 * clears the levels below it. Saving validates the form and copies the values onto the shared
 * Appraisal. It then runs three tasks in a fixed order: provider code lookup, create or update,
 * and market inventory fetch. After the last one the host activity finishes with the updated
 * appraisal as its result.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryFragment;
import com.meldania.addinventory.ColorResults;
import com.meldania.addinventory.CustomColorDialog;
import com.meldania.addinventory.Items;
import com.meldania.addinventory.asynctask.GetAddInventoryAsyncTask;
import com.meldania.addinventory.asynctask.GetDecodeAsyncTask;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.tasks.CreateOrUpdateAppraisalTask;
import com.meldania.appraisal.tasks.GetDefaultExteriorInteriorColorsTask;
import com.meldania.appraisal.tasks.GetMarketInventoryNoRestClientTask;
import com.meldania.appraisal.tasks.GetUserOption;
import com.meldania.appraisal.tasks.OnAppraisalCreatedOrUpdated;
import com.meldania.drawer.BaseActivity;
import com.meldania.ivmdata.SearchValueInfo;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.belritra.ScanLogPreferences;
import com.meldania.belritra.ScanScreensEnum;
import com.meldania.belritra.BelritraScanActivity;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Needs an "appraisal" argument. In read mode only the read-layout TextViews are assigned, so the
 * spinners, edit texts, buttons and dialogs used by the edit-mode methods stay null.
 */
@SuppressLint("NewApi")
public class AppraisalVehicleFragment extends Fragment
{
    protected static final String TAG = "AppraisalVehicleFragment";

	/**
	 * Taken from the fragment arguments; the form is filled from it at setup, and processAppraisal
	 * writes validated values back to it before the save tasks receive it.
	 */
	private Appraisal appraisal;
	
	/**
	 * Set in onAttach and used by setup code and task callbacks; the color callback refreshes it
	 * with getActivity(), and the lookup callbacks stop early when it is null or the fragment is
	 * no longer added.
	 */
	Activity activity;

	/** Using custom font. */
    private TextView market_radius_label, vin_label, year_label, make_label, model_label, trim_label, style_label, mileage_label, exterior_color_label, interior_color_label;
    private TextView reappraisal_market_radius_label, reappraisal_vin_label, reappraisal_year_label, reappraisal_make_label, reappraisal_model_label, reappraisal_trim_label, reappraisal_style_label, reappraisal_mileage_label, reappraisal_exterior_color_label, reappraisal_interior_color_label;
    /** END Using custom font. */
	
    View view;
	/**
	 * Set to true when the scan activity is launched and back to false as soon as any activity
	 * result arrives.
	 */
	boolean isScanIntialized = false;
	
	// Declare variables for Year,Make,Model,Trim and Style.
	Spinner yearSpinner;
	/**
	 * Year choices; every builder of this list puts the "Year" placeholder at index 0, so real
	 * years start at position 1.
	 */
	List<String> yearList;
	CustomSpinnerAdapter<String> yearListAdapter;

	/**
	 * Like the year list, the make, model, trim and style lists keep their placeholder at index 0.
	 * A size of 2 therefore means one real value, as left by filling from the saved appraisal or a
	 * decoded VIN.
	 */
	Spinner makeSpinner;
	List<String> makeList;
	CustomSpinnerAdapter<String> makeListAdapter;

	Spinner modelSpinner;
	List<String> modelList;
	CustomSpinnerAdapter<String> modelListAdapter;

	Spinner trimSpinner;
	List<String> trimList;
	CustomSpinnerAdapter<String> trimLisAdapter;

	Spinner styleSpinner;
	List<String> styleList;
	CustomSpinnerAdapter<String> styleListAdapter;

	Button interiorButton;
	Button exteriorButton;
	EditText txtVin;
	EditText txtMileage;
	private Spinner marketRadius;
	
	/**
	 * Loading dialog shown during setup and each VIN decode; closeProgressDialog dismisses it from
	 * the fill and server callbacks.
	 */
	ProgressDialogCustom dialog;
	AndroidWrapper androidWrapper;
	/**
	 * Separate saving dialog, created fresh by showProgressDialog after the provider-code lookup
	 * and hidden when the save fails or market inventory returns.
	 */
	private ProgressDialogCustom progressDialogCustom;

	ArrayList<SearchValueInfo> searchValueInfo;

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @SuppressLint("DefaultLocale")
		public void afterTextChanged(Editable s) {        	
        	// Upper-cases the text in place. setText re-enters afterTextChanged, but on that pass
        	// the text is already upper-case, so this branch is not taken again.
        	String text = s.toString();
        	if(!text.equals(text.toUpperCase())){
                text = text.toUpperCase();
                txtVin.setText(text);
                // Puts the cursor back at the end after the text is replaced.
                txtVin.setSelection(text.length());
            }
        	// A full 17-character VIN starts a decode. The loading dialog is shown and the
        	// keyboard hidden, then ScanResults fills the spinners from the result and closes the
        	// dialog.
        	if (text.length() == 17){
				 dialog.show();
				 Util.hideSoftKeyboard(activity);
				fromScanning=true;
				ScanResults(txtVin.getText().toString());

        	}
        }
    };

	// Set when a value that affects the market inventory changes.
	private boolean callMarketInventoryTask = false;

	// Values read from the form when saving.
	public String getYear, getMake, getModel, getTrim, getStyle, getMileage, getPrice, getState,getMarketRadius, getExterior, getInterior;


	// Declare global variables for spinner selected items.
	String selected_year = "Year";
	/**
	 * Current choices passed to each server lookup. The item listeners set make, model, trim and
	 * style to null when a placeholder is picked; fillYMMTSDummyMappedData sets them from saved or
	 * decoded values.
	 */
	String selected_make = "Make";
	String selected_model = "Model";
	String selected_trim = "Trim";
	String selected_style = "Style";

	// Declare global variables for ACTIVITY FLOW.
	String searchData_Condition = "ALL", searchData_Make = "", searchData_Model = "", searchData_StockNumber = "";
	int searchData_Year = 0, searchData_PriceMin = 0, searchData_PriceMax = 0, searchData_MileageMin = 0, searchData_MileageMax = 0;
	public boolean fromScanning = false;

	public String vin;
	public static final int SCAN_SUCCESS = 1;
	public static final int SCAN_FAILURE = 0;
	ScanLogPreferences scanLogPreference;
	int Measuredwidth = 0;
	int Measuredheight = 0;
	/**
	 * Provider value sent as the first argument of every make, model, trim and style lookup; the
	 * provider-code lookup uses PROVIDER_TYPE instead.
	 */
	String providerType = "32";
	String vinNumber = "";
	
	private static final String DEBUG_TAG = "AVFLogTag";
	
	private boolean spinnerClicked;
	/**
	 * These equal Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0) and are compared with
	 * the scan activity's result code.
	 */
	private static final int RESULT_OK = -1;
	private static final int RESULT_CANCELED = 0;
	private TextView vinValue, year, make, model, trim, style, mileage,exteriorColor,interiorColor, marketRadiusValue;

	/**
	 * Radius in miles for each market radius spinner position. Position 0, the "Market Radius"
	 * placeholder, maps to "0", so position i reads marketRadiusValues[i]; a saved radius of 100
	 * matches index 3.
	 */
	private String[] marketRadiusValues = { "0", "25", "50", "100", "250",
			"500" };
	private ArrayList<String> yearsList;
	Tracker gaTracker;
	/**
	 * Filled in the background by fillColors and read by the color dialogs. The buttons open a
	 * dialog only once the matching general list is non-empty. The lists are final, so the parser
	 * and the dialogs share the same objects.
	 */
	final List<String> exteriorGenColorArray = new ArrayList<String>();
	final List<String> interiorGenColorArray = new ArrayList<String>();
	final List<String> exteriorManuColorArray = new ArrayList<String>();
	final List<String> interiorManuColorArray = new ArrayList<String>();
	
	/**
	 * Appended to the radius in read mode, so a radius of 50 shows as "50 Miles".
	 */
	private static final String MILEAGE_SUFFIX = " Miles";
    /**
     * Provider path segment for the provider-code lookup, built from the enum value as a string.
     */
    private static final String PROVIDER_TYPE = "" + ProviderType.TITANIUM.getValue();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		androidWrapper = new AndroidWrapper();
		
		Bundle bundle = getArguments();
		
		// Both layouts depend on this appraisal; every value shown or edited below is read from
		// it.
		appraisal = (Appraisal) bundle.get("appraisal");
		
		/** Using custom font. */
		Typeface tf = Typeface.createFromAsset(activity.getAssets(),  "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, tf, false);
		/** END Using custom font. */

        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Vehicle");
        // Reports one screen view each time the view is created.
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Read mode inflates the read-only layout and copies each value into a TextView. No
		// spinners, watchers or tasks are set up.
		if(appraisal.getEdit() == false){
			view = inflater.inflate(R.layout.activity_appraisal_vehicle_read, container, false);

			/** Using custom font. */
            Util.setAppFont((ViewGroup) view, tf, false);
		
			marketRadiusValue = (TextView) view.findViewById(R.id.vehicle_market_radius_value);
			vinValue = (TextView) view.findViewById(R.id.vin);
			year = (TextView) view.findViewById(R.id.year);
			make = (TextView) view.findViewById(R.id.make);
			model = (TextView) view.findViewById(R.id.model);
			trim = (TextView) view.findViewById(R.id.trim);
			style = (TextView) view.findViewById(R.id.style);
			mileage = (TextView) view.findViewById(R.id.mileage);
			exteriorColor = (TextView) view.findViewById(R.id.exterior_color);
			interiorColor = (TextView) view.findViewById(R.id.interior_color);
			
			// Radius is shown with the " Miles" suffix; mileage is formatted by Util.formatNumber.
			marketRadiusValue.setText(appraisal.getMarketRadius() + MILEAGE_SUFFIX);
			vinValue.setText(appraisal.getVin());
			year.setText(String.valueOf(appraisal.getYear()));
			make.setText(appraisal.getMake());
			model.setText(appraisal.getModel());
			trim.setText(appraisal.getTrim());
			style.setText(appraisal.getStyle());
			mileage.setText(Util.formatNumber(appraisal.getMileage()));
			exteriorColor.setText(appraisal.getColorExterior());
			interiorColor.setText(appraisal.getColorInterior());
			
			configureReadLabels(view, tf);

		}else{
			// Edit mode inflates the form layout, then wires labels, spinners, edit texts, buttons
			// and the chained year to style spinners.
			view = inflater.inflate(R.layout.activity_appraisal_vehicle, container, false);

			/** Using custom font. */
	        Util.setAppFont((ViewGroup) view, tf, false);
			
			configureEditLabels(view, tf);
			
			configureSpinners(view);

			// Must run before configureYmmts, which attaches the VIN watcher and filters to the
			// txtVin created here. Because the saved VIN is written before that watcher exists,
			// opening the form with a 17-character VIN does not start a decode.
			configureEditTexts(view);

			configureButtons(view);

			// Also shows the loading dialog and fills the spinners from the saved appraisal before
			// returning.
			configureYmmts(view);
			
			((BaseActivity) activity).actionBarRightTitleView
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                	// Tapping the action bar's right title launches the VIN scanner; its result
                	// comes back through onActivityResult.
                	VinScannerVehicle();
                }
            });
		}
	
		// Created in both modes.
		scanLogPreference = new ScanLogPreferences(activity);
		
		((IVMApplication) activity.getApplication()).UserTimingEnd();
    	
		return view;
		
	}
	
	/** Using custom font. */
    private void configureEditLabels(View view, Typeface tf) {
        // Finds the edit-layout labels and gives each the bold custom font at size 14;
        // configureReadLabels does the same for the read layout.
        reappraisal_market_radius_label = (TextView) view.findViewById(R.id.reappraisal_market_radius_label);
        reappraisal_vin_label = (TextView) view.findViewById(R.id.reappraisal_vin_label);
        reappraisal_year_label = (TextView) view.findViewById(R.id.reappraisal_year_label);
        reappraisal_make_label = (TextView) view.findViewById(R.id.reappraisal_make_label);
        reappraisal_model_label = (TextView) view.findViewById(R.id.reappraisal_model_label);
        reappraisal_trim_label = (TextView) view.findViewById(R.id.reappraisal_trim_label);
        reappraisal_style_label = (TextView) view.findViewById(R.id.reappraisal_style_label);
        reappraisal_mileage_label = (TextView) view.findViewById(R.id.reappraisal_mileage_label);
        reappraisal_exterior_color_label = (TextView) view.findViewById(R.id.reappraisal_exterior_color_label);
        reappraisal_interior_color_label = (TextView) view.findViewById(R.id.reappraisal_interior_color_label);
        
        Util.setCustomFontBold(activity, reappraisal_market_radius_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_vin_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_year_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_make_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_model_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_trim_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_style_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_mileage_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_exterior_color_label, tf, 14);
        Util.setCustomFontBold(activity, reappraisal_interior_color_label, tf, 14);
    }
    
    private void configureReadLabels(View view, Typeface tf) {
        market_radius_label = (TextView) view.findViewById(R.id.vehicle_market_radius_label);
        vin_label = (TextView) view.findViewById(R.id.vin_label);
        year_label = (TextView) view.findViewById(R.id.year_label);
        make_label = (TextView) view.findViewById(R.id.make_label);
        model_label = (TextView) view.findViewById(R.id.model_label);
        trim_label = (TextView) view.findViewById(R.id.trim_label);
        style_label = (TextView) view.findViewById(R.id.style_label);
        mileage_label = (TextView) view.findViewById(R.id.mileage_label);
        exterior_color_label = (TextView) view.findViewById(R.id.exterior_color_label);
        interior_color_label = (TextView) view.findViewById(R.id.interior_color_label);
        
        Util.setCustomFontBold(activity, market_radius_label, tf, 14);
        Util.setCustomFontBold(activity, vin_label, tf, 14);
        Util.setCustomFontBold(activity, year_label, tf, 14);
        Util.setCustomFontBold(activity, make_label, tf, 14);
        Util.setCustomFontBold(activity, model_label, tf, 14);
        Util.setCustomFontBold(activity, trim_label, tf, 14);
        Util.setCustomFontBold(activity, style_label, tf, 14);
        Util.setCustomFontBold(activity, mileage_label, tf, 14);
        Util.setCustomFontBold(activity, exterior_color_label, tf, 14);
        Util.setCustomFontBold(activity, interior_color_label, tf, 14);
    }
	
	 /**
	  * Disables every edit control. It can only be called after edit-mode setup, because in read
	  * mode these fields are never assigned.
	  */
	 public void disableView(){
		 	marketRadius.setEnabled(false);
		 	yearSpinner.setEnabled(false);
			makeSpinner.setEnabled(false);
			modelSpinner.setEnabled(false);
			trimSpinner.setEnabled(false);
			styleSpinner.setEnabled(false);
			txtMileage.setEnabled(false);
			txtVin.setEnabled(false);
			exteriorButton.setEnabled(false);
			interiorButton.setEnabled(false);
		}
	
	
	// Method to initialize global variables and set / update XML
			// layout elements.
			private void configureYmmts(View view) {

			    // Stores the screen size in Measuredwidth and Measuredheight, using
			    // Display.getSize on API 11 and later and the older getWidth and getHeight below
			    // that.
			    Point size = new Point();
			    WindowManager w = activity.getWindowManager();
			    if (android.os.Build.VERSION.SDK_INT >= 11) {
			        w.getDefaultDisplay().getSize(size);
			        Measuredwidth = size.x;
			        Measuredheight = size.y;
			    } else {
			        Display d = w.getDefaultDisplay();
			        Measuredwidth = d.getWidth();
			        Measuredheight = d.getHeight();
			    }

			    yearSpinner = (Spinner) view.findViewById(R.id.reappraisal_year_spinner);
			    makeSpinner = (Spinner) view.findViewById(R.id.reappraisal_make_spinner);
			    modelSpinner = (Spinner) view.findViewById(R.id.reappraisal_model_spinner);
			    trimSpinner = (Spinner) view.findViewById(R.id.reappraisal_trim_spinner);
			    styleSpinner = (Spinner) view.findViewById(R.id.reappraisal_style_spinner);

			    // txtVin already exists here because configureEditTexts ran earlier in
			    // onCreateView.
			    txtVin.addTextChangedListener(mTextEditorWatcher);
			    
			    // Accept letters and digits only.
			    InputFilter filter = new InputFilter() { 
			        @Override
			        public CharSequence filter(CharSequence source, int start, int end, 
			                                    Spanned dest, int dstart, int dend) { 
			            // Rejects a whole insertion if any character in it is not a letter or
			            // digit by returning an empty replacement; returning null keeps the input
			            // as typed. For example, pasting "AB-12" inserts nothing.
			            for (int i = start; i < end; i++) { 
			                if (!Character.isLetterOrDigit(source.charAt(i))) { 
			                    return ""; 
			                } 
			            } 
			            return null; 
			        } 
			    };

			    // The length filter comes first and caps input at 17 characters, the length at
			    // which the watcher starts a decode.
			    InputFilter[] FilterArray = new InputFilter[2];
			    FilterArray[0] = new InputFilter.LengthFilter(17);
			    FilterArray[1] = filter;

			    txtVin.setFilters(FilterArray);
			    // Requests a capitalising keyboard; the watcher upper-cases the text anyway.
			    txtVin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

			    // Each builder installs a list holding only its placeholder. getYear later
			    // replaces these lists through yearResults and the other *Results methods.
			    spinnerEvents_year_setArrayAdapter(yearSpinner);
			    spinnerEvents_make_setArrayAdapter(makeSpinner);
			    spinnerEvents_model_setArrayAdapter(modelSpinner);
			    spinnerEvents_trim_setArrayAdapter(trimSpinner);
			    spinnerEvents_style_setArrayAdapter(styleSpinner);

			    // Show the loading dialog.
			    dialog = new ProgressDialogCustom(activity);
			    // Not cancelable, so the form stays blocked until getYear finishes its fill and
			    // dismisses the dialog.
			    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    dialog.setMessage("Loading...");
			    dialog.setCancelable(false);
			    dialog.show();

			    // Runs synchronously and closes the dialog itself; only the color fetch inside it
			    // finishes later.
			    getYear();

			}

		// End Method to initialize global variables and set / update XML
		// layout elements.

	private void configureSpinners(View view) {
		// These lists only test whether the saved colors are known names. The buttons show colors
		// chosen through CustomColorDialog.
		List<String> exteriorArrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.vehicle_colors)));
		exteriorArrayList.add(0, "Exterior Color"); 

		List<String> interiorArrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.vehicle_colors)));
		interiorArrayList.add(0, "Interior Color"); 

		List<String> statesArrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.states)));
		statesArrayList.add(0, "States"); 
		
		List<String> radiusArrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.market_radius_values)));
		radiusArrayList.add(0, "Market Radius");

		// The dropdown row layout depends on the API level, as in the spinner builders below.
		int layout = getDropDownLayout();
		
		// API 11 and later use the two-argument adapter; older releases pass false as a third
		// argument.
		CustomSpinnerAdapter<String> exteriorAdapter =  (Build.VERSION.SDK_INT >= 11) ? new CustomSpinnerAdapter<String>(activity, exteriorArrayList) : new CustomSpinnerAdapter<String>(activity, exteriorArrayList, false);
		exteriorAdapter.setDropDownViewResource(layout);

		CustomSpinnerAdapter<String> interiorAdapter =  (Build.VERSION.SDK_INT >= 11) ? new CustomSpinnerAdapter<String>(activity, interiorArrayList) : new CustomSpinnerAdapter<String>(activity, interiorArrayList, false);
		interiorAdapter.setDropDownViewResource(layout);

		CustomSpinnerAdapter<String> statesAdapter =  (Build.VERSION.SDK_INT >= 11) ? new CustomSpinnerAdapter<String>(activity, statesArrayList) : new CustomSpinnerAdapter<String>(activity, statesArrayList, false);
		statesAdapter.setDropDownViewResource(layout);
		
		CustomSpinnerAdapter<String> marketRadiusAdapter =  (Build.VERSION.SDK_INT >= 11) ? new CustomSpinnerAdapter<String>(activity, radiusArrayList) : new CustomSpinnerAdapter<String>(activity, radiusArrayList, false);
		marketRadiusAdapter.setDropDownViewResource(layout);

		exteriorButton = (Button) view.findViewById(R.id.reappraisal_exterior_color_button);
		interiorButton = (Button) view.findViewById(R.id.reappraisal_interior_color_button);

		marketRadius = (Spinner) view.findViewById(R.id.reappraisal_market_radius_spinner);
		marketRadius.setAdapter(marketRadiusAdapter);
		  // Finds the position whose radius equals the saved one; an unknown radius leaves 0, the
		  // placeholder. For example, a saved 250 gives position 4.
		  int selection = 0;
		  for (int i = 0; i < marketRadiusValues.length; i++) {
			  if (marketRadiusValues[i].equals(""
		                        + appraisal.getMarketRadius())) {
		            selection = i;
		        }
		  }
		
		exteriorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Does nothing until fillColors has delivered at least one general exterior color.
				if(exteriorGenColorArray.size() > 0)
				{
					final CustomColorDialog colorCustomAlert = new CustomColorDialog(activity, exteriorGenColorArray, exteriorManuColorArray,"Exterior Color", exteriorButton);
					colorCustomAlert.show();

					final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);
					colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int pos, long id) {

							try {
								// Writes the chosen color name onto the button in black text,
								// closes the dialog, then opens the interior picker so both colors
								// can be picked in one pass.
								String item = ((Items)colorsList.getItemAtPosition(pos)).getName();
								exteriorButton.setText(item);
								exteriorButton.setTextColor(Color.BLACK);

								colorCustomAlert.dismiss();
								interiorButton.performClick();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});

		interiorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Same as the exterior button, but nothing opens after the pick.
				if(interiorGenColorArray.size() > 0)
				{
					final CustomColorDialog colorCustomAlert = new CustomColorDialog(activity, interiorGenColorArray, interiorManuColorArray,"Interior Color", interiorButton);
					colorCustomAlert.show();

					final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);
					colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int pos, long id) {

							try {
								String item = ((Items)colorsList.getItemAtPosition(pos)).getName();
								interiorButton.setText(item);
								interiorButton.setTextColor(Color.BLACK);

								colorCustomAlert.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			}
		});
		// Applies the saved radius position found above.
		marketRadius.setSelection(selection);

		marketRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int i,long lng) {
				
				// The spinner position indexes marketRadiusValues directly. Any radius other than
				// the saved one marks the market inventory for a refresh.
				String mkt = marketRadiusValues[i];
				PrintLog.print(DEBUG_TAG, "changed market inventory task to value "+mkt);

				if(!marketRadiusValues[i].equals(""
                    + appraisal.getMarketRadius())) {
					PrintLog.print(DEBUG_TAG, "callMarketInventoryTask = true / on marketRadius spinner");

            		callMarketInventoryTask = true;
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// If appraisal vehicle exterior color exists within spinner array then set its value.
		if (!Util.isNullOrWhitespace(appraisal.getColorExterior())) {
			if (exteriorArrayList.contains(appraisal.getColorExterior())) {
				exteriorButton.setText(appraisal.getColorExterior());
				exteriorButton.setTextColor(Color.BLACK);
			}
		}

		// If appraisal vehicle interior color exists within spinner array then set its value.
		if (!Util.isNullOrWhitespace(appraisal.getColorInterior())) {
			// Same rule for the interior color.
			if (interiorArrayList.contains(appraisal.getColorInterior())) {
				interiorButton.setText(appraisal.getColorInterior());
				interiorButton.setTextColor(Color.BLACK);
			}
		}
	}

	// Method to set year spinner adapter.
			private void spinnerEvents_year_setArrayAdapter(final Spinner spinner) {
				// Starts the year spinner with only its placeholder; yearResults later replaces
				// both the list and the adapter.
				yearList = new ArrayList<String>();
				yearList.add(0, "Year"); // initialize year array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (year).
					yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList);

					// Set drop down list view resource (year).
					yearListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList, false);
					yearListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				yearSpinner.setAdapter(yearListAdapter);
				
				// The selection listener is attached in a posted Runnable, so it is installed
				// after this setup code has run, not while the adapter is being set.
				yearSpinner.post(new Runnable() {
		            public void run() {
		            	yearSpinner.setOnItemSelectedListener(new YearOnItemSelectedListener());
		            }
		        });
			}

			// Method to set make spinner adapter.
			private void spinnerEvents_make_setArrayAdapter(final Spinner spinner) {
				// Same pattern as the year spinner: placeholder only, adapter chosen by API level,
				// listener attached through post.
				makeList = new ArrayList<String>();
				makeList.add(0, "Make"); // initialize make array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (make).
					makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList);

					// Set drop down list view resource (make).
					makeListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList, false);
					makeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				makeSpinner.setAdapter(makeListAdapter);
				
				makeSpinner.post(new Runnable() {
		            public void run() {
		            	makeSpinner.setOnItemSelectedListener(new MakeOnItemSelectedListener());
		            }
		        });
			}

			// Method to set model spinner adapter.
			private void spinnerEvents_model_setArrayAdapter(final Spinner spinner) {
				// Model spinner, built the same way as the others.
				modelList = new ArrayList<String>();
				modelList.add(0, "Model"); // initialize model array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (model).
					modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList);

					// Set drop down list view resource (model).
					modelListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList, false);
					modelListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				modelSpinner.setAdapter(modelListAdapter);
				
				modelSpinner.post(new Runnable() {
		            public void run() {
		            	modelSpinner.setOnItemSelectedListener(new ModelOnItemSelectedListener());
		            }
		        });

			}

			// Method to set trim spinner adapter.
			private void spinnerEvents_trim_setArrayAdapter(final Spinner spinner) {
				// Trim spinner, built the same way; its adapter field is trimLisAdapter.
				trimList = new ArrayList<String>();
				trimList.add(0, "Trim"); // initialize trim array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (trim).
					trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList);

					// Set drop down list view resource (trim).
					trimLisAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList, false);
					trimLisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				trimSpinner.setAdapter(trimLisAdapter);
				
				trimSpinner.post(new Runnable() {
		            public void run() {
		            	trimSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
		            }
		        });
			}

			// Method to set style spinner adapter.
			private void spinnerEvents_style_setArrayAdapter(final Spinner spinner) {
				// Style spinner, built the same way.
				styleList = new ArrayList<String>();
				styleList.add(0, "Style"); // initialize style array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (style).
					styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList);

					// Set drop down list view resource (style).
					styleListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList, false);
					styleListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				styleSpinner.setAdapter(styleListAdapter);
				
				styleSpinner.post(new Runnable() {
		            public void run() {
		            	styleSpinner.setOnItemSelectedListener(new StyleOnItemSelectedListener());
		            }
		        });
			}

			// Fills the default years and colors and selects
			// the appraisal's current values.
			private void getYear() {
				// Years are filled synchronously. Colors are requested in the background and
				// arrive later through fillColors' callback.
				getDefaultYears();
				fillColors();
			
				// Marks this fill as coming from saved values rather than from a scan.
				fromScanning=false;
				ArrayList<String> mappedYmmts = new ArrayList<String>();
				
				// Builds the five-slot list that fillYMMTSDummyMappedData expects: year, make,
				// model, trim, style. A zero year or blank text becomes "", which matches no real
				// list entry. For example, year 2018 with nothing else saved gives ["2018", "",
				// "", "", ""].
				mappedYmmts.add(0, appraisal.getYear()==0?"":appraisal.getYear()+"");
				mappedYmmts.add(1, Util.isNullOrWhitespace(appraisal.getMake())?"":appraisal.getMake() );
				mappedYmmts.add(2, Util.isNullOrWhitespace(appraisal.getModel())?"":appraisal.getModel() );
				mappedYmmts.add(3, Util.isNullOrWhitespace(appraisal.getTrim())?"":appraisal.getTrim() );
				mappedYmmts.add(4, Util.isNullOrWhitespace(appraisal.getStyle())?"":appraisal.getStyle() );
				
				fillYMMTSDummyMappedData(mappedYmmts);
				closeProgressDialog(dialog);
				
			}

			// Touch listener that loads a spinner's values
			// when it is pressed.
			private View.OnTouchListener getSpinnerOnTouchListener() {
				 // On finger down, sets spinnerClicked and loads the touched spinner's full list
				 // if needed. Returning false lets the spinner still handle the touch and open its
				 // dropdown.
				 View.OnTouchListener touch = new View.OnTouchListener() {
					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					    	if(event.getAction() == MotionEvent.ACTION_DOWN){
					    		spinnerClicked = true;	          
					    		getViewRelatedData(v);
					        }
					        return false;
					    }

						
					};
					
					
					return touch;
			}

			// method to getViewData

					private void getViewRelatedData(View v) {
						switch (v.getId()) {
						// Years are built locally, so touching the year spinner loads nothing.
						case R.id.reappraisal_year_spinner:
							break;
						
						case R.id.reappraisal_make_spinner:
							// Size 2 means just the placeholder plus one prefilled value. The
							// first touch then asks the server for the full list, using the parent
							// choices currently selected.
							if (makeList.size() == 2)
								getMake(selected_year);
							break;

						case R.id.reappraisal_model_spinner:
							if (modelList.size() == 2)
								getModel(selected_year, selected_make);
							break;

						case R.id.reappraisal_trim_spinner:
							if (trimList.size() == 2)
								getTrim(selected_year, selected_make, selected_model);
						case R.id.reappraisal_style_spinner:
							if (styleList.size() == 2)
								getStyle(selected_year, selected_make,
										selected_model, selected_trim);
							break;

						

						default:
							break;
						}
					}

					/**
					 * Closing progress dialog
					 * 
					 * @param dialog
					 *            the dialog to close
					 */
					protected void closeProgressDialog(ProgressDialogCustom dialog) {

						// Skips dismissing while the activity is finishing; a null or hidden
						// dialog is ignored.
						if (!activity.isFinishing()) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}


		private void fillYMMTSDummyMappedData(ArrayList<String> mappedYmmts) {		
			// Acts only while the fragment is attached, because decode callbacks can arrive after
			// it has left. An empty list shows the invalid-VIN alert and changes nothing.
			if (activity != null && isAdded()) {
				if(mappedYmmts.isEmpty()){
					androidWrapper.showAlertDialog(activity, getString(R.string.invalid_vin_alert_message));
					return;
				}
				
				// Index 0 is the year. If it is not in yearList, nothing is selected and no lower
				// level is touched.
				int availableYearPos = yearList.indexOf(mappedYmmts.get(0).toString());
				if (availableYearPos != -1) {
					// Detaching the listener around setSelection keeps this selection from
					// starting a make fetch; the listener is attached again right after.
					yearSpinner.setOnItemSelectedListener(null);/* Avoid action trigger */
					yearSpinner.setSelection(availableYearPos, false);
					yearSpinner.setOnItemSelectedListener(new YearOnItemSelectedListener());
					selected_year = mappedYmmts.get(0).toString();

					// The next level gets a one-item list. makeResults puts the placeholder in
					// front, giving size 2, which getViewRelatedData later reads as "load the full
					// list on touch".
					ArrayList<String> makes = new ArrayList<String>();
					makes.add(mappedYmmts.get(1).toString());
					makeResults(makes);
					// The make is found at position 1 of the new list unless it was blank, in
					// which case the make spinner falls back to its placeholder.
					int availableMakePos = makeList.indexOf(mappedYmmts.get(1).toString());
					if (availableMakePos != -1) {
						// Same detach, select and reattach step as for the year, plus a touch
						// listener so the full make list loads on touch.
						makeSpinner.setOnItemSelectedListener(null); /* Avoid action trigger */
						makeSpinner.setSelection(availableMakePos, true);
						makeSpinner.setOnItemSelectedListener(new MakeOnItemSelectedListener());
						makeSpinner.setOnTouchListener(getSpinnerOnTouchListener());
						selected_make = mappedYmmts.get(1).toString();
						ArrayList<String> models = new ArrayList<String>();
						models.add(mappedYmmts.get(2).toString());
						modelResults(models);

						int availableModelPos = modelList.indexOf(mappedYmmts.get(2)
								.toString());
						if (availableModelPos != -1) {
							modelSpinner.setOnItemSelectedListener(null); /* Avoid action trigger */
							modelSpinner.setSelection(availableModelPos, true);
							modelSpinner.setOnItemSelectedListener(new ModelOnItemSelectedListener());
							modelSpinner.setOnTouchListener(getSpinnerOnTouchListener());
							selected_model = mappedYmmts.get(2).toString();
							
							ArrayList<String> trims = new ArrayList<String>();
							// A trim may carry extra parts after "|"; only the first part is
							// offered and matched. For example, "Base|2D" yields "Base".
							trims.add(mappedYmmts.get(3).toString().trim().split("\\|")[0]);
							trimResults(trims);
							
							// Whether or not the trim had a "|" part, trim[0] is what is matched,
							// selected and used before the style is filled.
							String[] trim = mappedYmmts.get(3).toString().trim().split("\\|");
							if (trim.length == 1) {
								int availableTrimPos = trimList.indexOf(trim[0]);
								
								if (availableTrimPos != -1) {
									trimSpinner.setOnItemSelectedListener(null);  /* Avoid action trigger */
									trimSpinner.setSelection(availableTrimPos,true);
									trimSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
									trimSpinner.setOnTouchListener(getSpinnerOnTouchListener());
									selected_trim = trim[0];
									
									ArrayList<String> styles = new ArrayList<String>();
									styles.add(mappedYmmts.get(4).toString());
									styleResults(styles);
									
									// A style not in the list leaves the style spinner on its
									// placeholder.
									int availableStylePos = styleList.indexOf(mappedYmmts.get(4).toString());
									if (availableStylePos != -1) {
										styleSpinner.setOnItemSelectedListener(null);   /* Avoid action trigger */
										styleSpinner.setSelection(availableStylePos, true);
										styleSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
										styleSpinner.setOnTouchListener(getSpinnerOnTouchListener());

										selected_style = mappedYmmts.get(4).toString();
									} else {
										styleSpinner.setSelection(0, true);
									}
									
								} else{
									// A trim that is not found leaves the trim spinner on its
									// placeholder, and the style level is not filled.
									trimSpinner.setSelection(0, true);
								}
								
								

							} else {
								int availableTrimPos = trimList.indexOf(trim[0]);
								if (availableTrimPos != -1) {
									trimSpinner.setOnItemSelectedListener(null);  /* Avoid action trigger */
									trimSpinner.setSelection(availableTrimPos,true);
									trimSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
									trimSpinner.setOnTouchListener(getSpinnerOnTouchListener());
									selected_trim = trim[0];
									
									
									ArrayList<String> styles = new ArrayList<String>();
									styles.add(mappedYmmts.get(4).toString());
									styleResults(styles);
									
									int availableStylePos = styleList.indexOf(mappedYmmts.get(4).toString());
									if (availableStylePos != -1) {
										styleSpinner.setOnItemSelectedListener(null);   /* Avoid action trigger */
										styleSpinner.setSelection(availableStylePos, true);
										styleSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
										styleSpinner.setOnTouchListener(getSpinnerOnTouchListener());

										selected_style = mappedYmmts.get(4).toString();
									} else {
										styleSpinner.setSelection(0, true);
									}
									
								} else{
									trimSpinner.setSelection(0, true);
								}
								
							}

							
						} else {
							makeSpinner.setSelection(0, true);
						}
					} else {
						// A make that is not found leaves the make spinner on its placeholder, and
						// lower levels stay as first built.
						makeSpinner.setSelection(0, true);
					}

				}

			}
		}

			// method to set year values to
			// spinner.
			private void getDefaultYears() {
				// Turns Util.getDefaultListOfYear into strings; yearResults sorts them and
				// installs them with the placeholder.
				yearsList = new ArrayList<String>();
				for (Integer value : Util.getDefaultListOfYear()) {
					yearsList.add(value + "");
				}
				yearResults(yearsList);
			}
			
			private void fillColors(){
				new GetDefaultExteriorInteriorColorsTask(activity, new GetDefaultExteriorInteriorColorsTask.OnColorsRetrievedCallback() {
		            @Override
		            public void onColorsRetrieved(com.meldania.util.base_async.AsyncTaskResult<String> task) {
		                // Refreshes the activity field because the callback can arrive after a
		                // detach, in which case nothing is filled.
		                activity = getActivity();
		                if (activity == null || ! isAdded()) {
		                    return;
		                }

		                // On error the four lists stay empty and the color buttons keep doing
		                // nothing. On success ColorResults splits the result into general and
		                // manufacturer lists for exterior and interior.
		                if (!task.isError()) {
		                    // Fetched and filled
		                	ColorResults.colorsResult(task.getResult(), exteriorGenColorArray, interiorGenColorArray,exteriorManuColorArray, interiorManuColorArray);
		                }
		            }
		        }).execute();
			}

			// method to show alert dialog with a
			// custom message.
			public void alertMethod(String message) {
				// Shows the dialog first, because its message, title and button views can be
				// looked up only after show. Each one then gets the custom font.
				AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.AlertDialogCustom))
				.setTitle("Alert").setMessage(message.toString())
				.setPositiveButton("Ok", null).show();

				TextView textView = (TextView) alert.findViewById(android.R.id.message);
				Typeface tf = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
				textView.setTypeface(tf);

				// The title view has no public id constant, so it is looked up by the platform's
				// "alertTitle" name.
				int titleId = getResources().getIdentifier("alertTitle", "id", "android");
				TextView alertTitle = (TextView) alert.findViewById(titleId);
				alertTitle.setTypeface(tf);

				Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				nbutton.setTypeface(tf);
			}

			// method to retrieve the make from
			// server.
			private void getMake(String year) {
				new GetAddInventoryAsyncTask(new AddInventoryFragment.FragmentCallback() {                                           
					@Override
					public void onTaskDone(ArrayList<String> results) {
						// A result arriving after the fragment has left still closes the loading
						// dialog but is otherwise dropped.
						if (activity == null || !isAdded()) {
							closeProgressDialog(dialog);
							return;
						}
						
						// A null or empty result leaves the make list as it was.
						if (results != null && results.size() > 0) {

							// Replaces the list contents, puts the placeholder back at index 0,
							// then tells the adapter to refresh.
							makeList.clear();
							makeList.addAll(results);

							if(makeList.size() < 1){
								selected_make=null;
								selected_model=null;
								selected_trim=null;
								selected_style=null;
								return;
							}
							makeList.add(0, getString(R.string.make)); // initialize make array with
							// default value.
							makeListAdapter.notifyDataSetChanged();

							// With a current make, the matching item is selected ignoring case.
							// With none, because the placeholder was picked, the dialog closes and
							// the dropdown opens for the user.
							if (selected_make != null) {
								int counter = -1;
								for (String value : makeList) {
									counter++;
									if (value != null)
										if (value.toLowerCase()
												.equals(selected_make.toLowerCase())) {
											makeSpinner.setSelection(counter);
											break;
										}

								}
							} else {
								closeProgressDialog(dialog);
								makeSpinner.performClick();
							}
						}
					}
				}).execute(providerType, Constants.userToken, year);
			}

			// method to retrieve the model from
			// server.
			private void getModel(String year,String make) {
				// Same flow as getMake, one level down: fills modelList, reselects selected_model
				// ignoring case, or opens the dropdown when no model is chosen.
				new GetAddInventoryAsyncTask(
						new AddInventoryFragment.FragmentCallback() {

							@Override
							public void onTaskDone(ArrayList<String> results) {
								if (activity == null || !isAdded()) {
									closeProgressDialog(dialog);
									return;
								}
								
								if (results != null && results.size() > 0) {
									modelList.clear();
									modelList.addAll(results);

									if(modelList.size() < 1){
										selected_model=null;
										selected_trim=null;
										selected_style=null;
										return;
									}
									
									modelList.add(0, getString(R.string.model)); // initialize
									// model
									// array
									// with
									// default
									// value.
									modelListAdapter.notifyDataSetChanged();
									
									if (selected_model != null) {
										int counter = -1;
										for (String value : modelList) {
											counter++;
											if (value != null)
												if (value.toLowerCase()
														.equals(selected_model
																.toLowerCase())) {
													modelSpinner.setSelection(counter);
													break;
												}

										}
									} else {
										closeProgressDialog(dialog);
										modelSpinner.performClick();

									}
								}
							}

						}).execute(providerType, Constants.userToken, year, make);
			}

			// method to retrieve the trim from
			// server.
			private void getTrim(String year, String make, String model) {
				// Same flow for trims, using the chosen year, make and model.
				new GetAddInventoryAsyncTask(
						new AddInventoryFragment.FragmentCallback() {

							@Override
							public void onTaskDone(ArrayList<String> results) {
								if (activity == null || !isAdded()) {
									closeProgressDialog(dialog);
									return;
								}
								
								if (results != null && results.size() > 0) {
									trimList.clear();
									trimList.addAll(results);

									if(trimList.size() < 1){
										selected_trim=null;
										selected_style=null;
										return;
									}
									
									trimList.add(0, getString(R.string.trim)); // initialize
									// trim
									// array
									// with
									// default
									// value.
									trimLisAdapter.notifyDataSetChanged();
									
									if (selected_trim != null) {
										int counter = -1;
										for (String value : trimList) {
											counter++;
											if (value != null)
												if (value.toLowerCase()
														.equals(selected_trim
																.toLowerCase())) {
													trimSpinner.setSelection(counter);
													break;
												}
										}

									} else {
										closeProgressDialog(dialog);
										trimSpinner.performClick();
									}
								}
							}
						}).execute(providerType, Constants.userToken, year, make, model);
			}

			// method to retrieve the style from
			// server.
			private void getStyle(String year, String make, String model, String trim) {
				// Same flow for styles, except for the selection step and the handling of an empty
				// result.
				new GetAddInventoryAsyncTask(
						new AddInventoryFragment.FragmentCallback() {

							@Override
							public void onTaskDone(ArrayList<String> results) {
								if (activity == null || !isAdded()) {
									closeProgressDialog(dialog);
									return;
								}

								if (results != null && results.size() > 0) {
									styleList.clear();
									styleList.addAll(results);

									if(styleList.size() < 1){ 
										selected_style=null;
										return;
									}
									styleList.add(0, getString(R.string.style)); // initialize
									// style
									// array
									// with
									// default
									// value.
									styleListAdapter.notifyDataSetChanged();
									
									// There are three cases after the placeholder is put back.
									// With several styles and a current style, the matching one is
									// selected and the dialog closed. With exactly one style (size
									// 2), it is selected at position 1. Otherwise the dropdown
									// opens. For example, the result ["S"] becomes ["Style", "S"]
									// and "S" is selected.
									if (selected_style != null && styleList.size() > 2) {
										int counter = -1;
										for (String value : styleList) {
											counter++;
											if (value != null)
												if (value.toLowerCase()
														.equals(selected_style
																.toLowerCase())) {
													styleSpinner
															.setSelection(counter);
													break;
												}
										}

										closeProgressDialog(dialog);
									} else if (styleList.size() == 2) {
										styleSpinner.setSelection(1);
									} else {
										closeProgressDialog(dialog);
										styleSpinner.performClick();
									}
								} else {
									// Unlike the other lookups, an empty style result still closes
									// the loading dialog.
									closeProgressDialog(dialog);
								}
							}
						}).execute(providerType, Constants.userToken, year, make, model, trim);
			}

			// method to set an year array
			// adapter to spinner object.
			private void yearResults(ArrayList<String> arr) {
				// Sorts the strings in reverse order before the placeholder goes in; for
				// four-digit years this is newest first. For example, ["2019", "2020"] becomes
				// ["Year", "2020", "2019"].
				Collections.sort(arr, Collections.reverseOrder());

				// The list passed in becomes yearList itself and a new adapter is built around it,
				// so later lookups see this list.
				yearList = arr;
				yearList.add(0, "Year"); // initialize year array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (year).
					yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList);

					// Set drop down list view resource (year).
					yearListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList, false);
					yearListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				yearSpinner.setAdapter(yearListAdapter);
				yearSpinner.post(new Runnable() {
		            public void run() {
		            	yearSpinner.setOnItemSelectedListener(new YearOnItemSelectedListener());
		            }
		        });
			}

			// method to set a make array adapter
			// to spinner object.
			private void makeResults(ArrayList<String> arr) {

				// The caller's list becomes makeList and receives the placeholder at index 0, so a
				// one-item input ends up with size 2.
				makeList = arr;

				makeList.add(0, "Make"); // initialize make array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (make).
					makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList);

					// Set drop down list view resource (make).
					makeListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList, false);
					makeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				makeSpinner.setAdapter(makeListAdapter);
				
				makeSpinner.post(new Runnable() {
		            public void run() {
		            	makeSpinner.setOnItemSelectedListener(new MakeOnItemSelectedListener());
		            }
		        });
				
				makeListAdapter.notifyDataSetChanged();
				// Touching the make spinner can now load the full make list through
				// getViewRelatedData.
				makeSpinner.setOnTouchListener(getSpinnerOnTouchListener());

			}

			// method to set a model array adapter
			// to spinner object.
			private void modelResults(ArrayList<String> arr) {

				// Same as makeResults for models, including the touch listener.
				modelList = arr;
				modelList.add(0, "Model"); // initialize model array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (model).
					modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList);

					// Set drop down list view resource (model).
					modelListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList, false);
					modelListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				modelSpinner.setAdapter(modelListAdapter);
				
				modelSpinner.post(new Runnable() {
		            public void run() {
		            	modelSpinner.setOnItemSelectedListener(new ModelOnItemSelectedListener());
		            }
		        });
				
				modelListAdapter.notifyDataSetChanged();
				modelSpinner.setOnTouchListener(getSpinnerOnTouchListener());
			}

			// method to set trim array adapter to
			// spinner object.
			private void trimResults(ArrayList<String> arr) {

				// Same as makeResults for trims.
				trimList = arr;
				trimList.add(0, "Trim"); // initialize trim array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (trim).
					trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList);

					// Set drop down list view resource (trim).
					trimLisAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList, false);
					trimLisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				trimSpinner.setAdapter(trimLisAdapter);
				
				trimSpinner.post(new Runnable() {
		            public void run() {
		            	trimSpinner.setOnItemSelectedListener(new TrimOnItemSelectedListener());
		            }
		        });
				
				trimLisAdapter.notifyDataSetChanged();
				trimSpinner.setOnTouchListener(getSpinnerOnTouchListener());
			}

			// method to set a style array
			// adapter to spinner object.
			private void styleResults(ArrayList<String> arr) {

				// Same as makeResults for styles, except that a single style is selected at once.
				styleList = arr;
				styleList.add(0, "Style"); // initialize style array with default value.

				if (Build.VERSION.SDK_INT >= 11) {
					// Initialize CustomSpinnerAdapter (style).
					styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList);

					// Set drop down list view resource (style).
					styleListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
				} else {
					styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList, false);
					styleListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				styleSpinner.setAdapter(styleListAdapter);
				
				styleSpinner.post(new Runnable() {
		            public void run() {
		            	styleSpinner.setOnItemSelectedListener(new StyleOnItemSelectedListener());
		            }
		        });
				
				// Size 2 means exactly one style, so it is selected right away.
				if (styleList.size() == 2)
					styleSpinner.setSelection(1);

				styleListAdapter.notifyDataSetChanged();
				styleSpinner.setOnTouchListener(getSpinnerOnTouchListener());
			}

			@Override
			public void onPause() {
				super.onPause();
			}

			// Handles the result of the scan activity.
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Any activity result clears the pending-scan flag, whatever the request code.
				isScanIntialized = false;
				switch (requestCode) {
				// Request code 0 is the one VinScannerVehicle uses.
				case 0:
					if (resultCode == RESULT_OK) {
						vinNumber = data.getStringExtra("SCAN_RESULT");
						// A 17-character result is shown in the VIN field and decoded with the
						// loading dialog up.
						if(vinNumber.length() == 17){
							dialog.show();
							txtVin.setText(vinNumber);
							fromScanning=true;
							ScanResults(vinNumber);
						}else if(vinNumber.length() == 18 && vinNumber.substring(0, 1).equals("I")){
							 vinNumber = vinNumber.substring(1, vinNumber.length());
							 txtVin.setText(vinNumber);
							 fromScanning=true;
							 ScanResults(vinNumber); 
						}else{
							 // Any other length is shown as scanned, with an invalid VIN toast,
							 // and not decoded.
							 txtVin.setText(vinNumber);
							 Constants.showToast(activity,"Invalid VIN");		
						}
			    					
					} else if (resultCode == RESULT_CANCELED) {
						Constants.showToast(activity,"Scan Canceled");
					}
				}
			}

			// Decodes the VIN and fills the year, make, model,
			// trim and style from the result.
			public void ScanResults(String storeVin) {
				// Decodes the VIN on the server. The callback passes the five-value result
				// straight to fillYMMTSDummyMappedData, then closes the loading dialog.
				new GetDecodeAsyncTask(new AddInventoryFragment.FragmentCallback() {
					@Override
					public void onTaskDone(ArrayList<String> results) {
						fillYMMTSDummyMappedData(results);
						closeProgressDialog(dialog);
					}
				}).execute(storeVin, Constants.userToken);
			}
			
			private void configureEditTexts(View view) {
				txtMileage = (EditText) view.findViewById(R.id.reappraisal_mileage_edit);
				// A mileage of 0 or less shows an empty field. The MileageTextWatcher is added
				// only after the text is set, so this initial value is not reformatted by it.
				txtMileage.setText(appraisal.getMileage()<=0?"":"" + Util.formatNumber(appraisal.getMileage()));	
				
				
				txtVin = (EditText) view.findViewById(R.id.reappraisal_vin_edit);
				// A blank saved VIN shows as an empty field.
				txtVin.setText(Util.isNullOrWhitespace(appraisal.getVin()) ? "" : appraisal.getVin());
				
				txtMileage.addTextChangedListener(new MileageTextWatcher(txtMileage, "mileage"));
			}

			private void configureButtons(View view) {
				// The update button is hidden in read mode; in edit mode it starts
				// processAppraisal.
				if (appraisal.getEdit() == false) {
					view.findViewById(R.id.reappraisal_update).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.reappraisal_update).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							processAppraisal(activity);
						}
					});
				}
			}
			
			/* Scan action button click. */
			public void VinScannerVehicle() {
				// Launch SCAN Activity.
				isScanIntialized = true;
				// Tells the scanner which screen launched it; request code 0 routes the result to
				// onActivityResult.
				Intent intent = new Intent(activity, BelritraScanActivity.class);
				intent.putExtra("ScreenNo", ScanScreensEnum.REAPPRAISALVEHICLEDETAILS.getValue());
				startActivityForResult(intent, 0);
			}
			
			public String bulltetString() {
			    // Returns a bullet character followed by a space, used to prefix each
			    // missing-field line.
			    return Html.fromHtml("&#8226; ").toString();
			}

			/**
			 * This is invoked to save an appraisal.
			 * 
			 * @param context A valid context
			 */
			public void processAppraisal(@NonNull final Context context) {
				String bullet = bulltetString();
				List<String> missingFields = new ArrayList<String>();
				
				// Logs the save click and starts a user timing; the save error path ends it.
				gaTracker.send(GaHelper.getUiClickBuilder(context.getString(R.string.action_appraisalvehiclesave)).build());
				((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Vehicle",UserTimingName.APPRAISAL_VEHICLE_SAVE);
				
				// A spinner with no selected item gives null, which is read as empty.
				getYear = yearSpinner.getSelectedItem() == null ? "" : yearSpinner.getSelectedItem().toString();
				getMake = makeSpinner.getSelectedItem() == null ? "" : makeSpinner.getSelectedItem().toString();
				getModel = modelSpinner.getSelectedItem() == null ? "" : modelSpinner.getSelectedItem().toString();
				getTrim = trimSpinner.getSelectedItem() == null ? "" : trimSpinner.getSelectedItem().toString();
				getStyle = styleSpinner.getSelectedItem() == null ? "" : styleSpinner.getSelectedItem().toString();
				
				// A blank value, or one equal to the R.string label for that field, counts as
				// missing.
				if(Util.isNullOrWhitespace(getYear) || getYear.equals(context.getString(R.string.year))){
					missingFields.add(bullet + context.getString(R.string.year));
				}
				
				if(Util.isNullOrWhitespace(getMake) || getMake.equals(context.getString(R.string.make))){
					missingFields.add(bullet + context.getString(R.string.make));
				}
				
				if(Util.isNullOrWhitespace(getModel) || getModel.equals(context.getString(R.string.model))){
					missingFields.add(bullet + context.getString(R.string.model));
				}
						
				if(Util.isNullOrWhitespace(getTrim) || getTrim.equals(context.getString(R.string.trim))){
					missingFields.add(bullet + context.getString(R.string.trim));
				}
						
				if(Util.isNullOrWhitespace(getStyle) || getStyle.equals(context.getString(R.string.style))){
					missingFields.add(bullet + context.getString(R.string.style));
				}
						
				// Get mileage input.
				getMileage = txtMileage.getText().toString();
				if (Util.isNullOrWhitespace(getMileage)) {
					missingFields.add(bullet + context.getString(R.string.mileage));
				}
				
				// All missing fields are reported together in one alert, the header followed by
				// one bullet line each, and nothing is saved. For example, no trim and no mileage
				// gives a trim line and a mileage line.
				if(!missingFields.isEmpty()){
					Timber.d("missing values: %s", missingFields);
					String headerText = context.getString(R.string.enter_missing_values);
					String lineBreak = "\n";
					
					String message = headerText + lineBreak;
					message += Util.join(missingFields, lineBreak, true); 
					androidWrapper.showAlertDialog(activity, message);
					return;
				}
				
				// Market Radius
				getMileage = txtMileage.getText().toString();
				getExterior = exteriorButton.getText().toString();
				getInterior = interiorButton.getText().toString();
				
				getMarketRadius = marketRadius.getSelectedItem().toString();
				
				
				// Rebuilds the spinner's item list to turn the chosen label back into a position.
				// That position then indexes marketRadiusValues, the same mapping the spinner
				// listener uses.
				List<String> radius = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.market_radius_values)));
				radius.add(0, "Market Radius");
				
				
				
				// Reads the VIN from the inflated view; an empty VIN leaves the appraisal's stored
				// VIN unchanged.
				EditText txtVin = (EditText) view.findViewById(R.id.reappraisal_vin_edit);
				String vinStr = txtVin.getText().toString();

				if (vinStr.length() > 0) {
					appraisal.setVin(vinStr);
					PrintLog.print(DEBUG_TAG, "kept vin number on appraisal / value is " + appraisal.getVin());
				}

				// The placeholder radius stops the save with a toast. Otherwise the radius is
				// written to the appraisal before the field checks below.
				if(!getMarketRadius.equals("Market Radius")){
					int pos = radius.indexOf(getMarketRadius);
					int marketRadiusInt = Integer.parseInt(marketRadiusValues[pos]);
					appraisal.setMarketRadius(marketRadiusInt);

					// Check that every value has been selected.
					if (getYear != "Year") {

						if (getMake != "Make") {

							if (getModel != "Model") {

								if (getTrim != "Trim") {

									if (getStyle != "Style") {

										// Enter atleast mileage
										if (getMileage.length() > 0) {
											// Removes the "$" and "," characters the watcher adds,
											// so "12,345" becomes "12345". A field holding only
											// those characters gets the mileage toast instead.
											getMileage = getMileage.replaceAll("[$,]", "");

											if(getMileage.length() == 0){
												Constants.showToast(activity, "Please Enter the Mileage");
												return;
											}
											
											// Year and mileage are parsed as integers; all five
											// vehicle fields are written before any server call.
											appraisal.setYear(Integer.parseInt(getYear));
											appraisal.setMake(getMake);
											appraisal.setModel(getModel);
											appraisal.setTrim(getTrim);
											appraisal.setStyle(getStyle);
											appraisal.setMileage(Integer.parseInt(getMileage));
											
											// A color is written only when the button no longer
											// shows its label text, so an unpicked color keeps the
											// appraisal's value.
											if(!getExterior.equals("Exterior Color")){
												appraisal.setColorExterior(exteriorButton.getText().toString());
											}
											
											if(!getInterior.equals("Interior Color")){
												appraisal.setColorInterior(interiorButton.getText().toString());
											}
											// Starts the save chain: provider-code lookup, then
											// create or update, then the market inventory fetch.
											new GetTitaniumKeyTask(activity,appraisal).execute();
										} else {
											Constants.showToast(activity, "Please Enter the Mileage");
										}

									} else {
										Constants.showToast(activity,"Please Select the Style");
									}
								} else {
									Constants.showToast(activity,"Please Select the Trim");
								}

							} else {
								Constants.showToast(activity,"Please Select the Model");
							}

						} else {
							Constants.showToast(activity,"Please Select the Make");
						}

					} else {
						Constants.showToast(activity,"Please Select the Year");
					}
				}else{
					Constants.showToast(activity,"Please Select the Market Radius");
				}
			}
			
			/**
			 * Looks up the provider code for the chosen vehicle before saving. It works on the
			 * appraisal given at construction, which is the fragment's appraisal.
			 */
			private class GetTitaniumKeyTask extends AbstractBaseTask<Void, Void, Integer>{
				private final Appraisal appraisal;
				public GetTitaniumKeyTask(Activity activity, Appraisal appraisal) {
					super(activity, Integer.class, true);
					this.appraisal = appraisal;
				}
				
				@Override
				protected AsyncTaskResult<Integer> doInBackground(final Void... params) {
					// The arguments are strings, so MessageFormat inserts them as they are. "" +
					// year keeps 2020 from being grouped as "2,020", as MessageFormat does with
					// numbers. "&" and "+" are removed from the text segments and "/" also from
					// the model, since a "/" would add a path segment.
					try{
						// Path: Provider/{providerType}/ProviderCode/{lotKey}/{year}/{make}/{model}/{trim}/{style}
						String path = MessageFormat.format("Provider/{0}/ProviderCode/{1}/{2}/{3}/{4}/{5}/{6}", 
				    						PROVIDER_TYPE,	
				    						Constants.SELECTED_DEALER_LOTKEY,
				    						"" + appraisal.getYear(),
				    						appraisal.getMake().replace("&", "").replace("+", ""),
				    						appraisal.getModel().replace("&", "").replace("+", "").replace("/", ""),
				    						Util.getValidQueryStringOnYMMTS(appraisal.getTrim().replace("&", "").replace("+", "")),
				    						Util.getValidQueryStringOnYMMTS(appraisal.getStyle().replace("&", "").replace("+", "")));
				    	
						// When any removed character was present, the unaltered model, trim and
						// style are also sent as parameters alongside the cleaned path.
						if(appraisal.getModel().contains("&") || appraisal.getMake().contains("&") || appraisal.getStyle().contains("&") || (appraisal.getModel().contains("+") || appraisal.getMake().contains("+")) || appraisal.getStyle().contains("+") || appraisal.getModel().contains("/") || appraisal.getTrim().contains("&") || appraisal.getTrim().contains("+")){
							HashMap<String,String> params01 = new HashMap<String, String>();
							params01.put("Model", appraisal.getModel());
							params01.put("Trim", appraisal.getTrim());
							params01.put("Style", appraisal.getStyle());
							return restClient.get(DEBUG_TAG, path,params01);
						}else{						
							return restClient.get(DEBUG_TAG, path);
						}
						
					}catch(Exception e){
						// A failure becomes an error result instead of an exception, so
						// onPostExecute still runs.
						Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
						return new AsyncTaskResult<Integer>(e);
					}
				}

				@Override
				protected void onPostExecute(AsyncTaskResult<Integer> result) {
					super.onPostExecute(result);
					// The looked-up provider code goes with the appraisal, as in AddAppraisalFragment.
					if (result.getResult() != null) appraisal.setTitaniumKey(result.getResult());
					
					AppraisalVehicleFragment.this.showProgressDialog();
					
					// Radius and mileage are copied now for the market inventory request made
					// after the save.
					final int marketRadius = appraisal.getMarketRadius();
					final int mileage = appraisal.getMileage();
					new CreateOrUpdateAppraisalTask(activity, appraisal, new OnAppraisalCreatedOrUpdated() {
						
						@Override
						public void taskComplete(AsyncTaskResult<Integer> result, Appraisal createdAppraisal) {
							// On error, ends the timing, hides the saving dialog and shows the
							// generic error alert; the activity stays open.
							if(result.hadError()) {
								((IVMApplication) activity.getApplication()).UserTimingEnd();
								AppraisalVehicleFragment.this.hideProgressDialog();
								Constants.showAlertDialog(AppraisalVehicleFragment.this.activity,
										AppraisalVehicleFragment.this.getResources().getString(R.string.unexpected_error_message));
							} else {
								// On success, the returned appraisal id goes into the market
								// inventory request.
								callMarketInventoryTask(result.getResult(), marketRadius,
			                            mileage);
							}
						}
					}, false).execute();
				}		
			}

			@TargetApi(11)
			private int getDropDownLayout() {
				// Activated list rows on API 11 and later, plain dropdown rows below that.
				if (Build.VERSION.SDK_INT >= 11) {
					return android.R.layout.simple_list_item_activated_1;
				}
				return android.R.layout.simple_spinner_dropdown_item;
			}
	
			private void showProgressDialog() {
				// Creates a new dialog on each call; hideProgressDialog dismisses the latest one.
				progressDialogCustom = new ProgressDialogCustom(activity);
		        progressDialogCustom.setMessage(getString(R.string.saving));
		        progressDialogCustom.setCancelable(false);
		        progressDialogCustom.show();
			}
			
			private void hideProgressDialog() {
				if(progressDialogCustom != null && progressDialogCustom.isShowing()) {
					progressDialogCustom.dismiss();
				}
			}
			
			private void callMarketInventoryTask(int appraisalId, int marketRadius, int mileage) {
				
				// String.valueOf keeps the numbers ungrouped. For example, id 42, radius 50 and
				// mileage 12345 give "Appraisal/42/MarketInventory/50/12345".
				String path = MessageFormat.format("Appraisal/{0}/MarketInventory/{1}/{2}",    		
						"" + String.valueOf(appraisalId),
						String.valueOf(marketRadius), 
						String.valueOf(mileage));
			
				String requestUrl = BuildConfig.SERVER + path;
				String jsonString = "";
				
				// The shared JSON body from Constants is sent only when non-empty; otherwise the
				// body is "".
				if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
					jsonString = Constants.getCompDataPostJsonObjectForAppraisalDetails;
				}

				new GetMarketInventoryNoRestClientTask(activity, requestUrl, jsonString,
						false,
						new GetMarketInventoryNoRestClientTask.OnMarketInventoryDataFetched() {

							@Override
							public void onMarketInventoryDataFetched(final Appraisal appraisalNew) {
								// Runs once the inventory result is back, so the saving dialog is
								// hidden first.
								hideProgressDialog();
								
								// Writes the returned radius into the stored dealer info and saves
								// it.
								com.meldania.login.models.DealerInfo dealerInfo = CurrentDealerInfo.getDealerInfo(activity);
								dealerInfo.setMarketRadius(appraisalNew.getMarketRadius());
								Util.saveDealerInfoSharedPreferences(dealerInfo, activity);
								
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
						
								// Sets the "preference_update_appraisal_list" flag; commit writes
								// it synchronously, before the activity finishes.
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean(
										"preference_update_appraisal_list",
										true);
						        editor.commit();
						        
								// The returned appraisal goes back with reload-providers and edit
								// turned on.
								appraisalNew.setReloadProviders(true);
								appraisalNew.setEdit(true);
								
								// When the appraisal has no customer state, the
								// "AppraisalCustomerState" user option is fetched first and the
								// activity finishes only after that.
								if(Util.isNullOrWhitespace(appraisalNew.getCustomerState())) {
									// Get the default customer state from the user options.
									new GetUserOption(activity,"AppraisalCustomerState",false,
											new GetUserOption.OnUserOptionRetrieved() {
												
										@Override
										public void appraisalFetched(String result) {
											try {
												// Strips quotes from the option value, stores it
												// both in Constants and on the appraisal, then
												// finishes the activity with RESULT_OK and the
												// appraisal.
												Constants.AppraisalCustomerState = result.replace("\"", "")
														.toString();
												appraisalNew.setCustomerState(Constants.AppraisalCustomerState);
												Intent intent = new Intent(
														activity,
														AppraisalDetailsActivity.class);

												intent.putExtra("appraisal",
														appraisalNew);
												activity.setResult(
														Activity.RESULT_OK, intent);
												activity.finish();
											} catch (NullPointerException e) {
												PrintLog.print("NullPointerException",
														"numberformat exception "
																+ e.toString());
											} catch (Exception e) {
											}

										}
									}).execute();
								}else{
									// The state is already set, so the activity finishes at once
									// with RESULT_OK and the appraisal.
									Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
									intent.putExtra("appraisal", appraisalNew);
									activity.setResult(Activity.RESULT_OK, intent);
									activity.finish();
								}
							}
						}).execute();
			}

			/**
			 * Reformats a number field on every edit. checkValue "mileage" drops the currency
			 * sign; any other value keeps it.
			 */
			public class MileageTextWatcher implements TextWatcher {
				EditText editText;
				String checkValue;

				// Constructor
			    public MileageTextWatcher(EditText et, String checkValue) {
			        editText = et;
			        this.checkValue = checkValue;
			    }

			    /**
			     * Guards against re-entry. setText inside afterTextChanged calls it again, and
			     * this flag makes that inner call skip formatting.
			     */
			    boolean mEditing = false;

			    public synchronized void afterTextChanged(Editable s) {
					if (!mEditing) {
						mEditing = true;

						// Strips "$", "," and ".", then reformats, so typing "12345" leaves
						// "12,345" in a mileage field.
						String digits = s.toString().replaceAll("[$,.]", "");

						try {
							String cleanString = digits.toString();
							String formatted = dollarFormat(cleanString);
							// Text that is already 12 or more characters long is left as typed.
							if (editText.getText().length() < 12) {
								editText.setText(formatted);
								editText.setSelection(editText.getText().length());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.e("Formatting", "Formatting" + ex.toString());
						}
						mEditing = false;
					}
					// Any mileage edit marks the market inventory for a refresh.
					callMarketInventoryTask=true;
				}

				/**
				 * Formats as US dollars and then cuts the last three characters, the cents.
				 * "12345" becomes "$12,345.00", then "12,345" for mileage or "$12,345" otherwise.
				 * Empty or out-of-range input makes parseInt throw, so the result is "".
				 */
				public String dollarFormat(String number) {
					String formatted = "";
					try {
						int parsed = Integer.parseInt(number.toString());

						Currency currency = Currency.getInstance("USD");
						NumberFormat currencyFormat = NumberFormat
								.getCurrencyInstance(Locale.US);
						currencyFormat.setCurrency(currency);
						formatted = currencyFormat.format(parsed);

						// Drop the cents, and for mileage also the currency sign.
						if(checkValue.equals("mileage")){
							formatted = formatted.substring(1, formatted.length() - 3);
						}else{
						formatted = formatted.substring(0, formatted.length() - 3);
					}
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("Formatting", "Formatting" + ex.toString());
					}
					return formatted;

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			}
			
			public class MakeOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
						long id) {
					
					// Any make choice marks the market inventory for a refresh.
					callMarketInventoryTask=true;
					String text = parent.getItemAtPosition(pos).toString();
					String make = getString(R.string.make);
					// Picking the placeholder clears the make and every level below it, and
					// fetches nothing.
					if (make.equalsIgnoreCase(text)) {
						selected_make = null;
						selected_model = null;
						selected_trim = null;
						selected_style = null;
						return;
					}
					// A real make fetches its models, and the model, trim and style lists are
					// emptied until that result fills the model list.
					selected_make = text;
					if (!make.equalsIgnoreCase(selected_make)) {
						getModel(selected_year, selected_make);
					}
					modelList.clear();
					trimList.clear();
					styleList.clear();

					modelListAdapter.notifyDataSetChanged();
					trimLisAdapter.notifyDataSetChanged();
					styleListAdapter.notifyDataSetChanged();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			}

			public class ModelOnItemSelectedListener implements
					AdapterView.OnItemSelectedListener {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
						long id) {
					
					// Same rule as the make listener, one level down.
					callMarketInventoryTask=true;
					String text = parent.getItemAtPosition(pos).toString();
					String model = getString(R.string.model);
					// Picking the placeholder clears the model, trim and style choices.
					if (model.equalsIgnoreCase(text)) {
						selected_model = null;
						selected_trim = null;
						selected_style = null;
						return;
					}
					// A real model fetches trims and empties the trim and style lists.
					selected_model = text;
					if (!model.equals(selected_model))
						getTrim(selected_year, selected_make, selected_model);
					trimList.clear();
					styleList.clear();

					trimLisAdapter.notifyDataSetChanged();
					styleListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			}


	public class YearOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Unlike the lower levels, the year keeps the text "Year" when the placeholder is
			// picked rather than becoming null.
			callMarketInventoryTask=true;
			selected_year = parent.getItemAtPosition(pos).toString();
			// The placeholder empties all four lower lists. A real year fetches makes and empties
			// model, trim and style.
			if(selected_year.equals("Year")){
				makeList.clear();
				modelList.clear();
				trimList.clear();
				styleList.clear();

				makeListAdapter.notifyDataSetChanged();
				modelListAdapter.notifyDataSetChanged();
				trimLisAdapter.notifyDataSetChanged();
				styleListAdapter.notifyDataSetChanged();
			}else{
				getMake(selected_year);
				modelList.clear();
				trimList.clear();
				styleList.clear();

				modelListAdapter.notifyDataSetChanged();
				trimLisAdapter.notifyDataSetChanged();
				styleListAdapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class TrimOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			callMarketInventoryTask=true;
			String text = parent.getItemAtPosition(pos).toString();
			String trim = getString(R.string.trim);
			// Picking the placeholder clears the trim and style choices.
			if (trim.equalsIgnoreCase(text)) {
				selected_trim = null;
				selected_style = null;
				return;
			}
			// A real trim fetches styles and empties the style list until they arrive.
			selected_trim = text;
			if (!trim.equals(selected_trim))
				getStyle(selected_year, selected_make,
						selected_model, selected_trim);

			styleList.clear();

			styleListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class StyleOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			PrintLog.print(DEBUG_TAG, "callMarketInventoryTask = true / on StyleOnItemSelectedListener spinner");
			callMarketInventoryTask=true;
			PrintLog.print("selected",
					"onItemSelected model "
							+ parent.getItemAtPosition(pos)
									.toString());
			String selected_styleValue = parent.getItemAtPosition(pos)
					.toString();
			// Only a real style is stored. Picking the placeholder keeps the previous
			// selected_style.
			if (!selected_styleValue.equals("Style")) {
				selected_style = selected_styleValue;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}

/*
 * Runs a screen where a user enters or scans a VIN, picks year, make, model, trim and style from
 * cascading spinners, picks colours and condition, and posts the vehicle to inventory. A VIN
 * decode, or an Appraisal passed to the constructor, pre-fills the chain through
 * fillYMMTSDummyMappedData, and each level's choice starts an async fetch that fills the next
 * level's list. Picking a style looks up a provider key from the five values and then loads
 * manufacturer colours for that key. Saving validates every field, builds a JSON vehicle, posts
 * it, and on success opens the details screen with the returned vehicle key. The backing lists,
 * the selected_* strings, the userSelect* flags and one shared progress dialog tie the listeners
 * and async callbacks together, and every network callback first checks
 * AddInventoryActivity.AddInventoryActivityStatusCheck before touching the views.
 */
package com.meldania.addinventory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.addinventory.asynctask.AddVehicleAsynTask;
import com.meldania.addinventory.asynctask.GetAddInventoryAsyncTask;
import com.meldania.addinventory.asynctask.GetDecodeAsyncTask;
import com.meldania.addinventory.asynctask.ManufacturerColorsTask;
import com.meldania.addinventory.asynctask.ManufacturerColorsTask.ManufacturerColorsTaskCallback;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.Ymmts;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.tasks.GetDefaultExteriorInteriorColorsTask;
import com.meldania.appraisal.tasks.GetDefaultExteriorInteriorColorsTask.OnColorsRetrievedCallback;
import com.meldania.appraisal.tasks.GetProviderCodeFromYmmtsTask;
import com.meldania.appraisal.tasks.GetProviderCodeFromYmmtsTask.GetProviderCodeFromYmmtsTaskCallBack;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.CurrencyTextWatcher;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.ivmdata.SearchValueInfo;
import com.meldania.belritra.ScanLogPreferences;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.belritra.ScanScreensEnum;
import com.meldania.belritra.BelritraScanActivity;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment that owns the add-to-inventory form, its spinner cascade, its colour dialogs and the
 * save request. The Appraisal constructor switches it into appraisal mode, which changes the scan
 * screen number and pre-fills the form.
 */
@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "DefaultLocale", "ValidFragment", "SimpleDateFormat"})
public class AddInventoryFragment extends Fragment {
	private static final String TAG = "AddInventoryFragment";

	public static final int SCAN_FAILURE = 0;
	public static final int SCAN_SUCCESS = 1;

	// Set to true when the scan activity is launched and back to false on any activity result, so
	// it is true only while a scan is in progress.
	boolean isScanIntialized = false;
	// These mirror the Activity.RESULT_OK (-1) and RESULT_CANCELED (0) values that
	// onActivityResult compares resultCode against.
	private static final int RESULT_OK = -1;
	private static final int RESULT_CANCELED = 0;

	/**
	 * Request code for starting the scan (bar code) activity. 
	 */
	private static final int SCAN_BARCODE_REQUEST_CODE = 0;

	// Set in onAttach and used as the Context for every view, dialog and task, and reassigned from
	// getActivity() in the default-colours callback.
	Activity activity;
	// One progress dialog shared by all the async steps: callers show it before a fetch and the
	// callbacks close it, often through closeProgressDialog.
	ProgressDialogCustom dialog;

	// Screen size in pixels, filled in onCreateView.
	int Measuredwidth = 0;
	int Measuredheight = 0;
	Tracker gaTracker;

	EditText addVin;
	Spinner conditionSpinner;
	Spinner yearSpinner;
	Spinner makeSpinner;
	Spinner modelSpinner;
	Spinner trimSpinner;
	Spinner styleSpinner;
	Button saveButton;
	EditText stockNumberEditTxt;
	TextView exteriorTextView;
	TextView interiorTextView;
	RelativeLayout exteriorRelativeLayout;
	RelativeLayout interiorRelativeLayout;
	ImageButton exClearBtn;
	ImageButton inClearButton;
	Button scanButton;

	AlertDialog alert;

	OnListItemClickListener onListItemClickListener;

	// The current choice at each level. Each starts as the hint label, and the make, model and
	// trim handlers set the lower levels to null when a level changes. The fetch callbacks read
	// null as "nothing picked", which makes them open the dropdown instead of reselecting.
	String selected_year = "Year";
	String selected_make = "Make";
	String selected_model = "Model";
	String selected_trim = "Trim";
	String selected_style = "Style";

	boolean spinner_year_flag = false;
	boolean spinner_make_flag = false;
	boolean spinner_model_flag = false;
	boolean spinner_trim_flag = false;
	boolean spinner_style_flag = false;
	boolean spinner_Condetion_flage;

	// Decides whether typing or pasting a 17-character VIN starts a decode in mTextEditorWatcher.
	// Appraisal pre-fill sets it to false so that putting the appraisal VIN in the field does not
	// start a second decode.
	public boolean fromScanning = true;

	int searchData_Year = 0;
	int searchData_PriceMin = 0, searchData_PriceMax = 0;
	int searchData_MileageMin = 0, searchData_MileageMax = 0;
	String searchData_StockNumber = "";
	String searchData_Make = "";
	String searchData_Model = "";
	String searchData_Condition = "ALL";

	// Passed as the first argument to every make, model, trim and style fetch task.
	String providerType = "32";
	// Last scanned barcode value, kept after the optional leading "I" is stripped in
	// onActivityResult.
	String vinNumber = "";

	CustomSpinnerAdapter<String> yearListAdapter;
	CustomSpinnerAdapter<String> makeListAdapter;
	CustomSpinnerAdapter<String> modelListAdapter;
	CustomSpinnerAdapter<String> conditionListAdapter;
	CustomSpinnerAdapter<String> trimLisAdapter;
	CustomSpinnerAdapter<String> styleListAdapter;

	ScanLogPreferences scanLogPreference;

	// Each list backs its spinner adapter with the hint label at index 0. The fetch callbacks
	// refill these lists in place, while the *Results and spinnerEvents_* methods replace them
	// along with their adapter, so the list and the adapter must always be swapped together.
	List<String> yearList;
	List<String> makeList;
	List<String> modelList;
	List<String> trimList;
	List<String> styleList;
	List<String> exteriorList;
	List<String> interiorList;
	// General colour names, filled asynchronously by fillColors. The colour dialogs open only when
	// these are non-empty, and resetColors leaves them untouched.
	List<String> exteriorGenColorArray = new ArrayList<>();
	List<String> interiorGenColorArray = new ArrayList<>();
	// Manufacturer colour names for the current vehicle. resetColors empties them, and
	// getTotalColorForMappedYMMT fills them again for a new provider key.
	final List<String> exteriorManuColorArray = new ArrayList<>();
	final List<String> interiorManuColorArray = new ArrayList<>();

	ArrayList<SearchValueInfo> searchValueInfo;

	// Last decode result. Index 0 is the year, 1 the make, 2 the model, 3 the trim (which may hold
	// several values split by "|"), 4 the style, and optionally 5 and 6 the segment body and size
	// types.
	ArrayList<String> decodeXml;
	String responseBodyReset = "";
	// String form of the default years. yearResults sorts it and takes it over as yearList.
	private ArrayList<String> yearsList;

	// Plain mode: appraiseAddVehicle stays false and appraisalObj stays null, so save sends empty
	// notes and no pre-fill takes place.
	public AddInventoryFragment() {

	}

	EditText mMileage;

	EditText mPrice;

	// Provider type sent with the YMMTS-to-provider-code lookup in fetchTitaniumKey, held as a
	// decimal string.
	private static final String PROVIDER_TYPE = "" + ProviderType.TITANIUM.getValue();

	// savingButtonEvent fills these snapshots from the form on each save before it validates them.
	public String getNotes, getPrice, getMileage, vin, getYear, getMake, getModel, getTrim, getStyle, getExternal, getInternal, getStockNumber;

	// Single-method callback through which the add, decode and list-fetch tasks return their
	// ArrayList<String> results to this fragment.
	public interface FragmentCallback {
		void onTaskDone(ArrayList<String> ret);
	}

	// Prefix put before each missing-field name in the save alert. Being empty, it leaves the
	// names as they are.
	String bullet = "";

	boolean appraiseAddVehicle = false;

	Appraisal appraisalObj;

	// Appraisal mode: the scan screen number becomes APPRAISALADDVEHICLE, getYear pre-fills the
	// form from appraisalObj, and save sends the appraisal's notes.
	public AddInventoryFragment(Appraisal appraisalObj) {
		this.appraiseAddVehicle = true;
		this.appraisalObj = appraisalObj;
	}

	// Stores the host Activity here because onCreateView and the listeners need it as a Context
	// before any async callback runs.
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	// Builds the form, wires its listeners, installs default spinner contents, loads years and
	// colours and applies any pre-fill, then decodes a VIN passed in the launch Intent. The
	// adapters must be set before getYear runs, because the pre-fill looks values up in yearList
	// and the other lists.
	@Override
	public View onCreateView(LayoutInflater pLayoutInflater, ViewGroup container, Bundle savedInstanceState) {

		View v = pLayoutInflater.inflate(R.layout.add_inventory, container, false);

		// Analytics screen view for this screen, sent each time the view is created.
		gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Add To Inventory");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Global scan-screen name read elsewhere, so opening this screen changes it for the whole
		// app.
		Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();

		Typeface helveticaneue = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) v, helveticaneue, false);

		TextView add_inventory_exterior_color, add_inventory_interior_color, add_inventory_stock_number;
		TextView add_inventory_condition, add_inventory_vin, add_inventory_year, add_inventory_make, add_inventory_model, add_inventory_trim, add_inventory_style, add_inventory_price, add_inventory_mileage;

		scanLogPreference = new ScanLogPreferences(activity);
		Point size = new Point();
		WindowManager w = activity.getWindowManager();

		// getSize is used from API 11 on; older releases fall back to the deprecated Display width
		// and height getters.
		if (Build.VERSION.SDK_INT >= 11) {
		    w.getDefaultDisplay().getSize(size);

		    Measuredwidth = size.x;
		    Measuredheight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
		    Measuredwidth = d.getWidth();
		    Measuredheight = d.getHeight();
		}
		addVin = (EditText) v.findViewById(R.id.add_inventory_edit_vin);

		conditionSpinner = (Spinner) v.findViewById(R.id.add_inventory_condition_spinner);
		yearSpinner = (Spinner) v.findViewById(R.id.add_inventory_year_spinner);
		makeSpinner = (Spinner) v.findViewById(R.id.add_inventory_make_spinner);
		modelSpinner = (Spinner) v.findViewById(R.id.add_inventory_model_spinner);
		trimSpinner = (Spinner) v.findViewById(R.id.add_inventory_trim_spinner);
		styleSpinner = (Spinner) v.findViewById(R.id.add_invenory_style_spinner);
		add_inventory_condition = (TextView) v.findViewById(R.id.add_inventory_condition);
		add_inventory_vin = (TextView) v.findViewById(R.id.add_inventory_vin);
		add_inventory_year = (TextView) v.findViewById(R.id.add_inventory_year);
		add_inventory_make = (TextView) v.findViewById(R.id.add_inventory_make);
		add_inventory_model = (TextView) v.findViewById(R.id.add_inventory_model);
		add_inventory_trim = (TextView) v.findViewById(R.id.add_inventory_trim);
		add_inventory_style = (TextView) v.findViewById(R.id.add_inventory_style);
		add_inventory_price = (TextView) v.findViewById(R.id.add_inventory_price);
		add_inventory_mileage = (TextView) v.findViewById(R.id.add_inventory_mileage);
		add_inventory_exterior_color = (TextView) v.findViewById(R.id.add_inventory_exterior_color);
		add_inventory_interior_color = (TextView) v.findViewById(R.id.add_inventory_interior_color);
		add_inventory_stock_number = (TextView) v.findViewById(R.id.add_inventory_stock_number);
		
		Util.setCustomFontBold(activity, add_inventory_condition, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_vin, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_year, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_make, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_model, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_trim, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_style, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_price, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_mileage, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_exterior_color, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_interior_color, helveticaneue, 14);
		Util.setCustomFontBold(activity, add_inventory_stock_number, helveticaneue, 14);
		exteriorTextView = (TextView) v.findViewById(R.id.add_inventory_exterior_color_spinner);
		interiorTextView = (TextView) v.findViewById(R.id.add_inventory_interior_color_spinner);
		stockNumberEditTxt = (EditText) v.findViewById(R.id.add_inventory_stock_number_editext);
		exClearBtn = (ImageButton) v.findViewById(R.id.exterior_clear_button);
		exteriorRelativeLayout = (RelativeLayout) v.findViewById(R.id.add_inventory_relative_layout_exterior);
		inClearButton = (ImageButton) v.findViewById(R.id.interior_clear_button);
		interiorRelativeLayout = (RelativeLayout) v.findViewById(R.id.add_inventory_relative_layout_interior);

		// A View holds only one touch listener. On the five YMMTS spinners the listeners installed
		// later by the spinnerEvents_* posts replace this one, while on the colour views, scan
		// button and save button it stays in place to hide the keyboard on ACTION_UP.
		yearSpinner.setOnTouchListener(spinnerOnTouch);
		makeSpinner.setOnTouchListener(spinnerOnTouch);
		modelSpinner.setOnTouchListener(spinnerOnTouch);
		trimSpinner.setOnTouchListener(spinnerOnTouch);
		styleSpinner.setOnTouchListener(spinnerOnTouch);
		exteriorTextView.setOnTouchListener(spinnerOnTouch);
		interiorTextView.setOnTouchListener(spinnerOnTouch);
		// The clear buttons empty the colour text. The saved colour then becomes an empty string,
		// which passes validation because colours are not required.
		exClearBtn.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            exteriorTextView.setText("");
	            exClearBtn.setVisibility(View.VISIBLE);
	        }
	    });

		inClearButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	interiorTextView.setText("");
	            inClearButton.setVisibility(View.VISIBLE);
	        }
	    });

		// Both the row layout and its text view open the same colour dialog, so a tap anywhere on
		// the row works.
		exteriorRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exteriorClickEvent();
			}
		});

		exteriorTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exteriorClickEvent();
			}
		});

		interiorTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				interiorClickEvent();
			}
		});

		interiorRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				interiorClickEvent();
			}
		});

		// The keyboard Next action on the VIN field hides the keyboard and opens the year
		// dropdown, and it returns true so the IME does not also move focus.
		addVin.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(addVin.getWindowToken(), 0);
					yearSpinner.performClick();
					return true;
				}

				return false;
			}
		});

		scanButton = (Button) v.findViewById(R.id.add_inventory_scan);
		scanButton.setOnTouchListener(spinnerOnTouch);
		// Starts the barcode scan activity through the fragment's own startActivityForResult, so
		// the result comes back to this fragment's onActivityResult with
		// SCAN_BARCODE_REQUEST_CODE.
		scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gaTracker.send(GaHelper.getUiScanBuilder(getString(R.string.action_addinventoryscan)).build());

				((IVMApplication) activity.getApplication()).UserTimingStart("Add To Inventory", UserTimingName.ADD_INVENTORY_SCAN);

				isScanIntialized = true;

				Intent intent = new Intent(activity, BelritraScanActivity.class);

			    // The screen number tells the scan activity which caller it serves, and it depends
			    // on which constructor made this fragment.
			    if(appraiseAddVehicle) {
			    	intent.putExtra("ScreenNo", ScanScreensEnum.APPRAISALADDVEHICLE.getValue());
			    } else {
			    	intent.putExtra("ScreenNo", ScanScreensEnum.ADDTOINVENTORY.getValue());
			    }

				startActivityForResult(intent, SCAN_BARCODE_REQUEST_CODE);
			}
		});

		((BaseActivity) activity).addClickListenerOnActionBarRightText(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action bar's right-hand text reuses the scan button's click path, so
				// analytics and the scan launch stay the same for both.
				scanButton.performClick();
			}
		});

		mPrice = (EditText) v.findViewById(R.id.add_inventory_price_edittext);
		// Both fields are formatted while typing. savingButtonEvent removes "$" and "," again
		// before Integer.parseInt, so those two are the only non-digit characters the watcher may
		// insert.
		mPrice.addTextChangedListener(new CurrencyTextWatcher(mPrice, "price"));

		mMileage = (EditText) v.findViewById(R.id.add_inventory_mileage_editext);
		mMileage.addTextChangedListener(new CurrencyTextWatcher(mMileage, "mileage"));

		// Enter on mileage hides the keyboard and moves on to the exterior colour dialog. The VIN
		// field's window token is used only to find the window, which both fields share.
		mMileage.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(addVin.getWindowToken(), 0);
					exteriorTextView.performClick();
					return true;
				} else {
					return false;
				}

			}
		});

		saveButton = (Button) v.findViewById(R.id.add_inventory_save);
		saveButton.setOnTouchListener(spinnerOnTouch);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				savingButtonEvent(activity);
			}
		});

		// The VIN watcher uppercases the text and starts decoding at 17 characters; the stock
		// watcher only uppercases.
		addVin.addTextChangedListener(mTextEditorWatcher);
		stockNumberEditTxt.addTextChangedListener(mTextEditorWatcherStock);

		// Rejects a whole inserted chunk if any character in it is not a letter or digit:
		// returning "" replaces the insertion with nothing, and returning null keeps it. Pasting
		// "AB-12" therefore adds nothing, not "AB12".
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		// LengthFilter runs first and caps the VIN at 17 characters, the only length that save and
		// the decode trigger accept. Filters apply to setText as well as to typing.
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(17), filter };
		addVin.setFilters(filters);

		// Gives every spinner its hint-only list and adapter before the loaders run, so the lists
		// are never null when a callback or touch handler reads them.
		spinnerEvents_year_setArrayAdapter(yearSpinner);
		spinnerEvents_make_setArrayAdapter(makeSpinner);
		spinnerEvents_model_setArrayAdapter(modelSpinner);
		spinnerEvents_trim_setArrayAdapter(trimSpinner);
		spinnerEvents_style_setArrayAdapter(styleSpinner);
		setConditionSpinner(conditionSpinner);

		// The dialog is shown before getYear, which closes it after the synchronous part. Any
		// exception in this block is swallowed, so a failure here leaves the form partly filled
		// with no message.
		try {
			dialog = new ProgressDialogCustom(activity);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.show();
			getYear();
			// A VIN handed over in the launch Intent is put in the field and decoded. Since
			// setText already sets off the watcher's decode for a 17-character value, the explicit
			// ScanResults call is turned away by isScanResultsTaskRunning while the first decode
			// runs.
			if (activity.getIntent().getStringExtra("VehicleVIN") != null) {
				String vin = activity.getIntent().getStringExtra("VehicleVIN").toString();
				if (vin.length() > 0) {
					try {
						addVin.setText(vin);
					} catch (Exception e) {
					}
					ScanResults(vin);
				}
			}
		} catch (Exception e) {
		}

		// Starts with focus on price. The VIN is normally scanned or decoded, so this lets the
		// user type the price straight away.
		mPrice.setFocusableInTouchMode(true);
		mPrice.requestFocus();
		
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		
		return v;
	}

	// Package-private factory for the colour dialog, so the dialog is built in one place for both
	// colour rows.
	CustomColorDialog getCustomColorDialog(List<String> generalColors, List<String> manufacturerColors, String title, TextView headerTextView) {
		return new CustomColorDialog(activity, generalColors, manufacturerColors, title, headerTextView);
	}

	// Opens the interior colour picker only after the general interior colours have arrived from
	// fillColors; before that, a tap does nothing. The list's item listener is attached after
	// show() because the ListView is looked up inside the shown dialog.
	public void interiorClickEvent() {
		if (interiorGenColorArray.size() > 0 ) {
            final CustomColorDialog colorCustomAlert = getCustomColorDialog(interiorGenColorArray,interiorManuColorArray,activity.getString(R.string.interior_color),interiorTextView);
            colorCustomAlert.show();
            final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);
            
            colorsList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long when) {
                    	try {
                            // Items come from the dialog's adapter. The chosen name goes into the
                            // field in black, so savingButtonEvent can tell it apart from the grey
                            // hint text.
                            String values = ((Items) colorsList.getItemAtPosition(position)).getName();

                            interiorTextView.setText(values);
                            interiorTextView.setTextColor(Color.BLACK);

                            colorCustomAlert.dismiss();
                    	}
                    	catch(Exception ex) {
                    		Timber.d("Internal error: %s", ex.getMessage());
                    	}
                    }
            });
		}
	}

	// Same as interiorClickEvent but for the exterior colour, using the exterior general and
	// manufacturer lists.
	public void exteriorClickEvent() {
		if (exteriorGenColorArray.size() > 0) {

            final CustomColorDialog colorCustomAlert = getCustomColorDialog(exteriorGenColorArray,exteriorManuColorArray,activity.getString(R.string.exterior_color),exteriorTextView);
            colorCustomAlert.show();

            final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);

            colorsList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long when) {
                    	try {
                            String values = ((Items) colorsList.getItemAtPosition(position)).getName();

                            exteriorTextView.setText(values);
                            exteriorTextView.setTextColor(Color.BLACK);

                            colorCustomAlert.dismiss();

                            // After an exterior pick, a click is simulated on the interior field
                            // so the interior picker opens next, as long as interior colours are
                            // loaded.
                            interiorTextView.performClick();
                    	}
                    	catch(Exception ex) {
                    		Timber.d("Internal error: %s", ex.getMessage());
                    	}
                    }
            });
		}

	}

	/**
	 * Checks and validates data while saving button click event
	 * and do post appropriate calls intended
	 */
	public void savingButtonEvent(@NonNull final Context context) {
		gaTracker.send(GaHelper.getUiClickBuilder(context.getString(R.string.action_addinventorysave)).build());

		((IVMApplication) activity.getApplication()).UserTimingStart("Add To Inventory", UserTimingName.ADD_INVENTORY_SAVE);

		//Checks if appraisal object is not null
		if(appraisalObj != null && appraisalObj.getNotes() != null) {
			getNotes = appraisalObj.getNotes();
		} else {
			getNotes = "";
		}

		// Reads every field into the public get* snapshot fields. A spinner with no adapter items
		// returns a null selection, which becomes "" and is then reported as missing.
		getPrice = mPrice.getText().toString();
		getMileage = mMileage.getText().toString();
		vin = addVin.getText().toString();
		getYear = yearSpinner.getSelectedItem() == null ? "" : yearSpinner.getSelectedItem().toString();
		getMake = makeSpinner.getSelectedItem() == null ? "" : makeSpinner.getSelectedItem().toString();
		getModel = modelSpinner.getSelectedItem() == null ? "" : modelSpinner.getSelectedItem().toString();
		getTrim = trimSpinner.getSelectedItem() == null ? "" : trimSpinner.getSelectedItem().toString();
		getStyle = styleSpinner.getSelectedItem() == null ? "" : styleSpinner.getSelectedItem().toString();
		getExternal = exteriorTextView.getText().toString();
		// Keeps the text before the first "(" and trims it. "Red (Metallic)" is sent as "Red", and
		// text with no parenthesis passes through whole.
		getExternal = getExternal.split("\\(")[0].trim().toString();
		// Hint text means no colour was picked. A null value passed to JSONObject.put removes the
		// key, so ExternalColor or InteriorColor is then left out of the request.
		if(getExternal.equalsIgnoreCase("Exterior Color")) {
			getExternal = null;
		}
		getInternal = interiorTextView.getText().toString();
		getInternal = getInternal.split("\\(")[0].trim().toString();
		if(getInternal.equalsIgnoreCase("Interior Color")) {
			getInternal = null;
		}
		getStockNumber = stockNumberEditTxt.getText().toString();

		List<String> missingValues = new ArrayList<>();
		// A negative code means the condition spinner holds none of the three known condition
		// strings.
		if (getSelectedConditionCode() < 0) {
			missingValues.add(bullet + context.getString(R.string.condition_title));
		}

		if (vin.length() == 0) {
			missingValues.add(bullet + getString(R.string.vin));
		}

		// Each level counts as missing when it is blank or still shows its hint label, compared
		// without regard to case. All missing fields are collected first, so one alert lists them
		// all.
		if (Util.isNullOrWhitespace(getYear) || getYear.equalsIgnoreCase(activity.getString(R.string.year))) {
			missingValues.add(bullet + activity.getString(R.string.year));
		}

		if (Util.isNullOrWhitespace(getMake) || getMake.equalsIgnoreCase(activity.getString(R.string.make))) {
			missingValues.add(bullet + activity.getString(R.string.make));
		}

		if (Util.isNullOrWhitespace(getModel) || getModel.equalsIgnoreCase(activity.getString(R.string.model))) {
			missingValues.add(bullet + activity.getString(R.string.model));
		}

		if (Util.isNullOrWhitespace(getTrim) || getTrim.equalsIgnoreCase(activity.getString(R.string.trim))) {
			missingValues.add(bullet + activity.getString(R.string.trim));
		}

		if (Util.isNullOrWhitespace(getStyle) || getStyle.equalsIgnoreCase(activity.getString(R.string.style))) {
			missingValues.add(bullet + activity.getString(R.string.style));
		}

		if (getStockNumber.isEmpty() && getStockNumber != null) {
			missingValues.add(bullet + activity.getString(R.string.stock_number));
		}

		// Joins the names with ", " and adds a full stop. With make and model missing, the alert
		// reads the missing-values text followed by "Make, Model.".
		if (!missingValues.isEmpty()) {
			Timber.d("missing values: %s", missingValues);

			String alertMessage = context.getString(R.string.add_inventory_enter_missing_values) + " ";
			alertMessage += Util.join(missingValues, ", ", true);
			displayAlert(activity, alertMessage + ".");

			return;
		}

		// The input filters already cap the VIN at 17, so this branch rejects only shorter VINs.
		if (vin.length() == 17) {
			// Strips the currency watcher's symbols: "$12,500" becomes "12500", and an empty field
			// becomes "0", so Integer.parseInt in addToInventory gets plain digits.
			getPrice = getPrice.replaceAll("[$,]", "");
			getMileage = getMileage.replaceAll("[$,]", "");

			if (getPrice.length() == 0) {
				getPrice = "0";
			}

			if (getMileage.length() == 0) {
				getMileage = "0";
			}

			addToInventory(getYear, getMake, getModel, getTrim, getStyle, getPrice, getMileage, vin, getExternal, getInternal, getStockNumber,
					getSelectedConditionCode(), getNotes);

		} else {
			displayAlert(activity, "Invalid Vin");
		}
	}

	// Package-private wrapper around the shared alert helper.
	void displayAlert(@NonNull final Activity activity, @NonNull final String alertMessage) {
		Constants.showAlertDialog(activity, alertMessage);
	}

	/**
	 * Displays the soft keyboard for the view specified to take input
	 */
	public void showSoftKeyboard(View view) {
		// toggleSoftInputFromWindow with SHOW_FORCED shows the keyboard when it is hidden. Any
		// failure is only printed.
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard for the view specified if it is open
	 */
	public void hideSoftKeyboard(View view) {
		try {
			// Leaves the keyboard up when the touched view is an EditText, which needs it; for
			// spinners and buttons it is hidden.
			if(!(view instanceof EditText)) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the vehicle JSON, posts it with the user token through AddVehicleAsynTask, and
	// handles the reply on the main thread. Integer.parseInt throws NumberFormatException, which
	// the JSONException handler does not catch, so price, mileage, year and
	// Constants.SELECTED_DEALER_LOTKEY must be integer strings by the time this is called.
	void addToInventory(String getYear, String getMake, String getModel, String getTrim, String getStyle, String getPrice, String getMileage,
			String vin, String getExternal, String getInternal, String getStockNumber, int conditionCode, String getNotes) {
		JSONObject vehicleString = new JSONObject();
    	JSONObject vehicleStringObj = new JSONObject();
    	JSONArray vehicleStringArray = new JSONArray();

        try {
        	// The only price entry is a one-element listPriceInfo array holding price type 24 and
        	// the entered price.
        	vehicleStringObj.put("PriceType", 24);
        	vehicleStringObj.put("Price",Integer.parseInt(getPrice));
        	vehicleStringArray.put(vehicleStringObj);

            vehicleString.put("Body",getStyle);
            vehicleString.put("DealerLotKey",Integer.parseInt(Constants.SELECTED_DEALER_LOTKEY));
    		// A Joda DateTime stored in a JSONObject is written out through its toString, which is
    		// the ISO-8601 form.
    		vehicleString.put("DateOnLot",DateTime.now());
    		vehicleString.put("ExternalColor",getExternal);
    		// JSONObject.put with a null value removes the key, so GenericColor is never present
    		// in the request.
    		vehicleString.put("GenericColor",null);
    		vehicleString.put("InteriorColor",getInternal);
    		vehicleString.put("IsNew",true);
    		vehicleString.put("Make",getMake);
    		vehicleString.put("Mileage",Integer.parseInt(getMileage));
    		vehicleString.put("Model",getModel);
    		vehicleString.put("VehicleNote",getNotes);
    		vehicleString.put("listPriceInfo",vehicleStringArray);

    		vehicleString.put("StockNumber",getStockNumber);

    		vehicleString.put("Trim",getTrim);
    		vehicleString.put("VehicleType",2);
    		vehicleString.put("Vin",vin);
    		vehicleString.put("Year",Integer.parseInt(getYear));

    		vehicleString.put("VehicleCondition", conditionCode);

    		// Segment types come from the last decode result's indices 5 and 6, or stay 0 when it
    		// had no such entries.
    		vehicleString.put("VehicleSegmentBodyType", getVehicleSegmentBodyType());
    		vehicleString.put("VehicleSegmentSizeType", getVehicleSegmentSizeType());

    		// Null when no provider-key lookup has finished since the last style choice; put then
    		// leaves TitaniumID out.
    		vehicleString.put("TitaniumID", fetchedTitaniumKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("vehicleString object", vehicleString.toString());
        // The callback dismisses this dialog on every path where the status flag lets it run.
        dialog.show();
        new AddVehicleAsynTask(new FragmentCallback() {
			@SuppressLint("LongLogTag")
			@Override
			public void onTaskDone(ArrayList<String> response) {
				// The callback returns early when the hosting activity has reported itself
				// inactive, so it does not touch views that are gone. The dialog is then not
				// dismissed here.
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				JSONObject jsonObject;
				String jsonResponse = response.get(0).toString();
				Timber.d("AddVehicleByToken getResult: %s", jsonResponse);
				String ResponseBody = "", code = "", responseString = "";
				try{
					// The task result is a JSON envelope with statusCode, response and
					// responseBody. If parsing fails, code stays "" and the error branch runs with
					// whatever was read before the failure.
					jsonObject = new JSONObject(jsonResponse);
					code =jsonObject.getString("statusCode");
					responseString = jsonObject.getString("response");
					ResponseBody = jsonObject.getString("responseBody");

				}catch(JSONException e){e.printStackTrace();}
				// Success needs status "200" and a non-empty body. The body is the new vehicle's
				// key, which is handed to the details screen as the serializable "VehicleKey"
				// extra along with fromAddToInventory set to true.
				if(code.equals("200")){
					if (ResponseBody.length() > 0) {
						Bundle cardvalue = new Bundle();
						HashMap<String, Serializable> map = new HashMap<String, Serializable>();
						map.put("VehicleKey",ResponseBody);
						cardvalue.putSerializable("VehicleKey",  map.get("VehicleKey"));
						Intent intent = new Intent(activity, InventoryDetailsActivity.class);
						intent.putExtra("fromAddToInventory", true);
						intent.putExtras(cardvalue);
						activity.startActivityForResult(intent, 0);
					 }else
					 {
						 alertMethod("Failed please try again".toString());
					 }
				}else{
					// Shows the server's message text when there is one, and a generic retry
					// message otherwise.
					if(responseString.length()>0){
						alertMethod(responseString.toString());
					}else{
						alertMethod("Failed please try again".toString());
					}
				}
				dialog.dismiss();
			}

        }).execute(Constants.userToken,vehicleString.toString());
	}

	// Ends the save timing and shows a themed alert. Fonts are applied after show() because the
	// dialog's message, title and button views exist only once it is shown.
	public void alertMethod(String responsedata) {
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom)).setTitle("Alert").setMessage(responsedata.toString()).setPositiveButton("Ok", null).show();
		 TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		 Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		 messageText.setTypeface(tf);
		 // The title view has no public id constant, so its id is looked up by name in the
		 // "android" package.
		 int alertTitle = getResources().getIdentifier("alertTitle", "id", "android");
		 TextView alertTitleTv = (TextView) alert.findViewById(alertTitle);
		 alertTitleTv.setTypeface(tf);
		 Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		 positiveButton.setTypeface(tf);
	}

	/**
	 * Sets items to the options dropdown adapter of year.
	 */
	private void spinnerEvents_year_setArrayAdapter(Spinner spinner) {
		// Resets the year spinner to a hint-only list with a new adapter. The Honeycomb check
		// matches the numeric 11 used by the other levels, and it chooses the activated-item
		// dropdown layout where the platform has it.
		yearList = new ArrayList<String>();
		yearList.add(0, "Year");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList);
			yearListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList, false);
			yearListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		yearSpinner.setAdapter(yearListAdapter);

		// The listeners are attached in a posted Runnable, so they are installed only after the
		// current main-thread work, including this setAdapter call, has finished.
		yearSpinner.post(new Runnable() {
			@Override
			public void run() {
				yearSpinner.setOnTouchListener(yearListener);
				yearSpinner.setOnItemSelectedListener(yearListener);
			}
		});
	}

	/**
	 * Sets items to the options dropdown adapter of make.
	 */
	private void spinnerEvents_make_setArrayAdapter(Spinner spinner) {
		// Same reset as the year spinner, applied to the make list.
		makeList = new ArrayList<String>();
		makeList.add(0, "Make");
		if (Build.VERSION.SDK_INT >= 11) {
			makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList);
			makeListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList, false);
			makeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		makeSpinner.setAdapter(makeListAdapter);
		makeSpinner.setAdapter(makeListAdapter);
		makeSpinner.post(new Runnable() {
			@Override
			public void run() {
				makeSpinner.setOnTouchListener(makeListener);
				makeSpinner.setOnItemSelectedListener(makeListener);
			}
		});
	}

	/**
	 * Sets items to the options dropdown adapter of model.
	 */
	private void spinnerEvents_model_setArrayAdapter(Spinner spinner) {
		modelList = new ArrayList<String>();
		modelList.add(0, "Model");
		if (Build.VERSION.SDK_INT >= 11) {
			modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList);
			modelListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList, false);
			modelListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		modelSpinner.setAdapter(modelListAdapter);
		modelSpinner.post(new Runnable() {
			@Override
			public void run() {
				modelSpinner.setOnTouchListener(modelListener);
				modelSpinner.setOnItemSelectedListener(modelListener);
			}
		});
	}

	/**
	 * Sets items to the options dropdown adapter of trim.
	 */
	private void spinnerEvents_trim_setArrayAdapter(Spinner spinner) {
		trimList = new ArrayList<String>();
		trimList.add(0, "Trim");
		if (Build.VERSION.SDK_INT >= 11) {
			trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList);
			trimLisAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList, false);
			trimLisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		trimSpinner.setAdapter(trimLisAdapter);
		trimSpinner.post(new Runnable() {
			@Override
			public void run() {
				trimSpinner.setOnTouchListener(trimListener);
				trimSpinner.setOnItemSelectedListener(trimListener);
			}
		});
	}

	/**
	 * Sets items to the options dropdown adapter of style.
	 */
	private void spinnerEvents_style_setArrayAdapter(Spinner spinner) {
		styleList = new ArrayList<String>();
		styleList.add(0, "Style");
		if (Build.VERSION.SDK_INT >= 11) {
			styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList);
			styleListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList, false);
			styleListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		styleSpinner.setAdapter(styleListAdapter);
		styleSpinner.post(new Runnable() {
			@Override
			public void run() {
				styleSpinner.setOnTouchListener(styleListener);
				styleSpinner.setOnItemSelectedListener(styleListener);
			}
		});
	}

	// Fills the condition spinner from the conditions string array and selects the "used" entry by
	// default, so a fresh form already passes the condition check.
	private void setConditionSpinner(Spinner spinner) {
		conditionListAdapter = new CustomSpinnerAdapter<>(activity, getConditionsList());

		spinner.setAdapter(conditionListAdapter);
		spinner.setSelection(getConditionsList().indexOf(getResources().getString(R.string.condition_used)));
	}

	// Single listener shared for touch and selection. A touch marks the next selection as made by
	// the user, and only such a selection reaches yearOnItemSelectedListener, so selections made
	// by code never restart the cascade from the year.
	YearSpinnerInteractionListener yearListener =  new YearSpinnerInteractionListener();
	public class YearSpinnerInteractionListener implements  OnItemSelectedListener, OnTouchListener
	{
		/**
		 * Kept in this instance, unlike the make to style flags, which are fields of the fragment
		 * so the fetch callbacks can set them before opening a dropdown.
		 */
		boolean userSelect= false;
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	      userSelect = true;
	      getSpinnerOnTouchListener(v,event);
	      return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
	      if( userSelect )
	      {
	        userSelect = false;
	        yearOnItemSelectedListener(parent, view, pos, id);
	      }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }

	}
	// Acts on a selection when it follows a touch or an opened dropdown, or when any real item
	// (position above 0) is selected, so code that selects a make still runs the make handler.
	MakeSpinnerInteractionListener makeListener = new MakeSpinnerInteractionListener();
	public class MakeSpinnerInteractionListener implements OnItemSelectedListener, OnTouchListener
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	      userSelectMake = true;
	      getSpinnerOnTouchListener(v,event);
	      return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
	      if( userSelectMake || pos > 0 )
	      {
	        userSelectMake = false;
	        makeOnItemSelectedListener(parent, view, pos, id);
	      }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }

	}
	ModelSpinnerInteractionListener modelListener = new ModelSpinnerInteractionListener();
	public class ModelSpinnerInteractionListener implements OnItemSelectedListener, OnTouchListener
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	      userSelectModel = true;
	      getSpinnerOnTouchListener(v,event);
	      return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
	      if( userSelectModel || pos > 0 )
	      {
	        userSelectModel = false;
	        modelOnItemSelectedListener(parent, view, pos, id);
	      }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }

	}
	TrimSpinnerInteractionListener trimListener = new TrimSpinnerInteractionListener();
	public class TrimSpinnerInteractionListener implements OnItemSelectedListener, OnTouchListener
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	      userSelectTrim = true;
	      getSpinnerOnTouchListener(v,event);
	      return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
	      if( userSelectTrim || pos > 0 )
	      {
	        userSelectTrim = false;
	        trimOnItemSelectedListener(parent, view, pos, id);
	      }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }

	}
	StyleSpinnerInteractionListener styleListener = new StyleSpinnerInteractionListener();

	public class StyleSpinnerInteractionListener implements OnItemSelectedListener, OnTouchListener
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	      userSelectStyle = true;
	      getSpinnerOnTouchListener(v,event);
	      return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
	      if( userSelectStyle || pos > 0 )
	      {
	        userSelectStyle = false;
	        styleOnItemSelectedListener(parent, view, pos, id);
	      }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }

	}

	// True from a user year choice until a style fetch returns. While it is set, each fetch
	// callback that re-finds the old selection also fetches the next level, so changing only the
	// year can rebuild the whole chain.
	private Boolean isUserActionOnYearSpinnerClick = false;

	// A real year loads its makes and empties model, trim and style. Choosing the "Year" hint
	// empties every lower level and resets colours without a fetch.
	public void yearOnItemSelectedListener(final AdapterView<?> parent, final View view, int position, final long when) {
		selected_year = parent.getItemAtPosition(position).toString();
		if (!selected_year.equals("Year")) {
			spinner_make_flag = false;
			dialog.show();
			getMake(selected_year);
			modelList.clear();
			trimList.clear();
			styleList.clear();
			// These calls give model, trim and style new hint-only lists and adapters, so the
			// clear() calls above act on lists that are then replaced.
			spinnerEvents_model_setArrayAdapter(modelSpinner);
			spinnerEvents_trim_setArrayAdapter(trimSpinner);
			spinnerEvents_style_setArrayAdapter(styleSpinner);
		} else {
			makeList.clear();
			modelList.clear();
			trimList.clear();
			styleList.clear();
			resetColors();
			spinnerEvents_make_setArrayAdapter(makeSpinner);
			spinnerEvents_model_setArrayAdapter(modelSpinner);
			spinnerEvents_trim_setArrayAdapter(trimSpinner);
			spinnerEvents_style_setArrayAdapter(styleSpinner);
		}
		isUserActionOnYearSpinnerClick = true;
	}

	// When selected_make still holds the hint text, this call only sets selected_make and the
	// lower levels to null and returns, without recording the picked item; a later call records
	// it. Otherwise it stores the pick, fetches its models, and empties the model, trim and style
	// lists and colours.
	public void makeOnItemSelectedListener(final AdapterView<?> parent, final View view, int position, final long when) {
		String selected = parent.getItemAtPosition(position).toString();
		String possibleValue = getString(R.string.make);
		if(possibleValue.equalsIgnoreCase(selected_make)) {
			selected_make = null;
			selected_model = null;
			selected_trim = null;
			selected_style = null;
			return;
		}
		// spinnerClicked becomes true on the first ACTION_DOWN on any YMMTS spinner and nothing
		// here sets it back. Once it is set, a change of make drops the lower selections so the
		// callbacks open the dropdowns instead of reselecting the old values.
		if(spinnerClicked && (!possibleValue.equals(selected_make))) {
			selected_model = null;
			selected_trim = null;
			selected_style = null;
		}
		selected_make = selected;
		if (!possibleValue.equalsIgnoreCase(selected_make)) {
			spinner_model_flag = false;
			getModel(selected_year, selected_make);
		}
		modelList.clear();
		trimList.clear();
		styleList.clear();
		resetColors();
		modelListAdapter.notifyDataSetChanged();
		trimLisAdapter.notifyDataSetChanged();
		styleListAdapter.notifyDataSetChanged();
	}

	// Same shape as the make handler one level down: a hint-valued selected_model only clears;
	// otherwise the pick is stored, its trims are fetched, and the trim and style lists and
	// colours are emptied.
	public void modelOnItemSelectedListener(final AdapterView<?> parent, final View view, int position, final long when) {
		String selected = parent.getItemAtPosition(position).toString();
		String possibleValue = getString(R.string.model);
		if(possibleValue.equalsIgnoreCase(selected_model)) {
			selected_model = null;
			selected_trim = null;
			selected_style = null;
			return;
		}
		if(spinnerClicked && (!possibleValue.equals(selected_model))) {
			selected_trim = null;
			selected_style = null;
		}
		selected_model = selected;
		if (!possibleValue.equals(selected_model)) {
			spinner_trim_flag = false;
			getTrim(selected_year, selected_make, selected_model);
		}
		trimList.clear();
		styleList.clear();
		resetColors();
		trimLisAdapter.notifyDataSetChanged();
		styleListAdapter.notifyDataSetChanged();
	}

	// Same shape as the make handler for trim: it fetches the styles for the four chosen levels
	// and empties the style list and colours.
	public void trimOnItemSelectedListener(final AdapterView<?> parent, final View view, int position, final long when) {
		String selected = parent.getItemAtPosition(position).toString();
		String possibleValue = getString(R.string.trim);
		if(possibleValue.equalsIgnoreCase(selected_trim)) {
			selected_trim = null;
			selected_style = null;
			return;
		}
		if(spinnerClicked && (!possibleValue.equals(selected_trim))) {
			selected_style = null;
		}
		selected_trim = selected;
		if (!possibleValue.equals(selected_trim)) {
			getStyle(selected_year, selected_make, selected_model, selected_trim);
		}

		styleList.clear();
		resetColors();
		styleListAdapter.notifyDataSetChanged();
	}

	// A real style starts the provider-key and colour lookup, then moves focus to price and raises
	// the keyboard. The hint only resets the colours.
	public void styleOnItemSelectedListener(final AdapterView<?> parent, final View view, int position, final long when) {
		String selected = parent.getItemAtPosition(position).toString();
		if(selected.equalsIgnoreCase(getString(R.string.style))) {
			resetColors();
		} else {
			selected_style = selected;
			fetchTitaniumKey();
			mPrice.setFocusableInTouchMode(true);
			mPrice.requestFocus();
			showSoftKeyboard(view);
		}
	}

	/**
	 * Removes duplicates from the list in place, keeping the first occurrence.
	 */
	static void removeDuplicates(List<String> list) {
		// Walks the list once and removes each value seen before, stepping the index back after
		// each removal. ["A","B","A","C"] removes the second "A" at index 2, returns to index 2,
		// finds "C", and ends as [A,B,C].
		Set<String> hs = new HashSet<>();
		for (int i = 0; i < list.size(); i++)
			// add() returns false if the set already contains the element
			if (!hs.add(list.get(i))){
				// If duplicate is found, remove the element
				// from the list and decrement index
				list.remove(i);
				i--;
			}
	}

	/**
	 * default year function
	 */
	private void getYear() {
		// Order matters: the default years must be in yearList before the appraisal pre-fill looks
		// its year up. Colours arrive later through an async callback, and the dialog is closed
		// once the synchronous steps are done.
		getDefaultYears();
		fillColors();
		fillDataWithAppraisalObject();
		closeProgressDialog(dialog);
	}

    // Copies the appraisal's VIN, YMMTS, mileage, expected sale price and colours into the form
    // when appraisalObj is set. Any exception stops the pre-fill silently.
    private void fillDataWithAppraisalObject() {
    	if(appraisalObj != null) {
	    	try {
	    		// Cleared before the VIN goes into the field, so the VIN watcher does not start a
	    		// decode for it.
	    		fromScanning = false;
	    		vin = Util.isNullOrWhitespace(appraisalObj.getVin()) ? ""
	                    : appraisalObj.getVin();
	        	addVin.setText(String.valueOf(vin));

	    		// A year of 0 becomes "", which makes fillYMMTSDummyMappedData show the
	    		// invalid-VIN alert instead of selecting spinners.
	    		selected_year = (appraisalObj.getYear() == 0) ? "" : String.valueOf(appraisalObj.getYear());
	    		selected_make = (Util.isNullOrWhitespace(appraisalObj.getMake())) ? "" : appraisalObj.getMake();
	    		selected_model = (Util.isNullOrWhitespace(appraisalObj.getModel())) ? "" : appraisalObj.getModel();
	    		selected_trim = (Util.isNullOrWhitespace(appraisalObj.getTrim())) ? "" : appraisalObj.getTrim();
	    		selected_style = (Util.isNullOrWhitespace(appraisalObj.getStyle())) ? "" : appraisalObj.getStyle();

	    		if (appraisalObj.getMileage() > 0) {
	    			mMileage.setText(String.valueOf(appraisalObj.getMileage()));
	    		}

	    		if (appraisalObj.getExpectedSalePrice() > 0) {
	    			mPrice.setText(String.valueOf(appraisalObj.getExpectedSalePrice()));
	    		}

	    		// Lays the five values out in the decode result's index order, so the appraisal
	    		// pre-fill reuses the decode path unchanged.
	    		ArrayList<String> ret = new ArrayList<>();
	        	ret.add(0, selected_year);
	        	ret.add(1, selected_make);
	        	ret.add(2, selected_model);
	        	ret.add(3, selected_trim);
	        	ret.add(4, selected_style);
	        	fillYMMTSDummyMappedData(ret);

	        	// Only a non-blank appraisal colour replaces the hint, and it is switched to black
	        	// so it reads as a chosen value.
	        	if (!Util.isNullOrWhitespace(appraisalObj.getColorExterior())) {
	        		exteriorTextView.setText(Util.isNullOrWhitespace(appraisalObj.getColorExterior()) ? ""
	        				: appraisalObj.getColorExterior());
	        		if (exteriorTextView.getText() != "") {
	        			exteriorTextView.setTextColor(Color.BLACK);
	        		}
	        	}
	        	if (!Util.isNullOrWhitespace(appraisalObj.getColorInterior())) {
	        		interiorTextView.setText(Util.isNullOrWhitespace(appraisalObj.getColorInterior()) ? ""
	        				: appraisalObj.getColorInterior());
	        		if (interiorTextView.getText() != "") {
	        			interiorTextView.setTextColor(Color.BLACK);
	        		}
	        	}
	    	} catch (Exception ex) {

	    	}

    	}
	}

    // Dismisses only while the activity is not finishing and the dialog exists and is showing, so
    // any callback can call it more than once.
    protected void closeProgressDialog(ProgressDialogCustom dialog) {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }


    private boolean spinnerClicked;
    // Returns false so the touch still reaches the view's own handling and the click or dropdown
    // still happens.
    private final OnTouchListener spinnerOnTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

        	if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				hideSoftKeyboard(view);
			}
        	return false;
        }
    };

    // On ACTION_DOWN it marks that a spinner was touched and may start a fetch for the touched
    // level before its dropdown opens.
    public void getSpinnerOnTouchListener(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			spinnerClicked = true;
			getViewRelatedData(view);
		}
    }

	// A list of exactly two entries is the hint plus one decoded value. After a decode gives
	// ["Make", decodedMake], touching the make spinner fetches the full make list for
	// selected_year so the user can choose another.
	private void getViewRelatedData(View view) {
		switch (view.getId()) {
			case R.id.add_inventory_make_spinner:
				if (makeList.size() == 2) {
					getMake(selected_year);
				}
				break;

			case R.id.add_inventory_model_spinner:
				if (modelList.size() == 2) {
					getModel(selected_year, selected_make);
				}
				break;

			case R.id.add_inventory_trim_spinner:
				if (trimList.size() == 2) {
					getTrim(selected_year, selected_make, selected_model);
				}
				break;

			case R.id.add_invenory_style_spinner:
				if (styleList.size() == 2) {
					getStyle(selected_year, selected_make, selected_model, selected_trim);
				}
				break;

			default:
				break;
		}
	}

	// Detaches the selection listener around the code-driven setSelection and then reattaches both
	// handlers, so the spinner ends up with the given listeners whatever it had before.
	private void spinnerSetSelection(Spinner spinner, int position, android.widget.AdapterView.OnItemSelectedListener selectedListener,OnTouchListener touchListener) {
		spinner.setOnItemSelectedListener(null);
		spinner.setSelection(position, true);
		spinner.setOnTouchListener(touchListener);
		spinner.setOnItemSelectedListener(selectedListener);
	}

    // Applies a decode result one level at a time. Each level gets a hint-plus-one-value list
    // holding the decoded value, which is then selected, and the walk stops at the first value
    // that is missing from its list. A null, empty or blank-year result shows the invalid-VIN
    // alert instead.
    private void fillYMMTSDummyMappedData(ArrayList<String> ret) {
    	if (ret != null && ret.size() > 0 && !ret.get(0).equalsIgnoreCase("")) {
			decodeXml = ret;
			setSegmentSizeAndBodyType(this.decodeXml);
			// A decoded year outside the default year list stops the walk with no alert and no
			// spinner change.
			int index = yearList.indexOf(decodeXml.get(0).toString());
			if (index != -1) {
				spinnerSetSelection(yearSpinner, index, yearListener, yearListener);
				selected_year = decodeXml.get(0).toString();
				ArrayList<String> resultYear = new ArrayList<String>();
				// Because makeResults builds a list of just the hint plus this make, the make
				// found below is normally at index 1.
				resultYear.add(decodeXml.get(1).toString());
				makeResults(resultYear);

				index = makeList.indexOf(decodeXml.get(1).toString());
				if (index != -1) {
					spinnerSetSelection(makeSpinner, index, makeListener, makeListener);
					selected_make = decodeXml.get(1).toString();

					ArrayList<String> resultMake = new ArrayList<String>();
					resultMake.add(decodeXml.get(2).toString());
					modelResults(resultMake);

					index = modelList.indexOf(decodeXml.get(2).toString());
					if (index != -1) {
						spinnerSetSelection(modelSpinner, index, modelListener, modelListener);

						selected_model = decodeXml.get(2).toString();
						ArrayList<String> resultModel = new ArrayList<String>();
						// The trim may carry several values split by "|"; only the first becomes
						// the trim list entry. "LX|EX" gives ["Trim","LX"].
						resultModel.add(decodeXml.get(3).toString().trim().split("\\|")[0]);
						trimResults(resultModel);

						String decodeXmlArray3Str = decodeXml.get(3).toString().trim();
						String[] decodeXmlArray3 = decodeXmlArray3Str.split("\\|");
						// Both branches select the first trim and then the style. Only the
						// single-trim branch sets fromScanning back to true after a full match.
						if (decodeXmlArray3.length == 1) {
							index = trimList.indexOf(decodeXmlArray3[0]);
							if (index != -1) {
								spinnerSetSelection(trimSpinner, index, trimListener, trimListener);

								selected_trim = decodeXmlArray3[0];
								ArrayList<String> resultTrim = new ArrayList<String>();
								resultTrim.add(decodeXml.get(4).toString());
								styleResults(resultTrim);
								index = styleList.indexOf(decodeXml.get(4).toString());
								if (index != -1) {
									spinnerSetSelection(styleSpinner, index, styleListener, styleListener);
									selected_style = decodeXml.get(4).toString();
									// Re-enables decoding on typing, which the appraisal pre-fill
									// had turned off.
									fromScanning = true;
									fetchTitaniumKey();
								}else{
									spinnerSetSelection(styleSpinner, 0, styleListener, styleListener);
								}

							}else{
								spinnerSetSelection(trimSpinner, 0, trimListener, trimListener);
							}
						} else {
							index = trimList.indexOf(decodeXmlArray3[0]);
							if (index != -1) {
								spinnerSetSelection(trimSpinner, index, trimListener, trimListener);
								selected_trim = decodeXmlArray3[0];
								ArrayList<String> resultTrim = new ArrayList<String>();
								resultTrim.add(decodeXml.get(4).toString());
								styleResults(resultTrim);
								index = styleList.indexOf(decodeXml.get(4).toString());
								if (index != -1) {
									spinnerSetSelection(styleSpinner, index, styleListener, styleListener);

									selected_style = decodeXml.get(4).toString();
									fetchTitaniumKey();
								}else{
									spinnerSetSelection(styleSpinner, 0, styleListener, styleListener);
								}
							}else{
								spinnerSetSelection(trimSpinner, 0, trimListener, trimListener);
							}
						}
					}else{
						spinnerSetSelection(modelSpinner, 0, modelListener, modelListener);
					}

				}else{
					spinnerSetSelection(makeSpinner, 0, makeListener, makeListener);
				}
			}
		} else {
			// The alert is skipped while the activity is finishing, but the dialog is closed
			// either way.
			if (!activity.isFinishing()) {
				Util.customAlert(activity, getString(R.string.invalid_vin_alert_message));
			}
			closeProgressDialog(dialog);
		}
    }


	/*
	 * Fills the year spinner with the default list of years.
	 */
	private void getDefaultYears() {
		// Turns the default years into strings for the spinner list.
		List<Integer> list  = Util.getDefaultListOfYear();
		yearsList = new ArrayList<>();
		for (Integer year : list) {
			yearsList.add(year + "");
    	}
		yearResults(yearsList);

	}

	/**
	 * this method is to fill the list of exterior and interior colors.
	 */
	private void fillColors() {
		// Loads the general and manufacturer colour lists in the background. The callback reads
		// getActivity() again and stops if the fragment is no longer added, because the view may
		// be gone by then.
		new GetDefaultExteriorInteriorColorsTask(activity, new OnColorsRetrievedCallback() {
			@Override
			public void onColorsRetrieved(AsyncTaskResult<String> result) {
				activity = getActivity();
				if (activity == null || !isAdded()) {
					return;
				}
				if (!result.isError()) {
					ColorResults.colorsResult(result.getResult(), exteriorGenColorArray, interiorGenColorArray,exteriorManuColorArray, interiorManuColorArray);
				}
			}
		}).execute();
	}

	// Fetches the makes for a year. A non-empty reply refills makeList in place under the hint. If
	// selected_make is set, it is found again without regard to case, selected, and may lead on to
	// getModel. If selected_make is null, the dropdown opens with userSelectMake set so the user's
	// pick reaches the handler. A null or empty reply leaves the list as it was.
	private void getMake(String year) {
		new GetAddInventoryAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<String> response) {
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				if (response != null && response.size() > 0) {
					List<String> responseList = response;
					// The list is refilled in place because the current adapter holds this same
					// list object, so notifyDataSetChanged is enough to show the new items.
					makeList.clear();
					makeList.addAll(responseList);
					if (makeList.size() >= 1) {
						makeList.add(0, getString(R.string.make));
					}

					makeListAdapter.notifyDataSetChanged();
					if (selected_make != null) {
						int index = 0;
						for (String make : makeList) {
							if (make != null && make.toLowerCase().equals(selected_make.toLowerCase())) {
								spinnerSetSelection(makeSpinner, index, makeListener,makeListener);
								// Only a cascade that began with a user year choice continues
								// down. Code-driven make selections, for example from a decode,
								// stop here.
								if (isUserActionOnYearSpinnerClick) {
									getModel(selected_year, selected_make);
								}
								break;
							}
							index++;
						}
						closeProgressDialog(dialog);
					} else {
						userSelectMake = true;
						makeSpinner.performClick();
					}
				}
				// Also closes the dialog for a null or empty reply, which the branch above does
				// not handle.
				closeProgressDialog(dialog);
			}
		}).execute(providerType, Constants.userToken, year);
	}

	// Same flow as getMake one level down: it refills modelList and reselects selected_model, or
	// opens the dropdown when no model is chosen.
	private void getModel(String year, String make) {
		new GetAddInventoryAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<String> response) {
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				if (response != null && response.size() > 0) {
					List<String> responseList = response;
					modelList.clear();
					modelList.addAll(responseList);
					if (modelList.size() >= 1) {
						modelList.add(0, getString(R.string.model));
					}

					modelListAdapter.notifyDataSetChanged();
					if (selected_model != null) {
						int index = 0;
						for (String model : modelList) {
							if (model != null && model.toLowerCase().equals(selected_model.toLowerCase())) {
								spinnerSetSelection(modelSpinner, index,modelListener, modelListener);

								if (isUserActionOnYearSpinnerClick) {
									getTrim(selected_year, selected_make, selected_model);
								}
								break;
							}
							index++;
						}
						closeProgressDialog(dialog);
					} else {
						userSelectModel = true;
						modelSpinner.performClick();
					}
				}
				closeProgressDialog(dialog);
			}
		}).execute(providerType, Constants.userToken, year, make);
	}

	// Same flow for trims, keyed by year, make and model.
	private void getTrim(String year, String make, String model) {

		new GetAddInventoryAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<String> response) {
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				if (response != null && response.size() > 0) {
					List<String> responseList = response;
					trimList.clear();
					trimList.addAll(responseList);
					if (trimList.size() >= 1) {
						trimList.add(0, getString(R.string.trim));
					}

					trimLisAdapter.notifyDataSetChanged();
					if (selected_trim != null) {
						int index = 0;
						for (String trim : trimList) {
							if (trim != null && trim.toLowerCase().equals(selected_trim.toLowerCase())) {
								spinnerSetSelection(trimSpinner, index,trimListener, trimListener);
								if (isUserActionOnYearSpinnerClick) {
									getStyle(selected_year, selected_make, selected_model, selected_trim);
								}
								break;
							}

							index++;
						}
						closeProgressDialog(dialog);
					} else {
						userSelectTrim = true;
						trimSpinner.performClick();
					}
				}
				closeProgressDialog(dialog);
			}
		}).execute(providerType, Constants.userToken, year, make, model);
	}

	// Fetches styles for the four upper levels and ends the year-driven cascade. With no chosen
	// style, a single style is selected automatically and its provider key is fetched; with
	// several, the dropdown opens.
	private void getStyle(String year, String make, String model, String trim) {
		new GetAddInventoryAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<String> response) {
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				// Cleared first so the cascade ends here even when the reply is empty.
				isUserActionOnYearSpinnerClick = false;
				if (response != null && response.size() > 0) {
					styleList.clear();
					styleList.addAll(response);
					if (styleList.size() >= 1) {
						styleList.add(0, getString(R.string.style));
					}

					styleListAdapter.notifyDataSetChanged();
					if (selected_style != null) {
						int index = 0;
						for (String style : styleList) {
							if (style != null && style.toLowerCase().equals(selected_style.toLowerCase())) {
								spinnerSetSelection(styleSpinner, index,styleListener, styleListener);
								fetchTitaniumKey();
								break;
							}
							index++;
						}
						closeProgressDialog(dialog);
					} else {
						// Size 2 means the hint plus exactly one style. Index 1 is selected and
						// its provider key fetched without asking the user.
						if (styleList.size() == 2) {
							spinnerSetSelection(styleSpinner, 1,styleListener, styleListener);
							fetchTitaniumKey();
						} else if(styleList.size() > 2) {
							// selected_style is null in this branch, so the lookup normally gives
							// -1 and the dropdown opens.
							int value = response.indexOf(selected_style);
							if (value == -1 || value == 0) {
								userSelectStyle = true;
								styleSpinner.performClick();
							}
						}
						closeProgressDialog(dialog);
					}
					// Pre-fills the stock number with the last 8 VIN characters once the VIN has
					// 17 or more. For a 17-character VIN that is substring(9, 17).
					String vinNumber = addVin.getText().toString();
					if (vinNumber.length() > 16) {
						numberValue = vinNumber.substring(vinNumber.length() - 8, vinNumber.length());
						stockNumberEditTxt.setText(numberValue);
					}
				} else {
					closeProgressDialog(dialog);
				}
			}
		}).execute(providerType, Constants.userToken, year, make, model, trim);
	}

	// Last stock number derived from the VIN, shared by getStyle and styleResults.
	String numberValue;

	// Takes ownership of the given list: it sorts it in place, puts the hint in front, and binds a
	// new adapter to it.
	private void yearResults(ArrayList<String> ret) {
		// Sorts as strings in reverse. Four-digit years compare the same way as numbers, so
		// ["2019","2020"] becomes ["2020","2019"].
		Collections.sort(ret, Collections.reverseOrder());

		yearList = ret;
		yearList.add(0, "Year");
		if (Build.VERSION.SDK_INT >= 11) {
			yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList);
			yearListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			yearListAdapter = new CustomSpinnerAdapter<String>(activity, yearList, false);
			yearListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		yearSpinner.setAdapter(yearListAdapter);
		yearSpinner.post(new Runnable() {
			@Override
			public void run() {
				yearSpinner.setOnTouchListener(yearListener);
				yearSpinner.setOnItemSelectedListener(yearListener);
			}
		});
		yearListAdapter.notifyDataSetChanged();
	}

	// Takes the caller's list as the new makeList and inserts the hint at index 0, so the caller's
	// list is modified. A null list leaves the spinner as it is.
	private void makeResults(ArrayList<String> ret) {
		if(ret == null) {
			return;
		}
		makeList = ret;
		makeList.add(0, "Make");
		if (Build.VERSION.SDK_INT >= 11) {
			makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList);
			makeListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			makeListAdapter = new CustomSpinnerAdapter<String>(activity, makeList, false);
			makeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		makeSpinner.setAdapter(makeListAdapter);
		makeSpinner.post(new Runnable() {
			@Override
			public void run() {
				makeSpinner.setOnTouchListener(makeListener);
				makeSpinner.setOnItemSelectedListener(makeListener);
			}
		});

		makeListAdapter.notifyDataSetChanged();
	}

	private void modelResults(ArrayList<String> ret) {
		if (ret == null) {
			return;
		}
		modelList = ret;
		modelList.add(0, "Model");
		if (Build.VERSION.SDK_INT >= 11) {
			modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList);
			modelListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			modelListAdapter = new CustomSpinnerAdapter<String>(activity, modelList, false);
			modelListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		modelSpinner.setAdapter(modelListAdapter);
		modelSpinner.post(new Runnable() {
			@Override
			public void run() {
				modelSpinner.setOnTouchListener(modelListener);
				modelSpinner.setOnItemSelectedListener(modelListener);
			}
		});

		modelListAdapter.notifyDataSetChanged();
	}

	private void trimResults(ArrayList<String> ret) {
		if (ret == null) {
			return;
		}
		trimList = ret;
		trimList.add(0, "Trim");
		if (Build.VERSION.SDK_INT >= 11) {
			trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList);
			trimLisAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			trimLisAdapter = new CustomSpinnerAdapter<String>(activity, trimList, false);
			trimLisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		trimSpinner.setAdapter(trimLisAdapter);
		trimSpinner.post(new Runnable() {
			@Override
			public void run() {
				trimSpinner.setOnTouchListener(trimListener);
				trimSpinner.setOnItemSelectedListener(trimListener);
			}
		});

		trimLisAdapter.notifyDataSetChanged();
	}

	// Same as makeResults for styles, and it also pre-fills the stock number from the VIN's last 8
	// characters when the VIN has at least 17.
	private void styleResults(ArrayList<String> ret) {
		if (ret == null) {
			return;
		}
		styleList = ret;
		styleList.add(0, "Style");
		if (Build.VERSION.SDK_INT >= 11) {
			styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList);
			styleListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			styleListAdapter = new CustomSpinnerAdapter<String>(activity, styleList, false);
			styleListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		styleSpinner.setAdapter(styleListAdapter);
		styleSpinner.post(new Runnable() {
			@Override
			public void run() {
				styleSpinner.setOnTouchListener(styleListener);
				styleSpinner.setOnItemSelectedListener(styleListener);
			}
		});

		styleListAdapter.notifyDataSetChanged();
		String vinNumber = addVin.getText().toString();
		if(vinNumber.length() > 16) {
			numberValue = vinNumber.substring(vinNumber.length() - 8, vinNumber.length());
			stockNumberEditTxt.setText(numberValue);
		}
	}

	// Set on touch or just before a callback opens a dropdown, and cleared when the matching
	// listener handles the selection.
	private boolean userSelectMake= false;
	private boolean userSelectModel= false;
	private boolean userSelectTrim= false;
	private boolean userSelectStyle = false;

	// Uppercases the VIN and starts a decode when it reaches 17 characters while fromScanning is
	// true.
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		public void afterTextChanged(Editable s) {
			final String str = s.toString();
			// setText calls this watcher again with the uppercase text. When typing a lowercase
			// 17th character, the inner call starts the decode and the outer call then tries
			// again, which isScanResultsTaskRunning turns away.
			if (!str.equals(str.toUpperCase())) {
				String text = s.toString().toUpperCase();
				addVin.setText(text);
				addVin.setSelection(text.length());
			}
			if (str.length() == 17) {
	            Util.hideSoftKeyboard(activity);
				if (fromScanning) {
					dialog.show();
					ScanResults(addVin.getText().toString());
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	// Keeps the stock number uppercase with the same setText re-entry as the VIN watcher, without
	// any other action.
	private final TextWatcher mTextEditorWatcherStock = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		public void afterTextChanged(Editable s) {
			final String str = s.toString();
			if (!str.equals(str.toUpperCase())) {
				String text = s.toString().toUpperCase();
				stockNumberEditTxt.setText(text);
				stockNumberEditTxt.setSelection(text.length());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	// Handles the scan activity's result. An OK result carries the code in "SCAN_RESULT" and its
	// format in "SCAN_RESULT_FORMAT".
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		isScanIntialized = false;
		if (requestCode == SCAN_BARCODE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String barcodeResult = intent.getStringExtra("SCAN_RESULT");
				Log.d("bar code format", intent.getStringExtra("SCAN_RESULT_FORMAT"));
				Log.d("bar code content", barcodeResult);
				vinNumber = barcodeResult;
				// A 17-character code is used as is. An 18-character code starting with "I" loses
				// that first character, so "I" plus 17 characters decodes as the 17.
				if (vinNumber.length() == 17) {
					dialog.show();
                    addVin.setText(vinNumber);
					ScanResults(vinNumber);
				} else if (vinNumber.length() == 18 && vinNumber.substring(0, 1).equals("I")) {
					vinNumber = vinNumber.substring(1, vinNumber.length());
                    addVin.setText(vinNumber);
					ScanResults(vinNumber);
				} else {
					// setText goes through the VIN filters, so a longer alphanumeric code is cut
					// to its first 17 characters, and the watcher then treats it like a typed
					// 17-character VIN.
					addVin.setText(vinNumber);
					Constants.showToast(activity, activity.getString(R.string.invalid_vin));
				}

			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled scan only shows a toast, and the form is left unchanged.
				Constants.showToast(activity, activity.getString(R.string.scan_canceled));
			}
		}
	}

	/**
	 * Decodes the given VIN and fills the YMMTS spinners with the result.
	 * Only one decode request runs at a time.
	 */
	public void ScanResults(String vinNumber) {
		// The task is built on every call but runs only when no decode is in flight, so repeated
		// calls while one is running are ignored.
		GetDecodeAsyncTask decode = new GetDecodeAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone(ArrayList<String> response) {
				// Cleared before the status check so a later decode can run even when this result
				// is thrown away.
				isScanResultsTaskRunning = false;
				if(!AddInventoryActivity.AddInventoryActivityStatusCheck)return;
				fillYMMTSDummyMappedData(response);
			}
		});

		if (!isScanResultsTaskRunning) {
			isScanResultsTaskRunning = true;
			decode.execute(vinNumber, Constants.userToken);
		}
	}

	private boolean isScanResultsTaskRunning = false;

	// Puts the colour hints back in grey and drops the vehicle-specific manufacturer colours. The
	// general colours stay so the dialogs still open.
	public void resetColors() {
		exteriorTextView.setText(getString(R.string.exterior_color));
		interiorTextView.setText(getString(R.string.interior_color));
		exteriorTextView.setTextColor(Color.parseColor("#7d7d7d7d"));
		interiorTextView.setTextColor(Color.parseColor("#7d7d7d7d"));

		exteriorManuColorArray.clear();
		interiorManuColorArray.clear();
	}

	// Loads the manufacturer colours for a provider key. The task receives the shared dialog and
	// the general lists, and on success ColorResults fills all four lists.
	public void getTotalColorForMappedYMMT(String titaniumKey){
		new ManufacturerColorsTask(dialog, titaniumKey, exteriorGenColorArray, interiorGenColorArray, new ManufacturerColorsTaskCallback() {
			@Override
			public void onColorValuesFetched(AsyncTaskResult<String> result) {
				if (!result.isError() && result.getResult() != null) {
					ColorResults.colorsResult(result.getResult(), exteriorGenColorArray, interiorGenColorArray, exteriorManuColorArray, interiorManuColorArray);
				}
			}
		}).execute();
	}

	/**
	 * Fetch the Titanium key with input passed of YMMTS info
	 * And fetch colors with response of titanium key
	 */
	public void fetchTitaniumKey() {
		// Cleared first so a save before the new lookup returns sends no TitaniumID rather than
		// the previous vehicle's key.
		fetchedTitaniumKey = null;
		ymmts = new Ymmts();
		// Reads the values straight from the spinners. The year spinner must hold a numeric year
		// here, because parseInt throws on the "Year" hint.
		ymmts.setYear(Integer.parseInt(yearSpinner.getSelectedItem().toString()));
		ymmts.setMake(makeSpinner.getSelectedItem().toString());
		ymmts.setModel(modelSpinner.getSelectedItem().toString());
		ymmts.setTrim(trimSpinner.getSelectedItem().toString());
		ymmts.setStyle(styleSpinner.getSelectedItem().toString());

		// Closes the dialog before the lookup starts, so the lookup runs without it.
		closeProgressDialog(dialog);

		// if YMMTS data is valid then get titanium key from YMMTS and fetch colors
		if (ymmts.getYear() != 0 && !ymmts.getMake().isEmpty() && !ymmts.getModel().isEmpty() && !ymmts.getTrim()
				.isEmpty() && !ymmts.getStyle().isEmpty()) {

			// Runs only when all five values are present. The callback stores the provider code as
			// fetchedTitaniumKey and then loads the colours for it.
			new GetProviderCodeFromYmmtsTask(activity, String.class, ymmts, PROVIDER_TYPE, new GetProviderCodeFromYmmtsTaskCallBack() {
				@Override
				public void onProviderCodeObtained(String providerCode) {
					fetchedTitaniumKey = providerCode;
					getTotalColorForMappedYMMT(fetchedTitaniumKey);
				}
			}).execute();
		}
	}

	private String fetchedTitaniumKey;

	// Maps the condition shown in the spinner to its code, or returns -1 when there is no spinner.
	private Integer getSelectedConditionCode() {
		if (conditionSpinner != null) {
			return getConditionCodeFromCondition(activity, conditionSpinner.getSelectedItem().toString());
		}

		return -1;
	}

	// "used" maps to 0, "new" to 1 and "certified" to 2, all compared exactly with the string
	// resources; any other text gives -1, which save reports as a missing condition.
	private Integer getConditionCodeFromCondition(@NonNull final Context context, @NonNull final String condition) {
		String selectedCondition = context.getString(R.string.condition_used);
		Timber.d("given condition: %s/%s", condition, condition.equals(selectedCondition));
		if (condition.equals(selectedCondition)) {
			return 0;
		} else if (condition.equals(context.getString(R.string.condition_new))) {
			return 1;
		} else if (condition.equals(context.getString(R.string.condition_certified))) {
			return 2;
		}

		return -1;
	}

	// Copies the resource array into a new ArrayList, so callers get their own modifiable list on
	// each call.
	private ArrayList<String> getConditionsList() {
		ArrayList<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(getResources().getStringArray(R.array.conditions_list)));
		return list;
	}

	public interface OnListItemClickListener{
		public void onListItemClickListener(int position);
	}

	// Last YMMTS built by fetchTitaniumKey for the provider-code lookup.
	Ymmts ymmts;

	// Only decode results with at least seven entries set the segment types. A later decode with
	// fewer entries keeps the earlier values.
	private void setSegmentSizeAndBodyType(ArrayList<String> values){
		if(values.size() >= 7){
			setVehicleSegmentBodyType(values.get(5));
			setVehicleSegmentSizeType(values.get(6));
		}
	}

	// A non-numeric value is ignored and the previous body type is kept.
	private void setVehicleSegmentBodyType(String segmentBodyType){
		try{
			vehicleSegmentBodyType =  Integer.valueOf(segmentBodyType);
		}catch(NumberFormatException ex){

		}
	}

	// Puts both segment types back to their starting value of 0.
	private void clearSegmentValues(){
		vehicleSegmentBodyType = 0;
		vehicleSegmentSizeType = 0;
	}

	private void setVehicleSegmentSizeType(String segmentSizeType){
		try{
			vehicleSegmentSizeType = Integer.valueOf(segmentSizeType);
		}catch(NumberFormatException ex){

		}
	}

	// Sent as VehicleSegmentBodyType and VehicleSegmentSizeType in addToInventory, and 0 until a
	// decode supplies them.
	private Integer vehicleSegmentBodyType = 0;
	private Integer vehicleSegmentSizeType = 0;

	private Integer getVehicleSegmentBodyType(){
		return vehicleSegmentBodyType;
	}
	private Integer getVehicleSegmentSizeType(){
		return vehicleSegmentSizeType;
	}
}

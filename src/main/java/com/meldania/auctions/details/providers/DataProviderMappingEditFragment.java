package com.meldania.auctions.details.providers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.PricingType;
import com.meldania.appraisal.ProviderYearsWrapper;
import com.meldania.appraisal.StringListWrapper;
import com.meldania.appraisal.Ymmts;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.appraisal.dataprovider.models.VehicleValuationCondition;
import com.meldania.appraisal.tasks.GetProviderCodeFromYmmtsTask;
import com.meldania.auctions.details.providers.task.AddDataProviderFromProviderCodeTask;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.auctions.provider.PopulateDataProviders;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.mmrtransactions.MMRTransactionsActivity;
import com.meldania.mmrtransactions.models.MMRSummary;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.mmrtransactions.tasks.GetMMRSummaryDetailValues;
import com.meldania.mmrtransactions.tasks.GetMMRTransactions;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import timber.log.Timber;

/**
 * The fragment itself is the click listener only for the summary and transactions buttons of the
 * MMR section; every other view gets its own anonymous listener.
 */
public class DataProviderMappingEditFragment extends Fragment implements OnClickListener {



	private static final String DEBUG_TAG = "DMEFLogTag";
	/**
	 * Read once when the class loads, so the error logging in the task callbacks only happens if
	 * logging for DEBUG_TAG was enabled at WARN level at that moment.
	 */
	private static final boolean WARN = Log.isLoggable(DEBUG_TAG, Log.WARN);

	private Activity activity;
	private View view;
	private DataProviderDetails dataProviderDetailsItem;
	private AuctionDetailItem auctionDetailItem;
	public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
	private Spinner yearSpinner;
	private Spinner makesSpinner;
	private Spinner modelsSpinner;
	private Spinner trimsSpinner;
	private Spinner stylesSpinner;
	private List<String> years;
	private List<String> makes;
	private List<String> models;
	private List<String> trims;
	private List<String> styles;
	private CustomSpinnerAdapter<String> yearsAdapter;
	private CustomSpinnerAdapter<String> makesAdapter;
	private CustomSpinnerAdapter<String> modelsAdapter;
	private CustomSpinnerAdapter<String> trimsAdapter;
	private CustomSpinnerAdapter<String> stylesAdapter;
	private Button saveButton;
	private Button editButton;
	private Button priceDetailsBtn;
	private LinearLayout vehicleOptionsLayout;
	private AlertDialog alert;
	private Button vehicleOptionsButton;
	private Button saveVehicleOptionsButton;
	private EditText vehicleOptionsEdt;
	Tracker gaTracker;
	/**
	 * Snapshot of option names and included flags taken when the options dialog opens; Cancel
	 * copies these flags back, because the dialog's checkboxes edit the live option objects
	 * directly.
	 */
	private final ArrayList<VehicleOption> voptionsBeforeCancel = new ArrayList<>();
	/**
	 * Text of the valuation condition shown when that spinner was built; a later selection saves
	 * only if it differs from this text.
	 */
	private String initialSpinnerVal="";
	/**
	 * Filled and emptied by the option checkbox listeners; setTextOnSelectedVehicleOptions builds
	 * its text from a local list of the same name, not from this field.
	 */
	private final ArrayList<String> selectedVechielOptions = new ArrayList<String>();
	/**
	 * Numeric value of the provider type as a string, used as the first path segment of every
	 * Provider request. It is static, so it holds the type set by the most recently created
	 * instance.
	 */
	private static String PROVIDER_TYPE;
	/**
	 * True when the selection was seeded from the auction because the provider was not yet mapped;
	 * the first chain that reaches trim (or style for BLACK_BOOK) then saves automatically and
	 * clears this flag.
	 */
	private boolean areValuesFromAppraisal = false;
	/**
	 * While true, a chain that completes without areValuesFromAppraisal only reveals the options
	 * instead of saving; it is cleared on that first completion, or up front when the mapped
	 * provider has no year or is not an edit-auction entry.
	 */
	private boolean firstTime = true;
	/**
	 * Current year, make, model, trim and style selection, shared by the spinner listeners, the
	 * fetch tasks that build their URLs from it, the save validation and the post-save copy into
	 * the details item.
	 */
	Ymmts ymmts = new Ymmts();
	ProgressDialogCustom progressDialogMain;
	/**
	 * Set to true by a touch on any of the five spinners and never reset in this class; once set,
	 * a new year, make, model or trim choice drops the stored lower values so the cascade does not
	 * reselect them.
	 */
	private boolean spinnerClicked = false;
	private LinearLayout vehicleOptionsAllLayouts;
	private static final String MANHEIM_VEHICLE_TRANSACTIONS = "Manheim/VehicleTransactions/";
	private static final String MANHEIM_VEHICLE_SUMMARY = "Manheim/VehicleSummary/";
	private TextView total_mmr_transactions, transactions_for_region, earliest_sale, latest_sale;
	private ProgressDialogCustom mProgressDialogCustom;
	// MMR Transactions - Summary View Elements
	private TextView price_high, price_low, price_average, odometer_high, odometer_low, odometer_average;
	private LinearLayout summary_details_layout;
	private Button summary, transactions;
	private View summery_lineBar, mmrTransactionsLayout;
	MMRTransactionsResults MMRTransactionsResults;
	private String url_Transactions, url_MMRSummary;
	private Typeface mFont;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// In onCreateView, setup only runs when the arguments hold a provider item with a type
		// other than -1 and an auction item; otherwise the activity is finished with a toast, yet
		// the inflated view is still returned.
		view = inflater.inflate(R.layout.data_provider_mapping_edit, container, false);
		// Get tracker.
		gaTracker = ((IVMApplication)activity.getApplication()).getTracker("Auction Provider Details");

		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());		// Dialogs' fonts
		mFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) view, mFont, false, 12);
		if(getArguments()!= null)
		{
			dataProviderDetailsItem = (DataProviderDetails) getArguments().getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN); 
			auctionDetailItem = (AuctionDetailItem) getArguments().getSerializable("auctionDetailItem");
		}
		if(dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == -1 || auctionDetailItem == null)
		{
			Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
			activity.finish();
		}
		else
		{
			// if not null move on else kick with toast
			PROVIDER_TYPE = String.valueOf(ProviderType.getTypeFromValue(dataProviderDetailsItem.getProviderType()).getValue());
			// Shared by the year, make, model, trim and style tasks: each shows it before fetching
			// and leaves it up when it selects a stored value, so one dialog covers the whole
			// replayed chain.
			progressDialogMain = new ProgressDialogCustom(activity);
			progressDialogMain.setCancelable(false);
			progressDialogMain.setMessage(getString(R.string.loading));

			// Order matters: configureLayouts looks up the buttons that configureSpinners and
			// configureButtons use, and the spinners need their listeners before the async mapping
			// lookup can drive selections into them.
			setHeadingText(view);
			configureLayouts(view);
			configureSpinners(view);
			configureButtons(view);
			startMappingDataProviderValues(view);		
			decideFateOfStyleSpinner(view);
			((IVMApplication)activity.getApplication()).UserTimingEnd();
		}
		return view;
	}

	/**
	 * Asks for the providers available for this auction, keyed by analytics sourcing key and data
	 * source type joined by "/", and picks the one whose type matches the item passed in.
	 */
	private void startMappingDataProviderValues(final View view) {
		class GetDataProvidersList extends PopulateDataProviders.GetAvailableDataProviderKeys
		{
			ProgressDialogCustom progressDialog = new ProgressDialogCustom(activity);

			public GetDataProvidersList(String datasourceKeyDatasource) {
				super(datasourceKeyDatasource);
			}

			@Override
			protected void onPreResultExecute() {
				// Shows the dialog only if it is not already up, so a repeated pre-result callback
				// does not stack a second show.
				progressDialog.setMessage(getString(R.string.loading));
				if(!progressDialog.isShowing())
				{
					progressDialog.show();
				}
			}

			@Override
			protected void onResultPostExecute(DataProviderWrapper resultData) 
			{
				// Stays true only if no returned provider has the item's type; in that case the
				// screen cannot work and the activity is closed.
				boolean showToast = true;
				for (DataProvider dataProvider : resultData) 
				{
					if(dataProvider.getProviderType() == dataProviderDetailsItem.getProviderType().intValue())
					{
						showToast = false;
						if(dataProvider.isMapped())
						{
							// A mapped provider gets its full stored details fetched, and those
							// details then seed the spinners.
							fetchAndSetValuesOfDataProvider(dataProvider);
							// firstTime is cleared when the mapped provider has year 0 or is not
							// an edit-auction entry, so the first completed chain saves; with a
							// year and the edit flag set, it stays true and the first completion
							// only reveals the stored options.
							if(dataProvider.getYear() == 0)
							{
								firstTime = false;
							}
							else
							{
								if(!dataProvider.isEditAuction())
								{
									firstTime = false;
								}
							}
						}
						else
						{
							// An unmapped provider is seeded from the auction's own year, make,
							// model, trim and style instead.
							setValuesOfAppraisal();
						}
						progressDialog.dismiss();
					}
				}
				if(showToast)
				{
					progressDialog.dismiss();
					Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
					activity.finish();
				}
			}					
		}

		// Example: sourcing key "K1" and data source type 2 give the key "K1/2" handed to the
		// provider lookup.
		GetDataProvidersList getDataProvidersList = new GetDataProvidersList(auctionDetailItem.getAnalyticsSourcingDataKey()+"/"+auctionDetailItem.getDataSourceType());
		getDataProvidersList.execute();
	}

	/**
	 * Fetches the stored details of a mapped provider and, once they arrive, replaces the
	 * fragment's item and copies its five vehicle fields into ymmts before the years cascade
	 * starts.
	 */
	private void fetchAndSetValuesOfDataProvider(final DataProvider dataProviderIn) {
		class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails
		{
			ProgressDialogCustom progressDialog = new ProgressDialogCustom(activity);

			public GetDataProviderDetailsExtended(Integer providerType, String datasourceKeyDatasource) {
				super(providerType, datasourceKeyDatasource);
			}
			@Override
			protected void onPreExecute() {
				progressDialog.setMessage(getString(R.string.loadingbookvalues));
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(DataProviderDetails resultData) {
				PrintLog.print(DEBUG_TAG, "fetched data and setting it.");
				dataProviderDetailsItem = resultData;
				ymmts.setYear(dataProviderDetailsItem.getYear());
				ymmts.setMake(dataProviderDetailsItem.getMake());
				ymmts.setModel(dataProviderDetailsItem.getModel());
				ymmts.setTrim(dataProviderDetailsItem.getTrim());
				ymmts.setStyle(dataProviderDetailsItem.getStyle());

				progressDialog.dismiss();
				// Builds the options UI from the freshly fetched item before the cascade; the year
				// listener then hides it again until the chain completes.
				showVehicleOptions();
				GetProviderYearsTask providerYearsTask = new GetProviderYearsTask(activity);
				providerYearsTask.execute();
			}
		}
		GetDataProviderDetailsExtended dataProviderDetailsExtended = new GetDataProviderDetailsExtended(dataProviderIn.getProviderType(), auctionDetailItem.getAnalyticsSourcingDataKey()+"/"+auctionDetailItem.getDataSourceType());
		dataProviderDetailsExtended.execute();
	}

	/**
	 * Seeds ymmts from the auction item, narrowing its year to int, and sets
	 * areValuesFromAppraisal so the chain saves on completion; then starts the years fetch that
	 * drives the cascade.
	 */
	private void setValuesOfAppraisal() 
	{
		ymmts.setYear((int) auctionDetailItem.getYear());
		ymmts.setMake(auctionDetailItem.getMake());
		ymmts.setModel(auctionDetailItem.getModel());
		ymmts.setTrim(auctionDetailItem.getTrim());
		ymmts.setStyle(auctionDetailItem.getStyle());
		areValuesFromAppraisal = true;
		GetProviderYearsTask providerYearsTask = new GetProviderYearsTask(activity);
		providerYearsTask.execute();
	}

	/**
	 * Hides the save, edit, options and price controls until a chain completes; alterSpinnersState
	 * later reveals them. For the MANHEIM type it swaps the options area for the MMR section and
	 * starts its summary fetch at once, using the year and provider code of the item passed in.
	 */
	private void configureLayouts(View view) 
	{
		saveButton = (Button) view.findViewById(R.id.data_provider_save_button);
		saveButton.setVisibility(View.GONE);
		editButton = (Button) view.findViewById(R.id.data_provider_edit_button);
		saveVehicleOptionsButton = (Button) view.findViewById(R.id.data_provider_save_button_vehicleOptions);
		priceDetailsBtn = (Button) view.findViewById(R.id.data_provider_price_options);
		editButton.setVisibility(View.GONE);
		saveVehicleOptionsButton.setVisibility(View.GONE);
		vehicleOptionsLayout = (LinearLayout) view.findViewById(R.id.data_provider_vehicle_options_ll);
		vehicleOptionsLayout.setVisibility(View.GONE);
		priceDetailsBtn.setVisibility(View.GONE);
		vehicleOptionsButton = (Button) view.findViewById(R.id.data_provider_vehicle_options_btn);
		vehicleOptionsButton.setVisibility(View.GONE);
		vehicleOptionsEdt = (EditText) view.findViewById(R.id.data_provider_edit_options_edt);
		vehicleOptionsEdt.setVisibility(View.GONE);
		vehicleOptionsEdt.setFocusable(false);
		vehicleOptionsAllLayouts = (LinearLayout) view.findViewById(R.id.data_provider_vehicle_options_layout);
		mmrTransactionsLayout = view.findViewById(R.id.mmr_transactions_layout_id);

		if(dataProviderDetailsItem.getProviderType()!=null){
			if(ProviderType.MANHEIM.getValue()==dataProviderDetailsItem.getProviderType()){

				vehicleOptionsAllLayouts.setVisibility(View.GONE);
				mmrTransactionsLayout.setVisibility(View.VISIBLE);
				MMRTransactionsView(view);
			}
		}
		
	}


	/**
	 * Rebuilds the vehicle options interaction for the current item: an Ok/Cancel dialog builder,
	 * the button that opens it, the read-only text field that forwards taps to that button, the
	 * selected-options text and the valuation condition spinner, and finally reveals these
	 * controls.
	 */
	private void showVehicleOptions()	
	{
		List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.AlertDialogCustom));
		alertDialog.setCancelable(false);
		alertDialog.setTitle(getString(R.string.vehicle_options));		
		// Ok keeps the checkbox edits already written into the item's options, posts the whole
		// item through a save task and refreshes the summary text.
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				alert.dismiss();
				// saving the vehicle options		
				AddDataProviderFromProviderCodeTaskExtended addDataProviderFromProviderCodeTask = new AddDataProviderFromProviderCodeTaskExtended(auctionDetailItem,dataProviderDetailsItem);
				addDataProviderFromProviderCodeTask.execute();
				setTextOnSelectedVehicleOptions();
			}

		});
		// Cancel restores each option's included flag from the snapshot, matching options by name,
		// so edits made in the dialog are undone before it closes.
		alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{					
			public void onClick(DialogInterface dialog, int which) 
			{
				for (VehicleOption voptions : voptionsBeforeCancel) 
				{
					for (VehicleOption voptions1 : dataProviderDetailsItem.getVehicleOptions()) 
					{
						if(voptions1.getOptionName().equals(voptions.getOptionName()))
						{
							voptions1.setIsIncluded(voptions.getIsIncluded());
						}
					}
				}
				setTextOnSelectedVehicleOptions();
				alert.dismiss();
			}
		});
		// Each tap re-snapshots the options, builds a fresh checkbox view and a new dialog, and
		// stores it in alert so the Ok and Cancel handlers dismiss the dialog that is actually
		// open.
		vehicleOptionsButton.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				voptionsBeforeCancel.clear();
				if(dataProviderDetailsItem.getVehicleOptions() == null)
				{	
					// No option list from the server means the dialog cannot be built, so only a
					// long error toast is shown.
					ThorughExceptonOptions();					
				}
				else
				{
					for (VehicleOption voptions : dataProviderDetailsItem.getVehicleOptions()) 
					{
						VehicleOption actualVehicleOption = new VehicleOption();
						actualVehicleOption.setOptionName(voptions.getOptionName());
						actualVehicleOption.setIsIncluded(voptions.getIsIncluded());
						voptionsBeforeCancel.add(actualVehicleOption);
					}
					alertDialog.setView(getVehicleOptionsAlterDialogLayout());					
					alert = alertDialog.create();
					alert.show();
					Typeface mFont = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
					// The dialog title has no public accessor, so its view is found through the
					// platform's internal "alertTitle" id to apply the app font.
					int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView)alert.findViewById(alertTitleId);
					alertTitle.setTypeface(mFont);
					alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(mFont);
				}
			}
		});
		// The text field is not focusable, so tapping it opens the same dialog as the options
		// button.
		vehicleOptionsEdt.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				PrintLog.print(DEBUG_TAG, "clicked on vehicle options edt");
				vehicleOptionsButton.performClick();
			}
		});
		setTextOnSelectedVehicleOptions();
		showVehicleValuationCondition();
		// Passing false reveals the price button and the options controls and keeps both save
		// buttons hidden.
		alterSpinnersState(false);
	}

	/**
	 * ThorughExcepton, ThorughExceptonOptions and ThorughExceptonBookValues each show a long toast
	 * with a different server error text, for a missing valuation condition, a missing option list
	 * and missing pricings.
	 */
	private void ThorughExcepton() 
	{
		Constants.showToastLongTime(activity, getResources().getString(R.string.server_error_provider_mapping));
	}

	private void ThorughExceptonOptions() 
	{
		Constants.showToastLongTime(activity, getResources().getString(R.string.server_error_provider_mapping_options));
	}
	
	private void ThorughExceptonBookValues()
	{
		Constants.showToastLongTime(activity, getResources().getString(R.string.server_error_provider_mapping_book_values_no_valuation));
	}

	/**
	 * Builds a scrollable vertical list with one checkbox per vehicle option; the caller has
	 * already checked that the option list is not null.
	 */
	private ScrollView getVehicleOptionsAlterDialogLayout()
	{
		final List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
		View checkBox = null;
		ScrollView sv = new ScrollView(activity);
		ViewGroup.LayoutParams layoutParamsForSV = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(layoutParamsForSV);
		LinearLayout ll = new LinearLayout(activity);
		ViewGroup.LayoutParams layoutParamsForll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(layoutParamsForll);
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// The checkbox's initial state is set before its listener is attached, so filling the
		// dialog does not fire the listener or change selectedVechielOptions.
		for (final VehicleOption vehicleOption : vehicleOptions) 
		{			
			checkBox = (CheckBox) inflater.inflate(R.layout.data_provider_edit_checkbox, null);
			((CheckBox) checkBox).setText(vehicleOption.getOptionName());
			Typeface mFont = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
			((CheckBox) checkBox).setTypeface(mFont);
			// On platform versions before 11, the checkbox text gets an extra 10dp of left padding
			// converted to pixels with rounding; at density 2.0 that is (int)(10 * 2.0 + 0.5) = 20
			// pixels.
			final float scale = getResources().getDisplayMetrics().density;
			if (Build.VERSION.SDK_INT < 11) 
			{
				((CheckBox) checkBox).setPadding(((CheckBox) checkBox).getPaddingLeft() + (int) (10.0f * scale + 0.5f), ((CheckBox) checkBox).getPaddingTop(),((CheckBox) checkBox).getPaddingRight(), ((CheckBox) checkBox).getPaddingBottom());
			}
			ll.addView(checkBox);
			((CheckBox) checkBox).setChecked(vehicleOption.getIsIncluded());
			((CheckBox) checkBox).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
			{
				// A checkbox change writes straight into the item's option object, which is why
				// Cancel needs the snapshot to undo it.
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					vehicleOption.setIsIncluded(isChecked);
					if (isChecked)
					{
						selectedVechielOptions.add(vehicleOption.getOptionName());
					} 
					else 
					{
						selectedVechielOptions.remove(vehicleOption.getOptionName());
					}
				}
			});
			
		}
		// With an empty option list the dialog shows a single "No Vehicle Options" text instead of
		// checkboxes.
		if(vehicleOptions.size() == 0)
		{
			TextView tv = (TextView) inflater.inflate(R.layout.data_provider_edit_textview, null);
			tv.setText("No Vehicle Options");
			Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
			tv.setTypeface(mFont);
			ViewGroup.LayoutParams layoutParamsForTv = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(layoutParamsForTv);
			ll.addView(tv);
		}
		return sv;
	}

	/**
	 * Rebuilds the read-only text from the options whose included flag is set, joined with ", " in
	 * list order. Example: options A included, B not and C included give "A, C"; a null option
	 * list gives an empty string.
	 */
	private void setTextOnSelectedVehicleOptions() 
	{
		ArrayList<String> selectedVechielOptions = new ArrayList<String>();
		List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
		if(vehicleOptions != null)
		{
			for (VehicleOption vehicleOption: vehicleOptions) 
			{
				if(vehicleOption.getIsIncluded())
				{
					selectedVechielOptions.add(vehicleOption.getOptionName());
				}
			}
		}
		vehicleOptionsEdt.setText(StringUtils.join(selectedVechielOptions, ", "));
		Util.setCustomFontOnEditView(activity.getApplicationContext(), vehicleOptionsEdt, 12);
		// Asks the parent to stop intercepting this touch stream so the multi-line text can scroll
		// inside the scrolling screen; returning false leaves normal handling to the text field.
		vehicleOptionsEdt.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Rebuilds the valuation condition spinner at the top of the options layout. A null condition
	 * shows an error toast, and the GALVES type gets no spinner, so the layout is left empty.
	 */
	private void showVehicleValuationCondition() 
	{
		if(dataProviderDetailsItem.getVehicleValuationCondition() == null)
		{
			ThorughExcepton();
		}
		else
		{
			vehicleOptionsLayout.removeAllViewsInLayout();
			if(ProviderType.GALVES.getValue() == dataProviderDetailsItem.getProviderType())
			{
				//no need to use spinner for valuation conditions
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout inflatedValuation = (LinearLayout) inflater.inflate(R.layout.data_provider_edit_spinner, null);
				final Spinner vehicleValutionSpinners = (Spinner) inflatedValuation.findViewById(R.id.data_provider_vehicle_val_spinner);

				Typeface mFont = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
				Util.setAppFont((ViewGroup) inflatedValuation, mFont, false, 12);
				ArrayList<String> vehicleConditionList = VehicleValuationCondition.getArrayList(dataProviderDetailsItem.getProviderType());
				// A "classification" placeholder is prepended only when conditions exist, so
				// position 0 is never a real condition in a non-empty list.
				if(vehicleConditionList.size() >= 1)
				{
					vehicleConditionList.add(0, getString(R.string.classification));
				}
				vehicleValutionSpinners.setAdapter(new CustomSpinnerAdapter<String>(activity.getApplicationContext(), vehicleConditionList, false, 12));
				// Selects the entry whose text matches the item's current condition value, as
				// mapped by VehicleValuationCondition.
				int position = vehicleConditionList.indexOf(VehicleValuationCondition.getVehicleConditionString(dataProviderDetailsItem.getProviderType(), dataProviderDetailsItem.getVehicleValuationCondition()));
				vehicleValutionSpinners.setSelection(position);
				initialSpinnerVal = (String) vehicleValutionSpinners.getSelectedItem();
				vehicleValutionSpinners.setOnItemSelectedListener(new OnItemSelectedListener() 
				{
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
					{
						// Choosing the placeholder changes nothing and saves nothing.
						if(position == 0)
						{
							return;
						}
						String selectedValVal = (String) vehicleValutionSpinners.getSelectedItem();
						int selectedValValInt = VehicleValuationCondition.getVehicleConditionValue(dataProviderDetailsItem.getProviderType(), selectedValVal);
						dataProviderDetailsItem.setVehicleValuationCondition(selectedValValInt);
						// The condition is stored on the item for any real choice, but a save task
						// runs only when the text differs from the one shown when the spinner was
						// built.
						if(!selectedValVal.equals(initialSpinnerVal))
						{
							AddDataProviderFromProviderCodeTaskExtended addDataProviderFromProviderCodeTask = new AddDataProviderFromProviderCodeTaskExtended(auctionDetailItem,dataProviderDetailsItem);
							addDataProviderFromProviderCodeTask.execute();
						}
					}
					public void onNothingSelected(AdapterView<?> arg0) 
					{
					}
				});
				vehicleOptionsLayout.addView(inflatedValuation,0);
			}
		}
	}

	/**
	 * false reveals the price button and the options controls, true hides them while a new year,
	 * make, model, trim or style is being chosen; both save buttons stay hidden either way.
	 */
	private void alterSpinnersState(boolean display) 
	{
		if(!display)
		{
			priceDetailsBtn.setVisibility(View.VISIBLE);
			vehicleOptionsLayout.setVisibility(View.VISIBLE);
			vehicleOptionsButton.setVisibility(View.VISIBLE);
			vehicleOptionsEdt.setVisibility(View.VISIBLE);
		}
		else if(display)
		{
			vehicleOptionsLayout.setVisibility(View.GONE);
			priceDetailsBtn.setVisibility(View.GONE);
			vehicleOptionsButton.setVisibility(View.GONE);
			vehicleOptionsEdt.setVisibility(View.GONE);
		}
		// The save button stays hidden in both cases; the spinner listeners trigger it through
		// performClick, which runs its listener whatever its visibility.
		saveVehicleOptionsButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);		
	}

	/**
	 * Wires the four buttons; the save button's listener is the single path for resolving a
	 * provider code from ymmts and posting a new mapping.
	 */
	private void configureButtons(View myView) 
	{
		saveButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				List<String> missingValues = new ArrayList<String>();
				// HTML entity 8226 is the bullet character, so each missing field is listed as "•
				// " followed by its label.
				String bullet = Html.fromHtml("&#8226; ").toString();
				if(ymmts.getYear() == 0)
				{
					missingValues.add(bullet+getString(R.string.year));
				}
				if(Util.isNullOrWhitespace(ymmts.getMake()))
				{
					missingValues.add(bullet+getString(R.string.make));
				}
				if(Util.isNullOrWhitespace(ymmts.getModel()))
				{
					missingValues.add(bullet+getString(R.string.model));
				}
				if(Util.isNullOrWhitespace(ymmts.getTrim()))
				{
					missingValues.add(bullet+getString(R.string.trim));
				}
				// Style is required only for the BLACK_BOOK type, the only one whose style row is
				// shown. Example: year 0 and a blank make list two lines, "• Year" and "• Make",
				// under the missing-values heading.
				if(Util.isNullOrWhitespace(ymmts.getStyle()) && dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue())
				{
					missingValues.add(bullet+getString(R.string.style));
				}
				if(!missingValues.isEmpty()) 
				{
					String message= getString(R.string.enter_missing_values)+"\n";
					message = message + Util.join(missingValues,"\n",true);
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
					builder.setTitle(R.string.missing_values)
					.setPositiveButton(R.string.ok, null)
					.setMessage(message).show();
				} 
				else
				{
					// Resolving the provider code runs first; its callback stores the code on the
					// item and only then posts the mapping with a progress dialog.
					GetProviderCodeFromYmmtsTask getProviderCodeFromYmmtsTask = new GetProviderCodeFromYmmtsTask(activity, String.class, ymmts, PROVIDER_TYPE, new GetProviderCodeFromYmmtsTask.GetProviderCodeFromYmmtsTaskCallBack()		{
						@Override
						public void onProviderCodeObtained(String providerCodeIn) {
							dataProviderDetailsItem.setProviderCode(providerCodeIn);
							addThisDataProviderToAppraisal(dataProviderDetailsItem);
						}
					});
					if(dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue())
					{
						// For BLACK_BOOK, no lookup runs while style is null or equals the literal
						// "Style"; areValuesFromAppraisal is cleared instead, so the next
						// completed style choice follows the firstTime rule rather than the
						// auto-save rule.
						if( ymmts.getStyle() != null && !ymmts.getStyle().equals("Style"))
						{
							getProviderCodeFromYmmtsTask.execute();
						}
						else
						{
							areValuesFromAppraisal = false;
						}
					}
					else
					{
						getProviderCodeFromYmmtsTask.execute();
					}
				}
			}
		});
		saveVehicleOptionsButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				AddDataProviderFromProviderCodeTaskExtended addDataProviderFromProviderCodeTask = new AddDataProviderFromProviderCodeTaskExtended(auctionDetailItem,dataProviderDetailsItem);
				addDataProviderFromProviderCodeTask.execute();
			}
		});
		editButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				alterSpinnersState(true);
			}
		});
		// Opens the price details screen with the whole item as a Serializable extra; without
		// pricings only a long error toast appears.
		priceDetailsBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(dataProviderDetailsItem.getAppraisalPricings() == null)
				{
					ThorughExceptonBookValues();
				}
				else
				{
					loadBookValuesGoogleAnalytics(dataProviderDetailsItem.getProviderTypeEnum().toString());
					Intent intent = new Intent(activity,DataProviderPriceDetailsActivity.class);	
					intent.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				}
			}
		});
	}

	// Google Analytics
	private void loadBookValuesGoogleAnalytics(String bookName) 
	{
		// Matches the provider name against each ProviderType's text without regard to case, sends
		// the matching click event and starts its user timing; a name matching none of the six
		// types sends nothing.
		if(bookName.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvbbbv)).build());	
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details",UserTimingName.AUCTION_DETAILS_BVBBBV);
		}
		else if(bookName.equalsIgnoreCase(ProviderType.EDMUNDS.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvedmbv)).build());	
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details",UserTimingName.AUCTION_DETAILS_BVEDMBV);
		}
		else if(bookName.equalsIgnoreCase(ProviderType.GALVES.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvgalvesbv)).build());
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details",UserTimingName.AUCTION_DETAILS_BVGALVESBV);
		}
		else if(bookName.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvkbbbv)).build());	
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details", UserTimingName.AUCTION_DETAILS_BVKBBBV);
		}
		else if(bookName.equalsIgnoreCase(ProviderType.MANHEIM.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvmmrbv)).build());
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details", UserTimingName.AUCTION_DETAILS_BVMMRBV);
		}
		else if(bookName.equalsIgnoreCase(ProviderType.NADA.toString()))
		{
			gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvnadabv)).build());
			((IVMApplication)activity.getApplication()).UserTimingStart("Auction Provider Details", UserTimingName.AUCTION_DETAILS_BVNADABV);
		}
	}

	/**
	 * Posts the item after its provider code has been set, using the constructor variant that
	 * takes a progress flag set to true.
	 */
	private void addThisDataProviderToAppraisal(DataProviderDetails dataProviderDetailsIn) {
		AddDataProviderFromProviderCodeTaskExtended addDataProviderFromProviderCodeTask = new AddDataProviderFromProviderCodeTaskExtended(auctionDetailItem,dataProviderDetailsIn ,true);
		addDataProviderFromProviderCodeTask.execute();
	}

	/**
	 * The activity must be a BaseActivity; its centered title becomes the provider type's name and
	 * the heading text is built by Util from the auction item.
	 */
	private void setHeadingText(View view) 
	{
		((BaseActivity)activity).setCenterTitle(dataProviderDetailsItem.getProviderTypeEnum().toString());
		TextView textView = (TextView) view.findViewById(R.id.data_provider_heading);
		String text = "" + Util.getAuctionVehicleString(auctionDetailItem);
		textView.setText(text);
		Typeface mFont = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
		Util.setCustomFontBold(activity, textView, mFont , 14);
	}

	/**
	 * Only the BLACK_BOOK type keeps the style row visible; for every other type the chain ends at
	 * trim.
	 */
	private void decideFateOfStyleSpinner(View view) {
		if(dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue())
		{
			return;
		}
		else
		{
			((LinearLayout)view.findViewById(R.id.data_provider_style_ll)).setVisibility(View.GONE);
		}		
	}

	/**
	 * Creates one backing list and adapter per spinner. The listeners below read the selected text
	 * from these lists and the fetch tasks refill them in place, so the lists must stay the same
	 * objects the adapters hold.
	 */
	private void configureSpinners(View view) 
	{
		years = new ArrayList<String>();
		makes = new ArrayList<String>();
		models = new ArrayList<String>();
		trims = new ArrayList<String>();
		styles = new ArrayList<String>();

		int dropDownLayout = getDropDownLayout();
		// On platform version 11 and later the adapters are built with the constructor that takes
		// 12 (the trim adapter also passes false); earlier versions use the constructor that takes
		// false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			yearsAdapter = new CustomSpinnerAdapter<String>(activity,years,12);
		}
		else
		{
			yearsAdapter = new CustomSpinnerAdapter<String>(activity,years,false);
		}
		yearsAdapter.setDropDownViewResource(dropDownLayout);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			makesAdapter = new CustomSpinnerAdapter<String>(activity,makes,12);
		}
		else
		{
			makesAdapter = new CustomSpinnerAdapter<String>(activity,makes,false);
		}
		makesAdapter.setDropDownViewResource(dropDownLayout);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			modelsAdapter = new CustomSpinnerAdapter<String>(activity,models,12);
		}
		else
		{
			modelsAdapter = new CustomSpinnerAdapter<String>(activity,models,false);
		}

		modelsAdapter.setDropDownViewResource(dropDownLayout);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			trimsAdapter = new CustomSpinnerAdapter<String>(activity,trims,false,12);
		}
		else
		{
			trimsAdapter = new CustomSpinnerAdapter<String>(activity,trims,false);
		}
		trimsAdapter.setDropDownViewResource(dropDownLayout);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			stylesAdapter = new CustomSpinnerAdapter<String>(activity,styles,12);
		}
		else
		{
			stylesAdapter = new CustomSpinnerAdapter<String>(activity,styles,false);
		}
		stylesAdapter.setDropDownViewResource(dropDownLayout);

		yearSpinner = (Spinner) view.findViewById(R.id.data_provider_year);
		if(yearSpinner == null)
		{
			PrintLog.print(DEBUG_TAG, "null on yera spinner");
		}
		// Every spinner gets the same touch listener, so a touch on any of them sets
		// spinnerClicked.
		yearSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		yearSpinner.setAdapter(yearsAdapter);
		makesSpinner = (Spinner) view.findViewById(R.id.data_provider_make);
		makesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		makesSpinner.setAdapter(makesAdapter);
		modelsSpinner = (Spinner) view.findViewById(R.id.data_provider_model);
		modelsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		modelsSpinner.setAdapter(modelsAdapter);
		trimsSpinner = (Spinner) view.findViewById(R.id.data_provider_trim);
		trimsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		trimsSpinner.setAdapter(trimsAdapter);
		stylesSpinner = (Spinner) view.findViewById(R.id.data_provider_style);
		stylesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
		stylesSpinner.setAdapter(stylesAdapter);

		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) 
			{
				// Entries are either the "Year" placeholder or year numbers, so the placeholder
				// check must come before Integer.parseInt.
				String selectedString = years.get(position);

				if(selectedString.equalsIgnoreCase(getString(R.string.year)))
				{
					return;
				}
				int year = Integer.parseInt(selectedString);
				// Only after the user has touched a spinner does a different year drop the stored
				// make, model, trim and style; while the chain replays, they are kept so the later
				// tasks can reselect them.
				if(spinnerClicked)
				{
					if(ymmts.getYear() != year)
					{
						clearSpinner(true,true,true,true);
						ymmts.setMake(null);
						ymmts.setModel(null);
						ymmts.setTrim(null);
						ymmts.setStyle(null);
					}
					
				}
				ymmts.setYear(year);

				// Clearing the lower lists after execute is safe: the task's result is applied on
				// the main thread only after this handler returns, so it cannot be erased here.
				GetProviderMakesTask getProviderMakesTask = new GetProviderMakesTask(activity);
				getProviderMakesTask.execute();

				makes.clear();
				models.clear();
				trims.clear();
				styles.clear();

				yearsAdapter.notifyDataSetChanged();
				makesAdapter.notifyDataSetChanged();
				modelsAdapter.notifyDataSetChanged();
				trimsAdapter.notifyDataSetChanged();
				stylesAdapter.notifyDataSetChanged();
				// Hides the options and price controls while the lower levels are still open.
				alterSpinnersState(true);							
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}				
		});

		// The make, model and trim listeners share one pattern. The placeholder clears every lower
		// list and stored value. A real choice, once the user has touched a spinner, drops the
		// stored lower values before recording the new one and fetching the next level.
		makesSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id)
			{
				String selectedString = makes.get(position);
				//look for string reading make and ignore.
				String selectString = getString(R.string.make);
				// Choosing the "Make" placeholder clears models, trims and styles together with
				// their stored values and stops the chain.
				if(selectedString.equalsIgnoreCase(selectString))
				{
					clearSpinner(false,true,true,true);
					ymmts.setMake(null);
					ymmts.setModel(null);
					ymmts.setTrim(null);
					ymmts.setStyle(null);
					return;
				}
				else
				{
					// This and the following test compare ymmts.getMake() with the placeholder
					// text, not with the chosen make.
					if(selectString.equals(ymmts.getMake()))
					{
						return;
					}
					if(spinnerClicked)
					{
						if( !selectString.equals(ymmts.getMake()))
						{
							ymmts.setModel(null);
							ymmts.setTrim(null);
							ymmts.setStyle(null);
						}
					}
					ymmts.setMake(selectedString);
				}

				// The models request reads ymmts, so the make must be stored before this task
				// starts.
				GetProviderModelsTask getProviderModelsTask = new GetProviderModelsTask(activity);
				getProviderModelsTask.execute();

				models.clear();
				trims.clear();
				styles.clear();

				modelsAdapter.notifyDataSetChanged();
				trimsAdapter.notifyDataSetChanged();
				stylesAdapter.notifyDataSetChanged();
				alterSpinnersState(true);	
			}
			public void onNothingSelected(AdapterView<?> view) 
			{
			}
		});

		modelsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) 
			{
				// Choosing the "Model" placeholder clears trims and styles and their stored values
				// and stops the chain.
				String selectedString = models.get(position);
				String string = getString(R.string.model);
				if(string.equals(selectedString))
				{					
					clearSpinner(false,false,true,true);
					ymmts.setModel(null);
					ymmts.setTrim(null);
					ymmts.setStyle(null);
					return;
				}
				else
				{
					if(string.equals(ymmts.getModel()))
					{
						return;
					}
					if(spinnerClicked)
					{
						if( !string.equals(ymmts.getModel()))
						{
							ymmts.setTrim(null);
							ymmts.setStyle(null);
						}
					}
					ymmts.setModel(selectedString);
				}

				GetProviderTrimsTask providerTrimsTask = new GetProviderTrimsTask(activity);
				providerTrimsTask.execute();	

				trims.clear();
				styles.clear();

				trimsAdapter.notifyDataSetChanged();
				stylesAdapter.notifyDataSetChanged();
				alterSpinnersState(true);		
			}
			public void onNothingSelected(AdapterView<?> view) 
			{
			}
		});
		// Trim is the last level for every type except BLACK_BOOK, so this listener also decides
		// whether a completed chain saves.
		trimsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View view,int position, long id) 
			{
				String selectedString = trims.get(position);
				String string = getString(R.string.trim);
				// Choosing the "Trim" placeholder clears only the styles and the stored trim and
				// style.
				if(string.equals(selectedString))
				{
					clearSpinner(false,false,false,true);
					ymmts.setTrim(null);
					ymmts.setStyle(null);
					return;
				}
				else
				{
					if(string.equals(ymmts.getTrim()))
					{
						return;
					}
					if(spinnerClicked)
					{				
						if( !string.equals(ymmts.getTrim()))
						{
							//clear style
							ymmts.setStyle(null);
						}
					}
					ymmts.setTrim(selectedString);
				}
				alterSpinnersState(true);

				// For BLACK_BOOK the chain continues to styles, and the save decision moves to the
				// style listener.
				if(ProviderType.BLACK_BOOK.getValue() == dataProviderDetailsItem.getProviderType())
				{
					GetProviderStylesTask providerStylesTask = new GetProviderStylesTask(activity);
					providerStylesTask.execute();	

					styles.clear();

					stylesAdapter.notifyDataSetChanged();
				}
				else
				{
					PrintLog.print(DEBUG_TAG, "deciding calling save from trims as it is not black book");
					// Three cases: values seeded from the auction save once and clear both flags;
					// a first completion of a stored mapping only reveals the options; any later
					// completion saves.
					if(areValuesFromAppraisal)
					{
						PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
						saveButton.performClick();
						areValuesFromAppraisal = false;
						firstTime = false;
					}
					else if (firstTime)
					{
						PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
						firstTime = false;
						alterSpinnersState(false);
					}
					else
					{
						PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
						saveButton.performClick();
					}							
				}
			}
			public void onNothingSelected(AdapterView<?> view) 
			{
			}
		});
		// The style listener is reached only for BLACK_BOOK, and it mirrors the trim listener's
		// three-way save decision.
		stylesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View view,int position, long id) 
			{
				String selectedString = styles.get(position);
				// The "Style" placeholder only clears the stored style; no lists below style exist
				// to reset.
				if(selectedString.equalsIgnoreCase(getString(R.string.style)))
				{
					ymmts.setStyle(null);
					return;
				}
				else
				{
					ymmts.setStyle(selectedString);
				}
				alterSpinnersState(true);

				if(ProviderType.BLACK_BOOK.getValue() == dataProviderDetailsItem.getProviderType())
				{
					PrintLog.print(DEBUG_TAG, "deciding calling save from style as it is black book");
					if(areValuesFromAppraisal)
					{
						PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
						saveButton.performClick();
						areValuesFromAppraisal = false;
						firstTime = false;
					}
					else if (firstTime)
					{
						PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
						firstTime = false;
						alterSpinnersState(false);
					}
					else
					{
						PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
						saveButton.performClick();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> view) 
			{
			}
		});
	}

	/**
	 * Each flag empties one list and refreshes its adapter, so callers clear exactly the levels
	 * below the one that changed.
	 */
	private void clearSpinner(boolean make,boolean model,boolean trim,boolean style) 
	{
		if(make)
		{
			makes.clear();
			makesAdapter.notifyDataSetChanged();
		}
		if(model)
		{
			models.clear();
			modelsAdapter.notifyDataSetChanged();
		}
		if(trim)
		{
			trims.clear();
			trimsAdapter.notifyDataSetChanged();
		}
		if(style)
		{
			styles.clear();
			stylesAdapter.notifyDataSetChanged();
		}		
	}

	/**
	 * API 11 and later use the built-in list item that shows the activated state for the chosen
	 * row; older versions fall back to the plain spinner drop-down item.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private int getDropDownLayout() 
	{
		int dropDownLayout;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			dropDownLayout = android.R.layout.simple_list_item_activated_1;
		}
		else
		{
			dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
		}
		return dropDownLayout;
	}

	/**
	 * Returns false so the spinner still handles the touch and opens normally; the listener only
	 * records that a user touch happened.
	 */
	private OnTouchListener getSpinnerOnTouchListener() 
	{
		return new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				spinnerClicked = true;
				return false;
			}
		};
	}

	/**
	 * The years, makes, models, trims and styles tasks share one shape. Each shows the shared
	 * dialog, issues a GET built from PROVIDER_TYPE and the current ymmts, and refills its list
	 * with a placeholder first. It then reselects the stored value, which fires the next listener,
	 * or dismisses the dialog when the chain stops.
	 */
	private class GetProviderYearsTask extends AbstractBaseTask<Void, Void, ProviderYearsWrapper> 
	{
		public GetProviderYearsTask(Activity activity) {
			super(activity, ProviderYearsWrapper.class, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(progressDialogMain);
		}

		@Override
		protected AsyncTaskResult<ProviderYearsWrapper> doInBackground(Void... params) {
			try {
				// Example: PROVIDER_TYPE "4" gives "Provider/4/Years".
				String url = MessageFormat.format("Provider/{0}/Years",PROVIDER_TYPE);
				return restClient.get(DEBUG_TAG, url);
			} catch (Exception e) {
				return new AsyncTaskResult<ProviderYearsWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<ProviderYearsWrapper> result) {
			super.onPostExecute(result);
			// A missing result or a detached fragment ends the chain quietly, closing the dialog
			// without touching the views.
			if(result == null || result.getResult() == null || getActivity() == null || !isAdded()) {
				dismissProgressBar(progressDialogMain);
				return;
			}
			if (result.hadError()) {
				dismissProgressBar(progressDialogMain);
				if(WARN) {
					Timber.e("Exception at GetProviderYearsTask: %s", result.getErrorMessage());
				}				
				return;
			}
			// Years are shown newest first, and the placeholder is added only when there is more
			// than one year. Example: [2013, 2015, 2014] becomes "Year", "2015", "2014", "2013".
			Collections.sort(result.getResult(),Collections.reverseOrder());
			years.clear();
			if(result.getResult().size() > 1)
			{
				years.add(getString(R.string.year));
			}
			for (Integer year : result.getResult())
			{
				years.add(""+year);
			}
			yearsAdapter.notifyDataSetChanged();
			if(ymmts.getYear() > 0)
			{
				PrintLog.print(DEBUG_TAG, "index of "+ years.indexOf(""+ ymmts.getYear()));
				int yearInt = years.indexOf(""+ ymmts.getYear());
				// Only an index above 0 is selected, so the placeholder is never selected from
				// here. If the stored year is absent, or sits at index 0 in a single-year list,
				// the chain stops and the dialog closes.
				if(yearInt > 0)
				{
					yearSpinner.setSelection(yearInt);
				}
				else
				{
					dismissProgressBar(progressDialogMain);
				}
			}
			else
			{
				dismissProgressBar(progressDialogMain);
			}
		}
	}

	private class GetProviderMakesTask extends AbstractBaseTask<Void, Void, StringListWrapper> {

		public GetProviderMakesTask(Activity activity) {
			super(activity, StringListWrapper.class, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(progressDialogMain);
		}

		@Override
		protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params) {
			try {
				// The year is passed as a string because MessageFormat would group a number
				// argument, turning 2015 into "2,015" in the path.
				String url = MessageFormat.format("Provider/{0}/Makes/{1}", PROVIDER_TYPE,""+ymmts.getYear());
				return restClient.get(DEBUG_TAG, url);
			} catch (Exception e) {
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
				return new AsyncTaskResult<StringListWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
			super.onPostExecute(result);
			if(result == null || result.getResult() == null || getActivity() == null || !isAdded()) {
				dismissProgressBar(progressDialogMain);
				return;
			}
			if (result.hadError()) {
				dismissProgressBar(progressDialogMain);
				if(WARN) {
					Timber.e("Exception at GetProviderMakesTask: %s", result.getErrorMessage());
				}				
				return;
			}
			// The "Make" placeholder is inserted at position 0 only when at least one make
			// arrived, keeping list positions aligned with the spinner.
			makes.clear();
			makes.addAll(result.getResult());
			if(makes.size() >= 1) {
				makes.add(0, getString(R.string.make));
			}										
			makesAdapter.notifyDataSetChanged();
			if(ymmts.getMake() != null)
			{
				boolean isFound = false;
				int position = -1;
				// Matching ignores case, so a stored "honda" selects "Honda"; the selection fires
				// the make listener, which starts the models fetch and keeps the dialog showing.
				for(String make : makes){
					position++;
					if(make!=null && make.toLowerCase().equals(ymmts.getMake().toLowerCase()))
					{
						makesSpinner.setSelection(position);
						isFound = true;
						break;
					}
				}
				// When no make matches, nothing is selected and the dialog is closed because no
				// further task will run.
				if(!isFound || position == -1 || position >= makes.size())
				{
					dismissProgressBar(progressDialogMain);
				}
			}
			else
			{
				dismissProgressBar(progressDialogMain);
			}
		}		
	}

	private class GetProviderModelsTask extends AbstractBaseTask<Void, Void, StringListWrapper> {
		public GetProviderModelsTask(Activity activity) {
			super(activity, StringListWrapper.class, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(progressDialogMain);
		}

		@Override
		protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params) {
			try {
				// The make is passed through Util.getValidQueryStringOnYMMTS before it goes into
				// the path.
				String url = MessageFormat.format("Provider/{0}/Models/{1}/{2}", PROVIDER_TYPE,""+ymmts.getYear(),Util.getValidQueryStringOnYMMTS(ymmts.getMake()));
				return restClient.get(DEBUG_TAG, url);
			} catch (Exception e) {
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
				return new AsyncTaskResult<StringListWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
			super.onPostExecute(result);
			if(result == null || result.getResult() == null || getActivity() == null || !isAdded()) {
				dismissProgressBar(progressDialogMain);
				return;
			}
			if (result.hadError()) {
				dismissProgressBar(progressDialogMain);
				if(WARN) {
					Timber.e("Exception at GetProviderModelsTask: %s", result.getErrorMessage());
				}				
				return;
			}
			// Same fill and reselect steps as makes, with the "Model" placeholder and the models
			// spinner.
			models.clear();
			models.addAll(result.getResult());
			if(models.size() >= 1)
			{
				models.add(0, getString(R.string.model));
			}				
			modelsAdapter.notifyDataSetChanged();
			if(ymmts.getModel() != null)
			{
				boolean isFound = false;
				int position = -1;
				for(String model : models){
					position++;
					if (model != null && model.toLowerCase().equals(ymmts.getModel().toLowerCase())) {
						modelsSpinner.setSelection(position);
						isFound = true;
						break;
					}
				}
				if(!isFound || position == -1 || position >= models.size())
				{
					dismissProgressBar(progressDialogMain);
				}
			}
			else
			{
				dismissProgressBar(progressDialogMain);
			}
		}		
	}

	/**
	 * Requires a stored make and model; the model must not be null, because it is stripped and
	 * tested for reserved characters.
	 */
	private class GetProviderTrimsTask extends AbstractBaseTask<Void, Void, StringListWrapper> {

		public GetProviderTrimsTask(Activity activity) {
			super(activity, StringListWrapper.class, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(progressDialogMain);
		}

		@Override
		protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params) {
			try {
				// Example: model "A/B" goes into the fourth argument as "AB", but the request
				// below drops that segment.
				Object[] urlArgs = {PROVIDER_TYPE,
						""+ymmts.getYear(),
						Util.getValidQueryStringOnYMMTS(ymmts.getMake()),
						Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", ""))};
				String url = MessageFormat.format("Provider/{0}/Trims/{1}/{2}/{3}", urlArgs);
				// a model with reserved url characters is sent as a query parameter instead of a path segment
				if(ymmts.getModel().contains("&") || ymmts.getModel().contains("+") || ymmts.getModel().contains("/")){
					// For a model containing &, + or /, the path stops after the make and the
					// unaltered model is sent as a "Model" query parameter.
					url = "Provider/"+urlArgs[0]+"/Trims/"+urlArgs[1]+"/"+urlArgs[2];

					HashMap<String, String > map = new HashMap<String, String>();
					map.put("Model", ymmts.getModel());

					PrintLog.print(DEBUG_TAG, "a different url on trim query "+url);

					return restClient.get(DEBUG_TAG, url, map);
				}
				return restClient.get(DEBUG_TAG, url);
			} catch (Exception e) {
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
				return new AsyncTaskResult<StringListWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
			super.onPostExecute(result);
			if(result == null || result.getResult() == null || getActivity() == null || !isAdded()) {
				dismissProgressBar(progressDialogMain);
				return;
			}
			if (result.hadError()) {
				dismissProgressBar(progressDialogMain);
				if(WARN) {
					Timber.e("Exception at GetProviderTrimsTask: %s", result.getErrorMessage());
				}				
				return;
			}
			// Trims are sorted alphabetically when more than one arrives.
			if(result.getResult() !=null && result.getResult().size()  > 1){
				Collections.sort(result.getResult());
			}
			trims.clear();
			ArrayList<String>tempTrimsValue=result.getResult();
			// An empty list, or one whose first entry is null, "null" or empty, becomes the single
			// trim "Base", selected at position 0 with no placeholder, and the dialog is closed.
			if(tempTrimsValue.size()==0||tempTrimsValue.get(0)==null||tempTrimsValue.get(0).equals("null")||tempTrimsValue.get(0).equals("")){
				trims.add("Base");
				trimsAdapter.notifyDataSetChanged();
				trimsSpinner.setSelection(0);
				if(progressDialogMain.isShowing()) {
					progressDialogMain.dismiss();
				}
				return;
			}
			/*
			 * if value is empty then a string base is added to trims adapter
			 */
			for(int i=0;i<trims.size();i++){
				if(trims.get(i)!=null&&trims.get(i).equals("")){
					trims.set(i, "Base");
				}
			}			
			// Otherwise the "Trim" placeholder goes first and the stored trim is reselected
			// ignoring case, as for makes and models.
			trims.addAll(result.getResult());
			if(trims.size()>=1)
			{
				trims.add(0, getString(R.string.trim));
			}
			trimsAdapter.notifyDataSetChanged();
			if(ymmts.getTrim() != null)
			{
				int position = -1;
				boolean isFound = false;
				for(String trim : trims)
				{
					position++;
					if (trim != null && trim.toLowerCase().equals(ymmts.getTrim().toLowerCase())) 
					{
						trimsSpinner.setSelection(position);
						isFound = true;
						break;
					}
				}
				if(!isFound || position == -1 || position >= trims.size())
				{
					dismissProgressBar(progressDialogMain);
				}
			}
			else
			{
				dismissProgressBar(progressDialogMain);
			}

			// For every type except BLACK_BOOK no styles fetch follows, so the dialog is closed
			// even after a match; any save then uses its own dialog.
			if(ProviderType.BLACK_BOOK.getValue() != dataProviderDetailsItem.getProviderType())
			{
				dismissProgressBar(progressDialogMain);
			}
		}		
	}

	/**
	 * Runs only for BLACK_BOOK and needs a stored make, model and trim; it is the last level, so
	 * it always closes the shared dialog.
	 */
	private class GetProviderStylesTask extends AbstractBaseTask<Void, Void, StringListWrapper> {

		public GetProviderStylesTask(Activity activity) {
			super(activity, StringListWrapper.class, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar(progressDialogMain);
		}

		@Override
		protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params) {
			try {
				// The model has &, + and / removed and the trim has & and + removed before each
				// goes into a path segment.
				Object[] urlArgs = {PROVIDER_TYPE,
						"" + ymmts.getYear(), 
						Util.getValidQueryStringOnYMMTS(ymmts.getMake()), 
						Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", "")), 
						Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", ""))};
				String urlParams = MessageFormat.format("Provider/{0}/Styles/{1}/{2}/{3}/{4}", urlArgs);
				// model and trim with reserved url characters are sent as query parameters instead
				if(ymmts.getModel().contains("&") || ymmts.getTrim().contains("&") 
						|| ymmts.getModel().contains("+") || ymmts.getTrim().contains("+")
						|| ymmts.getModel().contains("/")){
					// For a model or trim with & or +, or a model with /, the path stops after the
					// make and the unaltered model and trim go in "Model" and "Trim" query
					// parameters.
					urlParams = "Provider/"+urlArgs[0]+"/Styles/"+urlArgs[1]+"/"+urlArgs[2]+"/"+urlArgs[3];

					HashMap<String, String > map = new HashMap<String, String>();
					map.put("Model", ymmts.getModel());
					map.put("Trim", ymmts.getTrim());

					PrintLog.print(DEBUG_TAG, "a different url on style query "+urlParams);

					return restClient.get(DEBUG_TAG, urlParams, map);
				}
				return restClient.get(DEBUG_TAG, urlParams);
			} catch (Exception e) {
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
				return new AsyncTaskResult<StringListWrapper>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
			super.onPostExecute(result);
			if(result == null || result.getResult() == null || getActivity() == null || !isAdded()) {
				dismissProgressBar(progressDialogMain);
				return;
			}
			if (result.hadError()) {
				dismissProgressBar(progressDialogMain);
				if(WARN) {
					Timber.e("Exception at GetProviderStylesTask: %s", result.getErrorMessage());
				}				
				return;
			}
			// The placeholder goes first; the stored style is reselected ignoring case, which
			// fires the style listener and its save decision.
			styles.clear();
			styles.addAll(result.getResult());
			if(styles.size() >= 1)
			{
				styles.add(0, getString(R.string.style));
			}								
			stylesAdapter.notifyDataSetChanged();
			if(ymmts.getStyle() != null)
			{
				int position = -1;
				for(String style : styles)
				{
					position++;
					if (style != null && style.toLowerCase().equals(ymmts.getStyle().toLowerCase())) 
					{
						stylesSpinner.setSelection(position);
						break;
					}
				}
			}
			dismissProgressBar(progressDialogMain);
		}		
	}

	/**
	 * Save task whose result becomes the fragment's item. It then overwrites the result's vehicle
	 * fields from ymmts, updates the static Constants lists, rebuilds the options UI and, for the
	 * MANHEIM type, refreshes the MMR figures.
	 */
	class AddDataProviderFromProviderCodeTaskExtended extends
	AddDataProviderFromProviderCodeTask 
	{
		private ProgressDialogCustom progressDialog;
		private List<PricingType> appraisalPricings;

		public AddDataProviderFromProviderCodeTaskExtended(
				AuctionDetailItem auctionDetailItem,
				DataProviderDetails dataProviderDetailsItem) {
			super(auctionDetailItem, dataProviderDetailsItem);
		}

		public AddDataProviderFromProviderCodeTaskExtended(
				AuctionDetailItem auctionDetailItem,
				DataProviderDetails dataProviderDetailsItem,
				boolean withProgress) {
			super(auctionDetailItem, dataProviderDetailsItem, withProgress);
		}

		/**
		 * Shows its own dialog with the book-values message, separate from the shared cascade
		 * dialog.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialogCustom(activity);
			progressDialog.setMessage(getString(R.string.loadingbookvalues));
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(
				final DataProviderDetails dataProviderDetailsIn) {
			
			if(progressDialog!= null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// The server result replaces the item, but the year, make, model and trim shown are
			// taken from ymmts; style is copied only for BLACK_BOOK when it is not blank.
			dataProviderDetailsItem = dataProviderDetailsIn;
			dataProviderDetailsItem.setYear(ymmts.getYear());
			dataProviderDetailsItem.setMake(ymmts.getMake());
			dataProviderDetailsItem.setModel(ymmts.getModel());
			dataProviderDetailsItem.setTrim(ymmts.getTrim());
			if(!Util.isNullOrWhitespace(ymmts.getStyle()) && dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() )
			{
				dataProviderDetailsItem.setStyle(ymmts.getStyle());
			}
			// Every entry in the static details list with this provider type is replaced by the
			// new item; if none matches, or the list is empty, the item is appended.
			if(Constants.DataProviderDetails.size()>0){
				boolean isStatusAdded = false;
				for (int i = 0; i < Constants.DataProviderDetails.size(); i++) {
					if(Constants.DataProviderDetails.get(i).getProviderType() == dataProviderDetailsItem.getProviderType())
					{
						Constants.DataProviderDetails.set(i, dataProviderDetailsItem);
						isStatusAdded = true;
					}	
				}
				
				if(!isStatusAdded)
				{
					Constants.DataProviderDetails.add(dataProviderDetailsItem);
				}
			} else {
				Constants.DataProviderDetails.add(dataProviderDetailsItem);
			}
			// In the static provider list, entries of this type are replaced by a freshly built,
			// mapped, edit-auction entry; unlike the details list, nothing is appended when no
			// entry matches.
			if(Constants.DataProvider.size()>0)
			{
				for (int i = 0; i < Constants.DataProvider.size(); i++)
				{
					if(Constants.DataProvider.get(i).getProviderType() == dataProviderDetailsItem.getProviderType().intValue())
					{
						DataProvider dataProvider = new DataProvider();
						dataProvider.setProviderType(dataProviderDetailsItem.getProviderType());
						dataProvider.setYear(dataProviderDetailsItem.getYear());
						dataProvider.setMake(dataProviderDetailsItem.getMake());
						dataProvider.setModel(dataProviderDetailsItem.getModel());
						dataProvider.setTrim(dataProviderDetailsItem.getTrim());
						if(!Util.isNullOrWhitespace(dataProviderDetailsItem.getStyle()) && dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue()) 
						{
							dataProvider.setStyle(dataProviderDetailsItem.getStyle());
						}
						// The provider code must be a decimal string that fits a long;
						// Long.parseLong throws NumberFormatException for null or anything else.
						dataProvider.setProviderCode(Long.parseLong(dataProviderDetailsItem.getProviderCode()));
						dataProvider.setMapped(true);
						dataProvider.setEditAuction(true);
						dataProvider.setAppraisalPriceColumns(dataProviderDetailsItem.getAppraisalPriceColumns());
						// Each pricing is copied into a new PricingType with its name, option and
						// odometer adjustments and base price, so the stored entry does not share
						// these objects with the item.
						if(dataProviderDetailsItem.getAppraisalPricings()!=null){
							appraisalPricings= new ArrayList<PricingType>();
							for (int j = 0; j < dataProviderDetailsItem.getAppraisalPricings().size(); j++) {
								PricingType pricingType = new PricingType();
								pricingType.setPriceDataName(dataProviderDetailsItem.getAppraisalPricings().get(j).getPriceDataName());
								pricingType.setOptionAdjustment(dataProviderDetailsItem.getAppraisalPricings().get(j).getOptionAdjustment());
								pricingType.setOdometerAdjustment(dataProviderDetailsItem.getAppraisalPricings().get(j).getOdometerAdjustment());
								pricingType.setBasePrice(dataProviderDetailsItem.getAppraisalPricings().get(j).getBasePrice());
								
								appraisalPricings.add(pricingType);
							}
							
							dataProvider.setAppraisalPricings(appraisalPricings);
						}
						
						Constants.DataProvider.set(i, dataProvider);
					}
					
				}
			}
			// Rebuilds the options UI only while the activity is alive, because the task may
			// finish after the screen has closed.
			if(activity!= null && !activity.isFinishing())
			{
				showVehicleOptions();
			}

			if(dataProviderDetailsItem.getProviderType()!=null){
				if(ProviderType.MANHEIM.getValue()==dataProviderDetailsItem.getProviderType()){

					MMRTransactionsView(view);
				}
			}
		}
	}

	/**
	 * Binds the MMR views and starts the summary fetch; transactions are fetched only after a
	 * summary response without error.
	 */
	private void MMRTransactionsView(View view) {
		configurMMRTransactions(view);
		getMMRSummary();
	}

	private void getMMRTransactionsValues() 
	{
		// Path is the server base, the vehicle transactions prefix, the item's year, its provider
		// code and the dealer's lot key, each separated by "/".
		url_Transactions = BuildConfig.SERVER + MANHEIM_VEHICLE_TRANSACTIONS + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode() + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey(); 
		// OData-style paging: first 25 rows, skipping none, with the total count requested across
		// all pages.
		url_Transactions=url_Transactions+"?$inlinecount=allpages&$top=25&$skip=0";
		mProgressDialogCustom = new ProgressDialogCustom(activity);
		mProgressDialogCustom.setCancelable(false);
		mProgressDialogCustom.setMessage(getString(R.string.loading));
		GetMMRTransactions mmrTxns = new GetMMRTransactions(mProgressDialogCustom,url_Transactions,new GetMMRTransactions.GetMMRTransactionsCallback() {

			@Override
			public void onMMRTransactionsFetched(
					com.meldania.util.base_async.AsyncTaskResult<MMRTransactionsResults> MMRTransactionsData) {
				// An error or empty result leaves the transaction views as they were.
				if (MMRTransactionsData.isError() || MMRTransactionsData.getResult() == null) 
				{

				} 
				else 
				{
					setMMRTransactionView(MMRTransactionsData.getResult());
				}
			}
		});
		mmrTxns.execute();

	}

	/**
	 * Keeps the results for the transactions screen and shows the count in both text views and on
	 * the transactions button label.
	 */
	private void setMMRTransactionView(MMRTransactionsResults mmrTxns) {
		MMRTransactionsResults=new MMRTransactionsResults();
		MMRTransactionsResults=mmrTxns;
		total_mmr_transactions.setText(String.valueOf(mmrTxns.getCount()));
		transactions_for_region.setText(String.valueOf(mmrTxns.getCount()));
		transactions.setText(activity.getResources().getString(R.string.transactions)+" - "+mmrTxns.getCount());
	}

	/**
	 * Uses the same year, provider code and lot key path as the transactions request, under the
	 * vehicle summary prefix.
	 */
	private void getMMRSummary() {
		url_MMRSummary = BuildConfig.SERVER + MANHEIM_VEHICLE_SUMMARY + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode() + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey(); 
		mProgressDialogCustom = new ProgressDialogCustom(activity);
		mProgressDialogCustom.setCancelable(false);
		mProgressDialogCustom.setMessage(getString(R.string.loading));

		GetMMRSummaryDetailValues mmrSummaryValues = new GetMMRSummaryDetailValues(mProgressDialogCustom,url_MMRSummary,new GetMMRSummaryDetailValues.MMRSummaryDetailValuesCallback() {

			@Override
			public void onMMRSummaryDetailValuesFetched(
					com.meldania.util.base_async.AsyncTaskResult<MMRSummary> mmrSummaryValuesData) {
				// An error stops here, so no transactions request is made; a success without data
				// still goes on to fetch transactions.
				if (mmrSummaryValuesData.isError()) 
				{

				} 
				else 
				{
					if(mmrSummaryValuesData.getResult() != null)
					{
						setMMRSummaryView(mmrSummaryValuesData.getResult());
					}
					getMMRTransactionsValues();
				}
			}
		});
		mmrSummaryValues.execute();

	}

	/**
	 * Fills the sale date, price and odometer rows; a zero price or odometer value is shown as
	 * blank.
	 */
	private void setMMRSummaryView(MMRSummary summary) {
		earliest_sale.setText(summary.getEarliestSaleDate());
		latest_sale.setText(summary.getLatestSaleDate());
		price_high.setText(setPrice(summary.getHighestPrice()));
		price_low.setText(setPrice(summary.getLowestPrice()));
		price_average.setText(setPrice(summary.getAveragePrice()));
		odometer_high.setText(setValue(summary.getHighestOdometer()));
		odometer_low.setText(setValue(summary.getLowestOdometer()));
		odometer_average.setText(setValue(summary.getAverageOdometer()));
	}

	/**
	 * Example: 0 gives "", and any other amount is formatted by Util.formatCurrencyNoZeros.
	 */
	private String setPrice(int price) {
		if(price == 0 )
		{
			return "";
		}
		else
		{
			return Util.formatCurrencyNoZeros(price);
		}
	}

	/**
	 * Example: 0 gives "", and any other value is formatted by Util.formatNumber.
	 */
	private String setValue(int value) 
	{

		if(value == 0 )
		{
			return "";
		}
		else
		{
			return Util.formatNumber(value);
		}
	}

	/**
	 * The summary details start collapsed with a down arrow; the summary button toggles them and
	 * the transactions button opens a separate screen.
	 */
	private void configurMMRTransactions(View view) {
		summary = (Button) view.findViewById(R.id.summary_btn);
		transactions = (Button) view.findViewById(R.id.transactions_btn);
		summary_details_layout = (LinearLayout) view.findViewById(R.id.summary_details_layout);
		summery_lineBar = view.findViewById(R.id.summery_lineBar);

		total_mmr_transactions = (TextView) view.findViewById(R.id.total_mmr_transactions_txt);
		transactions_for_region = (TextView) view.findViewById(R.id.transactions_for_region_txt);
		earliest_sale = (TextView) view.findViewById(R.id.earliest_sale_txt);
		latest_sale = (TextView) view.findViewById(R.id.latest_sale_txt);
		price_high = (TextView) view.findViewById(R.id.price_high_txt);
		price_low = (TextView) view.findViewById(R.id.price_low_txt);
		price_average = (TextView) view.findViewById(R.id.price_average_txt);
		odometer_high = (TextView) view.findViewById(R.id.odometer_high_txt);
		odometer_low = (TextView) view.findViewById(R.id.odometer_low_txt);
		odometer_average = (TextView) view.findViewById(R.id.odometer_average_txt);
		summary.setOnClickListener(this);
		transactions.setOnClickListener(this);
		summary_details_layout.setVisibility(View.GONE);
		summery_lineBar.setVisibility(View.GONE);
		// The arrow on the button's right side marks the collapsed state; DisplayMMRSummary swaps
		// it on each toggle.
		summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arrow_down, 0);
		Util.setCustomFontBold(activity, summary, mFont, 14);
		Util.setCustomFontBold(activity, transactions, mFont, 14);
	}
	/**
	 * Views other than the two MMR buttons reach the default branch and are ignored.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.transactions_btn:
			DisplayMMRTransactions();
			break;
		case R.id.summary_btn:
			DisplayMMRSummary();
			break;
		default:		
		}
	}

	private void DisplayMMRTransactions() 
	{
		//Start MMR transactions activity
		Intent myIntent = new Intent(activity, MMRTransactionsActivity.class);
		// The results and URL are keyed by the text of string resources, so the receiving screen
		// must read them with the same keys; the results may still be null if the transactions
		// fetch has not completed.
		myIntent.putExtra(activity.getResources().getString(R.string.transactions), MMRTransactionsResults);
		myIntent.putExtra(activity.getResources().getString(R.string.url), url_Transactions);
		startActivity(myIntent);
		activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
	}

	/**
	 * Toggles the summary details and divider together and swaps the arrow between up and down.
	 */
	private void DisplayMMRSummary()
	{
		if(summary_details_layout.getVisibility() == View.VISIBLE)
		{
			summary_details_layout.setVisibility(View.GONE);
			summery_lineBar.setVisibility(View.GONE);
			summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arrow_down, 0);
		}
		else 
		{
			summary_details_layout.setVisibility(View.VISIBLE);
			summery_lineBar.setVisibility(View.VISIBLE);
			summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arrow_up, 0);
		}
	}

	


	/**
	 * Does nothing while the activity is null or finishing; otherwise it makes the dialog
	 * non-cancelable with the loading message before showing it.
	 */
	private void showProgressBar(ProgressDialogCustom progressDialog) {
		if(activity==null||activity.isFinishing())
		{
			return;
		}
		if(progressDialog==null) {
			progressDialog = new ProgressDialogCustom(activity);
		}
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Skips a null dialog or a missing or finishing activity, and dismisses only a dialog that is
	 * showing, so repeated calls at the end of a chain are harmless.
	 */
	private void dismissProgressBar(ProgressDialogCustom progressDialog) {
		if(activity==null||activity.isFinishing()||progressDialog==null) {
			return;
		}
		if(progressDialog.isShowing()){
			progressDialog.dismiss();	
		}
	}


}

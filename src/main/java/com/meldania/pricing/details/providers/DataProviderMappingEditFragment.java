/*
 * Lets the user map one vehicle to a pricing provider's year, make, model, trim and, for
 * BLACK_BOOK, style, and then shows and edits that provider's vehicle options and valuation
 * condition, plus a transaction summary for MANHEIM. onCreateView reads the vehicle and provider
 * from static fields on Constants, and a provider-list request then decides whether to load the
 * stored mapping or to seed the shared ymmts object from the appraisal. Seeding starts a cascade:
 * the years task selects a year, whose spinner listener starts the makes task, and so on down to
 * trims or styles. One shared progress dialog is shown at each step and dismissed wherever the
 * chain stops. When the final spinner is reached, the save button may be clicked in code; this
 * resolves a provider code, posts the mapping and reloads the details, which redraws the options
 * area.
 */
package com.meldania.pricing.details.providers;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.mmrtransactions.MMRTransactionsActivity;
import com.meldania.mmrtransactions.models.MMRSummary;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.mmrtransactions.tasks.GetMMRSummaryDetailValues;
import com.meldania.mmrtransactions.tasks.GetMMRTransactions;
import com.meldania.pricing.details.providers.task.AddDataProviderFromProviderCodeTask;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.pricing.provider.PopulateDataProviders;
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
 * Acts as the click listener only for the summary and transactions buttons wired in
 * configurMMRTransactions; every other control gets its own anonymous listener.
 */
public class DataProviderMappingEditFragment extends Fragment implements View.OnClickListener {

  /**
   * Intent extra key under which the current DataProviderDetails is handed to
   * DataProviderPriceDetailsActivity.
   */
  public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
  private static final String DEBUG_TAG = "DMEFLogTag";
  /**
   * Evaluated once when the class loads; it gates only the Timber error lines in the list tasks'
   * onPostExecute, not the Log.e calls in their doInBackground.
   */
  private static final boolean WARN = Log.isLoggable(DEBUG_TAG, Log.WARN);
  /**
   * Static and reassigned in onCreateView, so every instance shares the last value written; it
   * holds the numeric provider type as text, is spliced into each Provider/... request path and is
   * passed to GetProviderCodeFromYmmtsTask.
   */
  private static String PROVIDER_TYPE = "";
  /**
   * Names of options checked in the options dialog: a name is appended on check and one matching
   * entry is removed on uncheck.
   */
  private final ArrayList<String> selectedVechielOptions = new ArrayList<>();
  /**
   * Name and included flag of each option, taken when the options dialog opens; the checkboxes
   * write straight into the live options, so Cancel copies these flags back by name to undo that
   * session's changes.
   */
  private final ArrayList<VehicleOption> voptionsBeforeCancel = new ArrayList<>();

  //Manheim Transactions
  private static final String MANHEIM_VEHICLE_SUMMARY = "Manheim/VehicleSummary/";
  /**
   * Path segment placed after BuildConfig.SERVER and before year, provider code and dealer lot
   * key; the paging query options are appended in getMMRTransactionsValues.
   */
  private static final String MANHEIM_VEHICLE_TRANSACTIONS = "Manheim/VehicleTransactions/";
  /**
   * Last transactions result, forwarded as an extra when the transactions activity opens; it stays
   * null until a transactions request succeeds with a non-null result.
   */
  MMRTransactionsResults MMRTransactionsResults;
  Tracker gaTracker;
  /**
   * Single dialog shared by the years, makes, models, trims and styles tasks: each shows it before
   * its request, and only the step where the cascade stops dismisses it.
   */
  ProgressDialogCustom progressDialogMain;
  private Spinner yearSpinner;
  /**
   * Backing lists for the five spinner adapters, refilled in place by the list tasks so the
   * adapters keep the same reference; when non-empty, index 0 holds a placeholder string resource,
   * except that years get one only with at least two entries.
   */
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
  private Spinner makesSpinner;
  private Spinner modelsSpinner;
  private Spinner trimsSpinner;
  private Spinner stylesSpinner;
  private LinearLayout vehicleOptionsLayout;
  /**
   * Provider being edited: first taken from Constants, then replaced by every details reload, so
   * listeners read the field at call time rather than holding an older object.
   */
  private DataProviderDetails dataProviderDetailsItem;
  private PricingDetailItem pricingDetailItem;
  /**
   * Options dialog recreated on each press of the options button; its Ok and Cancel handlers
   * dismiss it through this field.
   */
  private AlertDialog alert;
  private Activity activity;
  private Button editButton;
  private Button saveButton;
  private Button priceDetailsBtn;
  private Button saveVehicleOptionsButton;
  private Button vehicleOptionsButton;
  /**
   * Condition text selected when the condition spinner was last built; a later pick triggers a
   * save only when its text differs from this.
   */
  private String initialSpinnerVal = "";
  private View view;
  private Button summary, transactions;
  private TextView total_mmr_transactions, transactions_for_region, earliest_sale, latest_sale, price_high, price_low, price_average;
  private TextView odometer_high, odometer_low, odometer_average;
  private LinearLayout vehicleOptionsAllLayouts, summary_details_layout;
  private View mmrTransactionsLayout;
  private EditText vehicleOptionsEdt;
  private View summery_lineBar;
  private Typeface mFont;

  /**
   * True when ymmts was seeded from the appraisal or from an unpriced mapped entry; the first
   * arrival at the final spinner (trim, or style for BLACK_BOOK) then forces a save and clears it.
   */
  private boolean areValuesFromAppraisal = false;
  /**
   * Cleared once the final spinner has been reached, or when a mapped provider reports year 0;
   * while true and without appraisal values, reaching the final spinner only reveals the result
   * views instead of saving.
   */
  private boolean firstTime = true;
  /**
   * Working year, make, model, trim and style: spinner listeners write it, list tasks read it to
   * build request paths and to reselect the stored value after each reload, and the save button
   * validates it.
   */
  Ymmts ymmts = new Ymmts();
  /**
   * Kept so the transactions activity receives the same URL the first page of transactions was
   * loaded from.
   */
  private String url_Transactions, url_MMRSummary;
  /**
   * Becomes true on the first touch of any spinner and is never reset in this class; it separates
   * a user's choice, which clears dependent values, from selections made by code while the cascade
   * restores stored values.
   */
  private boolean spinnerClicked=false;
  /**
   * Reassigned by each summary and transactions request, so it references only the dialog of the
   * most recent one.
   */
  private ProgressDialogCustom mProgressDialogCustom;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Held for the fragment's life; the methods here use it as their context, for resources and
    // assets, and to finish the host when input is invalid.
    this.activity = activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.data_provider_mapping_edit, container, false);

    // A screen view is sent every time the view is created, so recreating the view records another
    // hit.
    gaTracker = ((IVMApplication)activity.getApplication()).getTracker("Pricing Provider Details");
    gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    // Loaded once here and reused for the MMR button fonts; other methods load the same asset
    // again on each use.
    mFont = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
    Util.setAppFont((ViewGroup)view, mFont, false, 12);

    // The vehicle and provider come from static fields on Constants rather than from fragment
    // arguments, so they must be set before this fragment creates its view.
    dataProviderDetailsItem = Constants.dataProviderDetailsItem;
    pricingDetailItem = Constants.pricingDetailItem;

    // A missing provider item, a provider type of -1 or a missing vehicle shows a toast and
    // finishes the host activity; the inflated view is still returned to the framework.
    if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == -1 || pricingDetailItem == null) {

      Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
      activity.finish();
    } else {

      // A numeric type with no matching ProviderType is rejected the same way, before any dialog,
      // layout lookup or listener is set up.
      ProviderType type = ProviderType.getTypeFromValue(dataProviderDetailsItem.getProviderType());
      if (type != null) PROVIDER_TYPE = String.valueOf(type.getValue());
      else {

        Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
        activity.finish();
        return view;
      }

      // Non-cancelable, so the user cannot dismiss it while the cascade is partway through its
      // requests.
      progressDialogMain = new ProgressDialogCustom(activity);
      progressDialogMain.setCancelable(false);
      progressDialogMain.setMessage(getString(R.string.loading));

      // Order matters: configureLayouts finds the buttons that configureButtons wires and that the
      // spinner listeners toggle, and the data load goes after both so its callbacks find every
      // view and listener in place.
      setHeadingText(view);
      configureLayouts(view);
      configureSpinners(view);
      configureButtons();
      startMappingDataProviderValues(view);
      // Hides the style row for every provider except BLACK_BOOK, the only type the cascade loads
      // styles for.
      decideFateOfStyleSpinner(view);
      ((IVMApplication)activity.getApplication()).UserTimingEnd();
    }

    return view;
  }

  /**
   * Fetches the providers available for the vehicle and branches on each entry whose type matches
   * the edited provider: mapped with price columns loads the stored mapping, mapped without price
   * columns seeds ymmts from that entry, and unmapped seeds it from the appraisal. With no
   * matching entry, the activity closes.
   */
  private void startMappingDataProviderValues(View view) {

    // Local subclass that adds a loading dialog and the branching described above to the inherited
    // provider-list request.
    class GetDataProvidersList extends PopulateDataProviders.GetAvailableDataProviderKeys {

      ProgressDialogCustom progressDialog;

      public GetDataProvidersList(String vehicleKey) {

        super(vehicleKey, activity);
        progressDialog = new ProgressDialogCustom(activity);
      }

      @Override
      protected void onPreResultExecute() {

        progressDialog.setMessage(getString(R.string.loading));
        if (!progressDialog.isShowing())
          progressDialog.show();
      }

      @Override
      protected void onResultPostExecute(DataProviderWrapper dataProviderWrapper) {

        // Set by any matching entry; the loop does not stop at the first match, so two entries of
        // the same type would each start their own load.
        boolean isOnList = false;

        for (DataProvider dataProvider : dataProviderWrapper) {

          if (dataProvider.getProviderType() == dataProviderDetailsItem.getProviderType()) {

            isOnList = true;

            if (dataProvider.isMapped() && dataProvider.getAppraisalPriceColumns() != null) {

              PrintLog.print(DEBUG_TAG, "found and it is mapped. so getting its data " + dataProvider.getProviderType());
              fetchAndSetValuesOfDataProvider(dataProvider);

              // A stored mapping whose year is 0 clears firstTime, so that when the cascade
              // reaches the final spinner it saves rather than only revealing the result views.
              if (dataProvider.getYear()==0){
                firstTime = false;
              }
            }

            else if (dataProvider.isMapped() && dataProvider.getAppraisalPriceColumns() == null) {

              PrintLog.print(DEBUG_TAG, "found but not not mapped. so setting appraisal data");
              setValuesOfAppraisal(dataProvider);
            } else {

              PrintLog.print(DEBUG_TAG, "found but not not mapped. so setting appraisal data");
              setValuesOfAppraisal();
              //fetch all above from appraisal as it is not mapped
            }

            // Dismissed only inside the matching branch; the no-match branch below dismisses it
            // before finishing the activity.
            progressDialog.dismiss();
          }
        }

        if (!isOnList) {

          PrintLog.print(DEBUG_TAG, "no matching found . crap data given !!");
          progressDialog.dismiss();
          Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
          activity.finish();
        }
      }
    }

    // The vehicle key is turned into text by concatenation before it is passed to the request.
    new GetDataProvidersList(pricingDetailItem.getVehicleKey() + "").execute();
  }

  /**
   * Loads the stored details for a mapped provider, copies their year, make, model, trim and style
   * into ymmts, redraws the options area, and then starts the years task, whose reselection
   * restores each spinner in turn.
   */
  private void fetchAndSetValuesOfDataProvider(DataProvider dataProvider) {

    class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {

      ProgressDialogCustom progressDialog;

      public GetDataProviderDetailsExtended(Integer providerType, String vehicleUniqueKey) {
        super(providerType, vehicleUniqueKey);
        progressDialog = new ProgressDialogCustom(activity);
      }

      @Override
      protected void onPreExecute() {
        progressDialog.setMessage(getString(R.string.loadingbookvalues));
        showProgressBar(progressDialog);
      }

      @Override
      protected void onPostExecute(DataProviderDetails dataProviderDetails) {

        // Replaces the item taken from Constants, so later listeners, saves and the price-details
        // screen use these loaded details.
        dataProviderDetailsItem = dataProviderDetails;

        ymmts.setYear(dataProviderDetailsItem.getYear());
        ymmts.setMake(dataProviderDetailsItem.getMake());
        ymmts.setModel(dataProviderDetailsItem.getModel());
        ymmts.setTrim(dataProviderDetailsItem.getTrim());
        ymmts.setStyle(dataProviderDetailsItem.getStyle());

        dismissProgressBar(progressDialog);
        // Runs before the years task, so the options area already reflects the stored mapping
        // while the spinners are refilled.
        showVehicleOptions();

        new GetProviderYearsTask(activity).execute();
      }
    }

    new GetDataProviderDetailsExtended(dataProvider.getProviderType(), pricingDetailItem.getVehicleKey() + "").execute();
  }

  /**
   * Reloads details after a post; it is the only place the MMR data is refreshed after the initial
   * layout setup.
   */
  private void fetchAndSetValuesOfDataProviderAfterMapping(final int providerType) {

    class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {

      ProgressDialogCustom progressDialog;

      public GetDataProviderDetailsExtended(Integer providerType, String vehicleUniqueKey) {
        super(providerType, vehicleUniqueKey);
        progressDialog = new ProgressDialogCustom(activity);
      }

      @Override
      protected void onPreExecute() {
        progressDialog.setMessage(getString(R.string.loadingbookvalues));
        progressDialog.show();
      }

      @Override
      protected void onPostExecute(DataProviderDetails dataProviderDetails) {

        if (progressDialog != null && progressDialog.isShowing())
          progressDialog.dismiss();

        dataProviderDetailsItem = dataProviderDetails;

        // With a null year, the provider type and valuation condition 2 are filled in, so that
        // showVehicleValuationCondition builds its spinner instead of returning early on a null
        // condition.
        if (dataProviderDetailsItem.getYear()==null){
          dataProviderDetailsItem.setProviderType(providerType);
          dataProviderDetailsItem.setVehicleValuationCondition(2);
        }

        showVehicleOptions();

        // Only MANHEIM reloads its summary and transactions, now using the year and provider code
        // of the reloaded details.
        if (dataProviderDetailsItem.getProviderType()!=null && ProviderType.MANHEIM.getValue() == dataProviderDetailsItem.getProviderType()){

          MMRTransactionsView(view);
        }

      }
    }

    new GetDataProviderDetailsExtended(providerType, pricingDetailItem.getVehicleKey() + "").execute();
  }

  /**
   * Seeds ymmts from the appraisal vehicle, narrowing its year to int by a cast; setting
   * areValuesFromAppraisal makes the first arrival at the final spinner save the mapping without
   * user action.
   */
  private void setValuesOfAppraisal() {

    ymmts.setYear((int) pricingDetailItem.getYear());
    ymmts.setMake(pricingDetailItem.getMake());
    ymmts.setModel(pricingDetailItem.getModel());
    ymmts.setTrim(pricingDetailItem.getTrim());
    ymmts.setStyle(pricingDetailItem.getStyle());

    PrintLog.print(DEBUG_TAG, "Mapped from Appraisal " + ymmts);
    areValuesFromAppraisal = true;

    new GetProviderYearsTask(activity).execute();
  }

  /**
   * Seeds ymmts from a mapped entry that has no price columns and flags it like appraisal values,
   * so the cascade it starts ends in a save.
   */
  private void setValuesOfAppraisal(DataProvider dataProvider) {

    ymmts.setYear(dataProvider.getYear());
    ymmts.setMake(dataProvider.getMake());
    ymmts.setModel(dataProvider.getModel());
    ymmts.setTrim(dataProvider.getTrim());
    ymmts.setStyle(dataProvider.getStyle());

    PrintLog.print(DEBUG_TAG, "Mapped from Appraisal " + ymmts);
    areValuesFromAppraisal = true;

    new GetProviderYearsTask(activity).execute();
  }

  /**
   * Finds the save, edit, options and price buttons and the options field and hides them;
   * alterSpinnersState and the details reloads reveal them later. For MANHEIM the options block is
   * swapped for the transactions block and its data is requested at once.
   */
  private void configureLayouts(View view) {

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
    // Not focusable, so it cannot be typed into; a click on it is forwarded to the options button
    // instead.
    vehicleOptionsEdt.setFocusable(false);

    vehicleOptionsAllLayouts = (LinearLayout) view.findViewById(R.id.data_provider_vehicle_options_layout);

    mmrTransactionsLayout = view.findViewById(R.id.mmr_transactions_layout_id);

    if(dataProviderDetailsItem.getProviderType()!=null && ProviderType.MANHEIM.getValue()==dataProviderDetailsItem.getProviderType()){

      vehicleOptionsAllLayouts.setVisibility(View.GONE);
      mmrTransactionsLayout.setVisibility(View.VISIBLE);
      // Uses the year and provider code already on the item taken from Constants, before any
      // details reload has run.
      MMRTransactionsView(view);
    }
  }

  /**
   * Rebuilds the option controls around the current dataProviderDetailsItem: prepares the dialog
   * builder, wires the options button and field, fills the field with included options, rebuilds
   * the condition spinner and shows the result views. Each details reload calls it again and
   * replaces the listeners.
   */
  private void showVehicleOptions() {

    final List<VehicleOption> optionsList = dataProviderDetailsItem.getVehicleOptions();
    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
    alertDialog.setCancelable(false);
    alertDialog.setTitle(getString(R.string.vehicle_options));
    // Ok keeps the flags the checkboxes already wrote into the options and posts them; completion
    // of that post reloads the details, which runs this method again.
    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

        alert.dismiss();
        PrintLog.print(DEBUG_TAG, "called to save changes from alert dialog ");
        new AddDataProviderFromProviderCodeTaskExtended(pricingDetailItem, dataProviderDetailsItem).execute();
        setTextOnSelectedVehicleOptions();
      }
    });

    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

        // Nested loops restore by name: every current option whose name equals a snapshot's name
        // takes that snapshot's flag, and options absent from the snapshot keep their state.
        for (VehicleOption voldItem : voptionsBeforeCancel) {
          for (VehicleOption voption : dataProviderDetailsItem.getVehicleOptions()) {

            if (voption.getOptionName().equals(voldItem.getOptionName()))
              voption.setIsIncluded(voldItem.getIsIncluded());
          }
        }

        setTextOnSelectedVehicleOptions();
        alert.dismiss();
      }
    });

    vehicleOptionsButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // The snapshot is retaken on every open, so Cancel reverts only the changes made since
        // this dialog was shown.
        voptionsBeforeCancel.clear();

        // A null options list shows a toast and opens no dialog; an empty but non-null list still
        // opens it with a single text line.
        if (dataProviderDetailsItem.getVehicleOptions() == null) {
          Constants.showToastLongTime(activity, getResources().getString(R.string.no_options));
        } else {
          for (VehicleOption voption : dataProviderDetailsItem.getVehicleOptions()) {
            VehicleOption vchildOption = new VehicleOption();
            vchildOption.setOptionName(voption.getOptionName());
            vchildOption.setIsIncluded(voption.getIsIncluded());
            voptionsBeforeCancel.add(vchildOption);
          }

          // A fresh checkbox view is built on every open because the same builder is reused across
          // opens.
          alertDialog.setView(getVehicleOptionsAlterDialogLayout());
          alert = alertDialog.create();
          alert.show();

          Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
          // Finds the platform's alert title view by its resource name in the android package to
          // set the font; the positive button gets the same font.
          TextView alertTextView = (TextView) alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
          alertTextView.setTypeface(font);
          alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(font);
        }
      }
    });

    vehicleOptionsEdt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrintLog.print(DEBUG_TAG, "clicked on vehicle options edt");
        // The field forwards taps to the button, so both open the same dialog with the same
        // snapshot step.
        vehicleOptionsButton.performClick();
      }
    });

    // Runs after the listeners are set; the closing alterSpinnersState(false) reveals the price,
    // options and condition views while both save buttons stay hidden.
    setTextOnSelectedVehicleOptions();
    showVehicleValuationCondition();
    alterSpinnersState(false);
  }

  /**
   * Builds a vertical list of checkboxes, one per option, inside a scroll view. Each checkbox
   * writes its state straight into its VehicleOption, which is why Cancel needs the snapshot.
   */
  private ScrollView getVehicleOptionsAlterDialogLayout() {

    final List<VehicleOption> optionsList = dataProviderDetailsItem.getVehicleOptions();

    ScrollView layout = new ScrollView(activity);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout childLayout = new LinearLayout(activity);
    childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    childLayout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(childLayout);

    final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    for (final VehicleOption voption : optionsList) {

      PrintLog.print(DEBUG_TAG, "vehicleOptionName :" + voption.getOptionName());

      CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.data_provider_edit_checkbox, null, false);
      checkBox.setText(voption.getOptionName());
      checkBox.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf"));

      // Before HONEYCOMB the text gets 10dp of extra left padding, converted to pixels with
      // rounding: density 1.5 gives (int)(15 + 0.5) = 15 pixels.
      float scale = getResources().getDisplayMetrics().density;

      if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
        checkBox.setPadding(
                checkBox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                checkBox.getPaddingTop(),
                checkBox.getPaddingRight(),
                checkBox.getPaddingBottom());
      }

      childLayout.addView(checkBox);

      // The checked state is set before the listener is attached, so initially included options
      // are not added to selectedVechielOptions.
      checkBox.setChecked(voption.getIsIncluded());
      checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

          voption.setIsIncluded(isChecked);
          if (isChecked) selectedVechielOptions.add(voption.getOptionName());
          else selectedVechielOptions.remove(voption.getOptionName());
        }
      });
    }

    // An empty list gets a single text line in place of checkboxes.
    if (optionsList.size() == 0) {

      TextView textView = (TextView) inflater.inflate(R.layout.data_provider_edit_textview, null, false);
      textView.setText("No Vehicle Options");
      textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf"));
      textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      childLayout.addView(textView);
    }

    return layout;
  }

  /**
   * Writes the names of included options into the field as one comma-separated string; a null list
   * gives an empty field. Options A (included), B (not) and C (included) give "A, C".
   */
  private void setTextOnSelectedVehicleOptions() {

    final List<String> optionsList = new ArrayList<String>();
    List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();

    if (vehicleOptions != null) {

      for (VehicleOption voption : vehicleOptions) {
        if (voption.getIsIncluded()) optionsList.add(voption.getOptionName());
      }
    }

    vehicleOptionsEdt.setText(StringUtils.join(optionsList, ", "));
    Util.setCustomFontOnEditView(activity.getApplicationContext(), vehicleOptionsEdt, 12);

    // Asks the parent not to intercept touches that start on the field, so an enclosing scroll
    // container does not take over the gesture.
    vehicleOptionsEdt.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
      }
    });
  }

  /**
   * Rebuilds the valuation-condition spinner at the top of the options layout. A null item returns
   * silently, a null condition returns after a toast, and GALVES clears the layout and gets no
   * spinner.
   */
  private void showVehicleValuationCondition() {

    if (dataProviderDetailsItem == null) return;
    if (dataProviderDetailsItem.getVehicleValuationCondition() == null) {
      Constants.showToastLongTime(activity, getResources().getString(R.string.modifying_filters));
      return;
    }

    // Cleared before the GALVES check, so a spinner from an earlier call never stays on screen.
    vehicleOptionsLayout.removeAllViewsInLayout();

    if(dataProviderDetailsItem.getProviderType()!=null && ProviderType.GALVES.getValue()==dataProviderDetailsItem.getProviderType()){
      return;
    }

    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout systemLayout = (LinearLayout) inflater.inflate(R.layout.data_provider_edit_spinner, null);

    final Spinner vehicleValutionSpinners = (Spinner) systemLayout.findViewById(R.id.data_provider_vehicle_val_spinner);
    Util.setAppFont(systemLayout, Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf"), false, 12);
    ArrayList<String> valDataSource = VehicleValuationCondition.getArrayList(dataProviderDetailsItem.getProviderType());
    // The classification placeholder goes first only when the provider has conditions; the
    // listener ignores position 0.
    if (valDataSource.size() >= 1) valDataSource.add(0, getString(R.string.classification));

    vehicleValutionSpinners.setAdapter(new CustomSpinnerAdapter<String>(activity.getApplicationContext(), valDataSource, false, 12));
    // The stored numeric condition is turned into its display text and located in the list, so the
    // spinner opens on it.
    vehicleValutionSpinners.setSelection(valDataSource.indexOf(VehicleValuationCondition.getVehicleConditionString(dataProviderDetailsItem.getProviderType(), dataProviderDetailsItem.getVehicleValuationCondition())));
    // Captured right after the programmatic selection; the listener also runs for that selection,
    // and the comparison below keeps it from posting.
    initialSpinnerVal = (String) vehicleValutionSpinners.getSelectedItem();

    vehicleValutionSpinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) return;
        String currentSelectedSpinnerValue = (String) vehicleValutionSpinners.getSelectedItem();
        // The text is converted back to the provider's numeric condition and stored before the
        // comparison, so even an unchanged pick rewrites the same value.
        int vehicleValue = VehicleValuationCondition.getVehicleConditionValue(dataProviderDetailsItem.getProviderType(), currentSelectedSpinnerValue);
        dataProviderDetailsItem.setVehicleValuationCondition(vehicleValue);
        if (!currentSelectedSpinnerValue.equals(initialSpinnerVal))
          new AddDataProviderFromProviderCodeTaskExtended(pricingDetailItem, dataProviderDetailsItem).execute();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    vehicleOptionsLayout.addView(systemLayout, 0);
    // A still-null year after the spinner is built gets the same toast as a missing condition.
    if (dataProviderDetailsItem.getYear() == null) {
      Constants.showToastLongTime(activity, getResources().getString(R.string.modifying_filters));
    }
  }

  /**
   * false shows the price, options and condition views; true hides them while spinner values are
   * being chosen. Both save buttons end hidden either way and are never made visible here, so the
   * save button is only ever clicked from code.
   */
  private void alterSpinnersState(boolean editingStarted) {

    if (!editingStarted) {

      priceDetailsBtn.setVisibility(View.VISIBLE);
      vehicleOptionsLayout.setVisibility(View.VISIBLE);
      vehicleOptionsButton.setVisibility(View.VISIBLE);
      vehicleOptionsEdt.setVisibility(View.VISIBLE);

    } else {

      vehicleOptionsLayout.setVisibility(View.GONE);
      priceDetailsBtn.setVisibility(View.GONE);
      vehicleOptionsButton.setVisibility(View.GONE);
      vehicleOptionsEdt.setVisibility(View.GONE);
    }

    saveVehicleOptionsButton.setVisibility(View.GONE);
    saveButton.setVisibility(View.GONE);
  }

  /**
   * Wires the save, vehicle-options save, edit and price-details buttons.
   */
  private void configureButtons() {

    saveButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {

        // Collects a marked label for each missing part of ymmts: year 0 and blank make, model or
        // trim always count, and blank style counts only for BLACK_BOOK. A year-only ymmts on
        // another provider lists make, model and trim.
        final List<String> YMMT_list = new ArrayList<>();
        String flattenMarker = Html.fromHtml("&#8226; ").toString();

        if (ymmts.getYear() == 0)
          YMMT_list.add(flattenMarker + getString(R.string.year));
        if (Util.isNullOrWhitespace(ymmts.getMake()))
          YMMT_list.add(flattenMarker + getString(R.string.make));
        if (Util.isNullOrWhitespace(ymmts.getModel()))
          YMMT_list.add(flattenMarker + getString(R.string.model));
        if (Util.isNullOrWhitespace(ymmts.getTrim()))
          YMMT_list.add(flattenMarker + getString(R.string.trim));
        if (Util.isNullOrWhitespace(ymmts.getStyle()) && dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue())
          YMMT_list.add(flattenMarker + getString(R.string.style));

        // Any missing part shows a dialog listing them and sends nothing.
        if (!YMMT_list.isEmpty()) {

          PrintLog.print(DEBUG_TAG, "Missing Values: " + YMMT_list);

          String alertMessage = getString(R.string.enter_missing_values) + "\n";
          alertMessage += Util.join(YMMT_list, "\n", true);

          final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
          alertDialog.setTitle(R.string.missing_values)
                  .setPositiveButton(R.string.ok, null)
                  .setMessage(alertMessage).show();

        }

        else {

          // The callback stores the resolved provider code on the item and posts the item as a new
          // mapping.
          GetProviderCodeFromYmmtsTask providerCodeFromYmmtsTask = new GetProviderCodeFromYmmtsTask(activity, String.class, ymmts, PROVIDER_TYPE, new GetProviderCodeFromYmmtsTask.GetProviderCodeFromYmmtsTaskCallBack() {
            @Override
            public void onProviderCodeObtained(String providerCode) {

              dataProviderDetailsItem.setProviderCode(providerCode);
              addThisDataProviderToAppraisal(dataProviderDetailsItem);
            }
          });

          // For BLACK_BOOK, a null style or the literal text Style skips the request and clears
          // areValuesFromAppraisal, so the next final-spinner choice follows the firstTime rule
          // instead.
          if (dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue()) {

            if (ymmts.getStyle()==null || ymmts.getStyle().equals("Style")) {
              areValuesFromAppraisal = false;
            }

            else
              providerCodeFromYmmtsTask.execute();
          } else providerCodeFromYmmtsTask.execute();
        }
      }
    });

    saveVehicleOptionsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new AddDataProviderFromProviderCodeTaskExtended(pricingDetailItem, dataProviderDetailsItem).execute();
      }
    });

    editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Only hides the result views; the spinners are not enabled or disabled anywhere in this
        // class.
        alterSpinnersState(true);
      }
    });

    priceDetailsBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Without pricing data nothing opens; otherwise an analytics click and a timing start are
        // recorded before the details activity opens.
        if (dataProviderDetailsItem.getAppraisalPricings() == null) {
          Constants.showToastLongTime(activity, getResources().getString(R.string.no_valuation));
        } else {

          loadBookValuesGoogleAnalytics(dataProviderDetailsItem.getProviderTypeEnum().toString());

          Intent intent = new Intent(activity, DataProviderPriceDetailsActivity.class);
          // The whole details object travels as an extra, so its type must be serializable or
          // parcelable for the Intent to accept it.
          intent.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
          startActivity(intent);
          activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

      }
    });
  }

  /**
   * Matches the provider's display name case-insensitively against each ProviderType's toString
   * and records that type's analytics action and user-timing name; an unmatched name records
   * nothing.
   */
  private void loadBookValuesGoogleAnalytics(String name) {

    if (name.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvbbbv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVBBBV);

    } else if (name.equalsIgnoreCase(ProviderType.EDMUNDS.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvedmbv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVEDMBV);

    } else if (name.equalsIgnoreCase(ProviderType.GALVES.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvgalvesbv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVGALVESBV);

    } else if (name.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvkbbbv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVKBBBV);

    } else if (name.equalsIgnoreCase(ProviderType.MANHEIM.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvmmrbv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVMMRBV);

    } else if (name.equalsIgnoreCase(ProviderType.NADA.toString())) {
      gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvnadabv)).build());
      ((IVMApplication)activity.getApplication()).UserTimingStart("Pricing Provider Details", UserTimingName.PRICING_DETAILS_BVNADABV);

    }
  }

  private void addThisDataProviderToAppraisal(final DataProviderDetails dataProviderDetails) {
    // The three-argument constructor marks this post as a new provider mapping, unlike the option
    // and condition saves that pass two arguments.
    new AddDataProviderFromProviderCodeTaskExtended(pricingDetailItem, dataProviderDetails, true).execute();
  }

  /**
   * Puts the provider name in the activity title and the vehicle description in the heading; the
   * cast requires the host activity to be a BaseActivity.
   */
  private void setHeadingText(View rootView) {

    final BaseActivity baseActivity = (BaseActivity) activity;

    baseActivity.setCenterTitle(dataProviderDetailsItem.getProviderTypeEnum().toString());
    final TextView headingTextView = (TextView) rootView.findViewById(R.id.data_provider_heading);
    headingTextView.setText(Util.getPricingVehicleString(pricingDetailItem) + "");

    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
    Util.setCustomFontBold(activity, headingTextView, font, 14);
  }

  private void decideFateOfStyleSpinner(View rootView) {

    if (dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue()) return;
    LinearLayout styleLayout = (LinearLayout) rootView.findViewById(R.id.data_provider_style_ll);
    styleLayout.setVisibility(View.GONE);
  }

  /**
   * Creates the five backing lists and adapters, binds them to their spinners, and installs the
   * listeners that drive the cascade. Each listener writes its value into ymmts, empties the lists
   * below it and starts the next list task; that task's reselection of the stored value runs the
   * next listener.
   */
  private void configureSpinners(View rootView) {

    years = new ArrayList<>();
    makes = new ArrayList<>();
    models = new ArrayList<>();
    trims = new ArrayList<>();
    styles = new ArrayList<>();

    int spinnerDropLayout = getDropDownLayout();

    // From HONEYCOMB on, the adapters use the constructor with a text size; older versions use the
    // boolean one, and trims pass the boolean in both branches.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
      yearsAdapter = new CustomSpinnerAdapter<String>(activity, years,12);
    }
    else {

      yearsAdapter = new CustomSpinnerAdapter<String>(activity, years,false);
    }
    yearsAdapter.setDropDownViewResource(spinnerDropLayout);

    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

      makesAdapter = new CustomSpinnerAdapter<String>(activity, makes,12);
    }
    else {
      makesAdapter = new CustomSpinnerAdapter<String>(activity, makes,false);

    }
    makesAdapter.setDropDownViewResource(spinnerDropLayout);

    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

      modelsAdapter = new CustomSpinnerAdapter<String>(activity, models,12);
    }
    else {

      modelsAdapter = new CustomSpinnerAdapter<String>(activity, models,false);
    }
    modelsAdapter.setDropDownViewResource(spinnerDropLayout);

    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

      trimsAdapter = new CustomSpinnerAdapter<String>(activity, trims, false,12);
    }
    else {

      trimsAdapter = new CustomSpinnerAdapter<String>(activity, trims, false);
    }
    trimsAdapter.setDropDownViewResource(spinnerDropLayout);

    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

      stylesAdapter = new CustomSpinnerAdapter<String>(activity, styles,12);
    }
    else {

      stylesAdapter = new CustomSpinnerAdapter<String>(activity, styles,false);
    }
    stylesAdapter.setDropDownViewResource(spinnerDropLayout);

    yearSpinner = (Spinner) rootView.findViewById(R.id.data_provider_year);
    if (yearSpinner == null) PrintLog.print(DEBUG_TAG, "null on yera spinner");
    // Every spinner shares this touch behaviour: it flags spinnerClicked and returns false, so the
    // spinner still opens normally.
    yearSpinner.setOnTouchListener(getSpinnerOnTouchListener());
    yearSpinner.setAdapter(yearsAdapter);

    makesSpinner = (Spinner) rootView.findViewById(R.id.data_provider_make);
    makesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
    makesSpinner.setAdapter(makesAdapter);

    modelsSpinner = (Spinner) rootView.findViewById(R.id.data_provider_model);
    modelsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
    modelsSpinner.setAdapter(modelsAdapter);

    trimsSpinner = (Spinner) rootView.findViewById(R.id.data_provider_trim);
    trimsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
    trimsSpinner.setAdapter(trimsAdapter);

    stylesSpinner = (Spinner) rootView.findViewById(R.id.data_provider_style);
    stylesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
    stylesSpinner.setAdapter(stylesAdapter);

    //year_listener
    yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder is ignored; any other entry is a year string and is parsed to int.
        String selectedYear = years.get(position);
        if(selectedYear.equalsIgnoreCase(getString(R.string.year))){
          return;
        }
        int selectedYerInInt = Integer.parseInt(selectedYear);

        // Only after a user touch does a different year wipe make, model, trim and style; during
        // the restoring cascade they are kept, so the next tasks can reselect them.
        if(spinnerClicked){
          if (ymmts.getYear()!=selectedYerInInt){

            clearSpinner(true,true,true,true);
            ymmts.setMake(null);
            ymmts.setModel(null);
            ymmts.setTrim(null);
            ymmts.setStyle(null);
          }
        }

        ymmts.setYear(selectedYerInInt);

        new GetProviderMakesTask(activity).execute();
        // Every lower list is emptied and the result views are hidden while the makes for the new
        // year load.
        makes.clear();
        models.clear();
        trims.clear();
        styles.clear();
        yearsAdapter.notifyDataSetChanged();
        makesAdapter.notifyDataSetChanged();
        modelsAdapter.notifyDataSetChanged();
        trimsAdapter.notifyDataSetChanged();
        stylesAdapter.notifyDataSetChanged();
        alterSpinnersState(true);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    //make_listener
    makesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedMake = makes.get(position);
        String makeStringConstant = getString(R.string.make);

        // Choosing the make placeholder empties models, trims and styles and drops those values
        // from ymmts without starting a request.
        if (selectedMake.equalsIgnoreCase(makeStringConstant)) {

          clearSpinner(false,true,true,true);
          ymmts.setMake(null);
          ymmts.setModel(null);
          ymmts.setTrim(null);
          ymmts.setStyle(null);
          return;
        }

        if (makeStringConstant.equals(ymmts.getMake())) {
          return;
        }

        // After a user touch, picking a make drops model, trim and style from ymmts, so the
        // following tasks do not reselect values from another make.
        if(spinnerClicked){
          if (!makeStringConstant.equals(ymmts.getMake())){

            ymmts.setModel(null);
            ymmts.setTrim(null);
            ymmts.setStyle(null);
          }
        }

        ymmts.setMake(selectedMake);

        new GetProviderModelsTask(activity).execute();
        models.clear();
        trims.clear();
        styles.clear();
        modelsAdapter.notifyDataSetChanged();
        trimsAdapter.notifyDataSetChanged();
        stylesAdapter.notifyDataSetChanged();
        alterSpinnersState(true);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    //model_listener
    modelsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String modelString = models.get(position);
        String modelStringConstant = getString(R.string.model);

        // Choosing the model placeholder empties trims and styles and drops them from ymmts
        // without a request.
        if (modelStringConstant.equals(modelString)) {

          clearSpinner(false,false,true,true);
          ymmts.setModel(null);
          ymmts.setTrim(null);
          ymmts.setStyle(null);
          return;
        }

        if (modelStringConstant.equals(ymmts.getModel())) {
          return;
        }

        if(spinnerClicked){
          if (!modelStringConstant.equals(ymmts.getModel())){

            ymmts.setTrim(null);
            ymmts.setStyle(null);
          }
        }

        ymmts.setModel(modelString);

        new GetProviderTrimsTask(activity).execute();
        trims.clear();
        styles.clear();
        trimsAdapter.notifyDataSetChanged();
        stylesAdapter.notifyDataSetChanged();
        alterSpinnersState(true);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    //trim_listener
    trimsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String trimString = trims.get(position);
        String trimStringConstant = getString(R.string.trim);

        if (trimStringConstant.equals(trimString)) {

          clearSpinner(false,false,false,true);
          ymmts.setTrim(null);
          ymmts.setStyle(null);
          return;
        }

        if (trimStringConstant.equals(ymmts.getTrim())) {
          return;
        }

        // After a user touch, picking a trim drops the style from ymmts.
        if(spinnerClicked){
          if (!trimStringConstant.equals(ymmts.getTrim())){

            ymmts.setStyle(null);
          }
        }

        ymmts.setTrim(trimString);
        alterSpinnersState(true);

        // Only BLACK_BOOK has a style step; every other provider treats the trim as the final
        // choice and decides here whether to save.
        if (ProviderType.BLACK_BOOK.getValue()==dataProviderDetailsItem.getProviderType()) {

          new GetProviderStylesTask(activity).execute();
          styles.clear();
          stylesAdapter.notifyDataSetChanged();

        }

        else {

          //save if it is not first time / changing basic values / from appraisal
          PrintLog.print(DEBUG_TAG, "deciding calling save from trims as it is not black book");
          // An appraisal-seeded load saves on the first trim selection; a stored mapping's first
          // trim selection only reveals the result views; every trim selection after that saves.
          if (areValuesFromAppraisal){

            PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
            saveButton.performClick();
            areValuesFromAppraisal = false;
            firstTime = false;
          }
          else{
            if (firstTime) {

              PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
              firstTime = false;
              alterSpinnersState(false);
            }
            else {

              PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
              saveButton.performClick();
            }
          }
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    //style_listener
    stylesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String styleString = styles.get(position);

        // The style placeholder only clears the stored style; no other value or list is reset.
        if (styleString.equalsIgnoreCase(getString(R.string.style))) {

          ymmts.setStyle(null);
          return;
        }

        ymmts.setStyle(styleString);
        alterSpinnersState(true);

        // Same save decision as the trim listener, made at the style step because styles are the
        // final choice for BLACK_BOOK.
        if (ProviderType.BLACK_BOOK.getValue()==dataProviderDetailsItem.getProviderType()) {

          //save if it is not first time / changing basic values / from appraisal
          PrintLog.print(DEBUG_TAG, "deciding calling save from style as it is black book");
          if (areValuesFromAppraisal){

            PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
            saveButton.performClick();
            areValuesFromAppraisal = false;
            firstTime = false;
          }
          else{
            if (firstTime) {

              PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
              firstTime = false;
              alterSpinnersState(false);
            }
            else {

              PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
              saveButton.performClick();
            }
          }
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * Shows the given dialog as non-cancelable with the generic loading text unless the activity is
   * finishing; any message the caller set beforehand is overwritten.
   */
  private void showProgressBar(ProgressDialogCustom progressDialog) {

    if (!activity.isFinishing()) {
      if (progressDialog == null) {
        progressDialog = new ProgressDialogCustom(activity);
      }
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.setCancelable(false);
      progressDialog.show();

    }
  }

  /**
   * Acts only on a showing dialog of a live activity, so calling it at several exit points of the
   * cascade does nothing extra after the first dismissal.
   */
  private void dismissProgressBar(ProgressDialogCustom progressDialog) {

    if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {

      progressDialog.dismiss();
    }
  }

  /**
   * Each flag empties one backing list and refreshes its adapter; the matching ymmts values are
   * left for the caller to clear.
   */
  private void clearSpinner(boolean makes,boolean models,boolean trims,boolean styles){

    if (makes) {
      this.makes.clear();
      makesAdapter.notifyDataSetChanged();
    }

    if (models) {

      this.models.clear();
      modelsAdapter.notifyDataSetChanged();
    }

    if (trims) {

      this.trims.clear();
      trimsAdapter.notifyDataSetChanged();
    }

    if (styles) {

      this.styles.clear();
      stylesAdapter.notifyDataSetChanged();
    }
  }

  /**
   * HONEYCOMB and later use the activated list item, which shows the chosen row in the activated
   * state; earlier versions use the plain spinner dropdown item.
   */
  @TargetApi(11)
  private int getDropDownLayout() {

    if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

      return android.R.layout.simple_list_item_activated_1;
    }

    return android.R.layout.simple_spinner_dropdown_item;
  }

  private View.OnTouchListener getSpinnerOnTouchListener() {

    return new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        spinnerClicked = true;
        return false;
      }
    };
  }
  
  
  /*
  Manheim Transactions & Summary
  */

  private void MMRTransactionsView(View rootView) {
    // Binds the MMR views before requesting the summary, whose success then requests transactions,
    // so the setters never write to unbound views.
    configurMMRTransactions(rootView);
    getMMRSummary();
  }

  private void getMMRTransactionsValues() {
    // The path is SERVER plus the transactions segment, then year/code/lotKey;
    // $inlinecount=allpages, $top=25 and $skip=0 are OData query options asking for a total count
    // and the first 25 rows.
    url_Transactions = BuildConfig.SERVER + MANHEIM_VEHICLE_TRANSACTIONS + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode() + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
    url_Transactions = url_Transactions + "?$inlinecount=allpages" + "&$top=" + 25 + "&$skip=" + 0;

    mProgressDialogCustom = new ProgressDialogCustom(activity);
    mProgressDialogCustom.setCancelable(false);
    mProgressDialogCustom.setMessage(getString(R.string.loading));
    new GetMMRTransactions(mProgressDialogCustom,url_Transactions, new GetMMRTransactions.GetMMRTransactionsCallback() {
      @Override
      public void onMMRTransactionsFetched(com.meldania.util.base_async.AsyncTaskResult<MMRTransactionsResults> asyncTaskResult) {

        // An error or a null result leaves the previous counts on screen.
        if (!asyncTaskResult.isError()) {

          if (asyncTaskResult.getResult() != null) {
            setMMRTransactionView(asyncTaskResult.getResult());
          }
        }

      }
    }).execute();
  }

  private void setMMRTransactionView(MMRTransactionsResults MMRTransactionsResultsIN) {
    MMRTransactionsResults = new MMRTransactionsResults();
    MMRTransactionsResults = MMRTransactionsResultsIN;
    // The same count fills the total field, the region field and the transactions button label.
    total_mmr_transactions.setText(String.valueOf(MMRTransactionsResultsIN.getCount()));
    transactions_for_region.setText(String.valueOf(MMRTransactionsResultsIN.getCount()));
    transactions.setText(activity.getResources().getString(R.string.transactions) + " - " + MMRTransactionsResultsIN.getCount());
  }

  private void getMMRSummary() {
    // Same year/code/lotKey path as the transactions request, under the summary segment and
    // without paging options.
    url_MMRSummary = BuildConfig.SERVER + MANHEIM_VEHICLE_SUMMARY + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode() + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey() ;

    mProgressDialogCustom = new ProgressDialogCustom(activity);
    mProgressDialogCustom.setCancelable(false);
    mProgressDialogCustom.setMessage(getString(R.string.loading));
    new GetMMRSummaryDetailValues(mProgressDialogCustom,url_MMRSummary, new GetMMRSummaryDetailValues.MMRSummaryDetailValuesCallback() {
      @Override
      public void onMMRSummaryDetailValuesFetched(com.meldania.util.base_async.AsyncTaskResult<MMRSummary> asyncTaskResult) {
        if (!asyncTaskResult.isError()) {

          if (asyncTaskResult.getResult() != null) {
            setMMRSummaryView(asyncTaskResult.getResult());
          }
          // Transactions are requested after any successful summary call, even when its result is
          // null; a failed summary call requests nothing further.
          getMMRTransactionsValues();
        }

      }
    }).execute();
  }

  private void setMMRSummaryView(MMRSummary MMRSummaryIN) {
    earliest_sale.setText(MMRSummaryIN.getEarliestSaleDate());
    latest_sale.setText(MMRSummaryIN.getLatestSaleDate());

    price_high.setText(setPrice(MMRSummaryIN.getHighestPrice()));
    price_low.setText(setPrice(MMRSummaryIN.getLowestPrice()));
    price_average.setText(setPrice(MMRSummaryIN.getAveragePrice()));

    odometer_high.setText(setValue(MMRSummaryIN.getHighestOdometer()));
    odometer_low.setText(setValue(MMRSummaryIN.getLowestOdometer()));
    odometer_average.setText(setValue(MMRSummaryIN.getAverageOdometer()));

  }

  /**
   * Zero becomes empty text rather than a formatted zero, so an absent price leaves its field
   * blank; setValue below does the same for odometer readings.
   */
  private String setPrice(int value) {
    if (value != 0)
      return Util.formatCurrencyNoZeros(value);
    else
      return "";
  }

  private String setValue(int value) {
    if (value != 0)
      return Util.formatNumber(value);
    else
      return "";
  }

  /**
   * Binds the MMR views, routes both buttons to this fragment's onClick, and starts with the
   * summary details collapsed, the divider hidden and a down arrow shown.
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

    summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    Util.setCustomFontBold(activity, summary, mFont, 14);
    Util.setCustomFontBold(activity, transactions, mFont, 14);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.summary_btn: {

        DisplayMMRSummary();
        break;
      }

      case R.id.transactions_btn: {
        DisplayMMRTransactions();
        break;
      }

    }
  }

  /**
   * Passes the last result and its URL under keys taken from string resources, so the receiving
   * activity must read them with the same resource strings.
   */
  private void DisplayMMRTransactions() {
    Intent intent = new Intent(activity, MMRTransactionsActivity.class);
    intent.putExtra(activity.getResources().getString(R.string.transactions), MMRTransactionsResults);
    intent.putExtra(activity.getResources().getString(R.string.url), url_Transactions);
    startActivity(intent);
    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
  }

  /**
   * Toggles the summary block and its divider together and flips the arrow to match the new state.
   */
  private void DisplayMMRSummary() {

    if (summary_details_layout.getVisibility() == View.VISIBLE) {
      summary_details_layout.setVisibility(View.GONE);
      summery_lineBar.setVisibility(View.GONE);
      summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    } else {
      summary_details_layout.setVisibility(View.VISIBLE);
      summery_lineBar.setVisibility(View.VISIBLE);
      summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    }
  }
  

  /*
  AsyncTasks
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
    protected AsyncTaskResult<StringListWrapper> doInBackground(Void... Void) {

      try {

        // Builds Provider/type/Styles/year/make/model/trim, removing &, + and / from the model and
        // & and + from the trim before encoding each segment.
        String getProviderStylesQueryString = MessageFormat.format("Provider/{0}/Styles/{1}/{2}/{3}/{4}",
                PROVIDER_TYPE, ymmts.getYear() + "", Util.getValidQueryStringOnYMMTS(ymmts.getMake()),
                Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", "")),
                Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", "")));

        // When the model or trim held any of those characters, the path ends at the stripped model
        // and the trim is left out of it; for model A&B the path ends in AB and Model is sent as
        // A&B.
        if (ymmts.getModel().contains("&") || ymmts.getTrim().contains("&") ||
                ymmts.getModel().contains("+") || ymmts.getTrim().contains("+") || ymmts.getModel().contains("/")) {

          String tempURL = "Provider/" + PROVIDER_TYPE + "/Styles/" + ymmts.getYear() + "/"
                  + Util.getValidQueryStringOnYMMTS(ymmts.getMake()) + "/"
                  + Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", ""));

          HashMap<String, String> urlParams = new HashMap<>();

          // unmodified model and trim are sent as query parameters
          urlParams.put("Model", ymmts.getModel());
          urlParams.put("Trim", ymmts.getTrim());

          PrintLog.print(DEBUG_TAG, "a different url on style query " + tempURL);

          return restClient.get(DEBUG_TAG, tempURL, urlParams);
        } else return restClient.get(DEBUG_TAG, getProviderStylesQueryString);

      } catch (Exception e) {
        Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        return new AsyncTaskResult<StringListWrapper>(e);
      }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
      super.onPostExecute(result);

      if (result.hadError()) {
        if (WARN) {
          Timber.e("Exception at GetProviderStylesTask: %s", result.getErrorMessage());
        }
        dismissProgressBar(progressDialogMain);

      } else {

        // The placeholder is added before the stored style is matched case-insensitively, so
        // positions line up with the adapter; a match selects it and runs the style listener,
        // which may save.
        styles.clear();
        styles.addAll(result.getResult());
        if (styles.size() >= 1) {
          styles.add(0, getString(R.string.style));
        }
        stylesAdapter.notifyDataSetChanged();

        int position = -1;

        if (ymmts.getStyle() != null) {
          for (String style : styles) {

            ++position;

            if (style != null && style.toLowerCase().equals(ymmts.getStyle().toLowerCase())) {
              stylesSpinner.setSelection(position);
              break;
            }
          }
        }

        // Styles are the last step, so the dialog is dismissed whether or not a match was found.
        dismissProgressBar(progressDialogMain);
      }
    }
  }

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
    protected AsyncTaskResult<StringListWrapper> doInBackground(Void... Void) {

      try {

        // Builds Provider/type/Trims/year/make/model with &, + and / removed from the model; if
        // any of them was present, the model leaves the path entirely and travels only as a query
        // parameter.
        String getProviderTrimQueryString = MessageFormat.format("Provider/{0}/Trims/{1}/{2}/{3}",
                PROVIDER_TYPE, ymmts.getYear() + "", Util.getValidQueryStringOnYMMTS(ymmts.getMake()),
                Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", "")));

        if (ymmts.getModel().contains("&") || ymmts.getModel().contains("+") || ymmts.getModel().contains("/")) {

          String tempURL = "Provider/" + PROVIDER_TYPE + "/Trims/" + ymmts.getYear() + "/"
                  + Util.getValidQueryStringOnYMMTS(ymmts.getMake());

          HashMap<String, String> urlParams = new HashMap<>();

          // unmodified model is sent as a query parameter
          urlParams.put("Model", ymmts.getModel());

          PrintLog.print(DEBUG_TAG, "a different url on trim query " + tempURL);

          return restClient.get(DEBUG_TAG, tempURL, urlParams);
        } else return restClient.get(DEBUG_TAG, getProviderTrimQueryString);

      } catch (Exception e) {
        Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        return new AsyncTaskResult<StringListWrapper>(e);
      }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
      super.onPostExecute(result);

      if (result.hadError()) {
        if (WARN) {
          Timber.e("Exception at GetProviderTrimsTask: %s", result.getErrorMessage());
        }
        dismissProgressBar(progressDialogMain);
      } else {

        // Sorted only when there are two or more entries.
        if (result.getResult() != null && result.getResult().size() > 1) {
          Collections.sort(result.getResult());
        }

        trims.clear();


        ArrayList<String> stringArrayList=  result.getResult();
        // An empty result, or one whose first entry is null, the text null or empty, becomes a
        // single Base entry with no placeholder; position 0 is selected so the trim listener can
        // take Base as the trim.
        if(stringArrayList.size()!=0 && stringArrayList.get(0)!=null && !stringArrayList.get(0).equals("null") && !stringArrayList.get(0).equals("")){
         // do nothing
        }else{
          trims.add("Base");
          trimsAdapter.notifyDataSetChanged();
          trimsSpinner.setSelection(0);

          dismissProgressBar(progressDialogMain);
          return;
        }

        for (int i = 0; i < trims.size(); i++) {
          if (trims.get(i) != null && trims.get(i).equals("")) {
            trims.set(i, "Base");
          }
        }
        trims.addAll(result.getResult());

        if (trims.size() >= 1) {
          trims.add(0, getString(R.string.trim));
        }
        trimsAdapter.notifyDataSetChanged();

        // The stored trim is looked up after the placeholder is added; a match selects it, and the
        // trim listener carries the cascade on.
        int position = -1;
        boolean isOnList = false;

        if (ymmts.getTrim() != null) {
            for (String trim : trims) {

              ++position;

              if (trim != null && trim.toLowerCase().equals(ymmts.getTrim().toLowerCase())) {

                trimsSpinner.setSelection(position);
                isOnList = true;
                break;
              }
            }

            // Without a match no listener runs next, so the dialog is dismissed here.
            if (!isOnList || position == -1 || position >= trims.size()) {

              dismissProgressBar(progressDialogMain);
            }

        }
        else{

          dismissProgressBar(progressDialogMain);
        }

        if (ProviderType.BLACK_BOOK.getValue()!=dataProviderDetailsItem.getProviderType()){

          // for Black Book the styles task that follows dismisses the progress bar
          dismissProgressBar(progressDialogMain);
        }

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
    protected AsyncTaskResult<StringListWrapper> doInBackground(Void... Void) {

      try {

        // Builds Provider/type/Models/year/make with the make encoded; unlike trims and styles, no
        // characters are removed first.
        String getProviderModelQueryString = MessageFormat.format("Provider/{0}/Models/{1}/{2}",
                PROVIDER_TYPE, ymmts.getYear() + "", Util.getValidQueryStringOnYMMTS(ymmts.getMake()));

        return restClient.get(DEBUG_TAG, getProviderModelQueryString);

      } catch (Exception e) {
        Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        return new AsyncTaskResult<StringListWrapper>(e);
      }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
      super.onPostExecute(result);

      if (result.hadError()) {
        if (WARN) {
          Timber.e("Exception at GetProviderModelsTask: %s", result.getErrorMessage());
        }
        dismissProgressBar(progressDialogMain);
      } else {

        models.clear();
        // The models are refilled and the stored model, if any, is reselected case-insensitively;
        // without a stored model or a match the cascade stops here and the dialog is dismissed.
        models.addAll(result.getResult());

        if (models.size() >= 1) {
          models.add(0, getString(R.string.model));
        }
        modelsAdapter.notifyDataSetChanged();

        int position = -1;
        boolean isOnList = false;

        if (ymmts.getModel() != null) {
          for (String model : models) {

            ++position;

            if (model != null && model.toLowerCase().equals(ymmts.getModel().toLowerCase())) {

              modelsSpinner.setSelection(position);

              isOnList = true;

              break;
            }
          }

          if (!isOnList || position == -1 || position >= models.size()) {

            dismissProgressBar(progressDialogMain);
          }

        } else dismissProgressBar(progressDialogMain);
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
    protected AsyncTaskResult<StringListWrapper> doInBackground(Void... Void) {

      try {

        // Makes need only the provider type and the year.
        String getProviderMakesQueryString = MessageFormat.format("Provider/{0}/Makes/{1}",
                PROVIDER_TYPE, ymmts.getYear() + "");

        return restClient.get(DEBUG_TAG, getProviderMakesQueryString);

      } catch (Exception e) {
        Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        return new AsyncTaskResult<StringListWrapper>(e);
      }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<StringListWrapper> result) {
      super.onPostExecute(result);

      if (result.hadError()) {
        if (WARN) {
          Timber.e("Exception at GetProviderMakesTask: %s", result.getErrorMessage());
        }
        dismissProgressBar(progressDialogMain);
      } else {

        makes.clear();
        // The makes are refilled and the stored make, if any, is reselected case-insensitively,
        // which runs the make listener and the models load; otherwise the dialog is dismissed.
        makes.addAll(result.getResult());

        if (makes.size() >= 1) {
          makes.add(0, getString(R.string.make));
        }
        makesAdapter.notifyDataSetChanged();

        int position = -1;
        boolean isOnList = false;

        if (ymmts.getMake() != null) {
          for (String make : makes) {

            ++position;

            if (make != null && make.toLowerCase().equals(ymmts.getMake().toLowerCase())) {

              makesSpinner.setSelection(position);

              isOnList = true;

              break;
            }
          }
          if (!isOnList || position == -1 || position >= makes.size()){
            dismissProgressBar(progressDialogMain);
          }
        } else dismissProgressBar(progressDialogMain);
      }
    }
  }

  private class GetProviderYearsTask extends AbstractBaseTask<Void, Void, ProviderYearsWrapper> {

    public GetProviderYearsTask(Activity activity) {
      super(activity, ProviderYearsWrapper.class, true);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showProgressBar(progressDialogMain);
    }

    @Override
    protected AsyncTaskResult<ProviderYearsWrapper> doInBackground(Void... Void) {

      try {

        // Years need only the provider type; this request is the root of the cascade.
        return restClient.get(DEBUG_TAG, "Provider/" + PROVIDER_TYPE + "/Years");

      } catch (Exception e) {
        Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        return new AsyncTaskResult<ProviderYearsWrapper>(e);
      }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ProviderYearsWrapper> result) {
      super.onPostExecute(result);

      if (result.hadError()) {
        if (WARN) {
          Timber.e("Exception at GetProviderYearsTask: %s", result.getErrorMessage());
        }
        dismissProgressBar(progressDialogMain);
      } else {

        // Sorted newest first: returned years A < B < C become placeholder, C, B, A, and a single
        // year gets no placeholder.
        Collections.sort(result.getResult(), Collections.reverseOrder());
        years.clear();

        if (result.getResult().size() > 1) {
          years.add(getString(R.string.year));
        }
        for (Integer year : result.getResult()) {
          years.add(year + "");
        }
        yearsAdapter.notifyDataSetChanged();

        // The stored year is selected only at an index above 0; a year of 0, a year not found or
        // an index of 0 ends the cascade and dismisses the dialog.
        if (ymmts.getYear() > 0) {
          PrintLog.print(DEBUG_TAG, "index of " + years.indexOf(ymmts.getYear() + ""));
          int yearIndex = years.indexOf(ymmts.getYear() + "");
          if (yearIndex > 0) {
            yearSpinner.setSelection(yearIndex);
          }
          else dismissProgressBar(progressDialogMain);
        }
        else dismissProgressBar(progressDialogMain);
      }
    }
  }

  /**
   * Posts the current mapping, with its options and condition, through the inherited task and then
   * reloads the details, so the options area and, for MANHEIM, the MMR data show what was saved.
   */
  class AddDataProviderFromProviderCodeTaskExtended extends AddDataProviderFromProviderCodeTask {

    private ProgressDialogCustom progressDialog;
    private List<PricingType> appraisalPricings;

    public AddDataProviderFromProviderCodeTaskExtended(PricingDetailItem pricingDetailItem, DataProviderDetails dataProviderDetails) {
      super(pricingDetailItem, dataProviderDetails);

    }

    public AddDataProviderFromProviderCodeTaskExtended(PricingDetailItem pricingDetailItem, DataProviderDetails dataProviderDetails, boolean isNewDataProvider) {
      super(pricingDetailItem, dataProviderDetails, isNewDataProvider);
    }

    @Override
    protected void onPreExecute() {

      // A new dialog for each post, so overlapping posts each show and dismiss their own.
      progressDialog = new ProgressDialogCustom(activity);
      progressDialog.setMessage(getString(R.string.loadingbookvalues));
      progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {

      if (progressDialog != null && progressDialog.isShowing())

        progressDialog.dismiss();
      // The reload uses the provider type read from the field when the post completes, not the
      // object passed to the constructor.
      fetchAndSetValuesOfDataProviderAfterMapping(dataProviderDetailsItem.getProviderType());
    }
  }
}

/*
 * Shows one data provider's vehicle mapping for an appraisal and lets the user change it through
 * five cascading spinners for year, make, model, trim and style. onCreateView reads a
 * DataProviderDetails and an Appraisal from the arguments. A mapped provider is shown as fixed
 * two-entry lists, and isSelectMappingNew keeps the listeners from reacting to them. An unmapped
 * one is seeded from the appraisal and loads years from the server; each selection stores its
 * value in the shared ymmts and starts the task for the next level, whose result reselects the
 * seeded value, until the last level triggers a save. Saving resolves a provider code and posts
 * the details through AddDataProviderFromProviderCodeTaskExtended, whose result rebuilds the
 * vehicle options and valuation condition views. For the MANHEIM provider type the option views
 * give way to a sales summary and transactions panel filled by two chained requests.
 */
package com.meldania.appraisal.dataprovider;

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
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.PopulateDataProviders;
import com.meldania.appraisal.ProviderYearsWrapper;
import com.meldania.appraisal.StringListWrapper;
import com.meldania.appraisal.Ymmts;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.appraisal.dataprovider.models.VehicleValuationCondition;
import com.meldania.appraisal.tasks.AddDataProviderFromProviderCodeTask;
import com.meldania.appraisal.tasks.GetProviderCodeFromYmmtsTask;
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
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import timber.log.Timber;

/**
 * Class has two uses one edit DataProvider Mapping data or save a new data provider
 * the behaviour later is very similar, it just needs to set values of appraisal and mark selectMappingNew as true.
 *
 */
public class DataProviderMappingEditFragment extends Fragment implements View.OnClickListener
{

    /**
     * Argument key under which onCreateView reads the DataProviderDetails, and also the Intent
     * extra key under which the price details button passes the same object on to the next screen.
     */
    public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";
    /**
     * Path prefix for the transactions request; getMMRTransactionsValues puts BuildConfig.SERVER
     * before it and appends year, provider code and dealer lot key, separated by slashes.
     */
    private static final String MANHEIM_VEHICLE_TRANSACTIONS = "Manheim/VehicleTransactions/";
    /**
     * Path prefix for the summary request, built the same way as the transactions URL in
     * getMMRSummary but without the paging query options.
     */
    private static final String MANHEIM_VEHICLE_SUMMARY = "Manheim/VehicleSummary/";
    private static final String DEBUG_TAG = "DMEFLogTag";
    /**
     * Evaluated once when the class loads; when it is false, every list-loading task returns on
     * error without logging the error message.
     */
    private static final boolean WARN = Log.isLoggable(DEBUG_TAG, 5);
    /**
     * Text form of the provider type, set in onCreateView and used as the first path segment of
     * every Provider/... URL and as the type passed to GetProviderCodeFromYmmtsTask. Being static,
     * it is shared by all instances of this fragment, so the most recently created one sets it for
     * all of them.
     */
    private static String PROVIDER_TYPE;
    /*
     * Backup of the vehicle options, restored when the options dialog is cancelled.
     */
    private final ArrayList<VehicleOption> voptionsBeforeCancel = new ArrayList<>();
    Tracker gaTracker;
    /**
     * Shared by all five list-loading tasks so one non-cancelable dialog can cover a whole chain
     * of year, make, model, trim and style loads; whichever stage finds no value to reselect, or
     * reaches the last level, dismisses it.
     */
    ProgressDialogCustom progressDialogMain;
    private Activity activity;
    private View view;
    private Appraisal appraisal;
    /**
     * Replaced whenever a server task returns fresh details; the options dialog, the valuation
     * condition spinner, the save requests and the price details screen all read this current
     * object.
     */
    private DataProviderDetails dataProviderDetailsItem;
    /**
     * Gate for the five spinner listeners: while false they ignore selections, so the fixed lists
     * set by fillYMMTSDummyMappedData cause no loading. It turns true when values are seeded from
     * the appraisal, or when a touch finds a spinner still holding only its two fixed entries.
     */
    private boolean isSelectMappingNew;
    /**
     * Each list backs the adapter declared after it. After a load, index 0 holds the placeholder
     * label such as R.string.year when at least one value came back; a size of exactly 2 marks the
     * placeholder plus mapped value set at start.
     */
    private List<String> years;
    private CustomSpinnerAdapter<String> yearsAdapter;
    private List<String> makes;
    private CustomSpinnerAdapter<String> makesAdapter;
    private List<String> models;
    private CustomSpinnerAdapter<String> modelsAdapter;
    private List<String> trims;
    private CustomSpinnerAdapter<String> trimsAdapter;
    private List<String> styles;
    private CustomSpinnerAdapter<String> stylesAdapter;
    private Spinner yearSpinner,
            makesSpinner, modelsSpinner, trimsSpinner,
            stylesSpinner;
    private LinearLayout vehicleOptionsLayout;
    /**
     * Listeners are kept in fields so that configureSpinners can attach each one later from a
     * posted Runnable.
     */
    private YearsOnItemSelectedListener yearsListener;
    private MakesOnItemSelectedListener makesListener;
    private ModelsOnItemSelectedListener modelsListener;
    private TrimsOnItemSelectedListener trimssListener;
    private StylesOnItemSelectedListener stylesListener;
    private Button saveButton, editButton,
            saveVehicleOptionsButton, vehicleOptionsButton,
            priceDetailsBtn;
    /**
     * The options dialog currently shown; it is rebuilt on each click of the options button and
     * dismissed through this field by the dialog's own button handlers.
     */
    private AlertDialog alert;
    private EditText vehicleOptionsEdt;
    /**
     * Text of the condition selected when the condition spinner was built; a later selection posts
     * to the server only when its text differs, so the callback fired when the spinner is first
     * laid out does not trigger a save.
     */
    private String initialSpinnerVal = "";
    private LinearLayout vehicleOptionsAllLayouts;
    /**
     * Names of options are added to this list when their checkbox is checked in the dialog and
     * removed when it is unchecked.
     */
    private final ArrayList<String> selectedVechielOptions = new ArrayList<>();
    /**
     * True after the spinner values were seeded from the appraisal; the final selection listener
     * then saves at once regardless of firstTime and clears both flags, so later changes follow
     * the firstTime rule.
     */
    private boolean areValuesFromAppraisal = false;
    /**
     * Used only when values did not come from the appraisal: the first final selection just shows
     * the option views and clears this flag, and every later final selection saves.
     */
    private boolean firstTime = true;
    /**
     * The current year, make, model, trim and style; the URL builders read it, the save button
     * validates it, and the listeners null out the lower parts when a higher part changes after a
     * touch.
     */
    Ymmts ymmts = new Ymmts();
    /**
     * Set on the first touch-down on any spinner. Before that, selections come from the tasks
     * reselecting seeded values, so listeners keep the lower parts of ymmts; after it, they clear
     * them when a higher part changes.
     */
    private boolean spinnerClicked = false;
    /**
     * Created anew for each MMR request and handed to the task that runs it.
     */
    private ProgressDialogCustom mProgressDialogCustom;
    private View mmrTransactionsLayout;
    private Button summary, transactions;
    private TextView total_mmr_transactions, transactions_for_region,
            earliest_sale, latest_sale, price_high, price_low,
            price_average, odometer_high, odometer_low, odometer_average;
    private LinearLayout summary_details_layout;
    private Typeface mFont;
    private View summery_lineBar;
    /**
     * The last URLs built for the MMR requests; url_Transactions is passed on so the transactions
     * screen can use the same address.
     */
    private String url_Transactions, url_MMRSummary;
    /**
     * Last transactions result, passed as an extra when the transactions button is clicked.
     */
    MMRTransactionsResults MMRTransactionsResults;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for use throughout the fragment, including onCreateView and the task callbacks that
        // need a Context or the host's Application.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.data_provider_mapping_edit, container, false);
        // The tracker for this screen sends a screen view each time the view is created, so
        // returning to the screen counts again.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Provider Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, typeface, false, 12);
        // Either argument may be absent from the Bundle; a missing one leaves its field null and
        // is caught by the check below.
        if (getArguments() != null)
        {
            dataProviderDetailsItem = (DataProviderDetails) getArguments().getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
            appraisal = (Appraisal) getArguments().getSerializable("appraisal");
        }
        // A missing item, a provider type of -1 or a missing appraisal counts as invalid input:
        // the host activity is finished and the inflated view is returned without any further
        // setup.
        if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == -1 ||
                appraisal == null)
        {
            Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
            activity.finish();
            return view;
        }
        PrintLog.print(DEBUG_TAG, "" + dataProviderDetailsItem.getProviderType());
        // Text form of the provider type obtained through ProviderType; the list tasks and the
        // provider code lookup all read this static value.
        PROVIDER_TYPE = "" + ProviderType.getTypeFromValue(dataProviderDetailsItem.getProviderType()).getValue();
        progressDialogMain = new ProgressDialogCustom(activity);
        // Non-cancelable so the user cannot interact with half-loaded spinners while the load
        // chain runs.
        progressDialogMain.setCancelable(false);
        progressDialogMain.setMessage(getString(R.string.loading));
        // Order matters: configureLayouts finds the buttons that configureButtons later wires, and
        // configureSpinners creates the lists and adapters before startMappingDataProviderValues
        // adds to them or starts a task that fills them.
        setHeadingText(view);
        configureLayouts(view);
        configureSpinners(view);
        configureButtons(view);
        startMappingDataProviderValues(dataProviderDetailsItem);
        decideFateOfStyleSpinner(view);
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
        return view;
    }

    private void startMappingDataProviderValues(DataProviderDetails dd)
    {
        // A mapped provider shows its stored values with the listeners disabled; an unmapped one
        // takes the appraisal's values and starts the year load so the cascade can reselect them
        // level by level.
        if (dd.isMapped())
        {
            isSelectMappingNew = false;
            fetchAndSetValuesOfDataProvider(dd);
        } else
        {
            setValuesOfAppraisal();
            // Setting the flag after starting the year task is enough, because the task delivers
            // its result later on the main thread, when the flag is already true and the selection
            // listeners react to it.
            isSelectMappingNew = true;
        }
    }

    private void fetchAndSetValuesOfDataProvider(DataProviderDetails dd)
    {
        // Skips the work once the fragment is detached, because the steps below use the host's
        // resources and views.
        if (getActivity() == null || !isAdded())
        {
            return;
        }
        // Copies the stored mapping into ymmts so save validation and any later list loads start
        // from the mapped values.
        ymmts.setYear(dd.getYear());
        ymmts.setMake(dd.getMake());
        ymmts.setModel(dd.getModel());
        ymmts.setTrim(dd.getTrim());
        ymmts.setStyle(dd.getStyle());
        showVehicleOptions();
        fillYMMTSDummyMappedData(ymmts);
    }

    /**
     * Alternative start that looks the provider up on the server by type instead of relying on the
     * isMapped flag of the passed details; the local class below runs that request and branches on
     * the server's answer.
     */
    private void startMappingDataProviderValues(View view)
    {
        /*
         * First ask the server for its DataProviders and then look up the one being edited.
         */
        class GetDataProvidersList extends PopulateDataProviders.GetAvailableDataProviderKeys
        {
            /**
             * Each request owns its dialog, shown before the request only when not already visible
             * and dismissed once a matching provider is handled.
             */
            ProgressDialogCustom progressDialog = new ProgressDialogCustom(activity);

            public GetDataProvidersList(String apprraisalKey)
            {
                super(apprraisalKey);
            }

            protected void onPreResultExecute()
            {
                progressDialog.setMessage(getString(R.string.loading));
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }

            @Override
            protected void onResultPostExecute(DataProviderWrapper providers)
            {
                boolean isDPFound = false;
                for (DataProvider provider : providers)
                {
                    // Matches by provider type; the loop does not stop at the first match, so
                    // every returned entry of that type is handled in turn.
                    if (provider.getProviderType() == dataProviderDetailsItem.getProviderType().intValue())
                    {
                        if (provider.isMapped())
                        {
                            isSelectMappingNew = false;
                            PrintLog.print(DEBUG_TAG, "found and it is mapped. so getting its data "
                                    + provider.getProviderType());
                            fetchAndSetValuesOfDataProvider(provider);
                            // A mapped provider with year 0 clears firstTime, so the next final
                            // selection saves instead of only showing the option views.
                            if (provider.getYear() == 0)
                            {
                                firstTime = false;
                            }
                        } else
                        {
                            PrintLog.print(DEBUG_TAG, "found but not not mapped. so setting appraisal data");
                            setValuesOfAppraisal();
                            isSelectMappingNew = true;
                        }
                        progressDialog.dismiss();
                        isDPFound = true;
                    }
                }
                // With no entry of the requested type the screen cannot work, so a toast is shown
                // and the host activity is finished.
                if (!isDPFound)
                {
                    // no matching data provider was returned
                    PrintLog.print(DEBUG_TAG, "no matching found . crap data given !!");
                    Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
                    activity.finish();
                }
            }
        }
        new GetDataProvidersList("" + appraisal.getAppraisalKey()).execute();
    }

    /**
     * Loads the full details of a provider by type and appraisal key, then fills ymmts and the
     * spinners exactly as the other overload does, but from the server's copy.
     */
    private void fetchAndSetValuesOfDataProvider(DataProvider dataProvider)
    {
        class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails
        {
            /**
             * Each instance owns its dialog, shown before the request and dismissed when the
             * details arrive.
             */
            ProgressDialogCustom progressDialog = new ProgressDialogCustom(activity);

            public GetDataProviderDetailsExtended(Integer providerType, String appraisalKey)
            {
                super(providerType, appraisalKey);
            }

            protected void onPreExecute()
            {
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }

            protected void onPostExecute(DataProviderDetails dpDetails)
            {
                // Results arriving after the fragment has been detached are dropped before any
                // view or resource is touched.
                if (getActivity() == null || !isAdded())
                {
                    return;
                }
                PrintLog.print(DEBUG_TAG, "fetched data and setting it.");
                // Replaces the held details so the options dialog and later saves work on the
                // server's copy.
                dataProviderDetailsItem = dpDetails;
                ymmts.setYear(dataProviderDetailsItem.getYear());
                ymmts.setMake(dataProviderDetailsItem.getMake());
                ymmts.setModel(dataProviderDetailsItem.getModel());
                ymmts.setTrim(dataProviderDetailsItem.getTrim());
                ymmts.setStyle(dataProviderDetailsItem.getStyle());
                PrintLog.print(DEBUG_TAG, "Mapped from new values " + ymmts);
                progressDialog.dismiss();
                showVehicleOptions();
                fillYMMTSDummyMappedData(ymmts);
            }
        }
        new GetDataProviderDetailsExtended(dataProvider.getProviderType(),
                "" + appraisal.getAppraisalKey()).execute();
    }

    private void setValuesOfAppraisal()
    {
        // Seeds ymmts from the appraisal; the year load below reselects the year, and each level's
        // listener and task then carry the seeded make, model and trim down the chain.
        ymmts.setYear(appraisal.getYear());
        ymmts.setMake(appraisal.getMake());
        ymmts.setModel(appraisal.getModel());
        ymmts.setTrim(appraisal.getTrim());
        ymmts.setStyle(appraisal.getStyle());
        PrintLog.print(DEBUG_TAG, "Mapped from Appraisal " + ymmts);
        areValuesFromAppraisal = true;
        new GetProviderYearsTask(activity).execute();

    }

    /**
     * Puts the placeholder label at index 0 and the mapped value at index 1 of each list and
     * selects index 1, so every spinner shows the mapped value. For a mapped year of 2015 the
     * years list becomes the year label then "2015". getViewRelatedData later reads a size of 2 as
     * this state and loads the full list on touch.
     */
    private void fillYMMTSDummyMappedData(Ymmts mapped_ymmts)
    {
        years.add(0, getString(R.string.year));
        // The year is turned into text by string concatenation, so a mapped year of 0 appears as
        // "0".
        years.add(1, "" + mapped_ymmts.getYear());
        yearsAdapter.notifyDataSetChanged();
        yearSpinner.setSelection(1);

        makes.add(0, getString(R.string.make));
        makes.add(1, mapped_ymmts.getMake());
        makesAdapter.notifyDataSetChanged();
        makesSpinner.setSelection(1);

        models.add(0, getString(R.string.model));
        models.add(1, mapped_ymmts.getModel());
        modelsAdapter.notifyDataSetChanged();
        modelsSpinner.setSelection(1);

        trims.add(0, getString(R.string.trim));
        trims.add(1, mapped_ymmts.getTrim());
        trimsAdapter.notifyDataSetChanged();
        trimsSpinner.setSelection(1);

        styles.add(0, getString(R.string.style));
        styles.add(1, mapped_ymmts.getStyle());
        stylesAdapter.notifyDataSetChanged();
        stylesSpinner.setSelection(1);

    }

    private void configureLayouts(View view)
    {
        // Every control starts hidden; showVehicleOptions and alterSpinnersState reveal the option
        // views once a mapping exists.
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

        // getProviderType returns an Integer, so it is checked for null before the comparison
        // below unboxes it.
        if (dataProviderDetailsItem.getProviderType() != null)
        {
            if (ProviderType.MANHEIM.getValue() == dataProviderDetailsItem.getProviderType())
            {
                // For the MANHEIM type the vehicle options group is replaced by the MMR panel,
                // whose data is requested at once.
                vehicleOptionsAllLayouts.setVisibility(View.GONE);
                mmrTransactionsLayout.setVisibility(View.VISIBLE);
                MMRTransactionsView(view);
            }

        }


    }

    /**
     * Rebuilds the dialog builder and rewires the options button on every call, so the handlers
     * always refer to the current details. It ends by refreshing the selected-options text,
     * rebuilding the condition spinner and showing the option views.
     */
    private void showVehicleOptions()
    {
        List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
        // configure the vehicle options alert dialog

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.vehicle_options));

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Ok sends the whole details object, with the isIncluded flags already changed by
                // the checkboxes, to the server, then refreshes the text field.
                alert.dismiss();
                // save the changes to server and back to editView
                PrintLog.print(DEBUG_TAG, "called to save changes from alert dialog ");
                new AddDataProviderFromProviderCodeTaskExtended(appraisal, dataProviderDetailsItem
                ).execute();
                setTextOnSelectedVehicleOptions();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // User pressed Cancel button. Revert back the changes.
                for (VehicleOption voBefore : voptionsBeforeCancel)
                {
                    for (VehicleOption voAfter : dataProviderDetailsItem.getVehicleOptions())
                    {
                        // Options are matched by name, so every live option whose name equals a
                        // backup's gets that backup's flag; for example a backup of option A with
                        // false restores a live A that was checked in the dialog back to false.
                        if (voAfter.getOptionName().equals(voBefore.getOptionName()))
                        {
                            voAfter.setIsIncluded(voBefore.getIsIncluded());
                        }
                    }
                }
                setTextOnSelectedVehicleOptions();
                alert.dismiss();
            }
        });

        // The backup is taken on each opening, just before a new checkbox view is attached, so
        // Cancel always reverts to the state at the moment the dialog opened.
        vehicleOptionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // create a back up so that on cancel, we can revert back..

                voptionsBeforeCancel.clear();

                for (VehicleOption vo : dataProviderDetailsItem.getVehicleOptions())
                {
                    VehicleOption newvo = new VehicleOption();
                    newvo.setOptionName(vo.getOptionName());
                    newvo.setIsIncluded(vo.getIsIncluded());
                    voptionsBeforeCancel.add(newvo);
                }
                // A new dialog is created from the builder on each click, with a fresh checkbox
                // view that reflects the current flags.
                alertDialog.setView((getVehicleOptionsAlterDialogLayout()));
                alert = alertDialog.create();
                alert.show();

                // change font
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
                // Looks up the platform's alertTitle id by name to reach the dialog's title view;
                // the lookup works only after show has created the dialog's views.
                int dividerId = getResources().getIdentifier("alertTitle", "id", "android");
                TextView titleText = (TextView) alert.findViewById(dividerId);
                titleText.setTypeface(typeface);

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTypeface(typeface);

            }
        });

        vehicleOptionsEdt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PrintLog.print(DEBUG_TAG, "clicked on vehicle options edt");
                // Clicking the read-only text field opens the same dialog as the options button.
                vehicleOptionsButton.performClick();
            }
        });

        setTextOnSelectedVehicleOptions();
        showVehicleValuationCondition();
        // Passing false shows the price details button and the option views.
        alterSpinnersState(false);
    }

    private ScrollView getVehicleOptionsAlterDialogLayout()
    {
        List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
        ScrollView sView = new ScrollView(activity);
        sView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final LinearLayout mainLL = new LinearLayout(activity);
        mainLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLL.setOrientation(LinearLayout.VERTICAL);
        sView.addView(mainLL);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (final VehicleOption vehicleOption : vehicleOptions)
        {
            PrintLog.print(DEBUG_TAG, "vehicleOptionName :" + vehicleOption.getOptionName());

            CheckBox cb = (CheckBox) inflater.inflate(R.layout.data_provider_edit_checkbox, null);
            cb.setText(vehicleOption.getOptionName());
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            cb.setTypeface(typeface);
            float scale = getResources().getDisplayMetrics().density;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            {
                // Adds 10 dp, converted to pixels and rounded, to the left padding; at a density
                // of 2.0 that is (int)(20 + 0.5) = 20 pixels.
                int padding = cb.getPaddingLeft() + (int) (10.0f * scale + 0.5f);
                cb.setPadding(padding, cb.getPaddingTop(), cb.getPaddingRight(),
                        cb.getPaddingBottom());
            }
            mainLL.addView(cb);
            // The checked state is set before the listener is attached, so restoring it does not
            // call the listener and alter the option or the name list.
            cb.setChecked(vehicleOption.getIsIncluded());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    vehicleOption.setIsIncluded(isChecked);
                    if (isChecked)
                    {
                        selectedVechielOptions.add(vehicleOption.getOptionName());
                    } else
                    {
                        selectedVechielOptions.remove(vehicleOption.getOptionName());
                    }

                }
            });
        }
        // With no options the dialog shows a single text line instead of an empty scroll view.
        if (vehicleOptions.size() == 0)
        {
            TextView emptyTV = (TextView) inflater.inflate(R.layout.data_provider_edit_textview, null);
            emptyTV.setText("No Vehicle Options");
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            emptyTV.setTypeface(typeface);
            emptyTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            mainLL.addView(emptyTV);

        }
        return sView;
    }


    private void setTextOnSelectedVehicleOptions()
    {
        // Joins the names of included options with a comma and a space, e.g. options A, B and C
        // with A and C included give "A, C"; with no options or a null list the field becomes
        // empty.
        List<String> optionsNames = new ArrayList<>();
        List<VehicleOption> vehicleOptions = dataProviderDetailsItem.getVehicleOptions();
        if (vehicleOptions != null)
        {
            for (VehicleOption vehicleOption : vehicleOptions)
            {
                if (vehicleOption.getIsIncluded())
                {
                    optionsNames.add(vehicleOption.getOptionName());
                }
            }
        }
        vehicleOptionsEdt.setText(StringUtils.join(optionsNames, ", "));
        Util.setCustomFontOnEditView(activity.getApplicationContext(), vehicleOptionsEdt, 12);
        // Asks the parent not to intercept touches on the field, so the touch reaches the field
        // rather than the enclosing scrolling view; returning false lets the normal click handling
        // run.
        vehicleOptionsEdt.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    private void showVehicleValuationCondition()
    {
        // Nothing to show without details; a null condition shows a long toast and leaves the
        // existing condition views in place.
        if (dataProviderDetailsItem == null) return;
        if (dataProviderDetailsItem.getVehicleValuationCondition() == null)
        {
            Constants.showToastLongTime(activity, getResources().getString(R.string.modifying_filters));
            return;
        }
        vehicleOptionsLayout.removeAllViewsInLayout();
        // The GALVES type gets no condition spinner: the layout was just emptied and nothing is
        // added back.
        if (ProviderType.GALVES.getValue() == dataProviderDetailsItem.getProviderType())
        {

        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The condition spinner comes from its own inflated layout, gets the app font, and is
            // inserted at the top of the options layout.
            LinearLayout vvcLayout = (LinearLayout) inflater.inflate(R.layout.data_provider_edit_spinner, null);
            final Spinner vehicleValutionSpinners = (Spinner) vvcLayout.findViewById(R.id.data_provider_vehicle_val_spinner);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            Util.setAppFont(vvcLayout, typeface, false, 12);
            // The placeholder goes at index 0 only when the provider has at least one condition;
            // the spinner then preselects the current condition, found by its text.
            List<String> vehicleValuationConditionsStrings = VehicleValuationCondition.getArrayList(dataProviderDetailsItem.getProviderType());
            if (vehicleValuationConditionsStrings.size() >= 1)
            {
                vehicleValuationConditionsStrings.add(0, getString(R.string.classification));
            }
            vehicleValutionSpinners.setAdapter(new CustomSpinnerAdapter<>(activity
                    .getApplicationContext(), vehicleValuationConditionsStrings, false, 12));
            vehicleValutionSpinners.setSelection(vehicleValuationConditionsStrings.indexOf(VehicleValuationCondition
                    .getVehicleConditionString(dataProviderDetailsItem.getProviderType(),
                            dataProviderDetailsItem.getVehicleValuationCondition())));
            initialSpinnerVal = (String) vehicleValutionSpinners.getSelectedItem();
            vehicleValutionSpinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Index 0 is the placeholder when conditions exist, so selecting it changes
                    // nothing.
                    if (position == 0)
                    {
                        return;
                    }
                    String condition = (String) vehicleValutionSpinners.getSelectedItem();
                    // Maps the chosen text back to the provider's numeric condition and stores it
                    // in the details before any save, so the next request carries it.
                    int val1 = VehicleValuationCondition.getVehicleConditionValue(dataProviderDetailsItem.getProviderType(), condition);

                        dataProviderDetailsItem.setVehicleValuationCondition(val1);
                        // Compared with the text selected at build time, so the selection callback
                        // fired when the spinner is first laid out does not post an unchanged
                        // condition.
                        if (!condition.equals(initialSpinnerVal))
                        {
                            new AddDataProviderFromProviderCodeTaskExtended(appraisal, dataProviderDetailsItem
                            ).execute();
                        }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
            vehicleOptionsLayout.addView(vvcLayout, 0);
        }
    }

    /**
     * Hides or shows the vehicle option views and the price details button.
     *
     * @param isDataExists true to hide the views. false to show them.
     */
    private void alterSpinnersState(boolean isDataExists)
    {
        if (!isDataExists)
        {
            priceDetailsBtn.setVisibility(View.VISIBLE);
            vehicleOptionsLayout.setVisibility(View.VISIBLE);
            vehicleOptionsButton.setVisibility(View.VISIBLE);
            vehicleOptionsEdt.setVisibility(View.VISIBLE);
        } else
        {
            vehicleOptionsLayout.setVisibility(View.GONE);
            priceDetailsBtn.setVisibility(View.GONE);
            vehicleOptionsButton.setVisibility(View.GONE);
            vehicleOptionsEdt.setVisibility(View.GONE);
        }
        // Both save buttons stay hidden in every state; saving is started by the selection
        // listeners calling performClick on saveButton.
        saveVehicleOptionsButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Configure all the buttons. used setOnClickListeners
     */
    private void configureButtons(View view)
    {
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Collects one bullet line per missing part: year 0, or a make, model or trim that
                // is blank or equals its placeholder label ignoring case, counts as missing, while
                // style is required only for the BLACK_BOOK type. A null trim and a make equal to
                // the make label give two lines, make then trim.
                List<String> missingParts = new ArrayList<>();
                String bulletChar = Html.fromHtml("&#8226; ").toString();
                if (ymmts.getYear() == 0)
                {
                    missingParts.add(bulletChar + getString(R.string.year));
                }
                if (Util.isNullOrWhitespace(ymmts.getMake())
                        || ymmts.getMake().equalsIgnoreCase(getString(R.string.make)))
                {
                    missingParts.add(bulletChar + getString(R.string.make));
                }
                if (Util.isNullOrWhitespace(ymmts.getModel())
                        || ymmts.getModel().equalsIgnoreCase(getString(R.string.model)))
                {
                    missingParts.add(bulletChar + getString(R.string.model));
                }
                if (Util.isNullOrWhitespace(ymmts.getTrim())
                        || ymmts.getTrim().equalsIgnoreCase(getString(R.string.trim)))
                {
                    missingParts.add(bulletChar + getString(R.string.trim));
                }
                if (Util.isNullOrWhitespace(ymmts.getStyle())
                        && dataProviderDetailsItem.getProviderType() ==
                        ProviderType.BLACK_BOOK.getValue())
                {
                    missingParts.add(bulletChar + getString(R.string.style));
                }
                // Any missing part stops the save and lists the parts in a dialog under the
                // enter-missing-values text.
                if (!missingParts.isEmpty())
                {
                    PrintLog.print(DEBUG_TAG, "Missing Values: " + missingParts);
                    String message = getString(R.string.enter_missing_values) + "\n";
                    message += Util.join(missingParts, "\n", true);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    dialog.setTitle(R.string.missing_values)
                            .setPositiveButton(R.string.ok, null)
                            .setMessage(message)
                            .show();
                } else
                {
                    // Otherwise the server resolves the provider code for the current ymmts and
                    // provider type; the callback stores it in the details and saves them to the
                    // appraisal.
                    new GetProviderCodeFromYmmtsTask(activity, String.class, ymmts,
                            PROVIDER_TYPE, new GetProviderCodeFromYmmtsTask.GetProviderCodeFromYmmtsTaskCallBack()
                    {
                        @Override
                        public void onProviderCodeObtained(String providerCode)
                        {
                            dataProviderDetailsItem.setProviderCode(providerCode);
                            addThisDataProviderToAppraisal(dataProviderDetailsItem);
                        }
                    }).execute();
                }
            }
        });

        saveVehicleOptionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AddDataProviderFromProviderCodeTaskExtended(appraisal,
                        dataProviderDetailsItem).execute();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hides the option views and the price details button, the same state the
                // listeners set while a new selection is being loaded.
                alterSpinnersState(true);

            }
        });

        priceDetailsBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // A null enum type blocks the price screen and shows the invalid-provider toast
                // instead.
                ProviderType providerType = dataProviderDetailsItem.getProviderTypeEnum();
                if (providerType != null)
                {
                    loadBookValuesGoogleAnalytics(providerType.toString());

                    Intent intent = new Intent(activity, DataProviderPriceDetailsActivity.class);
                    // The details go to the price screen in an Intent extra under the same key the
                    // fragment reads its own argument from.
                    intent.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN,
                            dataProviderDetailsItem);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                } else
                {
                    Constants.showToast(activity, activity.getString(R.string.toast_appraisal_dataprovider_invalid));
                }
            }
        });


    }

    /**
     * Matches the type name ignoring case; each known type sends its own click event and starts
     * its own user timing, and any other name does nothing.
     */
    private void loadBookValuesGoogleAnalytics(String providerType)
    {
		/*
         * Google analytics
		 */
        if (providerType.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvbbbv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVBBBV);
        } else if (providerType.equalsIgnoreCase(ProviderType.EDMUNDS.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvedmbv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVEDMBV);
        } else if (providerType.equalsIgnoreCase(ProviderType.GALVES.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvgalvesbv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVGALVESBV);
        } else if (providerType.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvkbbbv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVKBBBV);
        } else if (providerType.equalsIgnoreCase(ProviderType.MANHEIM.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvmmrbv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVMMRBV);
        } else if (providerType.equalsIgnoreCase(ProviderType.NADA.toString()))
        {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvnadabv)).build());
            ((IVMApplication) activity.getApplication()).
                    UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVNADABV);
        }
    }

    /**
     * The only save path that passes true for shouldSaveInDatabase; the options dialog, the
     * condition spinner and the options save button use the two-argument constructor.
     */
    private void addThisDataProviderToAppraisal(DataProviderDetails dataProviderDetails)
    {
        new AddDataProviderFromProviderCodeTaskExtended(appraisal, dataProviderDetails,
                true).execute();
    }

    /**
     * The host must be a BaseActivity, since the title goes through its setCenterTitle; the
     * heading joins the appraisal's five parts with spaces, so a null part shows as the text null.
     */
    private void setHeadingText(View view)
    {
        ((BaseActivity) activity).setCenterTitle(dataProviderDetailsItem.getProviderTypeEnum().toString());
        TextView heading = (TextView) view.findViewById(R.id.data_provider_heading);
        heading.setText(appraisal.getYear() + " " + appraisal.getMake() + " "
                + appraisal.getModel() + " " + appraisal.getTrim() + " "
                + appraisal.getStyle());
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setCustomFontBold(activity, heading, typeface, 14);
    }

    private void decideFateOfStyleSpinner(View view)
    {
        // Only the layout holding the style spinner is hidden; the spinner still gets its adapter
        // and listener.
        if (dataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue())
        {
        } else
        {
            // Style is only used by Black Book, hide it for other providers
            LinearLayout stLayout = (LinearLayout) view.findViewById(R.id.data_provider_style_ll);
            stLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the five lists and their adapters, then binds each spinner; the tasks and listeners
     * later clear and refill these same list objects, so the adapters only need
     * notifyDataSetChanged.
     */
    private void configureSpinners(View view)
    {
        years = new ArrayList<>();
        makes = new ArrayList<>();
        models = new ArrayList<>();
        trims = new ArrayList<>();
        styles = new ArrayList<>();
        // now attach a custom dropdown adapter
        int dropDownLayout = getDropDownLayout();

        // On newer SDKs the adapters take a text size of 12; there the trims adapter uses the
        // four-argument form with false, unlike the other four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            yearsAdapter = new CustomSpinnerAdapter<>
                    (activity, years, 12);
        } else
        {
            yearsAdapter = new CustomSpinnerAdapter<>
                    (activity, years, false);
        }
        yearsAdapter.setDropDownViewResource(dropDownLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            makesAdapter = new CustomSpinnerAdapter<>
                    (activity, makes, 12);
        } else
        {
            makesAdapter = new CustomSpinnerAdapter<>
                    (activity, makes, false);
        }
        makesAdapter.setDropDownViewResource(dropDownLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            modelsAdapter = new CustomSpinnerAdapter<>
                    (activity, models, 12);
        } else
        {
            modelsAdapter = new CustomSpinnerAdapter<>
                    (activity, models, false);
        }
        modelsAdapter.setDropDownViewResource(dropDownLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            trimsAdapter = new CustomSpinnerAdapter<>
                    (activity, trims, false, 12);
        } else
        {
            trimsAdapter = new CustomSpinnerAdapter<>
                    (activity, trims, false);
        }
        trimsAdapter.setDropDownViewResource(dropDownLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            stylesAdapter = new CustomSpinnerAdapter<>
                    (activity, styles, 12);
        } else
        {
            stylesAdapter = new CustomSpinnerAdapter<>
                    (activity, styles, false);
        }
        stylesAdapter.setDropDownViewResource(dropDownLayout);
        yearSpinner = (Spinner) view.findViewById(R.id.data_provider_year);
        if (yearSpinner == null)
        {
            PrintLog.print(DEBUG_TAG, "null on yera spinner");
        }
        // The touch listener marks the spinner as touched and loads its full list, if needed,
        // before the dropdown opens.
        yearSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        yearSpinner.setAdapter(yearsAdapter);
        yearsListener = new YearsOnItemSelectedListener();
        // The listener is attached in a posted Runnable, after the first layout pass, so the
        // selection callback fired for the initial position does not reach it.
        yearSpinner.post(new Runnable()
        {
            public void run()
            {
                yearSpinner.setOnItemSelectedListener(yearsListener);
            }
        });


        makesListener = new MakesOnItemSelectedListener();
        makesSpinner = (Spinner) view.findViewById(R.id.data_provider_make);
        makesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        makesSpinner.setAdapter(makesAdapter);
        makesSpinner.post(new Runnable()
        {
            public void run()
            {
                makesSpinner.setOnItemSelectedListener(makesListener);
            }
        });

        modelsListener = new ModelsOnItemSelectedListener();
        modelsSpinner = (Spinner) view.findViewById(R.id.data_provider_model);
        modelsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        modelsSpinner.setAdapter(modelsAdapter);
        modelsSpinner.post(new Runnable()
        {
            public void run()
            {
                modelsSpinner.setOnItemSelectedListener(modelsListener);
            }
        });

        trimssListener = new TrimsOnItemSelectedListener();
        trimsSpinner = (Spinner) view.findViewById(R.id.data_provider_trim);
        trimsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        trimsSpinner.setAdapter(trimsAdapter);
        trimsSpinner.post(new Runnable()
        {
            public void run()
            {
                trimsSpinner.setOnItemSelectedListener(trimssListener);
            }
        });

        stylesListener = new StylesOnItemSelectedListener();
        stylesSpinner = (Spinner) view.findViewById(R.id.data_provider_style);
        stylesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        stylesSpinner.setAdapter(stylesAdapter);
        stylesSpinner.setOnItemSelectedListener(null);
        stylesSpinner.post(new Runnable()
        {
            public void run()
            {
                stylesSpinner.setOnItemSelectedListener(stylesListener);
            }
        });
    }

    /**
     * Empties the chosen lists and refreshes their adapters; callers pass true for every level
     * below the one being reset.
     */
    private void clearSpinner(boolean clearMakes, boolean clearModels, boolean clearTrims,
                              boolean clearStyles)
    {
        if (clearMakes)
        {
            makes.clear();
            makesAdapter.notifyDataSetChanged();
        }
        if (clearModels)
        {
            models.clear();
            modelsAdapter.notifyDataSetChanged();
        }
        if (clearTrims)
        {
            trims.clear();
            trimsAdapter.notifyDataSetChanged();
        }
        if (clearStyles)
        {
            styles.clear();
            stylesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the activated-state list item on Honeycomb and later, which the TargetApi annotation
     * allows, and the plain spinner dropdown item otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getDropDownLayout()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            return android.R.layout.simple_list_item_activated_1;
        } else
        {
            return android.R.layout.simple_spinner_dropdown_item;
        }

    }

    /**
     * Each call returns a new listener, one per spinner, all sharing their logic through
     * getViewRelatedData.
     */
    private View.OnTouchListener getSpinnerOnTouchListener()
    {
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Only ACTION_DOWN triggers anything, so one touch causes at most one
                        // load.
                        spinnerClicked = true;
                        getViewRelatedData(v);
                    }
                }
                // Returning false leaves the event to the spinner, which still opens its dropdown.
                return false;
            }
        };
    }

    /**
     * It may sound bad, very bad but it helps in using same spinner touch listener for all
     * the spinners. when x spinner is clicked it also gets the related data.
     * A case whose list is already loaded falls through to the next spinner's check.
     */
    private void getViewRelatedData(View v)
    {
        // For example, touching the make spinner while makes holds only its two entries loads
        // makes and stops; if makes is fully loaded but models still holds two entries, the make
        // case falls through and loads models instead.
        switch (v.getId())
        {
            case R.id.data_provider_year:
                if (years.size() == 2)
                {
					/* Items are not loaded as the list doesn't have even
					a single year w/ the given provider type. Lets get the values so
					that when this guys are clicked, they can be chosen.*/
                    isSelectMappingNew = true;
                    new GetProviderYearsTask(activity).execute();
                    break;
                }
            case R.id.data_provider_make:
                if (makes.size() == 2)
                {
					/* Items are not loaded as the list doesn't have even
					a single make w/ the given year. Lets get the values so
					that when this guys are clicked, they can be chosen.*/
                    isSelectMappingNew = true;
                    new GetProviderMakesTask(activity).execute();
                    break;
                }
            case R.id.data_provider_model:
                if (models.size() == 2)
                {
					/* Items are not loaded as the list doesn't have even
					a single model w/ the given year and make. Lets get the values so
					that when this guys are clicked, they can be chosen.*/
                    isSelectMappingNew = true;
                    new GetProviderModelsTask(activity).execute();
                    break;
                }
            case R.id.data_provider_trim:
                if (trims.size() == 2)
                {
					/* Items are not loaded as the list doesn't have even
					a single trim w/ the given year, make and model. Lets get the
					values so that when this guys are clicked, they can be chosen.*/
                    isSelectMappingNew = true;
                    new GetProviderTrimsTask(activity).execute();
                    break;
                }
            case R.id.data_provider_style:
                if (styles.size() == 2)
                {
					/* Items are not loaded as the list doesn't have even
					a single style w/ the given year, make, model and trim. Lets get the
					values so that when this guys are clicked, they can be chosen.*/
                    isSelectMappingNew = true;
                    new GetProviderStylesTask(activity).execute();
                }
            default:
                break;
        }
    }

    /**
     * Task used to populate Styles w.r.t to the selected year, make, model and trim.
     */
    private class GetProviderStylesTask
            extends AbstractBaseTask<Void, Void, StringListWrapper>
    {

        /**
         * Passes StringListWrapper to AbstractBaseTask as the type the REST response is read into.
         */
        public GetProviderStylesTask(final Activity activity)

        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogMain.setMessage(getString(R.string.loading)
                    + " " + getString(R.string.style));
            if (!progressDialogMain.isShowing())
            {
                progressDialogMain.hide();
            }
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            try
            {
                // Builds Provider/{type}/Styles/{year}/{make}/{model}/{trim}, removing &, + and /
                // from the model and & and + from the trim before they become path segments; a
                // model "A/B" becomes "AB".
                Object[] args = new Object[5];
                args[0] = PROVIDER_TYPE;
                args[1] = "" + ymmts.getYear();
                args[2] = Util.getValidQueryStringOnYMMTS(ymmts.getMake());
                args[3] = Util.getValidQueryStringOnYMMTS(ymmts.getModel()
                        .replace("&", "").replace("+", "").replace("/", ""));
                args[4] = Util.getValidQueryStringOnYMMTS(ymmts.getTrim()
                        .replace("&", "").replace("+", ""));
                String urlQueryStringToQueryStyles = MessageFormat.format("Provider/{0}/Styles/{1}/{2}/{3}/{4}",
                        args);
                // If model / trim name Contains Ampersands or Plus or forward slashes
                // Use the Map URL to fix this...
                if (ymmts.getModel().contains("&") || ymmts.getTrim().contains("&")
                        || ymmts.getModel().contains("+") || ymmts.getTrim().contains("+")
                        ||ymmts.getModel().contains("/"))
                {
                    // The fallback path ends at the cleaned model and leaves out the trim; the
                    // unaltered model and trim go in the map given to restClient.get.
                    String styleURL = "Provider/" + args[0] + "/Styles/" + args[1] + "/" + args[2] + "/" + args[3];
                    Map<String, String> urlParams = new HashMap<>();
                    urlParams.put("Model", ymmts.getModel());
                    urlParams.put("Trim", ymmts.getTrim());
                    PrintLog.print(DEBUG_TAG, "a different url on style query " + styleURL);
                    return restClient.get(DEBUG_TAG, styleURL, urlParams);
                }
                return restClient.get(DEBUG_TAG, urlQueryStringToQueryStyles);
            } catch (Exception e)
            {
                Timber.e(e, "Exception at GetProviderStylesTask");
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> asyncTaskResult)
        {
            super.onPostExecute(asyncTaskResult);
            // Results arriving after the fragment is detached are dropped before any view or
            // resource is touched.
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (asyncTaskResult.hadError())
            {
                if (WARN)
                {
                    Timber.e("Exception at GetProviderStylesTask: %s",
                            asyncTaskResult.getErrorMessage());
                }
                return;
            }
            // Replaces the list wholesale; the placeholder is prepended only when at least one
            // style came back, so an empty result leaves an empty spinner.
            styles.clear();
            styles.addAll(asyncTaskResult.getResult());
            if (styles.size() >= 1)
            {
                styles.add(0, getString(R.string.style));
            }
            stylesAdapter.notifyDataSetChanged();
            if (ymmts.getStyle() != null)
            {
                // Selects the first entry whose text equals the seeded style ignoring case; count
                // then holds its index, e.g. 2 for the second real style after the placeholder.
                boolean isStyleSelected = false;
                int count = -1;
                for (String style : styles)
                {
                    count++;
                    if (style != null)
                    {
                        if (style.toLowerCase().equals(ymmts.getStyle().toLowerCase()))
                        {

                            isStyleSelected = true;
                            break;
                        }
                    }
                }
                if (isStyleSelected)
                {
                    stylesSpinner.setSelection(count);
                }
            }
            // Styles are the last level, so the shared dialog is always dismissed here.
            progressDialogMain.dismiss();
        }
    }

    private class GetProviderTrimsTask
            extends AbstractBaseTask<Void, Void, StringListWrapper>
    {

        public GetProviderTrimsTask(final Activity activity)

        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogMain.setMessage(getString(R.string.loading)
                    + " " + getString(R.string.trim));
            if (!progressDialogMain.isShowing())
            {
                progressDialogMain.hide();
            }
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            try
            {
                // Builds Provider/{type}/Trims/{year}/{make}/{model} with &, + and / removed from
                // the model; a model containing any of them uses the shorter path ending at the
                // make and passes the unaltered model in the map.
                Object[] args = new Object[4];
                args[0] = PROVIDER_TYPE;
                args[1] = "" + ymmts.getYear();
                args[2] = Util.getValidQueryStringOnYMMTS(ymmts.getMake());
                args[3] = Util.getValidQueryStringOnYMMTS(ymmts.getModel()
                        .replace("&", "").replace("+", "").replace("/", ""));
                String urlQueryStringToQueryTrims = MessageFormat.format("Provider/{0}/Trims/{1}/{2}/{3}",
                        args);
                // If model name Contains Ampersands or Plus or forward slashes
                // Use the Map URL to fix this...
                if (ymmts.getModel().contains("&") ||
                        ymmts.getModel().contains("+") ||
                        ymmts.getModel().contains("/"))
                {
                    String trimURL = "Provider/" + args[0] + "/Trims/" + args[1] + "/" + args[2];
                    Map<String, String> urlParams = new HashMap<>();
                    urlParams.put("Model", ymmts.getModel());
                    PrintLog.print(DEBUG_TAG, "a different url on trim query " + trimURL);
                    return restClient.get(DEBUG_TAG, trimURL, urlParams);
                }
                return restClient.get(DEBUG_TAG, urlQueryStringToQueryTrims);
            } catch (Exception e)
            {
                Timber.e(e, "Exception at GetProviderTrimsTask");
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> asyncTaskResult)
        {
            super.onPostExecute(asyncTaskResult);
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (asyncTaskResult.hadError())
            {
                if (WARN)
                {
                    Timber.e("Exception at GetProviderTrimsTask: %s",
                            asyncTaskResult.getErrorMessage());
                }
                return;
            } else
            {
                if (asyncTaskResult.getResult() != null && asyncTaskResult.getResult().size() > 1)
                {
                    // Sorts in natural string order when more than one trim came back.
                    Collections.sort(asyncTaskResult.getResult());
                }
                trims.clear();
                ArrayList<String> stringList = asyncTaskResult.getResult();
                // A first entry that is null, the text "null" or empty is treated as no trims at
                // all, and the list falls back to a single Base entry.
                if (stringList.size() != 0 && stringList.get(0) != null && !stringList.get(0).equals("null")
                        && !stringList.get(0).equals(""))
                {
                    for (int i = 0; i < trims.size(); ++i)
                    {
                        if (trims.get(i) != null)
                        {
                            if (trims.get(i).equals(""))
                            {
                                trims.set(i, "Base");
                            }
                        }
                    }
                    // The placeholder is prepended once the server list is in, so real trims start
                    // at index 1.
                    trims.addAll(asyncTaskResult.getResult());
                    if (trims.size() >= 1)
                    {
                        trims.add(0, getString(R.string.trim));
                    }
                    trimsAdapter.notifyDataSetChanged();

                    // Selecting a match lets the trims listener continue the chain with the dialog
                    // still up; without a match the chain stops here and the dialog is dismissed.
                    boolean isTrimSelected = false;
                    int count = -1;
                    if (ymmts.getTrim() != null)
                    {
                        for (String trim : trims)
                        {
                            count++;
                            if (trim != null)
                            {
                                if (trim.toLowerCase().equals(ymmts.getTrim().toLowerCase()))
                                {
                                    isTrimSelected = true;
                                    trimsSpinner.setSelection(count);
                                    break;
                                }
                            }

                        }

                        if (!isTrimSelected || count == -1 || count >= trims.size())
                        {
                            progressDialogMain.dismiss();
                        }
                    } else
                    {
                        progressDialogMain.dismiss();
                    }
                    // only Black Book goes on to load styles, so dismiss for the others
                    if (ProviderType.BLACK_BOOK.getValue() != dataProviderDetailsItem.getProviderType())
                    {
                        if (progressDialogMain.isShowing())
                        {
                            progressDialogMain.dismiss();
                        }
                    }
                } else
                {
                    // Base is the only entry and has no placeholder in front of it, so position 0
                    // is Base itself.
                    trims.add("Base");
                    trimsAdapter.notifyDataSetChanged();
                    trimsSpinner.setSelection(0);
                    if (progressDialogMain.isShowing())
                    {
                        progressDialogMain.dismiss();
                    }
                }
            }
        }
    }

    private class GetProviderModelsTask
            extends AbstractBaseTask<Void, Void, StringListWrapper>
    {

        public GetProviderModelsTask(final Activity activity)

        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogMain.setMessage(getString(R.string.loading)
                    + " " + getString(R.string.model));
            if (!progressDialogMain.isShowing())
            {
                progressDialogMain.hide();
            }
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            try
            {
                // Builds Provider/{type}/Models/{year}/{make}; the make goes through
                // Util.getValidQueryStringOnYMMTS, but no characters are removed at this level.
                String urlQueryStringToQueryModels = MessageFormat.format("Provider/{0}/Models/{1}/{2}",
                        PROVIDER_TYPE, "" + ymmts.getYear(), Util.getValidQueryStringOnYMMTS(ymmts.getMake()));
                return restClient.get(DEBUG_TAG, urlQueryStringToQueryModels);
            } catch (Exception e)
            {
                Timber.e(e, "Exception at GetProviderModelsTask");
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> asyncTaskResult)
        {
            super.onPostExecute(asyncTaskResult);
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (asyncTaskResult.hadError())
            {
                if (WARN)
                {
                    Timber.e("Exception at GetProviderModelsTask: %s",
                            asyncTaskResult.getErrorMessage());
                }
                return;
            }
            // Same pattern as the other levels: replace the list, prepend the placeholder when
            // anything came back, then reselect the seeded model ignoring case.
            models.clear();
            models.addAll(asyncTaskResult.getResult());
            if (models.size() >= 1)
            {
                models.add(0, getString(R.string.model));
            }
            modelsAdapter.notifyDataSetChanged();
            if (ymmts.getModel() != null)
            {
                boolean isModelSelected = false;
                int count = -1;
                for (String model : models)
                {
                    count++;
                    if (model != null)
                    {
                        if (model.toLowerCase().equals(ymmts.getModel().toLowerCase()))
                        {
                            isModelSelected = true;
                            modelsSpinner.setSelection(count);
                            break;
                        }
                    }

                }
                // The dialog stays up only when a match was selected, since the resulting
                // selection starts the trims load that reuses it.
                if (!isModelSelected || count == -1 || count >= models.size())
                {
                    progressDialogMain.dismiss();
                }
            } else
            {
                progressDialogMain.dismiss();
            }
        }
    }

    private class GetProviderMakesTask
            extends AbstractBaseTask<Void, Void, StringListWrapper>
    {

        public GetProviderMakesTask(final Activity activity)

        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogMain.setMessage(getString(R.string.loading)
                    + " " + getString(R.string.make));
            if (!progressDialogMain.isShowing())
            {
                progressDialogMain.hide();
            }
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            try
            {
                // Builds Provider/{type}/Makes/{year}, e.g. Provider/3/Makes/2015 for provider
                // type text "3" and year 2015.
                String urlQueryStringToQueryMakes = MessageFormat.format("Provider/{0}/Makes/{1}",
                        PROVIDER_TYPE, "" + ymmts.getYear());
                return restClient.get(DEBUG_TAG, urlQueryStringToQueryMakes);
            } catch (Exception e)
            {
                Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> asyncTaskResult)
        {
            super.onPostExecute(asyncTaskResult);
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (asyncTaskResult.hadError())
            {
                if (WARN)
                {
                    Timber.e("Exception at GetProviderMakesTask: %s",
                            asyncTaskResult.getErrorMessage());
                }
                return;
            }
            makes.clear();
            makes.addAll(asyncTaskResult.getResult());
            if (makes.size() >= 1)
            {
                makes.add(0, getString(R.string.make));
            }
            makesAdapter.notifyDataSetChanged();
            if (ymmts.getMake() != null)
            {
                boolean isMakeSelected = false;
                int count = -1;
                for (String make : makes)
                {
                    count++;
                    if (make != null)
                    {
                        if (make.toLowerCase().equals(ymmts.getMake().toLowerCase()))
                        {
                            isMakeSelected = true;
                            makesSpinner.setSelection(count);
                            break;
                        }
                    }

                }
                // Kept up after a match because the make selection starts the models load, which
                // reuses the same dialog.
                if (!isMakeSelected || count == -1 || count >= makes.size())
                {
                    progressDialogMain.dismiss();
                }
            } else
            {
                progressDialogMain.dismiss();
            }

        }
    }

    private class GetProviderYearsTask
            extends AbstractBaseTask<Void, Void, ProviderYearsWrapper>
    {

        public GetProviderYearsTask(final Activity activity)

        {
            super(activity, ProviderYearsWrapper.class, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogMain.setMessage(getString(R.string.loading)
                    + " " + getString(R.string.year));

            if (!progressDialogMain.isShowing())
            {
                progressDialogMain.hide();
            }
        }

        @Override
        protected AsyncTaskResult<ProviderYearsWrapper> doInBackground(Void... params)
        {
            try
            {
                // Years depend only on the provider type, so this is the one request without any
                // vehicle part in its path.
                String urlQueryStringToQueryYears = "Provider/" + PROVIDER_TYPE + "/Years";
                return restClient.get(DEBUG_TAG, urlQueryStringToQueryYears);
            } catch (Exception e)
            {
                Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<ProviderYearsWrapper> asyncTaskResult)
        {
            super.onPostExecute(asyncTaskResult);
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (asyncTaskResult.hadError())
            {
                if (WARN)
                {
                    Timber.e("Exception at GetProviderYearsTask: %s",
                            asyncTaskResult.getErrorMessage());
                }
                return;
            }
            // Sorted newest first; unlike the other levels, the placeholder is added only when
            // more than one year came back, so a single year is shown alone. For example 2014,
            // 2016, 2015 become the year label, 2016, 2015, 2014.
            Collections.sort(asyncTaskResult.getResult(), Collections.reverseOrder());
            years.clear();
            if (asyncTaskResult.getResult().size() > 1)
            {
                years.add(getString(R.string.year));
            }
            for (Integer s : asyncTaskResult.getResult())
            {
                years.add(s + "");
            }
            yearsAdapter.notifyDataSetChanged();
            if (ymmts.getYear() > 0)
            {
                PrintLog.print(DEBUG_TAG, "index of " + years.indexOf(ymmts.getYear() + ""));
                int index = years.indexOf(ymmts.getYear() + "");
                // index > 0 excludes both no match and a match at index 0, which only a
                // single-year list without placeholder can have; in either case the chain stops
                // and the dialog is dismissed.
                if (index > 0)
                {
                    yearSpinner.setSelection(index);
                } else
                {
                    progressDialogMain.dismiss();
                }
            } else
            {
                progressDialogMain.dismiss();
            }

        }
    }

    public class StylesOnItemSelectedListener implements OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (isSelectMappingNew)
            {
                // Choosing the placeholder clears the style and stops; a real style is stored and
                // the option views are hidden until the save result or the firstTime rule below
                // shows them again.
                String style = styles.get(position);
                if (style.equalsIgnoreCase(getString(R.string.style)))
                {
                    ymmts.setStyle(null);
                    return;
                }
                ymmts.setStyle(style);
                alterSpinnersState(true);

                // style is the last selection for Black Book, so save from here
                if (ProviderType.BLACK_BOOK.getValue() == dataProviderDetailsItem.getProviderType())
                {
                    PrintLog.print(DEBUG_TAG, "deciding calling save from style as it is black book");
                    // Seeded from the appraisal: save at once and clear both flags. Otherwise the
                    // first final selection only reveals the option views, and every later one
                    // saves.
                    if (areValuesFromAppraisal)
                    {
                        PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
                        saveButton.performClick();
                        areValuesFromAppraisal = false;
                        firstTime = false;
                    } else
                    {
                        if (firstTime)
                        {
                            PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
                            firstTime = false;
                            alterSpinnersState(false);
                        } else
                        {
                            PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
                            saveButton.performClick();
                        }
                    }
                }
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    public class TrimsOnItemSelectedListener implements OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (isSelectMappingNew)
            {
                // The placeholder empties the style list and clears the trim and style values; a
                // trim already equal to the placeholder in ymmts stops here.
                String trim = trims.get(position);
                String trimDummy = getString(R.string.trim);
                if (trimDummy.equals(trim))
                {
                    clearSpinner(false, false, false, true);
                    ymmts.setTrim(null);
                    ymmts.setStyle(null);
                    return;
                }
                // prevents executing the same def value again if lists are opened.
                else if (trimDummy.equals(ymmts.getTrim()))
                {
                    return;
                } else
                {
                    // After a touch, a new trim drops the style chosen before; before any touch
                    // the seeded style is kept so the styles load can reselect it.
                    if (spinnerClicked == true && !trimDummy.equals(ymmts.getTrim()))
                    {
                        ymmts.setStyle(null);
                    }
                    ymmts.setTrim(trim);
                    alterSpinnersState(true);
                    if (ProviderType.BLACK_BOOK.getValue() == dataProviderDetailsItem.getProviderType())
                    {
                        // The task's result arrives later on the main thread, so clearing the
                        // style list right after execute still happens before the new styles are
                        // added.
                        new GetProviderStylesTask(activity).execute();
                        styles.clear();
                        stylesAdapter.notifyDataSetChanged();
                    } else
                    {
                        // Without a style level the trim is the final selection and follows the
                        // same save rule as the style listener.
                        PrintLog.print(DEBUG_TAG, "deciding calling save from trims as it is not black book");
                        if (areValuesFromAppraisal)
                        {
                            // its first time but it comes from appraisal so call save directly
                            PrintLog.print(DEBUG_TAG, "calling save as values are from appraisal. so doesn't care if they are first time or not");
                            saveButton.performClick();
                            areValuesFromAppraisal = false;
                            firstTime = false;
                        } else
                        {
                            if (firstTime)
                            {
                                PrintLog.print(DEBUG_TAG, "its first time but not from appraisal / so not calling save / displaying rest values");
                                firstTime = false;
                                alterSpinnersState(false);
                            } else
                            {
                                PrintLog.print(DEBUG_TAG, "its not first time and also not from appraisal so calling save");
                                saveButton.performClick();
                            }
                        }
                    }
                }
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    public class ModelsOnItemSelectedListener implements OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (isSelectMappingNew)
            {
                // The placeholder resets trims, styles and the lower ymmts values; a real model
                // after a touch also clears the trim and style, then the trims load starts while
                // the dependent lists are emptied.
                String model = models.get(position);
                String modelDummy = getString(R.string.model);
                if (modelDummy.equals(model))
                {
                    clearSpinner(false, false, true, true);
                    ymmts.setModel(null);
                    ymmts.setTrim(null);
                    ymmts.setStyle(null);
                    return;
                }
                // prevents executing the same def value again if lists are opened.
                else if (modelDummy.equals(ymmts.getModel()))
                {
                    return;
                } else
                {
                    if (spinnerClicked == true && !modelDummy.equals(ymmts.getModel()))
                    {
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    }
                    ymmts.setModel(model);
                    new GetProviderTrimsTask(activity).execute();
                    trims.clear();
                    styles.clear();
                    trimsAdapter.notifyDataSetChanged();
                    stylesAdapter.notifyDataSetChanged();
                    alterSpinnersState(true);
                }
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    public class MakesOnItemSelectedListener implements OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (isSelectMappingNew)
            {
                // Make is compared with its placeholder ignoring case; choosing the placeholder
                // resets models, trims and styles along with every lower ymmts value.
                String make = makes.get(position);
                String makeDummy = getString(R.string.make);
                if (make.equalsIgnoreCase(makeDummy))
                {
                    clearSpinner(false, true, true, true);
                    ymmts.setMake(null);
                    ymmts.setModel(null);
                    ymmts.setTrim(null);
                    ymmts.setStyle(null);
                    return;
                }
                // prevents executing the same def value again if lists are opened.
                else if (makeDummy.equals(ymmts.getMake()))
                {
                    return;
                } else
                {
                    // After a touch, a new make drops the model, trim and style; before any touch
                    // they survive so the models load and the levels after it can reselect them.
                    if (spinnerClicked == true && !makeDummy.equals(ymmts.getMake()))
                    {
                        ymmts.setModel(null);
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    }

                    ymmts.setMake(make);
                    new GetProviderModelsTask(activity).execute();
                    models.clear();
                    trims.clear();
                    styles.clear();
                    modelsAdapter.notifyDataSetChanged();
                    trimsAdapter.notifyDataSetChanged();
                    stylesAdapter.notifyDataSetChanged();
                    alterSpinnersState(true);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    public class YearsOnItemSelectedListener implements OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (isSelectMappingNew)
            {
                // The placeholder is ignored; any other entry is parsed as an int, so the year
                // list may hold only digit strings besides its label.
                String selectedYear = years.get(position);
                if (selectedYear.equalsIgnoreCase(getString(R.string.year)))
                {
                    return;
                }
                int year = Integer.parseInt(selectedYear);
                // After a touch, a different year empties every dependent list and value; before
                // any touch, or when the same year is chosen again, the seeded make, model, trim
                // and style survive so each later load can reselect them.
                if (spinnerClicked == true && ymmts.getYear() != year)
                {
                    clearSpinner(true, true, true, true);
                    ymmts.setMake(null);
                    ymmts.setModel(null);
                    ymmts.setTrim(null);
                    ymmts.setStyle(null);
                }
                ymmts.setYear(year);
                // Every year selection reloads makes, even when the year is unchanged, and hides
                // the option views until the chain ends.
                new GetProviderMakesTask(activity).execute();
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
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /**
     * Async task to update the dataProvider w/ Provider Code, Returns DataProviderDetails.
     */
    class AddDataProviderFromProviderCodeTaskExtended extends AddDataProviderFromProviderCodeTask
    {
        /**
         * A new dialog is made for each execution, so each save shows and dismisses its own.
         */
        private ProgressDialogCustom progressDialog;

        public AddDataProviderFromProviderCodeTaskExtended(Appraisal appraisal, DataProviderDetails dpDetails)
        {
            super(appraisal, dpDetails);
        }

        public AddDataProviderFromProviderCodeTaskExtended(Appraisal appraisal, DataProviderDetails dpDetails,
                                                           boolean shouldSaveInDatabase)
        {
            super(appraisal, dpDetails, shouldSaveInDatabase);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialogCustom(activity);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        /**
         * Replaces the held details with the server's copy and rebuilds the option and condition
         * views from it; for the MANHEIM type it reloads the MMR panel, whose URLs use the new
         * year and provider code.
         */
        protected void onPostExecute(DataProviderDetails dpDetails)
        {
            if (getActivity() == null || !isAdded())
            {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            dataProviderDetailsItem = dpDetails;
            showVehicleOptions();
            if (dataProviderDetailsItem.getProviderType() != null)
            {
                if (ProviderType.MANHEIM.getValue() == dataProviderDetailsItem.getProviderType())
                {
                    MMRTransactionsView(view);
                }
            }

        }
    }

    /**
     * Binds the panel's views, then starts the summary request; the transactions request is
     * started from the summary callback.
     */
    private void MMRTransactionsView(View view)
    {
        configurMMRTransactions(view);
        getMMRSummary();
    }

    /**
     * The URL joins BuildConfig.SERVER, the transactions prefix, the details' year and provider
     * code, and the dealer lot key from CurrentDealerInfo, separated by slashes.
     */
    private void getMMRTransactionsValues()
    {
        //Get Transactions
        url_Transactions = BuildConfig.SERVER + MANHEIM_VEHICLE_TRANSACTIONS +
                dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode()
                + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
        // Query options request the first page: $top=25 rows from $skip=0, with
        // $inlinecount=allpages asking for the total count.
        url_Transactions = url_Transactions + "?$inlinecount=allpages&$top=25&$skip=0";
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));
        new GetMMRTransactions(mProgressDialogCustom, url_Transactions,
                new GetMMRTransactions.GetMMRTransactionsCallback()
                {
                    @Override
                    public void onMMRTransactionsFetched
                            (com.meldania.util.base_async.AsyncTaskResult<MMRTransactionsResults> asyncTaskResult)
                    {

                        // An error or a null result leaves the panel's counts as they were.
                        if (!asyncTaskResult.isError() && asyncTaskResult.getResult() != null)
                        {
                            setMMRTransactionView(asyncTaskResult.getResult());
                        }


                    }
                }).execute();
    }

    private void setMMRTransactionView(MMRTransactionsResults transactionsResult)
    {
        MMRTransactionsResults = new MMRTransactionsResults();
        MMRTransactionsResults = transactionsResult;
        // The total count fills both count fields and the button label, e.g. a count of 12 gives
        // the transactions label followed by " - 12".
        total_mmr_transactions.setText(String.valueOf(transactionsResult.getCount()));
        transactions_for_region.setText(String.valueOf(transactionsResult.getCount()));
        transactions.setText(activity.getResources().getString(R.string.transactions) + " - " + transactionsResult.getCount());
    }

    /**
     * The summary URL is built like the transactions URL from the summary prefix, year, provider
     * code and dealer lot key, without query options.
     */
    private void getMMRSummary()
    {


        // Get Summary
        url_MMRSummary = BuildConfig.SERVER + MANHEIM_VEHICLE_SUMMARY +
                dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode()
                + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));
        new GetMMRSummaryDetailValues(mProgressDialogCustom, url_MMRSummary,
                new GetMMRSummaryDetailValues.MMRSummaryDetailValuesCallback()
                {
                    @Override
                    public void onMMRSummaryDetailValuesFetched
                            (com.meldania.util.base_async.AsyncTaskResult<MMRSummary> asyncTaskResult)
                    {
                        // Transactions are requested only after a summary request without error,
                        // even when its result is null, so the two requests never run at the same
                        // time.
                        if (!asyncTaskResult.isError())
                        {

                            if (asyncTaskResult.getResult() != null)
                            {
                                setMMRSummaryView(asyncTaskResult.getResult());
                            }

                            getMMRTransactionsValues();

                        }


                    }
                }).execute();
    }

    private void setMMRSummaryView(MMRSummary result)
    {
        // Dates are shown as returned; prices and odometer readings go through the formatters
        // below, which blank out zero.
        earliest_sale.setText(result.getEarliestSaleDate());
        latest_sale.setText(result.getLatestSaleDate());
        price_high.setText(setPrice(result.getHighestPrice()));
        price_low.setText(setPrice(result.getLowestPrice()));
        price_average.setText(setPrice(result.getAveragePrice()));
        odometer_high.setText(setValue(result.getHighestOdometer()));
        odometer_low.setText(setValue(result.getLowestOdometer()));
        odometer_average.setText(setValue(result.getAverageOdometer()));
    }

    private String setPrice(int value)
    {
        // Zero means no value and shows as an empty field; any other amount goes through
        // Util.formatCurrencyNoZeros.
        if (value != 0)
        {
            return Util.formatCurrencyNoZeros(value);
        } else
        {
            return "";
        }
    }

    private String setValue(int value)
    {
        // Same rule as setPrice, with Util.formatNumber for odometer readings.
        if (value != 0)
        {
            return Util.formatNumber(value);
        } else
        {
            return "";
        }
    }

    private void configurMMRTransactions(View view)
    {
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

        // Both buttons route to this fragment's onClick; the summary details start collapsed with
        // a down arrow.
        summary.setOnClickListener(this);
        transactions.setOnClickListener(this);
        summary_details_layout.setVisibility(View.GONE);
        summery_lineBar.setVisibility(View.GONE);

        summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);

        Util.setCustomFontBold(activity, summary, mFont, 14);
        Util.setCustomFontBold(activity, transactions, mFont, 14);

    }

    @Override
    public void onClick(View v)
    {

        // Dispatches by view id: the summary button toggles the details, and the transactions
        // button opens the list screen.
        int viewPage = v.getId();
        switch (viewPage)
        {
            case R.id.summary_btn:
            {
                DisplayMMRSummary();

            }
            break;
            case R.id.transactions_btn:
            {
                DisplayMMRTransactions();
            }
            break;
            default:
                break;
        }
    }

    private void DisplayMMRTransactions()
    {
        Intent intent = new Intent(activity, MMRTransactionsActivity.class);
        // Extras are keyed by the transactions and url resource strings, so the receiving activity
        // must read them with the same keys; the result passed is the one last stored by
        // setMMRTransactionView.
        intent.putExtra(activity.getResources().getString(R.string.transactions), MMRTransactionsResults);
        intent.putExtra(activity.getResources().getString(R.string.url), url_Transactions);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void DisplayMMRSummary()
    {
        // Toggles the details and the divider together and flips the arrow to match: up when open,
        // down when closed.
        if (summary_details_layout.getVisibility() == View.VISIBLE)
        {
            summary_details_layout.setVisibility(View.GONE);
            summery_lineBar.setVisibility(View.GONE);
            summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        } else
        {
            summary_details_layout.setVisibility(View.VISIBLE);
            summery_lineBar.setVisibility(View.VISIBLE);
            summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        }
    }

}

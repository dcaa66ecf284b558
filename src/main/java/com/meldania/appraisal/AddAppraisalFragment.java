/*
 * Builds the screen for entering a new vehicle appraisal: a VIN (typed or scanned), year, make,
 * model, trim and style, mileage, colors, market radius, and an optional salesperson and
 * appraiser. A 17-character VIN is decoded by the server into a DataProvider. Its values fill the
 * shared ymmts selection and two-entry spinner lists. Otherwise each spinner choice fetches the
 * next list through a provider task. The isSelectMappingNew flag decides whether a spinner
 * selection is a user choice that starts a fetch or a programmatic fill that is ignored. Saving
 * validates the fields, looks up the provider key when none is known, creates the appraisal and
 * then opens the details screen.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.addinventory.ColorResults;
import com.meldania.addinventory.CustomColorDialog;
import com.meldania.addinventory.Items;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.appraisal.tasks.CreateAppraisalTask;
import com.meldania.appraisal.tasks.GetDefaultExteriorInteriorColorsTask;
import com.meldania.appraisal.tasks.GetUserOption;
import com.meldania.appraisal.tasks.OnAppraisalCreated;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.CurrencyTextWatcher;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.belritra.ScanLogPreferences;
import com.meldania.belritra.ScanScreensEnum;
import com.meldania.belritra.BelritraScanActivity;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.GetUrlRawData;
import com.meldania.util.LogReport;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Implements OnAppraisalCreated so CreateAppraisalTask can report back through taskComplete.
 * Implements View.OnClickListener so the save, scan and both color buttons share the single
 * onClick dispatcher below.
 */
@SuppressLint("DefaultLocale")
public class AddAppraisalFragment extends Fragment implements OnAppraisalCreated, View.OnClickListener
{
    private static final String TAG = "AddAppraisalFragment";

    /**
     * Both flags are static finals, so Log.isLoggable is evaluated once when the class loads; a
     * log level changed later does not affect them.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private static final boolean WARN = Log.isLoggable(TAG, Log.WARN);

    /**
     * Same value as Activity.RESULT_OK; onActivityResult compares the scan result code against it.
     */
    private final static int RESULT_OK = -1;
    public static final int SCAN_FAILURE = 0;
    public static final int SCAN_SUCCESS = 1;
    /**
     * Host activity stored in onAttach. Several async callbacks reassign it from getActivity() and
     * return early when it is null or the fragment is no longer added.
     */
    Activity activity;

    /**
     * Builds intents and alert dialogs. It is created at the start of onCreateView, so no call
     * through it may come before that.
     */
    AndroidWrapper androidWrapper;

    Tracker gaTracker;

    EditText txtVin;
    EditText txtMileage;

    Spinner yearSpinner;
    Spinner makesSpinner;
    Spinner modelsSpinner;
    Spinner trimsSpinner;
    Spinner stylesSpinner;
    Spinner marketRadius;
    private Spinner salespersonSpinner;
    private Spinner appraiserSpinner;

    Button exteriorButton;
    Button interiorButton;
    private TextView add_appraisal_market_radius_txt;
    private TextView add_appraisal_vin;
    private TextView add_appraisal_year;
    private TextView add_appraisal_make;
    private TextView add_appraisal_model;
    private TextView add_appraisal_trim;
    private TextView add_appraisal_style;
    private TextView add_appraisal_mileage;
    private TextView add_appraisal_exterior_color;
    private TextView add_appraisal_interior_color;
    private TextView salespersontxt;
    private TextView appraisertxt;
    private TextView salespersontxtAlert;
    private TextView appraisertxtAlert;

    private CustomSpinnerAdapter<String> yearsAdapter;

    private CustomSpinnerAdapter<String> makesAdapter;
    private CustomSpinnerAdapter<String> modelsAdapter;
    private CustomSpinnerAdapter<String> trimsAdapter;
    private CustomSpinnerAdapter<String> stylesAdapter;
    private CustomSpinnerAdapter<String> salespersonAdapter;
    private CustomSpinnerAdapter<String> appraiserAdapter;
    private ToggleButton salespersonAlertToggle;
    private ToggleButton appraiserAlertToggle;
    private String salespersonKey;
    private String appraiserKey;
    private String appraiserName;
    private String salespersonName;

    /**
     * Backing lists of the cascading spinners. Whenever a list is not empty, index 0 holds its
     * placeholder text such as R.string.make. The adapters hold these same list objects, so the
     * lists are changed in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<String> makes;
    private List<String> models;
    private List<String> trims;
    private List<String> styles;
    private List<String> salespersonList;
    private List<String> appraiserList;
    /**
     * User keys parallel to both salespersonList and appraiserList. Index 0 holds a placeholder,
     * so position i in either spinner maps to key i here.
     */
    private List<String> salespersonAppraiserKey;

    private Gson gson;

    private Type listkeyValueType;

    /**
     * Provider code of the chosen vehicle, where 0 means unknown. It is set from a decoded VIN or
     * from GetTitaniumKeyTask, and processAppraisal requests it only while it is still 0.
     */
    private long titaniumKey;

    private static final String VIN = "vin";

    private List<String> years;

    /**
     * Gates every YMMTS spinner listener. A spinner touch in getViewRelatedData sets it true, so
     * selections start fetches and clear lower levels. fillYMMTSScanData sets it false, so its
     * programmatic setSelection calls do not trigger those listeners.
     */
    private boolean isSelectMappingNew;

    /**
     * Read from the launching intent in onCreateView but acted on only after the colors load in
     * fillColors. Add fills the form from mprovider; add-exists first shows the duplicate-VIN
     * alert and fills on OK.
     */
    private boolean isDealerScanAddExists = false;

    private boolean isDealerScanAdd = false;

    private static final String APPRAISAL_ADD = "AppraisalAdd", APPRAISAL_ADD_EXISTS = "AppraisalAddExists",
            APPRAISAL_DEALER_SCAN = "AppraisalDealerScan";
    private static final String IS_APPRAISAL_DEALER_SCAN = "isResultsFromAppraisalDealerScan";
    private static final String IS_APPRAISAL_DEALER_SCAN_CANCEL = "isResultsFromAppraisalDealerScanCancel";
    /**
     * Provider type number turned into a string; it is the first path segment of every provider
     * request built in this class.
     */
    private static final String PROVIDER_TYPE = ProviderType.TITANIUM.getValue() + "";

    /**
     * VIN passed in the dealer-scan intent; setResultsFromAppraisalDealerScan copies it into the
     * VIN field when it is not empty.
     */
    private String mvin = "";

    private DataProvider mprovider;

    private Intent intent = null;

    ScanLogPreferences scanLogPreference;
    /**
     * True while the scan activity is open: startScan sets it and any onActivityResult clears it.
     */
    boolean isScanIntialized = false;

    /**
     * Assigned in onCreateView before configureSpinners runs, because that method looks up the
     * toggles and color buttons through this field rather than through its parameter.
     */
    private View rootView;

    /**
     * Radius values matching the market radius spinner positions. Position 0 is the "Market
     * Radius" placeholder and maps to 0, and position i maps to entry i. processAppraisal and
     * setMarketRadiusFromDealerInfo both index this array by spinner position.
     */
    private final int marketRadiusValues[] = new int[]{0, 25, 50, 100, 250, 500};

    /**
     * Color names filled by ColorResults.colorsResult in fillColors. The lists stay empty until
     * colors arrive, and the color buttons do nothing while they are empty. They are final so the
     * same instances are handed to every CustomColorDialog.
     */
    final List<String> exteriorGenColorArray = new ArrayList<>();
    final List<String> interiorGenColorArray = new ArrayList<>();
    final List<String> exteriorManuColorArray = new ArrayList<>();
    final List<String> interiorManuColorArray = new ArrayList<>();

    ProgressDialogCustom progressDialogCustom;

    /**
     * Current vehicle selection shared by the spinner listeners, the VIN decode, the provider
     * tasks that build request paths from it, and save validation.
     */
    Ymmts ymmts = new Ymmts();

    /**
     * Set on every spinner touch-down and cleared after a decoded VIN fills the spinners.
     */
    private boolean spinnerClicked = false;

    @Override
    public void onAttach(Activity activity)
    {
        // Stored here because onCreateView depends on it for assets, the application object and
        // the launching intent.
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        androidWrapper = new AndroidWrapper();

        View rootView = inflater.inflate(R.layout.activity_add_appraisal, container, false);

        // One typeface from assets is reused for the whole layout and for every bold label below.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

        Util.setAppFont((ViewGroup) rootView, font, false);

        IVMApplication application = (IVMApplication) activity.getApplication();
        // A screen view hit is sent each time the view is created, so recreating the view counts
        // again.
        gaTracker = application.getTracker("Add Appraisal");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must come before configureSpinners, which reads the toggles and color buttons through
        // this field.
        this.rootView = rootView;

        // Order matters. configureSpinners creates the years list that getDefaultYears fills, and
        // through setMarketRadiusFromDealerInfo it also starts loading colors and users.
        configureInputs(rootView);
        configureSpinners(rootView);
        configureButtons(rootView);

        getDefaultYears();

        scanLogPreference = new ScanLogPreferences(activity);

        add_appraisal_market_radius_txt = (TextView) rootView.findViewById(R.id.add_appraisal_market_radius_txt);
        add_appraisal_vin = (TextView) rootView.findViewById(R.id.add_appraisal_vin);
        add_appraisal_year = (TextView) rootView.findViewById(R.id.add_appraisal_year);
        add_appraisal_make = (TextView) rootView.findViewById(R.id.add_appraisal_make);
        add_appraisal_model = (TextView) rootView.findViewById(R.id.add_appraisal_model);
        add_appraisal_trim = (TextView) rootView.findViewById(R.id.add_appraisal_trim);
        add_appraisal_style = (TextView) rootView.findViewById(R.id.add_appraisal_style);
        add_appraisal_mileage = (TextView) rootView.findViewById(R.id.add_appraisal_mileage);
        add_appraisal_exterior_color = (TextView) rootView.findViewById(R.id.add_appraisal_exterior_color);
        add_appraisal_interior_color = (TextView) rootView.findViewById(R.id.add_appraisal_interior_color);
        salespersontxt = (TextView) rootView.findViewById(R.id.salespersontxt);
        appraisertxt = (TextView) rootView.findViewById(R.id.appraisertxt);
        salespersontxtAlert = (TextView) rootView.findViewById(R.id.salespersontxt_alert);
        appraisertxtAlert = (TextView) rootView.findViewById(R.id.appraisertxt_alert);

        Util.setCustomFontBold(activity, add_appraisal_market_radius_txt, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_vin, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_year, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_make, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_model, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_trim, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_style, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_mileage, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_exterior_color, font, 14);
        Util.setCustomFontBold(activity, add_appraisal_interior_color, font, 14);
        Util.setCustomFontBold(activity, salespersontxt, font, 14);
        Util.setCustomFontBold(activity, appraisertxt, font, 14);
        Util.setCustomFontBold(activity, salespersontxtAlert, font, 14);
        Util.setCustomFontBold(activity, appraisertxtAlert, font, 14);

        // A dealer-scan launch carries a decoded DataProvider and VIN. A cancelled dealer scan
        // only rewires the back text view.
        intent = activity.getIntent();
        if (intent != null && intent.getBooleanExtra(IS_APPRAISAL_DEALER_SCAN, false))
        {
            try
            {
                mprovider = (DataProvider) intent.getSerializableExtra(APPRAISAL_DEALER_SCAN);
                mvin = intent.getStringExtra(VIN);
                if (mprovider != null)
                {
                    // These flags are read only when a provider arrived, so with no provider
                    // neither follow-up runs in fillColors.
                    isDealerScanAddExists = intent.getBooleanExtra(APPRAISAL_ADD_EXISTS, false);
                    isDealerScanAdd = intent.getBooleanExtra(APPRAISAL_ADD, false);
                }
            } catch (Exception e)
            {
                // A failing extra read, such as the DataProvider cast on an extra of another type,
                // is only logged and leaves both flags false.
                PrintLog.print(APPRAISAL_DEALER_SCAN, e.toString());
            }

            ((BaseActivity) activity).addNavigationDrawerListenerOnBackTextView();
        } else if (intent != null && intent.getBooleanExtra(IS_APPRAISAL_DEALER_SCAN_CANCEL, false))
        {
            ((BaseActivity) activity).addNavigationDrawerListenerOnBackTextView();
        }

        // Closes the user-timing measurement opened through UserTimingStart on the application.
        application.UserTimingEnd();

        return rootView;
    }

    /**
     * Applies a dealer-scan result once the form is ready. It re-reads the activity and stops when
     * the fragment is detached or no provider is given.
     */
    private void setResultsFromAppraisalDealerScan(DataProvider provider)
    {
        activity = getActivity();
        if (!(isAdded() && activity != null))
        {
            return;
        }
        if (provider == null)
        {
            return;
        }
        // Setting the text runs the VIN TextWatcher, which for a 17-character uppercase VIN starts
        // its own duplicate check and decode.
        if (mvin.length() > 0)
        {
            txtVin.setText(mvin);
        }
        fillYMMTSScanData(provider);
    }

    /**
     * Copies a decoded vehicle into ymmts and the spinners. Provider year 0 is reported as an
     * invalid VIN and changes nothing else.
     */
    private void fillYMMTSScanData(DataProvider provider)
    {

        if (provider == null)
        {
            return;
        }

        if (provider.getYear() == 0)
        { // a year of 0 means the VIN could not be decoded to a vehicle
            Util.customAlert(activity, getString(R.string.invalid_vin_alert_message));
        } else
        {
            // The dialog is shown and hidden around synchronous work; hideProgressBar dismisses
            // only this most recently created dialog.
            showProgressBar();

            ymmts.setYear(provider.getYear());

            ymmts.setMake(provider.getMake());

            ymmts.setModel(provider.getModel());

            ymmts.setTrim(provider.getTrim());

            ymmts.setStyle(provider.getStyle());

            // Keeping the decoded provider code lets processAppraisal skip GetTitaniumKeyTask and
            // create the appraisal directly.
            titaniumKey = provider.getProviderCode();

            // Turned off so that the setSelection calls below fill the spinners without starting
            // fetches or clearing the lower levels.
            isSelectMappingNew = false;

            fillYMMTSDummyMappedData(ymmts);

            // A decoded year outside the default years list leaves the year spinner where it was,
            // although ymmts still holds the decoded year.
            if (years.contains(ymmts.getYear() + ""))
            {
                yearSpinner.setSelection(years.indexOf(ymmts.getYear() + ""));
            }

            spinnerClicked = false;

            yearsAdapter.notifyDataSetChanged();

            hideProgressBar();
        }
    }

    /**
     * Replaces each of the four lists with [placeholder, decoded value] and selects index 1.
     * getViewRelatedData relies on this size of exactly 2: the next touch on such a spinner
     * fetches the full list, and the fetch reselects the decoded value when it is present.
     */
    private void fillYMMTSDummyMappedData(Ymmts ymmts)
    {
        makes.clear();
        makes.add(0, getString(R.string.make));
        makes.add(1, ymmts.getMake());
        makesAdapter.notifyDataSetChanged();
        makesSpinner.setSelection(1);

        models.clear();
        models.add(0, getString(R.string.model));
        models.add(1, ymmts.getModel());
        modelsAdapter.notifyDataSetChanged();
        modelsSpinner.setSelection(1);

        trims.clear();
        trims.add(0, getString(R.string.trim));
        trims.add(1, ymmts.getTrim());
        trimsAdapter.notifyDataSetChanged();
        trimsSpinner.setSelection(1);

        styles.clear();
        styles.add(0, getString(R.string.style));
        styles.add(1, ymmts.getStyle());
        stylesAdapter.notifyDataSetChanged();
        stylesSpinner.setSelection(1);
    }

    /**
     * Sets up the VIN field, which decodes automatically at 17 characters, and the mileage field
     * with its keyboard and cursor handling.
     */
    private void configureInputs(View rootView)
    {
        txtVin = (EditText) rootView.findViewById(R.id.vin);
        txtVin.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable vinNumberEditable)
            {
                // Becomes 1 when any stored appraisal has exactly the same VIN.
                int appraisalExistWithSameVin = 0;
                final String vin = vinNumberEditable.toString();
                String databaseVin = "";
                AppraisalResultsItem appraisalItem = null;

                // Uppercase all vin alphabets
                String uppercaseVin = vinNumberEditable.toString();
                // Lowercase input is replaced with its uppercase form and the method returns.
                // setText runs this watcher again with the uppercase text, and that second pass
                // does the work: typing "1abc" becomes "1ABC" first.
                if (!uppercaseVin.equals(uppercaseVin.toUpperCase()))
                {
                    uppercaseVin = uppercaseVin.toUpperCase();
                    txtVin.setText(uppercaseVin);
                    txtVin.setSelection(uppercaseVin.length());
                    return;
                }

                // Only a VIN of exactly 17 characters starts the check; the length filter keeps it
                // from growing past 17.
                if (!Util.isNullOrWhitespace(vin) && (vin.length() == 17))
                {
                    if (vin != null)
                    {
                        // Linear search of the in-memory list of appraisals; items with a null VIN
                        // never match.
                        for (Iterator<AppraisalResultsItem> iterator = Constants.AllAppraisalsList.iterator(); iterator.hasNext(); )
                        {
                            appraisalItem = iterator.next();

                            if (appraisalItem.getVin() != null)

                            {
                                databaseVin = appraisalItem.getVin();
                                PrintLog.print(
                                        "AAFLogTag",
                                        " appraisal vin is " + databaseVin
                                                + " given vin is " + vin);
                            }
                            if (appraisalItem.getVin() != null && appraisalItem.getVin().equals(vin))
                            {
                                PrintLog.print("AAFLogTag", "matched here ");
                                appraisalExistWithSameVin = 1;
                                break;
                            }
                        }
                    }

                    // A duplicate VIN still decodes, but only after the user presses OK. The
                    // dialog has no other button, so dismissing it any other way skips the decode.
                    if (appraisalExistWithSameVin == 1)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                new ContextThemeWrapper(activity,
                                        R.style.AlertDialogCustom));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                new DecodeVinTask(activity, vin).execute();
                            }
                        });

                        builder.setMessage(R.string.appraisal_dup_vin);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else
                    {
                        // Hides the keyboard before the progress dialog of DecodeVinTask appears.
                        Util.hideSoftKeyboard(activity);
                        new DecodeVinTask(activity, vin).execute();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
        });

        // The keyboard's Next action closes the keyboard and opens the year spinner. Other actions
        // return false and get the default handling.
        txtVin.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean retValue = false;
                boolean imeNext = actionId == EditorInfo.IME_ACTION_NEXT;
                if (imeNext)
                {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(txtVin.getWindowToken(), 0);

                    //make the next text field interactive
                    yearSpinner.performClick();

                    retValue = true;
                }
                return retValue;
            }
        });

        // Rejects an entire insertion if any character in it is not a letter or digit: typing or
        // pasting "AB-12" inserts nothing at all. Returning null accepts the source unchanged.
        InputFilter customFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                for (int i = start; i < end; i++)
                {
                    if (!Character.isLetterOrDigit(source.charAt(i)))
                    {
                        // reject input containing anything other than letters and digits
                        return "";
                    }
                }
                return null;
            }
        };
        // The length filter runs first and caps the VIN at 17 characters; the character filter
        // then checks what remains.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(17);
        filterArray[1] = customFilter;
        txtVin.setFilters(filterArray);
        // Asks the keyboard for capitals; the TextWatcher still uppercases anything that arrives
        // in lowercase.
        txtVin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        txtMileage = (EditText) rootView.findViewById(R.id.mileage);
        // The watcher formats the mileage text; processAppraisal strips "$" and "," before parsing
        // the number.
        txtMileage.addTextChangedListener(new CurrencyTextWatcher(txtMileage, "mileage"));

        // Done hides the keyboard and the cursor. The touch listener below shows the cursor again.
        txtMileage.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean retValue = false;
                boolean imeDone = actionId == EditorInfo.IME_ACTION_DONE;
                if (imeDone)
                {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(txtMileage.getWindowToken(), 0);
                    txtMileage.setCursorVisible(false);
                    retValue = true;
                }
                return retValue;
            }
        });

        // Returns false so the touch still reaches the EditText and focuses it.
        txtMileage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                txtMileage.setCursorVisible(true);
                return false;
            }
        });
    }

    /**
     * Creates the list/adapter pairs, wires every spinner and toggle, and sets the market radius.
     * Through setMarketRadiusFromDealerInfo it also starts the color and user load.
     */
    private void configureSpinners(View rootView)
    {
        years = new ArrayList<>();

        makes = new ArrayList<>();
        models = new ArrayList<>();
        trims = new ArrayList<>();
        styles = new ArrayList<>();
        salespersonList = new ArrayList<>();
        appraiserList = new ArrayList<>();
        salespersonAppraiserKey = new ArrayList<>();

        // Placeholders go in at index 0 so that position 0 means "nothing chosen" in every
        // listener. The years placeholder is added later by getDefaultYears.
        makes.add(0, getString(R.string.make));
        models.add(0, getString(R.string.model));
        trims.add(0, getString(R.string.trim));
        styles.add(0, getString(R.string.style));
        salespersonList.add(0, getString(R.string.salesperson));
        appraiserList.add(0, getString(R.string.appraiser));
        salespersonAppraiserKey.add(0, getString(R.string.key));

        // One drop-down layout, chosen by API level, is used for every spinner here.
        int resLayout = getDropDownLayout();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            yearsAdapter = new CustomSpinnerAdapter<>(activity, years);
        } else
        {
            yearsAdapter = new CustomSpinnerAdapter<>(activity, years, false);
        }
        yearsAdapter.setDropDownViewResource(resLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            makesAdapter = new CustomSpinnerAdapter<>(activity, makes);
        } else
        {
            makesAdapter = new CustomSpinnerAdapter<>(activity, makes,
                    false);
        }
        makesAdapter.setDropDownViewResource(resLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            modelsAdapter = new CustomSpinnerAdapter<>(activity, models);
        } else
        {
            modelsAdapter = new CustomSpinnerAdapter<>(activity, models,
                    false);
        }
        modelsAdapter.setDropDownViewResource(resLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            trimsAdapter = new CustomSpinnerAdapter<>(activity, trims, false);
        } else
        {
            trimsAdapter = new CustomSpinnerAdapter<>(activity, trims,
                    false);
        }
        trimsAdapter.setDropDownViewResource(resLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            stylesAdapter = new CustomSpinnerAdapter<>(activity, styles, false);
        } else
        {
            stylesAdapter = new CustomSpinnerAdapter<>(activity, styles,
                    false);
        }
        stylesAdapter.setDropDownViewResource(resLayout);

        // Users are appended later by addSalsePersonAppraiser after the colors load; until then
        // these spinners show only their placeholder.
        salespersonAdapter = new CustomSpinnerAdapter<>(activity, salespersonList, false);
        salespersonAdapter.setDropDownViewResource(resLayout);

        appraiserAdapter = new CustomSpinnerAdapter<>(activity, appraiserList, false);
        appraiserAdapter.setDropDownViewResource(resLayout);

        salespersonAlertToggle = (ToggleButton) this.rootView.findViewById(R.id.salesperson_alert_toggle);
        appraiserAlertToggle = (ToggleButton) this.rootView.findViewById(R.id.appraiser_alert_toggle);

        // A toggle cannot stay on without a chosen person. Each listener switches it back off
        // while the matching key is null or empty, and selecting a person switches it on.
        salespersonAlertToggle.setChecked(false);
        appraiserAlertToggle.setChecked(false);

        salespersonAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (salespersonKey == null || salespersonKey.length() == 0)
                {

                    salespersonAlertToggle.setChecked(false);
                }
            }
        });

        appraiserAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (appraiserKey == null || appraiserKey.length() == 0)
                {
                    appraiserAlertToggle.setChecked(false);
                }
            }
        });

        // Both color buttons route through onClick to the color dialogs. Their text doubles as the
        // stored color value, read back in processAppraisal.
        exteriorButton = (Button) this.rootView.findViewById(R.id.exterior_color);
        interiorButton = (Button) this.rootView.findViewById(R.id.interior_color);

        exteriorButton.setOnClickListener(this);
        interiorButton.setOnClickListener(this);

        // Builds the same list that processAppraisal rebuilds, so positions line up with
        // marketRadiusValues.
        List<String> marketRadiusList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.market_radius_values)));
        marketRadiusList.add(0, "Market Radius");
        CustomSpinnerAdapter<String> marketRadiusAdapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            marketRadiusAdapter = new CustomSpinnerAdapter<>(activity, marketRadiusList);
        } else
        {
            marketRadiusAdapter = new CustomSpinnerAdapter<>(activity, marketRadiusList, false);
        }
        marketRadiusAdapter.setDropDownViewResource(resLayout);
        marketRadius = (Spinner) rootView.findViewById(R.id.appraisal_market_radius_spinner);
        marketRadius.setAdapter(marketRadiusAdapter);

        // Position 3 is the default; the dealer setting below can move it.
        marketRadius.setSelection(3);

        setMarketRadiusFromDealerInfo(marketRadius, CurrentDealerInfo.getDealerInfo(activity).getMarketRadius());

        // Every spinner gets its own touch listener, which hides the keyboard and may load the
        // full list before the drop-down opens.
        yearSpinner = (Spinner) rootView.findViewById(R.id.year);
        yearSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        yearSpinner.setAdapter(yearsAdapter);

        makesSpinner = (Spinner) rootView.findViewById(R.id.make);
        makesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        makesSpinner.setAdapter(makesAdapter);

        modelsSpinner = (Spinner) rootView.findViewById(R.id.model);
        modelsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        modelsSpinner.setAdapter(modelsAdapter);

        trimsSpinner = (Spinner) rootView.findViewById(R.id.trim);
        trimsSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        trimsSpinner.setAdapter(trimsAdapter);

        stylesSpinner = (Spinner) rootView.findViewById(R.id.style);
        stylesSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        stylesSpinner.setAdapter(stylesAdapter);

        salespersonSpinner = (Spinner) rootView.findViewById(R.id.salesperson_spinner);
        salespersonSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        salespersonSpinner.setAdapter(salespersonAdapter);

        appraiserSpinner = (Spinner) rootView.findViewById(R.id.appraiser_spinner);
        appraiserSpinner.setOnTouchListener(getSpinnerOnTouchListener());
        appraiserSpinner.setAdapter(appraiserAdapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id)
            {
                // Ignores programmatic selections, such as those made by fillYMMTSScanData, while
                // the flag is false.
                if (isSelectMappingNew)
                {
                    String year = years.get(position);
                    if (year.equalsIgnoreCase(getString(R.string.year)))
                    {
                        // Choosing the year placeholder resets make through style, both in the
                        // lists and in ymmts.
                        clearSpinner(true, true, true, true);
                        ymmts.setMake(null);
                        ymmts.setModel(null);
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    } else
                    {
                        // The years list holds only the placeholder and numeric strings, so this
                        // parse sees digits. The stored make, model, trim and style are kept, so
                        // GetProviderMakesTask can reselect the same make when the new year's list
                        // contains it.
                        int yearNumber = Integer.parseInt(year);
                        ymmts.setYear(yearNumber);
                        // The task runs asynchronously; the lists are cleared right away and
                        // refilled with a placeholder when the result arrives.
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
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        makesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id)
            {
                if (isSelectMappingNew)
                {
                    String make = makes.get(position);
                    String defaultMakeText = getString(R.string.make);
                    if (make == null)
                    {
                        return;
                    }
                    if (make.equalsIgnoreCase(defaultMakeText))
                    {
                        clearSpinner(false, true, true, true);
                        ymmts.setMake(null);
                        ymmts.setModel(null);
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    } else
                    {
                        // Does nothing when the stored make is the placeholder text itself,
                        // avoiding a models fetch for it.
                        if (defaultMakeText.equals(ymmts.getMake()))
                        {
                            return;
                        }
                        ymmts.setMake(make);
                        // Lower lists are emptied now and refilled by the chain of tasks: models,
                        // then trims, then styles.
                        new GetProviderModelsTask(activity).execute();
                        models.clear();
                        trims.clear();
                        styles.clear();
                        modelsAdapter.notifyDataSetChanged();
                        trimsAdapter.notifyDataSetChanged();
                        stylesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        modelsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id)
            {
                if (isSelectMappingNew)
                {
                    String model = models.get(position);
                    String defaultModelText = getString(R.string.model);
                    if (model == null)
                    {
                        return;
                    }
                    // Model placeholder resets trim and style; make and year stay as chosen.
                    if (defaultModelText.equals(model))
                    {
                        clearSpinner(false, false, true, true);
                        ymmts.setModel(null);
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    } else
                    {
                        if (defaultModelText
                                .equals(ymmts.getModel()))
                        {
                            return;
                        }
                        ymmts.setModel(model);
                        new GetProviderTrimsTask(activity).execute();
                        trims.clear();
                        styles.clear();
                        trimsAdapter.notifyDataSetChanged();
                        stylesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        trimsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id)
            {
                if (isSelectMappingNew)
                {
                    String trim = trims.get(position);
                    String defaultTrimText = getString(R.string.trim);
                    if (trim == null)
                    {
                        return;
                    }
                    // Trim placeholder resets only the style.
                    if (defaultTrimText.equals(trim))
                    {
                        clearSpinner(false, false, false, true);
                        ymmts.setTrim(null);
                        ymmts.setStyle(null);
                    } else
                    {
                        if (defaultTrimText
                                .equals(ymmts.getTrim()))
                        {
                            return;
                        }
                        ymmts.setTrim(trim);
                        new GetProviderStylesTask(activity).execute();
                        styles.clear();
                        stylesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        stylesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long id)
            {
                if (isSelectMappingNew)
                {
                    String style = styles.get(position);
                    if (style == null)
                    {
                        return;
                    }
                    // Choosing the style placeholder also ends any loading dialog still open from
                    // the fetch chain.
                    if (style.equalsIgnoreCase(getString(R.string.style)))
                    {
                        ymmts.setStyle(null);
                        hideProgressBar();
                    } else
                    {
                        ymmts.setStyle(style);

                        //make the next text field interactive
                        if (txtMileage.requestFocus())
                        {
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        salespersonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                // Placeholder at position 0 clears the key and name and turns the alert off. A
                // person clears nothing and sets the key from the same position in
                // salespersonAppraiserKey.
                String salesperson = salespersonList.get(position);
                String defaultTrimText = getString(R.string.salesperson);

                if (salesperson.equalsIgnoreCase(defaultTrimText))
                {
                    salespersonAlertToggle.setChecked(false);
                    salespersonKey = null;
                    salespersonName = "";
                } else
                {
                    try
                    {
                        salespersonName = salesperson;
                        // The key list shares positions with this list; if it is shorter, the
                        // exception is only logged and the key stays as it was.
                        salespersonKey = salespersonAppraiserKey.get(position).toString();
                        salespersonAlertToggle.setChecked(true);
                    } catch (IndexOutOfBoundsException e)
                    {
                        PrintLog.print("salespersonKey", e.toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        // Uses the same key list as the salesperson spinner because both lists are filled from the
        // same users in the same order.
        appraiserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3)
            {
                String appraiser = appraiserList.get(position);
                String defaultTrimText = getString(R.string.appraiser);

                if (appraiser.equalsIgnoreCase(defaultTrimText))
                {
                    appraiserAlertToggle.setChecked(false);
                    appraiserKey = null;
                    appraiserName = "";
                } else
                {
                    try
                    {
                        appraiserName = appraiser;
                        appraiserKey = salespersonAppraiserKey.get(position).toString();
                        appraiserAlertToggle.setChecked(true);
                    } catch (IndexOutOfBoundsException e)
                    {
                        PrintLog.print("appraiserKey", e.toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    /**
     * Selects the spinner position whose value equals the dealer's radius. A null radius counts as
     * 100. A value not in marketRadiusValues falls back to position 3: 250 selects position 4,
     * while 75 selects position 3.
     */
    private void setMarketRadiusFromDealerInfo(Spinner marketSpinner, Integer dealerMarketRadius)
    {
        if (dealerMarketRadius == null)
        {
            dealerMarketRadius = 100;
        }
        int selectedIndex = 3;
        for (int i = 0; i < marketRadiusValues.length; i++)
        {
            if (marketRadiusValues[i] == dealerMarketRadius)
            {
                selectedIndex = i;
                break;
            }
        }
        marketSpinner.setSelection(selectedIndex);
        // Loading colors is started from here, so the colors, the user lists and any dealer-scan
        // result all depend on this call.
        fillColors();
    }

    /**
     * Loads the default colors asynchronously. Only on success does it fill the color lists,
     * append the dealer's users, and apply a pending dealer-scan result.
     */
    private void fillColors()
    {
        GetDefaultExteriorInteriorColorsTask getColorTask = new GetDefaultExteriorInteriorColorsTask(activity, new GetDefaultExteriorInteriorColorsTask.OnColorsRetrievedCallback()
        {
            @Override
            public void onColorsRetrieved(com.meldania.util.base_async.AsyncTaskResult<String> colorsJsonResult)
            {
                // The fragment may have been detached while the request ran; in that case the
                // result is dropped.
                activity = getActivity();
                if (activity == null || !isAdded())
                {
                    return;
                }
                // On an error result nothing is filled, so the colors, the user lists and any
                // dealer-scan result stay unapplied.
                if (colorsJsonResult.isError() == false)
                {
                    ColorResults.colorsResult(colorsJsonResult.getResult(), exteriorGenColorArray, interiorGenColorArray, exteriorManuColorArray, interiorManuColorArray);

                    // Users are appended after the placeholders already in the lists, so a second
                    // call would add them again.
                    addSalsePersonAppraiser(CurrentDealerInfo.getDealerInfo(activity).getUsers());

                    // Runs only after the colors arrive, so the dealer-scan fill happens once the
                    // form is otherwise ready.
                    if (isDealerScanAdd)
                    {
                        setResultsFromAppraisalDealerScan(mprovider);

                    } else if (isDealerScanAddExists)
                    {
                        showAlertAppraisalAlreadyExists();
                    }
                }
            }

        });
        getColorTask.execute();
    }

    /**
     * Warns that an appraisal with this VIN exists. Only the OK button applies the dealer-scan
     * result.
     */
    private void showAlertAppraisalAlreadyExists()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.AlertDialogCustom));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                setResultsFromAppraisalDealerScan(mprovider);
            }
        });

        builder.setMessage(R.string.appraisal_dup_vin);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Appends each user's Value as a name to both person lists and the Key to the key list. With
     * users [(k1, A), (k2, B)], position 1 maps to k1 and position 2 to k2 in either spinner.
     */
    private void addSalsePersonAppraiser(ArrayList<KeyValue> users)
    {
        for (int i = 0; i < users.size(); i++)
        {
            salespersonList.add(users.get(i).Value.toString());
            appraiserList.add(users.get(i).Value.toString());
            salespersonAppraiserKey.add(users.get(i).Key.toString());
        }
    }

    /**
     * Shows a titled alert, then sets the bundled font on its message, title and button. The views
     * exist only after show(), which is why the lookups come after it.
     */
    public void alertMethod(String message)
    {
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle("Alert").setMessage(message.toString())
                .setPositiveButton("Ok", null).show();

        TextView alertMessageView = (TextView) alert
                .findViewById(android.R.id.message);
        Typeface helveteca = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        alertMessageView.setTypeface(helveteca);
        // The title view has no public id constant, so it is looked up by name in the "android"
        // package.
        int alertTitle = getResources().getIdentifier("alertTitle", "id",
                "android");
        TextView alertMessageTitle = (TextView) alert.findViewById(alertTitle);
        alertMessageTitle.setTypeface(helveteca);
        Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTypeface(helveteca);
    }

    /**
     * Returns a new listener per spinner. It hides the keyboard on any touch and, on touch-down,
     * prepares the spinner's data through getViewRelatedData.
     */
    private View.OnTouchListener getSpinnerOnTouchListener()
    {
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    spinnerClicked = true;
                    getViewRelatedData(v);
                }

                // Returning false lets the spinner handle the touch and open its drop-down.
                return false;
            }
        };
    }

    /**
     * Called on touch-down before a spinner opens. It switches selections to user mode, and it
     * fetches the full list for a spinner that holds only [placeholder, decoded value].
     */
    private void getViewRelatedData(View v)
    {
        switch (v.getId())
        {
            case R.id.year:

                // The year list is fixed locally, so touching it only enables user mode.
                if (years.size() > 0)
                {

                    isSelectMappingNew = true;

                }
                break;
            case R.id.make:
                // Size 2 is the shape left by fillYMMTSDummyMappedData. A real list with one entry
                // plus the placeholder also has size 2, so it is fetched again on each touch.
                if (makes.size() == 2)
                {
                    isSelectMappingNew = true;
                    new GetProviderMakesTask(activity).execute();
                }
                break;
            case R.id.model:
                if (models.size() == 2)
                {
                    isSelectMappingNew = true;
                    new GetProviderModelsTask(activity).execute();
                }
                break;
            case R.id.trim:
                if (trims.size() == 2)
                {
                    isSelectMappingNew = true;
                    new GetProviderTrimsTask(activity).execute();
                }
                break;

            case R.id.style:
                if (styles.size() == 2)
                {
                    isSelectMappingNew = true;
                    new GetProviderStylesTask(activity).execute();
                }

                break;
        }

    }

    /**
     * Wires save and scan to onClick. The action bar's right title view acts as a second scan
     * trigger.
     */
    @SuppressLint("DefaultLocale")
    public void configureButtons(View rootView)
    {
        int white = getResources().getColor(R.color.white);

        Button saveButton = (Button) rootView.findViewById(R.id.save);
        saveButton.setTextColor(white);
        saveButton.setOnClickListener(this);

        final Button scan = (Button) rootView.findViewById(R.id.scan);
        scan.setTextColor(white);
        scan.setOnClickListener(this);

        //Scan button on action bar
        ((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener()
        {
            // Records the analytics event and starts the scan timing, then reuses the scan
            // button's click so the flow goes through onClick and startScan.
            @Override
            public void onClick(View v)
            {
                gaTracker.send(GaHelper.getUiScanBuilder(getString(R.string.action_appraisaladdscan)).build());
                ((IVMApplication) activity.getApplication()).UserTimingStart("Login", UserTimingName.APPRAISAL_SCAN);
                scan.performClick();
            }
        });
    }

    /**
     * Turns the HTML bullet entity into its character followed by a space; used to prefix each
     * missing-field line.
     */
    public String bulletString()
    {
        return Html.fromHtml("&#8226; ").toString();
    }

    /**
     * Save entry point. It collects every missing field into one alert, builds an Appraisal from
     * the form, and either looks up the provider key first or creates the appraisal right away.
     */
    public void processAppraisal(final Context context)
    {

        LogReport.writeLog("Appraisal", "Add Appraisal save button clicked start" + Util.getCurrentDateTime());
        gaTracker.send(GaHelper.getUiClickBuilder(context.getString(R.string.action_appraisaladdsave)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Add Appraisal", UserTimingName.APPRAISAL_SAVE);
        List<String> missingValues = new ArrayList<>();

        String bulletString = bulletString();

        //get marketRadius value from the spinner
        String marketRadiusStringory = marketRadius.getSelectedItem().toString();

        // The placeholder text is compared literally and must match the entry added in
        // configureSpinners.
        if (marketRadiusStringory.equals("Market Radius"))
        {
            missingValues.add(bulletString + context.getString(R.string.market_radius));
        }

        // A year counts as missing when it is 0 or its text equals the year placeholder.
        if (ymmts.getYear() == 0 || String.valueOf(ymmts.getYear()).equalsIgnoreCase(getString(R.string.year)))
        {
            missingValues.add(bulletString + context.getString(R.string.year));
        }

        if (Util.isNullOrWhitespace(ymmts.getMake()) || ymmts.getMake().equalsIgnoreCase(getString(R.string.make)))
        {
            missingValues.add(bulletString + context.getString(R.string.make));
        }

        if (Util.isNullOrWhitespace(ymmts.getModel()) || ymmts.getModel().equalsIgnoreCase(getString(R.string.model)))
        {
            missingValues.add(bulletString + context.getString(R.string.model));
        }

        if (Util.isNullOrWhitespace(ymmts.getTrim()) || ymmts.getTrim().equalsIgnoreCase(getString(R.string.trim)))
        {
            missingValues.add(bulletString + context.getString(R.string.trim));
        }

        if (Util.isNullOrWhitespace(ymmts.getStyle()) || ymmts.getStyle().equalsIgnoreCase(getString(R.string.style)))
        {
            missingValues.add(bulletString + context.getString(R.string.style));
        }
        // Mileage counts as missing when it is empty, whitespace or equal to the mileage
        // placeholder text.
        if (Util.isNullOrWhitespace(txtMileage.getText().toString()) || txtMileage.getText().toString().equalsIgnoreCase(getString(R.string.mileage)))
        {
            missingValues.add(bulletString + context.getString(R.string.mileage));
        }

        // With anything missing, one dialog lists all gaps line by line and nothing is saved.
        if (!missingValues.isEmpty())
        {
            if (DEBUG)
            {
                Log.d(TAG, "missing values: " + missingValues);
            }
            String message = context.getString(R.string.enter_missing_values) + "\n";
            message += Util.join(missingValues, "\n", true);

            androidWrapper.showAlertDialog(activity, message);
            return;
        }

        //get the Vin and make sure its upper case, only do this if the the length is 17 characters
        String upperCaseVin = txtVin.getText().toString().toUpperCase();
        String vin;
        // A VIN that is not exactly 17 characters is sent as typed, including empty.
        if (Util.isNullOrWhitespace(upperCaseVin) || upperCaseVin.length() != 17)
        {
            vin = txtVin.getText().toString();
        } else
        {
            vin = upperCaseVin;
        }

        // Strips the formatting added by CurrencyTextWatcher: "12,345" becomes 12345.
        int mileage = Integer.parseInt(txtMileage.getText().toString().replaceAll("[$,]", ""));

        String colorExterior = exteriorButton.getText().toString();
        PrintLog.print("colorExterior", colorExterior);
        // Button text still equal to its placeholder means no color was picked, and null is sent.
        if (colorExterior.equalsIgnoreCase("Exterior Color"))
        {
            colorExterior = null;
        }
        String colorInterior = interiorButton.getText().toString();
        PrintLog.print("colorInterior", colorInterior);
        if (colorInterior.equalsIgnoreCase("Interior Color"))
        {
            colorInterior = null;
        }

        //make market radius into a number, and get position of 0, 25, 50, etc. out of array
        List<String> marketRadiusArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.market_radius_values)));
        marketRadiusArray.add(0, "Market Radius");
        // Position in the rebuilt list equals the spinner position, so it indexes
        // marketRadiusValues: position 3 gives 100. Validation above has already ruled out the
        // placeholder at position 0.
        int marketRadiusPostion = marketRadiusArray.indexOf(marketRadiusStringory);

        Appraisal appraisal = new Appraisal();
        appraisal.setVin(vin);

        // Key 0 and status 1 are set for every new appraisal created here.
        appraisal.setAppraisalKey(0);
        appraisal.setYear(ymmts.getYear());
        appraisal.setMake(ymmts.getMake());
        appraisal.setModel(ymmts.getModel());
        appraisal.setTrim(ymmts.getTrim());
        appraisal.setStyle(ymmts.getStyle());
        appraisal.setMileage(mileage);
        appraisal.setColorExterior(colorExterior);
        appraisal.setColorInterior(colorInterior);
        appraisal.setStatus(1);
        appraisal.setMarketRadius(marketRadiusValues[marketRadiusPostion]);

        // Without a provider code the lookup task fills the person fields and creates the
        // appraisal when it returns. With a code, the same fields are set here and creation starts
        // directly.
        if (titaniumKey == 0)
        {
            GetTitaniumKeyTask task = new GetTitaniumKeyTask(activity, appraisal);
            task.execute();
        } else
        {
            appraisal.setTitaniumKey(titaniumKey);
            appraisal.setSalesPersonKey(salespersonKey);
            appraisal.setAppraiserKey(appraiserKey);
            appraisal.setAlertAppraiser(appraiserAlertToggle.isChecked());
            appraisal.setAlertSalesPerson(salespersonAlertToggle.isChecked());
            appraisal.setSalesPerson(salespersonName);
            appraisal.setAppraiser(appraiserName);
            createAppraisal(appraisal);
        }
    }

    /**
     * Returns the default display size, using getSize on newer API levels and the width/height
     * getters on older ones.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Point scanHoneyComb(WindowManager wm)
    {
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
        } else
        {
            Display display = wm.getDefaultDisplay();
            size = new Point(display.getWidth(), display.getHeight()); // deprecated
        }
        return size;

    }

    @Override
    public void onPause()
    {

        super.onPause();
    }

    /**
     * Handles the scanner result for request code 0. Every result first clears isScanIntialized.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        isScanIntialized = false;

        switch (requestCode)
        {
            // Request code 0 is the one startScan uses.
            case 0:
                if (resultCode == RESULT_OK)
                {
                    String contents = intent.getStringExtra("SCAN_RESULT");
                    String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                    if (DEBUG)
                    {
                        Log.d(TAG, "scan contents: " + contents);
                        Log.d(TAG, "scan format: " + format);
                    }

                    // Handle successful scan
                    if (!Util.isNullOrWhitespace(contents) && contents.length() == 17)
                    {
                        // A plain 17-character result ends the scan timing and goes into the VIN
                        // field, whose watcher then checks for duplicates and decodes.
                        IVMApplication application = (IVMApplication) activity.getApplication();
                        application.UserTimingEnd();
                        txtVin.setText(contents);
                    } else if (contents != null && contents.length() == 18 && contents.substring(0, 1).equals("I"))
                    {
                        // An 18-character result starting with "I" loses its first character: "I"
                        // followed by a 17-character VIN yields that VIN.
                        String vin = contents.substring(1, contents.length());
                        txtVin.setText(vin);
                    } else
                    {
                        // Any other content, including null, only shows an invalid-VIN toast.
                        Constants.showToast(activity, activity.getString(R.string.invalid_vin));
                    }
                } else
                {
                    // A non-OK result code, such as a cancelled scan, shows a toast and changes
                    // nothing.
                    Constants.showToast(activity, activity.getString(R.string.scan_canceled));
                }
                break;
        }
    }

    /**
     * One dispatcher for the save, scan and color buttons, selected by view id.
     */
    @Override
    public void onClick(@NonNull View view)
    {
        switch (view.getId())
        {
            case (R.id.save):
                processAppraisal(getActivity());
                break;
            case (R.id.scan):
                startScan();
                break;
            case (R.id.exterior_color):
                generateExteriorColorList();
                break;
            case (R.id.interior_color):
                generateInteriorColorList();
                break;
        }
    }

    /**
     * Opens BelritraScanActivity with this screen's number. The result arrives in onActivityResult
     * under request code 0.
     */
    public void startScan()
    {
        scanHoneyComb(activity.getWindowManager());

        Intent intent;

        isScanIntialized = true;

        intent = androidWrapper.returnIntent(activity, BelritraScanActivity.class);
        intent.putExtra("ScreenNo", ScanScreensEnum.ADDAPPRAISAL.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the exterior color picker once the colors have loaded; before that the button does
     * nothing.
     */
    public void generateExteriorColorList()
    {

        if (exteriorGenColorArray.size() > 0)
        {

            final CustomColorDialog colorCustomAlert = new CustomColorDialog(activity, exteriorGenColorArray, exteriorManuColorArray, "Exterior Color", exteriorButton);
            colorCustomAlert.show();

            // The list view exists only after show(), so the item click handler is attached
            // afterwards and replaces any handler the dialog set.
            final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);

            colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
                {
                    //Get the selected item text from ListView
                    try
                    {
                        Object o = colorsList.getItemAtPosition(position);
                        Items newsData = (Items) o;
                        String selectedColor = newsData.getName();
                        // The chosen name becomes the button text. processAppraisal later reads
                        // that text as the color.
                        exteriorButton.setText(selectedColor);
                        exteriorButton.setTextColor(Color.BLACK);
                        colorCustomAlert.dismiss();
                        if (txtMileage != null && txtMileage.hasFocus())
                        {
                            txtMileage.clearFocus();
                        }

                        //Hide the keyboard if its visible
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } catch (Exception e)
                    {
                        // Any failure, such as a list item that is not an Items instance, is
                        // printed and leaves the dialog open.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Mirror of generateExteriorColorList for the interior color button and lists.
     */
    public void generateInteriorColorList()
    {
        if (interiorGenColorArray.size() > 0)
        {

            final CustomColorDialog colorCustomAlert = new CustomColorDialog(activity, interiorGenColorArray, interiorManuColorArray, "Interior Color", interiorButton);
            colorCustomAlert.show();

            final ListView colorsList = (ListView) colorCustomAlert.findViewById(R.id.color_list);

            colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
                {
                    //Get the selected item text from ListView
                    try
                    {
                        Object o = colorsList.getItemAtPosition(position);
                        Items newsData = (Items) o;
                        String selectedColor = newsData.getName();
                        interiorButton.setText(selectedColor);
                        interiorButton.setTextColor(Color.BLACK);
                        colorCustomAlert.dismiss();
                        if (txtMileage != null && txtMileage.hasFocus())
                        {
                            txtMileage.clearFocus();
                        }

                        //Hide the keyboard if its visible
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Resets each chosen list to only its placeholder, leaving ymmts untouched; the callers clear
     * ymmts themselves.
     */
    private void clearSpinner(boolean make, boolean model, boolean trim, boolean style)
    {
        if (make)
        {
            makes.clear();
            makes.add(0, getString(R.string.make));
            makesAdapter.notifyDataSetChanged();
        }
        if (model)
        {
            models.clear();
            models.add(0, getString(R.string.model));
            modelsAdapter.notifyDataSetChanged();
        }
        if (trim)
        {
            trims.clear();
            trims.add(0, getString(R.string.trim));
            trimsAdapter.notifyDataSetChanged();
        }
        if (style)
        {
            styles.clear();
            styles.add(0, getString(R.string.style));
            stylesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the create request; the task reports back through taskComplete on this fragment.
     */
    public void createAppraisal(Appraisal appraisal)
    {
        CreateAppraisalTask task = new CreateAppraisalTask(activity, appraisal, this, false);
        task.execute();
    }

    /**
     * Activated list items on newer API levels keep the chosen row highlighted; older levels use
     * the plain drop-down item.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getDropDownLayout()
    {
        int resLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            resLayout = android.R.layout.simple_list_item_activated_1;
        } else
        {
            resLayout = android.R.layout.simple_spinner_dropdown_item;
        }
        return resLayout;
    }

    /**
     * Adds the year placeholder and then the default years as strings, which must match the
     * strings compared in fillYMMTSScanData. Requires years and yearsAdapter from
     * configureSpinners.
     */
    private void getDefaultYears()
    {
        years.add(getString(R.string.year));
        List<Integer> defaultListOfYear = Util.getDefaultListOfYear();
        for (Integer x : defaultListOfYear)
        {
            years.add(x + "");
        }
        yearsAdapter.notifyDataSetChanged();

        if (ymmts.getYear() > 0)
        {
            yearSpinner.setSelection(years.indexOf(ymmts.getYear() + ""));
        }
    }

    /**
     * Creates a new dialog on each call and replaces the field, so hideProgressBar can dismiss
     * only the latest one.
     */
    private void showProgressBar()
    {
        progressDialogCustom = new ProgressDialogCustom(activity);
        progressDialogCustom.setMessage(activity.getResources().getString(R.string.loading));
        progressDialogCustom.setCancelable(false);
        if (!activity.isFinishing())
        {
            progressDialogCustom.show();
        }
    }

    /**
     * Does nothing when the activity is finishing or no dialog is showing, so extra calls are
     * harmless.
     */
    private void hideProgressBar()
    {
        if (!activity.isFinishing() && progressDialogCustom != null && progressDialogCustom.isShowing())
        {
            progressDialogCustom.dismiss();
        }
    }

    /**
     * Fetches the makes for ymmts' year and refills the makes spinner. It either reselects the
     * stored make or opens the spinner for the user.
     */
    private class GetProviderMakesTask extends AbstractBaseTask<Void, Void, StringListWrapper>
    {
        public GetProviderMakesTask(Activity activity)
        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            AsyncTaskResult<StringListWrapper> resultator = null;
            try
            {
                // Returning null makes onPostExecute stop without touching the lists.
                if (ymmts.getYear() <= 0)
                {
                    return null;
                }

                // The year is turned into a string first; MessageFormat would otherwise format an
                // Integer 2015 with grouping, as "2,015", in the path.
                String year = ymmts.getYear() + "";

                // For year 2015 this gives "Provider/<type>/Makes/2015", relative to the REST
                // client's base.
                String url = MessageFormat.format("Provider/{0}/Makes/{1}",
                        PROVIDER_TYPE, year);

                resultator = restClient.get(TAG, url);
            } catch (Exception e)
            {
                // A failed request leaves the result null, so the lists keep whatever state the
                // caller left them in.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> result)
        {
            super.onPostExecute(result);
            // The fragment may be gone when the response arrives; getString and the views need it
            // to be added.
            if (!(activity != null && isAdded()))
            {
                return;
            }
            if (result == null)
            {
                return;
            }
            if (result.getResult() == null)
            {
                return;
            }
            // The list is refilled in place so that makesAdapter, which holds this list, sees the
            // change.
            makes.clear();
            makes.addAll(result.getResult());
            if (makes.size() > 0)
            {
                makes.add(0, getString(R.string.make));
                makesAdapter.notifyDataSetChanged();
                // Reselecting the stored make fires the makes listener when user mode is on, which
                // chains on to the models fetch.
                if (ymmts.getMake() != null
                        && makes.contains(ymmts.getMake()))
                {
                    makesSpinner
                            .setSelection(makes.indexOf(ymmts
                                    .getMake()));

                } else
                {
                    // With no stored make to restore, loading stops and the drop-down opens so the
                    // user picks one.
                    hideProgressBar();
                    makesSpinner.performClick();
                }
            } else
            {
                // An empty make list clears the whole lower selection in ymmts.
                ymmts.setMake(null);
                ymmts.setModel(null);
                ymmts.setTrim(null);
                ymmts.setStyle(null);
                hideProgressBar();
            }
        }
    }

    /**
     * Same flow as GetProviderMakesTask, one level down: models for the stored year and make.
     */
    private class GetProviderModelsTask extends AbstractBaseTask<Void, Void, StringListWrapper>
    {
        public GetProviderModelsTask(Activity activity)
        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            AsyncTaskResult<StringListWrapper> resultator = null;
            try
            {
                // Needs a year and a real make; the make placeholder counts as none.
                if (ymmts.getYear() <= 0 || Util.isNullOrWhitespace(ymmts.getMake()) ||
                        ymmts.getMake().equalsIgnoreCase(getString(R.string.make)))
                {
                    return null;
                }

                String make = ymmts.getMake();
                String year = ymmts.getYear() + "";

                // For year 2015 and make M this gives "Provider/<type>/Models/2015/M".
                String url = MessageFormat.format("Provider/{0}/Models/{1}/{2}",
                        PROVIDER_TYPE, year, make);

                resultator = restClient.get(TAG, url);
            } catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> result)
        {
            super.onPostExecute(result);
            if (!(activity != null && isAdded()))
            {
                return;
            }
            if (result == null)
            {
                return;
            }
            if (result.getResult() == null)
            {
                return;
            }
            models.clear();
            models.addAll(result.getResult());

            if (models.size() > 0)
            {
                models.add(0, getString(R.string.model));
                modelsAdapter.notifyDataSetChanged();
                if (ymmts.getModel() != null
                        && models.contains(ymmts.getModel()))
                {
                    modelsSpinner
                            .setSelection(models.indexOf(ymmts
                                    .getModel()));
                } else
                {
                    hideProgressBar();
                    modelsSpinner.performClick();
                }
            } else
            {
                ymmts.setModel(null);
                ymmts.setTrim(null);
                ymmts.setStyle(null);
                hideProgressBar();
            }
        }
    }

    /**
     * Trims for year, make and model. A model containing "&", "+" or "/" is sent outside the path.
     */
    private class GetProviderTrimsTask extends AbstractBaseTask<Void, Void, StringListWrapper>
    {
        public GetProviderTrimsTask(Activity activity)
        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            AsyncTaskResult<StringListWrapper> resultator = null;
            try
            {
                if (ymmts.getYear() <= 0
                        || Util.isNullOrWhitespace(ymmts.getMake())
                        || ymmts.getMake().equalsIgnoreCase(getString(R.string.make))
                        || Util.isNullOrWhitespace(ymmts.getModel())
                        || ymmts.getModel().equalsIgnoreCase(getString(R.string.model)))
                {
                    return null;
                }

                String make = ymmts.getMake();
                // "&", "+" and "/" are dropped from the path copy of the model; the original model
                // is sent separately below when it has them.
                String model = ymmts.getModel().replace("&", "").replace("+", "").replace("/", "");
                String year = ymmts.getYear() + "";

                model = Util.getValidQueryStringOnYMMTS(model);
                make = Util.getValidQueryStringOnYMMTS(make);

                String url = MessageFormat.format("Provider/{0}/Trims/{1}/{2}/{3}",
                        PROVIDER_TYPE, year, make, model);

                // For model "A/B" the path stops at the make, ".../Trims/2015/M", and the map
                // carries Model "A/B" unchanged.
                if ((ymmts.getModel().contains("&") || ymmts.getModel().contains("+") || ymmts.getModel().contains("/")))
                {
                    // the model goes as a parameter because it contains characters not allowed in the path
                    String modelUrl = "Provider/" + PROVIDER_TYPE + "/Trims/" + year + "/" + make;
                    HashMap<String, String> trimNewUrl = new HashMap<>();
                    trimNewUrl.put("Model", ymmts.getModel());
                    PrintLog.print(TAG, "a different url on trim query " + modelUrl);

                    resultator = restClient.get(TAG, modelUrl, trimNewUrl);

                } else
                {
                    resultator = restClient.get(TAG, url);
                }

            } catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> result)
        {
            super.onPostExecute(result);
            if (!(activity != null && isAdded()))
            {
                return;
            }
            if (result == null)
            {
                return;
            }
            if (result.getResult() == null)
            {
                return;
            }

            trims.clear();
            trims.addAll(result.getResult());

            // Same refill rule as makes: reselect the stored trim, else open the spinner; an empty
            // list clears trim and style.
            if (trims.size() > 0)
            {
                trims.add(0, getString(R.string.trim));
                trimsAdapter.notifyDataSetChanged();
                if (ymmts.getTrim() != null
                        && trims.contains(ymmts.getTrim()))
                {
                    trimsSpinner.setSelection(trims.indexOf(ymmts.getTrim()));
                } else
                {
                    hideProgressBar();
                    trimsSpinner.performClick();
                }
            } else
            {
                ymmts.setTrim(null);
                ymmts.setStyle(null);
                hideProgressBar();
            }
        }
    }

    /**
     * Styles for year, make, model and trim. A single style is picked automatically.
     */
    private class GetProviderStylesTask extends AbstractBaseTask<Void, Void, StringListWrapper>
    {
        public GetProviderStylesTask(Activity activity)
        {
            super(activity, StringListWrapper.class, true);
        }

        @Override
        protected AsyncTaskResult<StringListWrapper> doInBackground(Void... params)
        {
            AsyncTaskResult<StringListWrapper> resultator = null;
            try
            {
                if (ymmts.getYear() <= 0
                        || Util.isNullOrWhitespace(ymmts.getMake())
                        || ymmts.getMake().equalsIgnoreCase(getString(R.string.make))
                        || Util.isNullOrWhitespace(ymmts.getModel())
                        || ymmts.getModel().equalsIgnoreCase(getString(R.string.model))
                        || Util.isNullOrWhitespace(ymmts.getTrim()) || ymmts.getTrim().equalsIgnoreCase(getString(R.string.trim)))
                {
                    return null;
                }

                String make = Util.getValidQueryStringOnYMMTS(ymmts.getMake());
                String model = Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", ""));
                // Trim loses "&" and "+", and model also loses "/", before going into the path.
                String trim = Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", ""));
                String year = ymmts.getYear() + "";
                String url = MessageFormat.format("Provider/{0}/Styles/{1}/{2}/{3}/{4}",
                        PROVIDER_TYPE, year, make, model, trim);

                // When any of those characters is present, the path still ends with the cleaned
                // model, and the map carries the original Model and Trim.
                if ((ymmts.getModel().contains("&") || ymmts.getTrim().contains("&")) || (ymmts.getTrim().contains("+") || ymmts.getModel().contains("+")) || ymmts.getModel().contains("/"))
                {

                    String modelUrl = "Provider/" + PROVIDER_TYPE + "/Styles/" + year + "/" + make + "/" + model;
                    HashMap<String, String> styleNewUrl = new HashMap<>();
                    styleNewUrl.put("Model", ymmts.getModel());
                    styleNewUrl.put("Trim", ymmts.getTrim());

                    PrintLog.print(TAG, "a different url on trim query " + modelUrl);
                    resultator = restClient.get(TAG, modelUrl, styleNewUrl);
                } else
                {
                    resultator = restClient.get(TAG, url);

                }
            } catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<StringListWrapper> result)
        {
            super.onPostExecute(result);
            if (!(activity != null && isAdded()))
            {
                return;
            }
            if (result == null)
            {
                return;
            }
            if (result.getResult() == null)
            {
                return;
            }
            styles.clear();
            styles.addAll(result.getResult());

            // No styles clears the stored style and ends loading; the placeholder is not added in
            // this case.
            if (styles.isEmpty())
            {
                ymmts.setStyle(null);
                hideProgressBar();
                return;
            }

            styles.add(0, getString(R.string.style));
            stylesAdapter.notifyDataSetChanged();
            if (ymmts.getStyle() != null
                    && styles.contains(ymmts.getStyle()))
            {
                stylesSpinner.setSelection(styles.indexOf(ymmts.getStyle()));
            } else
            {
                // Exactly one real style plus the placeholder selects it. In user mode that fires
                // the styles listener, which stores the style and moves focus to mileage.
                if (styles.size() == 2)
                {
                    stylesSpinner.setSelection(1);
                } else
                {
                    hideProgressBar();
                    stylesSpinner.performClick();
                }
            }
        }
    }

    /**
     * Looks up the provider code for the full selection and dealer lot. On success it completes
     * the appraisal and creates it.
     */
    private class GetTitaniumKeyTask extends AbstractBaseTask<Void, Void, Integer>
    {
        private final Appraisal appraisal;

        public GetTitaniumKeyTask(Activity activity, Appraisal appraisal)
        {
            super(activity, Integer.class, true);
            this.appraisal = appraisal;
        }

        @Override
        protected AsyncTaskResult<Integer> doInBackground(Void... params)
        {
            AsyncTaskResult<Integer> resultator = null;
            try
            {
                if (ymmts.getYear() <= 0 || Util.isNullOrWhitespace(ymmts.getMake()) || ymmts.getMake().equalsIgnoreCase(getString(R.string.make))
                        || Util.isNullOrWhitespace(ymmts.getModel()) || ymmts.getModel().equalsIgnoreCase(getString(R.string.model))
                        || Util.isNullOrWhitespace(ymmts.getTrim()) || ymmts.getTrim().equalsIgnoreCase(getString(R.string.trim))
                        || Util.isNullOrWhitespace(ymmts.getStyle()) || ymmts.getTrim().equalsIgnoreCase(getString(R.string.style)))
                {
                    return null;
                }

                LogReport.writeLog("Appraisal", "Add Appraisal Screen Get Titanium key API call start" + Util.getCurrentDateTime());

                String year = ymmts.getYear() + "";
                // The dealer lot key becomes the second path segment after "ProviderCode".
                String requestedLotKey = Constants.SELECTED_DEALER_LOTKEY;

                // The path always uses the cleaned values: "&" and "+" are removed from every
                // part, "/" from the model, and trim and style also pass through
                // getValidQueryStringOnYMMTS.
                String url = MessageFormat.format("Provider/{0}/ProviderCode/{1}/{2}/{3}/{4}/{5}/{6}",
                        PROVIDER_TYPE, requestedLotKey, year,
                        ymmts.getMake().replace("&", "").replace("+", ""),
                        ymmts.getModel().replace("&", "").replace("+", "").replace("/", ""),
                        Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", "")),
                        Util.getValidQueryStringOnYMMTS(ymmts.getStyle().replace("&", "").replace("+", "")));

                // When any removed character was present, the original Model, Trim and Style also
                // go in a map alongside the same path.
                if (ymmts.getModel().contains("&") || ymmts.getMake().contains("&") || ymmts.getStyle().contains("&")
                        || ymmts.getModel().contains("+") || ymmts.getMake().contains("+") || ymmts.getStyle().contains("+") || ymmts.getModel().contains("/")
                        || ymmts.getTrim().contains("&") || ymmts.getTrim().contains("+"))
                {
                    HashMap<String, String> titaniumNewUrl = new HashMap<>();
                    titaniumNewUrl.put("Model", ymmts.getModel());
                    titaniumNewUrl.put("Trim", ymmts.getTrim());
                    titaniumNewUrl.put("Style", ymmts.getStyle());

                    Log.d(TAG, url);

                    resultator = restClient.get(TAG, url, titaniumNewUrl);
                } else
                {
                    resultator = restClient.get(TAG, url);
                }

            } catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<Integer> result)
        {
            super.onPostExecute(result);
            if (!(activity != null && isAdded()))
            {
                return;
            }
            // A null result ends the save here with no message and no appraisal created.
            if (result == null || result.getResult() == null)
            {
                return;
            }
            if (DEBUG)
            {
                Log.d(TAG, "titanium key: " + titaniumKey);
            }
            // Storing the code in the field means a later save skips this lookup.
            titaniumKey = result.getResult();
            appraisal.setTitaniumKey(titaniumKey);
            appraisal.setSalesPersonKey(salespersonKey);
            appraisal.setAppraiserKey(appraiserKey);
            appraisal.setAlertAppraiser(appraiserAlertToggle.isChecked());
            appraisal.setAlertSalesPerson(salespersonAlertToggle.isChecked());
            appraisal.setSalesPerson(salespersonName);
            appraisal.setAppraiser(appraiserName);
            createAppraisal(appraisal);
        }
    }

    /**
     * Decodes a VIN on the server into a DataProvider, then fills the form through
     * fillYMMTSScanData.
     */
    private class DecodeVinTask extends AsyncTask<Void, Void, AsyncTaskResult<DataProvider>>
    {
        String vin;
        ProgressDialogCustom progressDialog;

        public DecodeVinTask(Activity activity, String vin)
        {
            // The dialog is shown from the constructor, so the task must be created on the main
            // thread.
            progressDialog = new ProgressDialogCustom(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.decoding_vin));
            progressDialog.show();
            this.vin = vin;
        }

        @Override
        protected AsyncTaskResult<DataProvider> doInBackground(Void... params)
        {
            AsyncTaskResult<DataProvider> resultator;
            try
            {
                LogReport.writeLog("Appraisal", "Decode Vin API call start" + Util.getCurrentDateTime());
                // Unlike the provider tasks, this builds a full URL from BuildConfig.SERVER and
                // reads the raw text through GetUrlRawData.
                String url = BuildConfig.SERVER + MessageFormat.format("Provider/Titanium/{0}", vin);
                String json = GetUrlRawData.getData(url).result;

                ObjectMapper mapper = new ObjectMapper();
                // Jackson maps the JSON body onto DataProvider; a parse failure lands in the catch
                // below.
                DataProvider provider = mapper.readValue(json, DataProvider.class);

                resultator = new AsyncTaskResult<>(provider);
            } catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // Any failure becomes an error result instead of a null, so onPostExecute can
                // always call hadError.
                resultator = new AsyncTaskResult<>(e);
            }

            return resultator;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<DataProvider> result)
        {
            if (!(activity != null && isAdded()))
            {
                return;
            }
            LogReport.writeLog("Appraisal", "Decode Vin API call end" + Util.getCurrentDateTime());
            progressDialog.dismiss();
            super.onPostExecute(result);
            // Errors are only logged; the user sees the dialog close and the form unchanged.
            if (result.hadError())
            {
                Timber.e("error: %s", result.getException());
                if (WARN)
                {
                    Timber.e("Exception at Decode VIN: %s", result.getErrorMessage());
                }
            } else
            {
                final DataProvider provider = result.getResult();
                // A provider with year 0 is reported as an invalid VIN inside fillYMMTSScanData.
                fillYMMTSScanData(provider);
            }
        }
    }

    /**
     * Callback from CreateAppraisalTask. On error it shows a failure alert; on success it keeps
     * the saved market radius as the dealer default and moves on to the details screen.
     */
    @Override
    public void taskComplete(AsyncTaskResult<Appraisal> result, Appraisal appraisal)
    {
        LogReport.writeLog("Appraisal", "Add Appraisal  saved - moving to details UI start" + Util.getCurrentDateTime());
        if (result.hadError())
        {
            if (Log.isLoggable(TAG, Log.WARN))
            {
                Timber.e("Exception at Add Appraisal: %s", result.getErrorMessage());
            }
            hideProgressBar();
            Constants.showAlertDialog(activity, getString(R.string.unable_creat_appraise));
            return;
        }

        // Saving the returned radius into the dealer info means the next new appraisal starts with
        // it through setMarketRadiusFromDealerInfo.
        CurrentDealerInfo.getDealerInfo(activity).setMarketRadius(result.getResult().getMarketRadius());
        Util.saveDealerInfoSharedPreferences(CurrentDealerInfo.getDealerInfo(activity), activity);
        callMarketInventoryTask(result.getResult());
    }

    /**
     * Prepares the created appraisal for the details screen, flags the appraisal list for refresh,
     * and makes sure a customer state is set before opening AppraisalDetailsActivity and finishing
     * this one.
     */
    private void callMarketInventoryTask(final Appraisal appraisal)
    {

        updateCompDataPostJsonObjectForAppraisalDetails(appraisal);
        appraisal.setEdit(true);
        appraisal.setReloadProviders(true);

        // commit writes synchronously, so the flag is stored before the next screen starts.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putBoolean("preference_update_appraisal_list", true);
        mEditor.commit();


        // Without a customer state, the user option "AppraisalCustomerState" is fetched first and
        // navigation happens in its callback.
        if (Util.isNullOrWhitespace(appraisal.getCustomerState()))
        {
            GetUserOption userOptionTask = new GetUserOption(activity, "AppraisalCustomerState", false,
                    new GetUserOption.OnUserOptionRetrieved()
                    {
                        @Override
                        public void appraisalFetched(String result)
                        {
                            try
                            {
                                // Quotes are stripped from the returned text, and the value is
                                // kept in Constants as well as on the appraisal.
                                Constants.AppraisalCustomerState = result.replace("\"", "").toString();
                                appraisal.setCustomerState(Constants.AppraisalCustomerState);
                                appraisal.setEdit(true);

                                Intent appraiseIntent = androidWrapper.returnIntent(activity, AppraisalDetailsActivity.class);
                                appraiseIntent.putExtra("appraisal", appraisal);
                                startActivity(appraiseIntent);
                                activity.finish();
                            } catch (NullPointerException e)
                            {
                                // A null result makes replace throw here; it is logged and the
                                // screen stays open without navigating.
                                PrintLog.print("NullPointerException", "numberformat exception " + e);
                            } catch (Exception e)
                            {
                            }
                        }
                    }
            );
            userOptionTask.execute();
        } else
        {
            appraisal.setEdit(true);
            Intent appraiseIntent = androidWrapper.returnIntent(activity, AppraisalDetailsActivity.class);
            appraiseIntent.putExtra("appraisal", appraisal);
            startActivity(appraiseIntent);
            activity.finish();
        }

    }

    /**
     * Stores the appraisal's filters as JSON in Constants for the details screen, or an empty
     * string when there are none.
     */
    private void updateCompDataPostJsonObjectForAppraisalDetails(Appraisal appraisal)
    {

        if (appraisal.getFilters() != null && appraisal.getFilters().size() > 0)
        {
            gson = new Gson();
            // The TypeToken keeps the element type ArrayList<KeyValue> that Gson needs to
            // serialize the list.
            listkeyValueType = new TypeToken<ArrayList<KeyValue>>()
            {
            }.getType();
            Constants.getCompDataPostJsonObjectForAppraisalDetails = gson.toJson(appraisal.getFilters(), listkeyValueType).toString();
        } else
        {
            Constants.getCompDataPostJsonObjectForAppraisalDetails = "";
        }
    }
}

package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.dataprovider.AppraisalDataProvidersActivity;
import com.meldania.appraisal.dataprovider.DataProviderMappingEditActivity;
import com.meldania.appraisal.dataprovider.DataProviderMappingViewActivity;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.appraisal.models.BookValuesMini;
import com.meldania.appraisal.tasks.AddDataProviderFromProviderCodeTask;
import com.meldania.appraisal.tasks.BookValuesListMiniWrapper;
import com.meldania.appraisal.tasks.CreateOrUpdateAppraisalTask;
import com.meldania.appraisal.tasks.GetAppraisalDetailsTask;
import com.meldania.appraisal.tasks.GetBookValuesMiniTask;
import com.meldania.appraisal.tasks.GetMarketInventoryNoRestClientTask;
import com.meldania.appraisal.tasks.GetUserOption;
import com.meldania.appraisal.tasks.OnAppraisalCreatedOrUpdated;
import com.meldania.appraisal.tasks.ReAppraisalTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.models.UploadPhotoDataInfo;
import com.meldania.inventory.details.photos.InventoryPhotoGridViewActivity;
import com.meldania.inventory.details.photos.MultiplePhotoPicker;
import com.meldania.inventory.details.photos.PhotoData;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.models.MarketRadiusEnum;
import com.meldania.pricing.models.VehicleConditionEnum;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.services.PhotoUploadServiceForAppraisal;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.FileWrapper;
import com.meldania.util.LogReport;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.picasso.PicassoWrapper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.springframework.util.Assert;

import timber.log.Timber;

/**
 * Serves as the click listener for most buttons on the screen, dispatched by view id in onClick,
 * and as the selection listener for the market radius spinner. Nothing is loaded in onCreateView.
 * onResume reads the fragment arguments while the appraisal key is 0, and hands every later resume
 * to resumeDefaultAppraisalInfo.
 */
public class AppraisalDetailsFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String DEBUG_TAG = "ADFDebugLog";
    /**
     * Intent action this fragment listens for between onStart and onStop. When it arrives and the
     * shared photo upload cache no longer reports running, the appraisal is refetched through the
     * market inventory request, which ends by restarting the screen.
     */
    public static final String BROADCAST_ACTION_APPRAISAL_DETAILS = "com.meldania.appraisal.tasks.broadcastphotoupdate";

    //Constants
    private static final String COMPITATIVE_DATA_COMMON = "CompetitiveDataOData";
    /**
     * Competitive data types written onto Constants.appraisalDetailItem before
     * AppraisalCompDataActivity opens. COMMON is set by CompitativeInfoForCurrentVehicle and
     * OPPOSIT by CompitativeInfoForOppositVehicle.
     */
    private static final String COMPITATIVE_DATA_OPPOSIT = "CompetitiveDataOpposite";
    /**
     * Static, so the values outlive this instance. getUpdateDataWithDefaultAppraisal copies them
     * from the loaded appraisal before getUpdateCompetitiveInformationLabel builds the two button
     * labels from them.
     */
    private static int COMPITATIVE_DATA_COUNT_CURRENT;
    private static int COMPITATIVE_DATA_COUNT_OPPOSITE;
    /**
     * Index handed to VehicleConditionEnum for the label suffixes; it is reset to 0 every time the
     * summary is filled. When it is 1, the two competitive buttons swap which count they show and
     * which data set they open.
     */
    private static int VEHICLE_CONDITION;
    /**
     * Refreshed from the dealer claim on every summary fill. Together with
     * isEnableOppositCompitativeCount it decides whether the opposite competitive button is shown
     * at all.
     */
    private static boolean IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW = false;
    private String oppositeVehicleCondition;
    private String oppositeVehicleLable;
    /**
     * Day-only pattern. Formatting the creation date and today with it and comparing the two
     * strings tells whether the appraisal was created on the current calendar day, whatever the
     * time of day.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Button competitiveInformation;
    private Button competitiveInformationOpposite;

    private Button checkAutocheck;
    private Button checkCarfax;
    private TextView appraisedValue;

    private TextView vehicleVin;
    private TextView txtMileage;
    private TextView mSalsePersonAppraiserNames;
    private TextView customerName;
    private TextView exteriorInteriorColor;
    private Spinner marketRadius;
    private LinearLayout mainBookValuesLayout;
    private TextView bookvaluesHeading;
    // database related
    private SharedPreferences preferences;

    // helper variable
    private final boolean firstTimeMarketRadius = true;


    // google analytics
    Tracker gaTracker;
    private String currentVehileLable;
    private String currentVehileCondition;
    /**
     * True until resumeDefaultAppraisalInfo first reaches its book values branch. That first pass
     * requests book values with isEdit false; later passes use true.
     */
    private boolean first = true;

    public ImageLoaderConfiguration config;
    public ImageLoader imageLoader;
    public DisplayImageOptions doptions; // download options

    /**
     * for Appraisal item selected while editing, for updating views
     */
    AppraisalResultsItem appraisalResultsItem = new AppraisalResultsItem();

    /**
     * Comes from the arguments. showDefaultCamera passes it to Util.getImageFile to create the
     * camera output file, and onActivityResult passes it to Util.getSelectedImages to read the
     * taken photo back, so both calls go through the same wrapper.
     */
    private FileWrapper fileWrapper;

    /**
     * Data providers related variables
     */
    ArrayList<DataProviderDetails> allAvailableDataProviderDetails;
    /**
     * allDataProviders is cleared and refilled each time the provider list is fetched, while
     * allAvailableDataProviderDetails grows as each mapped provider's details arrive. Both lists
     * are handed by reference to AppraisalDataProvidersActivity when the data providers button is
     * tapped.
     */
    ArrayList<DataProvider> allDataProviders;
    /**
     * Tracks the provider listing for the data providers button. loading stays true until the
     * available keys return, total is the number of mapped providers, and fetched counts the
     * detail requests that have finished.
     */
    final DataProviderCounter dataProviderCounter = new DataProviderCounter();

    ProgressDialogCustom loadingIndicator;
    /**
     * Shared by the re-appraisal and market inventory flows. Each flow creates a new dialog into
     * this field and closes it through closeProgressDialog.
     */
    ProgressDialogCustom progressDialogForGetAppraisal;

    /**
     * Set to true for editable appraisals in startAppraisalDataProvidersConfig. While it is true,
     * addThisDataProviderToAppraisal returns without clearing the details list or starting its
     * task.
     */
    private boolean isUpdate = false;
    private boolean resumeDetails = true;

    ImageView carImage;
    Button roundIndicator;
    /**
     * Rebuilt on each photo selection from the existing pData photos followed by the new local
     * ones, and then stored in the shared upload cache.
     */
    private ArrayList<Photos> photos;
    public boolean deleteEnabled = true;

    /**
     * photos related variables
     */
    PhotoData pData = new PhotoData();
    private Button uploadPhotos;

    /**
     * Request code for MultiplePhotoPicker; onActivityResult reads the chosen paths from the
     * selectedItems extra. The camera flow uses Util.IMAGE_REQUEST_CODE instead.
     */
    private static final int SELECT_PHOTO = 100;
    private static final int CAMERA_REQUEST = 1888;
    private ImageView cameraButton;

    View view;
    private Typeface mFont;

    /**
     * @param reloadAppraisalFromPhotoDetails is true when updating the appraisal data from photo details and grid page
     */
    public static boolean reloadAppraisalFromCompDataFilter = false;
    public static boolean reloadAppraisalFromPhotoDetails = false;

    private TextView vehicle;

    private Button appraisal_info;
    private Button customer_info;
    private Button market_pricing;

    private Button save_appraisal;
    private Button vehicle_info;
    String alertMessage;
    private View compInfoCurrentLinebar;
    private View compInfoOppositeLinebar;

    OnListItemClickListener onListItemClickListener;

    /**
     * Overwritten in onCreateView with a PicassoWrapper built from the activity, and setCarImage
     * uses that instance.
     */
    @Inject
    PicassoWrapper picassoWrapper;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the many calls that need a Context. Asynchronous callbacks reassign it from
        // getActivity() and stop early when that is null or the fragment is no longer added.
        this.activity = activity;
    }

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates and prepares views. The appraisal itself is loaded from onResume, which
        // runs after this method returns, so every view field bound in initializeViews is ready by
        // then.
        view = inflater.inflate(R.layout.activity_appraisal_details,
                container, false);

        this.androidWrapper = new AndroidWrapper();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fileWrapper = bundle.getParcelable("fileWrapper");
        }

        // Sends one screen view hit each time the view is created.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Loaded once into mFont for button and row styling; several other methods create their
        // own Typeface from the same asset.
        mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

        Util.setAppFont((ViewGroup) view, mFont, false);

        initializeViews();

        // Created after the views, so setCarImage, which is reached from onResume and later
        // callbacks, has a wrapper to load into carImage.
        picassoWrapper = new PicassoWrapper(activity);

        return view;
    }

    /**
     * Sets up the shared ImageLoader with a single worker thread and a weak memory cache, and
     * builds display options with drawables for empty, failed and loading images. It then binds
     * the view fields and applies the bold font. The upload button starts hidden, the photo count
     * starts at 0, and the book values heading shows loading text until a book values result
     * replaces it.
     */
    private void initializeViews() {
        config = new ImageLoaderConfiguration.Builder(
                activity)
                .threadPoolSize(1)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        doptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo)
                .showImageOnLoading(R.drawable.loading_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .build();

        setHasOptionsMenu(true);

        allAvailableDataProviderDetails = new ArrayList<DataProviderDetails>();
        allDataProviders = new ArrayList<DataProvider>();


        vehicle = (TextView) view.findViewById(R.id.vehicle_info);
        appraisedValue = (TextView) view.findViewById(R.id.appraised_value);

        vehicleVin = (TextView) view.findViewById(R.id.vehicle_vin);
        txtMileage = (TextView) view.findViewById(R.id.mileage);
        customerName = (TextView) view.findViewById(R.id.customer_name);
        mSalsePersonAppraiserNames = (TextView) view.findViewById(R.id.sales_appraiser_name);
        exteriorInteriorColor = (TextView) view.findViewById(R.id.exterior_interior_color);

        carImage = (ImageView) view.findViewById(R.id.detail_photo);

        roundIndicator = (Button) view.findViewById(R.id.round_image_indicator);

        uploadPhotos = (Button) view.findViewById(R.id.upload_photo);

        cameraButton = (ImageView) view.findViewById(R.id.appraisal_detail_button_camera);

        uploadPhotos.setVisibility(View.GONE);
        roundIndicator.setText(String.valueOf(0));

        checkCarfax = (Button) view.findViewById(R.id.appraisal_carfax);
        checkAutocheck = (Button) view.findViewById(R.id.autocheck);

        save_appraisal = (Button) view.findViewById(R.id.save_appraisal);

        appraisal_info = (Button) view.findViewById(R.id.appraisal);

        competitiveInformation = (Button) view.findViewById(R.id.competitive_information);
        customer_info = (Button) view.findViewById(R.id.customer);
        market_pricing = (Button) view.findViewById(R.id.market_pricing);
        vehicle_info = (Button) view.findViewById(R.id.vehicle);
        mainBookValuesLayout = (LinearLayout) view.findViewById(R.id.activity_appraisal_details_bookvalues_layout_main);
        bookvaluesHeading = (TextView) view.findViewById(R.id.bookvalues_heading);
        bookvaluesHeading.setText(getString(R.string.loadingbookvalues));

        Util.setCustomFontBold(activity, bookvaluesHeading, mFont, 14);
        Util.setCustomFontBold(activity, checkCarfax, mFont, 14);
        Util.setCustomFontBold(activity, checkAutocheck, mFont, 14);
        Util.setCustomFontBold(activity, save_appraisal, mFont, 14);
        Util.setCustomFontBold(activity, appraisal_info, mFont, 14);
        Util.setCustomFontBold(activity, competitiveInformation, mFont, 14);
        Util.setCustomFontBold(activity, customer_info, mFont, 14);
        Util.setCustomFontBold(activity, market_pricing, mFont, 14);
        Util.setCustomFontBold(activity, vehicle_info, mFont, 14);
        Util.setCustomFontBold(activity, vehicle, mFont, 14);
        Util.setCustomFontBold(activity, appraisedValue, mFont, 14);


    }

    /**
     * Called When Activity is not visible anymore
     */
    @Override
    public void onStop() {
        // Pairs with the registration in onStart. unregisterReceiver throws if the receiver is not
        // registered, so the failure is logged instead of ending the stop with an exception.
        super.onStop();
        try {
            activity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Timber.e(e, "Exception at unregisterReceiver");
        }
    }

    /**
     * Starts as an empty Appraisal. onResume reads the fragment arguments while its key is 0, and
     * uses this object once a key is set.
     */
    Appraisal appraisal = new Appraisal();

    /**
     * Get Appraisal Info from Appraisal list activity Updating top details
     */
    private void getDataFromAppraisalResultsAndUpdateUI() {

        Bundle bundle = getArguments();
        appraisal = (Appraisal) bundle.get("appraisal");
        appraisalResultsItem = (AppraisalResultsItem) bundle.get("appraisalResultsItem");

        // market radius change from appraisal list page
        int newMarketRadius = 0;

        if (appraisal != null) {
            newMarketRadius = appraisal.getMarketRadius();

            // updating the dealer info market radius
            CurrentDealerInfo.getDealerInfo(activity).setMarketRadius(newMarketRadius);
            // The appraisal's market radius becomes the dealer's stored radius and is saved to
            // shared preferences before the UI is filled.
            Util.saveDealerInfoSharedPreferences(CurrentDealerInfo.getDealerInfo(activity), activity);

            // The activity is fetched again, and the method stops if the fragment is detached,
            // because filling the summary needs resources and views.
            activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }

            getUpdateDataWithDefaultAppraisal();

            if (appraisal.getEdit()) {
                getBookValuesMini(appraisal.getAppraisalKey(), true);
            }

        } else if (appraisalResultsItem != null) {


            appraisalResultsItem = (AppraisalResultsItem) bundle.get("appraisalResultsItem");

            // The list row's values appear at once while the full appraisal is fetched. When it
            // arrives, getAppraisal's callback refills the same fields from the full object.
            getDataFromAppraisalResultsItemUpdateTopGrid();

            this.getAppraisal(appraisalResultsItem.getAppraisalKey());
        } else {
            return;
        }
    }

    /**
     * Fills the top grid from the list row; null or blank values become empty text. The spinner is
     * set to the row's radius but stays disabled, because editable is passed as false.
     */
    private void getDataFromAppraisalResultsItemUpdateTopGrid() {

        vehicle.setText(Util.isNullOrWhitespace(appraisalResultsItem.getVehicleInformation()) ? "" : appraisalResultsItem.getVehicleInformation());
        appraisedValue.setText(Util.isNullOrWhitespace(appraisalResultsItem.getAppraisedValue()) ? "" : appraisalResultsItem.getAppraisedValue());
        txtMileage.setText(Util.isNullOrWhitespace(appraisalResultsItem.getMileage()) ? "" : appraisalResultsItem.getMileage());
        vehicleVin.setText(Util.isNullOrWhitespace(appraisalResultsItem.getVin()) ? "" : appraisalResultsItem.getVin());
        exteriorInteriorColor.setText(Util.isNullOrWhitespace(appraisalResultsItem.getColors()) ? "" : appraisalResultsItem.getColors());
        customerName.setText(Util.isNullOrWhitespace(appraisalResultsItem.getCustomerName()) ? "" : appraisalResultsItem.getCustomerName());
        mSalsePersonAppraiserNames.setText(Util.isNullOrWhitespace(appraisalResultsItem.getSalesPerson()) ? "" : appraisalResultsItem.getSalesPerson());
        setMarketRadiusAction(appraisalResultsItem.getMarketRadius(), false);

        roundIndicator.setText(String.valueOf(appraisalResultsItem.getPhotoCount()));
    }

    /**
     * Fetches the full appraisal by key. On success it stores the filters as JSON, fills the
     * summary, builds book value rows from the appraisal's own bookValuesMini, and then runs
     * onResume again, which now sees a key and goes to resumeDefaultAppraisalInfo. On failure it
     * shows the loading error alert. The LogReport lines bracket the request and the UI update for
     * timing.
     */
    private void getAppraisal(int appraisaKey) {

        LogReport.writeLog("Appraisal", "Get Appraisal API Call start: " + Util.getCurrentDateTime());

        GetAppraisalDetailsTask appraiseDetailsTask = new GetAppraisalDetailsTask(activity, appraisaKey, new GetAppraisalDetailsTask.GetAppraisalDetailsCallback() {
            @Override
            public void onResultFetched(com.meldania.util.base_async.AsyncTaskResult<Appraisal> result) {

                activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                if (!result.isError()) {

                    LogReport.writeLog("Appraisal", "Get Appraisal API Call End: " + Util.getCurrentDateTime());

                    LogReport.writeLog("Appraisal", "Get Appraisal UI update start: " + Util.getCurrentDateTime());

                    appraisal = result.getResult();

                    // Must be set before getUpdateDataWithDefaultAppraisal.
                    // listDataProviderValues, reached from there, returns early unless this flag
                    // is set, and then clears it.
                    appraisal.setReloadProviders(true);

                    // Runs before the summary fill because
                    // updateAppraisalWithCompDataFilterObject, called from it, parses this same
                    // JSON back into the appraisal's filters.
                    updateCompDataPostJsonObjectForAppraisalDetails(appraisal);

                    getUpdateDataWithDefaultAppraisal();

                    updateBookValues(appraisal);

                    onResume();

                } else {
                    Constants.showAlertDialog(activity, getString(R.string.error_loading_inventory));
                }
            }
        });

        appraiseDetailsTask.execute();

    }

    /**
     * Shows an OK-only alert, using the connection timeout text when the message is null or blank.
     * The typeface is applied after show(), because the message, title and button views exist only
     * once the dialog is showing. The title view is found through the framework id named
     * alertTitle.
     */
    private void showErrorMessage(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.alertTitle)
                .setMessage(Util.isNullOrWhitespace(errorMessage) ? getString(R.string.connection_timeout) : errorMessage)
                .setPositiveButton(R.string.ok, null).show();


        TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        alertMessage.setTypeface(font);

        int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
        alertTitle.setTypeface(font);

        Button positiveText = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveText.setTypeface(font);
    }

    private Gson gson;
    private Type listkeyValueType;

    /**
     * Stores the appraisal's filters in Constants as a JSON array, or as an empty string when
     * there are none, so later code reads either a list or nothing. For example, two filters
     * become a two-element JSON array, and a null or empty list leaves "".
     */
    private void updateCompDataPostJsonObjectForAppraisalDetails(Appraisal appraisalResultsData) {

        if (appraisalResultsData.getFilters() != null && appraisalResultsData.getFilters().size() > 0) {
            gson = new Gson();
            listkeyValueType = new TypeToken<ArrayList<KeyValue>>() {
            }.getType();
            // The JSON is written with the search_results KeyValue type but read back with
            // com.meldania.pricing.models.KeyValue. Gson matches fields by name, so both classes must
            // keep the same field names or the filters come back empty.
            Constants.getCompDataPostJsonObjectForAppraisalDetails = gson.toJson(appraisalResultsData.getFilters(), listkeyValueType).toString();
        } else {
            Constants.getCompDataPostJsonObjectForAppraisalDetails = "";
        }
        PrintLog.print("filter ", "filter " + Constants.getCompDataPostJsonObjectForAppraisalDetails);

    }

    /**
     * Rebuilds the book value rows from the bookValuesMini list that came with the appraisal
     * itself, without a separate request.
     */
    private void updateBookValues(Appraisal appraisalData) {

        updateBookValuesMini(appraisalData.getBookValuesMini(), appraisalData.getAppraisalKey());

    }

    /**
     * Get all book values
     */
    private void getBookValuesMini(int appraisalKey, boolean isEdit) {

        // The heading shows loading text while the request runs. updateBookValuesMini sets the
        // retail heading when a non-empty list arrives.
        bookvaluesHeading.setText(getString(R.string.loading));

        GetBookValuesMiniTask getBookValuesMiniTask = new GetBookValuesMiniTask(activity, appraisalKey, true, isEdit, new GetBookValuesMiniTask.OnBookValuesMiniRetrieved() {
            @Override
            public void bookValuesMiniFetched(com.meldania.rest.AsyncTaskResult<BookValuesListMiniWrapper> result) {

                // The fragment may have been detached while the request ran; in that case the
                // result is dropped.
                activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                // This task's result type (com.meldania.rest) reports failure through hadError(),
                // unlike the base_async results that use isError().
                if (!result.hadError()) {
                    updateBookValuesMini(result.getResult(), appraisalKey);
                } else {
                    showErrorMessage(result.getErrorMessage());
                }

            }
        });
        getBookValuesMiniTask.execute();
    }


    /**
     * Does nothing for a null or empty list, so earlier rows stay in place. Otherwise it clears
     * the layout and adds one row per item. Mapped items show loading text and are filled by
     * fillDataProviderGridTemp. Unmapped items get a row only for an editable appraisal; the row
     * reads "(Select Mapping)" and opens the mapping screen when tapped.
     */
    private void updateBookValuesMini(List<BookValuesMini> bookValuesMini, int appraisalKey) {
        if (bookValuesMini != null && bookValuesMini.size() > 0) {

            mainBookValuesLayout.removeAllViews();

            // getString needs the fragment attached to resolve resources, hence the isAdded check.
            if (isAdded()) {
                bookvaluesHeading.setText(getString(R.string.loading));
            }
            for (final BookValuesMini bookValueMini : bookValuesMini) {
                Util.setCustomFontBold(activity, bookvaluesHeading, mFont, 14);

                mainBookValuesLayout.setVisibility(View.VISIBLE);

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View row = inflater.inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                Util.setAppFont((ViewGroup) row, mFont, false);
                LinearLayout bookValuesItems = (LinearLayout) row.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                TextView bookValuesItem1 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                TextView bookValuesItem2 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);

                Util.setCustomFontBold(activity, bookValuesItem1, mFont, 14);
                Util.setCustomFontBold(activity, bookValuesItem2, mFont, 14);

                // Provider names are compared after lower-casing and trimming, so casing or
                // surrounding spaces in the server value still match BLACK_BOOK. Without
                // Constants.isBlackBookMobileDeviceIds such an item is treated as unmapped.
                if (bookValueMini.getProviderType().toLowerCase().trim().equals(ProviderType.BLACK_BOOK.toString().toLowerCase().trim())) {
                    if (!Constants.isBlackBookMobileDeviceIds) {
                        bookValueMini.setMapped(false);
                    }
                }
                if (bookValueMini.isMapped()) {
                    bookValuesItem1.setText("" + getString(R.string.loading));
                    bookValuesItem2.setText(getString(R.string.loading));

                    mainBookValuesLayout.addView(row);

                    fillDataProviderGridTemp(bookValueMini, appraisalKey, bookValuesItem1, bookValuesItem2, bookValuesItems);

                } else {
                    if (appraisal.getEdit()) {
                        bookValuesItem1.setText(bookValueMini.getProviderType() + ":");
                        bookValuesItem2.setText("(Select Mapping)");

                        mainBookValuesLayout.addView(row);

                        // Placeholder details carrying only the edit flag, the numeric provider
                        // type and mapped false. This branch runs only for editable appraisals, so
                        // startDataProviderFullDetailsActivity opens the mapping edit screen for
                        // it.
                        final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                        unMappedDataProviderDetailsItem.setEdit(appraisal.getEdit());
                        unMappedDataProviderDetailsItem.setProviderType(ProviderType.getProviderTypeValueFromName(bookValueMini.getProviderType()));
                        unMappedDataProviderDetailsItem.setMapped(false);

                        if (bookValuesItems != null) {
                            bookValuesItems.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                }
                            });
                            // A BLACK_BOOK item reaches this branch when the device flag forced it
                            // unmapped. Its clickable layout is hidden, so it cannot be tapped.
                            if (bookValueMini.getProviderType().toLowerCase().trim().equals(ProviderType.BLACK_BOOK.toString().toLowerCase().trim())) {
                                if (!Constants.isBlackBookMobileDeviceIds) {

                                    bookValuesItems.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }
            }
            // Set after the loop, replacing the loading text once every row is built.
            bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
        }
    }

    // fills a book value row from the mini values; tapping the row loads the provider details
    private void fillDataProviderGridTemp(final BookValuesMini result, final int appraisalKey, TextView bookviewItem1,
                                          TextView bookviewItem2, LinearLayout bookValuesItems) {


        // The condition is added in parentheses for every provider except GALVES. For example,
        // type X with condition Clean gives "X (Clean):", while GALVES or a null condition gives
        // "X:".
        if (result.getProviderCondition() != null && !ProviderType.GALVES.toString().equals(result.getProviderType())) {
            bookviewItem1.setText(result.getProviderType() + " (" + result.getProviderCondition() + "):");
        } else {
            bookviewItem1.setText(result.getProviderType() + ":");

        }

        // A null total keeps the loading text. An empty total shows only the category, as
        // "(Retail)". Otherwise the preformatted total comes first, as "$12,000 (Retail)".
        if (result.getProviderTotalPrice() != null) {
            if (bookviewItem2 != null) {

                if (result.getProviderTotalPrice().isEmpty()) {
                    bookviewItem2.setText("(" + result.getProviderCategoryType() + ")");
                } else {
                    bookviewItem2.setText(result.getProviderTotalPrice() + " (" + result.getProviderCategoryType() + ")");
                }

            }
        }

        if (bookValuesItems != null) {
            bookValuesItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The provider name is turned back into its numeric type before the details
                    // task runs. That task then opens the details screen with the result marked as
                    // mapped.
                    new GetDataProviderDetailsExtended(ProviderType.getProviderTypeValueFromName(result.getProviderType()), String.valueOf(appraisalKey)).execute();
                }
            });
        }

    }

    /**
     * Refresh the current selected appraisal item when user comes back to this screen from other screen Appraisal current details and Inventory details
     */
    private void getUpdateDataWithDefaultAppraisal() {
        // Fills the whole summary from appraisal and wires the buttons. Editable appraisals and
        // those created today show the stored competitive count. Non-editable appraisals created
        // on an earlier day show the market size instead, and their competitive buttons cannot be
        // clicked.
        Boolean edit = appraisal.getEdit();
        boolean isAppraisalAreFromToday = true;

        if (!edit) {
            // Compares the creation date and today as day-only strings. The check is skipped for
            // editable appraisals, which count as current.
            isAppraisalAreFromToday = dateFormat.format(appraisal.getDateCreated()).compareTo(dateFormat.format(new Date()).toString()) == 0 ? true : false;
        }

        // Stays true for a non-editable appraisal until resumeDefaultAppraisalInfo sets it to
        // false.
        Constants.isAppraisalItemTrimNew = !edit;// if it is editable then there will be no trim condition
//         it is reverse logic
        Constants.appraisalDetailItem = appraisal;

        // Reapplies any filter JSON held in Constants to the appraisal, then shows its first photo
        // and the photo count and rebuilds pData.
        updateAppraisalWithCompDataFilterObject();

        updatePhotoDetails();

        // These statics must be refreshed before getUpdateCompetitiveInformationLabel runs further
        // down, because it reads the claim, the condition and both counts.
        IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_REBATES_AND_MARKETNEW, ClaimPermissionTypeEnum.READ);
        VEHICLE_CONDITION = 0;
        COMPITATIVE_DATA_COUNT_OPPOSITE = appraisal.getCompetitiveDataCountOpposite();
        COMPITATIVE_DATA_COUNT_CURRENT = appraisal.getCompetitiveDataCount();

        //recommended price
        String recommendedPrice = "";
        if (appraisal.getRecommendedPrice() <= 0) {
            recommendedPrice = "N/A";
        } else {
            recommendedPrice = Util.formatCurrencyNoZeros(appraisal.getRecommendedPrice());
        }
        String price = getString(R.string.recommended_price) + ": " + recommendedPrice;


        String txtMileage_ = "";
        // A mileage of 0 or less leaves only a space and the unit label, so no zero mileage is
        // printed.
        txtMileage_ = (appraisal.getMileage() <= 0 ? "" : Util.formatNumber(appraisal.getMileage())) + " " + getString(R.string.miles_abbrev_long);

        String txtColor_ = "";

        String exterior = Util.isNullOrWhitespace(appraisal.getColorExterior()) ? "" : appraisal.getColorExterior();
        String interior = Util.isNullOrWhitespace(appraisal.getColorInterior()) ? "" : appraisal.getColorInterior();

        // Each colour falls back to empty, and the pair is shown only when at least one exists.
        // Red and Black give "Red / Black", Red alone gives "Red / ", and neither leaves the field
        // empty.
        if (!exterior.isEmpty() || !interior.isEmpty()) {
            txtColor_ = exterior + " / " + interior;
        }

        String appraisedValue_ = Util.formatCurrencyNoZeros(appraisal.getAppraisedValue());

        String vin_ = Util.isNullOrWhitespace(appraisal.getVin()) ? "" : appraisal.getVin();

        String customerName_ = Util.isNullOrWhitespace(appraisal.getCustomerName()) ? "" : appraisal.getCustomerName();

        String sales_ = Util.isNullOrWhitespace(appraisal.getSalesPerson()) ? "" : appraisal.getSalesPerson();
        String appraiser_ = Util.isNullOrWhitespace(appraisal.getAppraiser()) ? "" : appraisal.getAppraiser();

        String appraised_sales_appraiser = Util.getCarColor(sales_, appraiser_);

        exteriorInteriorColor.setText(txtColor_);

        vehicle.setText("" + Util.getVehicleString(appraisal));
        txtMileage.setText("" + txtMileage_);
        // A formatted value equal to "$0" is cleared, so a zero appraised value shows blank.
        if (appraisedValue_.equalsIgnoreCase("$0")) {
            appraisedValue_ = "";
        }
        appraisedValue.setText("" + appraisedValue_);
        vehicleVin.setText("" + vin_);
        customerName.setText("" + customerName_);
        mSalsePersonAppraiserNames.setText("" + appraised_sales_appraiser);

        // Editable or same-day appraisals show the competitive data count; older non-editable ones
        // show the market size.
        if (edit || isAppraisalAreFromToday) {
            competitiveInformation.setText(getResources().getString(R.string.competitive_information) + " - " + appraisal.getCompetitiveDataCount());
        } else {
            competitiveInformation.setText(getString(R.string.competitive_information) + " - " + appraisal.getMarketSize());
        }

        // The opposite button and both line bars are looked up here because
        // getUpdateCompetitiveInformationLabel, called next, sets their text and visibility.
        compInfoCurrentLinebar = view.findViewById(R.id.comp_info_current_linebar);
        compInfoOppositeLinebar = view.findViewById(R.id.comp_info_opposite_linebar);
        competitiveInformationOpposite = (Button) view.findViewById(R.id.competitive_information_opposite);

        getUpdateCompetitiveInformationLabel(edit, isAppraisalAreFromToday);

        competitiveInformation.setOnClickListener(this);
        // Older non-editable appraisals keep the listener, but the button is made unclickable, so
        // taps do nothing.
        if (!edit) {
            if (!isAppraisalAreFromToday) {
                competitiveInformation.setClickable(false);
            }
        }

        appraisal_info.setOnClickListener(this);
        customer_info.setOnClickListener(this);
        market_pricing.setOnClickListener(this);
        vehicle_info.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        uploadPhotos.setOnClickListener(this);
        carImage.setOnClickListener(this);

        // These claim checks run after getUpdateCompetitiveInformationLabel, so their visibility
        // replaces any hiding done there for condition 1.
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_AUTO_CHECK, ClaimPermissionTypeEnum.READ)) {
            checkAutocheck.setOnClickListener(this);
            checkAutocheck.setVisibility(View.VISIBLE);
            view.findViewById(R.id.autocheck_bar).setVisibility(View.VISIBLE);
        } else {
            checkAutocheck.setVisibility(View.GONE);
            view.findViewById(R.id.autocheck_bar).setVisibility(View.GONE);
        }

        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_CARFAX, ClaimPermissionTypeEnum.READ)) {
            checkCarfax.setOnClickListener(this);

            view.findViewById(R.id.carfax_bar).setVisibility(View.VISIBLE);
            checkCarfax.setVisibility(View.VISIBLE);
        } else {
            checkCarfax.setVisibility(View.GONE);
            view.findViewById(R.id.carfax_bar).setVisibility(View.GONE);
        }

        loadingIndicator = new ProgressDialogCustom(activity);
        loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingIndicator.setCancelable(false);
        loadingIndicator.setMessage("Loading...");

        // Without the create claim the save button is hidden; its listener below is still
        // attached.
        if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_ADD, ClaimPermissionTypeEnum.CREATE)) {
            view.findViewById(R.id.save_appraisal).setVisibility(View.GONE);
        }

        // The add to inventory screen is started through the activity, so its result goes to the
        // activity rather than to onActivityResult here. Drawer entry 2 is then marked for
        // highlighting.
        view.findViewById(R.id.save_appraisal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisaladdtoinventory)).build());
                ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_ADD_INVENTORY);
                final Intent intent = new Intent(activity.getApplicationContext(), AddInventoryActivity.class);
                intent.putExtra("appraisal", appraisal);
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                BaseActivity.whichButtonToHighlightStatic = 2;

            }
        });

        PrintLog.print(DEBUG_TAG, "Appraisal Key is :" + appraisal.getAppraisalKey());

        // Editable appraisals clear the action bar's right text and its listener. For a
        // non-editable appraisal, a user with the appraisal read claim gets a listener on that
        // text that starts a re-appraisal.
        if (edit) {
            setFilterButtonAction();

        } else {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
                ((BaseActivity) activity)
                        .addClickListenerOnActionBarRightText(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startReAppraiseTask();
                            }
                        });
            }


        }

        // The spinner accepts changes only for editable appraisals. The provider listing starts
        // last, after all views are wired.
        setMarketRadiusAction(appraisal.getMarketRadius(), edit);

        startAppraisalDataProvidersConfig();

    }

    /**
     * True when the vehicle year is no more than two years before the current calendar year. With
     * the current year as Y, years Y, Y-1 and Y-2 qualify and Y-3 does not; later years also pass.
     */
    private boolean isEnableOppositCompitativeCount(int year) {

        // Get the Date
        int getCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        return year >= getCurrentYear - 2;

    }

    /**
     * Shows the opposite competitive button only with the rebates and market-new claim and a
     * recent enough year. Each label is the competitive information string, the condition in
     * parentheses, a dash and the count. With VEHICLE_CONDITION 1 the two texts swap,
     * checkAutocheck and checkCarfax are hidden, and an opposite count of 0 or less also hides the
     * main button and drops both condition suffixes. Otherwise the main button carries the current
     * count.
     */
    private void getUpdateCompetitiveInformationLabel(Boolean edit2, Boolean isAppraisalAreFromToday) {

        if (IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && isEnableOppositCompitativeCount(appraisal.getYear())) {

            Util.setCustomFontBold(activity, competitiveInformationOpposite, mFont, 14);
            Util.setVisiblity(competitiveInformationOpposite, true);
            Util.setVisiblity(compInfoOppositeLinebar, true);

            oppositeVehicleCondition = " (" + VehicleConditionEnum.getVehicleConditionOpposit(VEHICLE_CONDITION) + ")";
            currentVehileCondition = " (" + VehicleConditionEnum.getVehicleCondition(VEHICLE_CONDITION) + ")";

            if (VEHICLE_CONDITION == 1) {
                if (COMPITATIVE_DATA_COUNT_OPPOSITE <= 0) {
                    currentVehileCondition = "";
                    oppositeVehicleCondition = "";
                    Util.setVisiblity(competitiveInformation, false);
                    Util.setVisiblity(compInfoCurrentLinebar, false);
                } else {
                    Util.setVisiblity(competitiveInformation, true);
                    Util.setVisiblity(compInfoCurrentLinebar, true);
                }
                oppositeVehicleLable = activity.getResources().getString(R.string.competitive_information) + oppositeVehicleCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_OPPOSITE));
                currentVehileLable = activity.getResources().getString(R.string.competitive_information) + currentVehileCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_CURRENT));

                competitiveInformationOpposite.setText(currentVehileLable);
                competitiveInformation.setText(oppositeVehicleLable);

                checkAutocheck.setVisibility(View.GONE);
                view.findViewById(R.id.autocheck_bar).setVisibility(View.GONE);


                checkCarfax.setVisibility(View.GONE);
                view.findViewById(R.id.carfax_bar).setVisibility(View.GONE);
            } else {

                oppositeVehicleLable = activity.getResources().getString(R.string.competitive_information) + oppositeVehicleCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_OPPOSITE));
                currentVehileLable = activity.getResources().getString(R.string.competitive_information) + currentVehileCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_CURRENT));

                competitiveInformation.setText(currentVehileLable);
                competitiveInformationOpposite.setText(oppositeVehicleLable);
            }

            competitiveInformationOpposite.setOnClickListener(this);
            // Same rule as the main button: older non-editable appraisals keep the listener but
            // cannot be clicked.
            if (!edit2) {
                if (!isAppraisalAreFromToday) {
                    competitiveInformationOpposite.setClickable(false);
                }
            }

        } else {
            Util.setVisiblity(competitiveInformationOpposite, false);
            Util.setVisiblity(compInfoOppositeLinebar, false);
        }

    }

    /**
     * Returns the text unchanged unless it is null or blank. Callers pass String.valueOf of an
     * int, so they get the number back as it is.
     */
    private String setValue(String countCurrent) {
        return Util.isNullOrWhitespace(countCurrent) ? "" : countCurrent;
    }

    /**
     * With a photo list, the first entry becomes the car image, the count shows the list size and
     * pData is rebuilt. With no list, a non-empty first thumbnail URL is shown and the count is
     * left as it was.
     */
    private void updatePhotoDetails() {

        if (appraisal != null && appraisal.getPhotos() != null && appraisal.getPhotos().size() > 0) {

            setCarImage(appraisal.getPhotos().get(0).toString());

            roundIndicator.setText(String.valueOf(appraisal.getPhotos().size()));

            addPhotosData();

        } else {
            if (appraisal != null && appraisal.getFirstThumbnailUrl().length() > 0) {
                setCarImage(appraisal.getFirstThumbnailUrl());
            }

        }

    }

    /**
     * A null or blank path shows the no_photo drawable. Paths containing ivmimage.jpg are first
     * dropped from Picasso's cache, so the next load fetches the file again. The image is then
     * loaded with a placeholder, fitted and centre-cropped into carImage.
     */
    public void setCarImage(String imagePath) {

        if (Util.isNullOrWhitespace(imagePath)) {
            carImage.setImageResource(R.drawable.no_photo);
        } else {
            if (imagePath.contains("ivmimage.jpg")) {
                picassoWrapper.with(activity).invalidate(imagePath);
            }
            picassoWrapper.with(activity).load(imagePath)
                    .placeholder(R.drawable.loader_ivm)
                    .fit()
                    .centerCrop()
                    .into(carImage);
        }

    }

    /**
     * Builds the spinner from every MarketRadiusEnum value and selects the index for the given
     * radius. A non-editable spinner is disabled and gets no listener. An editable one gets this
     * fragment as its listener after the selection is set.
     */
    private void setMarketRadiusAction(int marketRadiusType, boolean editable) {
        Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        TextView marketRadiusLabel = (TextView) view.findViewById(R.id.appraisal_market_radius_label);
        Util.setCustomFontBold(activity, marketRadiusLabel, mFont, 14);

        final ArrayList<MarketRadiusEnum> radiusTypes = new ArrayList<>();
        radiusTypes.addAll(Arrays.asList(MarketRadiusEnum.values()));


        marketRadius = (Spinner) view.findViewById(R.id.appraisal_market_radius_spinner);
        CustomSpinnerAdapter<MarketRadiusEnum> adapter = new CustomSpinnerAdapter<>(
                activity, radiusTypes, false, 12);
        marketRadius.setAdapter(adapter);

        marketRadius.setSelection(MarketRadiusEnum.getIndexFromMarketRadius(marketRadiusType));

        if (!editable) {
            marketRadius.setFocusable(false);
            marketRadius.setClickable(false);
            marketRadius.setEnabled(false);
        } else {

            marketRadius.setOnItemSelectedListener(this);
        }
    }

    /**
     * update market radius
     */
    private void startUpadtingAppraisal() {

        // Radius and mileage are read before the save starts, so the market inventory request uses
        // the values that were saved. On success that request uses the key returned by the save;
        // on error a generic alert is shown.
        final int marketRadiusY = appraisal.getMarketRadius();
        final int miles = appraisal.getMileage();

        CreateOrUpdateAppraisalTask am = new CreateOrUpdateAppraisalTask(
                activity, appraisal,
                new OnAppraisalCreatedOrUpdated() {

                    @Override
                    public void taskComplete(
                            com.meldania.rest.AsyncTaskResult<Integer> result,
                            Appraisal resultObject) {

                        if (result.hadError()) {
                            Constants.showAlertDialog(activity,
                                    getResources().getString(R.string.unexpected_error_message));

                        } else {
                            callMarketInventoryTask(result.getResult(), marketRadiusY, miles);
                        }
                    }
                }, false);

        am.execute();

    }

    private void callMarketInventoryTask(int appraisalKey, int marketRadiusY, int miles) {

        progressDialogForGetAppraisal = new ProgressDialogCustom(activity);
        progressDialogForGetAppraisal.setMessage(getString(R.string.loading));
        progressDialogForGetAppraisal.show();

        // The arguments are passed as strings so MessageFormat inserts no grouping separators. Key
        // 12345, radius 2 and mileage 45000 give "Appraisal/12345/MarketInventory/2/45000", which
        // is appended to the server base URL.
        String param = MessageFormat.format("Appraisal/{0}/MarketInventory/{1}/{2}", String.valueOf(appraisalKey) + "", String.valueOf(marketRadiusY), String.valueOf(miles));
        String url = BuildConfig.SERVER + param;

        String methodParameters = "";
        // The filter JSON, when present, is sent as the request body; otherwise the body is empty.
        if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            methodParameters = Constants.getCompDataPostJsonObjectForAppraisalDetails;
        }

        GetMarketInventoryNoRestClientTask marketInventoryAsyncTask = new GetMarketInventoryNoRestClientTask(activity, url, methodParameters, false, new GetMarketInventoryNoRestClientTask.OnMarketInventoryDataFetched() {

            @Override
            public void onMarketInventoryDataFetched(final Appraisal appraisal) {


                // When the fragment is detached, the dialog is closed and the result is dropped.
                final FragmentActivity activity = getActivity();
                if (activity == null || !isAdded()) {
                    closeProgressDialog(progressDialogForGetAppraisal);
                    return;
                }

                // Flags the appraisal list as needing a refresh. commit writes the preference
                // synchronously, before the screen restarts.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("preference_update_appraisal_list",
                        true);
                editor.commit();

                // The refreshed appraisal is opened as editable with provider reloading enabled,
                // so the restarted screen lists its data providers again.
                appraisal.setEdit(true);
                appraisal.setReloadProviders(true);


                // A blank customer state is fetched from the user option AppraisalCustomerState
                // before restarting. Surrounding quotes are stripped, so a returned "\"AB\""
                // becomes AB, and the value is also kept in Constants. The dialog is closed
                // whether or not this step throws; an exception is logged and the screen is not
                // restarted.
                if (Util.isNullOrWhitespace(appraisal.getCustomerState())) {
                    new GetUserOption(activity, "AppraisalCustomerState", false, new GetUserOption.OnUserOptionRetrieved() {
                        @Override
                        public void appraisalFetched(String result) {
                            try {
                                Constants.AppraisalCustomerState = result.replace("\"", "");
                                appraisal.setCustomerState(Constants.AppraisalCustomerState);

                                reLoadAppraisalDetails(appraisal);

                            } catch (NullPointerException ne) {
                                Timber.e(ne, "NullPointerException at AppraisalCustomerState API");
                            } catch (Exception e) {
                                Timber.e(e, "Exception at AppraisalCustomerState API");
                            }

                            closeProgressDialog(progressDialogForGetAppraisal);

                        }
                    }).execute();

                } else {

                    reLoadAppraisalDetails(appraisal);

                    closeProgressDialog(progressDialogForGetAppraisal);

                }


            }
        });

        marketInventoryAsyncTask.execute();

    }

    /**
     * Replaces this screen: a new AppraisalDetailsActivity receives the appraisal under the
     * appraisal extra, and the current activity finishes.
     */
    private void reLoadAppraisalDetails(Appraisal appraisal) {
        Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
        intent.putExtra("appraisal", appraisal);
        startActivity(intent);
        activity.finish();
    }

    /**
     * Clears the action bar's right text and its click listener.
     */
    protected void setFilterButtonAction() {

        ((BaseActivity) activity).addTextOnRightTitleView("");
        ((BaseActivity) activity).addClickListenerOnActionBarRightText(null);
    }

    /**
     * Builds a scrollable column with one checkbox per filter trim. Ticking a box writes the
     * choice straight into that trim's selected field, so selections are read from the appraisal
     * itself. An empty trim list shows a No Vehicle Options label instead.
     */
    private ScrollView getFilterItemsAlertDialog(final Appraisal appraisal) {

        ScrollView scrollView = new ScrollView(
                activity);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout = new LinearLayout(
                activity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(linearLayout);

        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (final Appraisal.FilterTrim filterTrim : appraisal.getFilterTrims()) {

            PrintLog.print("ADFDebugLog", "filterTrim :" + filterTrim.trim);
            CheckBox checkBox = (CheckBox) layoutInflater.inflate(R.layout.data_provider_edit_checkbox, null);
            checkBox.setText(filterTrim.trim);

            Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

            checkBox.setTypeface(mFont);

            final float pxscale = this.getResources().getDisplayMetrics().density;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Before Honeycomb, the checkbox gets 10 dp of extra left padding, converted with
                // rounding: at density 1.5 that is (int) 15.5, so 15 px.
                checkBox.setPadding(checkBox.getPaddingLeft() + (int) (10.0f * pxscale + 0.5f), checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
            }

            linearLayout.addView(checkBox);

            checkBox.setChecked(filterTrim.selected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterTrim.selected = isChecked;
                }
            });
        }


        if (appraisal.getFilterTrims().size() == 0) {
            TextView nothingAvailableTextView = (TextView) layoutInflater.inflate(R.layout.data_provider_edit_textview, null);

            nothingAvailableTextView.setText("No Vehicle Options");

            Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

            nothingAvailableTextView.setTypeface(mFont);

            nothingAvailableTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            linearLayout.addView(nothingAvailableTextView);
        }

        return scrollView;
    }

    /**
     * Shows a loading dialog, records the analytics hit and timing, remembers the current key,
     * then runs ReAppraisalTask with that dialog. A successful result replaces appraisal and goes
     * to callMarketInventory, which restarts the screen. A failure ends the user timing and shows
     * the re-appraise error.
     */
    protected void startReAppraiseTask() {

        progressDialogForGetAppraisal = new ProgressDialogCustom(activity);
        progressDialogForGetAppraisal.setMessage(getString(R.string.loading));
        progressDialogForGetAppraisal.show();

        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalreappraise)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_REAPPRAISE);

        initialAppraisalKey = appraisal.getAppraisalKey();
        new ReAppraisalTask(progressDialogForGetAppraisal, activity, appraisal, new ReAppraisalTask.ReAppraisalValuesCallback() {
            @Override
            public void onReAppraisalValuesFetched(com.meldania.util.base_async.AsyncTaskResult<Appraisal> result) {
                activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                IVMApplication ivmApplication = (IVMApplication) activity.getApplication();
                closeProgressDialog(progressDialogForGetAppraisal);
                if (!result.isError()) {
                    appraisal = result.getResult();
                    callMarketInventory(appraisal);
                } else {
                    ivmApplication.UserTimingEnd();
                    Constants.showAlertDialog(activity, getString(R.string.unable_reappraise));
                }
            }
        }, true).execute();
    }


    /**
     * Dismisses the dialog only when it is showing, and skips dismissing while the activity is
     * finishing.
     */
    protected void closeProgressDialog(ProgressDialogCustom progressDialogMini) {

        if (!activity.isFinishing()) {
            if (null != progressDialogMini && progressDialogMini.isShowing()) {
                // closing the progress dialog
                progressDialogMini.dismiss();
            }
        }
    }

    /**
     * Restarts the screen with the re-appraised result. It flags the appraisal list for refresh,
     * marks the result editable with provider reloading, and opens a new AppraisalDetailsActivity
     * with it, fetching the customer state first when it is blank.
     */
    private void callMarketInventory(final Appraisal appraisalNew) {

        LogReport.writeLog("Appraisal", "ReAppraisal UI update start: " + Util.getCurrentDateTime());
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preference_update_appraisal_list",
                true);
        editor.commit();

        appraisalNew.setEdit(true);
        appraisalNew.setReloadProviders(true);

        // A missing customer state is fetched first. Any exception there leaves this screen open
        // without restarting it and shows an alert.
        if (Util.isNullOrWhitespace(appraisalNew.getCustomerState())) {
            new GetUserOption(getActivity(), "AppraisalCustomerState", false, new GetUserOption.OnUserOptionRetrieved() {
                @Override
                public void appraisalFetched(String result) {
                    try {

                        LogReport.writeLog("Appraisal", "GetUserCustomerState UI update start" + Util.getCurrentDateTime());
                        // Quotes are stripped from the raw option value, which is stored in
                        // Constants as well as on the appraisal.
                        Constants.AppraisalCustomerState = result.replace("\"", "").toString();
                        appraisalNew.setCustomerState(Constants.AppraisalCustomerState);
                        Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
                        intent.putExtra("appraisal", appraisalNew);

                        startActivity(intent);
                        activity.finish();


                        LogReport.writeLog("Appraisal", "GetUserCustomerState UI update end" + Util.getCurrentDateTime());
                    } catch (NullPointerException ne) {
                        PrintLog.print("NullPointerException", "numberformat exception " + ne);
                        if (isAdded()) {
                            Constants.showAlertDialog(activity, getString(R.string.unable_reappraise));
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Exception at AppraisalCustomerState API");
                        if (isAdded()) {
                            Constants.showAlertDialog(activity, getString(R.string.unable_reappraise));
                        }
                    }
                }
            }).execute();
        } else {
            Intent intent = new Intent(activity, AppraisalDetailsActivity.class);
            intent.putExtra("appraisal", appraisalNew);

            startActivity(intent);
            activity.finish();
        }
        // When the customer state is fetched, this line runs right after the request starts,
        // before the restart happens.
        LogReport.writeLog("Appraisal", "ReAppraisal UI update end: " + Util.getCurrentDateTime());
    }

    /**
     * Parses the filter JSON from Constants into a list of pricing KeyValue objects and puts it on
     * the appraisal. A null or empty string leaves the appraisal's filters unchanged.
     */
    private void updateAppraisalWithCompDataFilterObject() {

        if (appraisal != null && Constants.getCompDataPostJsonObjectForAppraisalDetails != null && Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            gson = new Gson();
            listkeyValueType = new TypeToken<ArrayList<com.meldania.pricing.models.KeyValue>>() {
            }.getType();
            ArrayList objectFromJSon = gson.fromJson(Constants.getCompDataPostJsonObjectForAppraisalDetails, listkeyValueType);
            appraisal.setFilters(objectFromJSon);
        }


    }

    /**
     * While the appraisal key is 0 the arguments are read and loading starts; after that
     * resumeDefaultAppraisalInfo decides what to reload. Ending the user timing here closes any
     * timing started before another screen was opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appraisal != null && appraisal.getAppraisalKey() != 0) {
            resumeDefaultAppraisalInfo();
        } else {
            getDataFromAppraisalResultsAndUpdateUI();
        }
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    private void resumeDefaultAppraisalInfo() {

        // Because && binds tighter than ||, the photo branch runs when the flag is set, or when an
        // upload is running for this appraisal's key; parseInt is reached only while an upload
        // runs. Branch order matters: photo changes take precedence over a filter change, and the
        // book value branches run only when neither applies.
        if (reloadAppraisalFromPhotoDetails || (Constants.photoUploadCacheStatus.isRunning()) && appraisal.getAppraisalKey() == Integer.parseInt(Constants.photoUploadCacheStatus.getVehicleKey())) {
            // called when ever the user changed anything in the photoDetails page or in the add photos page

            //Update logic for the photos in appraisalDetailsFragment
            reloadAppraisalFromPhotoDetails = false;

            // displaying the first thumbnail of the gallery in the car image view
            updateThumbnailInfoFromPhotoGrid(Constants.photoUploadCacheStatus.getFirstThumbnailUrl(), Constants.photoUploadCacheStatus.getPhotoCount());
            pData.setPhotos(Constants.photoUploadCacheStatus.getPhotos());

            // Calling the update again as the photos have been updated in the server
            if (!Constants.photoUploadCacheStatus.isRunning()) {
                callMarketInventoryTask(appraisal.getAppraisalKey(), appraisal.getMarketRadius(), appraisal.getMileage());
            }
        } else if (reloadAppraisalFromCompDataFilter) {

            reloadAppraisalFromCompDataFilter = false;

            // The filter JSON in Constants is applied before the market inventory request, which
            // sends it and then restarts the screen.
            updateAppraisalWithCompDataFilterObject();

            callMarketInventoryTask(appraisal.getAppraisalKey(), appraisal.getMarketRadius(), appraisal.getMileage());

            Constants.isAppraisalItemTrimNew = false;

        } else if (first) {

            // On the first resume only editable appraisals request book values, with isEdit false.
            // Non-editable ones rely on the listing started by startAppraisalDataProvidersConfig.
            if (appraisal.getEdit()) {
                getBookValuesMini(appraisal.getAppraisalKey(), false);
            }

            first = false;
            Constants.isAppraisalItemTrimNew = false;
        } else if (!first && appraisal.getEdit()) {

            getBookValuesMini(appraisal.getAppraisalKey(), true);
            Constants.isAppraisalItemTrimNew = false;
        }
    }

    /**
     * displays the given photo as the car image and updates the photo count indicator
     *
     * @param photoUrl first photo of the gallery
     */
    void updateThumbnailInfoFromPhotoGrid(@NonNull final String photoUrl, int photoCount) {
        if (appraisal != null) {
            setCarImage(photoUrl);
            roundIndicator.setText(String.valueOf(photoCount));
        }
    }

    /**
     * loads the data providers of the appraisal and sets up the data providers button
     */
    private void startAppraisalDataProvidersConfig() {

        // Both branches mark the counter as loading, install the waiting listener and start the
        // listing. The editable branch also sets isUpdate, which stops
        // addThisDataProviderToAppraisal from adding providers.
        if (appraisal.getEdit()) {
            PrintLog.print(DEBUG_TAG, "appraisal is editable but after auto mapping no more other calls and making isupdate to true to avoid readding data providers");
            isUpdate = true;
            PrintLog.print(DEBUG_TAG, "appraisal is not editable");
            dataProviderCounter.loading = true;
            setListenerOnDataProviderButton(dataProviderCounter);
            listDataProviderValues(appraisal.getAppraisalKey());
        } else {
            PrintLog.print(DEBUG_TAG, "appraisal is not editable");
            dataProviderCounter.loading = true;
            setListenerOnDataProviderButton(dataProviderCounter);
            listDataProviderValues(appraisal.getAppraisalKey());
        }
    }

    private void addThisDataProviderToAppraisal(DataProviderDetails details) {
        // Skipped for editable appraisals through isUpdate. Otherwise it clears the collected
        // details and starts a task that adds the provider and appends the result.
        if (isUpdate) return;
        allAvailableDataProviderDetails.clear();
        new AddDataProviderFromProviderCodeTaskExtended(appraisal, details).execute();
    }

    /**
     * Adds a provider to the appraisal from its details while a loading dialog shows. A result
     * with provider type -1 is not kept; any other result is marked editable and appended to
     * allAvailableDataProviderDetails.
     */
    class AddDataProviderFromProviderCodeTaskExtended extends AddDataProviderFromProviderCodeTask {
        private ProgressDialogCustom progressDialog;

        public AddDataProviderFromProviderCodeTaskExtended(Appraisal appraisal, DataProviderDetails providerDetails) {
            super(appraisal, providerDetails);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialogCustom(activity);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(DataProviderDetails details) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (details.getProviderType() != -1) {
                details.setEdit(true);
                allAvailableDataProviderDetails.add(details);
            }
        }
    }

    /**
     * adds the selected images to the cached photo list, marks the upload as running
     * and shows the last selected image as the car image
     *
     * @param imagePathList path of the image
     */
    void updatePhotoDataWithSelectedImages(@NonNull final ArrayList<String> imagePathList) {

        photos = new ArrayList<>();

        ArrayList<Photos> listOfPhotos = new ArrayList<>();

        String thumbNailUrl = null;
        for (int i = 0; i < imagePathList.size(); i++) {
            final Photos photo = new Photos();
            thumbNailUrl = "file://" + imagePathList.get(i);
            photo.setT100(thumbNailUrl);
            photo.setC640(thumbNailUrl);
            photo.setVechileKey(String.valueOf(appraisal.getAppraisalKey()));
            photo.setSelected(true);
            if (i == 0) {
                photo.setUploadStatus(Constants.UPLOAD_STATUS_UPLOADING);
            } else {
                photo.setUploadStatus(Constants.UPLOAD_STATUS_PAUSED);
            }
            listOfPhotos.add(photo);
        }

        if (!Util.isNullOrEmpty(pData.getPhotos()))
            photos.addAll(pData.getPhotos());
        photos.addAll(listOfPhotos);


        // resumeDefaultAppraisalInfo and the broadcast receiver read this shared cache. Marking it
        // running for this key makes the next resume take the photo branch.
        Constants.photoUploadCacheStatus.setRunning(true);
        Constants.photoUploadCacheStatus.setPhotos(photos);
        Constants.photoUploadCacheStatus.setVehicleKey(String.valueOf(appraisal.getAppraisalKey()));
        Constants.photoUploadCacheStatus.setAppraisal(true);
        Constants.photoUploadCacheStatus.setPhotoCount(photos.size());
        Constants.photoUploadCacheStatus.setFirstThumbnailUrl(photos.get(0).getT100());

        if (thumbNailUrl != null)
            updateThumbnailInfoFromPhotoGrid(thumbNailUrl, photos.size());

    }

    public interface OnListItemClickListener {
        void onListItemClickListener(int position);
    }

    public interface FragmentCallbackInterface {
        /**
         * Fragment to Activity Call back interface
         */
        void onTaskDone(String result);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // REQUEST_CODE results come from sub-screens opened for an editable appraisal; any result
        // other than cancel finishes this activity and starts the intent the sub-screen returned.
        // Camera results read the saved file through fileWrapper. Picker results carry the chosen
        // paths in the selectedItems extra.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode != Activity.RESULT_CANCELED) {
                    activity.finish();
                    startActivity(data);
                }

                break;
            case Util.IMAGE_REQUEST_CODE:

                // RESULT_OK is a local constant with the same value, -1, as Activity.RESULT_OK.
                if (RESULT_OK == resultCode) {

                    ArrayList<String> imagePathsList = Util.getSelectedImages(IVMApplication.getInstance(), fileWrapper);
                    goUploadPhotoProcess(activity, imagePathsList);

                }

                break;
            case SELECT_PHOTO:
                if (RESULT_OK == resultCode && data != null) {
                    goUploadPhotoProcess(activity, data.getStringArrayListExtra("selectedItems"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * list the available data providers in the book values section
     */
    private void listDataProviderValues(final int appraisalKey) {

        // Runs only when the appraisal is marked for reload, and clears the mark at once, so
        // repeated calls for the same appraisal fetch the provider list only once.
        if (!appraisal.isReloadProviders()) return;
        appraisal.setReloadProviders(false);

        // Fetches the available provider keys and rebuilds the book value rows from them. Its
        // progress dialog is prepared but kept hidden, so the inline loading rows are the only
        // progress shown.
        class GetDataProviderAvailableKeysExtended extends PopulateDataProviders.GetAvailableDataProviderKeys {
            String appraisalKey;
            ProgressDialogCustom progressDialog;

            public GetDataProviderAvailableKeysExtended(String appraisalKey) {
                super(appraisalKey);
                this.appraisalKey = appraisalKey;
                progressDialog = new ProgressDialogCustom(activity);
            }

            @Override
            protected void onPreResultExecute() {
                progressDialog.setMessage(getString(R.string.loadingbookvalues));
                progressDialog.setCancelable(false);
                progressDialog.hide();
            }

            @Override
            protected void onResultPostExecute(DataProviderWrapper wrapper) {
                activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }

                mainBookValuesLayout.removeAllViews();
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
                if (!isAdded()) {
                    return;
                }

                // Counts mapped and unmapped providers, forcing BLACK_BOOK to unmapped without the
                // device flag. The counter's total becomes the mapped count and fetched restarts
                // at 0. With 3 providers of which 2 are mapped, total is 2, and for a non-editable
                // appraisal the button opens the providers screen only after both detail requests
                // finish.
                dataProviderCounter.loading = false;
                allDataProviders.clear();
                int mappedCount = 0;
                int unmappedCount = 0;
                for (DataProvider provider : wrapper) {
                    provider.setEdit(appraisal.getEdit());
                    allDataProviders.add(provider);
                    if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                        provider.setMapped(false);
                    }
                    if (provider.isMapped()) {
                        mappedCount++;
                    } else {
                        unmappedCount++;
                    }
                }
                dataProviderCounter.total = mappedCount;
                dataProviderCounter.fetched = 0;
                setListenerOnDataProviderButton(dataProviderCounter);

                // With at least one mapped provider, the loop adds a row for each mapped provider
                // and, for an editable appraisal, for each unmapped one. Mapped rows show loading
                // text, are filled by fillDataProviderGrid and start a details request; unmapped
                // rows read "(Select Mapping)".
                if (mappedCount > 0) {
                    bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
                    Util.setCustomFontBold(activity, bookvaluesHeading, typeface, 14);
                    mainBookValuesLayout.setVisibility(View.VISIBLE);

                    for (DataProvider provider : wrapper) {
                        PrintLog.print(DEBUG_TAG, "checking on data provider  " + provider.getProviderTypeEnum());

                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View row = inflater.inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                        Util.setAppFont((ViewGroup) row, typeface, false);
                        LinearLayout bookValuesItems = (LinearLayout) row.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                        TextView bookValuesItem1 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                        TextView bookValuesItem2 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);

                        if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                            provider.setMapped(false);
                        }

                        if (provider.isMapped()) {
                            bookValuesItem1.setText("" + getString(R.string.loading));
                            bookValuesItem2.setText(getString(R.string.loading));
                            Util.setCustomFontBold(activity, bookValuesItem1, typeface, 14);
                            Util.setCustomFontBold(activity, bookValuesItem2, typeface, 14);
                            if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                                row.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(row);

                            fillDataProviderGrid(provider, appraisalKey, bookValuesItem1, bookValuesItem2, bookValuesItems);
                            // The providers list opens a mapped provider with these details.
                            new PopulateDataProviders.GetDataProviderDetails(provider.getProviderType(), appraisalKey) {
                                @Override
                                protected void onPostExecute(DataProviderDetails details) {
                                    details.setEdit(appraisal.getEdit());
                                    details.setMapped(true);
                                    allAvailableDataProviderDetails.add(details);
                                    // Each finished details request raises fetched and
                                    // re-evaluates the button, which opens the providers screen
                                    // once fetched equals total.
                                    ++dataProviderCounter.fetched;
                                    setListenerOnDataProviderButton(dataProviderCounter);
                                }
                            }.execute();
                        } else if (appraisal.getEdit()) {
                            bookValuesItem1.setText(provider.getProviderTypeEnum() + ":");
                            bookValuesItem2.setText("(Select Mapping)");
                            Util.setCustomFontBold(activity, bookValuesItem1, typeface, 14);
                            Util.setCustomFontBold(activity, bookValuesItem2, typeface, 14);
                            if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                                row.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(row);

                            final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                            // The placeholder carries the provider's edit flag, set from the
                            // appraisal above, so tapping the row opens the mapping edit screen
                            // for an editable appraisal.
                            unMappedDataProviderDetailsItem.setEdit(provider.isEdit());
                            unMappedDataProviderDetailsItem.setProviderType(provider.getProviderType());

                            if (bookValuesItems != null) {
                                bookValuesItems.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                    }
                                });
                            }
                        }
                    }
                } else if (appraisal.getEdit() && unmappedCount > 0) {
                    bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
                    mainBookValuesLayout.setVisibility(View.VISIBLE);

                    for (DataProvider provider : wrapper) {
                        PrintLog.print(DEBUG_TAG, "checking if unmapped on data provider " + provider.getProviderTypeEnum());
                        if (!provider.isMapped()) {
                            PrintLog.print(DEBUG_TAG, "data provider is not mapped but appraisal is editable so showing a $$$$ symbols");

                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            View row = inflater.inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                            Util.setAppFont((ViewGroup) row, typeface, false);
                            LinearLayout bookValuesItems = (LinearLayout) row.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                            TextView bookValuesItem1 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                            TextView bookValuesItem2 = (TextView) row.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);

                            bookValuesItem1.setText(provider.getProviderTypeEnum() + ":");
                            bookValuesItem2.setText("(Select Mapping)");
                            Util.setCustomFontBold(activity, bookValuesItem1, typeface, 14);
                            Util.setCustomFontBold(activity, bookValuesItem2, typeface, 14);
                            if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                                row.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(row);

                            final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                            unMappedDataProviderDetailsItem.setEdit(provider.isEdit());
                            unMappedDataProviderDetailsItem.setProviderType(provider.getProviderType());

                            if (bookValuesItems != null) {
                                bookValuesItems.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // No mapped providers on a non-editable appraisal, or no providers at all,
                    // leaves only the no data providers heading.
                    Util.setCustomFontBold(activity, bookvaluesHeading, typeface, 14);
                    bookvaluesHeading.setText(getString(R.string.no_data_providers_available));
                }

                progressDialog.dismiss();
                LogReport.writeLog("Appraisal", "Get Appraisal all bookvalues details UI end : " + Util.getCurrentDateTime());
            }
        }

        new GetDataProviderAvailableKeysExtended(appraisalKey + "").execute();

        // Written as soon as the key request starts, not when its rows are built.
        LogReport.writeLog("Appraisal", "Get Appraisal UI update end: " + Util.getCurrentDateTime());
    }

    /**
     * Fills one row from a DataProvider. A total of 0 shows only the category; otherwise the
     * integer part is formatted, so 15250.75 is passed as 15250. A null total keeps the loading
     * text. For an editable appraisal the provider is marked editable, and tapping the row loads
     * its details.
     */
    private void fillDataProviderGridRow(DataProvider provider, String appraisal, TextView bookviewItem1, TextView booItem2, LinearLayout bookValuesItems) {
        final Integer dataProviderKey = provider.getProviderType();
        final String appraisalKey = appraisal;

        if (provider.getVehicleValuationConditionTypeString() != null && provider.getProviderType() != ProviderType.GALVES.getValue()) {
            bookviewItem1.setText(provider.getProviderTypeEnum() + " (" + provider.getVehicleValuationConditionTypeString() + "):");
        } else {
            bookviewItem1.setText(provider.getProviderTypeEnum() + ":");

        }

        if (provider.getTotalRetailAppraisalPricing() != null) {
            if (booItem2 != null) {

                if (provider.getTotalRetailAppraisalPricing() == 0) {
                    booItem2.setText("(" + provider.getPricingCategory() + ")");
                } else {
                    booItem2.setText(Util.formatCurrencyNoZeros(provider.getTotalRetailAppraisalPricing().intValue()) + " (" + provider.getPricingCategory() + ")");
                }

            }
        }

        if (AppraisalDetailsFragment.this.appraisal.getEdit()) {
            provider.setEdit(true);
        }

        if (bookValuesItems != null) {
            bookValuesItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new GetDataProviderDetailsExtended(dataProviderKey, appraisalKey).execute();
                }
            });
        }
    }

    /**
     * Provider type -1 hides the row's views. BLACK_BOOK rows are filled only when the device flag
     * is set; other providers are filled unconditionally.
     */
    private void fillDataProviderGrid(DataProvider provider, String appraisal, TextView bookviewItem1, TextView booItem2, LinearLayout bookValuesItems) {
        if (!isAdded()) return;

        if (provider.getProviderType() == -1) {
            bookviewItem1.setVisibility(View.GONE);
            booItem2.setVisibility(View.GONE);
            bookValuesItems.setVisibility(View.GONE);
        } else {

            if (provider.getProviderType() == ProviderType.BLACK_BOOK.getValue()) {
                if (Constants.isBlackBookMobileDeviceIds) {

                    fillDataProviderGridRow(provider, appraisal, bookviewItem1, booItem2, bookValuesItems);
                }
            } else if (provider.getProviderType() != ProviderType.BLACK_BOOK.getValue()) {
                fillDataProviderGridRow(provider, appraisal, bookviewItem1, booItem2, bookValuesItems);

            }
        }


    }

    private View.OnClickListener getButtonClickListener(Class<? extends Activity> destinationClass) {
        return getButtonClickListener(destinationClass, null);
    }

    /**
     * Builds a listener that opens destinationClass with the given appraisal. The filter JSON in
     * Constants is cleared unless DEALER_UseTrimWhenAvailable is set and the JSON is non-empty.
     * Editable appraisals are opened for a result with REQUEST_CODE, so onActivityResult can
     * replace this screen afterwards.
     */
    private View.OnClickListener getButtonClickListener(Class<? extends Activity> destinationClass, final Appraisal passData) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Constants.DEALER_UseTrimWhenAvailable || Constants.getCompDataPostJsonObjectForAppraisalDetails.length() <= 0) {
                    Constants.getCompDataPostJsonObjectForAppraisalDetails = "";
                }

                Assert.notNull(destinationClass, "destinationClass is required");
                Intent intent = new Intent(activity, destinationClass);
                if (passData != null) {
                    intent.putExtra("appraisal", passData);
                }
                if (passData.getEdit()) {
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startActivity(intent);
                }
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        };
    }

    /**
     * Request code for sub-screens opened from an editable appraisal. onActivityResult restarts
     * the screen with the returned intent unless the result is cancel.
     */
    private static final int REQUEST_CODE = 13;
    private static final int RESULT_OK = -1;

    /**
     * Counts mapped provider detail requests: total is the number of mapped providers and fetched
     * is the number finished. decideOnDataProviderButtonState is true when they match. Total 2
     * with fetched 1 gives false and fetched 2 gives true; total 0 with fetched 0 is also true.
     */
    class DataProviderCounter {
        Integer fetched = 0;
        Integer total = 0;

        public boolean decideOnDataProviderButtonState() {
            PrintLog.print("ADFDebugLog", "fetched: " + fetched + " total " + total);
            return fetched - total == 0;
        }


        boolean loading = false;

        public String toString() {
            return "fetched: " + fetched + " total: " + total + " loading: " + loading;
        }
    }

    /**
     * sets the data providers button action depending on the loading state, the number of mapped providers
     * and whether the appraisal is editable
     */
    private void setListenerOnDataProviderButton(DataProviderCounter dpCounter) {
        PrintLog.print("ADFDebugLog", "" + dpCounter);
        // Listeners are assigned in order and each replaces the last, so the final assignment
        // wins. Not loading with no mapped providers gives the no providers toast, and loading or
        // all details fetched gives the wait toast. Then an editable appraisal opens the providers
        // screen in every state, and a non-editable one does so once total is above 0 and fetched
        // equals total. With total 2, fetched 1 and not loading, nothing is reassigned and the
        // earlier wait listener stays.
        if (!dpCounter.loading && dpCounter.total == 0) {
            view.findViewById(R.id.data_providers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToast(getActivity(), getActivity().getString(R.string.no_data_providers_available));
                }
            });
        } else if (dpCounter.loading || dpCounter.decideOnDataProviderButtonState()) {
            view.findViewById(R.id.data_providers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToast(getActivity(), getActivity().getString(R.string.please_wait_while_loading));
                }
            });
        }

        if (dpCounter.total == 0 && !dpCounter.loading) {
            view.findViewById(R.id.data_providers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToast(getActivity(), getActivity().getString(R.string.no_data_providers_available));
                }
            });
        }

        if (appraisal.getEdit()) {
            view.findViewById(R.id.data_providers).setOnClickListener(getDataProviderButtonClickListener(AppraisalDataProvidersActivity.class, allAvailableDataProviderDetails, allDataProviders));
        } else if (dpCounter.total != 0) {
            if (dpCounter.decideOnDataProviderButtonState()) {
                view.findViewById(R.id.data_providers).setOnClickListener(getDataProviderButtonClickListener(AppraisalDataProvidersActivity.class, allAvailableDataProviderDetails, allDataProviders));
            }
        }
    }

    private void startDataProviderFullDetailsActivity(DataProviderDetails details) {

        // Details without a provider type enum are ignored. The analytics hit is sent before the
        // attachment check.
        if (details.getProviderTypeEnum() == null) {
            return;
        }

        loadBookValuesGoogleAnalytics(details.getProviderTypeEnum().toString());

        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            Timber.d("Fragment is not attached to hosted activity");
            return;
        }

        // Non-editable details open the read-only mapping view. Editable ones mark the appraisal
        // for provider reload and open the edit screen, forwarding the two provider lists from
        // this fragment's arguments; getSerializable yields null for a missing key.
        if (!details.isEdit()) {
            Intent intent = new Intent(activity, DataProviderMappingViewActivity.class);
            intent.putExtra("dataProviderDetailsItemIn", details);
            intent.putExtra("startedFromAppraisal", true);
            intent.putExtra("appraisal", appraisal);
            startActivity(intent);
        } else {
            appraisal.setReloadProviders(true);
            Intent intent = new Intent(activity, DataProviderMappingEditActivity.class);
            intent.putExtra("dataProviderDetailsItemIn", details);
            intent.putExtra("appraisal", appraisal);
            intent.putExtra("dataProviderDetailsList", getArguments().getSerializable("dataProviderDetailsList"));
            intent.putExtra("dataProvidersIn", getArguments().getSerializable("dataProvidersIn"));
            intent.putExtra("startedFromAppraisal", true);
            startActivity(intent);
        }
    }

    /**
     * Sends the click hit and starts the timing that matches the provider name, compared
     * case-insensitively. A name matching none of the six types sends nothing.
     */
    private void loadBookValuesGoogleAnalytics(String providerType) {

        activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        IVMApplication ivmApplication = (IVMApplication) activity.getApplication();
        if (providerType.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvbb)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BVBB);

        } else if (providerType.equalsIgnoreCase(ProviderType.EDMUNDS.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvedm)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BVEDM);

        } else if (providerType.equalsIgnoreCase(ProviderType.GALVES.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvgalves)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BV_GALVES);

        } else if (providerType.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvkbb)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BVKBB);

        } else if (providerType.equalsIgnoreCase(ProviderType.MANHEIM.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvmmr)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BVMMR);

        } else if (providerType.equalsIgnoreCase(ProviderType.NADA.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvnada)).build());
            ivmApplication.UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_BVNADA);

        }

    }

    /**
     * The listener holds the two lists by reference, so the extras carry whatever they contain
     * when the button is tapped, including details that arrived after the listener was set.
     */
    @NonNull
    private View.OnClickListener getDataProviderButtonClickListener(
            final Class<? extends Activity> destinationClass,
            final ArrayList<DataProviderDetails> dataProviderDetailsList,
            final ArrayList<DataProvider> dataProviders) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Assert.notNull(destinationClass, "destinationClass is required");
                final Intent intent = new Intent(activity, destinationClass);
                if (dataProviderDetailsList != null) {
                    intent.putExtra("dataProviderDetailsList", dataProviderDetailsList);
                }
                if (dataProviders != null) {
                    intent.putExtra("dataProvidersIn", dataProviders);
                }
                intent.putExtra("appraisal", appraisal);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        };
    }

    /**
     * Stores the message in alertMessage, which AddToInventoryAlert also reads, and shows it
     * through Util.customAlert.
     */
    public void AlertMessage(String message) {
        this.alertMessage = message;
        Util.customAlert(activity, this.alertMessage);
    }

    /**
     * Dialog that shows alertMessage with an OK button that only closes it. It is an inner class
     * that reads the fragment's fields, hence the lint suppression for a non-static fragment.
     */
    @SuppressLint("ValidFragment")
    public class AddToInventoryAlert extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
            builder.setMessage(alertMessage)
                    .setTitle("Message")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }


    @Override
    public void onClick(View v) {
        // Routes clicks for each button that was given this fragment as its listener; ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.customer:
                appraisalCustomerInfo();
                break;
            case R.id.vehicle:
                appraisalVehicleInfo();
                break;
            case R.id.market_pricing:
                appraisalMarketPriceInfo();
                break;
            case R.id.competitive_information:
                showCompetitiveInformationNormal();
                break;
            case R.id.competitive_information_opposite:
                showCompetitiveInformationOpposit();
                break;
            case R.id.appraisal:
                appraisalInfo();
                break;
            case R.id.detail_photo:
                appraisalDetailPhotoView();
                break;
            case R.id.upload_photo:
                appraisalUploadPhotosClick();
                break;
            case R.id.appraisal_detail_button_camera:
                appraisalCameraClick();
                break;
            case R.id.autocheck:
                openAutoCheckReport();
                break;
            case R.id.appraisal_carfax:
                openCarFaxReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a new radius at a position other than 0, with no background photo work, updates
        // the radius and saves the appraisal, which restarts the screen after the market inventory
        // request. It also makes that radius the dealer's stored one. Position 0 or running photo
        // work restores the old selection with the listener detached, so the restore does not call
        // back into this method, and shows the photo upload toast. Picking the current radius does
        // nothing.
        if (parent.getId() == R.id.appraisal_market_radius_spinner) {
            if (position != 0
                    && appraisal.getMarketRadius() != MarketRadiusEnum.getTypeFromValue(position).getValue()
                    && !Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                appraisal.setMarketRadius(MarketRadiusEnum.getTypeFromValue(position).getValue());
                startUpadtingAppraisal();


                // updating the dealer info market radius
                CurrentDealerInfo.getDealerInfo(activity).setMarketRadius(appraisal.getMarketRadius());
                Util.saveDealerInfoSharedPreferences(CurrentDealerInfo.getDealerInfo(activity), activity);
            } else if (position == 0 || Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                marketRadius.setOnItemSelectedListener(null);
                marketRadius.setSelection(MarketRadiusEnum.getIndexFromMarketRadius(appraisal.getMarketRadius()), false);
                marketRadius.setOnItemSelectedListener(this);
                Constants.showToastLongTime(activity, activity.getResources().getString(R.string.photos_upload_processing));
            }
        }
    }


    private void showCompetitiveInformation() {
        showAppraisalDetailsSubActivity(AppraisalCompDataActivity.class);
    }

    /**
     * Passes the appraisal to the sub-screen. An editable appraisal is opened for a result, so
     * onActivityResult can restart this screen when the sub-screen returns an intent.
     */
    public void showAppraisalDetailsSubActivity(Class<?> cls) {

        Intent intent = new Intent(activity, cls);
        intent.putExtra("appraisal", appraisal);
        if (appraisal.getEdit()) {
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * After the summary fill, Constants.appraisalDetailItem is the same object as appraisal, so
     * the type set here travels in the intent extra.
     */
    public void CompitativeInfoForCurrentVehicle() {
        Constants.appraisalDetailItem.setCompetitiveDataType(COMPITATIVE_DATA_COMMON);
        showCompetitiveInformation();
    }

    public void CompitativeInfoForOppositVehicle() {
        Constants.appraisalDetailItem.setCompetitiveDataType(COMPITATIVE_DATA_OPPOSIT);
        showCompetitiveInformation();
    }

    /**
     * With condition 1 the main button's label shows the opposite count, so it opens the opposite
     * data; otherwise it opens the current vehicle's data. The user timing starts under the
     * matching name.
     */
    private void showCompetitiveInformationNormal() {

        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalcompetitive)).build());
        if (IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && VEHICLE_CONDITION == 1) {//display opposit vehicle data
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_COMPETITIVE_OPPOSIT);
            this.CompitativeInfoForOppositVehicle();
        } else {// display current vehicle compitetive data
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_COMPETITIVE);
            this.CompitativeInfoForCurrentVehicle();
        }

    }

    private void showCompetitiveInformationOpposit() {

        // Mirror of the main button: with condition 1 this button shows the current count and
        // opens the current data.
        if (VEHICLE_CONDITION == 1) {
            this.CompitativeInfoForCurrentVehicle();
        } else {// display opposite vehicle compitetive data
            this.CompitativeInfoForOppositVehicle();
        }

    }


    /**
     * These four handlers each send a click hit, start a user timing and open their sub-screen
     * through showAppraisalDetailsSubActivity.
     */
    private void appraisalMarketPriceInfo() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalmarketinventory)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_MARKET_INVENTORY);
        showAppraisalDetailsSubActivity(AppraisalMarketPricingActivity.class);
    }

    private void appraisalVehicleInfo() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalvehicle)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_VEHICLE);
        showAppraisalDetailsSubActivity(AppraisalVehicleActivity.class);
    }

    private void appraisalCustomerInfo() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalcustomer)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_CUSTOMER);
        showAppraisalDetailsSubActivity(AppraisalCustomerActivity.class);
    }

    private void appraisalInfo() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalappraisal)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_APPRAISAL);
        showAppraisalDetailsSubActivity(AppraisalInfoActivity.class);
    }

    /**
     * Builds pData from the appraisal's photo URLs, using each URL for both the small and the
     * large size and the appraisal key as vehicle key. A null photo list leaves pData as it was.
     */
    private void addPhotosData() {


        if (appraisal != null && appraisal.getPhotos() != null) {

            ArrayList<Photos> photoArrayList = new ArrayList<>();
            for (int i = 0; i < appraisal.getPhotos().size(); i++) {
                final Photos photo = new Photos();
                photo.setT100(appraisal.getPhotos().get(i).toString());
                photo.setC640(appraisal.getPhotos().get(i).toString());
                photo.setVechileKey(String.valueOf(appraisal.getAppraisalKey()));
                photoArrayList.add(photo);
            }
            pData.setPhotos(photoArrayList);
        }


    }


    /**
     * Opens the photo grid with pData and the appraisal fields it needs. It is started through the
     * activity with RELOAD_DETAILS, so the result reaches the activity, not onActivityResult here.
     */
    private void appraisalDetailPhotoView() {
        final Intent intent = new Intent(activity.getApplicationContext(),
                InventoryPhotoGridViewActivity.class);

        intent.putExtra("photos_urls_list", pData);
        intent.putExtra("ymmts", vehicle.getText());
        intent.putExtra("isappraisal", true);
        intent.putExtra("photos_recent_delete_status", deleteEnabled);
        intent.putExtra("marketradius", String.valueOf(appraisal.getMarketRadius()));
        intent.putExtra("mileage", String.valueOf(appraisal.getMileage()));
        intent.putExtra("trim", appraisal.getTrim());
        intent.putExtra("isappraisaledit", appraisal.getEdit());
        intent.putExtra("appraisalkey", String.valueOf(appraisal.getAppraisalKey()));


        activity.startActivityForResult(intent, AppraisalDetailsFragment.RELOAD_DETAILS);

        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        resumeDetails = true;
    }


    private void appraisalUploadPhotosClick() {

        // Photo picking requires, in order, an editable appraisal, the photo create claim, no
        // block on adding or deleting, and no background photo work. Each failed check after the
        // first shows its own toast; a non-editable appraisal does nothing.
        if (appraisal != null) {
            if (appraisal.getEdit()) {

                if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS, ClaimPermissionTypeEnum.CREATE)) {

                    if (!Constants.BLOCK_ADD_DELETE) {
                        if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                            final Intent intent = new Intent(
                                    activity,
                                    MultiplePhotoPicker.class
                            );
                            startActivityForResult(intent, SELECT_PHOTO);
                            activity.overridePendingTransition(R.anim.slide_left_in,
                                    R.anim.slide_left_out);
                        } else {
                            Constants.showToastLongTime(activity, activity.getResources().getString(R.string.photos_upload_processing));
                        }
                    } else {
                        Constants.showToastLongTime(activity, activity.getResources().getString(R.string.photos_processing));
                    }

                } else {
                    Constants.showToastLongTime(activity, activity.getResources().getString(R.string.no_permission));
                }
            }
        }


    }

    private void appraisalCameraClick() {

        if (appraisal != null) {

            // Same checks as the upload button, ending in the device camera.
            if (appraisal.getEdit()) {

                if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS, ClaimPermissionTypeEnum.CREATE)) {

                    if (!Constants.BLOCK_ADD_DELETE) {
                        if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                            showDefaultCamera();
                        } else {
                            Constants.showToastLongTime(activity, activity.getResources().getString(R.string.photos_upload_processing));
                        }
                    } else {
                        Constants.showToastLongTime(activity, activity.getResources().getString(R.string.photos_processing));
                    }
                } else {
                    Constants.showToastLongTime(activity, activity.getResources().getString(R.string.no_permission));
                }
            }
        }


    }

    protected void showDefaultCamera() {
        // Creates the output file through fileWrapper and shares it through the FileProvider
        // authority. Every app that can handle the capture intent is granted read and write access
        // to that URI, and the result arrives in onActivityResult under Util.IMAGE_REQUEST_CODE. A
        // null file shows the failure toast.
        File imagePh = Util.getImageFile(IVMApplication.getInstance(), fileWrapper);
        if (imagePh != null) {
            Uri photoUri = FileProvider.getUriForFile(activity, "com.meldania.fileprovider", imagePh);
            Intent intent = androidWrapper.newIntent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, Util.IMAGE_REQUEST_CODE);

        } else {
            Constants.showToast(activity, activity.getString(R.string.failed_to_take_photos));
        }
    }

    /**
     * Each report handler sends a hit, starts its timing and opens the report screen with its type
     * name as a boolean extra.
     */
    private void openAutoCheckReport() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalautocheck)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_AUTOCHECK);
        openVehicleReport("AutoCheck");
    }


    private void openCarFaxReport() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalcarfax)).build());
        ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Details", UserTimingName.APPRAISAL_CARFAX);
        openVehicleReport("Carfax");
    }

    private void openVehicleReport(String type) {
        String vin_ = Util.isNullOrWhitespace(appraisal.getVin()) ? "" : appraisal.getVin();

        // A report needs a VIN; without one, both report types show the same VIN message. Editable
        // appraisals open the report for a result, like the other sub-screens.
        if (vin_.length() > 0) {
            Intent intent = new Intent(activity, AppraisalCarfaxActivity.class);


            if (appraisal != null) {
                intent.putExtra("appraisal", appraisal);
                intent.putExtra(type, true);
            }

            if (appraisal.getEdit()) {
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                startActivity(intent);
            }
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            alertMessage = "VIN must be entered for CARFAX report.";
            AlertMessage(alertMessage);
        }

    }


    /**
     * Receiver for photo upload completion broadcasts
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("broadcastReceiver onReceive");

            // Ignores the broadcast while the shared upload cache still reports running. Once it
            // does not, the market inventory request refreshes the appraisal and restarts the
            // screen.
            if (!Constants.photoUploadCacheStatus.isRunning()) {
                callMarketInventoryTask(appraisal.getAppraisalKey(), appraisal.getMarketRadius(), appraisal.getMileage());
            }


        }
    };


    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start and unregistered in onStop, so broadcasts are received only
        // while the screen is started.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(
                BROADCAST_ACTION_APPRAISAL_DETAILS));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    /**
     * Request code used when the photo grid is started through the activity.
     */
    public static final int RELOAD_DETAILS = 98;

    private AndroidWrapper androidWrapper;
    /**
     * Holds the appraisal key taken just before a re-appraisal starts.
     */
    private int initialAppraisalKey = 0;

    void goUploadPhotoProcess(Activity activity, ArrayList<String> imagePathsList) {
        // A null or empty selection shows the select photo toast and starts nothing. Otherwise the
        // local list and thumbnail are updated first, so the screen shows the new photos while the
        // upload service runs.
        if (imagePathsList == null || imagePathsList.isEmpty()) {
            showToastMessage(activity, activity.getString(R.string.select_photo_msg));
            return;
        }

        updatePhotoDataWithSelectedImages(imagePathsList);

        startPhotoUploadServiceSetup(imagePathsList);
    }

    private void startPhotoUploadService(UploadPhotoDataInfo uploadPhotoDataInfo) {

        final Intent intent = androidWrapper.returnIntent(activity,
                PhotoUploadServiceForAppraisal.class);
        intent.putExtra("UploadPhotoDataInfo", uploadPhotoDataInfo);
        activity.startService(intent);

    }

    void startPhotoUploadServiceSetup(ArrayList<String> imagePathsList) {
        boolean isUpLoadingRequired = true;
        final UploadPhotoDataInfo uploadPhotoDataInfo = new UploadPhotoDataInfo();
        // The service receives pData's photos, which this selection has not changed, plus the new
        // paths to upload and the appraisal key; fromPhotoGrid is set to true.
        uploadPhotoDataInfo.setPhotos(pData.getPhotos());
        uploadPhotoDataInfo.setImagePathsToUpload(imagePathsList);
        uploadPhotoDataInfo.setFromPhotoGrid(isUpLoadingRequired);
        uploadPhotoDataInfo.setVehicleKey(String.valueOf(appraisal.getAppraisalKey()));

        startPhotoUploadService(uploadPhotoDataInfo);
    }

    void showToastMessage(Activity appraisalDetailActivity, String message) {
        Constants.showToast(appraisalDetailActivity, message);
    }

    /**
     * Loads one provider's details behind a non-cancelable dialog created on first use. It then
     * opens the details screen with the result marked mapped, and editable when the appraisal is.
     */
    class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {
        private ProgressDialog progressDialog;

        public GetDataProviderDetailsExtended(Integer providerType, String appraisalKey) {
            super(providerType, appraisalKey);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialogCustom(activity);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(activity.getString(R.string.loadingbookvalues));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(DataProviderDetails details) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            details.setEdit(appraisal.getEdit());
            details.setMapped(true);
            startDataProviderFullDetailsActivity(details);
        }
    }


}

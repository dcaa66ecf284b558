/*
 * Shows one inventory vehicle's details and lets the user change its price, state and photos,
 * delete options, and open comments, reports, pricing, videos and the brochure send screen.
 * onResume fetches the vehicle with GetVehicleData, and drawResults fills the views, the photo
 * list pData, the option rows and the video rows. The resumeDetails flag decides whether coming
 * back to the screen fetches again. Results from the modify, camera, gallery and comment screens
 * arrive in onActivityResult. Static flags in Constants are shared with the upload service and
 * photo screens, and a broadcast received between onStart and onStop triggers a reload.
 */
package com.meldania.inventory.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.bgtask.UpdateVehicleState;
import com.meldania.comments.CommentsActivity;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.ModifyActivity;
import com.meldania.inventory.details.models.InventoryDetailItem;
import com.meldania.inventory.details.models.ListPriceInfo;
import com.meldania.inventory.details.models.OptionsList;
import com.meldania.inventory.details.models.UploadPhotoDataInfo;
import com.meldania.inventory.details.models.VehicleModifyData;
import com.meldania.inventory.details.models.VideoUrls;
import com.meldania.inventory.details.photos.DeletePhotosAsyncTask;
import com.meldania.inventory.details.photos.MultiplePhotoPicker;
import com.meldania.inventory.details.photos.PhotoData;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.inventory.details.photos.dynamicgrid2.DragActivity;
import com.meldania.inventory.details.send.InventorySendDetailsActivity;
import com.meldania.inventory.details.tasks.DeleteVehicleOptionTask;
import com.meldania.inventory.details.tasks.GetVehicleData;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.details.PricingDetailsActivity;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.services.PhotoUploadService;
import com.meldania.util.Constants;
import com.meldania.util.FileWrapper;
import com.meldania.util.Network;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.video.VideoActivity;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements View.OnClickListener so that one onClick can dispatch by view id for the options,
 * photo, comments, report, video, details and pricing buttons. The modify and camera buttons get
 * their own anonymous listeners in onCreateView.
 */
public class InventoryDetailsFragment extends Fragment implements View.OnClickListener {

    public interface OnNewsItemSelectedListener {
        public void onNewsItemPicked(int year);
    }

    private static final String TAG_COMMENT = "VehicleComments";
    private static final String EMPTY_STRING = "";

    private static final String TAG_HAS_VEVO = "HasVideo";
    /**
     * Result extra holding the saved comment text. It must arrive together with PUT_RESULT, or the
     * comment save is reported as failed.
     */
    private static final String COMMENT_CURRENT_DATA = "commentCurrentData";
    private static final String PUT_RESULT = "putResult";
    /**
     * Request code for CommentsActivity. It is started through the fragment, so its result reaches
     * this fragment's onActivityResult.
     */
    private static final int COMMENT_FRAG_ACT = 99;
    /**
     * Request code used when the photo grid is opened. That screen is started through the host
     * activity, so the host receives this code, not this fragment.
     */
    public static final int RELOAD_DETAILS = 98;
    /**
     * Request code for the multiple photo picker. A result counts only with this code and a
     * "selectedItems" list extra.
     */
    private static final int SELECT_PHOTO = 100;

    /**
     * Request code for ModifyActivity. Only results with this code and RESULT_OK start a state or
     * price update.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Same value as Activity.RESULT_OK. It is compared against the resultCode that the started
     * screens return.
     */
    private static final int RESULT_OK = -1;

    /**
     * Vehicle type value required before the pricing button can be shown by
     * resetVisibilityStatusOfPriceOption. Any other type hides it.
     */
    private static final int VEHICLE_TYPE_PASSENGER = 2;

    // Action for refreshing new image and image count from background photo upload
    public static final String BROADCAST_ACTION_INVENTORY_DETAILS = "com.meldania.inventory.tasks.broadcastphotoupdate.inventorydetails";

    /**
     * Price type written into the ListPriceInfo entry of a modify request. It is the same type
     * that drawResults reads back through getListPriceType24.
     */
    private static final int MODIFY_PRICE_TYPE = 24;
    /**
     * Compared case-insensitively with StatusValue. A sold vehicle never shows the pricing button.
     */
    private static final String VEHICLE_TYPE_SOLD = "Sold";
    /**
     * Dealer package name that must match, ignoring case, before the pricing button can be shown
     * after the details load.
     */
    private static final String PACKAGE_TYPE = "Pro"; //Constant for Pro

    private TextView title;
    TextView price;
    TextView mileage;
    TextView stockNumber;
    TextView vin;
    TextView externalColor;
    TextView internalColor;
    private TextView classification;
    private TextView segment;
    private TextView size_segment;
    private TextView vehicle_class;
    private TextView date_on_lot;
    private TextView engine;
    private TextView transmission;
    private TextView induction;
    private TextView drive_type;
    private TextView fuel_type;
    private TextView mpg_city;
    private TextView mpg_highway;
    private TextView pricing_manufacturer_model_code;
    private TextView displacement;
    TextView age;
    Button comments;
    private LinearLayout optionListLayout;
    private LinearLayout videoListLayout;
    InventoryDetailItem inventoryDetailobject;
    TextView options;
    ImageView carImage;
    Button roundIndicator;
    Button modifyBtn;
    Button btnClosePopup;
    /**
     * Raw list price string from the last details load. It stays "" until a type-24 price arrives
     * and keeps its old value when a later load has none.
     */
    public String modifyPrice = "";
    /**
     * Localized sold, active or pending label derived from the vehicle state number. It is passed
     * to the modify and comment screens and compared against R.string.sold to lock the screen.
     */
    public String StatusValue = "";
    private AndroidWrapper androidWrapper;
    @Inject
    PicassoWrapper picassoWrapper;
    Activity activity;
    private Button videosLayout;
    private Button optionLayout;
    LinearLayout videoLineBarLayout;
    public String appToken;
    private View carfax_linebar;
    private View autocheck_linebar;
    private Button checkCarfax;
    private Button checkAutoCheck;
    ImageView cameraButton;
    AlertDialog alertDialog = null;
    private FileWrapper fileWrapper;
    Tracker gaTracker;

    public String Count;
    String result = "Dealer";
    /**
     * Photo list for the current vehicle. drawResults rebuilds it and local camera or gallery
     * picks append to it, and the same object goes to the photo grid and, through its list, to the
     * upload service.
     */
    PhotoData pData = new PhotoData();
    /**
     * False while the vehicle is sold. It is passed to the photo grid as the recent-delete status.
     */
    public boolean deleteEnabled=true;

    JSONArray listOptions;
    public Typeface mFont;
    /**
     * Comment text handed to CommentsActivity. It is replaced by non-empty comments from a details
     * load or by the text returned from a successful comment save.
     */
    private String commentDataFromXML="";
    private boolean hasVevo=false;

    /**
     * Year, make, model, trim and style of the loaded vehicle. They build the title line and the
     * extras of the send screens.
     */
    private String details_year="", details_make="", details_model="", details_trim="", details_style="";
    /**
     * Photo type from the details. The value "Actual", combined with
     * Constants.isMobilePhotoTemporary, blocks adding photos from the camera or gallery.
     */
    private String details_PhotoType="";
    /**
     * Sale type from the details. It is passed to ModifyActivity so the modify screen starts from
     * the current value.
     */
    public String details_saletype    ="";
    public String anotherXml;
    /**
     * VIN from the last load. The vehicle report buttons refuse to open while it is empty.
     */
    public String detailVin    ="";

    /**
     * Options shown as rows. Row n deletes entry n, so the list and the rows must stay in the same
     * order; that is why the rows are rebuilt after every delete.
     */
    ArrayList<OptionsList> mOptionsListArrayList;

    private static final String DEBUG_TAG = "modify_activity";
    HttpClient client;
    HttpPost post;
    /**
     * Vehicle key read from the host intent. It keys every fetch, update, send and photo request
     * on this screen.
     */
    String updatePriceXml, vehicleDetailXml, vehicleDetails_VehicleKey;
    public String responseCode1;
    public String secondHash;
    ProgressDialogCustom progress;
    /**
     * Medium-size URL of the first photo from the last load. It is reset to "" before each image
     * decision in drawResults.
     */
    private String initialPhotoUrl;
    Spinner spinner;
    Animation textviewanimrighttoleft,textviewanimlefttoright;
    LinearLayout lineBarLayout;
    LinearLayout linearMileageLayout;
    LinearLayout.LayoutParams params;

    /**
     * Video key/value pairs as a JSON array. It is set only when the vehicle has video URLs, which
     * is also the only case in which the send-video rows exist.
     */
    private JSONArray videoKeyValues;
    private LinearLayout subDetailsListLayout;
    private Button sub_details_layout;
    private Button pricing;
    private LinearLayout pricing_sub_details_lineBar;
    private LinearLayout pricing_view_details_lineBar;
    private TableRow pricing_classification_tableRow;
    private TableRow pricingDateOnLotTableRow;

    private final CharSequence[] addPhotoOptions = new CharSequence[]{
            "Take Photos", "Add From Gallery"
    };
    /**
     * Copy of vehicleDetails_VehicleKey. It is used for the resume fetch, option deletes and photo
     * uploads.
     */
    private String vehicleKey = "";
    /**
     * When true, onResume fetches the details again. It is cleared before opening the modify
     * screen and after queuing photo uploads, so returning does not overwrite pending local state.
     * It is set again once an update finishes.
     */
    private boolean resumeDetails = true;
    /**
     * Touch coordinates shared by all option rows. One gesture delivers its down and up events to
     * the same row, so a single set is enough.
     */
    private float downX, downY, upX, upY;
    /**
     * Horizontal travel in pixels that a touch must exceed between down and up before it counts as
     * a swipe on an option row.
     */
    static final int MIN_DISTANCE = 100;

    /**
     * Condition code of the loaded vehicle. A value of 1 hides the pricing button unless the
     * dealer has the rebates claim.
     */
    private long mVehicleCondition = 0;

    private static final String URL = BuildConfig .SERVER.toString();

    public InventoryDetailsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating without attaching to the container lets the fragment manager add the returned
        // view itself.
        final View rootView = inflater.inflate(R.layout.inventory_details,
                container, false);
        // Sets the app-wide scan screen name to inventory. openPricingDetails switches it to
        // pricing.
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();

        androidWrapper = new AndroidWrapper();
        // picassoWrapper is assigned here directly, so setCarImage has a loader from view creation
        // on.
        picassoWrapper = new PicassoWrapper(activity);

        // The file wrapper comes only from the fragment arguments. It stays null when no arguments
        // were given and is then passed to Util as null for camera files.
        Bundle args = getArguments();
        if (args != null) {
            fileWrapper = (FileWrapper) args.getParcelable("fileWrapper");
        }
        // Applies the regular font to every view in the inflated tree first. Selected labels are
        // then made bold below.
        mFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");

        Util.setAppFont((ViewGroup) rootView, mFont, false);

        IVMApplication application = (IVMApplication) activity.getApplication();
        // Reports a screen view for this screen to the analytics tracker each time the view is
        // created.
        gaTracker = application.getTracker("Inventory Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The host intent must carry a "VehicleKey" extra; without it, toString on the missing
        // value throws.
        vehicleDetails_VehicleKey = activity.getIntent()
                .getSerializableExtra("VehicleKey").toString();
        // These two animations slide an option's text when its delete button is shown (right to
        // left) or hidden (left to right).
        textviewanimrighttoleft = AnimationUtils.loadAnimation(activity,
                R.anim.textviewrighttoleft);
        textviewanimlefttoright = AnimationUtils.loadAnimation(activity,
                R.anim.textviewlefttoright);

        title = (TextView) rootView.findViewById(R.id.year_make_model);
        price = (TextView) rootView.findViewById(R.id.detail_price);
        mileage = (TextView) rootView.findViewById(R.id.detail_mileage_string);
        stockNumber = (TextView) rootView.findViewById(R.id.detail_stock_number);
        vin = (TextView) rootView.findViewById(R.id.detail_vin);
        externalColor = (TextView) rootView.findViewById(R.id.detail_external_color);
        age = (TextView) rootView.findViewById(R.id.detail_age);
        carImage = (ImageView) rootView.findViewById(R.id.detail_photo);
        roundIndicator = (Button) rootView.findViewById(R.id.round_image_indicator);
        comments = (Button) rootView.findViewById(R.id.comments);
        modifyBtn = (Button) rootView.findViewById(R.id.modify);
        soldImageView = (ImageView) rootView.findViewById(R.id.rev_arrow);
        cameraButton = (ImageView) rootView.findViewById(R.id.inventory_detail_button_camera);

        // Options
        videosLayout = (Button) rootView.findViewById(R.id.video_layout);
        videoListLayout = (LinearLayout) rootView.findViewById(R.id.videos_list_layout);
        optionListLayout = (LinearLayout) rootView.findViewById(R.id.detail_vehicle_options_layout);
        videoLineBarLayout = (LinearLayout) rootView.findViewById(R.id.video_line_bar);

        linearMileageLayout = (LinearLayout) rootView.findViewById(R.id.detail_mileage);

        // Pricing
        subDetailsListLayout = (LinearLayout) rootView.findViewById(R.id.pricing_sub_details_layout);
        sub_details_layout = (Button) rootView.findViewById(R.id.sub_details_layout);
        pricing = (Button) rootView.findViewById(R.id.pricing);
        pricing_sub_details_lineBar = (LinearLayout) rootView.findViewById(R.id.pricing_sub_details_lineBar);
        pricing_view_details_lineBar = (LinearLayout) rootView.findViewById(R.id.pricing_view_details_lineBar);
        checkCarfax = (Button) rootView.findViewById(R.id.carfax);
        checkAutoCheck = (Button) rootView.findViewById(R.id.autocheck);
        autocheck_linebar = rootView.findViewById(R.id.autocheck_linebare);
        carfax_linebar = rootView.findViewById(R.id.carfax_linebare);
        date_on_lot = (TextView) rootView.findViewById(R.id.pricing_date_on_lot);
        classification = (TextView) rootView.findViewById(R.id.pricing_classification);
        segment = (TextView) rootView.findViewById(R.id.pricing_segment);
        size_segment = (TextView) rootView.findViewById(R.id.pricing_size_segment);
        pricing_manufacturer_model_code = (TextView) rootView.findViewById(R.id.pricing_manufacturer_model_code);
        vehicle_class = (TextView) rootView.findViewById(R.id.pricing_vehicle_class);
        engine = (TextView) rootView.findViewById(R.id.pricing_engine);
        displacement=(TextView) rootView.findViewById(R.id.pricing_displacement);
        transmission = (TextView) rootView.findViewById(R.id.pricing_transmission);
        induction = (TextView) rootView.findViewById(R.id.pricing_induction);
        drive_type = (TextView) rootView.findViewById(R.id.pricing_drive_type);
        fuel_type = (TextView) rootView.findViewById(R.id.pricing_fuel_type);
        mpg_city = (TextView) rootView.findViewById(R.id.pricing_mpg_city);
        mpg_highway = (TextView) rootView.findViewById(R.id.pricing_mpg_highway);

        lineBarLayout = (LinearLayout) rootView.findViewById(R.id.line_bar);
        optionLayout = (Button) rootView.findViewById(R.id.options);

        pricing_classification_tableRow = (TableRow) rootView.findViewById(R.id.pricing_classification_tablerow);
        pricingDateOnLotTableRow = (TableRow) rootView.findViewById(R.id.pricing_date_on_lot_tableRow);


        // Bold font at size 12 for the price and size 14 for the section buttons.
        Util.setCustomFontBold(activity, price, mFont, 12);
        Util.setCustomFontBold(activity, optionLayout, mFont, 14);
        Util.setCustomFontBold(activity, checkCarfax, mFont, 14);
        Util.setCustomFontBold(activity, videosLayout, mFont, 14);
        Util.setCustomFontBold(activity, checkAutoCheck, mFont, 14);
        Util.setCustomFontBold(activity, sub_details_layout, mFont, 14);
        Util.setCustomFontBold(activity, pricing, mFont, 14);
        Util.setCustomFontBold(activity, comments, mFont, 14);

        // Declares that this fragment takes part in the options menu of its host.
        setHasOptionsMenu(true);
        comments.setOnClickListener(this);
        carImage.setOnClickListener(this);

        // First visibility of the pricing button comes from the dealer's package. drawResults
        // later recomputes it with the vehicle's state, type and condition.
        if (CurrentDealerInfo.getDealerInfo(activity).getPackage()!=null && CurrentDealerInfo.getDealerInfo(activity).getPackage().equalsIgnoreCase(getResources().getString(R.string.package_type))) {
            pricing.setVisibility(View.VISIBLE);
            pricing_view_details_lineBar.setVisibility(View.VISIBLE);
            pricing.setOnClickListener(this);
        } else {
            pricing.setVisibility(View.GONE);
            pricing_view_details_lineBar.setVisibility(View.GONE);
        }

        // The report buttons get click handlers only when the dealer holds the read claim.
        // Otherwise the buttons and their divider lines are removed from the layout.
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_AUTO_CHECK, ClaimPermissionTypeEnum.READ)) {
            checkAutoCheck.setOnClickListener(this);
            autocheck_linebar.setVisibility(View.VISIBLE);
        } else {
            checkAutoCheck.setVisibility(View.GONE);
            autocheck_linebar.setVisibility(View.GONE);
        }

        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_CARFAX, ClaimPermissionTypeEnum.READ)) {
            checkCarfax.setOnClickListener(this);
            carfax_linebar.setVisibility(View.VISIBLE);
        } else {
            checkCarfax.setVisibility(View.GONE);
            carfax_linebar.setVisibility(View.GONE);
        }

        // Options List
        lineBarLayout.setVisibility(View.GONE);
        // The option list stays collapsed until the user taps the header. drawResults shows the
        // header once options are loaded.
        optionListLayout.setVisibility(View.GONE);
        optionLayout.setOnClickListener(this);

        subDetailsListLayout.setVisibility(View.GONE);
        sub_details_layout.setOnClickListener(this);

        videosLayout.setOnClickListener(this);

        // Passes the displayed mileage and price text, the stock number (or the VIN tail), and the
        // current status and sale type to the modify screen. resumeDetails is cleared so that
        // onResume does not refetch before onActivityResult sends the update.
        modifyBtn.setOnClickListener(new OnClickListener() {

            // On MOdify button Clicked
            public void onClick(View v) {
                Intent modifyActivity = new Intent(activity,
                        ModifyActivity.class);
                modifyActivity.putExtra("VehicleKey", vehicleDetails_VehicleKey);
                modifyActivity.putExtra("com.meldania.inventory.ModifyActivity.mileage_in", mileage.getText().toString());
                modifyActivity.putExtra("modifyPrice", price.getText().toString());
                modifyActivity.putExtra("stockNumber", getStockNumber());
                modifyActivity.putExtra("Status", StatusValue);
                modifyActivity.putExtra("SaleType", details_saletype);
                resumeDetails = false;
                startActivityForResult(modifyActivity, REQUEST_CODE);
                activity.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
            }
        });

        // Checks run in order: photo create claim, then the temporary-photo block for "Actual"
        // photos, then the server's add/delete block, then a running background upload. Only when
        // all pass is the camera or gallery choice shown.
        cameraButton.setOnClickListener(new OnClickListener() {

            // On Camera Button Clicked
            public void onClick(View v) {

                gaTracker.send(GaHelper
                        .getUiClickBuilder(
                                getString(R.string.action_inventorydetailscamera))
                        .build());
                IVMApplication application = (IVMApplication) activity
                        .getApplication();
                application
                        .UserTimingStart("Inventory Details",
                                UserTimingName.INVENTORY_DETAILS_CAMERA);
                if (CurrentDealerInfo.hasClaim(
                        ClaimTypeEnum.DEALER_VEHICLE_PHOTOS,
                        ClaimPermissionTypeEnum.CREATE)) {
                    if (details_PhotoType.equalsIgnoreCase("Actual")
                            && Constants.isMobilePhotoTemporary) {
                        Util.customAlert(
                                activity,
                                activity.getResources()
                                        .getString(
                                                R.string.mobile_photo_temporary_alert));
                    } else {
                        if (!Constants.BLOCK_ADD_DELETE) {
                            if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                                showAddPhotosAlert();
                            } else {
                                Constants
                                        .showToastLongTime(
                                                activity,
                                                activity.getResources()
                                                        .getString(
                                                                R.string.photos_upload_processing));
                            }
                        } else {
                            Constants
                                    .showToastLongTime(
                                            activity,
                                            activity.getResources()
                                                    .getString(
                                                            R.string.photos_processing));
                        }
                    }
                } else {
                    Constants
                            .showToastLongTime(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.no_permission));
                }
            }
        });



        // Default progress dialog used by resume fetches and price updates. DeleteVehicleOption
        // replaces this field with its own dialog.
        progress = new ProgressDialogCustom(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage("Loading...");
        vehicleKey = vehicleDetails_VehicleKey;

        ((BaseActivity) activity)
                .addClickListenerOnActionBarRightText(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action bar's right text starts the brochure send flow.
                        startSendAction();
                    }
                });

        // A back handler is attached only when the back title text is non-empty. It logs the tap,
        // starts a user timing and then runs the host's normal back handling.
        if (((BaseActivity) activity).actionBarBackTitleView.getText() != null
                && ((BaseActivity) activity).actionBarBackTitleView.getText()
                .length() != 0) {
            ((BaseActivity) activity)
                    .addClickListenerOnActionBarBackText(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gaTracker
                                    .send(GaHelper
                                            .getUiClickBuilder(
                                                    getString(R.string.action_inventorydetailsresults))
                                            .build());
                            IVMApplication application = (IVMApplication) activity
                                    .getApplication();
                            application
                                    .UserTimingStart(
                                            "Inventory Details",
                                            UserTimingName.INVENTORY_DETAILS_RESULTS);
                            ((BaseActivity) activity).onBackPressed();
                        }
                    });
        }

        return rootView;
    }

    /**
     * Returns the displayed stock number when present, otherwise the last eight characters of the
     * displayed VIN. For example, a 17-character VIN gives a start of 9, so characters 9 to 16 are
     * returned; a 5-character VIN gives max(0, -3) = 0 and is returned whole. With both fields
     * empty the result is "".
     */
    protected String getStockNumber() {
        String stockNumberWhenVinZero = "";
        if (stockNumber.getText().toString().length() > 0) {
            return stockNumber.getText().toString();
        } else if (vin.getText().toString().length() > 0) {
            String vinNumber = vin.getText().toString();
            if (vinNumber.length() > 0) {
                int length = vinNumber.length();
                int start_position = Math.max(0, length - 8);
                stockNumberWhenVinZero = vinNumber.substring(start_position, length);
                return stockNumberWhenVinZero;
            }
        }

        return stockNumberWhenVinZero;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Network.isNetworkAvailable(activity)) {
            if (Constants.photoUploadCacheStatus.isRunning()
                    && Integer.parseInt(vehicleDetails_VehicleKey) == Integer
                    .parseInt(Constants.photoUploadCacheStatus.getVehicleKey())) {
                updateThumbnailInfoFromPhotoGrid(
                        Constants.photoUploadCacheStatus.getFirstThumbnailUrl(),
                        Constants.photoUploadCacheStatus.getPhotoCount());
                pData.setPhotos(Constants.photoUploadCacheStatus.getPhotos());
            } else {
                if (resumeDetails) {
                    getVehicleData(activity, progress, vehicleKey);
                }
            }
        } else {
            Constants.showToastLongTime(activity,
                    Constants.connectionStatusMsg);
        }
        IVMApplication application = (IVMApplication) activity.getApplication();
        application.UserTimingEnd();
    }

    /**
     * Logs the send tap and starts a user timing, which the next onResume ends, before opening the
     * brochure send screen.
     */
    public void startSendAction() {
        gaTracker.send(GaHelper
                .getUiClickBuilder(
                        activity.getString(R.string.action_inventorydetailssend))
                .build());
        IVMApplication application = (IVMApplication) activity.getApplication();
        application.UserTimingStart("Inventory Details",
                UserTimingName.INVENTORY_DETAILS_SEND);

        startBrochureSendActivity();
    }

    protected void startBrochureSendActivity() {
        // Clears the global navigate-away alert flag before leaving for the send screen.
        Constants.alertOnNavigateAway = false;
        final Intent intent = new Intent(activity.getApplicationContext(),
                InventorySendDetailsActivity.class);
        intent.putExtra("SEND_DETAILS_BROCHURE",
                true);
        intent.putExtra("SEND_DETAILS_VEVO", false);
        intent.putExtra(
                "SEND_DETAILS_VEHICLE_KEY",
                vehicleDetails_VehicleKey);
        intent.putExtra("SEND_DETAILS_MAKE",
                details_make);
        intent.putExtra("SEND_DETAILS_MODEL",
                details_model);
        intent.putExtra("SEND_DETAILS_YEAR",
                details_year);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * Refetches the details when the network is up. This is used after state and price updates and
     * on upload broadcasts; offline, only the connection message is shown.
     */
    public void reloadData() {
        if (Network.isNetworkAvailable(activity)) {
            getVehicleData(activity, progress, vehicleDetails_VehicleKey);
        } else {
            Constants.showToastLongTime(activity,
                    Constants.connectionStatusMsg);
        }
    }

    /**
     * Item index 1 opens the gallery picker; any other index, that is "Take Photos" at 0, opens
     * the camera.
     */
    private void showAddPhotosAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.add_photos));
        builder.setItems(addPhotoOptions,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 1) {
                            uploadPhotosFromGallery();
                        } else {
                            showDefaultCamera();
                        }
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Util.getImageFile decides where the camera writes. A null file ends in a failure toast and
     * no camera is started. The URI is shared through the FileProvider authority, which must match
     * the provider declared for the app. Write and read permission is granted to every package
     * that can handle the capture intent, so whichever camera app runs can write the image.
     */
    protected void showDefaultCamera() {
        final File file = Util.getImageFile(IVMApplication.getInstance(), fileWrapper);
        if (file != null) {
            Uri cameraImageUri = FileProvider.getUriForFile(activity, "com.meldania.fileprovider", file);
            Intent intent = androidWrapper.newIntent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, cameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivityForResult(intent, Util.IMAGE_REQUEST_CODE);
        } else {
            Constants.showToast(activity, activity.getString(R.string.failed_to_take_photos));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // A sold-state extra takes priority: when present, only the vehicle state is updated
            // and the price extras are ignored.
            if (data != null && data.hasExtra("com.meldania.inventory.modifyActivity.update_sold_state")) {
                PrintLog.print(
                        DEBUG_TAG,
                        "Updating vehicle state only"
                );

                // After the state change succeeds, reloading is allowed again and the details are
                // fetched fresh.
                UpdateVehicleState.UpdateVehicleStateCallback callback = new UpdateVehicleState.UpdateVehicleStateCallback() {
                    @Override
                    public void onStateChanged(String response) {
                        resumeDetails = true;
                        Constants.showToast(activity, getString(R.string.success));
                        reloadData();
                    }
                };

                // The dealer lot key is appended to "" to pass it as a string.
                new UpdateVehicleState(
                        progress,
                        data.getExtras().getString("VehicleKey"),
                        CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey() + "",
                        data.getExtras().getString("com.meldania.inventory.modifyActivity.update_sold_state"),
                        callback
                ).execute();

            } else if (data != null && data.hasExtra("modifyPrice")) {
                // Sends the price, status, stock number, mileage and sale type returned by the
                // modify screen in one PUT. The success toast is shown as soon as the task starts,
                // before the server replies.
                UpdateVehiclePriceByToken updateVehiclePriceByToken = null;
                updateVehiclePriceByToken = new UpdateVehiclePriceByToken(
                        activity,
                        progress,
                        data.getExtras().getString("VehicleKey"),
                        data.getExtras().getString("Status"),
                        data.getExtras().getString("modifyPrice"),
                        data.getExtras().getString("stockNumber"),
                        data.getExtras().getString("com.meldania.inventory.ModifyActivity.mileage_out"),
                        data.getExtras().getString("SaleType")
                );
                updateVehiclePriceByToken.execute();
                Constants.showToast(activity, getString(R.string.success));

            }
        }
        switch(requestCode) {
            // Camera capture
            case Util.IMAGE_REQUEST_CODE:
                // Camera images are read back through Util using the same file wrapper that
                // created the output file. resumeDetails is cleared so the next resume does not
                // refetch over the locally added photos.
                if (resultCode == RESULT_OK) {
                    goUploadPhotoProcess(Util.getSelectedImages(IVMApplication.getInstance(), fileWrapper), true);
                    resumeDetails = false;
                }
                break;
            case SELECT_PHOTO:
                // Gallery results count only with RESULT_OK and a "selectedItems" list. A
                // cancelled picker changes nothing.
                if (resultCode == RESULT_OK && data != null && data.hasExtra(
                        "selectedItems")) {
                    goUploadPhotoProcess(data.getExtras().getStringArrayList(
                            "selectedItems"), false);
                    resumeDetails = false;
                }
                break;
            case COMMENT_FRAG_ACT:
                // A RESULT_OK without both comment extras is reported as a failed save. A cancel
                // only shows a toast, and the stored comment text is kept.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null
                            || !data.hasExtra(COMMENT_CURRENT_DATA)
                            || !data.hasExtra(PUT_RESULT)) {
                        Constants.showToast(activity,
                                getString(R.string.failed_save_comment));
                    } else {
                        commentDataFromXML = data.getExtras().getString(COMMENT_CURRENT_DATA);
                        Constants.showToast(activity,
                                getString(R.string.successfully_saved_comment));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Constants.showToast(activity, getString(R.string.cancel));
                }
                break;
        }
    }

    /**
     * Null or empty selections and a missing network each end in a toast. Otherwise the screen is
     * updated first, so pData already holds the new placeholders, and the whole list plus the new
     * paths are handed to the upload service.
     */
    private void goUploadPhotoProcess(
            ArrayList<String> stringArrayList, boolean fromCamera) {
        if (stringArrayList != null && stringArrayList.size() > 0) {
            if (Constants.isNetworkAvailable(activity)) {
                refreshUIWithSelectedImages(stringArrayList, fromCamera);

                UploadPhotoDataInfo uploadPhotoDataInfo = new UploadPhotoDataInfo();
                uploadPhotoDataInfo.setPhotos(pData.getPhotos());
                uploadPhotoDataInfo.setImagePathsToUpload(stringArrayList);
                // Marks the upload as coming from the photo grid flow and ties it to this
                // vehicle's key.
                uploadPhotoDataInfo.setFromPhotoGrid(true);
                uploadPhotoDataInfo.setVehicleKey(vehicleKey);

                startPhotoUploadService(uploadPhotoDataInfo);

            } else {
                Constants.showToast(activity,
                        Constants.connectionStatusMsg);
            }
        } else {
            Constants.showToast(activity,
                    "No photos selected to upload.");
        }
    }

    /**
     * Starts PhotoUploadService with the upload description as an extra. Progress comes back
     * through BROADCAST_ACTION_INVENTORY_DETAILS, which triggers reloadData.
     */
    private void startPhotoUploadService(UploadPhotoDataInfo photoDataInfo) {
        Intent uploadService = androidWrapper.returnIntent(
                activity,
                PhotoUploadService.class
        );
        uploadService.putExtra(
                "UploadPhotoDataInfo",
                photoDataInfo
        );
        activity.startService(uploadService);
    }

    /**
     * Adds a placeholder photo for each selected path, using a file URL for both sizes. The first
     * new photo gets upload status 1 and the rest 0; for three paths the statuses are 1, 0, 0.
     * After the loop firstThumbnailImage holds the URL of the last selected path.
     */
    private void refreshUIWithSelectedImages(
            ArrayList<String> selectedItems, boolean fromCamera) {
        String firstThumbnailImage = null;
        for (int i = 0; i < selectedItems.size(); i++) {
            Photos photos = new Photos();
            firstThumbnailImage = "file://" + selectedItems.get(i);
            photos.setT100("file://" + selectedItems.get(i));
            photos.setC640("file://" + selectedItems.get(i));
            photos.setVechileKey(String.valueOf(vehicleKey));
            photos.setSelected(true);
            if (i == 0) {
                // First to upload
                photos.setUploadStatus(1);
            } else {
                photos.setUploadStatus(0);
            }
            pData.addPhoto(photos);
        }


        // Publishes the upload state globally so onResume can show it while the service runs. The
        // cached first thumbnail is the small URL of pData's first photo, which is an existing
        // server photo when the vehicle already had some.
        Constants.photoUploadCacheStatus.setRunning(true);
        Constants.photoUploadCacheStatus.setPhotos(pData.getPhotos());
        Constants.photoUploadCacheStatus
                .setVehicleKey(String.valueOf(vehicleKey));
        Constants.photoUploadCacheStatus.setAppraisal(false);
        Constants.photoUploadCacheStatus
                .setPhotoCount(pData.getPhotos().size());
        Constants.photoUploadCacheStatus.setFirstThumbnailUrl(pData
                .getPhotos().get(0).getT100());

        // Only camera picks change the main image and the count badge here; gallery picks leave
        // them as they are.
        updatePhotoDetailsFromCamera(firstThumbnailImage, fromCamera,
                pData.getPhotos().size());
    }

    /**
     * Does nothing unless a photo URL is given and add is true.
     */
    public void updatePhotoDetailsFromCamera(@Nullable String photo, boolean add, int count) {
        if (photo != null && add) {
            updateThumbnailInfoFromPhotoGrid(photo, count);
        }
    }

    /**
     * Loads the given URL into the main image and writes count into the round badge, for example
     * "5". The badge is checked for null because this method can be called from outside the view
     * lifecycle.
     */
    public void updateThumbnailInfoFromPhotoGrid(@NonNull String photoUrl, int count) {
        setCarImage(photoUrl, carImage);

        if (null != roundIndicator) {
            roundIndicator.setText(String.valueOf(count));
        }
    }

    /**
     * The callback re-reads the host activity and stops if the fragment is detached, since the
     * task can finish after the user has left. An error result only closes the dialog, so the
     * screen keeps its previous contents.
     */
    public void getVehicleData(Context context,
                               ProgressDialogCustom progressDialogCustom, String vehicleKey) {

        new GetVehicleData(context, progressDialogCustom, vehicleKey,
                new GetVehicleData.GetDetailValuesCallback() {
                    @Override
                    public void onDetailValuesFetched(AsyncTaskResult<InventoryDetailItem> response,
                                                      ProgressDialogCustom progressDialogCustom) {
                        activity = getActivity();
                        if (activity == null || !isAdded()) return;
                        if (response.isError()) {
                            closeProgressDialog(progressDialogCustom);
                            return;
                        }
                        drawResults(response.getResult(), progressDialogCustom);
                    }
                }).execute();
    }

    /**
     * Builds the JSON body of a modify request as a list of name/value objects: state, sale type,
     * mileage, stock number and list price info. The names come from string resources with all
     * whitespace removed.
     */
    public String getvehicleModifyDataJsonObject(String state,
                                                 String saleType, String mileage, String stockNumber,
                                                 String price) {

        ArrayList<VehicleModifyData> writeVehicleModifyDataArrayList;
        ArrayList<ListPriceInfo> addListPriceInfoArrayList;

        writeVehicleModifyDataArrayList = new ArrayList<VehicleModifyData>();
        VehicleModifyData vehicleModifyData = new VehicleModifyData();
        vehicleModifyData.setVehicleObject(activity.getResources()
                .getString(R.string.state));
        vehicleModifyData.setValue(state);
        writeVehicleModifyDataArrayList.add(vehicleModifyData);

        vehicleModifyData = new VehicleModifyData();
        vehicleModifyData.setVehicleObject(activity.getResources()
                .getString(R.string.saletype).replaceAll("\\s", ""));
        vehicleModifyData.setValue(saleType);
        writeVehicleModifyDataArrayList.add(vehicleModifyData);

        vehicleModifyData = new VehicleModifyData();
        vehicleModifyData.setVehicleObject(activity.getResources()
                .getString(R.string.mileage));
        vehicleModifyData.setValue(mileage);
        writeVehicleModifyDataArrayList.add(vehicleModifyData);

        vehicleModifyData = new VehicleModifyData();
        vehicleModifyData.setVehicleObject(activity.getResources()
                .getString(R.string.stock_number).replaceAll("\\s", ""));
        vehicleModifyData.setValue(stockNumber);
        writeVehicleModifyDataArrayList.add(vehicleModifyData);

        // The price is a single list-price entry of type 24 holding an int. For example, "12500"
        // becomes 12500; empty or non-numeric text becomes 0.
        addListPriceInfoArrayList = new ArrayList<ListPriceInfo>();
        ListPriceInfo listPriceInfo = new ListPriceInfo();
        listPriceInfo.setPriceType(MODIFY_PRICE_TYPE);
        listPriceInfo.setPrice(convertStringToInt(price));
        addListPriceInfoArrayList.add(listPriceInfo);

        vehicleModifyData = new VehicleModifyData();
        vehicleModifyData.setVehicleObject(activity.getResources()
                .getString(R.string.listpriceinfo).replaceAll("\\s", ""));
        // The price list is stored as its toString text, so the server receives whatever
        // ListPriceInfo.toString produces inside the value string.
        vehicleModifyData.setValue(addListPriceInfoArrayList.toString());
        writeVehicleModifyDataArrayList.add(vehicleModifyData);

        Gson gson = new Gson();
        // The explicit list type makes Gson serialize the elements as VehicleModifyData.
        Type type = new TypeToken<ArrayList<VehicleModifyData>>() {
        }.getType();
        String vehicleModifyDataJSONStringForRequest = gson.toJson(
                writeVehicleModifyDataArrayList, type);
        return vehicleModifyDataJSONStringForRequest;
    }

    /**
     * Returns 0 for null or empty input. For unparsable input such as "12.5" or "12,500" it logs
     * the error and also returns 0.
     */
    private Integer convertStringToInt(String price) {
        int priceToServer = 0;
        if (price != null && price.length() != 0) {
            try {
                priceToServer = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                Timber.e(e, "error Converting String To Integer");
            }
        }
        return priceToServer;
    }

    /**
     * Copies one fetched InventoryDetailItem into every section of the screen and into shared
     * state: Constants flags, pData, the option list, the video rows and pricing visibility. Later
     * steps depend on fields set earlier, for example StatusValue before
     * resetVisibilityStatusOfPriceOption.
     */
    private void drawResults(InventoryDetailItem inventoryDetailobject, ProgressDialogCustom progress) {
        try {
            this.inventoryDetailobject = inventoryDetailobject;
            // Resets the main image first, so a vehicle without a usable photo URL ends up showing
            // the no-photo image.
            carImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_photo));
            // The server's block flags are copied into globals that the camera and gallery
            // handlers check before adding photos.
            Constants.BLOCK_ADD_DELETE = inventoryDetailobject.isBlockAddDelete();
            Constants.BLOCK_REORDER = inventoryDetailobject.isBlockReorder();
            details_PhotoType = inventoryDetailobject.getPhotoType();
             String Saletype = inventoryDetailobject.getSaleType();

            details_saletype = Saletype;
            details_year = inventoryDetailobject.getYearString();
            details_make = inventoryDetailobject.getMake();
            details_model = inventoryDetailobject.getModel();
            details_trim = inventoryDetailobject.getTrim();
            details_style = inventoryDetailobject.getStyle();
            stockNumber.setText(inventoryDetailobject.getStockNumber());
            detailVin = inventoryDetailobject.getVin();
            vin.setText(detailVin);

            // The title uses all five parts when style is set, drops style when only trim is set,
            // and otherwise uses year, make and model. For example, year "2018", trim "" and style
            // "" gives "2018 Make Model".
            if (details_style != "" && details_style.length() > 0) {
                title.setText(details_year + " " + details_make + " " + details_model + " " + details_trim + " " + details_style);
            } else if (details_trim != "" && details_trim.length() > 0) {
                title.setText(details_year + " " + details_make + " " + details_model + " " + details_trim);
            } else {
                title.setText(details_year + " " + details_make + " " + details_model);
            }

            // This local bold font shadows the regular mFont field and is applied only to the
            // title.
            Typeface mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
            Util.setCustomFontBold(activity, title, mFont, 14);

            // Mileage text must be digits for parseInt. An empty value makes the row INVISIBLE,
            // which keeps its space in the layout.
            if (inventoryDetailobject.getMileageString().length() > 0) {
                mileage.setText(Util.formatNumber(Integer.parseInt(inventoryDetailobject.getMileageString())));
                linearMileageLayout.setVisibility(View.VISIBLE);
            } else {
                linearMileageLayout.setVisibility(View.INVISIBLE);
            }

            // modifyPrice changes only when the type-24 price is non-empty, so otherwise the
            // previous load's value is kept.
            if (inventoryDetailobject.getListPriceInfo() != null && inventoryDetailobject.getListPriceType24().length() > 0) {
                modifyPrice = inventoryDetailobject.getListPriceType24();
            }

            // Shows "$0" unless modifyPrice holds text other than "" or the literal "null", in
            // which case Constants.dollarFormat formats it.
            String currencyPrice = "$0";

            if (modifyPrice != "" && modifyPrice != null && !modifyPrice.equals("null")) {
                currencyPrice = Constants.dollarFormat(modifyPrice);
            }

            price.setText(currencyPrice);

            // Joins exterior and interior colors. "Red" and "Black" give "Red /  Black", with two
            // spaces from the concatenation. Exterior only gives "Red / ", interior only gives " /
            // Black", and neither gives "".
            String finalColor = "";
            String extColor = "";
            String intColor = "";

            if (inventoryDetailobject.getExternalColor().length() > 0) {
                extColor = inventoryDetailobject.getExternalColor();
            }
            if (inventoryDetailobject.getInteriorColor().length() > 0) {
                intColor = inventoryDetailobject.getInteriorColor();
            }

            if (extColor.toString().length() > 0 && extColor != null && !extColor.equals("null")) {
                finalColor = extColor + " / ";
            }
            if (intColor.toString().length() > 0 && intColor != null && !intColor.equals("null")) {
                if (extColor.toString().length() > 0 && extColor != null && !extColor.equals("null")) {
                    finalColor = finalColor + " " + intColor;
                } else {
                    finalColor = " / " + intColor;
                }
            }
            externalColor.setText(finalColor);

            // State 0 means sold, 1 active and 2 pending. Any other number leaves StatusValue as
            // it was.
            if (inventoryDetailobject.getVehicleState() == 0) {
                StatusValue = getResources().getString(R.string.sold);
            } else if (inventoryDetailobject.getVehicleState() == 1) {
                StatusValue = getResources().getString(R.string.active);
            } else if (inventoryDetailobject.getVehicleState() == 2) {
                StatusValue = getResources().getString(R.string.pending);
            }

            // A sold vehicle sets the global delete block, shows the sold ribbon on top, disables
            // the camera and photo deletes, and disables send. The host must be an
            // InventoryDetailsActivity for these calls.
            if (StatusValue.equalsIgnoreCase(getResources().getString(R.string.sold))) {
                Constants.IS_SOLD_BLOCK_DELETE = true;
                soldImageView.setVisibility(View.VISIBLE);
                cameraButton.setEnabled(false);
                soldImageView.bringToFront();
                deleteEnabled = false;
                ((InventoryDetailsActivity) activity).disableSendButton();
            } else {
                Constants.IS_SOLD_BLOCK_DELETE = false;
                cameraButton.setEnabled(true);
                deleteEnabled = true;
                soldImageView.setVisibility(View.GONE);
                ((InventoryDetailsActivity) activity).enableSendButton();
            }

            // Age shows as a formatted number of days only with the age read claim. An empty age
            // with the claim leaves the previous text in place.
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE, ClaimPermissionTypeEnum.READ)) {
                if (inventoryDetailobject.getAge().length() > 0) {
                    age.setText(Util.formatNumber(Integer.parseInt(inventoryDetailobject.getAge())) + " " + activity.getResources().getString(R.string.pricing_days));
                }
            } else {
                age.setText("");
            }

            String photoUrl = "";
            int photoCount = 0;
            // pData starts empty on every load, so photos are copied only when the server reports
            // a count above zero. The inner try lets a photo failure leave the rest of the screen
            // to be filled.
            pData.setPhotos(new ArrayList<Photos>());

            try {
                if (inventoryDetailobject.getPhotoData() != null && inventoryDetailobject.getPhotoData().getPhotoCount() > 0) {

                    if (inventoryDetailobject.getPhotoData().getPhotos() != null
                            && inventoryDetailobject.getPhotoData().getPhotos().size() > 0
                            && inventoryDetailobject.getPhotoData().getPhotos().get(0).get_c640() != null) {
                        photoUrl = inventoryDetailobject.getPhotoData().getPhotos().get(0).get_c640();
                    }

                    // Each server photo becomes a Photos entry carrying only the URLs that are
                    // non-null. The main image URL is the first entry's medium-size URL.
                    for (int i = 0; i < inventoryDetailobject.getPhotoData().getPhotos().size(); i++) {

                        Photos photos = new Photos();
                        photos.setVechileKey(vehicleDetails_VehicleKey);

                        // Set only the photo urls that are present
                        if (inventoryDetailobject.getPhotoData().getPhotos().get(i).get_t100() != null) {
                            photos.setT100(inventoryDetailobject.getPhotoData().getPhotos().get(i).get_t100());
                        }

                        if (inventoryDetailobject.getPhotoData().getPhotos().get(i).get_c640() != null) {
                            photos.setC640(inventoryDetailobject.getPhotoData().getPhotos().get(i).get_c640());
                        }

                        pData.addPhoto(photos);

                        if (i == 0) {
                            photoUrl = pData.getPhotos().get(0).getC640();
                        }
                    }
                    // The count is the number of copied photos, not the server's reported count.
                    photoCount = pData.getPhotos().size();
                    pData.setBasedPhotoOperationKey("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            pData.setVehicleKey(vehicleDetails_VehicleKey);

            // The photo operation key is stored on the delete task's static field, so later photo
            // deletes carry this vehicle's key, or "" when the server sent none.
            if (inventoryDetailobject.getPhotoData() != null && inventoryDetailobject.getPhotoData().getBasedPhotoOperationKey() != null) {
                DeletePhotosAsyncTask.photoOperationKey = inventoryDetailobject.getPhotoData().getBasedPhotoOperationKey().toString();
            } else {
                DeletePhotosAsyncTask.photoOperationKey = "";
            }
            pData.setPhotoCount(photoCount);
            String photocountString = photoCount+"";
            roundIndicator.setText(photocountString);



            initialPhotoUrl = "";

            // Loads the first photo only when its URL is non-empty and not the literal "null". The
            // progress dialog is closed in both branches.
            if (photoUrl != null && photoUrl != "" && !photoUrl.equals("null")) {
                initialPhotoUrl = photoUrl;
                setCarImage(photoUrl, carImage);
                closeProgressDialog(progress);
            } else {
                closeProgressDialog(progress);
            }

            // Copies the server options into OptionsList entries (key and description) and shows
            // the header with the count, for example "Options - 3".
            if (inventoryDetailobject.getListOptions() != null) {
                mOptionsListArrayList = new ArrayList<OptionsList>();
                for (int i = 0; i < inventoryDetailobject.getListOptions()
                        .size(); i++) {

                    OptionsList addNewPopularColorModelObject = new OptionsList(
                            inventoryDetailobject.getListOptions().get(i)
                                    .getOptionKey(), inventoryDetailobject
                            .getListOptions().get(i).getDescription()
                            .toString());
                    mOptionsListArrayList.add(addNewPopularColorModelObject);
                }

                if (inventoryDetailobject.getListOptions().size() >= 0) {
                    optionLayout.setVisibility(View.VISIBLE);
                    lineBarLayout.setVisibility(View.VISIBLE);
                    optionLayout.setText("Options - "
                            + inventoryDetailobject.getListOptions().size());

                } else {
                    lineBarLayout.setVisibility(View.GONE);
                }
            }

            // Option rows are built only when there is at least one option and the fragment is
            // still attached.
            if (inventoryDetailobject.getListOptions() != null && inventoryDetailobject.getListOptions().size() > 0) {
                activity = getActivity();
                if (activity != null && isAdded()) {
                    addDynamicOptionsLayout(mOptionsListArrayList);
                }
            }

            ((InventoryDetailsActivity) activity).addTextOnRightTitleView(
                    getResources().getString(R.string.brochure)
            );
            // The right action bar text reads as the brochure label. With the brochure claim, send
            // is enabled; without it, the text is made invisible.
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_BROCHURE,
                    ClaimPermissionTypeEnum.READ)) {
                ((InventoryDetailsActivity) activity).enableSendButton();
            } else {
                ((InventoryDetailsActivity) activity).actionBarRightTitleView.setVisibility(View.INVISIBLE);
            }

            // Server comments replace the stored comment text only when they are non-empty.
            if (inventoryDetailobject.getVehicleComments().length() > 0) {
                commentDataFromXML = inventoryDetailobject.getVehicleComments();
            }

            if (inventoryDetailobject.isHasVideo()) {
                hasVevo = inventoryDetailobject.isHasVideo();
                if (inventoryDetailobject.getVideoUrls() != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<VideoUrls>>() {
                    }.getType();
                    String jsStockPhotos = gson.toJson(
                            inventoryDetailobject.getVideoUrls(), type);
                    // This field copy is the one sent with a video to the send screen. It is also
                    // assigned below whenever the vehicle has URLs.
                    videoKeyValues = new JSONArray(jsStockPhotos);

                }
            } else {
                hasVevo = false;
            }

            // Builds one row for each video URL pair, sorted by key with VideoJSONComparator. The
            // container is cleared first, so repeated loads do not duplicate rows, and the header
            // shows the count, for example "Videos - 2".
            if (inventoryDetailobject.getVideoUrls() != null) {

                videosLayout.setVisibility(View.VISIBLE);
                videoLineBarLayout.setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<VideoUrls>>() {
                }.getType();
                String jsStockPhotos = gson.toJson(
                        inventoryDetailobject.getVideoUrls(), type);
                // The field is refreshed here too, so the send buttons of these rows use this
                // vehicle's list.
                videoKeyValues = new JSONArray(jsStockPhotos);

                List<JSONObject> jsonValues = new ArrayList<JSONObject>();

                for (int i = 0; i < videoKeyValues.length(); i++) {
                    jsonValues.add(videoKeyValues.getJSONObject(i));
                }

                Collections.sort(jsonValues, new VideoJSONComparator());

                videoListLayout.removeAllViews();

                LayoutInflater layoutinflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View addView;
                videosLayout.setText("Videos - " + jsonValues.size());
                for (int i = 0; i < jsonValues.size(); i++) {

                    JSONObject jobject = jsonValues.get(i);
                    final String videoName = jobject.getString("Key");
                    final String url = jobject.getString("Value");

                    addView = layoutinflater.inflate(R.layout.video_list_layout, null);

                    LinearLayout linear_layout = (LinearLayout) addView.findViewById(R.id.video_dynamic_list_layout);

                    TextView vedioDescription = (TextView) addView.findViewById(R.id.video_dynamic_text);
                    final Button sendVideo = (Button) addView.findViewById(R.id.video_dynamic_send);
                    final Button viewVideo = (Button) addView.findViewById(R.id.video_dynamic_view);

                    Util.setCustomFontOnTextView(activity, sendVideo, 14);
                    Util.setCustomFontOnTextView(activity, viewVideo, 14);

                    LinearLayout add_view_linear_layout = (LinearLayout) linear_layout.findViewById(R.id.video_dynamic_layout);
                    LinearLayout vedio_description_linear_layout = (LinearLayout) linear_layout.findViewById(R.id.video_dynamic_txtlayout);
                    View vertical_line = linear_layout.findViewById(R.id.video_dynamic_verticalbar);

                    Util.setCustomFontOnTextView(activity, sendVideo, 14);
                    Util.setCustomFontOnTextView(activity, viewVideo, 14);
                    Util.setCustomFontOnTextView(activity, vedioDescription, 14);

                    String enteredString = "";

                    // Removes the whole word "video", trying lowercase before capitalized. For
                    // example, "Walkaround video" becomes "Walkaround", then gains " Video". Keys
                    // containing "ds" in any case get R.string.video_static_text instead.
                    if (videoName.contains("video")) {
                        enteredString = videoName.replaceAll("\\bvideo\\b", "");
                    } else if (videoName.contains("Video")) {
                        enteredString = videoName.replaceAll("\\bVideo\\b", "");
                    } else {
                        enteredString = videoName;
                    }
                    if (videoName.toLowerCase().contains("ds")) {
                        vedioDescription.setText(enteredString.trim() + " "+ getString(R.string.video_static_text));
                    } else {
                        vedioDescription.setText(enteredString.trim() + " Video");
                    }
                    videoListLayout.addView(addView);

                    // Rows whose label contains "ds" show the view button with equal weights for
                    // the button area and the text. Other rows hide the view button and give the
                    // text three times the button area's width.
                    if (vedioDescription.getText().toString().toLowerCase().contains("ds")) {
                        add_view_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                        vedio_description_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                        viewVideo.setVisibility(View.VISIBLE);
                        vertical_line.setVisibility(View.VISIBLE);
                    } else {
                        add_view_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f));
                        vedio_description_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(0,  LayoutParams.MATCH_PARENT, 1.5f));
                        viewVideo.setVisibility(View.GONE);
                        vertical_line.setVisibility(View.GONE);
                    }

                    // Send opens the send screen in video mode for this row's key.
                    sendVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startSendVideoActivityFromDynamicLayout(videoName);
                        }
                    });


                    viewVideo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Only "ds" keys open VideoActivity with the URL and key; other keys
                            // show a not-supported toast.
                            if (videoName.toLowerCase().contains("ds")) {
                                Intent intent = new Intent(activity, VideoActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("key", videoName);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                            } else
                                Constants.showToast(activity, "This video is not supported on this device");
                        }
                    });
                }
            } else {
                videosLayout.setVisibility(View.GONE);
                videoLineBarLayout.setVisibility(View.GONE);
            }

            // The condition must be stored before the pricing visibility is recomputed, because
            // that check reads mVehicleCondition.
            mVehicleCondition = inventoryDetailobject.getVehicleCondition();
            resetVisibilityStatusOfPriceOption(this.inventoryDetailobject);

            // The date on lot row follows the same age claim as the age label.
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE, ClaimPermissionTypeEnum.READ)) {
                pricingDateOnLotTableRow.setVisibility(View.VISIBLE);
                date_on_lot.setText(inventoryDetailobject.getDateOnLot());
            } else {
                pricingDateOnLotTableRow.setVisibility(View.GONE);
            }

            classification.setText(inventoryDetailobject.getClassificationDescription());

            // Condition 1 hides the classification row and both report buttons, whatever the
            // report claims allowed in onCreateView.
            if (inventoryDetailobject.getVehicleCondition() == 1) {
                pricing_classification_tableRow.setVisibility(View.GONE);
                checkAutoCheck.setVisibility(View.GONE);
                autocheck_linebar.setVisibility(View.GONE);
                checkCarfax.setVisibility(View.GONE);
                carfax_linebar.setVisibility(View.GONE);
            } else {
                pricing_classification_tableRow.setVisibility(View.VISIBLE);
            }

            segment.setText(inventoryDetailobject.getVehicleSegmentBodyTypeDescription());

            size_segment.setText(inventoryDetailobject.getVehicleSegmentSizeTypeDescription());

            pricing_manufacturer_model_code.setText(inventoryDetailobject.getManufacturerModelCode());

            vehicle_class.setText(inventoryDetailobject.getVehicleClass());
            engine.setText(inventoryDetailobject.getEngineSize());

            // Displacement uses up to three decimals with the unit appended, defaulting to
            // "Liters" for a blank unit. For example, 2.0 shows "2 Liters" and 1.23456 shows
            // "1.235 Liters". A value that formats to "0" clears the label.
            DecimalFormat format = new DecimalFormat("##.###");
            String decimalformat = format
                    .format(inventoryDetailobject.getEngineDisplacement());
            decimalformat += " " + setValueDisplacementUnits(inventoryDetailobject.getEngineDisplacementUM());
            displacement.setText(decimalformat);
            if((format.format(inventoryDetailobject.getEngineDisplacement())).equals("0")){
                displacement.setText("");
            }
            transmission.setText(inventoryDetailobject.getTransmission());

            induction.setText(inventoryDetailobject.getInduction());

            drive_type.setText(inventoryDetailobject.getDriveType());

            fuel_type.setText(inventoryDetailobject.getFuelType());

            mpg_city.setText(inventoryDetailobject.getMpgCity());
            // City and highway mileage values of exactly "0" are shown as blank.
            if(mpg_city.getText().toString().equals("0")){
                mpg_city.setText("");
            }
            mpg_highway.setText(inventoryDetailobject.getMpgHighway());
            if(mpg_highway.getText().toString().equals("0"))
            {
                mpg_highway.setText("");

            }

            Util.priceValidation(price);

            // Dismisses the dialog a second time in case the earlier close in the photo step was
            // skipped because the activity was finishing.
            if (progress != null 
                    && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Hides pricing when the status is sold, the package is missing or not "Pro", or the vehicle
     * type is not 2. Otherwise pricing shows with the rebates claim or a condition other than 1.
     * For example, active, "Pro", type 2, condition 1 and no claim gives hidden.
     */
    private void resetVisibilityStatusOfPriceOption(@Nullable InventoryDetailItem inventoryDetailObject) {
        if (inventoryDetailObject == null) {
            return;
        }

        if (CurrentDealerInfo.getDealerInfo(activity) == null) {
            return;
        }

        String pkgType = CurrentDealerInfo.getDealerInfo(activity).getPackage();
        int vehicleType = inventoryDetailObject.getVehicleType();

        if (StatusValue.equalsIgnoreCase(VEHICLE_TYPE_SOLD) || pkgType == null || !pkgType.equalsIgnoreCase(PACKAGE_TYPE) || vehicleType != VEHICLE_TYPE_PASSENGER) {
            priceOptionVisiblity(false);
        } else {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_REBATES_AND_MARKETNEW, ClaimPermissionTypeEnum.READ) || mVehicleCondition != 1) {
                priceOptionVisiblity(true);
            } else {
                priceOptionVisiblity(false);
            }
        }
    }

    /**
     * Showing the button also reattaches this fragment as its click handler; hiding removes the
     * button and its divider line from the layout.
     */
    private void priceOptionVisiblity(boolean result) {
        if (result) {
            pricing.setVisibility(View.VISIBLE);
            pricing_view_details_lineBar.setVisibility(View.VISIBLE);
            pricing.setOnClickListener(this);
        } else {
            pricing.setVisibility(View.GONE);
            pricing_view_details_lineBar.setVisibility(View.GONE);
        }
    }

    /**
     * A null or whitespace-only unit falls back to "Liters"; any other unit text is used
     * unchanged.
     */
    private String setValueDisplacementUnits(String displacementUnits){
        if(Util.isNullOrWhitespace(displacementUnits)){
            return "Liters";
        }
        else{
            return displacementUnits;
        }
    }

    @SuppressLint("LongLogTag")
    protected void startSendVideoActivityFromDynamicLayout(String videokey) {
        Log.d("inventory_details_fragment","startsendvideoact");
        Constants.alertOnNavigateAway = false;
        final Intent intent = new Intent(activity.getApplicationContext(),
                InventorySendDetailsActivity.class);
        intent.putExtra("SEND_DETAILS_BROCHURE",false);
        intent.putExtra("SEND_DETAILS_VEVO",true);
        intent.putExtra("SEND_DETAILS_VEHICLE_KEY",
                vehicleDetails_VehicleKey);
        intent.putExtra("SEND_DETAILS_MAKE",
                details_make);
        intent.putExtra("SEND_DETAILS_MODEL",
                details_model);
        intent.putExtra("SEND_DETAILS_YEAR",
                details_year);
        intent.putExtra("SEND_VIDEOS_KEY_VALUES",
                videoKeyValues.toString());
        intent.putExtra("SEND_VIDEOS_KEY",
                videokey);
        intent.putExtra("isFromVideoLayout", false);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * Sold ribbon, shown over the main image while the vehicle is sold.
     */
    ImageView soldImageView;
    /**
     * Source of the delete button ids: each row gets j+1 and j then increases. j is not reset
     * between rebuilds, so ids continue from the previous count.
     */
    byte j = 0;

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "WrongConstant"})
    private void addDynamicOptionsLayout(ArrayList<OptionsList> mOptionsList) {
        optionListLayout.removeAllViews();
        TextView textView = null;
        int loop = 0;
        for (final OptionsList optionsList : mOptionsList) {
            final int optionkey = optionsList.getOptionKey();
            final String options_list = optionsList.getDescription();

            final LinearLayout horizontalLayout = new LinearLayout(activity);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View lineBarView = new View(activity);
            lineBarView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            lineBarView.setBackgroundColor(Color.BLACK);

            textView = new TextView(activity);
            textView.setText(options_list);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setPadding(10, 0, 0, 0);
            // Fixed row text height of 90 pixels; long descriptions are cut to one line with an
            // ellipsis.
            textView.setLayoutParams(new LayoutParams(0, 90, 2f));
            Util.setCustomFontOnTextView(activity, textView, 14);
            horizontalLayout.addView(textView);

            final Button button = new Button(activity);
            button.setId(j + 1);
            button.setText("" + getResources().getString(R.string.delete));
            button.setAllCaps(false);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundColor(getResources().getColor(
                    R.color.delete_vehicleOption_buttonbg));
            Util.setCustomFontOnTextView(activity, button, 14);
            button.setLayoutParams(new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1f));
            button.setGravity(Gravity.CENTER);
            button.setVisibility(View.GONE);

            // loop-1 is this row's index in mOptionsList, captured as final for the delete
            // handler.
            loop++;
            final int VehicleOptionPos = loop - 1;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gaTracker
                            .send(GaHelper
                                    .getUiClickBuilder(
                                            getString(R.string.action_inventorydetailsoptionsdelete))
                                    .build());

                    IVMApplication application = (IVMApplication) activity
                            .getApplication();
                    application
                            .UserTimingStart(
                                    "Inventory Details",
                                    UserTimingName.INVENTORY_DETAILS_OPTIONS_DELETE);
                    DeleteVehicleOption(vehicleKey, optionkey,
                            VehicleOptionPos);
                }
            });
            horizontalLayout.addView(button);

            // Returning true on ACTION_DOWN is what lets the row receive the matching ACTION_UP.
            // deltaX is down minus up, so a finger moving left by 150 pixels (300 to 150) gives
            // +150 and a "SWIPE_RIGHT_DIRECTION" that reveals delete. A move to the right above
            // 100 pixels gives "SWIPE_LEFT_DIRECTION", which hides it.
            horizontalLayout.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            return true;
                        }

                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            upY = event.getY();

                            float deltaX = downX - upX;

                            // swipe horizontal?
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                // left or right
                                if (deltaX < 0) {
                                    swipeDetector(v, "SWIPE_LEFT_DIRECTION");
                                    return true;
                                }
                                if (deltaX > 0) {
                                    swipeDetector(v, "SWIPE_RIGHT_DIRECTION");
                                    return true;
                                }
                            }
                            // swipe vertical?
                            else {
                                return false;
                            }
                            return false;
                        }
                    }
                    return false;
                }
            });

            optionListLayout.addView(lineBarView);
            optionListLayout.addView(horizontalLayout);
            j++;
        }
    }

    /**
     * Shows a fresh blocking dialog and deletes one option on the server. Success needs a
     * non-error result with response code 200. The entry at pos is then removed and all rows are
     * rebuilt, so positions held by the new rows match the list again.
     */
    public void DeleteVehicleOption(String vehiclekey, final int optonkey, final int pos) {
        progress = new ProgressDialogCustom(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage(activity.getResources().getString(R.string.progressbar_delete_option_msg));
        progress.show();

        new DeleteVehicleOptionTask(
                progress,
                vehiclekey,
                optonkey,
                pos,
                new DeleteVehicleOptionTask.DeleteVehicleOptionPostCallback() {
                    @Override
                    public void onResultObtained(
                            AsyncTaskResult<String> response,
                            int VehicleOptionPos,
                            ProgressDialogCustom progress
                    ) {
                        if (response.isError() || response.getResponseCode() != 200) {
                            Constants.showToastLongTime(activity, activity
                                    .getResources()
                                    .getString(
                                            R.string.unable_delete_option));
                            closeProgressDialog(progress);
                        } else {
                            // Removing by position requires the row's index to still exist in the
                            // list; the guard skips removal when the list is already empty.
                            if (mOptionsListArrayList.size() > 0) {
                                mOptionsListArrayList.remove(VehicleOptionPos);
                            }

                            if (mOptionsListArrayList.size() >= 0) {
                                optionLayout.setVisibility(View.VISIBLE);
                                lineBarLayout.setVisibility(View.VISIBLE);
                                optionLayout.setText("Options - "
                                        + mOptionsListArrayList
                                        .size());

                                addDynamicOptionsLayout(mOptionsListArrayList);
                                // After the last option is removed, toggling the list collapses
                                // it, because it was visible when the delete button was tapped.
                                if (mOptionsListArrayList.size() == 0) {
                                    openlistOfOptions();
                                }
                            } else {
                                lineBarLayout.setVisibility(View.GONE);
                            }
                            closeProgressDialog(progress);
                        }

                        // The delete's user timing ends on both success and failure.
                        IVMApplication application = (IVMApplication) activity
                                .getApplication();
                        application.UserTimingEnd();
                    }
                }).execute();
    }

    /**
     * Dismissing is skipped while the activity is finishing, to avoid touching a dialog whose
     * window is going away.
     */
    protected void closeProgressDialog(ProgressDialogCustom progressDialogCustom) {
        if (!activity.isFinishing()) {
            if (progressDialogCustom != null
                    && progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
            }
        }
    }

    /**
     * Expects the row's first child to be the option text and its second the delete button. A
     * right swipe on a row whose delete is hidden reveals it and hides any other visible delete
     * buttons, so at most one is open. A left swipe hides this row's delete.
     */
    public void swipeDetector(View v, String directionType) {
        LinearLayout horizontalLayout = (LinearLayout) v;

        TextView optionText = (TextView) horizontalLayout.getChildAt(0);
        Button deleteButton = (Button) horizontalLayout.getChildAt(1);

        if (directionType.equals("SWIPE_RIGHT_DIRECTION")) {
            if (deleteButton.getVisibility() != View.VISIBLE) {
                // Show Animation for optionlist
                optionText.startAnimation(textviewanimrighttoleft);
                deleteButton.setVisibility(View.VISIBLE);

                // Hide the delete buttons of the other options
                int numberOfChildrenOptionLayout = optionListLayout
                        .getChildCount();
                for (int i = 0; i < numberOfChildrenOptionLayout; i++) {
                    View view = optionListLayout.getChildAt(i);
                    // Exact class checks skip the plain divider Views and match only the option
                    // rows and their TextView and Button children.
                    if (view.getClass() == LinearLayout.class) {
                        ViewGroup horiontalLinearView = (ViewGroup) view;
                        int numberOfChildrenHorizontal = horiontalLinearView
                                .getChildCount();
                        TextView textView = null;
                        for (int j = 0; j < numberOfChildrenHorizontal; j++) {
                            View horizontalview = horiontalLinearView
                                    .getChildAt(j);
                            if (horizontalview.getClass() == TextView.class) {
                                textView = (TextView) horizontalview;
                            }
                            if (horizontalview.getClass() == Button.class) {
                                Button deletedButton = (Button) horizontalview;
                                // Buttons are told apart by id, so the swiped row's own button is
                                // left showing.
                                if (deletedButton.getId() != deleteButton
                                        .getId()) {
                                    if (deletedButton.getVisibility() == View.VISIBLE) {
                                        textView.startAnimation(textviewanimlefttoright);
                                        deletedButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } else {

            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
                // Show Animation for optionlist
                optionText.startAnimation(textviewanimlefttoright);
            }
        }
    }

    /**
     * Each analytics branch starts a user timing that the opened section or the next onResume
     * ends. Pricing reaches here only while its listener is attached, that is while the button is
     * visible.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.options:
                gaTracker.send(GaHelper.getUiClickBuilder(activity.getString(R.string.action_inventorydetailsoptions)).build());
                IVMApplication application2 = (IVMApplication) activity.getApplication();
                application2.UserTimingStart("Inventory Details", UserTimingName.INVENTORY_DETAILS_OPTIONS);
                openlistOfOptions();
                break;

            case R.id.detail_photo:
                openPhotoDetails();
                break;

            case R.id.comments:
                openCommentsDetails();
                break;


            case R.id.carfax:
                gaTracker.send(GaHelper.getUiClickBuilder(activity.getString(R.string.action_inventorydetailscarfax)).build());
                IVMApplication application4 = (IVMApplication) activity.getApplication();
                application4.UserTimingStart("Inventory Details", UserTimingName.INVENTORY_DETAILS_CARFAX);
                openCarFaxReport();
                break;

            case R.id.autocheck:
                gaTracker.send(GaHelper.getUiClickBuilder(activity.getString(R.string.action_inventorydetailsautocheck)).build());
                IVMApplication application31 = (IVMApplication) activity.getApplication();
                application31.UserTimingStart("Inventory Details", UserTimingName.INVENTORY_DETAILS_AUTOCHECK);
                openAutoCheckReport();
                break;

            case R.id.video_layout:
                gaTracker.send(GaHelper.getUiClickBuilder(
                        activity.getString(R.string.action_inventorydetailsvideo))
                        .build());
                IVMApplication application5 = (IVMApplication) activity
                        .getApplication();
                application5.UserTimingStart("Inventory Details",
                        UserTimingName.INVENTORY_DETAILS_VIDEO);
                openVideoLayout();
                break;

            case R.id.sub_details_layout:
                gaTracker.send(GaHelper
                        .getUiClickBuilder(
                                activity.getString(R.string.action_inventorydetailsdetails))
                        .build());
                IVMApplication application6 = (IVMApplication) activity
                        .getApplication();
                application6.UserTimingStart(
                        "Inventory Details",
                        UserTimingName.INVENTORY_DETAILS_DETAILS);
                openSubPricingDetails();
                break;

            case R.id.pricing:
                gaTracker.send(GaHelper
                        .getUiClickBuilder(
                                activity.getString(R.string.action_inventorydetailspricing))
                        .build());
                IVMApplication application7 = (IVMApplication) activity
                        .getApplication();
                application7.UserTimingStart(
                        "Inventory Details",
                        UserTimingName.INVENTORY_DETAILS_PRICING);
                openPricingDetails();
                break;

            default:
                break;
        }
    }

    /**
     * The report type is chosen by which boolean extra name is set on the report screen's intent.
     */
    void openAutoCheckReport() {
        final String autocheck = "AutoCheck";
        openVehicleReport(autocheck);
    }

    void openCarFaxReport() {
        final String carfax = "Carfax";
        openVehicleReport(carfax);
    }

    /**
     * Requires a VIN from the last load. Without one, an alert names the report type, for example
     * "VIN must be entered for AutoCheck report." The report screen is started through the host
     * activity with request code 0.
     */
    private void openVehicleReport(String keyName) {
        if (detailVin.length() > 0) {
            Intent intent = new Intent(activity, CarfaxActivity.class);
            intent.putExtra("VehicleKey", vehicleDetails_VehicleKey);
            intent.putExtra(keyName, true);
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_left_out);
        } else {
            final String message = "VIN must be entered for " + keyName
                    + " report.";
            Util.customAlert(activity, message);
        }
    }

    /**
     * Toggles the video list and flips the header arrow, then ends the user timing started by the
     * tap.
     */
    void openVideoLayout() {
        if (videoListLayout.getVisibility() == View.VISIBLE) {
            videoListLayout.setVisibility(View.GONE);
            videosLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        } else {
            videoListLayout.setVisibility(View.VISIBLE);
            videosLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        }
        IVMApplication application = (IVMApplication) activity.getApplication();
        application.UserTimingEnd();
    }

    /**
     * Collapsing always works, but expanding needs at least one loaded option, so an empty list
     * stays closed.
     */
    void openlistOfOptions() {
        if (optionListLayout.getVisibility() == View.VISIBLE) {
            optionListLayout.setVisibility(View.GONE);
            optionLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        } else if (mOptionsListArrayList != null && !mOptionsListArrayList.isEmpty()) {
            optionListLayout.setVisibility(View.VISIBLE);
            optionLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        }

        IVMApplication application = (IVMApplication) activity.getApplication();
        application.UserTimingEnd();
    }

    void openSubPricingDetails() {
        if (subDetailsListLayout.getVisibility() == View.VISIBLE) {
            pricing_sub_details_lineBar.setVisibility(View.GONE);
            subDetailsListLayout.setVisibility(View.GONE);
            sub_details_layout.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_down, 0);

        } else {
            pricing_sub_details_lineBar.setVisibility(View.VISIBLE);
            subDetailsListLayout.setVisibility(View.VISIBLE);
            sub_details_layout.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_up, 0);
        }
        IVMApplication application6 = (IVMApplication) activity
                .getApplication();
        application6.UserTimingEnd();
    }


    void openPricingDetails() {
        // Overwrites details_trim with the dealer's default analytics filter text for this vehicle
        // before passing it as the pricing trim. The next load restores the real trim.
        details_trim = Util.GetDefaultAnalyticsFiltersForPricing(CurrentDealerInfo.getDealerInfo(activity).getDefaultAnalyticsFilters(), inventoryDetailobject);
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.PRICING.getName();
        Bundle bundle = new Bundle();
        bundle.putSerializable("priceItemVehicleKey", vehicleDetails_VehicleKey);
        bundle.putSerializable("priceItemTrim", details_trim);
        bundle.putSerializable("isPriceItemTrimNew", true);
        bundle.putSerializable("isPriceFromInventory", true);
        Intent intent = new Intent(activity, PricingDetailsActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * Started through the fragment with COMMENT_FRAG_ACT so the saved comment text comes back to
     * onActivityResult here.
     */
    void openCommentsDetails() {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("VehicleKey", vehicleDetails_VehicleKey);
        intent.putExtra("Status", StatusValue);
        intent.putExtra("Comments", commentDataFromXML);
        startActivityForResult(intent, COMMENT_FRAG_ACT);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * Passes the current photo list, title, delete permission, photo type and key to the photo
     * grid. resumeDetails is set so that returning from the grid refetches the photos.
     */
    private void openPhotoDetails() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_inventorydetailsphotos)).build());
        Intent intent = androidWrapper.returnIntent(activity,
                DragActivity.class);
        intent.putExtra("photos_urls_list", pData);
        intent.putExtra("ymmts", title.getText());
        intent.putExtra("photos_recent_delete_status",
                deleteEnabled);
        intent.putExtra("phototype", details_PhotoType);
        intent.putExtra("appraisalkey", vehicleDetails_VehicleKey);
        activity.startActivityForResult(intent, RELOAD_DETAILS);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        resumeDetails = true;
    }

    /**
     * Applies the same claim, temporary-photo, block and running-upload checks as the camera
     * button before opening the multiple photo picker.
     */
    private void uploadPhotosFromGallery() {
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS,
                ClaimPermissionTypeEnum.CREATE)) {
            if (details_PhotoType.equalsIgnoreCase("Actual")
                    && Constants.isMobilePhotoTemporary) {
                Util.customAlert(
                        activity,
                        getString(R.string.mobile_photo_temporary_alert));
            } else {
                if (!Constants.BLOCK_ADD_DELETE) {
                    if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                        startActivityForResult(
                                androidWrapper.returnIntent(activity,
                                        MultiplePhotoPicker.class), SELECT_PHOTO);
                        activity.overridePendingTransition(R.anim.slide_left_in,
                                R.anim.slide_left_out);
                    } else {
                        Constants
                                .showToastLongTime(
                                        activity,
                                        getString(R.string.photos_upload_processing));
                    }
                } else {
                    Constants.showToastLongTime(activity,
                            getString(R.string.photos_processing));
                }
            }
        } else {
            Constants.showToastLongTime(activity,
                    getString(R.string.no_permission));
        }
    }

    /**
     * Blank URLs show the no-photo image. URLs containing "ivmimage.jpg" are first removed from
     * Picasso's cache so a new file under the same name is fetched again. Images load with a
     * placeholder and are center-cropped to fit the view.
     */
    public void setCarImage(@Nullable final String imageUrl, @NonNull final ImageView carImageView) {
        if (Util.isNullOrWhitespace(imageUrl)) {
            carImageView.setImageResource(R.drawable.no_photo);
        } else {
            if (imageUrl.contains("ivmimage.jpg")) {
                picassoWrapper.with(activity).invalidate(imageUrl);
            }
            picassoWrapper
                    .with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.loading_photo)
                    .fit()
                    .centerCrop()
                    .into(carImageView);
        }
    }

    /**
     * Sends the modify screen's values as a PUT to Vehicle/{vehicleKey}/{dealer lot key} on the
     * configured server, then refreshes the sold or active state on screen and reloads. The
     * progress dialog passed in is shown for the duration.
     */
    class UpdateVehiclePriceByToken extends AsyncTask<String, Void, String> {
        ArrayList<HashMap<String, String>> getDealers;
        HashMap<String, String> map;
        public String vehicleKey = "", Status = "", priceToServer = "", mileage = "", stockNumber = "", saleType = "";
        List<NameValuePair> pairs  ;
        private HttpURLConnection connection;
        private final ProgressDialog progressDialog;

        public UpdateVehiclePriceByToken(Activity activity, ProgressDialog dialog, String vehicleKey, String status, String price, String stocknumber, String mileage, String SaleType) {
            pairs = new ArrayList<>();
            progressDialog = dialog;
            this.vehicleKey = vehicleKey;
            this.Status = status;
            this.priceToServer = price;
            this.mileage = mileage;
            this.stockNumber = stocknumber;
            saleType = SaleType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setMessage("Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream in = null;
            OutputStreamWriter writer = null;
            String resultToDisplay = "";
            String tokenData = "Token "+Constants.userToken;
            String urlPriceData = BuildConfig.SERVER + "Vehicle/" +vehicleKey+"/"+Constants.SELECTED_DEALER_LOTKEY;
            String writeDataJSONStringForRequest = priceToServer;
            // Dollar signs and commas are stripped before parsing, so "$12,500" becomes "12500".
            // Mileage is cleaned the same way.
            String price = writeDataJSONStringForRequest.replaceAll("[$,]", "");
            mileage = mileage.replaceAll("[$,]", "");
            writeDataJSONStringForRequest = getvehicleModifyDataJsonObject( Status, saleType, mileage, stockNumber, price);


            try {
                URL url = new URL(urlPriceData);
                 // The hostname verifier is set only on an https connection.
                 connection = (HttpURLConnection) url.openConnection();
                if (connection instanceof HttpsURLConnection)
                ((HttpsURLConnection)connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                // PUT with a JSON body and JSON accept header. The Authorization header carries
                // "Token " followed by the user's token, and the ApplicationType header carries
                // the device type.
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Authorization", tokenData);
                connection.setRequestProperty("ApplicationType", Constants.DEVICE_TYPE);

                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(writeDataJSONStringForRequest);
                writer.flush();
                writer.close();
                int code = 0;


                // For error statuses HttpURLConnection's getInputStream throws, so the result
                // becomes the exception text instead of a body.
                code = connection.getResponseCode();
                Log.d(DEBUG_TAG, "resp code: " + code);

                in = connection.getInputStream();
                updatePriceXml = readAll(in);
                resultToDisplay = updatePriceXml;

            } catch (Exception e) {
                Log.d(DEBUG_TAG, "failed to do something " + e.toString());
                resultToDisplay = e.toString();
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException ioE) {
                        PrintLog.print(DEBUG_TAG, ioE.toString());
                    }
                if (writer != null)
                    try {
                        writer.close();
                    } catch (IOException ioE) {
                        PrintLog.print(DEBUG_TAG, ioE.toString());
                    }
                if (connection != null)
                    connection.disconnect();
            }
            return resultToDisplay;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String vKey = result;

            if (vKey.equals(vehicleKey)) {
                price.setText(priceToServer);
                StatusValue = Status;
                if (StatusValue.equalsIgnoreCase(getResources().getString(R.string.sold))) {
                    Constants.IS_SOLD_BLOCK_DELETE = true;
                    soldImageView.setVisibility(View.VISIBLE);
                    cameraButton.setEnabled(false);
                    soldImageView.bringToFront();
                    deleteEnabled = false;
                    ((InventoryDetailsActivity) activity).disableSendButton();
                    priceOptionVisiblity(false);
                } else {
                    Constants.IS_SOLD_BLOCK_DELETE = false;
                    cameraButton.setEnabled(true);
                    soldImageView.setVisibility(View.GONE);
                    deleteEnabled = true;
                    ((InventoryDetailsActivity) activity).enableSendButton();
                    resetVisibilityStatusOfPriceOption(inventoryDetailobject);
                }
            }
            progressDialog.dismiss();
            resumeDetails = true;
            reloadData();
            Util.priceValidation(price);
        }


        /**
         * Joins the lines without their line breaks. Any read failure is logged and reported as
         * "failed_in_read_all", which never equals a vehicle key.
         */
        public String readAll(InputStream in) throws IOException, UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader rdr = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;

                // Reading stops at the end of the stream or at the first empty line
                while ((line = rdr.readLine()) != null && line.length() != 0)
                    sb.append(line);


                return sb.toString();
            } catch (Exception e) {
                Log.d(DEBUG_TAG, "error on readall ie catching input stream " + e.toString());
            }
            return "failed_in_read_all";
        }
    }

    /**
     * Orders videos by their "Key" text in natural string order, so "Alpha" sorts before "Beta". A
     * missing key makes the pair compare as equal.
     */
    public static class VideoJSONComparator implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject firstObject, JSONObject second_object) {
            int value = 0;
            try {
                String firstKey = firstObject.getString("Key");
                String secondKey = second_object.getString("Key");
                PrintLog.print("VideoJSONComparator",firstKey
                        + " / " + secondKey + " / "
                        + firstKey.compareTo(secondKey));
                value = firstKey.compareTo(secondKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            activity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Timber.e(e, "Exception at unregisterReceiver");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION_INVENTORY_DETAILS));
    }

    /**
     * Any upload broadcast for inventory details causes a full refetch, which brings in new
     * thumbnails and photo counts.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            reloadData();
        }
    };

}

/*
 * Loads the saved market radius for a vehicle, fetches its pricing item for that radius, fills the
 * labels, and recomputes profit, difference, market position, rank and the low/high range whenever
 * a price is typed. On creation configurePriceDetailUI binds the views, then the radius callback
 * reaches getPriceDetailValues, either through the spinner's onItemSelected or directly, and its
 * result runs fillPricingDetails and assignPriceValuesDetailUI. A fill may start a filtered
 * competitive count request and the book value provider list, whose nested tasks fill one row per
 * provider. Static fields here and in Constants carry the trim filter, current item, condition and
 * counts between steps.
 */
package com.meldania.pricing.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.CarfaxActivity;
import com.meldania.inventory.details.models.OptionsList;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.compdata.PricingCompDataActivity;
import com.meldania.pricing.compdata.models.CompetitiveDataOData;
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.compdata.tasks.GetCompetitiveDataTask;
import com.meldania.pricing.details.providers.DataProviderMappingEditActivity;
import com.meldania.pricing.models.MarketRadiusEnum;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.pricing.models.VehicleConditionEnum;
import com.meldania.pricing.models.listOptions;
import com.meldania.pricing.provider.PopulateDataProviders;
import com.meldania.pricing.tasks.GetMarketRadius;
import com.meldania.pricing.tasks.GetPricingDetailValues;
import com.meldania.pricing.tasks.UpdateVehiclePrice;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.webservices.WebApiServices;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Displays Pricing details.
 *
 */

public class PricingDetailsFragment extends Fragment implements Animation.AnimationListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Host activity stored by onAttach; nearly every method reaches assets, resources, intents,
     * system services and the BaseActivity title bar through it, so none of them can run before
     * attachment.
     */
    public Activity activity;
    /**
     * Screen tracker created in onCreateView; the click handlers, savePrice and the delete buttons
     * send their events through it, so they rely on onCreateView having run first.
     */
    Tracker gaTracker;

    /**
     * Keeps the host so that onCreateView, which runs after attachment, can read its intent
     * extras, assets and application tracker.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private static final String DEBUG_TAG = "ADFDebugLog";
    /**
     * Running counter for the ids of the delete buttons in option rows; addDynamicOptionsLayout
     * adds one per row and never resets it, so rows built by a later rebuild get ids that differ
     * from earlier ones, which swipeDetector relies on when comparing button ids. It is narrowed
     * to byte on each increment.
     */
    private byte optionButtonId = 0;
    /**
     * Request code for the competitive information screen; onActivityResult has no branch for it,
     * so that screen's result is not acted on here.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Request code for the comments screen, matched in onActivityResult to pick up the saved
     * comment text.
     */
    private static final int COMMENT_FRAG_ACT = 99;
    /**
     * Same value as Activity.RESULT_OK (-1); onActivityResult compares the comments screen's
     * result code against it.
     */
    private static final int RESULT_OK = -1;
    /**
     * Prefix placed before the vehicle title text in assignPriceValuesDetailUI; being empty, the
     * title is just the Util vehicle string.
     */
    private String separator = "";
    public PricingDetailItem pricingDetailItem;
    /**
     * Vehicle condition copied from the last pricing item by fillPricingDetails; being static, it
     * outlives this instance. Value 1 swaps which table rows show, hides the report buttons, skips
     * book values when the claim is present, and flips the competitive labels and their click
     * routing.
     */
    private static int VEHICLE_CONDITION = 0;
    /**
     * Compared case-insensitively with the market position text by getMarketPositionColor to pick
     * red for above and green for below.
     */
    private static final String ABOVE = "above";
    private static final String Below = "below";
    /**
     * Minimum horizontal travel, in pixels as reported by MotionEvent.getX, between finger down
     * and finger up for an option row to count as swiped; travel of 100 px or less is ignored.
     */
    private static final int MIN_DISTANCE = 100;
    /**
     * Touch coordinates shared by every option row's touch listener; a row stores downX on
     * ACTION_DOWN and reads it back on ACTION_UP, and only the X values decide anything.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private Typeface mFont;
    /**
     * Competitive data type names: the first is also a path segment in
     * updateCompetitiveDataCount's URL, and either one is stored on the shared pricing item before
     * the competitive information screen opens.
     */
    private static final String COMPITATIVE_DATA_COMMON = "CompetitiveData", COMPITATIVE_DATA_OPPOSIT = "CompetitiveDataOpposite";
    /**
     * Counts for the vehicle's own condition and the opposite condition, shown in the two
     * competitive labels; both are set from the pricing item on each fill, and the current one is
     * updated again by the count request when the claim is present.
     */
    private static int COMPITATIVE_DATA_COUNT_OPPOSITE = 0, COMPITATIVE_DATA_COUNT_CURRENT = 0;
    /**
     * Whether the dealer holds read permission for the rebates-and-market-new claim; read on
     * creation and again on every successful detail fetch, it enables the opposite-condition
     * button and changes the book value and count handling.
     */
    private static boolean IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW = false;
    private static final String MILEAGE_SUFFIX = " Miles";
    /**
     * Endpoint for the saved market radius option, handed to GetMarketRadius.
     */
    private String urlGetMarketRadius = BuildConfig.SERVER + "user/getoption/marketradius";
    /**
     * Radius last used to request details; onResume refetches with it, and onItemSelected puts the
     * spinner back on it when index 0 is picked.
     */
    private int marketRadiusValueGlobal;
    /**
     * Shared loading dialog created at the end of configurePriceDetailUI and passed to the radius,
     * detail and price-save tasks.
     */
    private ProgressDialogCustom mProgressDialogCustom;
    /**
     * Vehicle key and trim come from the launching intent; the key is later parsed as a long for
     * book values. commentDataFromXML holds the comment text sent to the comments screen and is
     * replaced when that screen returns a saved comment.
     */
    private String priceItemVehicleKey = "", priceItemTrim = "", commentDataFromXML = "";
    private GetPricingDetailValues getPricingDetailValues;
    /**
     * Set each time the radius callback runs; the next assignPriceValuesDetailUI without a typed
     * price clears it instead of running the price recompute, so one recompute is skipped per
     * radius load.
     */
    private boolean isMarketRadiusStatusChangedFirstTime = false;
    /**
     * False until the first successful detail fetch of this instance and true afterwards; passed
     * to GetPricingDetailValues with every request.
     */
    private boolean isPriceDetailsPost = false;
    /**
     * Static flag read only by updateCompetitiveDataCount when choosing its request body; it is
     * public so other screens can set it.
     */
    public static boolean reloadPricingFromCompDataFilter = false;
    /**
     * List the option rows are built from; a successful delete removes its entry by position from
     * this list, not from listOptions.
     */
    private ArrayList<OptionsList> mOptionsListArrayList;

    private TextView vehicle;
    public TextView vehicle_class;
    public TextView price_difference;
    public TextView size_segment;
    public TextView segment;
    public TextView classification;
    public TextView stock_number;
    public TextView date_on_lot;
    public TextView comparison_price;
    public TextView invoice_price;
    public TextView profit;
    public TextView acv;
    public TextView age;
    public TextView cpo;
    public EditText price;
    public TextView price_temp;
    private TextView txtMileage;
    private TextView vehicleVin;
    private TextView exteriorInteriorColor;
    private TableRow pricingDateOnLotTableRow;
    public TextView market_size;
    public TextView engine;
    public TextView displacement;
    public TextView transmission;
    public TextView induction;
    public TextView drive_type;
    public TextView fuel_type;
    public TextView mpg_city;
    public TextView mpg_highway;
    public TextView pricing_manufacturer_model_code;
    public TextView price_rank;
    public TextView pricing_rank_temp;
    public TextView average_price;
    public TextView average_mileage;
    public TextView market_position;
    public TextView average_price_temp;
    public TextView averageMileageTemp;
    public TextView invoicePriceTemp;
    public TextView comparisonPriceTemp;
    public TextView marketPositionTemp;
    public TextView pricingLowPriceTemp;
    public TextView pricingLowPrice;
    public TextView pricingHighPrice;
    private Button comments;
    private Button pricing_details_title, pricing_option_title, competitive_information, competitiveInformationOpposite;
    private ImageView optionArrow;
    private LinearLayout pricing_detail_vehicle_options_layout;
    private LinearLayout.LayoutParams params;
    private View pricing_option_linebar, pricing_details_linebar, compInfoCurrentLinebar, compInfoOppositeLinebar;
    private LinearLayout pricing_sub_details_layout;
    private List<listOptions> listOptions;
    private Spinner marketRadius;
    /**
     * Rows 3 and 4 are hidden and row 5temp shown when the dealer cannot do ACV, see
     * configurePriceDetailUI.
     */
    private TableRow tablerow4, tablerow3, tablerow5temp;
    private TableRow tableRowCpoMileage, tableRowInvoiceMileage, tableRowInvoicePosition;
    private TableRow tableRowComparisonPosition, tableRowComparison, tableRowLowPrice;
    private TableRow pricing_classification_tableRow;
    private Button checkAutocheck, checkCarfax;
    private Animation textviewanimlefttoright;
    private Animation textviewanimrighttoleft;
    /**
     * Competitive labels, each built in getUpdateCompetitiveInformationLabel as the label text,
     * the condition in parentheses and the count.
     */
    private String oppositeVehicleLable, oppositeVehicleCondition, currentVehileLable, currentVehileCondition;
    private View view;
    ArrayList<DataProviderDetails> allAvailableDataProviderDetails;
    private ArrayList<DataProvider> allDataProviders;
    /**
     * Tracks how many mapped providers have returned details against how many were started; set up
     * in onResultPostExecute and advanced by each details task.
     */
    final DataProviderCounter dataProviderCounter = new DataProviderCounter();
    private ArrayList<Facet> mFacets = new ArrayList<>();
    /**
     * Set by the competitive count response when its comp list contains this vehicle's key;
     * editPriceEffectedValues then shows N/A for rank and market size when the item has exactly
     * one competitive price.
     */
    private boolean isCurrentVehicleInCompitativeData = false;
    /**
     * True once the saved radius loaded successfully; it decides whether the spinner is live with
     * a listener, so details come through onItemSelected, or locked, so the radius callback
     * requests them itself. Nothing here sets it back to false.
     */
    private boolean pricingStatus_isEdit = false;

    /**
     * Inflates the layout, applies the app font to every view, sends a screen view hit, reads the
     * launch extras, configures the title bar for the entry point, binds the views and starts the
     * radius load that leads to the first detail fetch. The view is kept in a field because later
     * callbacks look up views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pricing_details, container, false);

        this.activity = activity;

        // The font is loaded from assets once here and reused as mFont by the bind and fill steps.
        mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");

        Util.setAppFont((ViewGroup) view, mFont, false);

        Tracker t = ((IVMApplication) activity.getApplication()).getTracker("Pricing Details");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        gaTracker = t;

        this.view = view;
        allAvailableDataProviderDetails = new ArrayList<>();
        allDataProviders = new ArrayList<>();

        // Both extras are required: getSerializableExtra returns null for a missing key and
        // toString would then throw. The new-trim flag goes into Constants, where onResume later
        // clears it.
        priceItemVehicleKey = activity.getIntent().getSerializableExtra("priceItemVehicleKey").toString();
        priceItemTrim = activity.getIntent().getSerializableExtra("priceItemTrim").toString();
        Constants.isPriceItemTrimNew = activity.getIntent().getBooleanExtra("isPriceItemTrimNew", false);
        // Read here so the first label and book value decisions see the current claim;
        // getPriceDetailValues refreshes it on each successful fetch.
        IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_REBATES_AND_MARKETNEW, ClaimPermissionTypeEnum.READ);
        // From inventory the back title reads Details with a back arrow; from a scan the title is
        // centered and the right title reads Save. Any other entry leaves the title bar as it is.
        if (activity.getIntent().getBooleanExtra("isPriceFromInventory", false)) {

            ((BaseActivity) activity).addTextOnBackTitleView("Details");
            ((BaseActivity) activity).addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
        } else if (activity.getIntent().getBooleanExtra("isPriceFromScan", false)) {
            ((BaseActivity) activity).addNavigationDrawerListenerOnBackTextView();
            ((BaseActivity) activity).addTextOnCenterTitleView("Details");
            ((BaseActivity) activity).addTextOnRightTitleView("Save");
        }

        // Binding must come first: it creates mProgressDialogCustom, which getMarketRadiusValue
        // hands to its task, and sets the view fields the callbacks write to.
        configurePriceDetailUI();
        getMarketRadiusValue();
        return view;
    }

    /**
     * Marks the counter as loading and starts the provider list for this vehicle;
     * onResultPostExecute clears the flag once the list arrives.
     */
    private void configDataProviders() {
        PrintLog.print(DEBUG_TAG, "appraisal is not editable");
        dataProviderCounter.loading = true;
        listDataProviderValues(priceItemVehicleKey);
    }


    /**
     * On the first resume only the trim filter is prepared, since the initial detail fetch comes
     * from the radius load. On every later resume, for example after returning from another
     * screen, any unsaved typed price is dropped and details are fetched again with the last
     * radius. Each resume ends the user timing started by the previous click.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.first) {
            this.first = false;
            //setting trim
            if (this.priceItemTrim != null && this.priceItemTrim.length() > 0) {
                if (Constants.DEALER_UseTrimWhenAvailable) {
                    Constants.getCompDataPostJsonObjectForPricingDetails = this.priceItemTrim;
                } else {
                    Constants.getCompDataPostJsonObjectForPricingDetails = this.priceItemTrim;
                }

            } else {
                Constants.DEALER_UseTrimWhenAvailable = false;
                this.priceItemTrim = "";
            }

            if (!Constants.DEALER_UseTrimWhenAvailable) {
                Constants.getCompDataPostJsonObjectForPricingDetails = "";
            }
        } else if (!this.first) {
            // Cleared so the new-trim state only applies to the first load; editedPrice is emptied
            // so assignPriceValuesDetailUI shows the server's price instead of restoring a typed
            // one.
            Constants.isPriceItemTrimNew = false;
            this.editedPrice = "";
            this.getPriceDetailValues(marketRadiusValueGlobal);
        }

        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    private boolean first = true; /* against sending request on app creation */


    /**
     * Only the comments request is handled. A successful result must carry both commentCurrentData
     * and putResult; its text replaces commentDataFromXML so the next opening of comments starts
     * from it. A cancel shows a toast; other request codes, including the report and competitive
     * screens, fall through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == COMMENT_FRAG_ACT) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("commentCurrentData") && data.hasExtra("putResult")) {
                    String retString = data.getExtras().getString("commentCurrentData");

                    try {
                        this.commentDataFromXML = retString;
                        Constants.showToast(activity, "Successfully Saved Comment");
                    } catch (Exception e) {
                        Constants.showToast(activity, "Failed to Save Comment");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Constants.showToast(activity, "Cancelled");
            }
        }
    }

    /**
     * Loads the saved market radius. The details themselves are requested from onItemSelected once
     * the spinner reports its selection; when the spinner stays locked, they are requested here.
     */
    private void getMarketRadiusValue() {

        GetMarketRadius getMarketRadiusAsyncTask = new GetMarketRadius(
                mProgressDialogCustom, urlGetMarketRadius, new GetMarketRadius.PricingGetMarketRadiusCallback() {
            @Override
            public void onPricingGetMarketRadiusFetched(AsyncTaskResult<String> asyncTaskResult) {

                // Set before the spinner is rebuilt so the fill that follows this load skips one
                // price recompute in assignPriceValuesDetailUI.
                isMarketRadiusStatusChangedFirstTime = true;
                if (!asyncTaskResult.isError()) {
                    // Success: the result must be a decimal integer string, since Integer.parseInt
                    // throws otherwise. The spinner is made live, and its listener then requests
                    // details for the selected radius.
                    marketRadiusValueGlobal = Integer.parseInt(asyncTaskResult.getResult());
                    pricingStatus_isEdit = true;
                    setMarketRadiusAction(marketRadiusValueGlobal);

                } else {
                    // Failure: the spinner shows 500. If no earlier load made it live it stays
                    // locked with no listener, so details for 500 are requested here directly;
                    // otherwise the listener attached by the earlier load is left to do it.
                    setMarketRadiusAction(500);
                    if (!pricingStatus_isEdit) {
                        marketRadiusValueGlobal = 500;
                        getPriceDetailValues(500);
                    }
                }
            }
        });
        getMarketRadiusAsyncTask.execute();
    }

    /**
     * Rebuilds the radius spinner on every call: a fresh adapter listing every MarketRadiusEnum
     * value, the selection moved to the given radius's index, then either locked or given this
     * fragment as listener depending on pricingStatus_isEdit.
     */
    private void setMarketRadiusAction(int marketRadiusDefaultAdded) {

        Typeface localFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        TextView marketRadiusText = (TextView) view.findViewById(R.id.pricing_market_radius_label);
        Util.setCustomFontBold(activity, marketRadiusText, localFont, 14);

        List<MarketRadiusEnum> marketRadiusEnumValues = new ArrayList<MarketRadiusEnum>();
        marketRadiusEnumValues.addAll(Arrays.asList(MarketRadiusEnum.values()));
        marketRadius = (Spinner) view.findViewById(R.id.pricing_market_radius_spinner);
        CustomSpinnerAdapter marketRadiusAdapter = new CustomSpinnerAdapter<MarketRadiusEnum>(activity, marketRadiusEnumValues, false, 12);
        marketRadius.setAdapter(marketRadiusAdapter);
        // The listener is attached after the selection is set; onItemSelected ignores index 0 and
        // fetches details for any other index.
        marketRadius.setSelection(MarketRadiusEnum.getIndexFromMarketRadius(marketRadiusDefaultAdded));
        if (!pricingStatus_isEdit) {
            marketRadius.setFocusable(false);
            marketRadius.setClickable(false);
            marketRadius.setEnabled(false);
        } else {
            marketRadius.setOnItemSelectedListener(this);
        }

    }

    /**
     * Requests the pricing item for the given radius. Trace of the body choice: in both branches
     * the request body equals the shared trim filter when that is non-empty and is empty
     * otherwise. A failed request changes nothing on screen.
     */
    protected void getPriceDetailValues(int marketRadiusTemp) {
        String postJsonObject = "";
        if (Constants.DEALER_UseTrimWhenAvailable) {
            postJsonObject = Constants.getCompDataPostJsonObjectForPricingDetails;
        } else {
            if (Constants.getCompDataPostJsonObjectForPricingDetails.length() > 0) {
                postJsonObject = Constants.getCompDataPostJsonObjectForPricingDetails;
            } else {
                Constants.getCompDataPostJsonObjectForPricingDetails = "";
            }
        }
        // isPriceDetailsPost is false only for this instance's first request. The callback keeps
        // the radius on the returned item because fillPricingDetails saves it to dealer info and
        // updateCompetitiveDataCount builds its URL from it.
        getPricingDetailValues = new GetPricingDetailValues(activity, mProgressDialogCustom,
                marketRadiusTemp, priceItemVehicleKey, postJsonObject, isPriceDetailsPost, new GetPricingDetailValues.PricingDetailValuesCallback() {
            @Override
            public void onPricingDetailValuesFetched(AsyncTaskResult<PricingDetailItem> asyncTaskResult) {
                if (!asyncTaskResult.isError()) {
                    IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_REBATES_AND_MARKETNEW, ClaimPermissionTypeEnum.READ);
                    isPriceDetailsPost = true;
                    pricingDetailItem = asyncTaskResult.getResult();
                    pricingDetailItem.setMarketRadius(marketRadiusTemp);
                    fillPricingDetails(pricingDetailItem);
                }

            }
        });
        getPricingDetailValues.execute();
    }

    /**
     * Publishes the item to Constants, where the competitive and provider screen launchers read
     * it, and persists its radius into the dealer info shared preferences. The condition and
     * counts are copied into the static fields first because assignPriceValuesDetailUI and the
     * label code read them.
     */
    protected void fillPricingDetails(PricingDetailItem pricingDetailItem) {
        Constants.pricingDetailItem = pricingDetailItem;
        CurrentDealerInfo.getDealerInfo(activity).setMarketRadius(pricingDetailItem.getMarketRadius());
        Util.saveDealerInfoSharedPreferences(CurrentDealerInfo.getDealerInfo(activity), activity);
        VEHICLE_CONDITION = (int) pricingDetailItem.getVehicleCondition();
        COMPITATIVE_DATA_COUNT_OPPOSITE = pricingDetailItem.getCompetitiveDataCountOpposite();
        COMPITATIVE_DATA_COUNT_CURRENT = pricingDetailItem.getCompetitiveDataCount();

        assignPriceValuesDetailUI(pricingDetailItem);


        // Runs the price recompute once the labels hold the server values, unless the price field
        // is empty or shows N/A.
        if (this.price.getText().length() > 0 && !(this.price.getText().toString().contains("N/A"))) {
            editPriceEffectedValues(price.getText().toString());
        }
        // With a non-empty trim filter the competitive count is fetched again with that filter;
        // its callback updates the labels and recomputes the price fields.
        if (Constants.getCompDataPostJsonObjectForPricingDetails.length() > 0) {
            updateCompetitiveDataCount(pricingDetailItem);
        }
        // Book values load only when no typed price is pending. With the claim they load for every
        // condition except 1; without it they load for every condition. With the claim and
        // condition 1 the book value heading is removed and its bars hidden. A pending typed price
        // keeps the rows already shown.
        if ((this.editedPrice.length() == 0) && IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && VEHICLE_CONDITION != 1) {
            configDataProviders();
        } else if ((this.editedPrice.length() == 0) && !IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW) {
            configDataProviders();
        } else if (IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && VEHICLE_CONDITION == 1) {
            view.findViewById(R.id.bookvalues_heading).setVisibility(View.GONE);
            view.findViewById(R.id.bookvalues_heading_linebar_above).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.bookvalues_heading_linebar_below).setVisibility(View.INVISIBLE);
        }
        // Each fill collapses the options and details sections, resets their arrows to point down
        // and registers this fragment again as their click handler.
        pricing_detail_vehicle_options_layout.setVisibility(View.GONE);
        pricing_option_linebar.setVisibility(View.GONE);
        pricing_option_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        pricing_option_title.setOnClickListener(this);

        pricing_sub_details_layout.setVisibility(View.GONE);
        pricing_details_linebar.setVisibility(View.GONE);
        pricing_details_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        pricing_details_title.setOnClickListener(this);

        competitive_information.setOnClickListener(this);

    }

    /**
     * Price confirmed with Enter but not saved. While non-empty, each fill writes it back into the
     * field and recomputes from it, and book values are not reloaded; onResume and the save action
     * clear it.
     */
    public CharSequence editedPrice = "";

    /**
     * Recomputes profit, price difference, market position, rank and the low/high range from a
     * typed or loaded price. Nothing is recomputed when the text is empty or the item has no
     * competitive price list, though the keyboard is still hidden. An exception inside, such as
     * from non-numeric text like N/A, is logged and leaves fields as set so far, but the position
     * colors are still refreshed.
     */
    public void editPriceEffectedValues(CharSequence stingPrice) {
        if (stingPrice != null) {
            if (stingPrice != null && stingPrice.length() > 0) {
                if (pricingDetailItem.getCompetitiveDataPrices() != null) {
                    try {
                        // Dollar signs and commas are stripped before parsing, so "$12,345"
                        // becomes 12345; text beyond int range makes Integer.valueOf throw and
                        // lands in the catch below.
                        int pricePerVehicel = Integer.valueOf(stingPrice.toString().replaceAll("[$,]", "").toString());

                        // Trace: a price of 12345 against an average of 12000 gives +345, which
                        // later selects the above text; 11000 gives -1000 and the below text; an
                        // equal price gives the neutral text.
                        int averagePriceDifferenceTemp = pricePerVehicel - (int) pricingDetailItem.getAveragePrice();

                        // Profit is the price minus the value shown as ACV, for example 12345 -
                        // 10000 = 2345. An ACV that is empty or not a whole number shows N/A, and
                        // the later fields are still recomputed.
                        int profitTemp;
                        try {
                            profitTemp = pricePerVehicel - Integer.valueOf(pricingDetailItem.getListPriceType14());
                            profit.setText(this.setPrice(String.valueOf(profitTemp)));
                        } catch (NumberFormatException acvEx) {
                            profit.setText(getResources().getString(R.string.not_available));
                        }
                        // The same variable is reused for the price difference, this time the
                        // price minus the average rather than minus ACV.
                        profitTemp = pricePerVehicel - (int) pricingDetailItem.getAveragePrice();
                        price_difference.setText(this.setPrice(String.valueOf(profitTemp)));
                        if (averagePriceDifferenceTemp < 0) {
                            market_position.setText(getResources().getString(R.string.market_position_below));
                        } else if (averagePriceDifferenceTemp > 0) {
                            market_position.setText(getResources().getString(R.string.market_position_above));
                        } else if (averagePriceDifferenceTemp == 0) {
                            market_position.setText(getResources().getString(R.string.market_position_neutral));
                        }
                        // Rank is the price's 1-based position among the competitive prices. Trace
                        // with [10000, 12000, 15000]: a typed 11000 is missing, so it is added,
                        // sorted to [10000, 11000, 12000, 15000], found at index 1 and removed
                        // again, giving 2 of 3. A price above all finds index 3, not below size 3,
                        // so it stays 3 and shows 3 of 3. A price already listed uses its own
                        // index.
                        if (pricingDetailItem.getCompetitiveDataPrices() != null && pricingDetailItem.getCompetitiveDataPrices().size() > 0) {
                            List<Integer> competitiveDataPrices = new ArrayList(pricingDetailItem.getCompetitiveDataPrices());
                            int indexPos = 0;
                            if (pricePerVehicel != 0 && !competitiveDataPrices.contains(pricePerVehicel)) {
                                competitiveDataPrices.add(pricePerVehicel);
                                Collections.sort(competitiveDataPrices);
                                indexPos = competitiveDataPrices.indexOf(pricePerVehicel);
                                competitiveDataPrices.remove(competitiveDataPrices.indexOf(pricePerVehicel));
                            } else {
                                indexPos = competitiveDataPrices.indexOf(pricePerVehicel);
                            }
                            if (indexPos < competitiveDataPrices.size()) {
                                indexPos = indexPos + 1;
                            }
                            price_rank.setText(getResources().getString(R.string.price_current_max, indexPos, competitiveDataPrices.size()));
                            pricing_rank_temp.setText(getResources().getString(R.string.price_current_max, indexPos, competitiveDataPrices.size()));




                            // The stored high and low take the list's last and first entries;
                            // after the sort in the insert branch these are its maximum and
                            // minimum, while in the other branch they follow the item's own list
                            // order.
                            pricingDetailItem.setHighPrice(Long.valueOf(competitiveDataPrices.get(competitiveDataPrices.size() - 1)));//High Price
                            pricingDetailItem.setLowPrice(Long.valueOf(competitiveDataPrices.get(0)));//Low Price


                            // The range is computed from the list without the typed price, which
                            // is passed separately so it can widen the range.
                            setupVehiclePricings(competitiveDataPrices, pricePerVehicel, pricingDetailItem.getLowPrice(), pricingDetailItem.getHighPrice());
                            setValue(market_size, pricingDetailItem.getMarketSize(), R.string.not_available);
                            // When the only competitive price belongs to this vehicle, as reported
                            // by the count request, there is nothing else to rank against, so rank
                            // and market size show N/A.
                            if (pricingDetailItem.getCompetitiveDataPrices().size() == 1 && isCurrentVehicleInCompitativeData) {
                                price_rank.setText(getResources().getString(R.string.not_available));
                                pricing_rank_temp.setText(getResources().getString(R.string.not_available));
                                market_size.setText(getResources().getString(R.string.not_available));
                            }


                        } else {
                            price_rank.setText(getResources().getString(R.string.not_available));
                            pricing_rank_temp.setText(getResources().getString(R.string.not_available));
                            emptylowHighPrice();
                            setValue(market_size, pricingDetailItem.getMarketSize(), R.string.not_available);
                        }
                        // A zero price or a zero average leaves no meaningful difference, so it
                        // shows N/A over the value set above.
                        if ((pricePerVehicel == 0) || (pricingDetailItem.getAveragePrice() == 0)) {
                            price_difference.setText(getResources().getString(R.string.not_available));
                        }
                        // Profit is N/A when the price is zero, when ACV shows the zero string or
                        // nothing, or when profit itself came out as the zero string or empty.
                        if ((pricePerVehicel == 0) || (this.acv.getText().toString().equals(activity.getResources().getString(R.string.zero)) || this.acv.getText().toString().isEmpty()
                                || this.profit.getText().toString().equals(getResources().getString(R.string.zero)) || this.profit.getText().toString().isEmpty())) {
                            profit.setText(getResources().getString(R.string.not_available));
                        }

                        // A zero price, such as the $0 that Enter puts into an empty field, blanks
                        // the field, the market position and both rank labels.
                        if (pricePerVehicel == 0) {
                            price_rank.setText(getResources().getString(R.string.not_available));
                            pricing_rank_temp.setText(getResources().getString(R.string.not_available));
                            market_position.setText("");
                            price.setText("");

                        }
                        // Whitespace is removed so a rank text such as "1 of 1" matches the
                        // compact forms checked in validatePriceRankAndMarketSize.
                        validatePriceRankAndMarketSize(price_rank.getText().toString().replaceAll("\\s+", ""));
                        marketPositionTemp.setText(market_position.getText());
                    } catch (Exception ex) {
                        PrintLog.print(DEBUG_TAG, "editPriceEffectedValues " + ex);
                    }

                    // Outside the try so the colors follow the position text even when the
                    // recompute stopped partway.
                    marketPositionTemp.setTextColor(activity.getResources().getColor(this.getMarketPositionColor(marketPositionTemp.getText().toString())));
                    market_position.setTextColor(this.activity.getResources().getColor(this.getMarketPositionColor(this.market_position.getText().toString())));
                }
            }

        }

        // Hidden on every call, including when nothing was recomputed.
        hideVirtualKeyboard(price);
    }

    /**
     * A rank among zero prices (0of0) or against a single price (1of1) carries no comparison, so
     * rank, its copy and market size all show N/A.
     */
    private void validatePriceRankAndMarketSize(String priceRank) {

        if (priceRank.equalsIgnoreCase("0of0") || priceRank.equalsIgnoreCase("1of1")) {
            price_rank.setText(getResources().getString(R.string.not_available));
            pricing_rank_temp.setText(getResources().getString(R.string.not_available));
            market_size.setText(getResources().getString(R.string.not_available));
        }
    }

    /**
     * Sets the low and high range labels. The item's listed price (listPriceType24, the value the
     * price field shows) is read so it can be left out of the range when no separate price is
     * given. Callers pass a non-empty list; the last branch reads index 0 unconditionally.
     */
    public void setupVehiclePricings(List<Integer> competitiveDataPrices, int pricePerVehicel, long lowPrice, long HighPrice) {
        int listPriceType24 = 0;
        if (pricingDetailItem.getListPriceType24() != null && pricingDetailItem.getListPriceType24().length() > 0)
            listPriceType24 = Integer.valueOf(pricingDetailItem.getListPriceType24());

        // One price and no vehicle price: that single price is both low and high when positive,
        // otherwise the range is cleared.
        if (competitiveDataPrices.size() == 1 && pricePerVehicel == 0) {
            long lastdataprice = competitiveDataPrices.get(0);
            if (lastdataprice > 0) {
                setlowHighPrice(lastdataprice, lastdataprice);
            } else {
                emptylowHighPrice();
            }


        } else if (competitiveDataPrices.size() > 1 && pricePerVehicel == 0) {


            int firstPrice = competitiveDataPrices.get(0);
            int lastPrice = competitiveDataPrices.get(competitiveDataPrices.size() - 1);

            // Two prices: if the listed price equals one of them, the other becomes both low and
            // high. Trace: [9000, 11000] with listed price 9000 gives 11000/11000; with no listed
            // price (0) it gives 9000/11000. A positive listed price matching neither sets
            // nothing, leaving the labels as they were.
            if (competitiveDataPrices.size() == 2) {
                int first = competitiveDataPrices.get(0);
                int second = competitiveDataPrices.get(1);
                if (listPriceType24 > 0) {
                    if (listPriceType24 == first) {
                        setlowHighPrice(second, second);
                    } else if (listPriceType24 == second) {
                        setlowHighPrice(first, first);
                    }

                } else {
                    setlowHighPrice(first, second);
                }

            } else {
                if (firstPrice == 0) {
                    firstPrice = competitiveDataPrices.get(1);
                } else {
                    if (listPriceType24 == firstPrice) {
                        firstPrice = competitiveDataPrices.get(1);
                    }
                }
                if (lastPrice == 0) {
                    lastPrice = competitiveDataPrices.get(competitiveDataPrices.size() - 2);
                } else {
                    if (listPriceType24 == lastPrice) {
                        lastPrice = competitiveDataPrices.get(competitiveDataPrices.size() - 2);
                    }
                }

                setlowHighPrice(firstPrice, lastPrice);
            }


        } else {

            int firstPrice = competitiveDataPrices.get(0);
            int lastPrice = competitiveDataPrices.get(competitiveDataPrices.size() - 1);

            if (pricePerVehicel == firstPrice && competitiveDataPrices.size() == 1) {
                if (firstPrice > 0) {
                    setlowHighPrice(firstPrice, firstPrice);
                } else {
                    emptylowHighPrice();
                }

            } else if (pricePerVehicel >= firstPrice && pricePerVehicel <= lastPrice) {
                setlowHighPrice(firstPrice, lastPrice);
            } else if (pricePerVehicel < firstPrice) {
                setlowHighPrice(pricePerVehicel, lastPrice);
            } else if (pricePerVehicel > lastPrice) {
                setlowHighPrice(firstPrice, pricePerVehicel);
            }
        }

    }

    /**
     * Writes the low value into the low label and its temp copy and the high value into the high
     * label, each through setPrice so a zero shows as $0.
     */
    private void setlowHighPrice(long lowPrice, long HighPrice) {
        pricingLowPriceTemp.setText(this.setPrice(String.valueOf(lowPrice)));
        pricingLowPrice.setText(this.setPrice(String.valueOf(lowPrice)));
        pricingHighPrice.setText(this.setPrice(String.valueOf(HighPrice)));

    }

    /**
     * Clears the range labels and the market position text too, so callers that find no range also
     * drop the position.
     */
    private void emptylowHighPrice() {
        pricingLowPriceTemp.setText("");
        pricingLowPrice.setText("");
        pricingHighPrice.setText("");
        market_position.setText("");
    }

    /**
     * Returns a color resource id, not a color; callers resolve it with getColor. Null or
     * whitespace text becomes empty through setValue and so maps to black, as does any text other
     * than above or below.
     */
    public int getMarketPositionColor(String status) {
        if (setValue(status).toLowerCase().equalsIgnoreCase(Below)) {
            return R.color.dark_green;
        } else if (setValue(status).toLowerCase().equalsIgnoreCase(ABOVE)) {
            return R.color.red;
        }
        return R.color.black;
    }

    /**
     * Copies each option's key and description into mOptionsListArrayList, which the delete task
     * later edits by position, then sets the Options count title and builds the rows only while
     * the fragment is attached.
     */
    private void ConfigureOptions(List<listOptions> vehicleOptionList) {
        mOptionsListArrayList = new ArrayList<OptionsList>();
        for (int i = 0; i < vehicleOptionList.size(); i++) {
            OptionsList addVehicleOptionList = new OptionsList(vehicleOptionList.get(i).getOptionKey(), vehicleOptionList.get(i).getDescription());
            mOptionsListArrayList.add(addVehicleOptionList);

        }
        if (vehicleOptionList.size() >= 0) {
            pricing_option_title.setText("Options - " + vehicleOptionList.size());
            if (activity != null && isAdded()) {
                addDynamicOptionsLayout(mOptionsListArrayList);
            }
        } else {
            pricing_option_title.setVisibility(View.GONE);
        }


    }

    /**
     * Fills every label from the item, then normalizes zero and empty values in a fixed order:
     * each check reads text already produced by setPrice or setValue, where a missing price
     * formats as $0, so later checks see the results of earlier ones. It ends by rebuilding the
     * options, attaching the price key listener, reapplying any typed price and computing the
     * range.
     */
    protected void assignPriceValuesDetailUI(PricingDetailItem pricingDetailItem) {
        Util.setCustomFontBold(activity, vehicle, mFont, 14);//vehicleTitle
        vehicle.setText(separator + Util.getPricingVehicleString(pricingDetailItem));
        vehicleVin.setText(setValue(pricingDetailItem.getVin()));

        String ext = setValue(pricingDetailItem.getExternalColor());
        String intColor = setValue(pricingDetailItem.getInteriorColor());
        // Trace: exterior Red and interior Black give "Red / Black"; only Red gives "Red / "; both
        // empty give an empty label.
        String colorText = (ext.length() == 0 && intColor.length() == 0) ? "" : ext + " / " + intColor;

        exteriorInteriorColor.setText(colorText);

        // Age is the item's value followed by the pricing_days string; it stays visible only with
        // the vehicle age claim, checked below.
        age.setText(setValue(String.valueOf(pricingDetailItem.getAge())));
        if (age.getText().length() > 0) {
            age.setText(age.getText() + " " + activity.getResources().getString(R.string.pricing_days));
        }
        // The price field and its read-only copy both show the listed price; which one is visible
        // was decided by the price update claim in configurePriceDetailUI.
        price.setText(setPrice(String.valueOf(pricingDetailItem.getListPriceType24())));
        price_temp.setText(setPrice(String.valueOf(pricingDetailItem.getListPriceType24())));

        price_difference.setText(setPrice(String.valueOf(pricingDetailItem.getAveragePriceDifference())));
        // ACV comes from the type 14 list price and is the value editPriceEffectedValues subtracts
        // for profit.
        acv.setText(setPrice(pricingDetailItem.getListPriceType14()));
        profit.setText(setPrice(String.valueOf(pricingDetailItem.getProfit())));
        // Mileage gets the suffix even when zero; a zero mileage is blanked near the end of this
        // method.
        txtMileage.setText(setMileage(setValue(String.valueOf(pricingDetailItem.getMileage()))) + MILEAGE_SUFFIX);

        cpo.setText(setValue(pricingDetailItem.getCpo()));
        invoice_price.setText(setPrice(pricingDetailItem.getListPriceType51()));
        invoicePriceTemp.setText(setPrice(pricingDetailItem.getListPriceType51()));
        comparison_price.setText(setPrice(pricingDetailItem.getListPriceType25()));
        comparisonPriceTemp.setText(setPrice(pricingDetailItem.getListPriceType25()));
        date_on_lot.setText(setValue(pricingDetailItem.getDateOnLot()));
        stock_number.setText(setValue(pricingDetailItem.getStockNumber()));
        classification.setText(setValue(String.valueOf(pricingDetailItem.getVehicleClassification())));
        segment.setText(setValue(pricingDetailItem.getVehicleSegmentBodyTypeDescription()));
        size_segment.setText(setValue(pricingDetailItem.getVehicleSegmentSizeTypeDescription()));
        vehicle_class.setText(setValue(pricingDetailItem.getVehicleClass()));
        setValue(market_size, pricingDetailItem.getMarketSize(), R.string.not_available);
        price_rank.setText(setValue(String.valueOf(pricingDetailItem.getPriceRank())));
        pricing_rank_temp.setText(setValue(String.valueOf(pricingDetailItem.getPriceRank())));
        average_price.setText(this.setPrice(String.valueOf(pricingDetailItem.getAveragePrice())));
        average_mileage.setText(setMileage(setValue(String.valueOf(pricingDetailItem.getAverageMileage()))));
        averageMileageTemp.setText(setMileage(setValue(String.valueOf(pricingDetailItem.getAverageMileage()))));
        average_price_temp.setText(setPrice(String.valueOf(pricingDetailItem.getAveragePrice())));
        market_position.setText(setValue(pricingDetailItem.getMarketPosition()));
        engine.setText(setValue(pricingDetailItem.getEngineSize()));
        // The pattern drops trailing zeros: 2.4 formats as "2.4" and 3.0 as "3". Empty units fall
        // back to Liters, and a displacement formatting as "0" is blanked further down.
        displacement.setText(setValue(String.valueOf(new DecimalFormat("##.###").format(pricingDetailItem.getEngineDisplacement()))) + " " + setValueDisplacementUnits(pricingDetailItem.getEngineDisplacementUM()));
        transmission.setText(setValue(pricingDetailItem.getTransmission()));
        induction.setText(setValue(pricingDetailItem.getInduction()));
        drive_type.setText(setValue(pricingDetailItem.getDriveType()));
        fuel_type.setText(setValue(pricingDetailItem.getFuelType()));
        mpg_city.setText(setValue(pricingDetailItem.getMpgCity()));
        mpg_highway.setText(setValue(pricingDetailItem.getMpgHighway()));
        commentDataFromXML = setValue(pricingDetailItem.getVehicleComments());
        competitive_information.setText(activity.getResources().getString(R.string.competitive_information) + " - " + setValue(String.valueOf(pricingDetailItem.getCompetitiveDataCount())));//competitive_information
        pricing_manufacturer_model_code.setText(setValue(pricingDetailItem.getManufacturerModelCode()));


        // Without the vehicle age claim both the date on lot row and the age label are removed.
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE, ClaimPermissionTypeEnum.READ)) {
            pricingDateOnLotTableRow.setVisibility(View.VISIBLE);
            age.setVisibility(View.VISIBLE);
        } else {
            pricingDateOnLotTableRow.setVisibility(View.GONE);
            age.setVisibility(View.GONE);
        }

        // Server low and high are shown first; the range computation at the end of this method
        // replaces them.
        pricingLowPriceTemp.setText(this.setPrice(String.valueOf(pricingDetailItem.getLowPrice())));
        pricingLowPrice.setText(this.setPrice(String.valueOf(pricingDetailItem.getLowPrice())));
        pricingHighPrice.setText(this.setPrice(String.valueOf(pricingDetailItem.getHighPrice())));
        // Condition 1 shows the invoice-mileage, comparison-position and low-price rows and hides
        // the classification, CPO-mileage, invoice-position and comparison rows; every other
        // condition shows the opposite set.
        if (VEHICLE_CONDITION == 1) {

            pricing_classification_tableRow.setVisibility(View.GONE);
            tableRowCpoMileage.setVisibility(View.GONE);
            tableRowInvoiceMileage.setVisibility(View.VISIBLE);
            tableRowInvoicePosition.setVisibility(View.GONE);
            tableRowComparisonPosition.setVisibility(View.VISIBLE);
            tableRowComparison.setVisibility(View.GONE);
            tableRowLowPrice.setVisibility(View.VISIBLE);

        } else {
            pricing_classification_tableRow.setVisibility(View.VISIBLE);
            tableRowCpoMileage.setVisibility(View.VISIBLE);
            tableRowInvoiceMileage.setVisibility(View.GONE);
            tableRowInvoicePosition.setVisibility(View.VISIBLE);
            tableRowComparisonPosition.setVisibility(View.GONE);
            tableRowComparison.setVisibility(View.VISIBLE);
            tableRowLowPrice.setVisibility(View.GONE);
        }

        if (new DecimalFormat("##.###").format(pricingDetailItem.getEngineDisplacement()).equals("0")) {
            displacement.setText("");

        }
        // Profit shows N/A when price, ACV or profit formatted as $0, or when profit is empty.
        if (price.getText().toString().equals("$0") || acv.getText().toString().equals("$0") || profit.getText().toString().equals("$0") || profit.getText().toString().equals("")) {
            profit.setText(getResources().getString(R.string.not_available));

        }

        // The difference is N/A when the average is zero or missing or the price is zero; a zero
        // average itself then shows N/A just below.
        if (average_price.getText().toString().equals("$0") || average_price.getText().toString().equals("N/A") || price.getText().toString().equals("$0")) {
            price_difference.setText(getResources().getString(R.string.not_available));

        }
        if (average_price.getText().toString().equals("$0")) {
            average_price.setText(getResources().getString(R.string.not_available));

        }
        if (average_mileage.getText().toString().equals("0")) {
            average_mileage.setText("");
            averageMileageTemp.setText("");

        }
        // For condition 1 both average mileage labels show the condition_new text instead of a
        // number, overriding the blanking just above.
        if (pricingDetailItem.getVehicleCondition() == 1L) {
            average_mileage.setText(getResources().getString(R.string.condition_new));
            averageMileageTemp.setText(getResources().getString(R.string.condition_new));
        }
        if (average_price_temp.getText().toString().equals("$0") || average_price_temp.getText().toString().equals("N/A")) {

            average_price_temp.setText(getResources().getString(R.string.not_available));
        }
        if (mpg_city.getText().toString().equals("0")) {
            mpg_city.setText("");

        }
        if (mpg_highway.getText().toString().equals("0")) {
            mpg_highway.setText("");

        }
        // A zero ACV is blanked; this runs after the profit check above, which therefore still saw
        // $0.
        if (acv.getText().toString().equals("$0")) {
            acv.setText("");

        }
        // Rank is N/A when it is empty or the item has no competitive prices; this line calls
        // size() directly, so the list must be non-null here.
        if (price_rank.getText().equals("") || pricingDetailItem.getCompetitiveDataPrices().size() == 0) {
            price_rank.setText(getResources().getString(R.string.not_available));
            pricing_rank_temp.setText(getResources().getString(R.string.not_available));
        }
        // A zero price blanks the price field and the market position and makes rank N/A;
        // editPriceEffectedValues does the same for a typed zero.
        if (price.getText().toString().equals("$0")) {
            price_rank.setText(getResources().getString(R.string.not_available));
            pricing_rank_temp.setText(getResources().getString(R.string.not_available));
            market_position.setText("");
            price.setText("");

        }

        validatePriceRankAndMarketSize(price_rank.getText().toString().replaceAll("\\s+", ""));
        if (pricingDetailItem.getMileage() == 0) {
            txtMileage.setText("");
        }
        // The save action is hidden after each fill; the Enter handler or the typed-price branch
        // below shows it again.
        setSaveButtonVisiblity(false);


        // The options title and rows are rebuilt from the item's list on every fill; that list
        // must be non-null.
        listOptions = new ArrayList<listOptions>();
        listOptions = pricingDetailItem.getListOptions();
        if (listOptions.size() > 0) {
            pricing_option_title.setText("Options - " + String.valueOf(listOptions.size()));
            this.ConfigureOptions(listOptions);
        } else {
            pricing_option_title.setText("Options - " + String.valueOf(listOptions.size()));
            this.ConfigureOptions(listOptions);
        }

        // Enter or the D-pad center key on key down confirms a typed price: an empty field becomes
        // $0, the save action appears, the text is kept as editedPrice and the recompute runs.
        // Other keys are left to the field. Setting the listener on each fill replaces the earlier
        // one.
        price.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (price.getText().toString().trim().length() == 0) {
                        price.setText("$0");
                    }
                    setSaveButtonVisiblity(true);
                    editedPrice = price.getText().toString();
                    // Perform action on key press
                    editPriceEffectedValues(price.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Trace: the user types $13,000 and then changes the radius; the refetch fills in the
        // server price, and this branch writes $13,000 back and recomputes from it, keeping the
        // save action visible.
        if (editedPrice.length() > 0) {
            setSaveButtonVisiblity(true);
            PrintLog.print("editedPrice", "editedPrice " + editedPrice);
            price.setText(editedPrice);
            editPriceEffectedValues(editedPrice);
        } else {
            // Without a typed price the recompute runs here unless this fill follows a radius
            // load, in which case the flag is consumed and this recompute skipped;
            // fillPricingDetails still recomputes right after this method returns when the price
            // shows a value.
            if (!isMarketRadiusStatusChangedFirstTime) {
                if (this.price.getText().length() > 0 && !(this.price.getText().toString().contains("N/A"))) {
                    editPriceEffectedValues(price.getText().toString());
                }
            } else {
                isMarketRadiusStatusChangedFirstTime = false;
            }

        }
        // These views are looked up here rather than in configurePriceDetailUI;
        // getUpdateCompetitiveInformationLabel, called next, needs them.
        compInfoCurrentLinebar = view.findViewById(R.id.comp_info_current_linebar);
        compInfoOppositeLinebar = view.findViewById(R.id.comp_info_opposite_linebar);

        competitiveInformationOpposite = (Button) view.findViewById(R.id.competitive_information_opposite);
        getUpdateCompetitiveInformationLabel();
        competitive_information.setOnClickListener(this);
        marketPositionTemp.setText(market_position.getText());
        marketPositionTemp.setTextColor(activity.getResources().getColor(this.getMarketPositionColor(marketPositionTemp.getText().toString())));
        market_position.setTextColor(this.activity.getResources().getColor(this.getMarketPositionColor(this.market_position.getText().toString())));

        // Runs last, so the range labels end up computed from the item's listed price rather than
        // a typed price handled above; with no competitive prices the range and market position
        // are cleared.
        if (pricingDetailItem.getCompetitiveDataPrices() != null && pricingDetailItem.getCompetitiveDataPrices().size() > 0) {

            int listPriceType24 = 0;
            if (pricingDetailItem.getListPriceType24() != null && pricingDetailItem.getListPriceType24().length() > 0)
                listPriceType24 = Integer.valueOf(pricingDetailItem.getListPriceType24());

            setupVehiclePricings(pricingDetailItem.getCompetitiveDataPrices(), listPriceType24, pricingDetailItem.getLowPrice(), pricingDetailItem.getHighPrice());

        } else {
            emptylowHighPrice();
        }

    }    

    /**
     * True for model years from two years before the current calendar year onward: if the current
     * year is Y, years Y-2, Y-1, Y and later qualify and Y-3 does not.
     */
    private boolean isEnableOppositCompitativeCount(int year) {
        Calendar cal = Calendar.getInstance();
        if (year >= (cal.get(Calendar.YEAR) - 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the claim and a recent model year both competitive buttons show, each labelled with a
     * condition and its count. For condition 1 the labels are swapped, the main button carrying
     * the opposite-condition count, which matches showCompetitiveInformationNormal sending that
     * button to the opposite data set. Otherwise only the main button shows. Condition 1 hides
     * both report buttons and their bars either way.
     */
    private void getUpdateCompetitiveInformationLabel() {

        if (IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && this.isEnableOppositCompitativeCount((int) pricingDetailItem.getYear())) {
            Util.setCustomFontBold(activity, competitiveInformationOpposite, mFont, 14);
            Util.setVisiblity(competitiveInformationOpposite, true);
            Util.setVisiblity(compInfoOppositeLinebar, true);
            // The condition names come from VehicleConditionEnum for the stored condition and its
            // opposite, wrapped in parentheses after the label text.
            oppositeVehicleCondition = " (" + VehicleConditionEnum.getVehicleConditionOpposit(VEHICLE_CONDITION) + ")";
            currentVehileCondition = " (" + VehicleConditionEnum.getVehicleCondition(VEHICLE_CONDITION) + ")";

            if (VEHICLE_CONDITION == 1) {
                oppositeVehicleLable = activity.getResources().getString(R.string.competitive_information) + oppositeVehicleCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_OPPOSITE));
                currentVehileLable = activity.getResources().getString(R.string.competitive_information) + currentVehileCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_CURRENT));
                competitiveInformationOpposite.setText(currentVehileLable);
                competitive_information.setText(oppositeVehicleLable);//competitive_information
                checkAutocheck.setVisibility(View.GONE);
                view.findViewById(R.id.autocheck_bar).setVisibility(View.GONE);
                checkCarfax.setVisibility(View.GONE);
                view.findViewById(R.id.carfax_bar).setVisibility(View.GONE);

            } else {

                oppositeVehicleLable = activity.getResources().getString(R.string.competitive_information) + oppositeVehicleCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_OPPOSITE));
                currentVehileLable = activity.getResources().getString(R.string.competitive_information) + currentVehileCondition + " - " + setValue(String.valueOf(COMPITATIVE_DATA_COUNT_CURRENT));
                competitive_information.setText(currentVehileLable);//competitive_information
                competitiveInformationOpposite.setText(oppositeVehicleLable);
            }
            competitiveInformationOpposite.setOnClickListener(this);
        } else {
            Util.setVisiblity(competitiveInformationOpposite, false);
            Util.setVisiblity(compInfoOppositeLinebar, false);
            if (VEHICLE_CONDITION == 1) {
                checkAutocheck.setVisibility(View.GONE);
                view.findViewById(R.id.autocheck_bar).setVisibility(View.GONE);
                checkCarfax.setVisibility(View.GONE);
                view.findViewById(R.id.carfax_bar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view from the stored layout, applies bold fonts, prepares the swipe animations,
     * sets visibility from the dealer's capabilities and claims, makes the price field numeric
     * with currency formatting, wires the save action and creates the shared loading dialog. It
     * must run after onCreateView stores the view and before any task callback writes to these
     * fields.
     */
    private void configurePriceDetailUI() {

        vehicle = (TextView) view.findViewById(R.id.vehicle_info);
        vehicleVin = (TextView) view.findViewById(R.id.vehicle_vin);
        exteriorInteriorColor = (TextView) view.findViewById(R.id.exterior_interior_color);
        age = (TextView) view.findViewById(R.id.pricing_age);
        price = (EditText) view.findViewById(R.id.pricing_price);
        price_temp = (TextView) view.findViewById(R.id.pricing_price_temp);


        price_difference = (TextView) view.findViewById(R.id.pricing_difference);
        acv = (TextView) view.findViewById(R.id.pricing_acv);
        profit = (TextView) view.findViewById(R.id.pricing_profit);
        txtMileage = (TextView) view.findViewById(R.id.pricing_mileage);
        cpo = (TextView) view.findViewById(R.id.pricing_cpo);
        invoice_price = (TextView) view.findViewById(R.id.pricing_invoice_price);
        comparison_price = (TextView) view.findViewById(R.id.pricing_comparison_price);
        date_on_lot = (TextView) view.findViewById(R.id.pricing_date_on_lot);
        stock_number = (TextView) view.findViewById(R.id.pricing_stock_number);
        classification = (TextView) view.findViewById(R.id.pricing_classification);
        segment = (TextView) view.findViewById(R.id.pricing_segment);
        size_segment = (TextView) view.findViewById(R.id.pricing_size_segment);
        vehicle_class = (TextView) view.findViewById(R.id.pricing_vehicle_class);
        market_size = (TextView) view.findViewById(R.id.pricing_market_size);
        price_rank = (TextView) view.findViewById(R.id.pricing_rank);
        pricing_rank_temp = (TextView) view.findViewById(R.id.pricing_rank_temp);

        average_price = (TextView) view.findViewById(R.id.pricing_average_price);
        average_mileage = (TextView) view.findViewById(R.id.pricing_average_mileage);
        market_position = (TextView) view.findViewById(R.id.pricing_market_position);

        engine = (TextView) view.findViewById(R.id.pricing_engine);
        displacement = (TextView) view.findViewById(R.id.pricing_displacement);
        transmission = (TextView) view.findViewById(R.id.pricing_transmission);
        induction = (TextView) view.findViewById(R.id.pricing_induction);
        drive_type = (TextView) view.findViewById(R.id.pricing_drive_type);
        fuel_type = (TextView) view.findViewById(R.id.pricing_fuel_type);
        mpg_city = (TextView) view.findViewById(R.id.pricing_mpg_city);
        mpg_highway = (TextView) view.findViewById(R.id.pricing_mpg_highway);
        pricing_manufacturer_model_code = (TextView) view.findViewById(R.id.pricing_manufacturer_model_code);
        comments = (Button) view.findViewById(R.id.pricing_comments);

        pricing_option_linebar = view.findViewById(R.id.pricing_option_linebar);
        pricing_details_linebar = view.findViewById(R.id.pricing_details_linebar);
        competitive_information = (Button) view.findViewById(R.id.competitive_information);
        pricing_option_title = (Button) view.findViewById(R.id.pricing_option_title);
        pricing_details_title = (Button) view.findViewById(R.id.pricing_details_title);
        checkCarfax = (Button) view.findViewById(R.id.pricing_carfax);

        checkAutocheck = (Button) view.findViewById(R.id.pricing_autocheck);
        pricing_classification_tableRow = (TableRow) view.findViewById(R.id.pricing_classification_tablerow);
        pricingDateOnLotTableRow = (TableRow) view.findViewById(R.id.pricing_date_on_lot_tableRow);

        tableRowCpoMileage = (TableRow) view.findViewById(R.id.table_row_cpo_mileage);
        tableRowInvoiceMileage = (TableRow) view.findViewById(R.id.table_row_invoice_mileage);
        tableRowInvoicePosition = (TableRow) view.findViewById(R.id.table_row_invoice_position);
        tableRowComparisonPosition = (TableRow) view.findViewById(R.id.table_row_comparison_position);
        tableRowComparison = (TableRow) view.findViewById(R.id.table_row_comparison);
        tableRowLowPrice = (TableRow) view.findViewById(R.id.table_row_pricing_low_price);
        invoicePriceTemp = (TextView) view.findViewById(R.id.pricing_invoice_price_temp);
        averageMileageTemp = (TextView) view.findViewById(R.id.pricing_average_mileage_temp);

        comparisonPriceTemp = (TextView) view.findViewById(R.id.pricing_comparison_price_temp);
        marketPositionTemp = (TextView) view.findViewById(R.id.pricing_market_position_temp);
        pricingLowPriceTemp = (TextView) view.findViewById(R.id.pricing_low_price_temp);
        pricingLowPrice = (TextView) view.findViewById(R.id.pricing_low_price);
        pricingHighPrice = (TextView) view.findViewById(R.id.pricing_high_price);

        Util.setCustomFontBold(activity, checkCarfax, mFont, 14);
        Util.setCustomFontBold(activity, comments, mFont, 14);
        Util.setCustomFontBold(activity, competitive_information, mFont, 14);
        Util.setCustomFontBold(activity, pricing_option_title, mFont, 14);
        Util.setCustomFontBold(activity, pricing_details_title, mFont, 14);
        Util.setCustomFontBold(activity, checkAutocheck, mFont, 14);

        pricing_detail_vehicle_options_layout = (LinearLayout) view.findViewById(R.id.pricing_detail_vehicle_options_layout);
        pricing_sub_details_layout = (LinearLayout) view.findViewById(R.id.pricing_sub_details_layout);
        tablerow4 = (TableRow) view.findViewById(R.id.tableRow4);
        tablerow3 = (TableRow) view.findViewById(R.id.tableRow3);
        tablerow5temp = (TableRow) view.findViewById(R.id.tableRow5temp);
        average_price_temp = (TextView) view.findViewById(R.id.pricing_average_price_temp);

        // One pair of animations is shared by all option rows; this fragment is their listener,
        // with empty callbacks.
        textviewanimrighttoleft = AnimationUtils.loadAnimation(activity,
                R.anim.textviewrighttoleft);
        textviewanimlefttoright = AnimationUtils.loadAnimation(activity,
                R.anim.textviewlefttoright);

        textviewanimrighttoleft.setAnimationListener(this);
        textviewanimlefttoright.setAnimationListener(this);


        // Dealers that cannot do ACV lose rows 3 and 4 and get row 5temp instead.
        if (!CurrentDealerInfo.getDealerInfo(activity).getCanDoACV()) {
            tablerow4.setVisibility(View.GONE);
            tablerow3.setVisibility(View.GONE);
            tablerow5temp.setVisibility(View.VISIBLE);
        }
        // Each report button gets a click listener only when its claim is present; without it the
        // button and its bar are removed.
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
            checkCarfax.setVisibility(View.VISIBLE);
            view.findViewById(R.id.carfax_bar).setVisibility(View.VISIBLE);
        } else {
            checkCarfax.setVisibility(View.GONE);
            view.findViewById(R.id.carfax_bar).setVisibility(View.GONE);
        }


        // Digits-only keyboard plus the Util currency watcher; editPriceEffectedValues strips the
        // dollar sign and commas the watcher may add before parsing.
        price.setInputType(InputType.TYPE_CLASS_NUMBER);
        price.addTextChangedListener(Util.getCurrencyFormatTextWatcher(price));


        // Without price update permission the editable field is disabled and hidden and the
        // read-only copy shown instead.
        if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PRICE, ClaimPermissionTypeEnum.UPDATE)) {
            price.setEnabled(false);
            price.setVisibility(View.GONE);
            price_temp.setVisibility(View.VISIBLE);
        } else {
            price_temp.setVisibility(View.GONE);
            price.setVisibility(View.VISIBLE);
        }

        // The save action lives in the host activity's action bar right text, so the listener is
        // registered through BaseActivity.
        saveButtonClickListener();
        comments.setOnClickListener(this);

        // Non-cancelable dialog shared by the radius, detail and save tasks; created last here,
        // before getMarketRadiusValue needs it.
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));
    }

    private View.OnClickListener getButtonClickListener(final Class<? extends Activity> activityClass, PricingDetailItem pricingDetailItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }


    /**
     * Hides the soft keyboard for the field's window through InputMethodManager.
     */
    private void hideVirtualKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Save hides the keyboard and the save action and clears editedPrice before the request, so
     * the reload after saving shows the server price instead of restoring the typed one; it then
     * sends the field's current text.
     */
    private void saveButtonClickListener() {
        ((BaseActivity) activity).addClickListenerOnActionBarRightText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVirtualKeyboard(price);
                setSaveButtonVisiblity(false);
                editedPrice = "";
                savePrice(price.getText().toString());
            }
        });
    }

    /**
     * Sends the click event, starts the save timing and sends the price through
     * UpdateVehiclePrice. On success the radius is loaded again, repeating the creation path that
     * fetches fresh details; on failure nothing reloads and the save action stays hidden.
     */
    protected void savePrice(String price) {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailssave)).build());//Google Analytics
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_SAVE);
        UpdateVehiclePrice updateVehiclePrice = new UpdateVehiclePrice(activity, mProgressDialogCustom,
                priceItemVehicleKey, price, new UpdateVehiclePrice.PricingGetMarketRadiusCallback() {
            @Override
            public void onPricingGetMarketRadiusFetched(AsyncTaskResult<String> asyncTaskResult) {

                if (!asyncTaskResult.isError()) {
                    getMarketRadiusValue();
                }

            }
        });
        updateVehiclePrice.execute();

    }

    /**
     * INVISIBLE rather than GONE keeps the action bar layout in place. The Constants flag tells
     * the app to warn before navigating away while a typed price is unsaved.
     */
    private void setSaveButtonVisiblity(boolean visible) {
        if (visible) {
            ((BaseActivity) activity).actionBarRightTitleView.setVisibility(View.VISIBLE);
            //enabling alert on navigate away
            Constants.alertOnNavigateAway = true;
        } else {
            ((BaseActivity) activity).actionBarRightTitleView.setVisibility(View.INVISIBLE);
            //disabling alert on navigate away
            Constants.alertOnNavigateAway = false;
        }
    }

    /**
     * Counts provider detail results: total is set to the number of mapped providers by
     * onResultPostExecute, and fetched grows by one per finished details task.
     */
    class DataProviderCounter {
        Integer fetched = 0;
        Integer total = 0;
        boolean loading = false;

        /**
         * True once every started task has reported. Trace: with total 3, the first two results
         * give 1-3 and 2-3, and the third gives 0 and returns true.
         */
        public boolean decideOnDataProviderButtonState() {
            PrintLog.print(DEBUG_TAG, "fetched: " + fetched + " total " + total);
            return fetched - total == 0;
        }

        @Override
        public String toString() {
            return "fetched: " + fetched + " total: " + total + " loading: " + loading;
        }
    }

    /**
     * Opens the provider mapping screen. The provider details and the pricing item go over through
     * Constants fields, with only the started-from-appraisal flag in the intent, so both fields
     * are set before startActivity.
     */
    final void startDataProviderFullDetailsActivity(DataProviderDetails dataProviderDetailsItem) {
        loadBookValuesGoogleAnalytics(dataProviderDetailsItem.getProviderTypeEnum().toString());
        PrintLog.print(DEBUG_TAG, "start act on " + dataProviderDetailsItem.getProviderTypeEnum().toString());
        Intent intent = new Intent(activity,
                DataProviderMappingEditActivity.class);
        Constants.dataProviderDetailsItem = dataProviderDetailsItem;
        Constants.pricingDetailItem = pricingDetailItem;
        intent.putExtra("startedFromAppraisal", true);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Matches the provider name case-insensitively against each ProviderType constant's name and,
     * for the one it equals, sends that provider's click event and starts its timing; a name
     * matching none sends nothing.
     */
    private void loadBookValuesGoogleAnalytics(String dataProviderName) {
        if (dataProviderName.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString())) {
            //Timing
             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvbb)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVBB);
        }
        if (dataProviderName.equalsIgnoreCase(ProviderType.EDMUNDS.toString())) {
            //Timing

             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvedm)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVEDM);
        }
        if (dataProviderName.equalsIgnoreCase(ProviderType.GALVES.toString())) {
            //Timing

             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvgalves)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVGALVES);
        }
        if (dataProviderName.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString())) {
            //Timing

             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvkbb)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVKBB);
        }
        if (dataProviderName.equalsIgnoreCase(ProviderType.MANHEIM.toString())) {
            //Timing

             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvmmr)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVMMR);
        }
        if (dataProviderName.equalsIgnoreCase(ProviderType.NADA.toString())) {
            //Timing

             
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsbvnada)).build());//Google Analytics
            ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_BVNADA);
        }
    }


    /**
     * Converting the key to long and back normalizes it, e.g. "00123" becomes "123", and a
     * non-numeric key throws NumberFormatException before any request. Old rows are removed and
     * the heading shows the loading text before the provider list is requested.
     */
    private void listDataProviderValues(String priceItemVehicleKey) {

        long pricingItemVehicleKey = Long.valueOf(priceItemVehicleKey);
        LinearLayout bookvaluesLayout = (LinearLayout) view.findViewById(R.id.activity_pricing_details_bookvalues_layout_main);
        bookvaluesLayout.removeAllViews();

        final TextView bookvaluesHeading = (TextView) view.findViewById(R.id.bookvalues_heading);
        if (isAdded()) {
            bookvaluesHeading.setText(getString(R.string.loadingbookvalues));
        }

        PopulateDataProviders.GetAvailableDataProviderKeys getAvailableDataProviderKeys = new GetDataProviderAvailableKeysExtended("" + pricingItemVehicleKey);
        getAvailableDataProviderKeys.execute();
    }

    /**
     * Fetches which providers exist for this vehicle and builds one book value row per provider;
     * each mapped provider then gets its own details task.
     */
    private class GetDataProviderAvailableKeysExtended extends PopulateDataProviders.GetAvailableDataProviderKeys {

        String appraisalKey;
        ProgressDialogCustom progressDialog;

        public GetDataProviderAvailableKeysExtended(String appraisalKey) {
            super(appraisalKey, activity);
            this.appraisalKey = appraisalKey;
            progressDialog = new ProgressDialogCustom(activity);
        }

        /**
         * Shows this task's own non-cancelable dialog while the provider list loads.
         */
        @Override
        protected void onPreResultExecute() {
            progressDialog.setMessage(getString(R.string.loadingbookvalues));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onResultPostExecute(DataProviderWrapper result) {
            Typeface fontTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
            LinearLayout bookvaluesLayout = (LinearLayout) view.findViewById(R.id.activity_pricing_details_bookvalues_layout_main);
            TextView bookvaluesHeading = (TextView) view.findViewById(R.id.bookvalues_heading);

            // A detached fragment cannot read its resources, so the dialog is closed and no rows
            // are built.
            if (!isAdded()) {
                progressDialog.dismiss();
                return;
            }

            dataProviderCounter.loading = false;

            allDataProviders.clear();
            int mappedDataProviderCount = 0;
            int unMappedDataProviderCount = 0;
            // First pass counts mapped and unmapped providers. A null entry ends the pass, so
            // entries after it are neither counted nor shown. The provider type gated by the
            // device-id flag in Constants is forced to unmapped when that flag is false, before
            // counting.
            for (DataProvider dataProviderItem : result) {
                if (dataProviderItem == null) break;
                dataProviderItem.setEdit(true);
                allDataProviders.add(dataProviderItem);
                if (dataProviderItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                    dataProviderItem.setMapped(false);
                }
                if (dataProviderItem.isMapped()) {
                    ++mappedDataProviderCount;
                } else {
                    ++unMappedDataProviderCount;
                }
            }

            // Total and fetched are set before any details task starts in the loop below, so every
            // result compares against the full count.
            dataProviderCounter.total = mappedDataProviderCount;
            dataProviderCounter.fetched = 0;

            // At least one mapped provider: every provider up to the first null gets a row. Mapped
            // rows show loading text and start a details task; unmapped rows show the provider
            // name with a select-mapping prompt and open the mapping screen with a details item
            // carrying only the edit flag and type.
            if (mappedDataProviderCount > 0) {
                bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
                Util.setCustomFontBold(activity, bookvaluesHeading, fontTypeface, 14);

                bookvaluesLayout.setVisibility(View.VISIBLE);
                for (DataProvider dataProviderItem : result) {
                    if (dataProviderItem == null) break;
                    PrintLog.print(DEBUG_TAG, "checking on data provider  " + dataProviderItem.getProviderTypeEnum().toString());
                    final int providerType = dataProviderItem.getProviderType();
                    final View itemView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                    Util.setAppFont((ViewGroup) itemView, fontTypeface, false);

                    LinearLayout eachItemMainLayout = (LinearLayout) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                    TextView textView1 = (TextView) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                    TextView textView2 = (TextView) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);
                    if (dataProviderItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                        dataProviderItem.setMapped(false);
                    }
                    if (dataProviderItem.isMapped()) {
                        textView1.setText("" + getString(R.string.loading));
                        textView2.setText(getString(R.string.loading));
                        Util.setCustomFontBold(activity, textView1, fontTypeface, 14);
                        Util.setCustomFontBold(activity, textView2, fontTypeface, 14);
                        if (dataProviderItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                            itemView.setVisibility(View.GONE);
                        }

                        bookvaluesLayout.addView(itemView);

                        // Each instance fills the row it was created for, so results can arrive in
                        // any order. Because the outer method dismisses the dialog right after
                        // starting the tasks, the counter check here mostly decides when to scroll
                        // the page back to the top, after the last result.
                        final class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {
                            private int providerType;
                            private TextView valueTextView;
                            private TextView averageMileageTextView;
                            private LinearLayout eachItemMainLayout;

                            public GetDataProviderDetailsExtended(int providerType, String appraisalKey, TextView valueTextView, TextView averageMileageTextView, LinearLayout eachItemMainLayout) {
                                super(providerType, appraisalKey);
                                this.providerType = providerType;

                                this.valueTextView = valueTextView;
                                this.averageMileageTextView = averageMileageTextView;
                                this.eachItemMainLayout = eachItemMainLayout;
                            }

                            @Override
                            protected void onPostExecute(DataProviderDetails dataProviderDetails) {
                                ++dataProviderCounter.fetched;
                                PrintLog.print(DEBUG_TAG, "counter: " + dataProviderCounter);
                                if (dataProviderCounter.decideOnDataProviderButtonState()) {
                                    progressDialog.dismiss();
                                    ((ScrollView)view.findViewById(R.id.mainScrollView)).fullScroll(ScrollView.FOCUS_UP);
                                }

                                // The task's provider type is stamped onto the result; the click
                                // handler and analytics read it from there.
                                dataProviderDetails.setProviderType(providerType);
                                // The book value shows formatted when present and not "0"; null,
                                // empty or "0" shows N/A.
                                if (dataProviderDetails.getBookValue() != null && !"0".equals(dataProviderDetails.getBookValue()) &&
                                        dataProviderDetails.getBookValue().length() > 0) {
                                    valueTextView.setText(setPrice(dataProviderDetails.getBookValue()));
                                } else {
                                    valueTextView.setText(activity.getString(R.string.not_available));
                                }
                                // Average mileage shows only when present and not the text null.
                                // One provider type with a new-condition vehicle hides the second
                                // light text and shows the condition_new text; another provider
                                // type hides mileage entirely.
                                if (dataProviderDetails.getAverageMileage() != null && !dataProviderDetails.getAverageMileage().equalsIgnoreCase("null") &&
                                        dataProviderDetails.getAverageMileage().length() > 0) {

                                    averageMileageTextView.setVisibility(View.VISIBLE);
                                    averageMileageTextView.setText(setMileage(dataProviderDetails.getAverageMileage()));
                                    if (dataProviderDetails.getProviderType() == ProviderType.MANHEIM.getValue() && dataProviderDetails.getVehicleCondition() == VehicleConditionEnum.NEW.getValue()) {
                                        itemView.findViewById(R.id.appraisal_details_bookvalues_second_line_each_item_txt_light).setVisibility(View.GONE);
                                        averageMileageTextView.setText(activity.getResources().getString(R.string.condition_new));
                                    }

                                    averageMileageTextView.setTextColor(getResources().getColor(R.color.delete_vehicleOption_buttonbg));
                                    if (dataProviderDetails.getProviderType() == ProviderType.GALVES.getValue()) {
                                        averageMileageTextView.setVisibility(View.GONE);
                                    }


                                } else {
                                    averageMileageTextView.setVisibility(View.GONE);
                                }
                                eachItemMainLayout.setVisibility(View.VISIBLE);
                                // Only details marked editable are kept in
                                // allAvailableDataProviderDetails and made clickable.
                                if (dataProviderDetails.isEdit()) {
                                    allAvailableDataProviderDetails.add(dataProviderDetails);
                                    eachItemMainLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startDataProviderFullDetailsActivity(dataProviderDetails);
                                        }
                                    });
                                }
                            }
                        }
                        // One task per mapped provider, all sharing appraisalKey from the outer
                        // task and each holding its own row's views.
                        new GetDataProviderDetailsExtended(providerType, appraisalKey, textView1, textView2, eachItemMainLayout).execute();
                    } else {
                        textView1.setText(dataProviderItem.getProviderTypeEnum().toString() + ":");
                        textView2.setText("(Select Mapping)");
                        Util.setCustomFontBold(activity, textView1, fontTypeface, 14);
                        Util.setCustomFontBold(activity, textView2, fontTypeface, 14);
                        if (dataProviderItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                            itemView.setVisibility(View.GONE);
                        }
                        bookvaluesLayout.addView(itemView);
                        final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                        unMappedDataProviderDetailsItem.setEdit(dataProviderItem.isEdit());

                        unMappedDataProviderDetailsItem.setProviderType(dataProviderItem.getProviderType());
                        if (eachItemMainLayout != null) {
                            eachItemMainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                }
                            });
                        }
                    }
                }
            } else if (unMappedDataProviderCount > 0) {
                // Only unmapped providers: rows are added for those alone, each opening the
                // mapping screen. No details tasks start, so the dialog is closed only by the
                // dismiss at the end.
                bookvaluesHeading.setText(activity.getString(R.string.bookvaluesHeadingRetail));
                bookvaluesLayout.setVisibility(View.VISIBLE);
                for (DataProvider dataProviderItem : result) {
                    if (dataProviderItem == null) break;
                    PrintLog.print(DEBUG_TAG, "checking if unmapped on data provider " + dataProviderItem.getProviderTypeEnum().toString());
                    if (!dataProviderItem.isMapped()) {
                        PrintLog.print(DEBUG_TAG, "data provider is not mapped but appraisal is editable so showing a $$$$ symbols");
                        final View itemView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                        Util.setAppFont((ViewGroup) itemView, fontTypeface, false);
                        LinearLayout eachItemMainLayout = (LinearLayout) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                        TextView textView1 = (TextView) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                        TextView textView2 = (TextView) itemView.findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);
                        textView1.setText(dataProviderItem.getProviderTypeEnum().toString() + ":");
                        textView2.setText("(Select Mapping)");
                        Util.setCustomFontBold(activity, textView1, fontTypeface, 14);
                        Util.setCustomFontBold(activity, textView2, fontTypeface, 14);
                        if (dataProviderItem.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                            itemView.setVisibility(View.GONE);
                        }
                        bookvaluesLayout.addView(itemView);
                        final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                        unMappedDataProviderDetailsItem.setEdit(dataProviderItem.isEdit());

                        unMappedDataProviderDetailsItem.setProviderType(dataProviderItem.getProviderType());
                        if (eachItemMainLayout != null) {
                            eachItemMainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                }
                            });
                        }
                    }
                }
            } else {
                // No providers at all: the heading says none are available and no rows are added.
                Util.setCustomFontBold(activity, bookvaluesHeading, fontTypeface, 14);
                bookvaluesHeading.setText(getString(R.string.no_data_providers_available));
            }

            // In the mapped case this runs right after the details tasks start, not after they
            // finish.
            progressDialog.dismiss();
        }
    }

    /**
     * Maps null or whitespace to an empty string so label code can append to or compare it without
     * null checks.
     */
    private String setValue(String value) {
        if (Util.isNullOrWhitespace(value)) {
            value = "";
        }
        return value;
    }

    /**
     * A null or blank value shows the given string resource instead; a null view throws with the
     * parameter name.
     */
    public void setValue(@NonNull TextView textView, @Nullable String value, @StringRes int defaultResId) {
        if (textView == null) {
            throw new NullPointerException("textView");
        }

        if (value == null || value.trim().length() == 0) {
            textView.setText(defaultResId);
        } else {
            textView.setText(String.valueOf(value));
        }
    }

    /**
     * Only positive numbers are shown; zero and negatives show the given string resource.
     */
    private void setValue(@NonNull TextView textView, long value, @StringRes int defaultResId) {
        if (textView == null) {
            throw new NullPointerException("textView");
        }

        if (value > 0) {
            textView.setText(String.valueOf(value));
        } else {
            textView.setText(defaultResId);
        }
    }

    /**
     * Truncates a label longer than 15 characters: breakText counts how many characters fit the
     * view's current width, five fewer are kept and an ellipsis appended. Trace: if 20 characters
     * fit, the first 15 are kept plus "...". It needs a laid-out view wide enough for more than
     * five characters.
     */
    private void setWrapWord(TextView textView) {
        String value = textView.getText().toString();
        int repLen = 15;
        int narrowWordlenght;
        int actualWordlenght;
        if (value.length() > repLen) {
            narrowWordlenght = 5;
            int width = textView.getWidth();
            int len = value.length();
            Paint paint = textView.getPaint();
            actualWordlenght = paint.breakText(value, 0, len, true, width, null);
            String firstWord = value.substring(0, (actualWordlenght - narrowWordlenght));
            textView.setText(firstWord + "...");
        }
    }

    /**
     * Displacement units default to Liters when the item gives none.
     */
    private String setValueDisplacementUnits(String value) {
        if (Util.isNullOrWhitespace(value)) {
            value = "Liters";
        }
        return value;
    }

    /**
     * Formats through Constants.mileageFormat in both branches; a result that is empty or "0" is
     * returned as "0", which assignPriceValuesDetailUI later blanks.
     */
    private CharSequence setMileage(String mp) {
        String str = null;
        if (mp != null && mp.length() > 0 && mp != "null" && mp != "0" && mp != "N/A" && mp != "n/a") {
            str = Constants.mileageFormat(mp);
        } else {
            str = Constants.mileageFormat(mp);

            if (!str.equals("0") && str.length() > 0) {
                return str;
            } else {
                return "0";
            }
        }

        if (!str.equals("0") && str.length() > 0) {
            return str;
        } else {
            return "0";
        }


    }

    /**
     * Formats through Constants.dollarFormatPricing in both branches and maps an empty or zero
     * result ("$0" in any case) to "$0", so callers can test for "$0" to detect a missing price.
     */
    public CharSequence setPrice(String price) {
        String str = null;
        if (price != null && price.length() > 0 && price != "null" && price != "0" && price != "Call For Price" && price != "$0" && price != "N/A" && price != "n/a") {
            str = Constants.dollarFormatPricing(price);
        } else {
            str = Constants.dollarFormatPricing(price);

            if (!str.equalsIgnoreCase("$0") && str.length() > 0) {
                return str;
            } else {
                return "$0";
            }
        }

        if (!str.equalsIgnoreCase("$0") && str.length() > 0) {
            return str;
        } else {
            return "$0";
        }
    }

    /**
     * Shows or hides the delete button of a swiped option row. The row's first child is its text
     * and its second the delete button, as built in addDynamicOptionsLayout. Showing one button
     * hides the other rows' visible buttons with their slide-back animation; the other direction
     * hides this row's button.
     */
    public void swipeDetector(View v, String swipe) {
        LinearLayout mainLayout = (LinearLayout) v;

        TextView swipeTv = (TextView) mainLayout.getChildAt(0);
        Button swipeButton = (Button) mainLayout.getChildAt(1);

        if (swipe.equals("SWIPE_RIGHT_DIRECTION")) {
            if (swipeButton.getVisibility() != View.VISIBLE) {
                swipeTv.startAnimation(textviewanimrighttoleft);
                swipeButton.setVisibility(View.VISIBLE);
                int viewcounter = pricing_detail_vehicle_options_layout.getChildCount();

                // hide the delete button of every other option row
                for (int i = 0; i < viewcounter; i++) {
                    View pricingDetailvehicleOptionsLayoutChildAt = pricing_detail_vehicle_options_layout.getChildAt(i);

                    TextView tv = null;
                    Button button = null;
                    // Separator views are plain View instances and fail these exact-class checks,
                    // so only row layouts are scanned. The text child is met before the button
                    // because it was added first, so tv is set when a button needs its animation.
                    if (pricingDetailvehicleOptionsLayoutChildAt.getClass() == LinearLayout.class) {
                        LinearLayout linearLayout = ((LinearLayout) pricingDetailvehicleOptionsLayoutChildAt);
                        int innerChilds = linearLayout.getChildCount();

                        for (int j = 0; j < innerChilds; j++) {
                            View childLayout = linearLayout.getChildAt(j);
                            if (childLayout.getClass() == TextView.class)
                                tv = (TextView) childLayout;

                            if (childLayout.getClass() == Button.class) {
                                button = (Button) childLayout;
                                if ((button.getId() != swipeButton.getId()) && button.getVisibility() == View.VISIBLE) {
                                    tv.startAnimation(textviewanimlefttoright);
                                    button.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                }

            }
        } else if (swipeButton.getVisibility() == View.VISIBLE) {
            swipeButton.setVisibility(View.GONE);
            swipeTv.startAnimation(textviewanimlefttoright);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Rebuilds the options list from scratch: for each option a one-pixel black separator, then a
     * row with the description (weight 2, 90 px high, single line ellipsized) and a hidden delete
     * button (weight 1). Each delete button captures the option's index at build time; the delete
     * task removes that index and rebuilds, renumbering the rest.
     */
    private void addDynamicOptionsLayout(ArrayList<OptionsList> mOptionsListArrayList) {

        pricing_detail_vehicle_options_layout.removeAllViews();
        int vehicleOptionPos = 0;
        for (OptionsList ActionItem : mOptionsListArrayList) {


            final int OptionKey = ActionItem.getOptionKey();
            final String VehicleOptionName = ActionItem.getDescription();
            final int VehicleOptionPos = vehicleOptionPos;
            LinearLayout rowLinearLayout = new LinearLayout(activity);
            rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLinearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            final View linearlayout_view = new View(activity);
            linearlayout_view.setLayoutParams(new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    1
            ));
            linearlayout_view.setBackgroundColor(Color.BLACK);
            TextView tv = new TextView(activity);

            tv.setText(VehicleOptionName);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(10, 0, 0, 0);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, 90, 2));
            Util.setCustomFontOnTextView(activity, tv, 14);
            rowLinearLayout.addView(tv);

            final Button Dynamic_button = new Button(activity);
            // Ids come from the running counter, so buttons built by different rebuilds get
            // different ids.
            Dynamic_button.setId(optionButtonId + 1);
            Dynamic_button.setText(getResources().getString(R.string.delete));


            Dynamic_button.setAllCaps(false);
            Dynamic_button.setTextColor(getResources().getColor(R.color.white));
            Dynamic_button.setBackgroundColor(getResources().getColor(R.color.delete_vehicleOption_buttonbg));
            Util.setCustomFontOnTextView(activity, Dynamic_button, 14);
            Dynamic_button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Dynamic_button.setGravity(Gravity.CENTER);

            Dynamic_button.setVisibility(View.GONE);

            Dynamic_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsoptionsdelete)).build());//Google Analytics
                    //Timing
                    ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_OPTIONS_DELETE);

                    DeleteVehicleOptionTask dVoTask = new DeleteVehicleOptionTask();
                    dVoTask.execute(String.valueOf(OptionKey), String.valueOf(VehicleOptionPos));
                }
            });
            rowLinearLayout.addView(Dynamic_button);
            // ACTION_DOWN returns true so the row keeps the gesture and receives ACTION_UP. Trace:
            // down at x 300 and up at x 150 gives deltaX 150, above 100 and positive, so the
            // delete button is shown; 150 to 300 gives -150 and hides it; 60 px either way is
            // ignored.
            rowLinearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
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

                            // horizontal swipe detection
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
                            return false;
                        }

                        default:
                            return false;
                    }
                }
            });
            // The separator goes in before its row, so the container's children alternate
            // separator and row.
            pricing_detail_vehicle_options_layout.addView(linearlayout_view);
            pricing_detail_vehicle_options_layout.addView(rowLinearLayout);
            optionButtonId = (byte) (optionButtonId + 1);

            vehicleOptionPos = vehicleOptionPos + 1;
        }
    }

    /**
     * Removes one option on the server and then from the list by position; its arguments are the
     * option key and its position as strings.
     */
    public class DeleteVehicleOptionTask extends AsyncTask<String, Void, Integer> {

        int VehicleOptionPos;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialogCustom(activity);
            progressDialog.setMessage("Deleting Vehicle Option ...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(String... paramArguments) {
            // The position is kept for onPostExecute. The body is a JSON array with one object
            // whose Value is the key in brackets as a string, e.g. key 42 gives
            // {"Value":"[42]","VehicleObject":"ListOptionsRemoved"}, sent by PUT to the vehicle
            // and selected lot URL with the user token.
            VehicleOptionPos = Integer.parseInt(paramArguments[1]);
            // DeleteVehicleOptions Web Service
            String RestPutUrl = BuildConfig.SERVER + "Vehicle/" + priceItemVehicleKey + "/" + Constants.SELECTED_DEALER_LOTKEY;

            JSONObject valueObject = new JSONObject();
            JSONArray jsonArrayparentLoad = new JSONArray();
            try {
                valueObject.put("Value", "[" + paramArguments[0] + "]");
                valueObject.put("VehicleObject", "ListOptionsRemoved");
                jsonArrayparentLoad.put(valueObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Integer statusCode_temp = WebApiServices.putRestApiCall(Constants.userToken, RestPutUrl, jsonArrayparentLoad);
            return statusCode_temp;
        }

        @Override
        protected void onPostExecute(Integer statusCode_temp) {
            super.onPostExecute(statusCode_temp);
            // Only status 200 removes the entry, updates the Options count and rebuilds the rows,
            // or clears them when none remain; any other status only closes the dialog. Timing
            // ends in both cases.
            if (statusCode_temp == 200) {
                mOptionsListArrayList.remove(VehicleOptionPos);

                if (listOptions.size() >= 0) {
                    pricing_option_title.setText("Options - " + mOptionsListArrayList.size());
                    if (mOptionsListArrayList.size() > 0) {
                        addDynamicOptionsLayout(mOptionsListArrayList);
                    } else {
                        pricing_detail_vehicle_options_layout.removeAllViews();
                    }
                }
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
            }

            //Timing
            ((IVMApplication) activity.getApplication()).UserTimingEnd();
        }
    }

    /**
     * Fetches the first page of competitive data for this vehicle and radius to refresh the count.
     * The OData options ask for the total count across all pages ($inlinecount=allpages) and 25
     * rows from the start. The body is the shared trim filter when non-empty, otherwise a trim
     * key/value JSON built by Util from the item.
     */
    private void updateCompetitiveDataCount(PricingDetailItem item) {
        String RestGetUrl = BuildConfig.SERVER + "Pricing/" + item.getVehicleKey() + "/" + COMPITATIVE_DATA_COMMON + "/" + item.getMarketRadius();
        String routeString = "?$inlinecount=allpages&$top=25&$skip=0";
        RestGetUrl = RestGetUrl + routeString;
        String postJsonObject = "";
        if (Constants.getCompDataPostJsonObjectForPricingDetails.length() > 0) {
            postJsonObject = Constants.getCompDataPostJsonObjectForPricingDetails;
        } else {
            if (reloadPricingFromCompDataFilter && Constants.getCompDataPostJsonObjectForPricingDetails.length() > 0) {
                postJsonObject = Constants.getCompDataPostJsonObjectForPricingDetails;
            } else {
                postJsonObject = Util.generateJsonObjectForKeyValue("trim", item.getTrim());
            }
        }
        PrintLog.print(DEBUG_TAG, "competitiveInformation json " + postJsonObject);
        new GetCompetitiveDataTask(activity, RestGetUrl, postJsonObject, true, new GetCompetitiveDataTask.OnCompetitiveDataFetched() {
            private CompetitiveDataOData competitiveDataOData;

            @Override
            public void onCompetitiveDataFetched(String result) {
                // A null or literal "null" response is ignored, as are Jackson parse errors, which
                // are only printed; a response without a count changes nothing.
                if (result != null && !result.equalsIgnoreCase("null")) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        PrintLog.print(DEBUG_TAG, "competitiveInformation result " + result);
                        competitiveDataOData = mapper.readValue(result, CompetitiveDataOData.class);
                        if (competitiveDataOData != null && competitiveDataOData.getCount() != null) {
                            if (competitiveDataOData.getCompList() != null) {
                                // Whether this vehicle's own key appears among the competitors;
                                // editPriceEffectedValues uses it for the single-price case.
                                isCurrentVehicleInCompitativeData = competitiveDataOData.getCompList().contains(pricingDetailItem.getVehicleKey());
                            }
                            // Without the claim the main label is rewritten with the new count;
                            // with it the current count is stored and both labels rebuilt. The
                            // price fields are recomputed afterwards so rank and market size use
                            // the new flag.
                            if (!IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW) {
                                competitive_information.setText(activity.getResources().getString(R.string.competitive_information) + " - " + setValue(String.valueOf(competitiveDataOData.getCount())));
                            } else {
                                COMPITATIVE_DATA_COUNT_CURRENT = competitiveDataOData.getCount();
                                getUpdateCompetitiveInformationLabel();
                            }
                            editPriceEffectedValues(price.getText().toString());
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Only the radius spinner is handled. Index 0 never fetches; it puts the spinner back on the
     * last radius without animation. Any other index becomes the new radius and details are
     * requested for it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (parent.getId() == R.id.pricing_market_radius_spinner) {
            if (position != 0) {
                marketRadiusValueGlobal = MarketRadiusEnum.getTypeFromValue(position).getValue();
                getPriceDetailValues(MarketRadiusEnum.getTypeFromValue(position).getValue());
            }
            if (position == 0) {
                marketRadius.setSelection(MarketRadiusEnum.getIndexFromMarketRadius(marketRadiusValueGlobal), false);
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * One click handler for all section headers and buttons that register this fragment, routed by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.competitive_information:
                showCompetitiveInformationNormal();
                break;
            case R.id.competitive_information_opposite:
                showCompetitiveInformationOpposit();
                break;
            case R.id.pricing_autocheck:
                openAutoCheckReport();
                break;
            case R.id.pricing_carfax:
                openCarFaxReport();
                break;
            case R.id.pricing_comments:
                openCommentsDetails();
                break;
            case R.id.pricing_details_title:
                showPriceSubDetails();
                break;
            case R.id.pricing_option_title:
                showOptionDetails();
                break;
        }
    }

    private void openAutoCheckReport() {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsautocheck)).build());
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_AUTOCHECK);
        //Timing
        openVehicleReport("AutoCheck");
    }

    private void openCarFaxReport() {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailscarfax)).build());
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_CARFAX);
        //Timing
        openVehicleReport("Carfax");
    }

    /**
     * Opens the report screen for this VIN with the caller's key string as a true boolean extra
     * naming the report; without a VIN an alert asks for one. Request code 0 has no branch in
     * onActivityResult.
     */
    private void openVehicleReport(String key) {
        if (pricingDetailItem.getVin() != null && pricingDetailItem.getVin().length() > 0) {
            Intent intent = new Intent(activity, CarfaxActivity.class);
            intent.putExtra("vin", pricingDetailItem.getVin());
            intent.putExtra(key, true);
            startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            Util.customAlert(activity, "VIN must be entered for " + key + " report.");

        }

    }

    /**
     * Opens comments with the vehicle key and the current comment text, under extra names taken
     * from string resources; the saved text comes back through onActivityResult under
     * COMMENT_FRAG_ACT.
     */
    private void openCommentsDetails() {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailscomments)).build());
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_COMMENTS);
        //Timing
        Intent intent = new Intent(activity, com.meldania.comments.CommentsActivity.class);
        intent.putExtra(getResources().getString(R.string.vehiclekey), String.valueOf(pricingDetailItem.getVehicleKey()));
        intent.putExtra(getResources().getString(R.string.comments), commentDataFromXML);//comments
        startActivityForResult(intent, COMMENT_FRAG_ACT);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Toggles the options section with its arrow and bar; the timing is started and ended within
     * this one call.
     */
    private void showOptionDetails() {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsoptions)).build());
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_OPTIONS);
        //Timing
        if (pricing_detail_vehicle_options_layout.getVisibility() == View.VISIBLE) {
            pricing_detail_vehicle_options_layout.setVisibility(View.GONE);
            pricing_option_linebar.setVisibility(View.GONE);
            pricing_option_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        } else {
            pricing_detail_vehicle_options_layout.setVisibility(View.VISIBLE);
            pricing_option_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            pricing_option_linebar.setVisibility(View.VISIBLE);
        }

        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
        //Timing
    }

    /**
     * Toggles the details section with its arrow and bar, timed the same way as showOptionDetails.
     */
    private void showPriceSubDetails() {
         
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsdetails)).build());
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_DETAILS);
        //Timing

        if (pricing_sub_details_layout.getVisibility() == View.VISIBLE) {
            pricing_sub_details_layout.setVisibility(View.GONE);
            pricing_details_linebar.setVisibility(View.GONE);
            pricing_details_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        } else {
            pricing_sub_details_layout.setVisibility(View.VISIBLE);
            pricing_details_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            pricing_details_linebar.setVisibility(View.VISIBLE);
        }


        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
        //Timing
    }

    /**
     * Opens the competitive information screen; the callers record which data type to show on
     * Constants.pricingDetailItem first.
     */
    private void showCompetitiveInformation() {
        Intent intent = new Intent(activity, PricingCompDataActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Records the common data type on the shared pricing item and opens the screen;
     * Constants.pricingDetailItem is set by fillPricingDetails, so this needs a completed fetch.
     */
    public void CompitativeInfoForCurrentVehicle() {
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_COMPETITIVE);
        Constants.pricingDetailItem.setCompetitiveDataType(COMPITATIVE_DATA_COMMON);
        showCompetitiveInformation();
    }

    /**
     * Same as the current-vehicle variant but records the opposite data type.
     */
    public void CompitativeInfoForOppositVehicle() {
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_COMPETITIVE);
        Constants.pricingDetailItem.setCompetitiveDataType(COMPITATIVE_DATA_OPPOSIT);
        showCompetitiveInformation();
    }

    private void showCompetitiveInformationNormal() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailscompetitive)).build());//Google Analytics
        //Timing
        ((IVMApplication) activity.getApplication()).UserTimingStart("Pricing Details", UserTimingName.PRICING_DETAILS_COMPETITIVE);
        // With the claim, condition 1 and a recent year, the main button opens the opposite data
        // set, matching its swapped label from getUpdateCompetitiveInformationLabel; every other
        // case opens the common set.
        if (IS_DEALER_INVENTORY_REBATES_AND_MARKETNEW && VEHICLE_CONDITION == 1 && this.isEnableOppositCompitativeCount((int) pricingDetailItem.getYear())) {
            CompitativeInfoForOppositVehicle();
        } else {
            CompitativeInfoForCurrentVehicle();
        }
    }

    private void showCompetitiveInformationOpposit() {
        // The opposite button is only made visible under the claim and a recent year, so its
        // routing needs only the condition: condition 1 opens the common set, since its label
        // carries the current count, and any other condition opens the opposite set.
        if (VEHICLE_CONDITION == 1) {
            CompitativeInfoForCurrentVehicle();
        } else {
            CompitativeInfoForOppositVehicle();
        }

    }
}

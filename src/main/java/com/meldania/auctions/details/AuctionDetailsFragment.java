/*
 * Shows the details of one auction vehicle, taken from the host activity's intent, and fills the
 * screen from several background network tasks. onCreateView binds the views, sets up the action
 * bar, then starts three flows: the auction detail fetch, a market radius fetch that chains into
 * the market inventory fetch and sometimes a competitive data count, and the data provider (book
 * value) list, which starts one detail task per mapped provider. Trim filtering rests on static
 * fields in Constants: the first onResume seeds or clears them, and each later onResume reruns the
 * radius chain and the provider list. Rows, buttons and counters are shared fields that these
 * async callbacks write when their results arrive.
 */
package com.meldania.auctions.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.meldania.auctions.details.compdata.AuctionCompDataActivity;
import com.meldania.auctions.details.providers.DataProviderMappingEditActivity;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.auctions.models.Item;
import com.meldania.auctions.models.MarketInventory;
import com.meldania.auctions.provider.PopulateDataProviders;
import com.meldania.auctions.tasks.GetAuctionDetailValues;
import com.meldania.auctions.tasks.GetMarketInventoryValues;
import com.meldania.buylist.tasks.AddBuyListTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.CarfaxActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.compdata.models.CompetitiveDataOData;
import com.meldania.pricing.compdata.tasks.GetCompetitiveDataTask;
import com.meldania.pricing.tasks.GetMarketRadius;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the click listener for the options, market inventory and competitive information
 * buttons, and for the two vehicle-report buttons when the dealer holds the matching claim;
 * onClick dispatches on the view id.
 */
public class AuctionDetailsFragment extends Fragment implements View.OnClickListener {
    private static final String DEBUG_TAG = "ADFDebugLog";
    /**
     * Request code passed to startActivityForResult when the competitive data screen is opened.
     */
    private static final int REQUEST_CODE = 101;

    /**
     * Stored in onAttach and used as the Context everywhere, including inside async callbacks that
     * can run after the fragment has been detached.
     */
    Activity activity;
    private View view;
    Tracker gaTracker;
    public DisplayImageOptions displayImageoptions;
    public ImageLoader imageLoader;

    /**
     * Read from the intent in onCreateView. Its sourcing key and data source type are the path
     * segments of the detail, market inventory and data provider URLs.
     */
    private Item auctionItem;
    private TextView vehicle, vehicleVin, txtMileage, exteriorInteriorColor, engine, displacement, transmission, drive_type, fuel_type, mpg_city, mpg_highway,
            txtSegment, txtSizeSegment, txtAuctionSource, txtLotNumber, txtRunNumber, txtLane, txtSellerName;
    private Button optionLayout, carfaxLayout, autochecklayout, competitive_information;
    private LinearLayout optionListLayout, layoutLotNumber, market_inventory_details_layout;
    /**
     * separator stays empty and is only prefixed to the engine and displacement text. url starts
     * as the server base plus "Auction/", and onCreateView appends the item's key and source type
     * to it exactly once before the detail task uses it.
     */
    private String separator = "", url = BuildConfig.SERVER + "Auction/";
    private ImageView imageVechile;
    /**
     * Dialog for the auction detail task. It is separate from progressDialogCustom, which covers
     * the radius, inventory and competitive count chain and is dismissed at whichever step ends
     * that chain.
     */
    private ProgressDialogCustom mProgressDialogCustom;
    private AuctionDetailItem auctionDetailItem;

    private TextView txtMarketSize, txtMarketAvgPrice, txtMarketAvgMileage, txtPriceRank, txtDaysSupply;
    private Button market_inventory;
    private LinearLayout lineBarLayout;
    private ProgressDialogCustom progressDialogCustom;
    private View market_inventory_lineBar;
    /**
     * Filled only in the BLACK_BOOK branch of the per-provider detail task, and only while
     * Constants.isBlackBookMobileDeviceIds is set.
     */
    ArrayList<DataProviderDetails> allAvailableDataProviderDetails;
    /**
     * Intent extra keys this fragment reads. TRIM is also the JSON key for the trim filter body.
     */
    public static final String AUCTIONITEM = "auctionItem";
    public static final String IS_TRIM = "isTrimNew";
    public static final String TRIM = "Trim";
    public static final String IS_BUY_LIST = "FromBuyList";
    /**
     * The trim of the incoming item. The market inventory callback compares it, ignoring case,
     * with the trim of the fetched detail to decide whether to load the competitive count.
     * onResume blanks it when it is empty.
     */
    private  String priceItemTrim= "";
    /**
     * Only read in this file. When it is true, and the trim flag is on and a stored filter exists,
     * the competitive count uses the stored filter JSON instead of a trim-only body.
     */
    public static boolean reloadPricingFromCompDataFilter;
    private ArrayList<DataProvider> allDataProviders;
    /**
     * Tracks how many mapped providers exist and how many of their detail tasks have completed;
     * see DataProviderCounter.
     */
    final DataProviderCounter dataProviderCounter = new DataProviderCounter();

    /**
     * Lets onResume tell the resume that follows creation, which only prepares the trim filter,
     * apart from later resumes, which reload market and provider data.
     */
    private boolean first = true;
    /**
     * Radius used in the market inventory and competitive data URLs. It stays at 100 until the
     * server returns a value, and keeps its last value when a radius fetch fails.
     */
    private int marketRadiusValueGlobal = 100;
    public String urlGetMarketRadius = BuildConfig.SERVER + "user/getoption/marketradius";
    /**
     * Reset to its base in each getMarketRadiusValue call and completed in the radius callback, so
     * repeated resumes do not stack path segments.
     */
    public String urlMarketInventory = "";

    /**
     * Uses the Activity form of onAttach and keeps the reference for later Context use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.activity_auction_details,
                container, false);
        // Get tracker.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Auction Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Set Scan Screen
        Constants.SCAN_SCREEN_NAME = (ScanScreenNamesEnum.AUCTION.getName());

        Typeface mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) rootView, mTypeface, false);

        view = rootView;
        allAvailableDataProviderDetails = new ArrayList<>();
        allDataProviders = new ArrayList<>();
        // The intent must carry AUCTIONITEM; without it, the getTrim call on the next line throws
        // a NullPointerException.
        auctionItem = (Item) activity.getIntent().getSerializableExtra(AUCTIONITEM);
        priceItemTrim = auctionItem.getTrim();
        // Static flag taken from the intent. Every later onResume resets it to false.
        Constants.isAuctionItemTrimNew = activity.getIntent().getBooleanExtra(IS_TRIM, false);
        BaseActivity baseActivity = ((BaseActivity) activity);
        // Opened from the buy list: the back title names the buy list. Otherwise the right action
        // text adds this item to the buy list through AddBuyListTask, and the result is only
        // logged.
        if (activity.getIntent().getBooleanExtra(IS_BUY_LIST, false)) {
            baseActivity.addTextOnBackTitleView(activity.getResources().getString(R.string.buylist));
            baseActivity.addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
        } else {
            baseActivity.addTextOnRightTitleView(activity.getResources().getString(R.string.add_buylist));
            baseActivity.addClickListenerOnActionBarRightText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AddBuyListTask(activity, Util.GetAddBuyList(auctionItem), new AddBuyListTask.DeleteBuyListTaskCallback() {
                        @Override
                        public void onResultFetched(AsyncTaskResult<String> result) {
                            if (!result.isError()) {
                                PrintLog.print("AddBuyListTask", "Auction Buy List Added Successfully");
                            } else {
                                PrintLog.print("AddBuyListTask", "Auction  Buy List Not Added ");
                            }
                        }
                    }).execute();
                }
            });
        }
        // This check runs after the buy-list branch, so both back-title calls can run for a single
        // launch. A launch from the home auction scan wires the back text to the navigation drawer
        // instead.
        if (!activity.getIntent().getBooleanExtra("isFromHomeAuctionScan", false)) {
            baseActivity.addTextOnBackTitleView("Results");
            baseActivity.addDrawableOnBackTitleView(R.drawable.ic_action_previous_item_2, 0, 0, 0);
        } else {
            baseActivity.addNavigationDrawerListenerOnBackTextView();
        }

        vehicle = (TextView) rootView.findViewById(R.id.vehicle_info);
        vehicleVin = (TextView) rootView.findViewById(R.id.vehicle_vin);
        txtMileage = (TextView) rootView.findViewById(R.id.mileage);
        exteriorInteriorColor = (TextView) rootView.findViewById(R.id.exterior_interior_color);

        engine = (TextView) rootView.findViewById(R.id.engine);
        displacement = (TextView) rootView.findViewById(R.id.displacement);
        transmission = (TextView) rootView.findViewById(R.id.transmission);
        drive_type = (TextView) rootView.findViewById(R.id.drive_type);
        fuel_type = (TextView) rootView.findViewById(R.id.fuel_type);
        mpg_city = (TextView) rootView.findViewById(R.id.mpg_city);
        mpg_highway = (TextView) rootView.findViewById(R.id.mpg_highway);
        txtSegment = (TextView) rootView.findViewById(R.id.segment);
        txtSizeSegment = (TextView) rootView.findViewById(R.id.size_segment);
        imageVechile = (ImageView) rootView.findViewById(R.id.imageVechile);

        txtAuctionSource = (TextView) rootView.findViewById(R.id.auction_source);
        txtLotNumber = (TextView) rootView.findViewById(R.id.lot_number);
        txtRunNumber = (TextView) rootView.findViewById(R.id.run_number);
        txtLane = (TextView) rootView.findViewById(R.id.lane);
        txtSellerName = (TextView) rootView.findViewById(R.id.seller_name);
        layoutLotNumber = (LinearLayout) rootView.findViewById(R.id.lot_number_layout);
        optionLayout = (Button) rootView.findViewById(R.id.options);
        optionListLayout = (LinearLayout) rootView.findViewById(R.id.detail_vehicle_options_layout);
        carfaxLayout = (Button) rootView.findViewById(R.id.carfax);
        autochecklayout = (Button) rootView.findViewById(R.id.autocheck);
        competitive_information = (Button) rootView.findViewById(R.id.competitive_information);
        market_inventory = (Button) rootView.findViewById(R.id.market_inventory);

        // Market inventory details start hidden; displayMarketInventory toggles them and their
        // divider.
        market_inventory_details_layout = (LinearLayout) rootView.findViewById(R.id.market_inventory_details_layout);
        market_inventory_details_layout.setVisibility(View.GONE);
        market_inventory_lineBar = rootView.findViewById(R.id.market_inventory_lineBar);
        market_inventory_lineBar.setVisibility(View.GONE);


        txtMarketSize = (TextView) rootView.findViewById(R.id.market_size);
        txtMarketAvgPrice = (TextView) rootView.findViewById(R.id.market_avg_price);
        txtMarketAvgMileage = (TextView) rootView.findViewById(R.id.market_avg_mileage);

        txtPriceRank = (TextView) rootView.findViewById(R.id.price_rank);
        txtDaysSupply = (TextView) rootView.findViewById(R.id.days_supply);


        Util.setCustomFontBold(activity, optionLayout, mTypeface, 14);
        Util.setCustomFontBold(activity, carfaxLayout, mTypeface, 14);
        Util.setCustomFontBold(activity, autochecklayout, mTypeface, 14);
        Util.setCustomFontBold(activity, competitive_information, mTypeface, 14);
        Util.setCustomFontBold(activity, market_inventory, mTypeface, 14);

        market_inventory.setOnClickListener(this);
        competitive_information.setOnClickListener(this);

        lineBarLayout = (LinearLayout) rootView.findViewById(R.id.line_bar);
        // Options divider and list start hidden. configOptionLayout shows the divider when options
        // exist, and showOptionDetails toggles the list.
        lineBarLayout.setVisibility(View.GONE);
        optionListLayout.setVisibility(View.GONE);

        optionLayout.setOnClickListener(this);

        // Each vehicle-report button and its divider are shown, and given this listener, only when
        // the dealer holds read permission for that claim, so onClick can receive those ids only
        // in that case.
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_AUTO_CHECK, ClaimPermissionTypeEnum.READ)) {
            rootView.findViewById(R.id.autocheck_bar).setVisibility(View.VISIBLE);
            autochecklayout.setVisibility(View.VISIBLE);
            autochecklayout.setOnClickListener(this);
        } else {
            autochecklayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.autocheck_bar).setVisibility(View.GONE);
        }
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_CARFAX, ClaimPermissionTypeEnum.READ)) {
            rootView.findViewById(R.id.carfax_bar).setVisibility(View.VISIBLE);
            carfaxLayout.setVisibility(View.VISIBLE);
            carfaxLayout.setOnClickListener(this);
        } else {
            carfaxLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.carfax_bar).setVisibility(View.GONE);
        }

        Util.setCustomFontBold(activity, vehicle, mTypeface, 14);

        String mileage = (auctionItem.getMileage() <= 0 ? "" : Util.formatNumber(auctionItem.getMileage())) + " " + getString(R.string.miles_abbrev_long);

        // Colors are joined only when at least one is present. For example, exterior "Red" and
        // interior blank give "Red / ", and both blank give an empty string.
        String exteriorColor = setValue(auctionItem.getColorExterior());
        String interiorColor = setValue(auctionItem.getColorInterior());
        String colors = (exteriorColor.length() == 0 && interiorColor.length() == 0) ? "" : exteriorColor + " / " + interiorColor;
        exteriorInteriorColor.setText(colors);

        // Completes the detail URL, for example base + "Auction/" + 12345 + "/" + 2 for key 12345
        // and source type 2.
        url += auctionItem.getAnalyticsSourcingDataKey() + "/" + auctionItem.getDataSourceType();

        // Non-cancelable dialog handed to the detail task so it can show and hide it around the
        // request.
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        // Starts the radius chain before the detail fetch. Both run independently, so the
        // inventory callback may find auctionDetailItem still null; in that case it skips the
        // competitive count and dismisses its dialog.
        getMarketRadiusValue();

        // Fetches the full auction detail. The callback writes every detail text field and stores
        // auctionDetailItem, which the competitive count, the competitive screen and the provider
        // edit screen all depend on.
        new GetAuctionDetailValues(mProgressDialogCustom, url, new GetAuctionDetailValues.AuctionDetailValuesCallback() {
            @Override
            public void onAuctionDetailValuesFetched(
                    AsyncTaskResult<AuctionDetailItem> result) {


                // check that when activity finish then dont redirect this call to adjust other fields.
                if (result.isError() || getActivity() == null || !isAdded()) {
                    return;
                }


                // get auction details object.
                auctionDetailItem = result.getResult();

                String auctionDetailEngine = auctionDetailItem.getEngine();

                // A mileage of zero or less leaves only the unit text; otherwise the number is
                // formatted by Util.formatNumber, a space is added, then the unit string.
                String mileage = (auctionDetailItem.getMileage() <= 0 ? "" : Util.formatNumber(auctionDetailItem.getMileage())) + " " + activity.getString(R.string.miles_abbrev_long);

                vehicle.setText(Util.getAuctionVehicleString(auctionDetailItem));
                txtMileage.setText(mileage);

                vehicleVin.setText(setValue(auctionDetailItem.getVin()));
                // A null engine gives an empty string. Otherwise setValue also turns a
                // whitespace-only engine into an empty string, because separator adds nothing.
                if (auctionDetailEngine == null) {
                    engine.setText("");
                } else {
                    engine.setText(setValue(separator + auctionDetailItem.getEngine()));
                }

                displacement.setText(separator + setValue(auctionDetailItem.getEngineSize()));

                transmission.setText(setValue(auctionDetailItem.getTransmission()));
                drive_type.setText(setValue(auctionDetailItem.getDriveType()));
                fuel_type.setText(setValue(auctionDetailItem.getFuelType()));

                txtSegment.setText(setValue(auctionDetailItem.getSegmentBody()));
                txtSizeSegment.setText(setValue(auctionDetailItem.getSegmentSize()));

                // A missing photo becomes an empty string, which makes the image loader show its
                // empty-URI drawable.
                setImageVechile(imageVechile, setValue(auctionDetailItem.getPhoto()));

                // These fields also hide a literal "0", so an unknown mileage-per-gallon value
                // shows blank rather than zero.
                mpg_city.setText(setValueByCheckNullOrWhitespaceOrZero(auctionDetailItem.getMpgCity()));
                mpg_highway.setText(setValueByCheckNullOrWhitespaceOrZero(auctionDetailItem.getMpgHighway()));

                // Copies the sourcing key from the list item onto the detail, because later URLs
                // and screens are built from auctionDetailItem and need that key.
                auctionDetailItem.setAnalyticsSourcingDataKey(auctionItem.getAnalyticsSourcingDataKey());

                txtAuctionSource.setText(setValue(auctionDetailItem.getAuctionSource()));
                txtRunNumber.setText(setValue(auctionDetailItem.getRun()));
                txtLane.setText(setValue(auctionDetailItem.getLane()));
                txtSellerName.setText(setValue(auctionDetailItem.getDealerName()));

                // The detail's source type is compared, ignoring case, with a string resource.
                // Only that source shows the lot number row; every other source hides it.
                if (auctionDetailItem.getDataSourceType().equalsIgnoreCase(getResources().getString(R.string.karauctions))) {
                    txtLotNumber.setText(setValue(auctionDetailItem.getLotNumber()));
                } else {
                    layoutLotNumber.setVisibility(View.GONE);
                }
                // The options string is trimmed as a whole and split on commas; single entries are
                // not trimmed. For example, "A/C, Sunroof" gives "A/C" and " Sunroof"; an empty
                // string gives one empty entry; "," gives no entries.
                if (null != result.getResult().getOptions()) {
                    String[] optionsArray = result.getResult().getOptions().trim().split(",");
                    configOptionLayout(optionsArray);
                }
            }
        }, this).execute();


        // Loads the data provider rows at the same time as the detail and radius requests.
        configDataProviders();

        // Send Analytics Timing End.
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return rootView;
    }//End On create.

    /**
     * Initializes the shared ImageLoader with a default configuration, with placeholders for an
     * empty URI, a failure and loading. Both memory and disk caches are cleared before every
     * display, so each call downloads the photo again.
     */
    private void setImageVechile(ImageView mImageVechile, String photo) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                activity).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        displayImageoptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo)
                .showImageOnLoading(R.drawable.loading_photo).cacheInMemory(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
        imageLoader.displayImage(photo, mImageVechile, displayImageoptions);
    }

    /**
     * This Service fetch Count of Competitive Information
     */
    private void updateCompetitiveDataCount(AuctionDetailItem item) {

        // Builds Server/Auction/CompetitiveData/{key}/{sourceType}/{radius}/{dealerLotKey} and
        // then OData query options. inlinecount=allpages asks for the total count, and top=25 with
        // skip=0 limits the body to the first page. Only the count is used.
        String url = BuildConfig.SERVER + "Auction/CompetitiveData/";
        url += item.getAnalyticsSourcingDataKey() + "/" + item.getDataSourceType() + "/" + marketRadiusValueGlobal + "/"
                + CurrentDealerInfo
                .getDealerInfo(activity).getDealerLotKey();

        url = url + "?$inlinecount=allpages&$top=25&$skip=0";

        String postJsonData = "";
        //Check UseTrimWhenAvailable For getTrim
        if (Constants.DEALER_UseTrimWhenAvailable && Constants.getCompDataPostJsonObjectForAuctionDetails.length() > 0 && reloadPricingFromCompDataFilter) {
            postJsonData = Constants.getCompDataPostJsonObjectForAuctionDetails;
        } else {
            // get trim from vehicle details
            postJsonData = Util.generateJsonObjectForKeyValue("Trim", item.getTrim());
        }
        GetCompetitiveDataTask getCompetitiveDataTask = new GetCompetitiveDataTask(activity, url, postJsonData, true,
                new GetCompetitiveDataTask.OnCompetitiveDataFetched() {
                    private CompetitiveDataOData competitiveDataOData;

                    @Override
                    public void onCompetitiveDataFetched(String result) {
                        // A null result skips parsing. On success with a non-null count, the
                        // button reads the resource label, " - ", then the count, for example "...
                        // - 37". Parse and mapping errors are only printed and leave the button
                        // text as it was. The dialog is dismissed in every case, which ends the
                        // radius chain.
                        if (result != null) {
                            ObjectMapper obj = new ObjectMapper();

                            try {
                                competitiveDataOData = obj.readValue(result, CompetitiveDataOData.class);
                                if (competitiveDataOData != null && competitiveDataOData.getCount() != null) {
                                    competitive_information.setText(activity.getResources().getString(R.string.competitive_information) + " - " + setValue(String.valueOf(competitiveDataOData.getCount())));
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
                            progressDialogCustom.dismiss();
                        }
                    }
                });
        getCompetitiveDataTask.execute();
    }

    /**
     * Get Market Radius Value
     */
    private void getMarketRadiusValue() {

        // A fresh dialog is created on each call and handed to the radius task. The inventory and
        // competitive count callbacks dismiss this same field.
        progressDialogCustom = new ProgressDialogCustom(activity);
        progressDialogCustom.setCancelable(false);
        progressDialogCustom.setMessage(getString(R.string.loading));

        // Resets the URL base so a reload after resume builds a new path instead of appending to
        // the old one.
        urlMarketInventory = BuildConfig.SERVER + "Auction/MarketInventory/";
        new GetMarketRadius(progressDialogCustom, urlGetMarketRadius, new GetMarketRadius.PricingGetMarketRadiusCallback() {
            @Override
            public void onPricingGetMarketRadiusFetched(
                    AsyncTaskResult<String> marketRadiusResult) {

                // A successful result must be an integer string, otherwise Integer.parseInt throws
                // NumberFormatException. An error result keeps the previous radius, 100 on first
                // load.
                if (!marketRadiusResult.isError()) {
                    marketRadiusValueGlobal = Integer.parseInt(marketRadiusResult.getResult());
                }
                // Create url for marketinventory
                urlMarketInventory += auctionItem.getAnalyticsSourcingDataKey() + "/" + auctionItem.getDataSourceType() + "/" + marketRadiusValueGlobal;
                getMarketInventoryValue();

            }

        }).execute();

    }

    /**
     * Get Market Inventory Value Service Start
     */
    private void getMarketInventoryValue() {
        // Body selection: with the trim flag on and no stored filter, the body is a trim-only JSON
        // from the item. Whenever a stored filter exists, it is used whatever the flag says. With
        // the flag off and no stored filter, the body stays an empty string.
        String marketinventoryjsonobject = "";
        if (Constants.DEALER_UseTrimWhenAvailable && Constants.getCompDataPostJsonObjectForAuctionDetails.length() == 0) {
            marketinventoryjsonobject = Util.generateJsonObjectForKeyValue(TRIM, auctionItem.getTrim());
        } else if (Constants.DEALER_UseTrimWhenAvailable && Constants.getCompDataPostJsonObjectForAuctionDetails.length() > 0) {
            marketinventoryjsonobject = Constants.getCompDataPostJsonObjectForAuctionDetails;
        } else if (!Constants.DEALER_UseTrimWhenAvailable && Constants.getCompDataPostJsonObjectForAuctionDetails.length() > 0) {
            marketinventoryjsonobject = Constants.getCompDataPostJsonObjectForAuctionDetails;
        }

        GetMarketInventoryValues getMarketInventoryValues = new GetMarketInventoryValues(activity, urlMarketInventory, marketinventoryjsonobject, new GetMarketInventoryValues.MarketInventoryDetailValuesCallback() {
            private String marketAvgPrice;
            private String marketAvgMileage;
            private String priceRank;
            private String daysSupply;

            @Override
            public void onMarketInventoryDetailValuesCallbackValuesFetched(
                    AsyncTaskResult<MarketInventory> result) {

                // Averages of zero or less show blank, and days supply of zero or less shows
                // "N/A". Price rank is blanked when it is empty, reads "0of0" once whitespace is
                // removed, is "0", or the vehicle price is zero or less. An error or null result
                // leaves all five fields unchanged.
                if (!result.isError() && result.getResult() != null) {
                    marketAvgPrice = (result.getResult().getMarketAveragePrice() <= 0 ? "" : Util.formatCurrencyNoZeros(result.getResult().getMarketAveragePrice()));
                    marketAvgMileage = result.getResult().getMarketAverageMileage() <= 0 ? "" : Util.formatNumber(result.getResult().getMarketAverageMileage());
                    priceRank = result.getResult().getPriceRankString();
                    if (priceRank == "" || priceRank.replaceAll("\\s+", "").equalsIgnoreCase("0of0") || priceRank.equalsIgnoreCase("0") || result.getResult().getPrice() <= 0) {
                        priceRank = "";
                    }
                    daysSupply = result.getResult().getDaysSupply() <= 0 ? "N/A" : Util.formatNumber(result.getResult().getDaysSupply());

                    // An empty market overrides the rules above, blanking average price, average
                    // mileage and days supply (even "N/A"); the market size itself still shows,
                    // formatted as 0.
                    if (result.getResult().getMarketSize() <= 0) {
                        marketAvgMileage = marketAvgPrice = daysSupply = "";
                    }
                    txtMarketSize.setText(String.valueOf(Util.formatNumber(result.getResult().getMarketSize())));
                    txtMarketAvgPrice.setText(marketAvgPrice);
                    txtMarketAvgMileage.setText(marketAvgMileage);
                    txtPriceRank.setText(priceRank);
                    txtDaysSupply.setText(daysSupply);
                }
                // update competitive data count only when the detail trim matches the item trim
                if (Constants.DEALER_UseTrimWhenAvailable && auctionDetailItem != null && auctionDetailItem.getTrim() != null && priceItemTrim != null && auctionDetailItem.getTrim().equalsIgnoreCase(priceItemTrim)) {
                    updateCompetitiveDataCount(auctionDetailItem);
                } else {
                    if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
                        progressDialogCustom.dismiss();
                    }
                }
            }
        });
        getMarketInventoryValues.execute();
    }

    /**
     * First resume: an item with a trim seeds the stored filter with a trim-only JSON, for example
     * trim "LX" gives a Trim key with value "LX". No trim switches the global trim flag off for
     * the app. A flag that is off clears the stored filter. Later resumes reload the radius chain
     * and the providers, and clear isAuctionItemTrimNew.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            first = false;
            if (priceItemTrim != null && priceItemTrim.length() > 0) {
                Constants.getCompDataPostJsonObjectForAuctionDetails = Util.generateJsonObjectForKeyValue(TRIM, priceItemTrim);
            } else {
                Constants.DEALER_UseTrimWhenAvailable = false;
                priceItemTrim = "";
            }
            if (!Constants.DEALER_UseTrimWhenAvailable) {
                Constants.getCompDataPostJsonObjectForAuctionDetails = "";
            }
        } else if (!first) {
            getMarketRadiusValue();
            Constants.isAuctionItemTrimNew = false;
            configDataProviders();
        }
    }

    /**
     * Marks provider loading as in progress until the key list callback clears the flag, then
     * rebuilds the provider rows from the item's key and source type.
     */
    private void configDataProviders() {
        dataProviderCounter.loading = true;
        listDataProviderValues(auctionItem.getAnalyticsSourcingDataKey(), auctionItem.getDataSourceType());
    }


    /**
     * Open Data Provider Full Details
     *
     * @param emptyDataProviderDetailsItem data provider details to open
     */
    final void startDataProviderFullDetailsActivity(final DataProviderDetails emptyDataProviderDetailsItem) {
        loadBookValuesGoogleAnalytics(emptyDataProviderDetailsItem.getProviderTypeEnum().toString());
        PrintLog.print(DEBUG_TAG, "start act on " + emptyDataProviderDetailsItem.getProviderTypeEnum().toString());
        Intent intent = new Intent(activity, DataProviderMappingEditActivity.class);
        intent.putExtra("dataProviderDetailsItemIn", emptyDataProviderDetailsItem);
        intent.putExtra("auctionDetailItem", auctionDetailItem);
        intent.putExtra("startedFromAppraisal", true);

        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    //Book Value Analytics.
    private void loadBookValuesGoogleAnalytics(String providerTypeName) {
        if (providerTypeName.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvbb)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVBB);
        } else if (providerTypeName.equalsIgnoreCase(ProviderType.EDMUNDS.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvedm)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVEDM);
        } else if (providerTypeName.equalsIgnoreCase(ProviderType.GALVES.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvgalves)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVGALVES);
        } else if (providerTypeName.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvkbb)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVKBB);
        } else if (providerTypeName.equalsIgnoreCase(ProviderType.MANHEIM.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvmmr)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVMMR);
        } else if (providerTypeName.equalsIgnoreCase(ProviderType.NADA.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsbvnada)).build());
            // Start Analytics Timing.
            ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_BVNADA);
        }
    }


    /**
     * Get DataProvider Details Service Start
     *
     * @param analyticsSourcingDataKey analytics sourcing data key of the auction item
     * @param dataSourceType           data source type of the auction item
     */
    private void listDataProviderValues(long analyticsSourcingDataKey, long dataSourceType) {

        // Clearing the container first keeps a reload after resume from stacking a second set of
        // rows under the first.
        final LinearLayout mainBookValuesLayout = (LinearLayout) view.findViewById(R.id.activity_auction_details_bookvalues_layout_main);
        mainBookValuesLayout.removeAllViews();

        final TextView bookvaluesHeading = (TextView) view.findViewById(R.id.bookvalues_heading);

        // getString needs the fragment to be attached, so the loading heading is set only while it
        // is added.
        if (isAdded()) {
            bookvaluesHeading.setText(getString(R.string.loadingbookvalues));
        }

        // local task loading the value of a single mapped data provider
        class GetDataProviderDetailsExtended extends PopulateDataProviders.GetDataProviderDetails {
            private ProgressDialog progressDialog;
            final AuctionDetailsFragment fragment;
            private final TextView txt1;
            private final TextView txt2;
            private final LinearLayout mainLayout;

            /**
             * constructor
             *
             * @param intProviderType  DataProvider ID
             * @param appraisalKeyPath Appraisal Key Path
             * @param txt1             TextView to show loading... or data provider value
             * @param txt2             TextView to show the book value
             * @param mainLayout       Binds to open show full detail data provider values
             */
            @SuppressWarnings("UnnecessaryLocalVariable")
            public GetDataProviderDetailsExtended(final AuctionDetailsFragment fragment, Integer intProviderType, String appraisalKeyPath, TextView txt1, TextView txt2, LinearLayout mainLayout) {
                // The provider type and the "key/type" path go to the base task, which performs
                // the fetch.
                super(intProviderType, appraisalKeyPath);
                this.fragment = fragment;
                this.txt1 = txt1;
                this.txt2 = txt2;
                this.mainLayout = mainLayout;
            }

            /**
             * Handle to invocation of onPreExecute, and handles if fragment is not attached
             */
            @Override
            protected void onPreExecute() {
                // Every task instance is new, so each mapped provider creates and shows its own
                // non-cancelable dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogCustom(fragment.activity);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(fragment.getString(R.string.loadingbookvalues));
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            /**
             * Handle to invocation of onPostExecute, and handles if fragment is not attached
             *
             * @param fetchedDataProviderDetailsItem DataProviderDetails
             */
            @Override
            protected void onPostExecute(final DataProviderDetails fetchedDataProviderDetailsItem) {
                // The dialog is dismissed before the attach check so it does not stay on screen
                // after the fragment has gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!fragment.isAdded()) {
                    return;
                }

                // if returned has providertype -1 hide parents
                if (fetchedDataProviderDetailsItem.getProviderType() == -1) {
                    txt1.setVisibility(View.GONE);
                    txt2.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    return;
                } else if (fetchedDataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue()) {

                    // Black-book results are shown and kept in allAvailableDataProviderDetails
                    // only while the device flag is set; otherwise the row keeps its loading text
                    // and no click handler is set.
                    if (Constants.isBlackBookMobileDeviceIds) {
                        fragment.allAvailableDataProviderDetails.add(fetchedDataProviderDetailsItem);
                        // The label is the provider type's string plus the condition in
                        // parentheses and a colon, for example "<type> (Clean):"; without a
                        // condition it is "<type>:".
                        if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null
                                && fetchedDataProviderDetailsItem.getProviderType() != ProviderType.GALVES.getValue()) {
                            txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + " (" + fetchedDataProviderDetailsItem
                                    .getVehicleValuationConditionTypeString() + "):");
                        } else {
                            txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + ":");
                        }

                        // A non-null price of 0 shows only "(category)". Any other price is
                        // formatted by Util.formatCurrencyNoZeros and followed by " (category)",
                        // for example 15250 and "Retail". With no price but a condition, the value
                        // shows " (condition)".
                        if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() != null && txt2 != null) {
                            if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() == 0) {
                                txt2.setText("(" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                            } else {
                                txt2.setText(Util.formatCurrencyNoZeros(fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing()) +
                                        " (" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                            }
                        } else if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null && txt2 != null) {
                            txt2.setText(" (" + fetchedDataProviderDetailsItem
                                    .getVehicleValuationConditionTypeString() + ")");
                        }
                        // The details are marked editable before they are handed to the edit
                        // screen through the row's click handler.
                        fetchedDataProviderDetailsItem.setEdit(true);

                        if (mainLayout != null)
                            mainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.startDataProviderFullDetailsActivity(fetchedDataProviderDetailsItem);
                                }
                            });
                    }
                } else if (fetchedDataProviderDetailsItem.getProviderType() == ProviderType.BLACK_BOOK.getValue()) {

                    if (Constants.isBlackBookMobileDeviceIds) {
                        fragment.allAvailableDataProviderDetails.add(fetchedDataProviderDetailsItem);
                        if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null
                                && fetchedDataProviderDetailsItem.getProviderType() != ProviderType.GALVES.getValue()) {
                            txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + " (" + fetchedDataProviderDetailsItem
                                    .getVehicleValuationConditionTypeString() + "):");
                        } else {
                            txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + ":");
                        }

                        if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() != null && txt2 != null) {
                            if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() == 0) {
                                txt2.setText("(" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                            } else {
                                txt2.setText(Util.formatCurrencyNoZeros(fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing()) +
                                        " (" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                            }
                        } else if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null && txt2 != null) {
                            txt2.setText(" (" + fetchedDataProviderDetailsItem
                                    .getVehicleValuationConditionTypeString() + ")");
                        }
                        fetchedDataProviderDetailsItem.setEdit(true);

                        if (mainLayout != null)
                            mainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.startDataProviderFullDetailsActivity(fetchedDataProviderDetailsItem);
                                }
                            });

                    }
                } else {
                    // Every other provider type comes here. GALVES is excluded from the condition
                    // label, so it always shows just "<type>:".
                    if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null
                            && fetchedDataProviderDetailsItem.getProviderType() != ProviderType.GALVES.getValue()) {
                        txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + " (" + fetchedDataProviderDetailsItem
                                .getVehicleValuationConditionTypeString() + "):");
                    } else {
                        txt1.setText(fetchedDataProviderDetailsItem.getProviderTypeEnum().toString() + ":");
                    }

                    if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() != null && txt2 != null) {
                        if (fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing() == 0) {
                            txt2.setText("(" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                        } else {
                            txt2.setText(Util.formatCurrencyNoZeros(fetchedDataProviderDetailsItem.getTotalRetailAppraisalPricing()) +
                                    " (" + fetchedDataProviderDetailsItem.getPricingCategory() + ")");
                        }
                    } else if (fetchedDataProviderDetailsItem.getVehicleValuationConditionTypeString() != null && txt2 != null) {
                        txt2.setText(" (" + fetchedDataProviderDetailsItem
                                .getVehicleValuationConditionTypeString() + ")");
                    }
                    fetchedDataProviderDetailsItem.setEdit(true);

                    if (mainLayout != null)
                        mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.startDataProviderFullDetailsActivity(fetchedDataProviderDetailsItem);
                            }
                        });

                }
                // Counts this provider as done; configOptionLayout is not involved, and
                // onResultPostExecute reset this to 0 before the tasks started.
                fragment.dataProviderCounter.fetched += 1;
            }
        }

        // local task loading the available data providers and building their rows
        class GetDataProviderAvailableKeysExtended extends PopulateDataProviders.GetAvailableDataProviderKeys {
            String appraisalKey;
            ProgressDialogCustom progressDialog;

            public GetDataProviderAvailableKeysExtended(String appraisalKey) {
                super(appraisalKey);
                this.appraisalKey = appraisalKey;
                // The dialog is built from the outer activity when the task is created, so the
                // fragment must be attached at that moment.
                progressDialog = new ProgressDialogCustom(activity);
            }

            @Override
            protected void onPreResultExecute() {
                progressDialog.setMessage(getString(R.string.loadingbookvalues));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onResultPostExecute(DataProviderWrapper result) {
                // The typeface is loaded before the attach check. A detached fragment only
                // dismisses the dialog and returns, leaving the counter's loading flag set.
                Typeface mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
                if (!isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                dataProviderCounter.loading = false;
                allDataProviders.clear();
                int mapped = 0;
                int unmapped = 0;
                // Every provider is marked editable and kept in allDataProviders. BLACK_BOOK
                // counts as unmapped when the device flag is off, so it never starts a detail
                // task.
                for (DataProvider details : result) {
                    details.setEdit(true);
                    allDataProviders.add(details);
                    // disable blakc book if not available
                    if(details.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds) {
                        details.setMapped(false);
                    }
                    if (details.isMapped()) {
                        ++mapped;
                    } else {
                        ++unmapped;
                    }
                }
                // total is the number of mapped providers and fetched restarts at 0. Example:
                // three providers, one mapped, one unmapped, and BLACK_BOOK mapped with the flag
                // off give mapped 1, unmapped 2, total 1.
                dataProviderCounter.total = mapped;
                dataProviderCounter.fetched = 0;
                // With at least one mapped provider, every provider gets a row in result order:
                // mapped rows load their value, unmapped rows offer a mapping. A BLACK_BOOK row is
                // still added but hidden while the flag is off.
                if (mapped > 0) {
                    bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
                    Util.setCustomFontBold(activity, bookvaluesHeading, mTypeface, 14);
                    mainBookValuesLayout.setVisibility(View.VISIBLE);
                    for (DataProvider dataProvider : result) {
                        PrintLog.print(DEBUG_TAG, "checking on data provider  " + dataProvider.getProviderTypeEnum().toString());
                        // get provider type
                        final Integer intProviderType = dataProvider.getProviderType();

                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                        Util.setAppFont((ViewGroup) v, mTypeface, false);
                        final LinearLayout mainLayout = (LinearLayout) v
                                .findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                        final TextView txt1 = (TextView) v
                                .findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                        final TextView txt2 = (TextView) v
                                .findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);

                        // disable black book
                        if(dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds ) {
                            dataProvider.setMapped(false);
                        }
                        if (dataProvider.isMapped()) {
                            txt1.setText("" + getString(R.string.loading));
                            txt2.setText(getString(R.string.loading));
                            Util.setCustomFontBold(activity, txt1, mTypeface, 14);
                            Util.setCustomFontBold(activity, txt2, mTypeface, 14);

                            // hide ove if blackbook is dissabled
                            if(dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds ) {
                                v.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(v);
                            // One detail task per mapped provider, given the row's views so its
                            // result lands in that row.
                            new GetDataProviderDetailsExtended(AuctionDetailsFragment.this, intProviderType, appraisalKey, txt1, txt2, mainLayout).execute();
                        } else {

                            txt1.setText(dataProvider.getProviderTypeEnum().toString() + ":");
                            txt2.setText("(Select Mapping)");

                            Util.setCustomFontBold(activity, txt1, mTypeface, 14);
                            Util.setCustomFontBold(activity, txt2, mTypeface, 14);
                            // hide ove if blackbook is dissabled
                            if(dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds ) {
                                v.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(v);
                            // A placeholder carrying only the edit flag and provider type, so the
                            // mapping screen knows which provider to map.
                            final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                            unMappedDataProviderDetailsItem.setEdit(dataProvider.isEdit());
                            unMappedDataProviderDetailsItem.setProviderType(dataProvider.getProviderType());

                            if (mainLayout != null) {
                                mainLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                    }
                                });
                            }
                        }
                    }
                } else if (unmapped > 0) {
                    // With nothing mapped, only unmapped rows are built, each opening the mapping
                    // screen for its provider type.
                    bookvaluesHeading.setText(getString(R.string.bookvaluesHeadingRetail));
                    mainBookValuesLayout.setVisibility(View.VISIBLE);
                    for (DataProvider dataProvider : result) {
                        PrintLog.print(DEBUG_TAG, "checking if unmapped on data provider " + dataProvider.getProviderTypeEnum().toString());
                        if (!dataProvider.isMapped()) {
                            PrintLog.print(DEBUG_TAG, "data provider is not mapped but appraisal is editable so showing a $$$$ symbols");
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = inflater.inflate(R.layout.activity_appraisal_details_bookvalues_each_item, null);
                            Util.setAppFont((ViewGroup) v, mTypeface, false);

                            LinearLayout mainLayout = (LinearLayout) v
                                    .findViewById(R.id.activity_appraisal_details_bookvalues_main_layout);
                            TextView txt1 = (TextView) v
                                    .findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt1);
                            TextView txt2 = (TextView) v
                                    .findViewById(R.id.activity_appraisal_details_bookvalues_each_item_txt2);

                            txt1.setText(dataProvider.getProviderTypeEnum().toString() + ":");
                            txt2.setText("(Select Mapping)");

                            Util.setCustomFontBold(activity, txt1, mTypeface, 14);
                            Util.setCustomFontBold(activity, txt2, mTypeface, 14);


                            // hide ove if blackbook is dissabled
                            if(dataProvider.getProviderType() == ProviderType.BLACK_BOOK.getValue() && !Constants.isBlackBookMobileDeviceIds ) {
                                v.setVisibility(View.GONE);
                            }
                            mainBookValuesLayout.addView(v);
                            final DataProviderDetails unMappedDataProviderDetailsItem = new DataProviderDetails();
                            unMappedDataProviderDetailsItem.setEdit(dataProvider.isEdit());
                            unMappedDataProviderDetailsItem.setProviderType(dataProvider.getProviderType());
                            if (mainLayout != null)
                                mainLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        startDataProviderFullDetailsActivity(unMappedDataProviderDetailsItem);
                                    }
                                });
                        }
                    }
                } else {
                    // An empty provider list leaves the container empty and only changes the
                    // heading.
                    Util.setCustomFontBold(activity, bookvaluesHeading, mTypeface, 14);
                    bookvaluesHeading.setText(getString(R.string.no_data_providers_available));

                }
                // Dismissed here only for an attached fragment; the detached case returned earlier
                // after its own dismiss.
                progressDialog.dismiss();
            }
        }
        // call get all data providers
        GetDataProviderAvailableKeysExtended getDataProviderKeys = new GetDataProviderAvailableKeysExtended(analyticsSourcingDataKey + "/" + dataSourceType);
        getDataProviderKeys.execute();
    }

    /**
     * Configure option layout.
     *
     * @param optionsArray option array.
     */
    protected void configOptionLayout(String[] optionsArray) {

        if (optionsArray.length > 0) {
            optionLayout.setVisibility(View.VISIBLE);
            lineBarLayout.setVisibility(View.VISIBLE);
            optionLayout.setText("Options - " + optionsArray.length);
            addDynamicOptionsLayout(optionsArray);

            //check options is empty then where is no String.
            if (optionsArray.length == 1 && optionsArray[0].isEmpty()) {
                optionLayout.setText("Options ");
                lineBarLayout.setVisibility(View.GONE);
            }

        } else {
            lineBarLayout.setVisibility(View.GONE);
        }
    }

    // set text on textview.
    private String setValue(String str) {
        return (!Util.isNullOrWhitespace(str) ? str : "");
    }

    /**
     * Like setValue, but also blanks a literal "0". For example "0", " " and null give "", and
     * "22" stays "22".
     */
    private String setValueByCheckNullOrWhitespaceOrZero(String str) {
        return (!Util.isNullOrWhitespace(str) ? (!"0".equals(str) ? str : "") : "");
    }

    /**
     * Add Dynamic Option Layout.
     *
     * @param optionsArray option array value.
     */
    private void addDynamicOptionsLayout(String[] optionsArray) {

        optionListLayout.removeAllViews();

        for (String optionListValue : optionsArray) {

            String optionValue = optionListValue.toString();

            LinearLayout mainLayout = new LinearLayout(activity);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            View spaceView = new View(activity);
            spaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            spaceView.setBackgroundColor(Color.BLACK);

            TextView textView = new TextView(activity);
            textView.setText(optionValue);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(10, 0, 0, 0);
            textView.setEllipsize(TruncateAt.END);
            textView.setSingleLine();
            // Width 0 with weight 2 lets the row's weights share the width; the height of 90 is in
            // pixels, not density-independent units.
            textView.setLayoutParams(new LayoutParams(0, 90, 2));
            Util.setCustomFontOnTextView(activity, textView, 14);

            mainLayout.addView(textView);

            Button deleteBtn = new Button(activity);

            deleteBtn.setText("Delete");
            deleteBtn.setTextColor(getResources().getColor(R.color.white));
            deleteBtn.setBackgroundColor(getResources().getColor(R.color.delete_vehicleOption_buttonbg));

            Util.setCustomFontOnTextView(activity, deleteBtn, 14);
            deleteBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            deleteBtn.setGravity(Gravity.CENTER);
            deleteBtn.setVisibility(View.GONE);

            mainLayout.addView(deleteBtn);

            optionListLayout.addView(spaceView);
            optionListLayout.addView(mainLayout);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.options:
                showOptionDetails();
                break;

            case R.id.carfax:
                openCarFaxReport();
                break;

            case R.id.autocheck:
                openAutoCheckReport();
                break;

            case R.id.market_inventory:
                displayMarketInventory();
                break;
            case R.id.competitive_information:
                openCompetitiveInformation();
                break;
        }

    }

    /**
     * Show or Hide Option details.
     */
    private void showOptionDetails() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsoptions)).build());
        // Start Analytics Timing.
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_OPTIONS);
        if (optionListLayout.getVisibility() == View.VISIBLE) {
            optionListLayout.setVisibility(View.GONE);
            optionLayout
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_down, 0);

        } else {
            optionListLayout.setVisibility(View.VISIBLE);
            optionLayout
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_up, 0);

        }
        // Send Analytics Timing End.
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    /**
     * This method is used to open the Competitive Information on Auction Details Screen
     */
    private void openCompetitiveInformation() {
        gaTracker
                .send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailscompetitive)).build());
        // Start Analytics Timing.
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_COMPETITIVE);

        auctionDetailItem.setMarketRadius(marketRadiusValueGlobal);
        Intent intent = new Intent(activity, AuctionCompDataActivity.class);
        Constants.auctionDetailItem = auctionDetailItem;
        startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Display and hide Market Inventory.
     */
    private void displayMarketInventory() {
        gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsmarketinventory)).build());
        // Start Analytics Timing.
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_MARKETINVENTORY);
        if (market_inventory_details_layout.getVisibility() == View.VISIBLE) {
            market_inventory_lineBar.setVisibility(View.GONE);
            market_inventory_details_layout.setVisibility(View.GONE);

            market_inventory
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_down, 0);
        } else {
            market_inventory_lineBar.setVisibility(View.VISIBLE);
            market_inventory_details_layout.setVisibility(View.VISIBLE);
            market_inventory
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_up, 0);
        }

        // Send Analytics Timing End.
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
    }

    /**
     * This method is used to open the AutoCheck Report.
     */
    private void openAutoCheckReport() {
        gaTracker
                .send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailsautocheck)).build());
        // Start Analytics Timing.
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_AUTOCHECK);
        openVehicleReport(activity.getResources().getString(R.string.auto_check));
    }

    /**
     * This method is used to open the CarFax Report.
     */
    private void openCarFaxReport() {
        gaTracker
                .send(GaHelper.getUiClickBuilder(getString(R.string.action_auctiondetailscarfax))
                        .build());
        // Start Analytics Timing.
        ((IVMApplication) activity.getApplication()).UserTimingStart("Auction Details", UserTimingName.AUCTION_DETAILS_CARFAX);
        openVehicleReport(activity.getResources().getString(R.string.car_fax));
    }

    /**
     * This method open vehicle report.
     *
     * @param reportName CarFax or AutoCheck report Name
     */
    private void openVehicleReport(String reportName) {
        if (auctionItem.getVin() != null && auctionItem.getVin().length() > 0) {
            Intent openVehicleReport = new Intent(activity, CarfaxActivity.class);
            openVehicleReport.putExtra(activity.getResources().getString(R.string.vin).toLowerCase(), auctionItem
                    .getVin());
            openVehicleReport.putExtra(reportName, true);
            startActivityForResult(openVehicleReport, 0);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            Util.customAlert(activity, activity.getResources().getString(R.string.vin_reuirde_sub_msg) + reportName + activity.getResources().getString(R.string.report));
        }
    }


    /**
     * total is the mapped provider count set when the key list arrives, fetched counts detail
     * tasks that finished without returning -1, and loading is true from configDataProviders until
     * the key list callback runs on an attached fragment.
     */
    class DataProviderCounter {
        Integer fetched = 0;
        Integer total = 0;
        boolean loading = false;


        /**
         * Unboxes both Integers and reports whether every mapped provider has finished, for
         * example fetched 2 and total 2 give true, and 1 and 2 give false. With no mapped
         * providers, 0 and 0 also give true.
         */
        public boolean decideOnDataProviderButtonState() {
            PrintLog.print(DEBUG_TAG, "fetched: " + fetched + " total " + total);
            return (fetched - total == 0);
        }

        @Override
        public String toString() {
            return "fetched: " + fetched + " total: " + total + " loading: " + loading;
        }
    }
}

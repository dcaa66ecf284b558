/*
 * Shows one valuation provider's result for a vehicle: read-only year, make, model, trim and
 * condition fields, the included options, and a heading built from an appraisal or auction item
 * passed in the arguments. The DataProviderDetails argument drives everything. When its provider
 * is Manheim, the options block is swapped for a market-report panel filled by two chained
 * background requests, the summary first and then the transaction count. The summary panel starts
 * collapsed and toggles from its button. The transactions button and the price-details button open
 * other activities, passing along the data gathered here. The activity saved on attach is used
 * throughout for resources, analytics and navigation.
 */
package com.meldania.appraisal.dataprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.mmrtransactions.MMRTransactionsActivity;
import com.meldania.mmrtransactions.models.MMRSummary;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.mmrtransactions.tasks.GetMMRSummaryDetailValues;
import com.meldania.mmrtransactions.tasks.GetMMRTransactions;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("deprecation")
public class DataProviderMappingViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Key for the DataProviderDetails in both this fragment's arguments and the intent extra sent
     * to DataProviderPriceDetailsActivity, which reads the same string back.
     */
    public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";

    private static final String DEBUG_TAG = "DMVFLogTag";

    /**
     * Provider result read from the arguments in onCreateView; every later method reads it and
     * assumes it is non-null.
     */
    private DataProviderDetails dataProviderDetailsItem;
    public Object object;
    private Activity activity;
    private View view;
    private Typeface mFont;
    Tracker gaTracker;

    private LinearLayout vehicleOptionsAllLayouts;
    public Item auctionItem;

    private Button summary, transactions;
    private TextView total_mmr_transactions, transactions_for_region;
    private TextView earliest_sale, latest_sale;
    private TextView price_high, price_low, price_average;
    private TextView odometer_high, odometer_low, odometer_average;
    private LinearLayout summary_details_layout;
    /**
     * Last transaction results from the server, kept so the transactions button can hand them to
     * MMRTransactionsActivity; it stays null until that request succeeds.
     */
    MMRTransactionsResults MMRTransactionsResults;

    private View mmrTransactionsLayout, summery_lineBar;

    /**
     * Replaced by a new non-cancelable dialog before each of the two requests and handed to that
     * request's task.
     */
    private ProgressDialogCustom mProgressDialogCustom;
    /**
     * Path prefixes appended to BuildConfig.SERVER; year, provider code and dealer lot key follow
     * as further path segments.
     */
    private static final String MANHEIM_VEHICLE_SUMMARY = "Manheim/VehicleSummary/";
    private static final String MANHEIM_VEHICLE_TRANSACTIONS = "Manheim/VehicleTransactions/";

    /**
     * Each is built just before its request. url_Transactions is also passed on to
     * MMRTransactionsActivity, so it stays null until the summary request has succeeded.
     */
    private String url_MMRSummary, url_Transactions;
    public Appraisal appraisal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateView and the click handlers need it for assets, strings, the
        // application object and navigation.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.data_provider_mapping, container,
                false);
        // Records a screen view under the "Appraisal Provider Details" tracker, the same name
        // DataProviderPriceDetailsActivity uses.
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Appraisal Provider Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) view, mFont, false, 12);

        if (getArguments() != null) {
            dataProviderDetailsItem = (DataProviderDetails) getArguments()
                    .getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);
        }

        // An absent item or a provider type of -1 closes the host activity. finish only schedules
        // the close, so with a -1 type the method carries on and fills the views. A null item
        // returns at once because every later step reads it.
        if (dataProviderDetailsItem == null || dataProviderDetailsItem.getProviderType() == -1) {
            Constants.showToast(activity,
                    activity.getString(R.string.toast_appraisal_dataprovider_invalid));
            activity.finish();
            if (dataProviderDetailsItem == null) {
                return view;
            }
        }

        PrintLog.print(DEBUG_TAG, "" + dataProviderDetailsItem.getProviderType());
        setItemDetailsInViews(view);
        setPriceValuesButtonClick(view);

        ((BaseActivity) activity).setCenterTitle(dataProviderDetailsItem.getProviderTypeEnum()
                .toString());

        TextView data_provider_heading = (TextView) view.findViewById(R.id.data_provider_heading);
        String style = "", trim = "";
        // The heading comes from the optional "appraisal" argument and then, if present, from the
        // "auctionItem" argument, which overwrites it. A missing argument raises a
        // NullPointerException that is caught and ignored, leaving the other source's text or the
        // layout's own text.
        try {
            appraisal = (Appraisal) getArguments().getSerializable("appraisal");
            if (appraisal.getStyle() != null) {
                style = appraisal.getStyle();
            }
            // A null style or a null trim is shown as empty text.
            data_provider_heading.setText(appraisal.getYear() + " " + appraisal.getMake() + " "
                    + appraisal.getModel() + " " + (appraisal.getTrim() != null ? appraisal.getTrim() : "") + " " + style);
        } catch (NullPointerException npe) {
        }
        try {
            auctionItem = (Item) getArguments().getSerializable("auctionItem");
            if (auctionItem.getStyle() != null) {
                style = auctionItem.getStyle();
            }
            if (auctionItem.getTrim() != null) {
                trim = auctionItem.getTrim();
            }
            data_provider_heading.setText(auctionItem.getYear() + " " + auctionItem.getMake() + " "
                    + auctionItem.getModel() + " " + trim + " " + style);
        } catch (NullPointerException npe) {
        }
        Util.setCustomFontBold(activity, data_provider_heading, mFont, 14);
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
        return view;
    }

    /**
     * Opens the price-details screen for the same provider item, sending the matching analytics
     * event first.
     */
    private void setPriceValuesButtonClick(View view) {
        Button price_details_button = (Button) view
                .findViewById(R.id.price_details_button);
        price_details_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadBookValuesGoogleAnalytics(dataProviderDetailsItem.getProviderTypeEnum()
                        .toString());
                Intent intent;
                intent = new Intent(activity,
                        DataProviderPriceDetailsActivity.class);
                intent.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN,
                        dataProviderDetailsItem);
                startActivity(intent);
                // This slide-left entry pairs with the slide-right exit in
                // DataProviderPriceDetailsActivity.onBackPressed.
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Compares the provider's display name case-insensitively with each ProviderType's toString
     * and sends that provider's click event and user-timing start. A name matching none of the six
     * sends nothing.
     */
    private void loadBookValuesGoogleAnalytics(String providerName) {
        if (providerName.equalsIgnoreCase(ProviderType.BLACK_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvbbbv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVBBBV);
        } else if (providerName.equalsIgnoreCase(ProviderType.EDMUNDS.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvedmbv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVEDMBV);
        } else if (providerName.equalsIgnoreCase(ProviderType.GALVES.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvgalvesbv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVGALVESBV);
        } else if (providerName.equalsIgnoreCase(ProviderType.KELLEY_BLUE_BOOK.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvkbbbv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVKBBBV);
        } else if (providerName.equalsIgnoreCase(ProviderType.MANHEIM.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvmmrbv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVMMRBV);
        } else if (providerName.equalsIgnoreCase(ProviderType.NADA.toString())) {
            gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalbvnadabv)).build());
            ((IVMApplication) activity.getApplication()).UserTimingStart("Appraisal Provider Details", UserTimingName.APPRAISAL_BVNADABV);
        }
    }

    /**
     * Fills the read-only vehicle fields from dataProviderDetailsItem and lists its included
     * options. For Manheim it also switches to the transactions panel and starts that panel's
     * requests.
     */
    private void setItemDetailsInViews(View view) {
        TextView options_editText = (TextView) view
                .findViewById(R.id.options_txt);
        TextView condition_editText = (TextView) view
                .findViewById(R.id.condition_txt);
        options_editText.setText(getString(R.string.options));
        condition_editText.setText(getString(R.string.condition));
        EditText year_edt = (EditText) view.findViewById(R.id.year_edt);
        EditText make_edt = (EditText) view.findViewById(R.id.make_edt);
        EditText model_edt = (EditText) view.findViewById(R.id.model_edt);
        EditText trim_edt = (EditText) view.findViewById(R.id.trim_edt);
        EditText condition_edt = (EditText) view
                .findViewById(R.id.condition_edt);
        TextView options_edt = (TextView) view
                .findViewById(R.id.options_edt);

        // Disabling, unfocusing and clearing the input type keeps these EditTexts display-only, so
        // tapping them opens no keyboard.
        year_edt.setEnabled(false);
        year_edt.setFocusable(false);
        year_edt.setInputType(InputType.TYPE_NULL);
        make_edt.setEnabled(false);
        make_edt.setFocusable(false);
        make_edt.setInputType(InputType.TYPE_NULL);
        model_edt.setEnabled(false);
        model_edt.setFocusable(false);
        model_edt.setInputType(InputType.TYPE_NULL);
        trim_edt.setEnabled(false);
        trim_edt.setFocusable(false);
        trim_edt.setInputType(InputType.TYPE_NULL);
        condition_edt.setEnabled(false);
        condition_edt.setFocusable(false);
        condition_edt.setInputType(InputType.TYPE_NULL);
        options_edt.setMovementMethod(new ScrollingMovementMethod());

        // Appending an empty string turns the year into text; setText with an int would be read as
        // a resource id.
        year_edt.setText(dataProviderDetailsItem.getYear()
                + "");
        make_edt.setText(dataProviderDetailsItem.getMake());
        model_edt.setText(dataProviderDetailsItem.getModel());
        trim_edt.setText(dataProviderDetailsItem.getTrim());
        condition_edt.setText(dataProviderDetailsItem
                .getVehicleValuationConditionTypeString());
        LinearLayout condition_linear_layout = (LinearLayout) view
                .findViewById(R.id.condition_linear_layout);
        // The condition row is hidden for Galves only.
        if (dataProviderDetailsItem.getProviderType() == ProviderType.GALVES
                .getValue()) {
            condition_linear_layout.setVisibility(View.GONE);
        }
        // Only options flagged as included are shown, joined with a comma and space. For example,
        // with A and C included out of A, B and C, the text is "A, C". A null list or one with
        // nothing included gives empty text.
        List<String> vehicleOptions = new ArrayList<String>();

        List<VehicleOption> vehicleOptionsItem = dataProviderDetailsItem
                .getVehicleOptions();
        if (vehicleOptionsItem != null) {
            for (VehicleOption vehicleOption : vehicleOptionsItem) {
                if (vehicleOption.getIsIncluded()) {
                    vehicleOptions.add(vehicleOption.getOptionName());
                }
            }
        }

        options_edt.setText(StringUtils.join(vehicleOptions, ", "));
        // Let the options text scroll inside its scrolling parent
        options_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asking the parent not to intercept stops it from taking over the drag. Returning
                // false still lets the TextView's own scrolling handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        vehicleOptionsAllLayouts = (LinearLayout) view
                .findViewById(R.id.data_provider_vehicle_options_layout_view);

        mmrTransactionsLayout = view.findViewById(R.id.mmr_transactions_layout_id);

        // The null check avoids unboxing a missing provider type. Only Manheim gets the
        // transactions panel and the network requests.
        if (dataProviderDetailsItem.getProviderType() != null
                && ProviderType.MANHEIM.getValue() == (dataProviderDetailsItem.getProviderType())) {
            vehicleOptionsAllLayouts.setVisibility(View.GONE);
            mmrTransactionsLayout.setVisibility(View.VISIBLE);
            MMRTransactionsView(view);
        }
    }

    /**
     * The views must be bound before the summary request starts, because its callback writes
     * straight into the bound TextViews.
     */
    private void MMRTransactionsView(View view) {
        configurMMRTransactions(view);
        getMMRSummary();
    }

    private void getMMRTransactionsValues() {
        // Example: year 2015, provider code X and lot key K give SERVER +
        // "Manheim/VehicleTransactions/2015/X/K". The OData query then asks for the first 25 rows
        // with the total count included.
        url_Transactions = BuildConfig.SERVER + MANHEIM_VEHICLE_TRANSACTIONS
                + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode()
                + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
        url_Transactions += "?$inlinecount=allpages&$top=25&$skip=0";

        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        GetMMRTransactions getMMRTransactions = new GetMMRTransactions(
                mProgressDialogCustom, url_Transactions,
                new GetMMRTransactions.GetMMRTransactionsCallback() {
                    @Override
                    public void onMMRTransactionsFetched(
                            AsyncTaskResult<MMRTransactionsResults> result) {
                        // An error or empty result is dropped, leaving the counts and the stored
                        // results unchanged.
                        if (!result.isError() && result.getResult() != null) {
                            setMMRTransactionView(result.getResult());
                        }
                    }
                });
        getMMRTransactions.execute();

    }

    /**
     * Stores the results for the transactions button and shows the count in the two summary rows
     * and on the button label. A count of 42, for example, makes the button read the transactions
     * string followed by " - 42".
     */
    private void setMMRTransactionView(MMRTransactionsResults result) {
        MMRTransactionsResults = new MMRTransactionsResults();
        MMRTransactionsResults = result;
        total_mmr_transactions.setText(String.valueOf(result.getCount()));
        transactions_for_region.setText(String.valueOf(result.getCount()));
        transactions.setText(activity.getResources().getString(R.string.transactions) + " - "
                + String.valueOf(result.getCount()));

    }

    /**
     * Starts the chain: the summary request runs first, and only a non-error response goes on to
     * request the transactions. A failed summary therefore leaves the transaction count unfetched.
     */
    private void getMMRSummary() {
        url_MMRSummary = BuildConfig.SERVER + MANHEIM_VEHICLE_SUMMARY
                + dataProviderDetailsItem.getYear() + "/" + dataProviderDetailsItem.getProviderCode()
                + "/" + CurrentDealerInfo.getDealerInfo(activity).getDealerLotKey();
        mProgressDialogCustom = new ProgressDialogCustom(activity);
        mProgressDialogCustom.setCancelable(false);
        mProgressDialogCustom.setMessage(getString(R.string.loading));

        GetMMRSummaryDetailValues mmrSummaryDetailValues = new GetMMRSummaryDetailValues(
                mProgressDialogCustom,
                url_MMRSummary,
                new GetMMRSummaryDetailValues.MMRSummaryDetailValuesCallback() {
                    @Override
                    public void onMMRSummaryDetailValuesFetched(
                            AsyncTaskResult<MMRSummary> asyncTaskResult) {
                        // A successful response with a null body still moves on to the
                        // transactions request; an error stops the chain here.
                        if (!asyncTaskResult.isError()) {
                            if (asyncTaskResult.getResult() != null) {
                                setMMRSummaryView(asyncTaskResult.getResult());
                            }
                            getMMRTransactionsValues();
                        }
                    }
                });
        mmrSummaryDetailValues.execute();
    }

    /**
     * Dates are shown as given. Prices and odometer readings pass through setPrice and setValue,
     * so a zero shows as blank.
     */
    private void setMMRSummaryView(MMRSummary result) {
        earliest_sale.setText(result.getEarliestSaleDate());
        latest_sale.setText(result.getLatestSaleDate());
        price_high.setText(setPrice(result.getHighestPrice()));
        price_low.setText(setPrice(result.getLowestPrice()));
        price_average.setText(setPrice(result.getAveragePrice()));
        odometer_high.setText(setValue(result.getHighestOdometer()));
        odometer_low.setText(setValue(result.getLowestOdometer()));
        odometer_average.setText(setValue(result.getAverageOdometer()));
    }

    /**
     * Zero is treated as no data and gives empty text. Any other value, for example 12500, goes
     * through Util.formatCurrencyNoZeros.
     */
    private String setPrice(int value) {
        String price = "";
        if (value != 0) {
            price = Util.formatCurrencyNoZeros(value);
        }
        return price;
    }

    /**
     * Same zero rule as setPrice, but formatted as a plain number for odometer readings.
     */
    private String setValue(int value) {
        String price = "";
        if (value != 0) {
            price = Util.formatNumber(value);
        }
        return price;
    }

    /**
     * Binds the panel's views into fields and routes both buttons to onClick. The summary starts
     * collapsed with a down arrow, which is the state DisplayMMRSummary toggles from.
     */
    private void configurMMRTransactions(View view) {
        // --------------------------Buttons-----------------------------------------
        summary = (Button) view.findViewById(R.id.summary_btn);
        transactions = (Button) view.findViewById(R.id.transactions_btn);
        // ------------------------Summary_Details_View--------------------------
        summary_details_layout = (LinearLayout) view
                .findViewById(R.id.summary_details_layout);
        summery_lineBar = view.findViewById(R.id.summery_lineBar);
        total_mmr_transactions = (TextView) view
                .findViewById(R.id.total_mmr_transactions_txt);
        transactions_for_region = (TextView) view
                .findViewById(R.id.transactions_for_region_txt);
        earliest_sale = (TextView) view.findViewById(R.id.earliest_sale_txt);
        latest_sale = (TextView) view.findViewById(R.id.latest_sale_txt);
        price_high = (TextView) view.findViewById(R.id.price_high_txt);
        price_low = (TextView) view.findViewById(R.id.price_low_txt);
        price_average = (TextView) view.findViewById(R.id.price_average_txt);
        odometer_high = (TextView) view.findViewById(R.id.odometer_high_txt);
        odometer_low = (TextView) view.findViewById(R.id.odometer_low_txt);
        odometer_average = (TextView) view
                .findViewById(R.id.odometer_average_txt);

        summary.setOnClickListener(this);
        transactions.setOnClickListener(this);
        summary_details_layout.setVisibility(View.GONE);
        summery_lineBar.setVisibility(View.GONE);
        summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_down, 0);
        Util.setCustomFontBold(activity, summary, mFont, 14);
        Util.setCustomFontBold(activity, transactions, mFont, 14);
    }

    @Override
    public void onClick(View v) {
        // Only the two panel buttons are registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.summary_btn:
                DisplayMMRSummary();
                break;

            case R.id.transactions_btn:
                DisplayMMRTransactions();
                break;

            default:
                break;
        }
    }

    /**
     * Passes the stored results and the request URL under keys taken from string resources. If
     * tapped before the transactions request returns, both extras are null.
     */
    private void DisplayMMRTransactions() {
        Intent mmrTransactionsIntent = new Intent(activity,
                MMRTransactionsActivity.class);
        mmrTransactionsIntent.putExtra(activity.getResources().getString(R.string.transactions),
                MMRTransactionsResults);
        mmrTransactionsIntent.putExtra(activity.getResources().getString(R.string.url),
                url_Transactions);
        startActivity(mmrTransactionsIntent);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * Toggles the summary details and the divider together and flips the button arrow to match: up
     * when open, down when closed.
     */
    private void DisplayMMRSummary() {
        if (summary_details_layout.getVisibility() == View.VISIBLE) {
            summary_details_layout.setVisibility(View.GONE);
            summery_lineBar.setVisibility(View.GONE);
            summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_down, 0);
        } else {
            summary_details_layout.setVisibility(View.VISIBLE);
            summery_lineBar.setVisibility(View.VISIBLE);
            summary.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_up, 0);
        }

    }

}

/*
 * Binds a list of vehicle pricing Items to rows that show a title, list price, average price,
 * price difference, ACV, profit, mileage, average mileage and a thumbnail loaded through the
 * Universal Image Loader singleton. The constructor sets up that loader and the shared display
 * options once. getView formats each number with setPrice or setMileage, which wrap the static
 * dollarFormatPricing and mileageFormat helpers, and then rewrites zero placeholders as blanks or
 * a not-available string. upDateEntries reflects the current result count in the hosting
 * PricingSearchFilterActivity and in PricingSearchResultsFragment.
 */
package com.meldania.pricing.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.PricingSearchFilterActivity;
import com.meldania.pricing.PricingSearchResultsFragment;
import com.meldania.pricing.models.Item;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class PricingSearchResultsAdapter extends ArrayAdapter<Item> {
    /**
     * Layout handed to ArrayAdapter's constructor; getView inflates R.layout.list_row_pricing for
     * the rows it builds itself.
     */
    private static final int LAYOUT = R.layout.list_row_auction;
    /**
     * Reference to the activity where the adapter is used
     */
    private Activity activity;
    /**
     * The list given to the constructor; getView reads it directly by position.
     */
    List<Item> items;

    /**
     * Constructor
     * @param context Reference to activity
     * @param objects Items to show
     */
    public PricingSearchResultsAdapter(Context context, List<Item> objects) {
        super(context, LAYOUT, objects);

        // The cast requires the context to be an Activity; upDateEntries further needs a
        // PricingSearchFilterActivity, and getView passes this activity to CurrentDealerInfo.
        this.activity =  (Activity)context;
        this.items = objects;
        /*
        LOAD IMAGE LOADER
         */

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        // Initializes the singleton loader with a default configuration built from this context;
        // imageLoader and doptions are then used by every getView call.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);

        // Rows show no_photo for an empty URL, error_photo when loading fails and loading_photo
        // until the image arrives, and loaded images are kept in the memory cache.
        doptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo)
                .showImageOnLoading(R.drawable.loading_photo)
                .cacheInMemory(true)
                .build();

    }



    public ImageLoader imageLoader;
    public DisplayImageOptions doptions;


    /**
     * Creates and fills list item view
     *
     * @param position Position of item in list
     * @param convertView Hold view (may be null)
     * @param parent Parent view
     * @return convertView where the data is shown
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


         // Re-reads the singleton, the same instance the constructor initialized.
         imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        // The font asset is loaded on every call; it is applied to the whole row only when a row
        // is newly inflated, and to the title every time.
        final Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");

        // Populate the GUI: Assign the UI components to the corresponding views
        View row = convertView;
        // Only a freshly inflated row gets the app font on all its children; a recycled
        // convertView already received it when it was first created.
        if(convertView == null) {


            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_row_pricing, null);

            ViewGroup viewGroup = (ViewGroup) row;
            Util.setAppFont(viewGroup,face,false);
        }

        // Text view: Item title
        TextView title = (TextView) row.findViewById(R.id.title);

        // Text view: Item price
        TextView price = (TextView) row.findViewById(R.id.row_pricing_price);

        // Text view: Average price
        TextView avr_price = (TextView) row.findViewById(R.id.row_pricing_average_price);

        // Text view: Price difference
        TextView difference = (TextView) row.findViewById(R.id.row_pricing_difference);

        // Text view: ACV
        TextView acv = (TextView) row.findViewById(R.id.row_pricing_acv);

        // Text view: Profit
        TextView profit = (TextView) row.findViewById(R.id.row_pricing_profit);

        // Text view: Mileage
        TextView mileage = (TextView) row.findViewById(R.id.row_pricing_mileage);

        // Text view: Average mileage
        TextView avr_mileage = (TextView) row.findViewById(R.id.row_pricing_average_mileage);

        // ImageView: Item image
        ImageView photo = (ImageView)row.findViewById(R.id.photo);

        // Wrappers that are hidden below when the dealer cannot do ACV, taking the profit and ACV
        // sections out of the row.
        final LinearLayout profitLayout = (LinearLayout) row.findViewById(R.id.pricing_profit_layout);
        final LinearLayout acvLayout = (LinearLayout) row.findViewById(R.id.pricing_acv_layout);


        // Get current item
        Item item = items.get(position);

        // Get title
        String itemTitle = MessageFormat.format("{0} {1} {2}", item.getYear() + "",
                item.getMake() + "", item.getModel() + "");
        // Trim and style are appended only when present and not the literal text "null", e.g. year
        // 2015, make "A", model "B", trim "LX" gives "2015 A B LX"; concatenating with "" passes
        // strings to MessageFormat, so a numeric year is not formatted with grouping.
        String itemTrim = item.getTrim();
        if (itemTrim != null && itemTrim.length() > 0 && !itemTrim.equalsIgnoreCase("null")) {
            itemTitle += " " + itemTrim;
        }

        String itemStyle = item.getStyle();
        if (itemStyle != null && itemStyle.length() > 0 && !itemStyle.equalsIgnoreCase("null")) {
            itemTitle += " " + itemStyle;
        }
        // Set the text in the text view of the title
        title.setText(itemTitle);
        // Long titles are cut to one line that ends in an ellipsis.
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Customize the font
        Util.setCustomFontBold(getContext(), title, face, 12);

        // Prices are shown as whole dollars, e.g. 15000 becomes "$15,000" and 0 becomes "$0", the
        // value the placeholder checks below look for.
        price.setText(setPrice(item.getListPriceType24()));

        avr_price.setText(setPrice(item.getAveragePrice()));

        difference.setText(setPrice(item.getAveragePriceDifference()));

        acv.setText(setPrice(item.getListPriceType14()));

        profit.setText(setPrice(item.getProfit()));

        // Mileage is shown without a currency symbol or cents, e.g. 42000 becomes "42,000" and 0
        // becomes "0".
        mileage.setText(setMileage(item.getMileage()));

        avr_mileage.setText(setMileage(item.getAverageMileage()));


        // Dealer permission is read from CurrentDealerInfo for each row.
        if (!CurrentDealerInfo.getDealerInfo(activity).getCanDoACV()) {
            profitLayout.setVisibility(View.GONE);
            acvLayout.setVisibility(View.GONE);
        }
        /**
         * TO CHECK FALSE DATA
         */
        if (price.getText().equals("$0") || acv.getText().equals("$0")) {
            // Profit cannot be shown when either the list price or the ACV is zero.
            profit.setText(getContext().getResources().getString(R.string.not_available));
        }
        // These checks read price, acv and avr_price while they still hold "$0", so they must stay
        // above the lines that blank or replace those fields, or profit and difference would not
        // be marked not available.
        if (avr_price.getText().equals("$0")) {
            difference.setText(getContext().getResources().getString(R.string.not_available));
        }
        if (avr_price.getText().equals("$0")) {
            avr_price.setText(getContext().getResources().getString(R.string.not_available));
        }
        // A zero ACV is blanked only after the profit check above has used it.
        if (acv.getText().equals("$0")) {
            acv.setText("");
        }
        // Zero mileages, formatted as "0", are shown as empty text.
        if (avr_mileage.getText().equals("0")) {
            avr_mileage.setText("");
        }
        if (mileage.getText().equals("0")) {
            mileage.setText("");
        }
        // Marks the difference not available when the list price is zero or the average price is
        // zero or empty; it runs before the list price itself is blanked.
        if (price.getText().equals("$0") || avr_price.getText().equals("$0") || avr_price.getText().length() == 0) {
            difference.setText(getContext().getResources().getString(R.string.not_available));
        }
        if (price.getText().equals("$0")) {
            price.setText("");
        }

        // A condition value of 1 replaces the average mileage with the condition_new string.
        if (item.getVehicleCondition() == 1) {
            avr_mileage.setText(getContext().getResources().getString(R.string.condition_new));
        }


        // Get thumbnail

        String image_url = item.getFirstPhotoUrl();
            // Loads the first photo asynchronously into this row's ImageView with the options
            // built in the constructor.
            imageLoader.displayImage(image_url, photo, doptions);
        return row;
    }


    /**
     * Formats a currency correctly
     *
     * @param s Amount to be formatted
     */
    public static String dollarFormatPricing(long s) {
        // Stays "" if formatting throws, which setPrice then turns into "$0".
        String formatedString = "";
        try {
            Currency usCurrency = Currency.getInstance("USD");
            NumberFormat usCostFormat = NumberFormat.getCurrencyInstance(Locale.US);
            usCostFormat.setCurrency(usCurrency);
            // Locale.US currency output has two decimals, e.g. 1500 gives "$1,500.00"; the cents
            // are cut off below.
            formatedString = usCostFormat.format(s);
            // When a negative amount comes out in parentheses, "($1,500.00)" loses its last four
            // characters to become "($1,500", then its first two to become "1,500", and is rebuilt
            // as "$-1,500".
            if(formatedString.contains("(")){
                formatedString=formatedString.substring(0,formatedString.length()-4);
                formatedString = formatedString.substring(2, formatedString.length());
                formatedString ="$-"+formatedString;

            }else {
                // Drops the decimal point and cents, e.g. "$1,500.00" becomes "$1,500".
                formatedString = formatedString.substring(0, formatedString.length() - 3);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("Formatting", "Formatting" + e.toString());
        }

        return formatedString;
    }

    /**
     * Reuses the US currency format and strips the leading symbol and the cents, e.g. 42000 gives
     * "$42,000.00" and then "42,000", and 0 gives "0"; the result is "" if formatting throws.
     */
    public static String mileageFormat(long s) {

        String formatedString = "";
        try {
            Currency usCurrency = Currency.getInstance("USD");
            NumberFormat usCostFormat = NumberFormat.getCurrencyInstance(Locale.US);
            usCostFormat.setCurrency(usCurrency);
            formatedString = usCostFormat.format(s);
            formatedString = formatedString.substring(1, formatedString.length() - 3);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("Formatting", "Formatting" + e.toString());
        }

        return formatedString;
    }

    /**
     * Returns the formatted mileage, or "0" when that string is empty, so both a zero value and a
     * failed format reach getView as "0" and are blanked there.
     */
    private CharSequence setMileage(long s) {
        String str = mileageFormat(s);

        if (str != null && str.length() > 0 && str != "null" && str != "0" && str != "N/A" && str != "n/a") {
            if (str.equals("0") || str.length() <= 0)
                return "0";
            else
                return str;
        }else {
            if (str.equals("0") || str.length() <= 0)
                return "0";
            else
                return str;
        }
    }

    /**
     * Returns the whole-dollar string, or "$0" when formatting produced an empty string, so both
     * failures and zero amounts reach getView's placeholder checks as "$0".
     */
    private CharSequence setPrice(long p) {
        String str = dollarFormatPricing(p);

        if (str != null && str.length() > 0 && str != "null" && str != "0" && str != "Call For Price" && str != "$0" && str != "N/A" && str != "n/a") {
            if (str.equalsIgnoreCase("$0") || str.length() <= 0)
                return "$0";
            else
                return str;
        } else {
            if (str.equalsIgnoreCase("$0") || str.length() <= 0)
                return "$0";
            else
                return str;
        }


    }


    /**
     * Sets the host's title and the fragment's empty-state view from a result count: 12 gives
     * "Search Results - 12" and hides the no-results view, and 0 gives plain "Search Results" and
     * shows it. The cast requires a PricingSearchFilterActivity host.
     */
    public void upDateEntries(int size) {
        if (size == 0){
            ((PricingSearchFilterActivity) activity).setRefineTitle("Search Results");
            PricingSearchResultsFragment.noresultShow();
        }
        else {
            ((PricingSearchFilterActivity) activity).setRefineTitle("Search Results - "+size);
            PricingSearchResultsFragment.noresultHide();
        }
    }

}

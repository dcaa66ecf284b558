/*
 * Builds list rows for inventory search results from Item objects. Each row gets a title from
 * year, make and model, plus trim and style when present. It also shows price, stock number,
 * mileage, VIN, age (only with the age read claim), exterior and interior colour, and a photo
 * loaded through PicassoWrapper. Missing text values, including the literal string "null", are
 * shown as blank. upDateEntries casts the context to AdvancedSearchFilterActivity and toggles the
 * no-results view through static calls on AdvancedSearchResultsFragment, so the adapter must be
 * created with that activity.
 */
package com.meldania.search_results.advanced.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.search_results.advanced.AdvancedSearchResultsFragment;
import com.meldania.search_results.advanced.models.Item;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class AdvancedSearchResultsAdapter extends ArrayAdapter<Item> {

    private static final int LAYOUT = R.layout.list_row_inventory;
    private Activity activity;
    /**
     * This is the same list that is handed to the ArrayAdapter superclass, and getView reads rows
     * from it by position.
     */
    List<Item> items;
    /**
     * Set by the constructor and also injectable; running the MembersInjector replaces the
     * constructor value.
     */
    @Inject
    PicassoWrapper picassoWrapper;

    public AdvancedSearchResultsAdapter(Context context, List<Item> objects,
                                        PicassoWrapper picassoWrapper) {
        super(context, LAYOUT, objects);
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        this.items = objects;
        this.picassoWrapper = picassoWrapper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The font asset is loaded on each call; it is used for new rows and for the bold price
        // and title.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
        View containerView = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            containerView = inflater.inflate(LAYOUT, null);
            // The app font is applied only to freshly inflated rows; recycled rows already carry
            // it.
            Util.setAppFont((ViewGroup) containerView, typeFace, false);
        }
        TextView titleView = (TextView) containerView.findViewById(R.id.title);
        TextView priceView = (TextView) containerView.findViewById(R.id.price);
        TextView mileageView = (TextView) containerView.findViewById(R.id.mileage);
        TextView stockNumberView = (TextView) containerView.findViewById(R.id.stock_number);
        TextView vinView = (TextView) containerView.findViewById(R.id.vin);
        TextView colorView = (TextView) containerView.findViewById(R.id.color);
        TextView ageView = (TextView) containerView.findViewById(R.id.age);
        ImageView photoView = (ImageView) containerView.findViewById(R.id.photo);
        Util.setCustomFontBold(getContext(), priceView, typeFace, 12);
        Item item = items.get(position);
        // Concatenating with "" hands Strings to MessageFormat, so a numeric year prints as 2015
        // rather than 2,015, and a null value prints as "null".
        String title = MessageFormat.format("{0} {1} {2}", "" + item.getYear(),
                "" + item.getMake(), "" + item.getModel());

        String trim = item.getTrim();
        // Trim is appended only when it is non-empty and not the text "null" in any case. For
        // example, "2015 Ford F-150" becomes "2015 Ford F-150 XLT".
        if (trim != null && trim.length() > 0 && !trim.equalsIgnoreCase("null")) {
            title = title + " " + trim;
        }

        String style = item.getStyle();
        if (style != null && style.length() > 0 && !style.equalsIgnoreCase("null")) {
            title = title + " " + style;
        }

        titleView.setText(title);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        Util.setCustomFontBold(getContext(), titleView, typeFace, 12);

        String priceValue = Constants.dollarFormat(item.getListPriceType24());
        PrintLog.print("print search results", "mileageValue priceValue " + priceValue);
        if (priceValue == null || priceValue.length() <= 0 || priceValue == "null"
                || priceValue == "0" || priceValue == "Call For Price"
                || priceValue == "$0" || priceValue == "N/A" || priceValue == "n/a") {
            priceView.setText(priceValue);
        } else if (priceValue.equalsIgnoreCase("$0")) {
            priceView.setText(priceValue);
        } else {
            priceView.setText(priceValue);
        }

        String stockNumber = item.getStockNumber();
        if (stockNumber == null || stockNumber.toString().length() <= 0
                || stockNumber.equals("null")) {
            // A null, empty or "null" stock number gives an empty field, so a recycled row does
            // not keep the old text.
            stockNumberView.setText("");
        } else {
            stockNumberView.setText(stockNumber);
        }

        String mileageValue = item.getMileageString();
        // Formatting happens before the checks, so a value that formats to "0" is also shown as
        // blank.
        mileageValue = Constants.mileageFormat(mileageValue);

        PrintLog.print("print search results", "mileageValue " + mileageValue);

        if (mileageValue == null || mileageValue.length() <= 0
                || mileageValue.equals("null") || mileageValue == "0"
                || mileageValue == "Call For Price" || mileageValue == "N/A"
                || mileageValue == "n/a") {
            mileageView.setText("");
        } else if (mileageValue.equals("0")) {
            mileageView.setText("");
        } else {
            // For example, a formatted value of "45,000" is displayed as "45,000 Miles".
            mileageView.setText(mileageValue + " Miles");
        }

        String vin_vale = item.getVin();
        if (vin_vale == null || vin_vale.length() <= 0 || vin_vale.equals("null")) {
            vinView.setText("");
        } else {
            vinView.setText(vin_vale);
        }

        // Permission check
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE,
                ClaimPermissionTypeEnum.READ)) {
            String ageValue = item.getAgeString();
            if (ageValue == null || ageValue.length() <= 0 || ageValue.equals("null")) {
                // The field is cleared in every branch because recycled views may hold an earlier
                // row's age.
                ageView.setText("");
            } else {
                ageView.setText(ageValue + " "
                        + activity.getResources().getString(R.string.pricing_days));
            }
        } else {
            ageView.setText("");
        }

        String color = "";

        // Example outcomes: exterior "Red" with interior "Black" gives "Red / Black"; exterior
        // only gives "Red / "; interior only gives " / Black"; neither gives "".
        String extcolor = item.getExternalColor();
        if (extcolor == null || extcolor.toString().length() <= 0
                || extcolor.equals("null")) {
            color = "";
        } else {
            color = extcolor + " / ";
        }

        String intcolor = item.getInteriorColor();
        if (intcolor == null || intcolor.toString().length() <= 0
                || intcolor.equals("null")) {

        } else {
            if (extcolor == null || extcolor.toString().length() <= 0
                    || extcolor.equals("null")) {
                color = " / " + intcolor;
            } else {
                color += intcolor;
            }
        }
        colorView.setText(color);

        String photo_url = item.getFirstPhotoUrl();
        setCarImage(photo_url, item.getVehicleKey(), photoView);

        // Runs after the price text is set, so it operates on the final displayed value.
        Util.priceValidation(priceView);

        return containerView;
    }


    /**
     * A blank URL loads the no_photo drawable directly. Otherwise the image URL loads with a
     * loading placeholder and falls back to no_photo on error. Both paths fit and center-crop the
     * image to the ImageView.
     */
    public void setCarImage(@Nullable String imageUrl, long vehicleKey, @NonNull ImageView imageView) {
        if (Util.isNullOrWhitespace(imageUrl)) {
            picassoWrapper.with(activity)
                    .load(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } else {
            picassoWrapper.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.loading_photo)
                    .error(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * A count of 0 shows the plain "Search Results" title and the no-results view. A count of 12
     * shows "Search Results - 12" and hides that view.
     */
    public void upDateEntries(int count) {
        if (count == 0) {
            ((AdvancedSearchFilterActivity) activity)
                    .setRefineTitle("Search Results");
            AdvancedSearchResultsFragment.noresultShow();
        } else {
            ((AdvancedSearchFilterActivity) activity)
                    .setRefineTitle("Search Results - " + count);
            AdvancedSearchResultsFragment.noresultHide();
        }
    }


}

/*
 * Static helpers shared across the app's screens format prices, mileage and vehicle titles, and
 * turn free-text search words into OData filter query strings for inventory, pricing and
 * reconditioning lists. They also style alert dialogs and text views with bundled font assets, and
 * convert filter key/value pairs to and from JSON. Other helpers keep the geofence background
 * service and the daily auction-location download in step, using a timestamp in the
 * IVMPrefAuctions preferences and the run-list flag held in Constants. Navigation helpers record
 * an analytics click, write Constants.SCAN_SCREEN_NAME, start the chosen screen and finish the
 * caller, and showLandingPage refreshes the geofence service before it navigates. Dealer claims
 * from CurrentDealerInfo decide which age clauses the search builders add, and image helpers
 * decode, rotate and scale photos and locate the single capture file.
 */
package com.meldania.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.R;
import com.meldania.VinMotionNotificationActivity;
import com.meldania.analytics.GaHelper;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.AppraisalListActivity;
import com.meldania.appraisal.CompetitiveData;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.auctions.locations.FetchAuctionLocationTask;
import com.meldania.auctions.locations.GeofenceBackgroundService;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.auctions.models.Item;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.buylist.models.AddBuyList;
import com.meldania.buylist.models.BuyList;
import com.meldania.franchise.dealer.ChangeDealerActivity;
import com.meldania.home.HomeActivity;
import com.meldania.inventory.CurrencyTextWatcher;
import com.meldania.inventory.details.models.InventoryDetailItem;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.login.LoginActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;
import com.meldania.pricing.PricingSearchFilterActivity;
import com.meldania.pricing.models.KeyValue;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.reconditioning.ReconditioningActivity;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.wrappers.AndroidWrapper;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.Assert;

import timber.log.Timber;

/**
 * Holds only static members behind a private constructor, so other classes cannot create it.
 * Deprecation warnings are suppressed because it calls deprecated platform APIs such as
 * GooglePlayServicesUtil, getRunningTasks and the purgeable bitmap options.
 */
@SuppressWarnings("deprecation")
public class Util {

    /**
     * These are the platform API levels compared against CurrentApiVersion by isOverHoneyComb and
     * isOverKitKat.
     */
    public static final int HoneyCombApiVersion = 11;
    public static final int KitKatVersion = 19;

    public static final int IMAGE_REQUEST_CODE = 1024;
    /**
     * The file name and the folder path relative to the app's files directory that getImageFile
     * combines into the capture file.
     */
    public static final String IMAGE_NAME = "ivmimage.jpg";
    public static final String IMAGE_PATH = "image/path";

    private static final String EMPTY_SPACE = "";
    /**
     * Both formats are fixed to US conventions whatever the device locale. The currency instance
     * keeps cents, so 1500 becomes "$1,500.00", and the integer instance groups thousands, so 1500
     * becomes "1,500".
     */
    private static final NumberFormat priceFormat = NumberFormat.getCurrencyInstance(Locale.US);
    private static final NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.US);
    /**
     * YES and NO are compared case-insensitively by getCPOProperty. The lowercase screen names are
     * the switch labels matched by showLandingPage, and the last two strings are intent extra
     * keys.
     */
    private static final String YES = "yes";
    private static final String NO = "no";
    private static final String CPO = "CPO";
    private static final String INVENTORY = "inventory";
    private static final String PRICING = "pricing";
    private static final String RECONDITIONING = "reconditioning";
    private static final String AUCTION = "auction";
    private static final String APPRAISALS = "appraisals";
    private static final String RECENT_SEARCH_DATA = "recentSearhData";
    private static final String SET_FILTER_FIRST = "setFilterFirst";

    /**
     * Read once when the class loads. All the version checks compare against this copy.
     */
    public static final int CurrentApiVersion = android.os.Build.VERSION.SDK_INT;


    /**
     * SCANNER is also the landing page that showLandingPage falls back to when none is given.
     */
    public static final String SCANNER = "scanner";
    public static final String STATUS = "Status";
    public static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.meldania.fileprovider";

    private Util() {
    }


    /**
     * Zero on either bound means that side is open. (0,0) gives "All", (5000,0) gives "$5,000 +",
     * (0,20000) gives "$0 / $20,000" and (5000,20000) gives "$5,000 / $20,000". Both arguments are
     * unboxed for the comparisons, so a null Integer throws NullPointerException.
     */
    public static String formatMinMaxPrice(Integer min, Integer max) {

        if ((min == 0) && (max == 0)) {
            return "All";
        }

        if ((max == 0)) {
            return formatCurrencyNoZeros(min) + " +";
        }

        if ((min == 0)) {
            return "$0" + " / " + formatCurrencyNoZeros(max);
        }

        return formatCurrencyNoZeros(min) + " / " + formatCurrencyNoZeros(max);
    }

    /**
     * Follows the same zero-means-open rules as formatMinMaxPrice, but uses plain grouped numbers
     * without a dollar sign. For example, (0,50000) gives "0 / 50,000" and (12000,0) gives "12,000
     * +". Null arguments throw on unboxing.
     */
    public static String formatMinMaxMileage(Integer min, Integer max) {

        if ((min == 0) && (max == 0)) {
            return "All";
        }
        String valueMin = "";
        String valueMax = "";
        if ((max == 0)) {
            valueMin = formatNumber(min)
                    + " +";

            return valueMin;
        }

        if ((min == 0)) {
            valueMax = "0" + " / "
                    + formatNumber(max);
            return valueMax;
        }
        String value = "";

        String Min = formatNumber(min);
        String Max = formatNumber(max);
        value = (Min + " / " + Max);

        return value;
    }

    /**
     * Uses the shared US currency instance, so cents are always shown: 1500 becomes "$1,500.00".
     */
    public static String formatCurrency(int value) {
        return priceFormat.format(value);
    }

    /**
     * Prefixes a dollar sign to the grouped integer form instead of using the currency format,
     * which drops the cents: 1500 becomes "$1,500". A negative value comes out as "$-1,500".
     */
    public static String formatCurrencyNoZeros(int value) {
        return "$" + numberFormat.format(value);
    }

    public static String formatNumber(int value) {
        return numberFormat.format(value);
    }

    public static String formatNumber(long value) {
        return numberFormat.format(value);
    }

    /**
     * Each typed overload returns null for a null item. Otherwise it passes year, make, model,
     * trim and style to the int version below.
     */
    public static String getVehicleString(Appraisal item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    public static String getVehicleString(CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    public static String getVehicleString(com.meldania.pricing.CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    /**
     * Style is passed as null, so the title stops at the trim.
     */
    public static String getVehicleStringNoStyle(CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), null);
    }

    public static String getVehicleStringNoStyle(
            com.meldania.pricing.CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), null);
    }

    /**
     * Joins the present parts with single spaces in the fixed order year, make, model, trim,
     * style. A part that is null or only whitespace is left out, and so is a year of zero or less.
     */
    public static String getVehicleString(int year, String make, String model,
                                          String trim, String style) {

        String result = "";

        if (year > 0) {
            result += year;
        }

        if (!isNullOrWhitespace(make)) {
            result += " " + make;
        }

        if (!isNullOrWhitespace(model)) {
            result += " " + model;
        }

        if (!isNullOrWhitespace(trim)) {
            result += " " + trim;
        }

        if (!isNullOrWhitespace(style)) {
            result += " " + style;
        }

        // Every part after the year adds a leading space, so trimming removes the one left when
        // the year is absent. For example, (0, "MakeA", "ModelB", null, " ") yields "MakeA
        // ModelB".
        return result.trim();
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return (list == null) || list.isEmpty();
    }

    /**
     * Accepts an optional leading minus followed by one or more ASCII digits. Null, empty, a lone
     * "-" and a leading "+" all return false. The length is not limited, so digit strings too long
     * for an int still return true.
     */
    public static boolean isInteger(String string) {
        if (string == null) {
            return false;
        }
        int length = string.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (string.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = string.charAt(i);
            // In ASCII, '/' sits just before '0' and ':' just after '9', so this test rejects
            // every character outside the digit range. "-12" passes, while "1.5" fails at the dot.
            if (c <= '/' || c >= ':') {
                return false;
            }
        }
        return true;
    }

    /**
     * Whitespace-only text counts as missing, just like null, and is replaced by EMPTY_SPACE.
     * Other text is returned untouched, including any surrounding spaces.
     */
    public static String getStringOrEmptySpace(String temp) {
        if (isNullOrWhitespace(temp)) {
            return EMPTY_SPACE;
        }
        return temp;
    }

    /**
     * Zero counts as missing. The comparison unboxes temp, so a null Integer throws
     * NullPointerException rather than returning EMPTY_SPACE. Other values come back as their
     * decimal text: 42 gives "42".
     */
    public static String getStringOrEmptySpace(Integer temp) {
        if (temp == 0) {
            return EMPTY_SPACE;
        }
        String value = String.valueOf(temp);
        if (isNullOrWhitespace(value)) {
            return EMPTY_SPACE;
        }
        return String.valueOf(value);
    }

    public static String getStringOrEmptySpace(int temp) {
        if (temp == 0) {
            return EMPTY_SPACE;
        }
        String value = String.valueOf(temp);
        if (isNullOrWhitespace(value)) {
            return EMPTY_SPACE;
        }
        return String.valueOf(value);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return (map == null) || map.isEmpty();
    }

    /**
     * Trimming first means strings made only of spaces or tabs count as blank, along with null.
     * The other blank checks in this class build on this one.
     */
    public static boolean isNullOrWhitespace(String value) {
        return (value == null) || (value.trim().isEmpty());
    }

    /**
     * The Editable is checked through its string form, so a non-null Editable holding only spaces
     * also counts as blank.
     */
    public static boolean isNullOrWhitespace(Editable value) {
        return value == null || isNullOrWhitespace(value.toString());
    }

    /**
     * Only INVISIBLE flips to VISIBLE; both VISIBLE and GONE become INVISIBLE. Spring's
     * Assert.notNull throws IllegalArgumentException with the given message when view is null.
     */
    public static void toggleVisiblity(View view) {
        Assert.notNull(view, "view is required");

        view.setVisibility(view.getVisibility() == View.INVISIBLE ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * Uses a comma delimiter and keeps blanks, so null elements appear as the text "null".
     */
    public static String join(Collection<?> objects) {
        return join(objects, ",", false);
    }

    /**
     * Returns null for a null or empty collection. Each element's string form is appended followed
     * by the delimiter, and the final delimiter is then cut off: [a, b, c] with "," gives "a,b,c".
     */
    public static String join(Collection<?> objects, String delimiter,
                              boolean skipBlanks) {
        if (isNullOrEmpty(objects)) {
            return null;
        }

        String result = "";
        for (Object object : objects) {
            // With skipBlanks set, null elements and strings that trim to nothing are dropped, so
            // [a, null, " ", b] gives "a,b". Non-string elements are never treated as blank.
            if (skipBlanks
                    && (object == null || (object instanceof String && ((String) object)
                    .trim().equals("")))) {
                continue;
            }

            result += object + delimiter;
        }
        // When every element was skipped, this returns the empty result rather than the null
        // returned for an empty collection.
        if (result.isEmpty()) {
            return result;
        }
        // Cuts at the last occurrence of the delimiter, which is the one appended after the final
        // kept element.
        return result.substring(0, result.lastIndexOf(delimiter));
    }

    /**
     * Swaps every forward slash and backslash for '|', so "4WD/AWD" becomes "4WD|AWD". A null
     * argument throws.
     */
    public static final String getValidQueryStringOnYMMTS(String str) {
        str = str.replace("/", "|");
        str = str.replace("\\", "|");
        return str;
    }

    /**
     * Null returns false. Otherwise the platform's email pattern must match the whole input, not
     * just part of it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
        }
    }

    /**
     * Shows a non-cancelable dialog titled "Alert" with one OK button that only dismisses it. It
     * then sets the regular font asset on the message, the title and the button.
     */
    public static void customAlert(Activity activityName, String message) {
        AlertDialog alertDialog = null;
        // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog. show() is
        // called inside the builder chain so that the dialog's views exist before they are looked
        // up below.
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                activityName, R.style.AlertDialogCustom))
                .setMessage(message)
                .setTitle("Alert")
                .setPositiveButton(
                        activityName.getString(R.string.ok),
                        null).setCancelable(false).show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        // The typeface is loaded from assets on every call. createFromAsset throws when the font
        // file is missing.
        Typeface face = Typeface.createFromAsset(activityName.getAssets(),
                "fonts/helveticaneue.ttf");
        textView.setTypeface(face);
        // The dialog title view has no public id in android.R, so it is found by resolving the
        // framework id name at runtime.
        TextView textAlert = (TextView) alertDialog
                .findViewById(activityName.getResources().getIdentifier(
                        "alertTitle", "id", "android"));
        textAlert.setTypeface(face);
        Button okBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        okBtn.setTypeface(face);
    }

    /**
     * Works like customAlert above, except that errorHeading becomes the dialog title.
     */
    public static void customAlert(Activity activityName, String message,
                                   String errorHeading) {
        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                activityName, R.style.AlertDialogCustom))
                .setMessage(message)
                .setTitle(errorHeading)
                .setPositiveButton(
                        activityName.getString(R.string.ok),
                        null).setCancelable(false).show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(activityName.getAssets(),
                "fonts/helveticaneue.ttf");
        textView.setTypeface(face);
        TextView textAlert = (TextView) alertDialog
                .findViewById(activityName.getResources().getIdentifier(
                        "alertTitle", "id", "android"));
        textAlert.setTypeface(face);
        Button okBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        okBtn.setTypeface(face);
    }

    // To show alert
    public static void customAlertNoTitle(Activity activityName, String message) {
        // Built with create() instead of show() so that the no-title feature can be requested
        // before the dialog is first shown, because window features must be requested before the
        // content is installed. The title view is still looked up and styled afterwards.
        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                activityName, R.style.AlertDialogCustom))
                .setMessage(message)
                .setTitle("Alert")
                .setPositiveButton(
                        activityName.getString(R.string.ok),
                        null).setCancelable(false).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(activityName.getAssets(),
                "fonts/helveticaneue.ttf");
        textView.setTypeface(face);
        TextView textAlert = (TextView) alertDialog
                .findViewById(activityName.getResources().getIdentifier(
                        "alertTitle", "id", "android"));
        textAlert.setTypeface(face);
        Button okBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        okBtn.setTypeface(face);
    }

    /**
     * Walks the view tree depth first and sets mFont on every TextView, which includes Button and
     * EditText subclasses. Nested groups are handled by recursion with the same flag. A null
     * container or a null font returns at once.
     */
    public static final void setAppFont(ViewGroup mContainer, Typeface mFont,
                                        boolean is2X) {
        if (mContainer == null || mFont == null)
            return;

        final int mCount = mContainer.getChildCount();

        // Loop through all of the children.
        for (int i = 0; i < mCount; ++i) {
            final View mChild = mContainer.getChildAt(i);
            // The TextView test must come before the ViewGroup test. A view matching neither is
            // only touched when is2X is set.
            if (mChild instanceof TextView) {
                // Set the font if it is a TextView.
                ((TextView) mChild).setTypeface(mFont);
            } else if (mChild instanceof ViewGroup) {
                // Recursively attempt another ViewGroup.
                setAppFont((ViewGroup) mChild, mFont, is2X);
            } else if (is2X) {
                // Any other view that has a public setTypeface(Typeface) method gets the font
                // through reflection. Views without one throw, and that exception is ignored so
                // the walk continues.
                try {
                    mChild.getClass().getMethod("setTypeface", Typeface.class)
                            .invoke(mChild, mFont);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The fontFace argument is overwritten with the bold asset before use, so whatever the caller
     * passes has no effect. fontSize goes to setTextSize, which reads it in scaled pixels.
     */
    public static final void setCustomFontBold(Activity context, TextView fontChange,
                                               Typeface fontFace, int fontSize) {
        fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    /**
     * Same as the Activity overload, but it accepts any Context because only its assets are
     * needed.
     */
    public static final void setCustomFontBold(Context context,
                                               TextView fontChange, Typeface fontFace, int fontSize) {
        fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    /**
     * Turns a '|'- or comma-separated address into two lines: the first field alone, then the
     * remaining fields joined. "Main St|City|ST|12345" yields "Main St", a newline, then "City, ST
     * 12345". A null address throws.
     */
    public static final String formatDisplayLocation(String address) {
        PrintLog.print("location", "location " + address);
        address = address.replace("|", ",");
        String firstLine = "";
        String addressFormatedString = "";

        // With the default limit, split drops trailing empty strings, so a trailing comma adds
        // nothing. Empty middle fields stay in the array and are skipped below.
        String[] addressArray = address.split("[,]");
        for (int index = 0; index < addressArray.length; index++) {
            // The first field becomes its own line only when it is not empty. A field holding only
            // spaces still counts as content here, because this check does not trim.
            if (index == 0) {
                if (!addressArray[0].isEmpty()) {
                    firstLine = addressArray[0] + "\n";
                }
                continue;
            }

            if (!addressArray[index].trim().isEmpty()) {
                // The first non-blank later field starts the second line without any separator,
                // whatever its index.
                if (addressFormatedString.isEmpty()) {
                    addressFormatedString = addressArray[index];
                    continue;
                }

                if (!addressArray[index].isEmpty()) {
                    // The field at index 3 is joined with a space instead of a comma, which is why
                    // the example ends "ST 12345".
                    if (index == 3) {
                        addressFormatedString = addressFormatedString + " "
                                + addressArray[index];
                    } else {
                        addressFormatedString = addressFormatedString + ", "
                                + addressArray[index];
                    }
                }
            }
        }

        return firstLine + addressFormatedString;

    }

    /**
     * Does the same walk as the three-argument setAppFont, but every TextView also gets textsize,
     * which setTextSize reads in scaled pixels. Views reached only through reflection get the font
     * but not the size.
     */
    public static final void setAppFont(ViewGroup mContainer, Typeface mFont,
                                        boolean is2X, int textsize) {
        if (mContainer == null || mFont == null)
            return;

        final int mCount = mContainer.getChildCount();

        // Loop through all of the children.
        for (int i = 0; i < mCount; ++i) {
            final View mChild = mContainer.getChildAt(i);
            if (mChild instanceof TextView) {
                // Set the font if it is a TextView.
                ((TextView) mChild).setTypeface(mFont);
                ((TextView) mChild).setTextSize(textsize);
            } else if (mChild instanceof ViewGroup) {
                // Recursively attempt another ViewGroup.
                setAppFont((ViewGroup) mChild, mFont, is2X, textsize);
            } else if (is2X) {
                try {
                    mChild.getClass().getMethod("setTypeface", Typeface.class)
                            .invoke(mChild, mFont);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Like setCustomFontBold, the passed fontFace is replaced by the bold asset before it is
     * applied.
     */
    public static final void setCustomFontBoldToast(Context context,
                                                    TextView fontChange, Typeface fontFace, int fontSize) {
        fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    /**
     * Loads the regular font asset on every call and applies it with the given size in scaled
     * pixels. The helpers that follow do the same with the bold asset, or for an EditText.
     */
    public static final void setCustomFontOnTextView(Context context,
                                                     TextView fontChange, int fontSize) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/helveticaneue.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    public static final void setCustomBoldFontOnTextView(Context context,
                                                         TextView fontChange, int fontSize) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    public static final void setCustomFontOnEditView(Context context,
                                                     EditText fontChange, int fontSize) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/helveticaneue.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    /**
     * Needs a focused view because the input method hides the keyboard by that view's window
     * token. With a null activity or nothing focused, the call does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Reports whether a fixed package is installed by asking the package manager for it. The
     * lookup throws when the package is absent, and that exception, like any other, leads to
     * false.
     */
    public static boolean isFlashAvailable(Context context) {
        try {
            PackageInfo infor = context.getPackageManager()
                    .getPackageInfo(
                            "com.adobe.flashplayer",
                            0);
            PrintLog.print("Flash", "Installed: " + infor.versionName);
            return true;
        } catch (Exception e) {
        }
        PrintLog.print("Flash", "Not installed");
        return false;
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline density: on a 480 dpi screen, 10 dp becomes
     * 30 px. The result is not rounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale: at a scaled density of 2.0,
     * 28 px gives 14 sp. The Float argument is unboxed, so null throws.
     */
    public static float pixelsToSp(Context context, Float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Inverse of pixelsToSp: 14 sp at a scaled density of 2.0 gives 28 px.
     */
    public static float spToPixels(Context context, Float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

    /**
     * Compares against the API level captured once in CurrentApiVersion; an equal level counts as
     * over.
     */
    public static boolean isOverHoneyComb() {
        return CurrentApiVersion >= HoneyCombApiVersion;
    }

    public static boolean isOverKitKat() {
        return CurrentApiVersion >= KitKatVersion;
    }

    /**
     * Both watchers are CurrencyTextWatcher instances on the given input box, told apart only by
     * the mode string passed here.
     */
    public static TextWatcher getNumberFormatTextWatcher(EditText inputBox) {
        return new CurrencyTextWatcher(inputBox, "mileage");
    }

    public static TextWatcher getCurrencyFormatTextWatcher(EditText inputBox) {
        return new CurrencyTextWatcher(inputBox, "price");
    }

    /**
     * Logs the user out locally and then opens the login screen.
     */
    public static void openLoginScreen(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("IVMPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() empties every key in the IVMPref file, and commit() writes synchronously, so the
        // stored session is gone before the login screen starts.
        editor.clear();
        editor.commit();
        // The in-memory token in Constants is blanked as well, because clearing the preferences
        // does not touch it.
        Constants.userToken = "";
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when the context is not an Activity, such as the application
        // context; without it, startActivity throws from such contexts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceManufacturerName() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getDeviceModelName() {
        return android.os.Build.MODEL;
    }

    /**
     * Prefixes the platform release string with the word "Android".
     */
    public static String getDeviceOSName() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Builds an OData filter by appending one "and (...)" clause per space-separated word of
     * strValue to filterExpression, then one closing parenthesis, so the prefix passed in is
     * expected to open that group. Spaces become %20 at the end. Any exception, such as one from a
     * null strValue, makes it return an empty string.
     */
    public static String GetVehicleKeyURLbyVIN(String strValue, String filterExpression) {

        String[] words;

        try {
            // Split on spaces
            words = strValue.split(" ");
            String strExpression;

            for (String string : words) {
                strExpression = "";
                // Escaping runs before the word is classified. '&' and '+' are percent-encoded so
                // they survive as query text, and a single quote is doubled, which is how an OData
                // string literal holds a quote.
                string = string.replace("&", "%26");
                string = string.replace("+", "%2B");
                string = string.replace("'", "''");

                // Consecutive spaces in strValue produce empty words, which add nothing to the
                // filter.
                if (string.length() < 1) {
                    continue;
                }

                else if (string.contains("$")) {
                    // A word containing a dollar sign matches only the listed price exactly:
                    // "$15000" yields PriceInfo/Price eq 15000 with PriceType 'Price'.
                    strExpression = "and ((listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq "
                            + string.replace("$", "")
                            + "))"
                            + "))";
                }

                else if (string.contains(",")) {
                    // A comma-separated number such as "12,500" is matched as text inside
                    // MileageString and is also compared with the listed price.
                    String value = string.replace("$", "");
                    strExpression = "and (((MileageString ne null) and (substringof('"
                            + value
                            + "',tolower(MileageString)) eq true)) "
                            + "or (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq "
                            + value + ")))";
                    // The age clause is added only for dealers holding read access to vehicle age.
                    if (CurrentDealerInfo
                            .hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE,
                                    ClaimPermissionTypeEnum.READ))
                        strExpression += "or ((AgeString ne null) and (substringof('"
                                + value
                                + "',tolower(AgeString)) eq true)) ";
                    strExpression = strExpression + ")";
                }

                else if (NumericCheck.isNumeric(string)) {
                    // A word that NumericCheck.isNumeric accepts is matched as text in trim,
                    // model, make, VIN and year, and compared with the price. Trim and year are
                    // null-guarded here, but model, make and VIN are not.
                    strExpression = "and ( "
                            + "((Trim ne null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or (substringof('"
                            + string
                            + "',tolower(Model)) eq true)  or (substringof('"
                            +

                            string
                            + "',tolower(Make)) eq true) or (substringof('"
                            + string
                            + "',tolower(Vin)) eq true) or ((YearString ne null) and (substringof('"
                            + string
                            + "',tolower(YearString)) eq true)) or "
                            + "(listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq " + string + ")))"

                            + " ";

                    if (!CurrentDealerInfo.hasClaim(
                            ClaimTypeEnum.DEALER_APPRAISAL,
                            ClaimPermissionTypeEnum.READ))

                        strExpression += "or ((AgeString ne null) and (substringof('"
                                + string
                                + "',tolower(AgeString)) eq true)) ";

                    // Colour, stock number and mileage text are appended to every numeric-word
                    // clause. The closing parenthesis at the end closes the "and (" opened above.
                    strExpression += "or ((ExternalColor ne null) and (substringof('"
                            + string
                            + "',tolower(ExternalColor)) eq true)) "
                            + "or ((InteriorColor ne null) and (substringof('"
                            + string
                            + "',tolower(InteriorColor)) eq true)) "
                            + "or ((StockNumber ne null) and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true))"
                            + "or ((MileageString ne null) and (substringof('"
                            + string + "',tolower(MileageString)) eq true)) "
                            + ")";
                } else {
                    // Any other word is matched only as text in trim, model, make, VIN, the
                    // colours and the stock number, with no price or year comparison.
                    strExpression = "and ( "
                            + "((Trim ne null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or (substringof('"
                            + string
                            + "',tolower(Model)) eq true)  or (substringof('"
                            + string
                            + "',tolower(Make)) eq true) or (substringof('"
                            + string
                            + "',tolower(Vin)) eq true) or ((ExternalColor ne null) and (substringof('"
                            + string
                            + "',tolower(ExternalColor)) eq true)) "
                            + "or ((InteriorColor ne null) and (substringof('"
                            + string
                            + "',tolower(InteriorColor)) eq true)) "
                            + "or ((StockNumber ne null) and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true))" + ")";
                }

                if (strExpression.length() >= 1) {

                    filterExpression += strExpression;
                }
            }

            // Closes the group the caller's prefix opened, even when no word added a clause.
            filterExpression = filterExpression + ")";

            PrintLog.print("search_result_async",
                    "navbar search is true recal url");

            // Runs last so that the spaces inside the generated clauses are encoded; the words
            // themselves contain none after the split.
            filterExpression = filterExpression.replace(" ", "%20");
        } catch (Exception ex) {

            return "";
        }

        return filterExpression;
    }

    /**
     * Pricing variant: the word clauses are joined with " and ", appended directly after
     * filterExpression, and followed by paging and ordering. Words "a b" with top 20 and skip 40
     * end in &$top=20&$skip=40&$orderby=... . Unlike the inventory builders, it appends no closing
     * parenthesis.
     */
    public static String GetSearchQueryURLForPricingForGivenString(
            String strValue, String filterExpression, int skipValue, int topValue) {
        String strFilterExpression = "";
        String[] words;

        try {

            // A phrase containing " of " is kept as a single word, so it is matched as a whole
            // rather than word by word. Its inner spaces become %20 at the end.
            if (strValue.contains(" of ")) {
                words = new String[1];
                words[0] = strValue;
            }

            else {
                // Split on spaces
                words = strValue.split(" ");
            }

            for (int i = 0; i < words.length; i++) {
                String string = words[i].toString();

                // Terms after the first are joined with " and ". An empty word adds no separator,
                // and none is added before the first non-empty term.
                if (i > 0 && string.length() > 0 && strFilterExpression.length() > 0) {
                    strFilterExpression += " and ";
                }

                String strExpression = "";
                string = string.replace("&", "%26");
                string = string.replace("+", "%2B");
                string = string.replace("'", "''");

                if (string.length() < 1) {
                    continue;
                }

                else if (string.contains("$")) {
                    // Dollar signs and commas are both stripped, so "$15,000" compares
                    // AveragePrice, Profit, AveragePriceDifference and the listed price against
                    // 15000.
                    string = string.replace("$", "").replace(",", "");
                    strExpression = "((AveragePrice eq " + string + ")"
                            + " or (Profit eq " + string + ")"
                            + " or (AveragePriceDifference eq " + string + ")"
                            + " or (listPriceInfo/any(PriceInfo:"
                            + " (PriceInfo/Price eq " + string + ")))) ";
                }

                else if (string.contains(",")) {
                    // A word with commas but no dollar sign, such as "12,500", compares 12500 with
                    // the averages, the profit and the prices. It also matches 12500 as text
                    // inside MileageString.
                    string = string.replace(",", "");
                    strExpression = "((AveragePrice eq " + string + ")"
                            + " or (Profit eq " + string + ")"
                            + " or (AverageMileage eq " + string + ")"
                            + " or (AveragePriceDifference eq " + string + ")"
                            + " or ((MileageString ne null) and (substringof('"
                            + string + "',tolower(MileageString)) eq true))"
                            + " or "
                            + "(listPriceInfo/any(PriceInfo: (PriceInfo/Price "
                            + "eq " + string + ")))";
                    strExpression = strExpression + ")";
                }

                else if (NumericCheck.isNumeric(string)) {
                    // For a numeric word, every text field is substring-matched and every numeric
                    // field is compared for equality.
                    strExpression = "(" + "((Make ne null) and (substringof('"
                            + string
                            + "',tolower(Make)) eq true)) or "
                            + "((Model ne null) and (substringof('"
                            + string
                            + "',tolower(Model)) eq true)) or ((Trim ne null) and "
                            + "(substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or ((MarketPosition ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(MarketPosition)) eq true)) or ((PriceRank ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(PriceRank)) eq true)) or ((StockNumber ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true)) or ((Vin ne null) "
                            + "and "
                            + "(substringof('"
                            + string
                            + "',tolower(Vin)) eq true)) or ((YearString ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(YearString)) eq true)) "
                            + "or ((MileageString ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(MileageString)) eq true)) or (AverageMileage eq "
                            + string
                            + ")"
                            + " or (AveragePrice eq "
                            + string
                            + ") or (Profit eq "
                            + string
                            + ") or (AveragePriceDifference eq "
                            + string
                            + ") or (MarketSize eq "
                            + string
                            + ") or (listPriceInfo/"
                            + "any(PriceInfo: (PriceInfo/Price eq "
                            + string
                            + "))))"
                            + " ";

                } else if (string.contains("-") && string.indexOf("-") == 0) {
                    // A word beginning with '-' gets the same clause as a numeric word.
                    strExpression = "(" + "((Make ne null) and "
                            + "(substringof('"
                            + string
                            + "',tolower(Make)) eq true)) or "
                            + "((Model ne null) and (substringof('"
                            + string
                            + "',tolower(Model)) eq true))  or ((Trim ne "
                            + "null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or ((MarketPosition "
                            + "ne null) and (substringof('"
                            + string
                            + "',tolower(MarketPosition)) eq true)) or "
                            + "((PriceRank ne null) and (substringof('"
                            + string
                            + "',tolower(PriceRank)) eq true)) "
                            + "or ((StockNumber ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true)) or ((Vin ne null) and "
                            + "(substringof('"
                            + string
                            + "',tolower(Vin)) eq true)) or ((YearString ne null) and "
                            + "(substringof('"
                            + string
                            + "',tolower(YearString)) eq true)) "
                            + "or ((MileageString ne null) and (substringof('"
                            + string
                            + "',tolower(MileageString)) eq true)) or "
                            + "(AverageMileage eq "
                            + string
                            + ")"
                            + " or (AveragePrice eq "
                            + string
                            + ") or "
                            + "(Profit eq "
                            + string
                            + ") or (AveragePriceDifference eq "
                            + string
                            + ") or (MarketSize eq "
                            + string
                            + ") or "
                            + "(listPriceInfo/any(PriceInfo: (PriceInfo/Price eq "
                            + string + "))))" + " ";
                } else {
                    // Other words are only substring-matched against make, model, trim, market
                    // position, price rank, stock number and VIN.
                    strExpression = "("
                            + "((Make ne null) and "
                            + "(substringof('"
                            + string
                            + "',tolower(Make)) eq true)) or "
                            + "((Model ne null) and (substringof('"
                            + string
                            + "',tolower(Model)) eq true)) or "
                            + "((Trim ne null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or "
                            + "((MarketPosition ne null) and (substringof('"
                            + string
                            + "',tolower(MarketPosition)) eq true)) or "
                            + "((PriceRank ne null) and (substringof('"
                            + string
                            + "',tolower(PriceRank)) eq true)) "
                            + "or "
                            + "((StockNumber ne null) "
                            + "and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true)) or "
                            + "((Vin ne null) and (substringof('"
                            + string
                            + "',tolower(Vin)) eq true)))"
                            + " ";
                }

                if (strExpression.length() >= 1) {
                    strFilterExpression += strExpression;
                }
            }

            // The paging numbers are passed as strings, so MessageFormat adds no grouping
            // separators. The string arguments are inserted as they are; quotes
            // inside them are not read as pattern syntax. Spaces in the order-by clause become %20
            // on the next line.
            strFilterExpression = MessageFormat
                    .format("{0}{1}&$top={2}&$skip={3}&$orderby=Year desc,Make asc,Model asc",
                            filterExpression, strFilterExpression, String.valueOf(topValue),
                            String.valueOf(skipValue));
            strFilterExpression = strFilterExpression.replace(" ", "%20");

        } catch (Exception ex) {
            // Any exception, such as one from a null strValue, gives an empty string rather than a
            // partial URL.
            return "";
        }

        return strFilterExpression;
    }

    /**
     * Uses the same word classification and clauses as GetVehicleKeyURLbyVIN, followed by paging
     * and ordering as in the pricing builder. There is no exception handling here, so a null
     * strValue throws to the caller.
     */
    public static String getSearchQueryURLForInventory(String strValue,
                                                       String filterExpression, int skipValue, int topValue) {
        String strFilterExpression = "";
        String[] words;

        // Split on spaces
        words = strValue.split(" ");
        for (String string : words) {
            String strExpression = "";
            string = string.replace("&", "%26");
            string = string.replace("+", "%2B");
            string = string.replace("'", "''");

            if (string.length() < 1) {
                continue;
            }

            else if (string.contains("$")) {
                strExpression = "and ((listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                        + "and PriceInfo/Price eq "
                        + string.replace("$", "")
                        + "))"
                        + "))";
            }

            else if (string.contains(",")) {
                String value = string.replace("$", "");
                strExpression = "and (((MileageString ne null) and (substringof('"
                        + value
                        + "',tolower(MileageString)) eq true)) "
                        + "or (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                        + "and PriceInfo/Price eq " + value + ")))";
                if (CurrentDealerInfo.hasClaim(
                        ClaimTypeEnum.DEALER_VEHICLE_AGE,
                        ClaimPermissionTypeEnum.READ))
                    strExpression += "or ((AgeString ne null) and (substringof('"
                            + value + "',tolower(AgeString)) eq true)) ";
                strExpression = strExpression + ")";
            }

            else if (NumericCheck.isNumeric(string)) {
                strExpression = "and ( "
                        + "((Trim ne null) and (substringof('" + string
                        + "',tolower(Trim)) eq true )) or (substringof('"
                        + string + "',tolower(Model)) eq true)  or (substringof('" +

                        string + "',tolower(Make)) eq true) or (substringof('"
                        + string
                        + "',tolower(Vin)) eq true) or ((YearString ne null) and (substringof('"
                        + string
                        + "',tolower(YearString)) eq true)) or "
                        + "(listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                        + "and PriceInfo/Price eq " + string + ")))"

                        + " ";

                if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL,
                        ClaimPermissionTypeEnum.READ))

                    strExpression += "or ((AgeString ne null) and (substringof('"
                            + string
                            + "',tolower(AgeString)) eq true)) ";

                strExpression += "or ((ExternalColor ne null) and (substringof('"
                        + string
                        + "',tolower(ExternalColor)) eq true)) "
                        + "or ((InteriorColor ne null) and (substringof('"
                        + string
                        + "',tolower(InteriorColor)) eq true)) "
                        + "or ((StockNumber ne null) and (substringof('"
                        + string
                        + "',tolower(StockNumber)) eq true))"
                        + "or ((MileageString ne null) and (substringof('"
                        + string + "',tolower(MileageString)) eq true)) "
                        + ")";
            }

            else {
                strExpression = "and ( "
                        + "((Trim ne null) and (substringof('" + string
                        + "',tolower(Trim)) eq true )) or (substringof('"
                        + string + "',tolower(Model)) eq true)  or (substringof('" +

                        string + "',tolower(Make)) eq true) or (substringof('"
                        + string
                        + "',tolower(Vin)) eq true) or ((ExternalColor ne null) and (substringof('"
                        + string
                        + "',tolower(ExternalColor)) eq true)) "
                        + "or ((InteriorColor ne null) and (substringof('"
                        + string
                        + "',tolower(InteriorColor)) eq true)) "
                        + "or ((StockNumber ne null) and (substringof('"
                        + string + "',tolower(StockNumber)) eq true))" + ")";
            }

            if (strExpression.length() >= 1) {
                filterExpression += strExpression;
            }
        }
        // Closes the group the caller's prefix opened before the paging parameters are attached.
        filterExpression = filterExpression + ")";

        // The numbers go in as strings, so MessageFormat adds no grouping: a top of 1000 stays
        // "1000" rather than "1,000".
        strFilterExpression = MessageFormat.format(
                "{0}&$top={1}&$skip={2}&$orderby=Year desc,Make asc,Model asc",
                filterExpression, String.valueOf(topValue), String.valueOf(skipValue));
        strFilterExpression = strFilterExpression.replace(" ", "%20");
        // Logs the finished URL at debug level through Timber.
        Timber.d("inventory navbar url: %s", strFilterExpression);
        return strFilterExpression;
    }

    /**
     * Works like getSearchQueryURLForInventory, except that numeric and text words also match the
     * current reconditioning step. Any exception returns an empty string.
     */
    public static String GetOdataSearchQueryURL(String strValue,
                                                String filterExpression, int skipValue, int topValue) {
        String strFilterExpression = "";
        String[] words;

        try {
            // Split on spaces
            words = strValue.split(" ");
            String strExpression;

            for (String string : words) {
                strExpression = "";
                string = string.replace("&", "%26");
                string = string.replace("+", "%2B");
                string = string.replace("'", "''");

                if (string.length() < 1) {
                    continue;
                }

                else if (string.contains("$")) {
                    strExpression = "and ((listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq "
                            + string.replace("$", "")
                            + "))"
                            + "))";
                }

                else if (string.contains(",")) {
                    String value = string.replace("$", "");
                    strExpression = "and (((MileageString ne null) and (substringof('"
                            + value
                            + "',tolower(MileageString)) eq true)) "
                            + "or (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq "
                            + value + ")))";
                    if (CurrentDealerInfo
                            .hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE,
                                    ClaimPermissionTypeEnum.READ))
                        strExpression += "or ((AgeString ne null) and (substringof('"
                                + value
                                + "',tolower(AgeString)) eq true)) ";
                    strExpression = strExpression + ")";
                }

                else if (NumericCheck.isNumeric(string)) {
                    strExpression = "and ( "
                            + "((Trim ne null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or (substringof('"
                            + string
                            + "',tolower(Model)) eq true)  or (substringof('" +

                            string
                            + "',tolower(Make)) eq true) or (substringof('"
                            + string
                            + "',tolower(Vin)) eq true) or ((YearString ne null) and (substringof('"
                            + string
                            + "',tolower(YearString)) eq true)) or "
                            + "(listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' "
                            + "and PriceInfo/Price eq " + string + ")))"

                            + " ";

                    if (!CurrentDealerInfo.hasClaim(
                            ClaimTypeEnum.DEALER_APPRAISAL,
                            ClaimPermissionTypeEnum.READ))

                        strExpression += "or ((AgeString ne null) and (substringof('"
                                + string
                                + "',tolower(AgeString)) eq true)) ";

                    // Besides colours, stock number and mileage, a numeric word is compared as a
                    // quoted string with the current step's DaysInStep and matched inside its step
                    // name and note. All of these are guarded by a non-null step.
                    strExpression += "or ((ExternalColor ne null) and (substringof('"
                            + string
                            + "',tolower(ExternalColor)) eq true)) "
                            + "or ((InteriorColor ne null) and (substringof('"
                            + string
                            + "',tolower(InteriorColor)) eq true)) "
                            + "or ((StockNumber ne null) and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true))"
                            + "or ((MileageString ne null) and (substringof('"
                            + string
                            + "',tolower(MileageString)) eq true)) "
                            + "or ((ReconditioningStepCurrent ne null) and ((ReconditioningStepCurrent/DaysInStep eq '"
                            + string
                            + "')"
                            + "or (substringof('"
                            + string
                            + "',tolower(ReconditioningStepCurrent/StepName)) eq true)"
                            + "or (substringof('"
                            + string
                            + "',tolower(ReconditioningStepCurrent/Note)) eq true))))";

                } else {
                    // Text words get the same step-name, note and days clauses, but no year, price
                    // or mileage clause.
                    strExpression = "and ( "
                            + "((Trim ne null) and (substringof('"
                            + string
                            + "',tolower(Trim)) eq true )) or (substringof('"
                            + string
                            + "',tolower(Model)) eq true)  or (substringof('" +

                            string
                            + "',tolower(Make)) eq true) or (substringof('"
                            + string
                            + "',tolower(Vin)) eq true) or ((ExternalColor ne null) and (substringof('"
                            + string
                            + "',tolower(ExternalColor)) eq true)) "
                            + "or ((InteriorColor ne null) and (substringof('"
                            + string
                            + "',tolower(InteriorColor)) eq true)) "
                            + "or ((StockNumber ne null) and (substringof('"
                            + string
                            + "',tolower(StockNumber)) eq true))"
                            + "or ((ReconditioningStepCurrent ne null) and ((ReconditioningStepCurrent/DaysInStep eq '"
                            + string
                            + "')"
                            + "or (substringof('"
                            + string
                            + "',tolower(ReconditioningStepCurrent/StepName)) eq true)"
                            + "or (substringof('"
                            + string
                            + "',tolower(ReconditioningStepCurrent/Note)) eq true))))";
                }

                if (strExpression.length() >= 1) {

                    filterExpression += strExpression;
                }
            }

            filterExpression = filterExpression + ")";

            strFilterExpression = MessageFormat
                    .format("{0}&$top={1}&$skip={2}&$orderby=Year desc,Make asc,Model asc",
                            filterExpression, String.valueOf(topValue), String.valueOf(skipValue));
            strFilterExpression = strFilterExpression.replace(" ", "%20");
        } catch (Exception ex) {

            return "";
        }

        return strFilterExpression;
    }

    /**
     * Auction and pricing details use the same title format as the other getVehicleString
     * overloads, and return null for a null item.
     */
    public static String getAuctionVehicleString(AuctionDetailItem item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    public static String getPricingVehicleString(PricingDetailItem item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    /**
     * Same rules as the int overload, for items whose year is a long.
     */
    public static String getVehicleString(long year, String make, String model,
                                          String trim, String style) {

        String result = "";

        if (year > 0) {
            result += year;
        }

        if (!isNullOrWhitespace(make)) {
            result += " " + make;
        }

        if (!isNullOrWhitespace(model)) {
            result += " " + model;
        }

        if (!isNullOrWhitespace(trim)) {
            result += " " + trim;
        }

        if (!isNullOrWhitespace(style)) {
            result += " " + style;
        }

        return result.trim();
    }

    /**
     * The context is not used; the answer comes from the flag held in Constants.
     */
    public static boolean getRunListNotificationsStatus(Context context) {

        return Constants.isRunListNotificationsEnabled;
    }

    /**
     * Stores the time in milliseconds; mode 0 is MODE_PRIVATE. commit() writes synchronously, so
     * isAuctionDataDownladed sees the new value immediately afterwards.
     */
    public static void saveLastAuctionDownloadedTime(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "IVMPrefAuctions", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastAuctionDownloadedDate", value);
        editor.commit();
    }

    /**
     * True only when the stored download time falls on the same calendar day and year as now, in
     * the device's default time zone. A missing value reads as 0, the epoch. Any error is logged
     * and gives false.
     */
    public static boolean isAuctionDataDownladed(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "IVMPrefAuctions", 0);

            long lastDownloadedTime = preferences.getLong(
                    "lastAuctionDownloadedDate", 0);
            Calendar downloaded = Calendar.getInstance();
            downloaded.setTimeInMillis(lastDownloadedTime);

            Calendar mCalendar = Calendar.getInstance();
            int todayDate = mCalendar.get(Calendar.DAY_OF_YEAR);

            // Both day-of-year and year must match, so the same date a year later does not count
            // as downloaded.
            if (todayDate == downloaded.get(Calendar.DAY_OF_YEAR)
                    && mCalendar.get(Calendar.YEAR) == downloaded.get(Calendar.YEAR)) {
                Log.d("Geofence Detection", "Already downloaded");
                return true;
            } else {
                Log.d("Geofence Detection", "Not yet  downloaded");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any status other than SUCCESS counts as unavailable, including ones the user could resolve
     * by updating. Because it shows a toast, call this on the main thread.
     */
    public static boolean IsGooglePLayServiceavailable(Context context) {

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        if (status == ConnectionResult.SUCCESS) {
            Log.d("Geofence Detection", "Google play services available");
            return true;
        } else {
            Toast.makeText(context,
                    "Google play services not available. Please download from play store",
                    Toast.LENGTH_SHORT).show();
            Log.d("Geofence Detection", "Google play services not available");
            return false;
        }
    }

    /**
     * Scans the running services for GeofenceBackgroundService by class name. Integer.MAX_VALUE
     * asks for as many entries as the system will return.
     */
    public static boolean isGeofenceServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (GeofenceBackgroundService.class.getName().equals(
                    service.service.getClassName())) {
                Log.d("Geofence Detection", "service already running");
                return true;
            }
        }
        Log.d("Geofence Detection", "service already not running");
        return false;
    }

    /**
     * Checks only the GPS provider; having network-based location turned on does not count.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        boolean enabled;

        enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        return enabled; // return true if gps enable otherwise false
    }

    /**
     * Starts or stops GeofenceBackgroundService; starting a service that is already running just
     * delivers another start command. Any exception is swallowed, so a failed start or stop is
     * silent.
     */
    public static void toggleGeofenceBackgroundService(Context context,
                                                       boolean state) {
        try {
            if (state)
                context.startService(new Intent(context,
                        GeofenceBackgroundService.class));
            else
                context.stopService(new Intent(context,
                        GeofenceBackgroundService.class));
        } catch (Exception ex) {

        }
    }

    /**
     * Inserts a space before an uppercase letter that follows a non-uppercase character, and
     * before the last capital of a run when a lowercase letter follows it, but never at the start.
     * "VehicleStateAll" gives "Vehicle State All" and "HTMLParser" gives "HTML Parser". A null
     * argument throws.
     */
    public static String splitCamelCase(String s) {
        return s.replaceAll(
                String.format("%s|%s", "(?<!(^|[A-Z]))(?=[A-Z])",
                        "(?<!^)(?=[A-Z][a-z])"), " ");
    }

    /**
     * Returns the fully qualified class name of the top activity in the most recent task,
     * lowercased. It needs getRunningTasks to return at least one task, because get(0) throws on
     * an empty list.
     */
    public static String getClassName(Context ctx) {
        android.app.ActivityManager am = (android.app.ActivityManager) ctx
                .getSystemService(ctx.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        PrintLog.print("ComponentName", "ComponentName   " + cn);
        PrintLog.print("ComponentName",
                "ComponentName ClassName:  " + cn.getClassName());
        PrintLog.print("ComponentName",
                "ComponentName PackageName:  " + cn.getPackageName());
        PrintLog.print("ComponentName",
                "ComponentName ShortClassName:  " + cn.getShortClassName());
        return cn.getClassName().toLowerCase().toString();
    }

    /**
     * Builds "exterior / interior" text, treating null, empty and the literal text "null" as
     * missing. Exterior alone gives "Red / " and interior alone gives " / Black".
     */
    public static String getCarColor(String exterior, String interior) {
        String carColor = "";

        if (exterior != null && !exterior.toString().isEmpty()
                && !"null".equals(exterior))
            carColor = exterior + " / ";

        if (interior != null && !interior.toString().isEmpty()
                && !"null".equals(interior)) {
            if (exterior != null && !exterior.toString().isEmpty()
                    && !"null".equals(exterior)) {
                carColor += " " + interior;
            } else {
                carColor += " / " + interior;
            }
        }

        return carColor;
    }

    /**
     * Produces the text of a one-element JSON array holding Key and Value. Both arguments are
     * inserted as they are, without JSON escaping.
     */
    public static String generateJsonObjectForKeyValue(String key, String value) {
        String jsonValue = String.format("[{\"Key\":\"%s\",\"Value\":\"%s\"}]",
                key, value);
        return jsonValue;
    }

    /**
     * Reads a millisecond count from text shaped like "Date(1420070400000-0500)" and formats it as
     * MM/dd/yyyy in the default time zone. Blank input gives an empty string, and text without '('
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getDateFormat(String value) {

        String result = "";

        if (isNullOrWhitespace(value)) {

            return result;
        }

        // Keeps everything after the first '(', for example "1420070400000-0500)".
        String[] dateArray = value.split("\\(");
        String date = dateArray[1];

        String[] dates = date.split("\\-");
        // Splitting on '-' isolates the millisecond digits, and empty pieces, such as those from a
        // leading '-', are skipped. If no '-' follows the digits, trailing characters such as ')'
        // stay in the piece and parseLong throws NumberFormatException.
        for (int index = 0; index < dates.length; index++) {

            if (dates[index].length() > 0) {

                date = dates[index];
                break;
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // parseLong reads the chosen piece as milliseconds since the epoch.
        result = sdf.format(new Date(Long.parseLong(date)));

        return result;

    }


    /**
     * Shows the same dialog as customAlert with a heading, but the message keeps its spans. The
     * title id's name, type and package are read from app string resources instead of literals.
     */
    public static void customAlert(Activity activity, Spannable message,
                                   String errorHeading) {
        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                R.style.AlertDialogCustom)).setMessage(message)
                .setTitle(errorHeading)
                .setPositiveButton(activity.getString(R.string.ok), null)
                .setCancelable(false).show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");
        textView.setTypeface(face);
        TextView textAlert = (TextView) alertDialog.findViewById(activity
                .getResources().getIdentifier(
                        activity.getResources().getString(R.string.alertTitle),
                        activity.getResources().getString(R.string.id),
                        activity.getResources().getString(R.string.android)));
        textAlert.setTypeface(face);
        Button okBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        okBtn.setTypeface(face);
    }

    public static String getVehicleString(
            com.meldania.auctions.details.compdata.models.CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    public static String getVehicleStringNoStyle(
            com.meldania.auctions.details.compdata.models.CompetitiveData item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), null);
    }

    /**
     * Hidden views use GONE, so they also give up their layout space, unlike toggleVisiblity,
     * which uses INVISIBLE.
     */
    public static void setVisiblity(View view, boolean shouldBeDisplayed) {
        int visibility = shouldBeDisplayed ? View.VISIBLE : View.GONE;

        view.setVisibility(visibility);
    }

    public static String getVehicleString(BuyList item) {

        if (item == null) {
            return null;
        }
        return getVehicleString(item.getYear(), item.getMake(),
                item.getModel(), item.getTrim(), item.getStyle());
    }

    /**
     * Needs at least two of the three parts, where a part counts as missing when it is null or
     * empty. All three give "Lot 12 Run 4 Lane 3", and a missing lot gives "Run 4 Lane 3". A
     * single part, or none, gives an empty string.
     */
    public static String generateLotRunLaneInfo(String lot, String run,
                                                String lane) {
        if (lot != null && lot.length() > 0 && run != null && run.length() > 0
                && lane != null && lane.length() > 0) {
            return String.format("Lot %s Run %s Lane %s", lot, run, lane);
        } else if ((lot == null || lot.length() == 0) && run != null
                && run.length() > 0 && lane != null && lane.length() > 0) {
            return String.format("Run %s Lane %s", run, lane);
        } else if (lot != null && lot.length() > 0
                && (run == null || run.length() == 0) && lane != null
                && lane.length() > 0) {
            return String.format("Lot %s Lane %s", lot, lane);
        } else if (lot != null && lot.length() > 0 && run != null
                && run.length() > 0 && (lane == null || lane.length() == 0)) {
            return String.format("Lot %s Run %s", lot, run);
        }

        return "";
    }

    /**
     * Bold counterpart of setCustomFontOnEditView.
     */
    public static final void setCustomFontBoldOnEditView(Context context,
                                                         EditText fontChange, int fontSize) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");
        fontChange.setTypeface(fontFace);
        fontChange.setTextSize(fontSize);
    }

    /**
     * Clears the view when its text is exactly "$0" in any case, so a zero price shows as blank. A
     * null view is ignored.
     */
    public static final void priceValidation(TextView series_price) {
        if (series_price != null) {
            String data = series_price.getText().toString();
            if (data.equalsIgnoreCase("$0")) {
                series_price.setText("");
            }
        }
    }

    /**
     * Copies the identifying, colour, segment and auction fields of an auction item into a new
     * AddBuyList and zeroes the counters. A null item throws.
     */
    public static final AddBuyList GetAddBuyList(Item item) {

        AddBuyList buyList = new AddBuyList();
        buyList.setDataSourceType(item.getDataSourceType());
        buyList.setDaysSupply(0);
        buyList.setDealerBuyListKey(0);
        buyList.setForSaleMarket(0);
        buyList.setInStock(0);
        buyList.setMake(item.getMake());
        buyList.setMileage(item.getMileage());
        buyList.setModel(item.getModel());
        buyList.setOrder(0);
        // The cast narrows the opening price to int.
        buyList.setPrice((int) item.getOpenPrice());
        buyList.setSegment(item.getSegment());
        buyList.setSold(0);
        buyList.setStockPhoto(item.getPhotoUrl());
        buyList.setYear(item.getYear());

        buyList.setVin(item.getVin());
        buyList.setTrim(item.getTrim());
        buyList.setStyle(item.getStyle());

        buyList.setLotNumber(item.getLotNumber());
        buyList.setRunNumber(item.getRunNumber());
        buyList.setLane(item.getLane());
        buyList.setAuctionSaleDate(item.getSaleDate());
        buyList.setAuctionLocation(item.getLocation());

        buyList.setSegmentBodyType(item.getSegmentBodyType());
        buyList.setSegmentSizeType(item.getSegmentSizeType());

        buyList.setColorExterior(item.getColorExterior());
        buyList.setColorInterior(item.getColorInterior());

        return buyList;

    }

    /**
     * True for null, blank and placeholder values. "None" must match exactly apart from case,
     * while "not set", "not specified", "n/a" and "other" also match with spaces inside, such as
     * "N / A" or "Not Set".
     */
    public static boolean isNotValideFilterValue(String value) {
        if (value == null || value.trim().length() == 0
                || value.toLowerCase().equalsIgnoreCase("none")
                || value.toLowerCase().replaceAll("\\s+", "")
                .equalsIgnoreCase("notset")
                || value.toLowerCase().replaceAll("\\s+", "")
                        .equalsIgnoreCase("notspecified")
                || value.toLowerCase().replaceAll("\\s+", "")
                        .equalsIgnoreCase("n/a")
                || value.toLowerCase().replaceAll("\\s+", "")
                        .equalsIgnoreCase("other"))
            return true;
        else
            return false;

    }

    /**
     * Key and label constants shared by the analytics-filter builder and the JSON readers below.
     * The MileageLessThan and MileageGreaterThan names are the keys, and the range strings are
     * their labels.
     */
    private static final String OPTIONS = "Option";
    private static final String MILEAGE_LESSTHAN_100K_KEY = "75,001 - 100,000";
    private static final String MILEAGE_50K_KEY = "25,001 - 50,000";
    private static final String MILEAGE_75K_KEY = "50,001 - 75,000";
    private static final String MILEAGE_10K_KEY = "0 - 10,000";
    private static final String MILEAGE_25K_KEY = "10,001 - 25,000";
    private static final String MILEAGE_GREATERTHAN_100K_KEY = "100,001+";
    private static final String CPO_NO_KEY = "CertificationWithout";
    private static final String CPO_YES_KEY = "CertificationWith";
    private static final String CPO_NO = "Without Certification";
    private static final String CPO_YES = "With Certification";
    private static final String MILEAGE = "Mileage";
    private static final String SEGMENT_KEY = "SegmentBodyType";
    private static final String SIZESEGMENT_KEY = "SegmentSizeType";
    private static final String SEGMENT = "Segment";
    private static final String SIZESEGMENT = "SizeSegment";
    private static final String MILEAGE_10K_VALUE = "MileageLessThan10";
    private static final String MILEAGE_25K_VALUE = "MileageLessThan25";
    private static final String MILEAGE_50K_VALUE = "MileageLessThan50";
    private static final String MILEAGE_75K_VALUE = "MileageLessThan75";
    private static final String MILEAGE_LESSTHAN_100K_VALUE = "MileageLessThan100";
    private static final String MILEAGE_GREATERTHAN_100K_VALUE = "MileageGreaterThan100";
    private static final String DRIVETYPEKEY = "Drive Type";
    private static final String FUELTYPEKEY = "Fuel Type";
    private static final String FUELTYPE = "FuelType";
    private static final String DRIVETYPE = "DriveType";
    private static final String ENGINE = "Engine";
    private static final String SIZESEGMENTKEYNAME = "Size Segment";
    private static final String TRANSMISSION = "Transmission";
    private static final String TRIM = "Trim";
    private static final String CLASSIFICATION = "Classification";
    private static final String OPTIONS_KEY = "OptionGroup";

    private static final String CARFAX = "CarFax";
    private static final String CARFAX_KEY = "CARFAX";
    private static final String CARFAX_GUARANTEE = "CarFaxGuarantee";
    private static final String CARFAX_GUARANTEE_KEY = "CARFAX Guarantee";

    /**
     * Maps a mileage key to its range label. An unknown key falls back to the lowest range, and a
     * null key throws because a switch on a String calls hashCode.
     */
    private static String getMileageValue(String mileage) {
        switch (mileage) {
            case MILEAGE_10K_VALUE:
                return MILEAGE_10K_KEY;
            case MILEAGE_25K_VALUE:
                return MILEAGE_25K_KEY;
            case MILEAGE_50K_VALUE:
                return MILEAGE_50K_KEY;
            case MILEAGE_75K_VALUE:
                return MILEAGE_75K_KEY;
            case MILEAGE_LESSTHAN_100K_VALUE:
                return MILEAGE_LESSTHAN_100K_KEY;
            case MILEAGE_GREATERTHAN_100K_VALUE:
                return MILEAGE_GREATERTHAN_100K_KEY;
            default:
                return MILEAGE_10K_KEY;

        }
    }

    /**
     * Maps a label to its key: "With Certification" gives CertificationWith, and anything else,
     * including unknown text, gives CertificationWithout.
     */
    private static String getCPOKey(String cpoValue) {
        switch (cpoValue) {
            case CPO_YES:
                return CPO_YES_KEY;
            case CPO_NO:
                return CPO_NO_KEY;
            default:
                return CPO_NO_KEY;

        }

    }

    /**
     * Reverse of getCPOKey, with the same fallback to the without-certification label.
     */
    private static String getCPOValue(String cpoValue) {
        switch (cpoValue) {
            case CPO_YES_KEY:
                return CPO_YES;
            case CPO_NO_KEY:
                return CPO_NO;
            default:
                return CPO_NO;
        }
    }

    /**
     * Turns yes or no in any case into the certification labels and passes other text through
     * unchanged. A null value throws.
     */
    private static String getCPOProperty(String cpoValue) {
        if (cpoValue.toLowerCase().equalsIgnoreCase(YES))
            return CPO_YES;
        else if (cpoValue.toLowerCase().equalsIgnoreCase(NO))
            return CPO_NO;
        else
            return cpoValue;
    }

    /**
     * Builds the JSON list of default filters for a vehicle. filters is a '|'-separated list of
     * filter names, and each name the switch knows adds one key/value taken from the item when
     * that field has content. "CPO|Mileage" on an item with CPO "yes" and 30000 miles yields
     * CertificationWith with value With Certification, then MileageLessThan50 with value 25,001 -
     * 50,000. Null or empty filters, or a null item, return EMPTY_SPACE.
     */
    public static String GetDefaultAnalyticsFiltersForPricing(String filters,
                                                              Object objectItem) {

        if (filters == null || filters.isEmpty() || objectItem == null)
            return EMPTY_SPACE;


        // Any object that is not a pricing Item is cast to InventoryDetailItem, so other types
        // throw ClassCastException.
        boolean isPricingVehicle = (objectItem instanceof com.meldania.pricing.models.Item);

        String cpoValue = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getCPO() : ((InventoryDetailItem) objectItem).getCPO());

        String driveTypeKey = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getDriveType() : ((InventoryDetailItem) objectItem).getDriveType());
        String engineKey = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getEngineSize() : ((InventoryDetailItem) objectItem).getEngineGeneric());
        String fuelTypeKey = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getFuelType() : ((InventoryDetailItem) objectItem).getFuelType());
        String vehicleSegmentBodyTypeDescription = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getVehicleSegmentBodyTypeDescription() : ((InventoryDetailItem) objectItem).getVehicleSegmentBodyTypeDescription());
        String segmentSizeTypeDescription = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getVehicleSegmentSizeTypeDescription() : ((InventoryDetailItem) objectItem).getVehicleSegmentSizeTypeDescription());
        String transmissionKey = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getTransmission() : ((InventoryDetailItem) objectItem).getTransmissionGeneric());
        String trim = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getTrim() : ((InventoryDetailItem) objectItem).getTrim());

        long mileageNumber = (isPricingVehicle ? ((com.meldania.pricing.models.Item) objectItem).getMileage() : ((InventoryDetailItem) objectItem).getMileage());

        // The mileage bucket and CPO key are worked out on every call, whatever filters were
        // requested, so the CPO value must be non-null even when CPO is not asked for.
        String mileageKey = getMileageProperty(mileageNumber);

        String mileageValue = getMileageValue(mileageKey);

        // getCPOProperty turns yes or no into labels, and getCPOKey then picks the key. Other text
        // such as "Certified" keeps its own value and is paired with CertificationWithout.
        String cpoString = getCPOProperty(cpoValue);
        String cpoKey = getCPOKey(cpoString);
        List<com.meldania.pricing.models.KeyValue> keyValues = new ArrayList<>();

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<com.meldania.pricing.models.KeyValue>>() {
        }.getType();


        // split takes a regex, hence the escaped pipe.
        String[] values = filters.split("\\|");

        for (String value : values) {

            // Whitespace is removed before matching, so "Size Segment" reaches the SizeSegment
            // case.
            switch (value.replaceAll("\\s+", "")) {
                case CPO:
                    if (!cpoString.isEmpty())
                        keyValues.add(createkeyvalue(cpoKey, cpoString));
                    break;

                case MILEAGE:

                    // A mileage of zero adds no mileage entry, even though it falls in the lowest
                    // bucket.
                    if (mileageNumber != 0 && !mileageKey.isEmpty())
                        keyValues.add(createkeyvalue(mileageKey, mileageValue));
                    break;
                case SEGMENT:

                    // Each remaining case calls isEmpty on its field, so a requested field that is
                    // null throws NullPointerException.
                    if (!vehicleSegmentBodyTypeDescription.isEmpty())
                        keyValues.add(createkeyvalue(SEGMENT_KEY, vehicleSegmentBodyTypeDescription));
                    break;
                case SIZESEGMENT:

                    if (!segmentSizeTypeDescription.isEmpty())
                        keyValues.add(createkeyvalue(SIZESEGMENT_KEY, segmentSizeTypeDescription));
                    break;
                case FUELTYPE:

                    if (!fuelTypeKey.isEmpty())
                        keyValues.add(createkeyvalue(FUELTYPE, fuelTypeKey));
                    break;
                case DRIVETYPE:

                    if (!driveTypeKey.isEmpty())
                        keyValues.add(createkeyvalue(DRIVETYPE, driveTypeKey));
                    break;
                case ENGINE:

                    if (!engineKey.isEmpty())
                        keyValues.add(createkeyvalue(ENGINE, engineKey));
                    break;
                case TRANSMISSION:

                    if (!transmissionKey.isEmpty())
                        keyValues.add(createkeyvalue(TRANSMISSION, transmissionKey));
                    break;
                case TRIM:

                    // Trim placeholders such as "None" or "N/A" are left out through
                    // isNotValideFilterValue.
                    if (!isNotValideFilterValue(trim) && !trim.isEmpty())
                        keyValues.add(createkeyvalue(TRIM, trim));
                    break;
                default:
                    break;
            }

        }
        // Gson serializes with the list type token, so an empty list still produces an empty JSON
        // array.
        return gson.toJson(keyValues, listType);

    }

    /**
     * Fills the public Key and Value fields of a new pricing KeyValue.
     */
    private static com.meldania.pricing.models.KeyValue createkeyvalue(String key,
                                                                   String value) {

        com.meldania.pricing.models.KeyValue keyValue = new com.meldania.pricing.models.KeyValue();
        keyValue.Key = key;
        keyValue.Value = value;

        return keyValue;
    }

    /**
     * Reads a JSON array of objects with Key and Value into KeyValueName items. Value is converted
     * through getValue and ValueName through getKeyValueName, and entries without a non-empty Key
     * are dropped. A bad element is skipped on its own, while text that is not a JSON array gives
     * an empty list.
     */
    public static ArrayList<KeyValueName> getKeyValueFromJson(
            String recentfilterJson) {
        JSONArray jsonObject;
        ArrayList<KeyValueName> keyValues = new ArrayList<>();

        try {
            jsonObject = new JSONArray(recentfilterJson);

            for (int index = 0; index < jsonObject.length(); index++) {
                try {
                    JSONObject myJson = null;
                    myJson = jsonObject.getJSONObject(index);

                    KeyValueName keyValue = new KeyValueName();

                    // When Value is missing or null, the Key is used as the value. A mileage key
                    // such as MileageLessThan50 comes back as "25,001 - 50,000", and a value
                    // already in label form passes through unchanged.
                    if (myJson.has("Value") && !myJson.isNull("Value"))
                        keyValue.Value = getValue(myJson.getString("Value"));
                    else if (myJson.has("Key") && !myJson.isNull("Key"))
                        keyValue.Value = myJson.getString("Key");


                    if (myJson.has("Key") && !myJson.isNull("Key")) {
                        keyValue.Key = myJson.getString("Key");
                        keyValue.ValueName = getKeyValueName(keyValue.Key);
                    }

                    if (keyValue.Key != null && keyValue.Key.length() > 0) {
                        keyValues.add(keyValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return keyValues;
    }

    /**
     * Rewrites a stored filter list, replacing the value of any entry whose key is Trim, in any
     * case, with the new trim and copying every other entry. An element lacking Key or Value
     * throws JSONException, which ends the loop, so only the entries before it are kept.
     */
    public static String getJsonReplaceNewTrim(String strJson, String trim) {

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<com.meldania.pricing.models.KeyValue>>() {
        }.getType();

        List<com.meldania.pricing.models.KeyValue> keyValues = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                com.meldania.pricing.models.KeyValue keyValue = new com.meldania.pricing.models.KeyValue();

                // Key is read here first, so an element without Key fails before its Value is
                // looked at.
                if (jsonObj.getString("Key").equalsIgnoreCase("Trim"))
                    keyValue.Value = trim;
                else
                    keyValue.Value = jsonObj.getString("Value");

                keyValue.Key = jsonObj.getString("Key");
                keyValues.add(keyValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gson.toJson(keyValues, listType);

    }

    /**
     * Maps a key to the name of its filter group, and the order of tests matters. The exact CPO
     * keys come first, then any key containing "mileage", then the exact segment, drive, fuel,
     * transmission, trim and classification names. Engine also matches as a case-sensitive
     * substring, and the longer guarantee constant is tested before the shorter one it contains.
     * Unmatched keys are returned as they are.
     */
    private static String getKeyValueName(String keyValue) {

        if (keyValue.equalsIgnoreCase(CPO_YES_KEY) || keyValue.equalsIgnoreCase(CPO_NO_KEY))
            return CPO;
        else if (keyValue.toLowerCase().contains(MILEAGE.toLowerCase()))
            return MILEAGE;
        else if (keyValue.equalsIgnoreCase(SEGMENT_KEY))
            return SEGMENT;
        else if (keyValue.equalsIgnoreCase(SIZESEGMENT_KEY))
            return SIZESEGMENTKEYNAME;
        else if (keyValue.equalsIgnoreCase(DRIVETYPE))
            return DRIVETYPEKEY;
        else if (keyValue.equalsIgnoreCase(FUELTYPE))
            return FUELTYPEKEY;
        else if (keyValue.equalsIgnoreCase(ENGINE) || keyValue.contains(ENGINE))
            return ENGINE;
        else if (keyValue.equalsIgnoreCase(TRANSMISSION))
            return TRANSMISSION;
        else if (keyValue.equalsIgnoreCase(TRIM))
            return TRIM;
        else if (keyValue.equalsIgnoreCase(CLASSIFICATION))
            return CLASSIFICATION;
        else if (keyValue.toLowerCase().contains(CARFAX_GUARANTEE.toLowerCase()))
            return CARFAX_GUARANTEE_KEY;
        else if (keyValue.toLowerCase().contains(CARFAX.toLowerCase()))
            return CARFAX_KEY;
        else if (keyValue.toLowerCase().contains(OPTIONS_KEY.toLowerCase()))
            return OPTIONS;
        else
            return keyValue;

    }

    /**
     * Converts CPO keys to their labels and mileage keys to range labels. Other values, including
     * labels already converted, are returned unchanged.
     */
    private static String getValue(String key) {

        if (key.equalsIgnoreCase(CPO_YES_KEY) || key.equalsIgnoreCase(CPO_NO_KEY))
            return getCPOValue(key);
        else if (key.toLowerCase().contains(MILEAGE.toLowerCase()))
            return getMileageValue(key);
        else
            return key;
    }

    public static int getCurrentYear() {
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);

        return year;
    }

    public static boolean isZero(int value) {

        if (value == 0)
            return true;
        return false;
    }

    /**
     * Lists years from next year down to 1981 inclusive, newest first; if the current year is Y,
     * the list holds Y − 1979 entries.
     */
    public static ArrayList<Integer> getDefaultListOfYear() {

        int currentYear = getCurrentYear();

        ArrayList<Integer> list = new ArrayList<>();

        for (int index = (currentYear + 1); index >= 1981; index--) {
            list.add(index);
        }

        return list;

    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone and locale. A
     * failure yields an empty string.
     */
    public static String getCurrentDateTime() {
        try {
            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c);

            return formattedDate;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * The geofence service should run only when run-list notifications are on and the dealer has
     * read access to sourcing; in every other case it is stopped.
     */
    public static void processRunListNotification(@NonNull Activity activity) {
        if (getRunListNotificationsStatus(activity)) {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ)) {
                toggleGeofenceService(activity);
            } else {
                toggleGeofenceBackgroundService(activity, false);
            }
        } else {
            toggleGeofenceBackgroundService(activity, false);
        }
    }

    /**
     * If today's auction locations have not been downloaded yet, it starts
     * FetchAuctionLocationTask and leaves the service alone. Otherwise it starts the service
     * unless it is already running, or stops it when notifications are off. Exceptions are logged,
     * not thrown.
     */
    private static void toggleGeofenceService(@NonNull Activity activity) {
        try {
            if (!isAuctionDataDownladed(activity)) {
                new FetchAuctionLocationTask(activity).execute();
            } else {
                if (getRunListNotificationsStatus(activity)) {
                    if (!isGeofenceServiceRunning(activity)) {
                        Util.toggleGeofenceBackgroundService(activity, true);
                    }
                } else {
                    Util.toggleGeofenceBackgroundService(activity, false);
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "error in toggleGeofenceService");
        }
    }

    /**
     * Refreshes the geofence service, then routes to the screen named by landingPage, and each
     * matched branch finishes the calling activity. mGATracker is used by every branch except the
     * scanner one, so those branches need it to be non-null.
     */
    public static void showLandingPage(String landingPage, @NonNull Activity activity, Tracker mGATracker) {
        processRunListNotification(activity);
        // A null or blank page falls back to the scanner. Matching is case-insensitive through
        // lowercasing, so "Pricing" opens pricing.
        landingPage = isNullOrWhitespace(landingPage) ? SCANNER : landingPage.toLowerCase();
        // A value that matches no case opens nothing and leaves the calling activity running.
        switch (landingPage) {
            case INVENTORY:
                showInventory(activity, mGATracker);
                break;
            case PRICING:
                showPricing(activity, mGATracker);
                break;
            case APPRAISALS:
                showAppraisal(activity, mGATracker);
                break;
            case AUCTION:
                showAuction(activity, mGATracker);
                break;
            case RECONDITIONING:
                showReconditioning(activity, mGATracker);
                break;
            case SCANNER:
                showHomeScanner(activity, mGATracker);
                break;


        }
    }

    /**
     * Each show helper records its UI click category with the tracker, starts its screen, sets
     * Constants.SCAN_SCREEN_NAME and finishes the caller. overridePendingTransition follows the
     * start call so the slide animation applies to that transition.
     */
    private static void showAppraisal(Activity activity, Tracker mGATracker) {
        mGATracker.send(GaHelper.getUiClickBuilder(
                activity.getString(R.string.category_homeappraisals)).build());
        activity.startActivityForResult(new Intent(activity,
                AppraisalListActivity.class),0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);

        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.APPRAISAL.getName();
        activity.finish();
    }

    private static void showAuction(Activity activity, Tracker mGATracker) {
        mGATracker.send(GaHelper.getUiClickBuilder(
                activity.getString(R.string.category_homeauction)).build());
        // The SET_FILTER_FIRST extra is set to true here, as it is in the pricing, reconditioning
        // and inventory helpers.
        Intent intent = new Intent(activity, AuctionSearchFilterActivity.class);
        intent.putExtra(SET_FILTER_FIRST, true);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);

        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.AUCTION.getName();
        activity.finish();
    }

    /**
     * Sets the scan screen name before anything else. Unlike the other helpers, it uses
     * startActivity without a transition animation.
     */
    private static void showInventory(Activity activity, Tracker mGATracker) {
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();

        mGATracker.send(GaHelper.getUiClickBuilder(
                activity.getString(R.string.category_homeinventory)).build());

        RecentSearhDataSource dataSource = new RecentSearhDataSource();

        // The last saved advanced search is passed to the filter screen as JSON text; a null item
        // here would throw at getJson().
        RecentSearchItemAdvanced item = dataSource
                .getLastItemAdvanced(activity.getApplicationContext());

        Intent intent = new Intent(activity,
                AdvancedSearchFilterActivity.class);

        intent.putExtra(RECENT_SEARCH_DATA, item.getJson().toString());
        intent.putExtra(SET_FILTER_FIRST, true);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void showPricing(Activity activity, Tracker mGATracker) {
        mGATracker.send(GaHelper.getUiClickBuilder(
                activity.getString(R.string.category_homepricing)).build());

        Intent intent = new Intent(activity,
                PricingSearchFilterActivity.class);
        intent.putExtra(SET_FILTER_FIRST, true);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);

        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.PRICING.getName();
        activity.finish();
    }

    private static void showReconditioning(Activity activity, Tracker mGATracker) {
        mGATracker.send(GaHelper.getUiClickBuilder(
                activity.getString(R.string.category_homereconditioning)).build());

        Intent intent = new Intent(activity,
                ReconditioningActivity.class);
        intent.putExtra(SET_FILTER_FIRST, true);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.RECONDITIONING.getName();
        activity.finish();
    }

    /**
     * Request code 200 identifies this result in the caller's onActivityResult, and the landing
     * page travels in the default_landing_page extra.
     */
    public static void showVinMotionNotification(Activity activity, String landingPage) {
        Intent intent = new Intent(activity, VinMotionNotificationActivity.class);
        intent.putExtra("default_landing_page", landingPage);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Resets the dealer-scan flag and returns to HomeActivity. CLEAR_TOP removes any activities
     * above an existing HomeActivity in the task.
     */
    private static void showHomeScanner(Activity activity, Tracker mGATracker) {
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
        Constants.IS_SCAN_FROM_DEALER = false;


        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Uses the same CLEAR_TOP navigation to reach ChangeDealerActivity, then finishes the caller.
     */
    public static void showChangeDealer(Activity activity) {
        Intent intent = new Intent(activity, ChangeDealerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Percent-encodes characters that are illegal in a URL by passing its parts through the
     * multi-argument URI constructor, which quotes them; a space in the path becomes %20.
     * Malformed input is logged and returned unchanged.
     */
    public static String getEncodedURL(String url) {
        try {
            URL urlObj = new URL(url);

            // getPort returns -1 when no port is given, and the URI constructor treats -1 as
            // undefined, so no port is added.
            URI uri = new URI(urlObj.getProtocol(), urlObj.getUserInfo(),
                    urlObj.getHost(), urlObj.getPort(), urlObj.getPath(),
                    urlObj.getQuery(), urlObj.getRef());

            url = uri.toURL().toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Decodes the image at full size, turns it upright by its EXIF orientation, then scales it so
     * the longer side fits MAX_IMAGE_DIMENSION_HEIGHT and the shorter side fits
     * MAX_IMAGE_DIMENSION_WIDTH, keeping the aspect ratio. Only OutOfMemoryError is caught, and in
     * that case it returns null.
     */
    public static Bitmap decodeToLowResImage(AndroidWrapper androidWrapper, String path, int MAX_IMAGE_DIMENSION_HEIGHT, int MAX_IMAGE_DIMENSION_WIDTH) {
        boolean rotate = false;
        Bitmap bitmap = null;
        int actualWidth;
        int actualHeight;

        try {
            // inJustDecodeBounds is false, so the whole bitmap is decoded here, not just its size.
            BitmapFactory.Options bounds = androidWrapper.getBitmapOptions();
            bounds.inPurgeable = true;
            bounds.inInputShareable = true;
            bounds.inJustDecodeBounds = false;
            bitmap = androidWrapper.getDecodedFile(path, bounds);

            Matrix matrix = androidWrapper.getPhotoMatrix();
            try {
                // EXIF orientation values: 6 = rotate 90, 3 = rotate 180, 8 = rotate 270
                int orientation = androidWrapper.getExifInterface(path).getAttributeInt("Orientation", 1);
                // Other orientation values, including the default of 1 when the tag is missing,
                // leave the bitmap unrotated.
                switch (orientation) {
                    case 6:
                        matrix.postRotate(90);
                        rotate = true;
                        break;
                    case 3:
                        matrix.postRotate(180);
                        rotate = true;
                        break;
                    case 8:
                        matrix.postRotate(270);
                        rotate = true;
                        break;
                }
            } catch (Exception e) {
                // A failure to read the EXIF data is logged, and the image keeps its decoded
                // orientation.
                Timber.e(e, "error in decodeToLowResImage");
            }
            // The rotated copy replaces the original, which is recycled at once to free its
            // memory.
            if (rotate) {
                Bitmap rotated = androidWrapper.createBitmap(bitmap, matrix, true);
                bitmap.recycle();
                bitmap = rotated;
            }

            // After rotation, actualHeight holds the longer side and actualWidth the shorter one,
            // whatever the orientation.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                actualHeight = bitmap.getHeight();
                actualWidth = bitmap.getWidth();
            } else {
                actualWidth = bitmap.getHeight();
                actualHeight = bitmap.getWidth();
            }

            // Taking the smaller ratio keeps both limits. A 4000×3000 photo with limits 1024 and
            // 768 gives min(0.256, 0.256) = 0.256, so 1024 by 768. The scale is not capped at 1,
            // so smaller images are enlarged.
            float imgScale = Math.min(MAX_IMAGE_DIMENSION_HEIGHT / (float) actualHeight, MAX_IMAGE_DIMENSION_WIDTH / (float) actualWidth);

            actualHeight = (int) Math.round(actualHeight * (double) imgScale);
            actualWidth = (int) Math.round(actualWidth * (double) imgScale);

            boolean portrait = bitmap.getHeight() > bitmap.getWidth();
            // The long and short sides are mapped back to width and height by the bitmap's own
            // orientation, so the landscape example becomes width 1024 and height 768.
            bitmap = androidWrapper.createScaledBitmap(bitmap, portrait ? actualWidth : actualHeight, portrait ? actualHeight : actualWidth, true);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "OutOfMemoryError in decodeToLowResImage");
            return null;
        }
        return bitmap;
    }

    /**
     * Returns the fixed capture file ivmimage.jpg inside the image/path folder under the app's
     * files directory, creating the folder when needed, so every call gives the same path. mkdirs
     * returns false when the folder already exists, so the isDirectory check separates that case
     * from a real failure, which returns null.
     */
    @Nullable
    public static File getImageFile(@NonNull Context context, @NonNull FileWrapper fileWrapper) {
        File filesDir = context.getFilesDir();
        File imagePath = fileWrapper.newFile(filesDir, Util.IMAGE_PATH);
        if (!imagePath.mkdirs() && !imagePath.isDirectory()) {
            return null;
        }

        File newFile = fileWrapper.newFile(imagePath, Util.IMAGE_NAME);

        return newFile;
    }

    /**
     * Wraps the capture file's path in a one-element list, or returns null when the folder could
     * not be created.
     */
    @Nullable
    public static ArrayList<String> getSelectedImages(@NonNull Context context, @NonNull FileWrapper fileWrapper) {
        File image = getImageFile(context, fileWrapper);
        if (image != null) {
            ArrayList<String> selectedImages = new ArrayList<>();
            selectedImages.add(image.getPath());

            return selectedImages;
        }
        return null;
    }

    /**
     * Stores the dealer info as Gson JSON under the DealerInfo key of the default preferences;
     * apply() writes it in the background.
     */
    public static void saveDealerInfoSharedPreferences(DealerInfo dealerInfo, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("DealerInfo", new Gson().toJson(dealerInfo));
        editor.apply();
    }

    /**
     * A missing entry reads as null, and Gson returns null for null JSON text, so callers get null
     * until something has been saved.
     */
    public static DealerInfo getDealerInfoSharedPreferences(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        DealerInfo info = new Gson().fromJson(pref.getString("DealerInfo", null),DealerInfo.class);
        return info;
    }

    /**
     * Returns the Value of the first rule whose Key is Status, in any case. It returns
     * VehicleStateAll when there is no such rule, or when the list is null.
     */
    public static String getPricingVehicleStatus(ArrayList<KeyValue> rulesSelected) {
        if (rulesSelected != null) {
            for (int index = 0; index < rulesSelected.size(); index++) {
                KeyValue keyValue = rulesSelected.get(index);
                if (keyValue.Key.equalsIgnoreCase("Status")) {
                    return keyValue.Value;
                }
            }
        }

        return "VehicleStateAll";
    }

    /**
     * Performs the same search over inventory rules, but a null list throws here.
     */
    public static String getInventoryVehicleStatus(ArrayList<com.meldania.search_results.advanced.models.KeyValue> rulesSelected) {
        for (int index = 0; index < rulesSelected.size(); index++) {
            com.meldania.search_results.advanced.models.KeyValue keyValue = rulesSelected.get(index);
            if (keyValue.Key.equalsIgnoreCase("Status")) {
                return keyValue.Value;
            }
        }
        return "VehicleStateAll";
    }

    /**
     * Takes the digits after the last '-' in the photo's T100 URL, ignoring the query, so
     * "photo-12.jpg?w=100" gives 12. Non-digits are dropped, so "-3a4" gives 34, and no digits
     * gives 0. With no '-', the digits of the whole path are collected, and too many digits make
     * Integer.valueOf throw.
     */
    public static int getPhotoIndexFromUrl(@NonNull Photos photo) {
        String[] splitUrl = photo.getT100().split("\\?");
        String url = splitUrl[0];
        String appendedUrl = url.substring((url.lastIndexOf("-") + 1), url.length());
        String imageTitle = "";

        for (int i = 0; i < appendedUrl.length(); i++) {
            if (Character.isDigit(appendedUrl.charAt(i))) {
                imageTitle += appendedUrl.charAt(i);
            }
        }

        if (imageTitle.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(imageTitle);
        }

    }

    /**
     * Inclusive upper bounds of the mileage buckets used by getMileageProperty.
     */
    private static final long MILEAGE_10K = 10000;
    private static final long MILEAGE_25K = 25000;
    private static final long MILEAGE_50K = 50000;
    private static final long MILEAGE_75K = 75000;
    private static final long MILEAGE_LESSTHAN_100K = 100000;

    /**
     * Places a mileage in the first bucket whose bound it does not exceed. 10000 gives
     * MileageLessThan10, 30000 gives MileageLessThan50 and 100001 gives MileageGreaterThan100.
     * Zero and negative values fall into the lowest bucket.
     */
    private static String getMileageProperty(long mileageLong) {


        if (mileageLong <= MILEAGE_10K)
            return MILEAGE_10K_VALUE;
        else if (mileageLong <= MILEAGE_25K)
            return MILEAGE_25K_VALUE;
        else if (mileageLong <= MILEAGE_50K)
            return MILEAGE_50K_VALUE;
        else if (mileageLong <= MILEAGE_75K)
            return MILEAGE_75K_VALUE;
        else if (mileageLong <= MILEAGE_LESSTHAN_100K)
            return MILEAGE_LESSTHAN_100K_VALUE;
        else if (mileageLong > MILEAGE_LESSTHAN_100K)
            return MILEAGE_GREATERTHAN_100K_VALUE;
        else
            return MILEAGE_10K_VALUE;
    }

}

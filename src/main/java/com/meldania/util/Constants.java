package com.meldania.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.meldania.IVMApplication;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.appraisal.models.PhotoUploadCacheStatus;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.classes.PreferenceKey;
import com.meldania.ivmdata.DealerBasicInfoData;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;
import com.meldania.login.models.DealerOption;
import com.meldania.pricing.models.PricingDetailItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide session state (token, user, selected dealer and franchise), flags shared between
 * screens, and small helpers for toasts, alerts, formats and the device.
 */
public class Constants {

    /**
     * Sent as the "ApplicationType" header on every web API call.
     */
    public static final String DEVICE_TYPE = "Android";

    /**
     * Error code handed to the views when a failure carries no HTTP status.
     */
    public static final int UNKNOWN_STATUS_CODE = -1;

    /**
     * Recent searches kept per dealer lot and user.
     */
    public static final int RECENT_SEARCH_MAX_ITEMS = 10;

    public static final String connectionStatusMsg = "No network connection available.";

    // upload state of one photo (Photos.uploadStatus)
    public static final int UPLOAD_STATUS_PAUSED = 0;
    public static final int UPLOAD_STATUS_UPLOADING = 1;
    public static final int UPLOAD_STATUS_COMPLETE = 2;

    // session
    public static String userToken = "";
    public static String userName = "";

    // selected dealer and franchise
    public static String SELECTED_DEALER_LOTKEY = "";
    public static String SELECTED_DEALER_NAME = "";
    public static boolean SELECTED_DEALER_NORMAL = true;
    public static boolean SELECTED_DEALER_NORMAL_SINGLE = false;
    public static String SELECTED_FRANCHISENAME = "";
    public static String SELECTED_FRANCHISEKEY = "";
    public static int SELECTED_FRANCHISNUMBER;
    public static ArrayList<DealerBasicInfoData> default_DealerBasicInfoData = new ArrayList<DealerBasicInfoData>();
    public static boolean hasDealerChanged = false;

    // dealer options, set by checkCarfaxDealerJsonParsing
    public static boolean IS_INVENTORY_APPRAISAL_ENABLED = true;
    public static boolean isMobilePhotoTemporary = false;
    public static boolean isRunListNotificationsEnabled = false;
    public static boolean DEALER_UseTrimWhenAvailable = false;
    public static boolean isBlackBookMobileDeviceIds = false;
    public static String DEALER_BlackBookPriceCategory = "";
    public static String DEALER_EdmundsPriceCategory = "";
    public static String DEALER_KelleyBlueBookPriceCategory = "";
    public static String DEALER_NadaPriceCategory = "";
    public static String DEALER_ManheimPriceCategory = "";

    // scanner
    public static String SCAN_SCREEN_NAME = "";
    public static boolean IS_SCAN_FROM_DEALER = false;

    // search and list state
    public static String queryTemp = "";
    public static boolean queryTempForPricing = false;
    public static boolean queryTempForReconditioning = false;
    public static String postJsonString = "";
    /**
     * Status part of the search URLs; "VehicleStateAll" is what Util.getInventoryVehicleStatus
     * gives when no status is chosen.
     */
    public static String SELECTED_STATUS = "VehicleStateAll";
    public static String VehicleKey = "";
    public static boolean loadingMore = false;
    public static boolean alertOnNavigateAway = false;
    public static boolean IS_RECONDITIONING_STEP_EDITED = false;
    public static int PRICING_CURRENT_VEHICLE_POSITION = -1;

    // photos
    public static boolean BLOCK_ADD_DELETE = false;
    public static boolean BLOCK_REORDER = false;
    public static boolean IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
    public static boolean IS_SOLD_BLOCK_DELETE = false;
    public static PhotoUploadCacheStatus photoUploadCacheStatus = new PhotoUploadCacheStatus();

    // items handed from a details screen to its competitive-data and provider screens
    public static Appraisal appraisalDetailItem;
    public static AuctionDetailItem auctionDetailItem;
    public static PricingDetailItem pricingDetailItem;
    public static DataProviderDetails dataProviderDetailsItem;
    public static ArrayList<AppraisalResultsItem> AllAppraisalsList = new ArrayList<AppraisalResultsItem>();
    public static String AppraisalCustomerState = "";
    public static DataProviderWrapper DataProvider = new DataProviderWrapper();
    public static ArrayList<DataProviderDetails> DataProviderDetails = new ArrayList<DataProviderDetails>();
    public static boolean isAppraisalItemTrimNew = false;
    public static boolean isAuctionItemTrimNew = false;
    public static boolean isPriceItemTrimNew = false;

    // comp-data filter JSON ([{Key,Value}]) of the current appraisal, auction and pricing vehicle
    public static String getCompDataPostJsonObjectForAppraisalDetails = "";
    public static String getCompDataPostJsonObjectForAuctionDetails = "";
    public static String getCompDataPostJsonObjectForPricingDetails = "";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLongTime(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(Activity activity, String message) {
        Util.customAlert(activity, message);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Network.isNetworkAvailable(context);
    }

    /**
     * The phone's device ID, or "" without the READ_PHONE_STATE permission.
     */
    public static String getDeviceId(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Reads the dealer's options (DealerOptions, OptionName/OptionValue) into the flags above.
     * Options the dealer doesn't send leave their defaults.
     */
    public static void checkCarfaxDealerJsonParsing(DealerInfo dealerInfo) {
        isMobilePhotoTemporary = false;
        isRunListNotificationsEnabled = false;
        DEALER_UseTrimWhenAvailable = false;
        isBlackBookMobileDeviceIds = false;
        DEALER_BlackBookPriceCategory = "";
        DEALER_EdmundsPriceCategory = "";
        DEALER_KelleyBlueBookPriceCategory = "";
        DEALER_NadaPriceCategory = "";
        DEALER_ManheimPriceCategory = "";
        if (dealerInfo.getDealerOptions() == null) {
            return;
        }
        for (DealerOption option : dealerInfo.getDealerOptions()) {
            String name = option.getOptionName();
            String value = option.getOptionValue() == null ? "" : option.getOptionValue();
            if ("MobilePhotoTemporary".equalsIgnoreCase(name)) {
                isMobilePhotoTemporary = Boolean.parseBoolean(value);
            } else if ("MobileRunListNotification".equalsIgnoreCase(name)) {
                isRunListNotificationsEnabled = Boolean.parseBoolean(value);
            } else if ("UseTrimWhenAvailable".equalsIgnoreCase(name)) {
                DEALER_UseTrimWhenAvailable = Boolean.parseBoolean(value);
            } else if ("BlackBookMobileDeviceIds".equalsIgnoreCase(name)) {
                // comma-separated IDs of the devices that get Black Book values
                String deviceId = getDeviceId(IVMApplication.getInstance());
                isBlackBookMobileDeviceIds = deviceId != null && deviceId.length() > 0
                        && Arrays.asList(value.replace(" ", "").split(",")).contains(deviceId);
            } else if ("BlackBookPriceCategory".equalsIgnoreCase(name)) {
                DEALER_BlackBookPriceCategory = value;
            } else if ("EdmundsPriceCategory".equalsIgnoreCase(name)) {
                DEALER_EdmundsPriceCategory = value;
            } else if ("KelleyBlueBookPriceCategory".equalsIgnoreCase(name)) {
                DEALER_KelleyBlueBookPriceCategory = value;
            } else if ("NadaPriceCategory".equalsIgnoreCase(name)) {
                DEALER_NadaPriceCategory = value;
            } else if ("ManheimPriceCategory".equalsIgnoreCase(name)) {
                DEALER_ManheimPriceCategory = value;
            }
        }
    }

    /**
     * Ends the session: forgets the remembered login and clears the token, user and dealer.
     */
    public static void clearLogOut(Context context) {
        new SecurePreferences(context).edit()
                .remove(PreferenceKey.AUTHENTICATIONTOKEN)
                .remove(PreferenceKey.USERNAME)
                .remove(PreferenceKey.PASSWORD)
                .commit();
        userToken = "";
        userName = "";
        SELECTED_DEALER_LOTKEY = "";
        SELECTED_DEALER_NAME = "";
        SELECTED_FRANCHISENAME = "";
        SELECTED_FRANCHISEKEY = "";
        CurrentDealerInfo.onDealerLogout();
    }

    /**
     * A user is logged in while a token is held.
     */
    public static boolean checkUserLoginStatus() {
        return userToken != null && userToken.length() > 0;
    }

    /**
     * "12345" gives "12,345". Text that is not a number comes back as it is, null as "".
     */
    public static String mileageFormat(String mileage) {
        return numberFormat(mileage, new DecimalFormat("#,##0"));
    }

    /**
     * "12345" gives "$12,345" and "-345" gives "-$345". Text that is not a number comes back as it
     * is, null as "".
     */
    public static String dollarFormat(String price) {
        return numberFormat(price, new DecimalFormat("$#,##0;-$#,##0"));
    }

    public static String dollarFormatPricing(String price) {
        return dollarFormat(price);
    }

    private static String numberFormat(String value, DecimalFormat format) {
        if (value == null) {
            return "";
        }
        try {
            return format.format(new BigDecimal(value.replaceAll("[$,]", "").trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}

/*
 * Runs a full-screen barcode scanner and turns a scanned vehicle identification number into
 * navigation. The picker is built in onCreate, started in onResume and stopped in onPause.
 * didScanBarcode accepts only the first scan, and GetScanResults checks the code's length and
 * starts a lookup task chosen by the launch extras: a 17-character code, or an 18-character one
 * starting with I, counts as a VIN, and anything else shows an invalid-VIN toast. Outcomes are
 * stored through ScanLogPreferences, and onPause starts ScanLogService once counts exist. For
 * home-screen scans the inner GetVehiclebyVINTask opens inventory details, the add-inventory
 * screen or a refusal dialog.
 */
package com.meldania.belritra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.appraisal.AddAppraisalActivity;
import com.meldania.auctions.scan.GetAuctionVehiclebyVINTask;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.belritra.tasks.GetDealerVinScanData;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.webservices.WebApiServices;
import com.mirasense.scanditsdk.BelritraSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.BelritraSDK;
import com.mirasense.scanditsdk.interfaces.BelritraSDKListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets scan callbacks from the overlay through BelritraSDKListener; of its three callbacks only
 * didScanBarcode acts.
 */
public class BelritraScanActivity extends Activity implements BelritraSDKListener {

    private static final String TAG = "BelritraScanActivity";
    private static final String TAG_VEHICLE_KEY = "VehicleKey";
    /**
     * Extra key passed as true to AddAppraisalActivity when a dealer scan is cancelled.
     */
    private static final String IS_APPRAISAL_DEALER_SCAN_CANCEL = "isResultsFromAppraisalDealerScanCancel";
    /**
     * Values for setCameraSwitchVisibility; only CAMERA_SWITCH_NEVER is passed here.
     */
    private static final int CAMERA_SWITCH_NEVER = 0;
    private static final int CAMERA_SWITCH_ON_TABLET = 1;
    private static final int CAMERA_SWITCH_ALWAYS = 2;
    /**
     * Written through setScanResult: SCAN_SUCCESS once a barcode has been checked, SCAN_FAILURE
     * when the activity pauses with no barcode accepted.
     */
    public static final int SCAN_SUCCESS = 1;
    public static final int SCAN_FAILURE = 0;
    /**
     * Built once when the class loads, so it holds whatever SELECTED_DEALER_LOTKEY was at that
     * moment.
     */
    static String url = BuildConfig.SERVER + "Vehicles/" + Constants.SELECTED_DEALER_LOTKEY
            + "?$inlinecount=allpages&$filter=(VehicleState eq 'Active')";
    private Activity activity;
    /**
     * Spinner shown by GetVehiclebyVINTask while it queries the server; held on the activity so
     * onPostExecute can dismiss it.
     */
    ProgressDialogCustom dialog;
    private BelritraSDK mBarcodePicker;
    ScanLogPreferences scanLogPreference;
    String baseurlsearch = BuildConfig.SERVER + "Vehicles/";
    String dealerLotKey = Constants.SELECTED_DEALER_LOTKEY;
    boolean isScanFromHome = false;
    /**
     * Set by the first didScanBarcode call and never cleared, so later callbacks are ignored and
     * onPause can tell a cancel from a scan.
     */
    boolean isScanned = false;
    /**
     * A value of 5 routes VIN scans to the auction lookup; the number is also forwarded to
     * ScanLogService.
     */
    private int screenNo = 0;
    private boolean isScanFromDelaer = false;
    /**
     * Set only when an 18-character I-prefixed code goes to the dealer lookup; onPause skips
     * dealer cancel handling when it is true.
     */
    private boolean isScanFromDelaerScaned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        scanLogPreference = new ScanLogPreferences(this);
        // If reading the extras throws, both flags fall back to false and the activity acts as a
        // plain scanner that returns its result to the caller.
        try {
            screenNo = this.getIntent().getIntExtra("ScreenNo", 0);
            isScanFromHome = this.getIntent().getBooleanExtra("IsFromHomeScreen", false);
            isScanFromDelaer = this.getIntent().getBooleanExtra("isScanFromDelaer", false);
        } catch (Exception e) {
            isScanFromHome = false;
            isScanFromDelaer = false;
        }
        // Called before the window has content, which the requestWindowFeature call inside it
        // needs.
        initializeAndStartBarcodeScanning();
    }

    /**
     * Starts the upload service only when at least one success or failure has been counted; any
     * exception is ignored so pausing never fails on it.
     */
    private void StartScanLogService() {
        try {
            if (scanLogPreference != null
                    && (scanLogPreference.getScanFailureCount() > 0 || scanLogPreference
                    .getScanSuccessCount() > 0)) {
                Intent intent = new Intent(this, ScanLogService.class);
                intent.putExtra("ScreenNo", screenNo);
                startService(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * For example, when launched without IsFromHomeScreen, the intent carrying SCAN_RESULT and
     * SCAN_RESULT_FORMAT is returned with RESULT_OK and the activity finishes at once, while any
     * dealer lookup started by GetScanResults runs on. For home scans the activity stays open so
     * the lookup task can navigate and finish it.
     */
    @Override
    public void didScanBarcode(String barcode, String symbology) {
        if (!isScanned) {
            isScanned = true;
            try {
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", barcode);
                data.putExtra("SCAN_RESULT_FORMAT", symbology);
                GetScanResults(data);
                if (!isScanFromHome) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            } catch (Exception exc) {
                // Any failure still closes the scanner; isScanned stays true.
                finish();
            }

        } else {
            Log.d("SCAN_LOG_SERVICE", " already scanned");
        }
    }

    /**
     * Returns "InvalidVIN" only for rejected codes and "" otherwise, including when the barcode
     * extra is missing, since calling length on null throws and is caught.
     */
    private String GetScanResults(Intent data) {
        String result = "";

        try {
            String barcode = data.getStringExtra("SCAN_RESULT");
            // Exactly 17 characters: the whole barcode is passed on unchanged.
            if (barcode.length() == 17) {
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                if (isScanFromHome) {
                    if (screenNo != 5){
                    new GetVehiclebyVINTask().execute(new String[] { barcode });
                    }else {
                        new GetAuctionVehiclebyVINTask(activity, barcode).execute();
                    }
                }else{
                    if (isScanFromDelaer) {
                        new GetDealerVinScanData(activity, barcode).execute();
                    }
                }
            } else if (barcode.length() == 18 && barcode.substring(0, 1).equals("I")) {
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                if (isScanFromHome) {
                    if (screenNo != 5){
                new GetVehiclebyVINTask().execute(new String[] { barcode.substring(1, barcode.length()) });
                    }
                    else
                    {
                        new GetAuctionVehiclebyVINTask(activity, barcode).execute();
                    }
                }else{
                    if (isScanFromDelaer) {
                        isScanFromDelaerScaned = true;
                        new GetDealerVinScanData(activity, barcode).execute();
                    }
                }
            } else {
                // Any other length, or 18 characters not starting with I, is also stored as
                // SCAN_SUCCESS and starts no lookup; isScanned stays true, so further scans are
                // ignored and a non-home caller still receives the code.
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                result = "InvalidVIN";
                Constants.showToast(getApplicationContext(),
                        getApplicationContext().getString(R.string.invalid_vin));
            }
        } catch (Exception exc) {
            result = "";
        }

        return result;
    }

    public void initializeAndStartBarcodeScanning() {
        try {
            // Switch to full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hide title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Belritra app key.

            String symbologyCacheSettingsSessionId = "YOUR_BELRITRA_APP_KEY";
            // The picker is itself the content view and is kept as mBarcodePicker so onResume and
            // onPause can start and stop it.
            BelritraSDKAutoAdjustingBarcodePicker autoadjustingPicker = new BelritraSDKAutoAdjustingBarcodePicker(this,
                    symbologyCacheSettingsSessionId, 0);
            setContentView(autoadjustingPicker);
            this.mBarcodePicker = autoadjustingPicker;
            // Add listener.
            this.mBarcodePicker.getOverlayView().addListener(this);

            this.mBarcodePicker.getOverlayView().setBeepEnabled(true);
            this.mBarcodePicker.getOverlayView().setVibrateEnabled(true);

            // Every listed symbology is switched on, so codes other than VINs are reported too and
            // GetScanResults filters them by length; inverse recognition is the only one turned
            // off.
            this.mBarcodePicker.setCode128Enabled(true);
            this.mBarcodePicker.setCode39Enabled(true);
            this.mBarcodePicker.setCode93Enabled(true);
            this.mBarcodePicker.setDataMatrixEnabled(true);
            this.mBarcodePicker.setEan13AndUpc12Enabled(true);
            this.mBarcodePicker.setEan8Enabled(true);
            this.mBarcodePicker.setGS1DataBarExpandedEnabled(true);
            this.mBarcodePicker.setGS1DataBarEnabled(true);
            this.mBarcodePicker.setInverseRecognitionEnabled(false);
            this.mBarcodePicker.setItfEnabled(true);
            this.mBarcodePicker.setMicroDataMatrixEnabled(true);
            this.mBarcodePicker.setMsiPlesseyEnabled(true);
            this.mBarcodePicker.setPdf417Enabled(true);
            // Failures in this look-and-feel block are only logged by the inner catch, leaving the
            // picker configured above in place.
            try {
                this.mBarcodePicker.getOverlayView().setTorchEnabled(true);
                float xValue = (float) 0.05;
                float yValue = (float) 0.05;
                int Width = 67;
                int Height = 33;
                // Torch and camera-switch buttons share a spot 5% in from the left and top, sized
                // 67 by 33; the camera switch is hidden anyway.
                this.mBarcodePicker.getOverlayView().setTorchButtonPosition(xValue, yValue, Width, Height);
                this.mBarcodePicker.getOverlayView().setCameraSwitchButtonPosition(xValue, yValue, Width, Height);
                this.mBarcodePicker.getOverlayView().setCameraSwitchVisibility(CAMERA_SWITCH_NEVER);
                // Turning the torch on and then off leaves it off when scanning starts.
                this.mBarcodePicker.switchTorchOn(true);
                this.mBarcodePicker.switchTorchOn(false);
                float factor = (float) 0.95;
                // The viewfinder gets 0.95 for each of the four dimensions passed.
                this.mBarcodePicker.getOverlayView().setViewfinderDimension(factor, factor, factor, factor);
                // Assumes the overlay is a RelativeLayout; otherwise the ClassCastException is
                // caught below and no Cancel button is added.
                RelativeLayout rl = (RelativeLayout) this.mBarcodePicker.getOverlayView();

                Button button = new Button(activity);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, pinning the button bottom-left; the 67 and 33 pixel
                // margins reuse the torch button's width and height numbers.
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                rllp.leftMargin = 67;
                rllp.bottomMargin = 33;
                button.setText(getString(R.string.cancel));
                button.setAllCaps(false);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Finishing runs onPause with isScanned still false, which records a
                        // failure and does the cancel handling there.
                        activity.finish();
                    }
                });
                rl.addView(button, rllp);

            } catch (Exception e) {
                Log.d(TAG, "Unable to set custom settings " + e.toString());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        // mBarcodePicker stays null if building the picker at 176 threw, so it is checked first.
        if (mBarcodePicker != null) {
            mBarcodePicker.stopScanning();
        }
        // No barcode was accepted: the user left through Cancel, back or by switching away.
        if (!isScanned) {
            scanLogPreference.setScanResult(SCAN_FAILURE);
            if (isScanFromHome) {
                Constants.showToast(this, getString(R.string.scan_canceled));
            }
            // A cancelled dealer scan goes to the appraisal screen if the dealer can read
            // appraisals, otherwise to the inventory filter screen; either way this activity
            // finishes.
            if (isScanFromDelaer && !isScanFromDelaerScaned) {
                Constants.showToast(this, getString(R.string.scan_canceled));
                if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL,
                        ClaimPermissionTypeEnum.READ)) {
                    showAddAppraisalScreen();

                } else {
                    showInventoryFilterScreen();
                }
            }
        }
        Log.d("SCAN_LOG_SERVICE", "onpause");
        // Called after setScanResult, so the counts it checks include this pause's result.
        StartScanLogService();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Checked as in onPause: mBarcodePicker is null if the picker could not be built.
        if (mBarcodePicker != null) {
            // Restarts the camera each time the activity comes back to the foreground, pairing
            // with stopScanning in onPause.
            mBarcodePicker.startScanning();
        }
        super.onResume();
    }

    /**
     * Manual entry and SDK cancel callbacks are ignored; leaving is handled by the Cancel button
     * and onPause.
     */
    @Override
    public void didManualSearch(String entry) {
        // Do nothing.
    }

    @Override
    public void didCancel() {
        // Do nothing.
    }

    /**
     * The refusal dialog, kept in a field so its Ok handler can dismiss it.
     */
    private AlertDialog alert;

    /**
     * Looks up the scanned VIN among the selected dealer lot's active vehicles; started only for
     * home-screen scans not from screen 5.
     */
    private class GetVehiclebyVINTask extends AsyncTask<String, Void, String> {

        /**
         * Kept so the add-inventory screen can be prefilled when no vehicle is found.
         */
        String VehicleVIN = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try {
                // Non-cancelable so the user cannot act until onPostExecute dismisses it.
                dialog = new ProgressDialogCustom(BelritraScanActivity.this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading...");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... vin) {
            String VehicleKey = "";
            VehicleVIN = vin[0];
            try {
                String Url = BuildConfig.SERVER + "Vehicles/"+Constants.SELECTED_DEALER_LOTKEY+ "?$inlinecount=allpages&$filter=((VehicleState eq 'Active')";
                // The VIN is lowercased and trimmed before Util.GetVehicleKeyURLbyVIN adds it to
                // the query.
                Url = Util.GetVehicleKeyURLbyVIN(vin[0].toLowerCase().trim(), Url);
                String result = WebApiServices.getRestApiCall(Constants.userToken, Url);
                JSONArray itemsOldResponse;
                JSONObject resultant;
                // Only the first entry of "Items" is read, so the result is "" when the request
                // returns null, the list is empty or VehicleKey is null; any network or parse
                // exception also yields "".
                if (result != null) {
                    resultant = new JSONObject(result);
                    itemsOldResponse = resultant.getJSONArray("Items");
                    if (itemsOldResponse.length() > 0) {
                        JSONObject singleResponseObject = itemsOldResponse.getJSONObject(0);
                        if (singleResponseObject != null
                                && !singleResponseObject.isNull("VehicleKey")) {
                            VehicleKey = singleResponseObject.getString("VehicleKey");
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
            return VehicleKey;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A non-empty key means the vehicle is in inventory, so its details open flagged
                // fromAddToInventory.
                if (result.trim().length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VehicleKey", result);
                    Intent intent = new Intent(BelritraScanActivity.this, InventoryDetailsActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("fromAddToInventory", true);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK, null);
                    finish();
                } else {
                    // No match: users with the vehicle-add create claim go to AddInventoryActivity
                    // with the VIN; others see a dialog that closes the scanner on Ok.
                    if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_ADD, ClaimPermissionTypeEnum.CREATE)) {
                        Intent intent = new Intent(BelritraScanActivity.this, AddInventoryActivity.class);
                        intent.putExtra("VehicleVIN", VehicleVIN);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BelritraScanActivity.this, R.style.AlertDialogCustom));
                        builder.setCancelable(false);
                        builder.setMessage("Vehicle is not in your Inventory and you do not have permission to add vehicles");
                        builder.setTitle("Message");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                alert.dismiss();
                                setResult(Activity.RESULT_OK, null);
                                finish();
                            }
                        });
                        alert = builder.create();
                        alert.show();

                        // Fonts are applied after show() because the message, title and button
                        // views are looked up on the shown dialog; the title id is resolved from
                        // the android package.
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
                        messageText.setTypeface(font);

                        TextView titleText = (TextView) alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                        titleText.setTypeface(font);

                        Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setTypeface(font);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while navigating still closes the scanner with RESULT_OK.
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    /**
     * Opens AddAppraisalActivity flagged as a cancelled dealer scan; FLAG_ACTIVITY_CLEAR_TOP
     * clears activities above an existing instance in the task, then this activity slides out and
     * finishes with RESULT_OK.
     */
    private void showAddAppraisalScreen() {

        Intent i = new Intent(activity, AddAppraisalActivity.class);
        i.putExtra(IS_APPRAISAL_DEALER_SCAN_CANCEL, true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        activity.setResult(activity.RESULT_OK, null);
        activity.finish();


    }

    /**
     * Marks INVENTORY as the current scan screen, then opens the advanced search filter prefilled
     * with the last saved advanced search as JSON; if any step throws, the exception is swallowed
     * and this activity is not finished here.
     */
    private void showInventoryFilterScreen() {
        try {
            Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();
            RecentSearhDataSource dataSource;
            dataSource = new RecentSearhDataSource();
            RecentSearchItemAdvanced data = dataSource.getLastItemAdvanced(activity
                    .getApplicationContext());

            Intent i = new Intent(activity.getApplicationContext(), AdvancedSearchFilterActivity.class);
            i.putExtra("recentSearhData", data.getJson().toString());
            i.putExtra("setFilterFirst", true);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }
}

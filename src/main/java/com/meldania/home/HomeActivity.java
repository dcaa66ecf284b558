/*
 * Opens straight into a full-screen barcode scanner and hands a scanned VIN to
 * GetDealerVinScanData. onCreate ends the application's user timing and sets the geofence
 * background service from the run-list notification setting and the dealer-sourcing claim, then
 * records a screen view and builds the picker. A 17-character barcode, or an 18-character one
 * starting with I, starts the lookup, and isScanned stops later callbacks from starting another.
 * Leaving without a scan while the shared scan-screen name is home or empty records a failure and
 * moves to add-appraisal or inventory search.
 */
package com.meldania.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.appraisal.AddAppraisalActivity;
import com.meldania.auctions.locations.FetchAuctionLocationTask;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.belritra.ScanLogPreferences;
import com.meldania.belritra.ScanLogService;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.belritra.tasks.GetDealerVinScanData;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;
import com.meldania.util.LogReport;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.mirasense.scanditsdk.BelritraSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.BelritraSDK;
import com.mirasense.scanditsdk.interfaces.BelritraSDKListener;

@SuppressLint("NewApi")
public class HomeActivity extends Activity implements BelritraSDKListener {
    /**
     * Passed to ScanLogPreferences.setScanResult: 1 when a barcode was read, 0 when the screen is
     * left without one.
     */
    public static final int SCAN_SUCCESS = 1;
    public static final int SCAN_FAILURE = 0;
    public static final int ACTIVITY_RESULT = 0;
    private static final String TAG = "HomeActivity";
    Tracker gaTracker;
    /**
     * True from the first handled barcode until onResume or an invalid VIN clears it. While true,
     * further scan callbacks are ignored and onPause skips the no-scan redirect.
     */
    boolean isScanned = false;
    private BelritraSDK mBarcodePicker;
    private Activity activity;
    /**
     * Intent extra key, sent as true to AddAppraisalActivity when the user leaves this screen
     * without scanning.
     */
    private static final String IS_APPRAISAL_DEALER_SCAN_CANCEL = "isResultsFromAppraisalDealerScanCancel";
    ScanLogPreferences scanLogPreference;
    /**
     * Sent to ScanLogService as the ScreenNo extra; this class only ever sets it to 0.
     */
    private int screenNo = 0;
    /**
     * Used both as the picker's constructor argument and as the visibility of the camera-switch
     * button.
     */
    private static final int CAMERA_SWITCH_NEVER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the anonymous cancel listener and the helper methods can reach this
        // activity.
        activity = this;
        ((IVMApplication)getApplication()).UserTimingEnd();
        scanLogPreference = new ScanLogPreferences(this);
        screenNo = 0;
        // The geofence service is stopped when run-list notifications are off, or when they are on
        // but the dealer lacks read access to dealer sourcing; otherwise toggleGeofenceService
        // decides what to do.
        if(!Util.getRunListNotificationsStatus(activity))
            Util.toggleGeofenceBackgroundService(activity, false);
        else {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ)) {
                toggleGeofenceService();
            } else {
                Util.toggleGeofenceBackgroundService(activity, false);
            }
        }

        // Only builds the picker; scanning begins in onResume, which runs after onCreate and finds
        // mBarcodePicker set.
        showScan();
        LogReport.writeLog("Appraisal", " home screen loaded fully: " + Util.getCurrentDateTime());
    } // onCreate

    /**
     * When auction location data has not been downloaded yet, only FetchAuctionLocationTask runs
     * and the service is left as it is. Once the data exists, the service is stopped if run-list
     * notifications are off, or started only if it is not already running, so repeated calls never
     * start it twice.
     */
    private void toggleGeofenceService() {
        try {
            if(!Util.isAuctionDataDownladed(activity)) {
                new FetchAuctionLocationTask(activity).execute();
            }
            else {
                if(!Util.getRunListNotificationsStatus(activity)) {
                    Util.toggleGeofenceBackgroundService(activity, false);
                }
                else { // Runlist service on
                    if (!Util.isGeofenceServiceRunning(activity)) {
                        Util.toggleGeofenceBackgroundService(activity, true);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts ScanLogService only when at least one success or failure has been counted, so a pause
     * with nothing logged starts no service.
     */
    private void StartScanLogService() {
        try {
            if(scanLogPreference != null && (scanLogPreference.getScanFailureCount() > 0 || scanLogPreference.getScanSuccessCount() > 0)) {
                Intent intent = new Intent(this, ScanLogService.class);
                intent.putExtra("ScreenNo", screenNo);
                startService(intent);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Overlay listener callback. The barcode and its symbology are packed into an Intent under the
     * SCAN_RESULT keys and passed to GetScanResults; an exception escaping that call finishes the
     * activity.
     */
    public void didScanBarcode(String barcode, String symbology) {
        if (!isScanned) {
            // Set before processing, so repeated reads of the same code while the picker keeps
            // running trigger only one lookup.
            isScanned = true;
            try {
                Intent intent = new Intent();
                intent.putExtra("SCAN_RESULT", barcode);
                intent.putExtra("SCAN_RESULT_FORMAT", symbology);
                GetScanResults(intent);
            } catch (Exception ex) {
                finish();
            }

        } else {
            PrintLog.print("SCAN_LOG_SERVICE", " already scanned");
        }
    }

    private void GetScanResults(Intent intent) {
        try {
            String barcode = intent.getStringExtra("SCAN_RESULT");
            // Plain 17-character VIN
            if(barcode.length() == 17) {
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                GetDealerVinScanData task = new GetDealerVinScanData(activity, barcode);
                task.execute();
            }
            // VIN prefixed with "I"
            else if(barcode.length() == 18 && barcode.toUpperCase().substring(0, 1).equals("I")) {
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                barcode = barcode.substring(1);
                GetDealerVinScanData task = new GetDealerVinScanData(activity, barcode);
                task.execute();
            } else {
                scanLogPreference.setScanResult(SCAN_SUCCESS);
                Constants.showToast(getApplicationContext(), getString(R.string.invalid_vin));
                // Clears the guard so the next barcode read on this screen is handled; the valid
                // paths leave it set until onResume.
                isScanned = false;
            }
        } catch (Exception ex) {
        }
    }

    public void didCancel() {
    }

    /**
     * Initializes the bar code scanner.
     */
    public void initializeAndStartBarcodeScanning() {

        // The window flags and requestWindowFeature are applied before setContentView, because a
        // window feature cannot be requested once content has been set.
        try {
            // Switch to full screen.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            BelritraSDKAutoAdjustingBarcodePicker picker = new BelritraSDKAutoAdjustingBarcodePicker(this,
                    "YOUR_BELRITRA_APP_KEY", CAMERA_SWITCH_NEVER);

            setContentView(picker);
            mBarcodePicker = picker;
            // Registering this activity with the overlay is what delivers didScanBarcode and the
            // other listener callbacks.
            mBarcodePicker.getOverlayView().addListener(this);

            // Enable beep and vibrate on successful scan
            mBarcodePicker.getOverlayView().setBeepEnabled(true);
            mBarcodePicker.getOverlayView().setVibrateEnabled(true);

            // enable the supported symbologies
            mBarcodePicker.setCode128Enabled(true);
            mBarcodePicker.setCode39Enabled(true);
            mBarcodePicker.setCode93Enabled(true);
            mBarcodePicker.setDataMatrixEnabled(true);
            mBarcodePicker.setEan13AndUpc12Enabled(true);
            mBarcodePicker.setEan8Enabled(true);
            mBarcodePicker.setGS1DataBarExpandedEnabled(true);
            mBarcodePicker.setGS1DataBarEnabled(true);
            mBarcodePicker.setInverseRecognitionEnabled(false);
            mBarcodePicker.setItfEnabled(true);
            mBarcodePicker.setMicroDataMatrixEnabled(true);
            mBarcodePicker.setMsiPlesseyEnabled(true);
            mBarcodePicker.setPdf417Enabled(true);

            // set the torch button and camera switch button in the top
            // left corner
            try {
                // The overlay customisation has its own try, so if any of it fails the picker is
                // still shown and listening, and only the failure is logged. The torch and
                // camera-switch buttons sit at 5% of the view from the top-left with offsets 67
                // and 33, and the cancel button uses the same 67 and 33 as its left and bottom
                // margins.
                mBarcodePicker.getOverlayView().setTorchEnabled(true);
                mBarcodePicker.getOverlayView().setTorchButtonPosition(0.05f, 0.05f, 67, 33);
                mBarcodePicker.getOverlayView().setCameraSwitchButtonPosition(0.05f, 0.05f, 67, 33);
                mBarcodePicker.getOverlayView().setCameraSwitchVisibility(CAMERA_SWITCH_NEVER);
                mBarcodePicker.switchTorchOn(true);
                mBarcodePicker.switchTorchOn(false);

                // change the dimensions of the scan area
                mBarcodePicker.getOverlayView().setViewfinderDimension(0.95f, 0.95f, 0.95f, 0.95f);

                // Cancel button & it's listener
                RelativeLayout.LayoutParams layoutParams;
                // The overlay is cast to RelativeLayout so that a cancel button can be pinned to
                // its bottom-left corner.
                RelativeLayout relativeLayout = (RelativeLayout) mBarcodePicker.getOverlayView();
                Button button = new Button(activity);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.leftMargin = 67;
                layoutParams.bottomMargin = 33;
                button.setText(getString(R.string.cancel));
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing runs onPause, which, with nothing scanned, records a failure
                        // and redirects.
                        activity.finish();
                    }

                });

                relativeLayout.addView(button, layoutParams);
                // ended cancel button
            } catch (Exception ex) {
                PrintLog.print(TAG, "Unable to set custom settings " + ex.toString());
            }
        } catch (Exception ex) {
            PrintLog.print(TAG, ex.toString());
        }
    }

    /**
     * Stops the picker first. Then, if no barcode was handled and the shared screen name is home
     * or empty, it logs a failure and shows a toast. It then leaves for add-appraisal when the
     * dealer has appraisal read access, or for inventory search otherwise.
     */
    protected void onPause() {
        if (mBarcodePicker != null) {
            mBarcodePicker.stopScanning();
        }

        if (!isScanned && (Constants.SCAN_SCREEN_NAME == ScanScreenNamesEnum.HOME.getName() ||
                Constants.SCAN_SCREEN_NAME.equals(""))) {

            scanLogPreference.setScanResult(SCAN_FAILURE);

            // Tell the user that scanning was canceled
            Constants.showToast(this, getString(R.string.scan_canceled));

            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
                showAddAppraisalScreen();
            }
            else {
                showInventoryFilterScreen();
            }
        }

        // Start the scan log service
        StartScanLogService();

        super.onPause();

    }

    /**
     * Sends a Home Scan screen view before building the picker.
     */
    private void showScan() {
        gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Home Scan");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        initializeAndStartBarcodeScanning();
    }

    @Override
    public void didManualSearch(String entry) {

    }

    /**
     * CLEAR_TOP reuses an AddAppraisalActivity already in the task by closing the activities above
     * it. This screen then reports RESULT_OK and finishes.
     */
    private void showAddAppraisalScreen() {
        startActivity(
                new Intent(activity, AddAppraisalActivity.class)
                        .putExtra(IS_APPRAISAL_DEALER_SCAN_CANCEL, true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        activity.setResult(RESULT_OK, null);
        activity.finish();
    }

    private void showInventoryFilterScreen() {
        try {
            // Setting the shared name to INVENTORY makes the onPause check fail while the name
            // stays that way, so a later pause does not redirect again.
            Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.INVENTORY.getName();

            gaTracker = ((IVMApplication) activity.getApplication()).getTracker("Inventory Search");
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
            gaTracker.send(GaHelper.getUiClickBuilder(activity.getString(R.string.category_homeinventory)).build());
            // The most recent advanced search is passed as JSON under recentSearhData, along with
            // setFilterFirst set to true.
            RecentSearhDataSource recentSearchDataSource = new RecentSearhDataSource();
            RecentSearchItemAdvanced recentSearchItemAdvanced = recentSearchDataSource
                    .getLastItemAdvanced(activity.getApplicationContext());
            Intent intent = new Intent(activity.getApplicationContext(), AdvancedSearchFilterActivity.class);
            intent.putExtra("recentSearhData", recentSearchItemAdvanced.getJson().toString());
            intent.putExtra("setFilterFirst", true);
            startActivity(intent);
            finish();
        }catch (Exception e){
        }
    }

    /**
     * Re-arms isScanned and restarts scanning on every return, but only once the picker exists. If
     * setup failed before mBarcodePicker was set, nothing starts.
     */
    protected void onResume() {
        if (mBarcodePicker != null) {
            isScanned = false;
            mBarcodePicker.startScanning();
        }
        super.onResume();
    }

}

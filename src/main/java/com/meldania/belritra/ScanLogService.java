/*
 * Runs on the IntentService worker thread to report the stored scan counts to the server's
 * /logging path. It reads the success and failure counters through ScanLogPreferences and builds a
 * JSON object. The object holds the dealer lot key, device details, a timestamp and the screen
 * number from the intent's ScreenNo extra. It sends the object with WebApiServices.putRestApiCall
 * and then zeroes the counters. The counters are cleared whatever status code comes back.
 */
package com.meldania.belritra;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.util.Util;
import com.meldania.webservices.WebApiServices;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLogService extends IntentService {

    ScanLogPreferences scanLogPreference;
    int ScanScreenNo;

    public ScanLogService() {
        super("ScanLogService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // A null intent sends nothing and leaves the counters as they are.
        if (workIntent == null) {
            return;
        }
        scanLogPreference = new ScanLogPreferences(getApplicationContext());
        // A missing extra gives 0, which is the code of ADDTOINVENTORY in ScanScreensEnum.
        ScanScreenNo = workIntent.getIntExtra("ScreenNo", 0);

        String apiUrl = BuildConfig.SERVER + "/logging";
        JSONObject jScanDetails = new JSONObject();

        try {
            jScanDetails.put("DealerLotKey", Constants.SELECTED_DEALER_LOTKEY);
            jScanDetails.put("DeviceId", Constants.getDeviceId(getApplicationContext()));
            jScanDetails.put("DeviceManufacturer", Util.getDeviceManufacturerName());
            jScanDetails.put("DeviceModel",Util.getDeviceModelName());
            jScanDetails.put("DeviceOS",Util.getDeviceOSName());
            jScanDetails.put("NumberOfFailures",scanLogPreference.getScanFailureCount());
            jScanDetails.put("NumberOfSuccesses",scanLogPreference.getScanSuccessCount());
            // Wraps epoch milliseconds as "/Date(<millis>)/"; for example, 123 ms becomes
            // "/Date(123)/".
            jScanDetails.put("ScanDateTime","/Date("+String.valueOf(System.currentTimeMillis())+")/");
            jScanDetails.put("Screen",String.valueOf(ScanScreenNo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int statusCode = WebApiServices.putRestApiCall(Constants.userToken,apiUrl,jScanDetails);
        Log.d("SCAN_LOG_SERVICE","Status Code "+String.valueOf(statusCode) + "Failure count "+ scanLogPreference.getScanFailureCount() + " Sucesscount " + scanLogPreference.getScanSuccessCount());
        // Clearing runs after the counts have been read into the payload, so the values reported
        // are the ones that get reset.
        scanLogPreference.clearScanLogPreference();
        Log.d("SCAN_LOG_SERVICE",jScanDetails.toString());

        scanLogPreference.clearScanLogPreference();
    }


}

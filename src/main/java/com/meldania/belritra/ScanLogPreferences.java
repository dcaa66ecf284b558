/*
 * Keeps three scan counters (total, successes, failures) in a private SharedPreferences file named
 * ScanLogPref. setScanResult reads the current counts, adds one and commits.
 * clearScanLogPreference sets all three to zero. The getters read the counts back and return zero
 * when a key is absent. Instances share no fields, only the named preference file, so any instance
 * built from the app's Context sees the same counts.
 */
package com.meldania.belritra;

import android.content.Context;
import android.content.SharedPreferences;

public class ScanLogPreferences {
    Context _context;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "ScanLogPref";

    public static final int SCAN_SUCCESS = 1;
    public static final int SCAN_FAILURE = 0;

    public static final String KEY_SCANSUCCESSCOUNT = "scanSuccessCount";
    public static final String KEY_SCANFAILURESCOUNT = "scanFailuresCount";
    public static final String KEY_TOTALSCANS = "scanTotalCount";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public ScanLogPreferences(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
    }

    public void setScanResult(int ScanResult){
        editor = pref.edit();
        int Scans = pref.getInt(KEY_TOTALSCANS,0);
        editor.putInt(KEY_TOTALSCANS,Scans+1);
        // The total goes up on every call. Any value other than SCAN_SUCCESS counts as a failure,
        // not just SCAN_FAILURE.
        if(ScanResult == SCAN_SUCCESS) {
            int successFulScans = pref.getInt(KEY_SCANSUCCESSCOUNT, 0);
            editor.putInt(KEY_SCANSUCCESSCOUNT, successFulScans + 1);
        }
        else {
            int failedScans = pref.getInt(KEY_SCANFAILURESCOUNT, 0);
            editor.putInt(KEY_SCANFAILURESCOUNT, failedScans + 1);
        }
        // commit writes synchronously, so the new counts are stored before the method returns.
        editor.commit();
    }

    public void clearScanLogPreference()
    {
        editor = pref.edit();
        editor.putInt(KEY_TOTALSCANS, 0);
        editor.putInt(KEY_SCANSUCCESSCOUNT, 0);
        editor.putInt(KEY_SCANFAILURESCOUNT, 0);
        editor.commit();
    }

    public int getScanSuccessCount()
    {
        return pref.getInt(KEY_SCANSUCCESSCOUNT,0);
    }

    public int getScanFailureCount()
    {
        return pref.getInt(KEY_SCANFAILURESCOUNT, 0);
    }

}

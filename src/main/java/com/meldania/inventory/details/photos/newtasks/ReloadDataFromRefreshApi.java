/*
 * Reloads the photo list of one vehicle from GetRefreshApiResult, allowing up to two attempts, and
 * reports through PhotoApiCommonResult. An attempt succeeds only when the refresh leaves both
 * Constants block flags false and the lists pair up without error; the loop then breaks. While an
 * operation blocks either action, the photos the server returned are still gathered and the loop
 * carries on. It then ends as a failure that still carries those photos. Before the second
 * attempt, progress is published unless both flags are true.
 */
package com.meldania.inventory.details.photos.newtasks;

import android.os.AsyncTask;

import com.meldania.inventory.details.photos.Photos;
import com.meldania.inventory.details.photos.models.PhotoApiCommonResult;
import com.meldania.inventory.details.photos.models.RefreshApiResult;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

import java.util.ArrayList;

public class ReloadDataFromRefreshApi extends AsyncTask<Void, Void, PhotoApiCommonResult> {

    private static final String DEBUG_TAG = "ReloadDataFromRefreshApi";
    /**
     * With the loop condition tries <= 1 there are at most two calls, tries 0 and 1; running out
     * leaves tries at 2.
     */
    private static final int REFRESH_API_TRIES = 1;
    private String vehicleKey;

    public ReloadDataFromRefreshApi(String vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    /**
     * Runs on the main thread for each publishProgress from the retry loop and adds nothing to the
     * base behavior.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected PhotoApiCommonResult doInBackground(Void... params) {
        PhotoApiCommonResult pResult = new PhotoApiCommonResult();
        ArrayList<Photos> finalResult = new ArrayList<Photos>();
        RefreshApiResult rResult;
        int tries;
        label:
        for (tries = 0; tries <= REFRESH_API_TRIES; tries++) {
            PrintLog.print(DEBUG_TAG, "reorder refresh api try " + tries);
            // The flags checked here are the ones left by the previous attempt's refresh.
            if (tries >= 1) {
                if (Constants.BLOCK_ADD_DELETE == true && Constants.BLOCK_REORDER == true) {
                    //Its fine a process is going on in background
                } else {
                    publishProgress();
                }
            }
            // Each attempt starts from an empty list, so only the last attempt's photos are
            // reported.
            finalResult.clear();
            rResult = GetRefreshApiResult.getDataFromRefreshApi(vehicleKey);
            // These flags were just written by the refresh, or left from before when that refresh
            // failed early. A failed refresh has null lists, so this branch then throws into the
            // silent catch and tries again.
            if (Constants.BLOCK_ADD_DELETE == false
                    && Constants.BLOCK_REORDER == false) {
                try {
                    for (int i = 0; i < rResult.getM_Item1().size(); i++) {
                        Photos p = new Photos();
                        p.setT100(rResult.getM_Item1().get(i));
                        p.setC640(rResult.getM_Item2().get(i));
                        p.setVechileKey(vehicleKey);
                        finalResult.add(p);
                    }
                    PrintLog.print(DEBUG_TAG, "result from refresh achieved breaking up loop");
                    // Breaking leaves tries within REFRESH_API_TRIES and is the only way to get a
                    // success result.
                    break label;
                } catch (Exception e) {
                }

            } else {//an operation is still running: take whatever photos the server has
                // Both lists must be non-empty. If m_Item2 is shorter, the catch below keeps the
                // entries built so far, and those are what a last attempt reports.
                if (rResult.getM_Item1() != null && rResult.getM_Item1().size() > 0
                        && rResult.getM_Item2() != null && rResult.getM_Item2().size() > 0) {
                    try {
                        for (int i = 0; i < rResult.getM_Item1().size(); i++) {
                            Photos p = new Photos();
                            p.setT100(rResult.getM_Item1().get(i));
                            p.setC640(rResult.getM_Item2().get(i));
                            p.setVechileKey(vehicleKey);
                            finalResult.add(p);
                        }
                        PrintLog.print(DEBUG_TAG, "result from refresh achieved breaking up loop");
                    } catch (Exception e) {
                    }
                }
            }
        }
        PrintLog.print(DEBUG_TAG, "loop ended");
        // tries past REFRESH_API_TRIES (no success) counts as failure, but the last photos are
        // still attached.
        if (tries > REFRESH_API_TRIES) {
            PrintLog.print(DEBUG_TAG, "tries crossed maximum  of Unable to get Result 11");
            pResult.setPhotos(finalResult);
            pResult.setException(new Exception("Unable to get Result"));
            pResult.setTaskStatus(false);
        } else {
            // A success with zero photos is still reported as a failure, with no photo list.
            if (finalResult.size() == 0) {
                PrintLog.print(DEBUG_TAG, "tries crossed maximum  of Unable to get Result null1");
                pResult.setException(new Exception("Unable to get Result"));
                pResult.setTaskStatus(false);
            } else {
                PrintLog.print(DEBUG_TAG, "max tries not exceeded well in limit");
                pResult.setPhotos(finalResult);
                pResult.setTaskStatus(true);
            }
        }
        return pResult;
    }

}

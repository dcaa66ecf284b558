/*
 * Requests color data through CvdWesSrvicesCall.ColorsAddToInventory on a background thread and
 * passes the raw reply to the fragment callback as a one-element list.
 */
package com.meldania.addinventory.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.meldania.addinventory.AddInventoryFragment;
import com.meldania.webservices.CvdWesSrvicesCall;

import java.util.ArrayList;

public class ColorAsyncTask extends AsyncTask<String, Void, String> {
    private AddInventoryFragment.FragmentCallback mFragmentCallback;

    public ColorAsyncTask(AddInventoryFragment.FragmentCallback activity) {
        mFragmentCallback = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Params are expected in the order {token, provider}.
        String token = params[0];
        String provider = params[1];
        String resultValue = CvdWesSrvicesCall.ColorsAddToInventory(token,
                provider);
        return resultValue;
    }

    @Override
    protected void onPostExecute(String resultValue) {
        ArrayList<String> arrayValue = new ArrayList<String>();
        arrayValue.add(0, resultValue);
        // Logs under the same tag that the add-vehicle task uses.
        Log.d("AddVehicleByToken resultValue", resultValue);
        mFragmentCallback.onTaskDone(arrayValue);
    }
}

/*
 * Runs one step of a narrowing vehicle lookup (years, then makes, models, trims and styles)
 * through ApprasialWebServices on a background thread. The number of params picks the step, since
 * each extra value narrows the query, and the resulting list goes to the fragment callback.
 */
package com.meldania.addinventory.asynctask;

import android.os.AsyncTask;

import com.meldania.addinventory.AddInventoryFragment;
import com.meldania.webservices.ApprasialWebServices;

import java.util.ArrayList;

// Async Task to access the web
public class GetAddInventoryAsyncTask extends
        AsyncTask<String, ArrayList<String>, ArrayList<String>> {
    private AddInventoryFragment.FragmentCallback mFragmentCallback;

    public GetAddInventoryAsyncTask(AddInventoryFragment.FragmentCallback activity) {
        mFragmentCallback = activity;
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        // This list is returned unchanged when no branch matches the param count.
        ArrayList<String> result = new ArrayList<String>();
        ApprasialWebServices apprasialWebServices = new ApprasialWebServices();
        // 2 params fetch years, 3 fetch makes for a year, 4 fetch models, 5 fetch trims and 6
        // fetch styles; for example {provider, token, "2015", make} returns models. Any other
        // count returns the empty list.
        if (params.length == 2) {
            String Provider = params[0];
            String Token = params[1];
            result = apprasialWebServices.getYears(Provider, Token);
        } else if (params.length == 3) {
            String Provider = params[0];
            String Token = params[1];
            String Year = params[2];
            result = apprasialWebServices.getMake(Provider, Token, Year);
        } else if (params.length == 4) {
            String Provider = params[0];
            String Token = params[1];
            String Year = params[2];
            String Make = params[3];
            result = apprasialWebServices.getModel(Provider, Token, Year, Make);
        } else if (params.length == 5) {
            String Provider = params[0];
            String Token = params[1];
            String Year = params[2];
            String Make = params[3];
            String Model = params[4];
            result = apprasialWebServices.getTrim(Provider, Token, Year, Make,
                    Model);
        } else if (params.length == 6) {
            String Provider = params[0];
            String Token = params[1];
            String Year = params[2];
            String Make = params[3];
            String Model = params[4];
            String Trim = params[5];
            result = apprasialWebServices.getStyle(Provider, Token, Year, Make,
                    Model, Trim);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        // The list is passed to the callback as returned, including when it is empty.
        mFragmentCallback.onTaskDone(result);
    }
}

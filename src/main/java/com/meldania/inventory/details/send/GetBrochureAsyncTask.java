/*
 * Fetches the brochure off the main thread by calling getBrochure on a new ApprasialWebServices,
 * then hands the returned string to the fragment callback given at construction; any execute
 * arguments are ignored.
 */
package com.meldania.inventory.details.send;

import android.os.AsyncTask;

import com.meldania.webservices.ApprasialWebServices;

/**
 * Async Task that fetches the brochure and hands it to the fragment callback
 */
public class GetBrochureAsyncTask extends AsyncTask<String, String, String> {
    private InventorySendDetailsFragment.FragmentCallback mFragmentCallback;

    public GetBrochureAsyncTask(InventorySendDetailsFragment.FragmentCallback mFragmentCallback){
        this.mFragmentCallback = mFragmentCallback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on a background thread, so the network call does not block the UI.
        ApprasialWebServices apprasialWebServices = new ApprasialWebServices();
        String brochure = apprasialWebServices.getBrochure();
        return brochure;
    }

    @Override
    protected void onPostExecute(final String result) {
        // onPostExecute runs on the UI thread, so the callback can update views directly.
        mFragmentCallback.onTaskDone(result);
    }
}

/*
 * Posts one settings change to the server. The constructor builds either a dealer option URL from
 * the lot key, option key and boolean, or a user landing page URL. doInBackground returns the
 * status to the subclasses' onPostExecute.
 */
package com.meldania.settings;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.webservices.WebApiServices;

import java.text.MessageFormat;

public class saveDealerSettingsTask extends AsyncTask<Void, Void, Integer> {

	String URL;

	public saveDealerSettingsTask(boolean isEnabled, String key) {
		URL = MessageFormat.format("{0}Dealer/Option/{1}/{2}/{3}", BuildConfig.SERVER, Constants.SELECTED_DEALER_LOTKEY, key, isEnabled);
	}

	public saveDealerSettingsTask(String keyPage) {
		URL = MessageFormat.format("{0}User/{1}", BuildConfig.SERVER, keyPage);
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// Spaces, as in page names, are encoded as %20.
		return WebApiServices.postRestApiCall(URL.replace(" ", "%20"));
		
	}
}

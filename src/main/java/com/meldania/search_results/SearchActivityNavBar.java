/*
 * Reads the query string stored under INTENT_SEARCH_QUERY in the launching intent; a missing value
 * is turned into an exception, so it and a failed cast both end in one log line.
 */
package com.meldania.search_results;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class SearchActivityNavBar extends Activity {

	public static final String INTENT_SEARCH_QUERY = "intent_search_query";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			String searchQuery = (String) getIntent().getSerializableExtra(
					INTENT_SEARCH_QUERY);

			if (searchQuery == null) {
				throw new Exception("-");
			}

		} catch (Exception e) {
			Log.d("--------------", "------------failed on search query "
					+ e.toString());
		}

	}

}

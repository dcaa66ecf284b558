// Stand-in for the Google Play services analytics GoogleAnalytics: hands out trackers that record
// what they are given to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is kept only to be named in the log.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}

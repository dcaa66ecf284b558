/*
 * Builds the app-wide Dagger component in onCreate, stores this instance in a static field so
 * getInstance and getAppContext can reach it, and starts Crashlytics through Fabric. It also
 * caches one Google Analytics tracker per screen name, and holds a single pending UserTiming that
 * UserTimingStart replaces and UserTimingEnd finishes and clears. Activities read
 * getApplicationComponent to build their own components, so onCreate must have run first.
 */
package com.meldania;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldania.analytics.UserTiming;
import com.meldania.analytics.UserTimingName;
import com.meldania.dagger2.components.ApplicationComponent;
import com.meldania.dagger2.components.DaggerApplicationComponent;
import com.meldania.dagger2.modules.ApplicationModule;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class IVMApplication extends Application {
    public static final String TAG = "IVMApplication";

    /**
     * Assigned in onCreate, so getInstance returns null and getAppContext cannot be used before
     * that point.
     */
    private static IVMApplication mInstance;

    private ApplicationComponent applicationComponent;
    /**
     * Keyed by screen name and guarded by the synchronized getTracker.
     */
    private final Map<String, Tracker> trackers = new HashMap<>();

    /**
     * Holds at most one timing; a second UserTimingStart before UserTimingEnd replaces the first
     * without ending it.
     */
    public UserTiming userTiming;

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Instantiate graph for dependency injection
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        // Crash analytics
        mInstance = this;
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public static synchronized IVMApplication getInstance() {
        return mInstance;
    }

    public synchronized Tracker getTracker(String screenName) {
        // A tracker is created only on the first request for a name; later calls with the same
        // name, e.g. "Login", return that same instance.
        if (!trackers.containsKey(screenName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.global_tracker);
            t.setScreenName(screenName);
            trackers.put(screenName, t);
        }

        return trackers.get(screenName);
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    /**
     * Start user timing to track latency
     */
    public void UserTimingStart(String screenName, UserTimingName ccCalculatedUserTimingName) {
        userTiming = new UserTiming();
        userTiming.setApplication(this);
        userTiming.setScreenName(screenName);
        userTiming.setUserTiming(ccCalculatedUserTimingName);
        userTiming.setStartTime(System.currentTimeMillis());
        userTiming.setThreshold(1);
    }

    /**
     * End user timing to track latency
     */
    public void UserTimingEnd() {
        // The null check makes a repeated UserTimingEnd, or one with no start, do nothing.
        if(userTiming != null) {
            userTiming.countdown();
            userTiming = null;
        }
    }
}

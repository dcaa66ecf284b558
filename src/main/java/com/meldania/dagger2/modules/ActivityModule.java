package com.meldania.dagger2.modules;

import android.app.Activity;

import dagger.Module;

/**
 * Module of the activity graph. It holds the activity the graph was built for; nothing in
 * ActivityComponent is provided from it yet.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }
}

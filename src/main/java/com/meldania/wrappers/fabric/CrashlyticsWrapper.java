/*
 * Forwards each key and value to Crashlytics.setString, which attaches them to later crash
 * reports.
 */
package com.meldania.wrappers.fabric;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

@SuppressWarnings("WeakerAccess")
public class CrashlyticsWrapper {
    public void setString(@NonNull String key, @NonNull String value) {
        Crashlytics.setString(key, value);
    }
}

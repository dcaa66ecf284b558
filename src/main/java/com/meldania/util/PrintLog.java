package com.meldania.util;

import timber.log.Timber;

/**
 * Debug logging under a tag, through Timber.
 */
public class PrintLog {

    public static void print(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void print(String tag, String message, Throwable throwable) {
        Timber.tag(tag).d(throwable, message);
    }
}

package com.meldania.util;

import android.app.Activity;

public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        Util.hideSoftKeyboard(activity);
    }
}

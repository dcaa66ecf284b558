package com.meldania.util;

import android.content.Context;

import java.util.List;

/**
 * Spinner adapter with the app's font and grey placeholder rows; the same as ArrayAdapterCustom.
 */
public class CustomSpinnerAdapter<T> extends ArrayAdapterCustom<T> {

    public CustomSpinnerAdapter(Context context, List<T> objects) {
        super(context, objects);
    }

    public CustomSpinnerAdapter(Context context, List<T> objects, boolean isLoginSendBtn) {
        super(context, objects, isLoginSendBtn);
    }

    public CustomSpinnerAdapter(Context context, List<T> objects, boolean isLoginSendBtn, int textSize) {
        super(context, objects, isLoginSendBtn, textSize);
    }

    public CustomSpinnerAdapter(Context context, List<T> objects, int textSize) {
        super(context, objects, textSize);
    }
}

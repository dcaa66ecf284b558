package com.meldania.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog.
 */
public class ProgressDialogCustom extends ProgressDialog {

    public ProgressDialogCustom(Context context) {
        super(context);
    }
}

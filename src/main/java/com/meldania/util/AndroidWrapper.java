/*
 * Creates empty or action-bearing Intent objects through instance methods, so callers obtain
 * intents from an object they hold.
 */
package com.meldania.util;

import android.content.Intent;
import android.support.annotation.NonNull;

public class AndroidWrapper {

    public Intent newIntent() {
        return new Intent();
    }

    public Intent newIntent(@NonNull String action) {
        return new Intent(action);
    }

}

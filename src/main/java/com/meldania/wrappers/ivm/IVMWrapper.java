/*
 * Looks up the current dealer's information by passing the given context to
 * CurrentDealerInfo.getDealerInfo, and holds no state of its own.
 */
package com.meldania.wrappers.ivm;

import android.content.Context;

import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;

@SuppressWarnings("WeakerAccess")
public class IVMWrapper {
    public DealerInfo getDealerInfo(Context context) {
        return CurrentDealerInfo.getDealerInfo(context);
    }
}

/*
 * Declares the two callbacks that a dealer-info request reports back to: the fetched dealer info,
 * or an integer error code.
 */
package com.meldania.franchise.dealer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldania.login.models.DealerInfo;

public interface ChangeDealerView {
  void fetchDealerInfoSuccess(@Nullable DealerInfo dealerInfo);
  void onDealerInfoFailed(@NonNull Integer errorCode);
}

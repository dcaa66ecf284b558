/*
 * Forwards a successful dealer-info result, which may be null, to ChangeDealerView. It does
 * nothing when the view given at construction was null.
 */
package com.meldania.franchise.dealer;

import android.support.annotation.Nullable;

import com.meldania.login.models.DealerInfo;

import rx.functions.Action1;

public class DealerInfoSuccessful implements Action1<DealerInfo> {
  private ChangeDealerView view;

  public DealerInfoSuccessful(@Nullable ChangeDealerView view) {
    this.view = view;
  }

  @Override
  public void call(@Nullable DealerInfo dealerInfo) {
    if(view != null) {
      view.fetchDealerInfoSuccess(dealerInfo);
    }
  }
}

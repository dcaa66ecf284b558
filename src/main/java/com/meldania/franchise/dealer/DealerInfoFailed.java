/*
 * Turns an error from the dealer-info stream into a number for ChangeDealerView. An HTTP failure
 * passes its response status code, and any other throwable passes Constants.UNKNOWN_STATUS_CODE.
 */
package com.meldania.franchise.dealer;

import android.support.annotation.NonNull;

import com.meldania.util.Constants;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

public class DealerInfoFailed implements Action1<Throwable> {
  ChangeDealerView view;

  public DealerInfoFailed(ChangeDealerView view) {
    this.view = view;
  }

  @Override
  public void call(@NonNull Throwable throwable) {
    if (throwable instanceof HttpException) {
      HttpException he = (HttpException) throwable;
      view.onDealerInfoFailed(he.code());
    } else {
      view.onDealerInfoFailed(Constants.UNKNOWN_STATUS_CODE);
    }
  }
}

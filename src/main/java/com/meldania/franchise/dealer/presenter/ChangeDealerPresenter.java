/*
 * Starts the dealer-claims request for a dealer id and routes the outcome to the view. The service
 * and both schedulers are filled in by injection after construction. setView must be called before
 * fetchDealerInfo, because the view is handed to the result handlers when the request is
 * subscribed.
 */
package com.meldania.franchise.dealer.presenter;

import android.support.annotation.NonNull;

import com.meldania.franchise.dealer.ChangeDealerView;
import com.meldania.franchise.dealer.DealerInfoFailed;
import com.meldania.franchise.dealer.DealerInfoSuccessful;
import com.meldania.login.service.IvmService;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Scheduler;

public class ChangeDealerPresenter {
    ChangeDealerView view;
    @Inject
    IvmService loginService;
    @Inject @Named("io")
    Scheduler io;
    @Inject @Named("mainThread")
    Scheduler main;

    public void setView(ChangeDealerView view) {
        this.view = view;
    }

    @Inject
    public ChangeDealerPresenter() {
    }

    public void fetchDealerInfo(@NonNull String dealerId) {
        // The request runs on the io scheduler, and results and errors are delivered on the main
        // one.
        loginService.getDealerClaims(dealerId)
                .subscribeOn(io)
                .observeOn(main)
                .subscribe(new DealerInfoSuccessful(view), new DealerInfoFailed(view));
    }
}

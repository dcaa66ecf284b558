/*
 * Presenter that starts the login and dealer-lookup requests on IvmService and hands each outcome
 * to a view callback. Both requests subscribe on the injected io scheduler and deliver on the
 * mainThread scheduler, so the success and failure handlers run on the main thread. Call setView
 * or setDealerView before the matching request, because each handler is built with whichever view
 * is set at that moment.
 */
package com.meldania.login.presenters;

import com.meldania.franchise.dealer.ChangeDealerView;
import com.meldania.franchise.dealer.DealerInfoFailed;
import com.meldania.franchise.dealer.DealerInfoSuccessful;
import com.meldania.login.LoginFailed;
import com.meldania.login.LoginSuccessful;
import com.meldania.login.Views.LoginView;
import com.meldania.login.service.IvmService;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.NonNull;

import rx.Scheduler;

public class LoginPresenter {
    @Inject
    IvmService loginService;

    @Inject
    @Named("io")
    Scheduler io;

    @Inject
    @Named("mainThread")
    Scheduler main;

    @Inject
    CrashlyticsWrapper crashlyticsWrapper;

    LoginView view;
    ChangeDealerView dealerView;

    public void setView(LoginView viewParam){
        view = viewParam;
    }

    public void setDealerView(ChangeDealerView viewParam){
        dealerView = viewParam;
    }

    @Inject
    public LoginPresenter(){

    }


    /**
     * Records the username as a Crashlytics key first; the ipAddress path segment is filled with a
     * single space.
     */
    public void authenticateUser(String username, String password){
        crashlyticsWrapper.setString("Username", username);
        loginService.authenticateUser(username, password, " ")
                .subscribeOn(io)
                .observeOn(main)
                .subscribe(new LoginSuccessful(view), new LoginFailed(view));
    }

    public void fetchDealerInfo(@NonNull String dealerLotKey){
        crashlyticsWrapper.setString("DLK",dealerLotKey);
        loginService.getDealerClaims(dealerLotKey)
                .subscribeOn(io)
                .observeOn(main)
                .subscribe(new DealerInfoSuccessful(dealerView), new DealerInfoFailed(dealerView));
    }
}

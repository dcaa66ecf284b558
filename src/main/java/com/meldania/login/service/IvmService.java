/*
 * Retrofit interface for the login backend. It declares a JSON POST that sends the password as the
 * body and returns a String, and a GET that loads DealerInfo by lot key, each as an RxJava
 * Observable.
 */
package com.meldania.login.service;

import com.meldania.login.models.DealerInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

@SuppressWarnings("all")
public interface IvmService {

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("User/Token/{username}/{ipAddress}/")
    Observable<String> authenticateUser(@Path("username") String username, @Body String password, @Path("ipAddress") String ipAddress);

    @GET("Dealer/{dealerLotkey}")
    Observable<DealerInfo> getDealerClaims(@Path("dealerLotkey") String dealerLotkey);

}

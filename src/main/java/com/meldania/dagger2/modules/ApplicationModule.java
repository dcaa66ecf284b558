/*
 * Declares the app-wide Dagger bindings, each scoped @Singleton: the application as Context, a
 * SecurePreferences as SharedPreferences, two RxJava schedulers, HTTP interceptors, an
 * OkHttpClient, a Retrofit IvmService, a device id string and two wrappers. The network bindings
 * form a chain: the interceptor providers feed provideOkHttpClient, and its client feeds
 * provideIvmService. Context, preferences and device id all come from the one IVMApplication given
 * to the constructor. No method may return null, because each matching factory throws
 * NullPointerException on a null result.
 */
package com.meldania.dagger2.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.google.gson.GsonBuilder;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.login.service.IvmService;
import com.meldania.okhttp.AuthorizationInterceptor;
import com.meldania.rest.interceptors.AccessTokenInterceptor;
import com.meldania.rest.interceptors.DefaultHeadersInterceptor;
import com.meldania.util.SecurePreferences;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Module
public class ApplicationModule {

    /**
     * Source of the Context, the preferences and the permission check in provideDeviceId, held for
     * the module's lifetime.
     */
    private final IVMApplication application;

    public ApplicationModule(IVMApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplication() {
        // Bound as plain Context, so every Context injection receives the application object.
        return application;
    }

    @Provides
    @Singleton
    SharedPreferences providePreferences()
    {
        return new SecurePreferences(application);
    }

    /**
     * Two Scheduler bindings share one type, so injection points must use the same "mainThread" or
     * "io" name to pick one.
     */
    @Named("mainThread")
    @Provides
    @Singleton
    Scheduler providerMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Named("io")
    @Provides
    @Singleton
    Scheduler providerIoScheduler() {
        return Schedulers.io();
    }

    @Provides
    @Singleton
    AuthorizationInterceptor provideAuthorizationInterceptor () {
        return new AuthorizationInterceptor();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(AuthorizationInterceptor authorizationInterceptor,
                                     DefaultHeadersInterceptor defaultHeadersInterceptor,
                                     AccessTokenInterceptor accessTokenInterceptor) {

        // Read and connect timeouts are each one minute. Network interceptors run in the order
        // added, so default headers are set before the access token step.
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .addNetworkInterceptor(defaultHeadersInterceptor)
                .addNetworkInterceptor(accessTokenInterceptor)
                .build();

    }

    @Provides
    @Singleton
    DefaultHeadersInterceptor provideDefaultHeadersInterceptor() {
        return new DefaultHeadersInterceptor();
    }


    @Provides
    @Singleton
    AccessTokenInterceptor provideAccessTokenInterceptor() {
        return new AccessTokenInterceptor();
    }

    @Provides
    @Singleton
    IvmService provideIvmService(OkHttpClient okHttpClient) {
        // The base URL comes from the build's SERVER field. Retrofit 2 rejects a base URL whose
        // path does not end in '/'. The RxJava adapter lets IvmService methods return Observables,
        // and Gson runs with default settings.
        return new Retrofit.Builder().baseUrl(BuildConfig.SERVER.toString())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(IvmService.class);
    }

    @Provides
    @Singleton
    String provideDeviceId() {
        // Without READ_PHONE_STATE, an empty string is returned in place of an id, so consumers
        // must handle the empty case.
        if (ActivityCompat.checkSelfPermission(application, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        // If getDeviceId returns null, the factory's null check throws. Under @Singleton, the
        // first result is reused even if the permission is granted later.
        return ((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    @Provides
    @Singleton
    CrashlyticsWrapper providerCrashlyticsWrapper() {
        return new CrashlyticsWrapper();
    }

    @Provides
    @Singleton
    AndroidWrapper provideAndroidWrapper() {
        return new AndroidWrapper();
    }

}

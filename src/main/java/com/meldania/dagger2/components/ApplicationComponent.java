/*
 * Declares the app-wide singleton component built from ApplicationModule. Its getters export
 * preferences, the two schedulers, IvmService and the wrapper objects so that dependent components
 * such as ActivityComponent can reach them.
 */
package com.meldania.dagger2.components;

import android.content.SharedPreferences;

import com.meldania.IVMApplication;
import com.meldania.dagger2.modules.ApplicationModule;
import com.meldania.login.service.IvmService;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.Scheduler;

@Component(modules = {ApplicationModule.class})
@Singleton
public interface ApplicationComponent {

    SharedPreferences getSharedPreferences();

    // Both schedulers have the type Scheduler, so the @Named qualifier is what separates the two
    // bindings.
    @Named("io") Scheduler getIoScheduler();

    @Named("mainThread") Scheduler getMainThreadScheduler();

    IvmService getIVMService();

    CrashlyticsWrapper getCrashlyticsWrapper();

    AndroidWrapper getAndroidWrapper();

    void inject(IVMApplication application);

}

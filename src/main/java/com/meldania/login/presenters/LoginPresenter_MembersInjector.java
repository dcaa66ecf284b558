/*
 * Fills the four injected fields of a LoginPresenter from providers held since construction. Each
 * injectMembers call asks every provider for a value again, so whether presenters share a service
 * or scheduler depends on how those providers are scoped. The io and main providers are both
 * Provider<Scheduler>, so callers must pass them in the order given; the type alone cannot tell
 * them apart.
 */
package com.meldania.login.presenters;

import com.meldania.login.service.IvmService;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
    private final Provider<CrashlyticsWrapper> crashlyticsWrapperProvider;
    private final Provider<IvmService> loginServiceProvider;
    private final Provider<Scheduler> ioProvider;
    private final Provider<Scheduler> mainProvider;

    public LoginPresenter_MembersInjector(
            Provider<CrashlyticsWrapper> crashlyticsWrapperProvider,
            Provider<IvmService> loginServiceProvider,
            Provider<Scheduler> ioProvider,
            Provider<Scheduler> mainProvider) {
        this.crashlyticsWrapperProvider = crashlyticsWrapperProvider;
        this.loginServiceProvider = loginServiceProvider;
        this.ioProvider = ioProvider;
        this.mainProvider = mainProvider;
    }

    @Override
    public void injectMembers(LoginPresenter instance) {
        // A null target fails at once with a NullPointerException, before any field is assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.crashlyticsWrapper = crashlyticsWrapperProvider.get();
        instance.loginService = loginServiceProvider.get();
        instance.io = ioProvider.get();
        instance.main = mainProvider.get();
    }

    public static MembersInjector<LoginPresenter> create(
            Provider<CrashlyticsWrapper> crashlyticsWrapperProvider,
            Provider<IvmService> loginServiceProvider,
            Provider<Scheduler> ioProvider,
            Provider<Scheduler> mainProvider) {
        return new LoginPresenter_MembersInjector(
                crashlyticsWrapperProvider, loginServiceProvider, ioProvider, mainProvider);
    }
}

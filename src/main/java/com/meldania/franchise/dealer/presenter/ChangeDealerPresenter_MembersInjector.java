/*
 * Fills ChangeDealerPresenter's three injected fields from their providers. Each injectMembers
 * call asks every provider again, so whether presenters share a service or scheduler depends on
 * how those providers are scoped. It writes the package-visible fields directly, which is why it
 * sits in the presenter's package.
 */
package com.meldania.franchise.dealer.presenter;

import com.meldania.login.service.IvmService;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class ChangeDealerPresenter_MembersInjector
    implements MembersInjector<ChangeDealerPresenter> {
  private final Provider<IvmService> loginServiceProvider;
  private final Provider<Scheduler> ioProvider;
  private final Provider<Scheduler> mainProvider;

  public ChangeDealerPresenter_MembersInjector(
      Provider<IvmService> loginServiceProvider,
      Provider<Scheduler> ioProvider,
      Provider<Scheduler> mainProvider) {
    this.loginServiceProvider = loginServiceProvider;
    this.ioProvider = ioProvider;
    this.mainProvider = mainProvider;
  }

  @Override
  public void injectMembers(ChangeDealerPresenter instance) {
    // Rejects a null instance with an explicit message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.loginService = loginServiceProvider.get();
    instance.io = ioProvider.get();
    instance.main = mainProvider.get();
  }

  public static MembersInjector<ChangeDealerPresenter> create(
      Provider<IvmService> loginServiceProvider,
      Provider<Scheduler> ioProvider,
      Provider<Scheduler> mainProvider) {
    return new ChangeDealerPresenter_MembersInjector(
        loginServiceProvider, ioProvider, mainProvider);
  }
}

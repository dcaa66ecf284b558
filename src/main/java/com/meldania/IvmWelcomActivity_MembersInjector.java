/*
 * Dagger members injector for IvmWelcomActivity: create wraps the supertype injector and four
 * providers, and injectMembers runs supertype injection first, then assigns service, io, main and
 * androidWrapper from their providers. Each injection asks the providers again, so whether
 * instances are shared depends on how those providers are scoped.
 */
package com.meldania;

import android.app.Activity;

import com.meldania.login.service.IvmService;
import com.meldania.wrappers.AndroidWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class IvmWelcomActivity_MembersInjector implements MembersInjector<IvmWelcomActivity> {
  /**
   * Injects fields declared in superclasses; runs before this class's own fields are set.
   */
  private final MembersInjector<? super IvmWelcomActivity> supertypeInjector;
  private final Provider<IvmService> serviceProvider;
  private final Provider<Scheduler> ioProvider;
  private final Provider<Scheduler> mainProvider;
  private final Provider<AndroidWrapper> androidWrapperProvider;

  public IvmWelcomActivity_MembersInjector(
      MembersInjector<? super IvmWelcomActivity> supertypeInjector,
      Provider<IvmService> serviceProvider,
      Provider<Scheduler> ioProvider,
      Provider<Scheduler> mainProvider,
      Provider<AndroidWrapper> androidWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.serviceProvider = serviceProvider;
    this.ioProvider = ioProvider;
    this.mainProvider = mainProvider;
    this.androidWrapperProvider = androidWrapperProvider;
  }

  @Override
  public void injectMembers(IvmWelcomActivity instance) {
    // Null is rejected with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Writes the activity's fields directly, so those fields must stay visible to this package.
    instance.service = serviceProvider.get();
    instance.io = ioProvider.get();
    instance.main = mainProvider.get();
    instance.androidWrapper = androidWrapperProvider.get();
  }

  public static MembersInjector<IvmWelcomActivity> create(
      MembersInjector<? super IvmWelcomActivity> supertypeInjector,
      Provider<IvmService> serviceProvider,
      Provider<Scheduler> ioProvider,
      Provider<Scheduler> mainProvider,
      Provider<AndroidWrapper> androidWrapperProvider) {
    return new IvmWelcomActivity_MembersInjector(supertypeInjector, serviceProvider, ioProvider, mainProvider, androidWrapperProvider);
  }
}

/*
 * create and the constructor only store the supertype injector and three providers; injectMembers
 * does the work for each activity instance. It rejects null with NullPointerException, then
 * assigns the fields directly, which is why they cannot be private in LoginActivity.
 */
package com.meldania.login;

import android.content.SharedPreferences;

import com.meldania.login.presenters.LoginPresenter;
import com.meldania.wrappers.AndroidWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the three injected fields of LoginActivity, each from its own provider.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final MembersInjector<? super LoginActivity> supertypeInjector;
  private final Provider<LoginPresenter> presenterProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<AndroidWrapper> androidWrapperProvider;

  public LoginActivity_MembersInjector(
      MembersInjector<? super LoginActivity> supertypeInjector,
      Provider<LoginPresenter> presenterProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<AndroidWrapper> androidWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.presenterProvider = presenterProvider;
    this.preferencesProvider = preferencesProvider;
    this.androidWrapperProvider = androidWrapperProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so inherited fields are filled before this class's own.
    supertypeInjector.injectMembers(instance);
    // Each call asks each provider for a value; whether it is a new object or a shared one depends
    // on how that provider was built.
    instance.presenter = presenterProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.androidWrapper = androidWrapperProvider.get();
  }

  public static MembersInjector<LoginActivity> create(
      MembersInjector<? super LoginActivity> supertypeInjector,
      Provider<LoginPresenter> presenterProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<AndroidWrapper> androidWrapperProvider) {
    return new LoginActivity_MembersInjector(supertypeInjector, presenterProvider, preferencesProvider, androidWrapperProvider);
  }
}

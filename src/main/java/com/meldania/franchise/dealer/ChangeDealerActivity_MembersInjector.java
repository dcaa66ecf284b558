/*
 * Sets ChangeDealerActivity's two injected fields from their providers after running the supertype
 * injector. Each injectMembers call asks both providers again, so their scope decides whether
 * instances are shared.
 */
package com.meldania.franchise.dealer;

import android.app.Activity;

import com.meldania.franchise.dealer.presenter.ChangeDealerPresenter;
import com.meldania.wrappers.AndroidWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeDealerActivity_MembersInjector implements MembersInjector<ChangeDealerActivity> {
  private final MembersInjector<? super ChangeDealerActivity> supertypeInjector;
  private final Provider<AndroidWrapper> androidWrapperProvider;
  private final Provider<ChangeDealerPresenter> presenterProvider;

  public ChangeDealerActivity_MembersInjector(
      MembersInjector<? super ChangeDealerActivity> supertypeInjector,
      Provider<AndroidWrapper> androidWrapperProvider,
      Provider<ChangeDealerPresenter> presenterProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.androidWrapperProvider = androidWrapperProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ChangeDealerActivity instance) {  
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, so fields inherited from higher classes are set before
    // this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.androidWrapper = androidWrapperProvider.get();
    instance.presenter = presenterProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<ChangeDealerActivity> create(
      MembersInjector<? super ChangeDealerActivity> supertypeInjector,
      Provider<AndroidWrapper> androidWrapperProvider,
      Provider<ChangeDealerPresenter> presenterProvider) {  
    return new ChangeDealerActivity_MembersInjector(supertypeInjector, androidWrapperProvider, presenterProvider);
  }
}

/*
 * Adapts ApplicationModule.provideAccessTokenInterceptor to Dagger's Factory interface, calling
 * the module method on each get() and refusing a null result.
 */
package com.meldania.dagger2.modules;

import com.meldania.rest.interceptors.AccessTokenInterceptor;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideAccessTokenInterceptorFactory
    implements Factory<AccessTokenInterceptor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAccessTokenInterceptorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AccessTokenInterceptor get() {
    AccessTokenInterceptor provided = module.provideAccessTokenInterceptor();
    // The module method is not @Nullable, so a null result fails fast here instead of reaching an
    // injection point.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator with the same effect as the constructor.
   */
  public static Factory<AccessTokenInterceptor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideAccessTokenInterceptorFactory(module);
  }
}

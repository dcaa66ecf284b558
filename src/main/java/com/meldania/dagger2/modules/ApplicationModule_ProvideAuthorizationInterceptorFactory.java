/*
 * Adapts ApplicationModule.provideAuthorizationInterceptor to Dagger's Factory interface. Each
 * get() calls the module method again, and a null result is refused.
 */
package com.meldania.dagger2.modules;

import com.meldania.okhttp.AuthorizationInterceptor;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideAuthorizationInterceptorFactory
    implements Factory<AuthorizationInterceptor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAuthorizationInterceptorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AuthorizationInterceptor get() {
    AuthorizationInterceptor provided = module.provideAuthorizationInterceptor();
    // A null result violates the non-@Nullable contract and raises NullPointerException before any
    // caller sees it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static Factory<AuthorizationInterceptor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideAuthorizationInterceptorFactory(module);
  }
}

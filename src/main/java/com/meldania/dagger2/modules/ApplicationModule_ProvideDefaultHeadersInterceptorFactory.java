/*
 * Adapts ApplicationModule.provideDefaultHeadersInterceptor to Dagger's Factory interface. Each
 * get() calls the module method again and checks that the result is not null.
 */
package com.meldania.dagger2.modules;

import com.meldania.rest.interceptors.DefaultHeadersInterceptor;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideDefaultHeadersInterceptorFactory
    implements Factory<DefaultHeadersInterceptor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDefaultHeadersInterceptorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DefaultHeadersInterceptor get() {
    DefaultHeadersInterceptor provided = module.provideDefaultHeadersInterceptor();
    // The module method is not @Nullable, so null is reported at once as a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static Factory<DefaultHeadersInterceptor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDefaultHeadersInterceptorFactory(module);
  }
}

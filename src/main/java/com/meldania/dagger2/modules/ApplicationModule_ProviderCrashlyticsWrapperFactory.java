/*
 * Adapts ApplicationModule.providerCrashlyticsWrapper to Dagger's Factory interface. Each get()
 * calls the module method again, and this class keeps no instance.
 */
package com.meldania.dagger2.modules;

import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.internal.Factory;

public final class ApplicationModule_ProviderCrashlyticsWrapperFactory
    implements Factory<CrashlyticsWrapper> {
  private final ApplicationModule module;

  public ApplicationModule_ProviderCrashlyticsWrapperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CrashlyticsWrapper get() {
    CrashlyticsWrapper provided = module.providerCrashlyticsWrapper();
    // A null result violates the non-@Nullable contract and raises NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static Factory<CrashlyticsWrapper> create(ApplicationModule module) {
    return new ApplicationModule_ProviderCrashlyticsWrapperFactory(module);
  }
}

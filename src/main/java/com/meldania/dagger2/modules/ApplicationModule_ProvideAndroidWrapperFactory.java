/*
 * Adapts ApplicationModule.provideAndroidWrapper to Dagger's Factory interface. Each get() calls
 * the module method again, and this class keeps no instance.
 */
package com.meldania.dagger2.modules;

import com.meldania.wrappers.AndroidWrapper;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideAndroidWrapperFactory
    implements Factory<AndroidWrapper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAndroidWrapperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AndroidWrapper get() {
    AndroidWrapper provided = module.provideAndroidWrapper();
    // A null result breaks the non-@Nullable contract and is turned into a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator that only forwards to the constructor.
   */
  public static Factory<AndroidWrapper> create(ApplicationModule module) {
    return new ApplicationModule_ProvideAndroidWrapperFactory(module);
  }
}

/*
 * Adapts ApplicationModule.providePreferences to a Factory<SharedPreferences>. Each get() makes
 * the module build a new SecurePreferences from the application.
 */
package com.meldania.dagger2.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class ApplicationModule_ProvidePreferencesFactory
    implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences provided = module.providePreferences();
    // The module method is not @Nullable, so null is turned into a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static Factory<SharedPreferences> create(ApplicationModule module) {
    return new ApplicationModule_ProvidePreferencesFactory(module);
  }
}

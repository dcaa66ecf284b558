/*
 * Adapts ApplicationModule.provideDeviceId to a Factory<String> and refuses a null id.
 */
package com.meldania.dagger2.modules;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideDeviceIdFactory
    implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDeviceIdFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    String provided = module.provideDeviceId();
    // A missing permission yields an empty string and passes this check. A null id from the
    // telephony service throws here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(ApplicationModule module) {
    return new ApplicationModule_ProvideDeviceIdFactory(module);
  }
}

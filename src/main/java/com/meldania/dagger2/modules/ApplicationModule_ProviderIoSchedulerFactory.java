/*
 * Adapts the module's "io" Scheduler binding to a Factory, returning RxJava's shared I/O scheduler
 * from each get().
 */
package com.meldania.dagger2.modules;

import dagger.internal.Factory;

import rx.Scheduler;

public final class ApplicationModule_ProviderIoSchedulerFactory
    implements Factory<Scheduler> {
  private final ApplicationModule module;

  public ApplicationModule_ProviderIoSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    Scheduler provided = module.providerIoScheduler();
    // A null scheduler fails fast because the module method is not @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static Factory<Scheduler> create(ApplicationModule module) {
    return new ApplicationModule_ProviderIoSchedulerFactory(module);
  }
}

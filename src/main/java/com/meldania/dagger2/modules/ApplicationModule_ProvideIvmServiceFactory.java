/*
 * Adapts ApplicationModule.provideIvmService to Dagger's Factory interface, pulling the
 * OkHttpClient from its provider on each get().
 */
package com.meldania.dagger2.modules;

import com.meldania.login.service.IvmService;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideIvmServiceFactory
    implements Factory<IvmService> {
  private final ApplicationModule module;

  /**
   * Supplies the client that provideIvmService hands to Retrofit.
   */
  private final Provider<OkHttpClient> clientProvider;

  public ApplicationModule_ProvideIvmServiceFactory(ApplicationModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public IvmService get() {
    // The client is resolved first, on every call, and then passed to the module. A failure in the
    // client provider therefore surfaces here.
    IvmService provided = module.provideIvmService(clientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator that forwards both arguments to the constructor.
   */
  public static Factory<IvmService> create(ApplicationModule module,
      Provider<OkHttpClient> clientProvider) {
    return new ApplicationModule_ProvideIvmServiceFactory(module, clientProvider);
  }
}

/*
 * Adapts ApplicationModule.provideOkHttpClient to Dagger's Factory interface. It holds one
 * provider per interceptor parameter and resolves all three on each get(), then passes them to the
 * module method in declaration order. The client it returns is never null, because a null result
 * raises NullPointerException.
 */
package com.meldania.dagger2.modules;

import com.meldania.okhttp.AuthorizationInterceptor;
import com.meldania.rest.interceptors.AccessTokenInterceptor;
import com.meldania.rest.interceptors.DefaultHeadersInterceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final ApplicationModule module;

  /**
   * Feeds the first parameter of provideOkHttpClient.
   */
  private final Provider<AuthorizationInterceptor> authorizationInterceptorProvider;

  /**
   * Feeds the second parameter, the interceptor added first to the client.
   */
  private final Provider<DefaultHeadersInterceptor> defaultHeadersInterceptorProvider;

  /**
   * Feeds the third parameter, the interceptor added after the default headers.
   */
  private final Provider<AccessTokenInterceptor> accessTokenInterceptorProvider;

  public ApplicationModule_ProvideOkHttpClientFactory(
      ApplicationModule module,
      Provider<AuthorizationInterceptor> authorizationInterceptorProvider,
      Provider<DefaultHeadersInterceptor> defaultHeadersInterceptorProvider,
      Provider<AccessTokenInterceptor> accessTokenInterceptorProvider) {
    this.module = module;
    this.authorizationInterceptorProvider = authorizationInterceptorProvider;
    this.defaultHeadersInterceptorProvider = defaultHeadersInterceptorProvider;
    this.accessTokenInterceptorProvider = accessTokenInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates the arguments left to right, so the authorization, default-headers and
    // access-token providers are called in that order. Each call builds a client through the
    // module, and this class keeps no instance.
    OkHttpClient provided = module.provideOkHttpClient(
        authorizationInterceptorProvider.get(),
        defaultHeadersInterceptorProvider.get(),
        accessTokenInterceptorProvider.get());
    // A null client breaks the non-@Nullable contract and fails fast.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator that forwards the module and all three providers to the constructor unchanged.
   */
  public static Factory<OkHttpClient> create(
      ApplicationModule module,
      Provider<AuthorizationInterceptor> authorizationInterceptorProvider,
      Provider<DefaultHeadersInterceptor> defaultHeadersInterceptorProvider,
      Provider<AccessTokenInterceptor> accessTokenInterceptorProvider) {
    return new ApplicationModule_ProvideOkHttpClientFactory(
        module,
        authorizationInterceptorProvider,
        defaultHeadersInterceptorProvider,
        accessTokenInterceptorProvider);
  }
}

/*
 * Implements ApplicationComponent by wrapping each ApplicationModule factory in a ScopedProvider,
 * so each binding is created at most once per component instance. initialize wires the three
 * interceptors into the OkHttpClient provider and that client into the IvmService provider. Each
 * getter returns the cached value from its provider. The Builder requires the module before build.
 */
package com.meldania.dagger2.components;

import android.content.SharedPreferences;

import com.meldania.IVMApplication;
import com.meldania.dagger2.modules.ApplicationModule;
import com.meldania.dagger2.modules.ApplicationModule_ProvideAccessTokenInterceptorFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvideAndroidWrapperFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvideAuthorizationInterceptorFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvideDefaultHeadersInterceptorFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvideIvmServiceFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvideOkHttpClientFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProvidePreferencesFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProviderCrashlyticsWrapperFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProviderIoSchedulerFactory;
import com.meldania.dagger2.modules.ApplicationModule_ProviderMainThreadSchedulerFactory;
import com.meldania.login.service.IvmService;
import com.meldania.okhttp.AuthorizationInterceptor;
import com.meldania.rest.interceptors.AccessTokenInterceptor;
import com.meldania.rest.interceptors.DefaultHeadersInterceptor;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import rx.Scheduler;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each field holds a ScopedProvider: the first get() calls the module factory, and later calls
   * return that same object. SharedPreferences, the schedulers, the client and the service are
   * therefore shared by everything that asks this component.
   */
  private Provider<SharedPreferences> providePreferencesProvider;
  private Provider<Scheduler> providerIoSchedulerProvider;
  private Provider<Scheduler> providerMainThreadSchedulerProvider;
  private Provider<AuthorizationInterceptor> provideAuthorizationInterceptorProvider;
  private Provider<DefaultHeadersInterceptor> provideDefaultHeadersInterceptorProvider;
  private Provider<AccessTokenInterceptor> provideAccessTokenInterceptorProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<IvmService> provideIvmServiceProvider;
  private Provider<CrashlyticsWrapper> providerCrashlyticsWrapperProvider;
  private Provider<AndroidWrapper> provideAndroidWrapperProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The factories only capture the module here. Nothing is created until a getter or a dependent
    // provider first calls get().
    this.providePreferencesProvider = ScopedProvider.create(ApplicationModule_ProvidePreferencesFactory.create(builder.applicationModule));

    this.providerIoSchedulerProvider = ScopedProvider.create(ApplicationModule_ProviderIoSchedulerFactory.create(builder.applicationModule));

    this.providerMainThreadSchedulerProvider = ScopedProvider.create(ApplicationModule_ProviderMainThreadSchedulerFactory.create(builder.applicationModule));

    // The interceptor providers must exist before the OkHttpClient factory that takes them, and
    // the client provider must exist before the IvmService factory; otherwise those factories
    // would receive null.
    this.provideAuthorizationInterceptorProvider = ScopedProvider.create(ApplicationModule_ProvideAuthorizationInterceptorFactory.create(builder.applicationModule));

    this.provideDefaultHeadersInterceptorProvider = ScopedProvider.create(ApplicationModule_ProvideDefaultHeadersInterceptorFactory.create(builder.applicationModule));

    this.provideAccessTokenInterceptorProvider = ScopedProvider.create(ApplicationModule_ProvideAccessTokenInterceptorFactory.create(builder.applicationModule));

    // The first IvmService request triggers the chain: the service factory asks for the client,
    // which in turn asks for the three interceptors, each built once and cached.
    this.provideOkHttpClientProvider = ScopedProvider.create(ApplicationModule_ProvideOkHttpClientFactory.create(builder.applicationModule, provideAuthorizationInterceptorProvider, provideDefaultHeadersInterceptorProvider, provideAccessTokenInterceptorProvider));

    this.provideIvmServiceProvider = ScopedProvider.create(ApplicationModule_ProvideIvmServiceFactory.create(builder.applicationModule, provideOkHttpClientProvider));

    // CrashlyticsWrapper and AndroidWrapper depend only on the module, so their position after the
    // service chain does not matter.
    this.providerCrashlyticsWrapperProvider = ScopedProvider.create(ApplicationModule_ProviderCrashlyticsWrapperFactory.create(builder.applicationModule));

    this.provideAndroidWrapperProvider = ScopedProvider.create(ApplicationModule_ProvideAndroidWrapperFactory.create(builder.applicationModule));
  }

  @Override
  public void inject(IVMApplication application) {
    // The noOp injector leaves the application unchanged, so this call sets no fields.
    MembersInjectors.<IVMApplication>noOp().injectMembers(application);
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    // Each getter returns the cached instance, so repeated calls and every dependent
    // ActivityComponent see the same object.
    return providePreferencesProvider.get();
  }

  @Override
  public Scheduler getIoScheduler() {
    return providerIoSchedulerProvider.get();
  }

  @Override
  public Scheduler getMainThreadScheduler() {
    return providerMainThreadSchedulerProvider.get();
  }

  @Override
  public IvmService getIVMService() {
    return provideIvmServiceProvider.get();
  }

  @Override
  public CrashlyticsWrapper getCrashlyticsWrapper() {
    return providerCrashlyticsWrapperProvider.get();
  }

  @Override
  public AndroidWrapper getAndroidWrapper() {
    return provideAndroidWrapperProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * The module is the only input, and build fails with IllegalStateException if it was never
     * set.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected at once, so an unset module is the only way build can fail.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}

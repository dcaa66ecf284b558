/*
 * Implements ActivityComponent by wiring Dagger providers and members injectors over an
 * ApplicationComponent supplied through its Builder. initialize turns each application-level
 * getter into a Provider, feeds those into the presenter factories, and then passes them to the
 * activity injectors. The fields of LoginActivity, IvmWelcomActivity and ChangeDealerActivity are
 * therefore filled from the parent component at inject time. The Builder must receive both an
 * ActivityModule and an ApplicationComponent before build, and each inject call reuses the
 * injectors created once in the constructor.
 */
package com.meldania.dagger2.components;

import android.content.SharedPreferences;

import com.meldania.IvmWelcomActivity;
import com.meldania.IvmWelcomActivity_MembersInjector;
import com.meldania.dagger2.modules.ActivityModule;
import com.meldania.franchise.dealer.ChangeDealerActivity;
import com.meldania.franchise.dealer.ChangeDealerActivity_MembersInjector;
import com.meldania.franchise.dealer.presenter.ChangeDealerPresenter;
import com.meldania.franchise.dealer.presenter.ChangeDealerPresenter_Factory;
import com.meldania.franchise.dealer.presenter.ChangeDealerPresenter_MembersInjector;
import com.meldania.login.LoginActivity;
import com.meldania.login.LoginActivity_MembersInjector;
import com.meldania.login.presenters.LoginPresenter;
import com.meldania.login.presenters.LoginPresenter_Factory;
import com.meldania.login.presenters.LoginPresenter_MembersInjector;
import com.meldania.login.service.IvmService;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.fabric.CrashlyticsWrapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import rx.Scheduler;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * The fields below are assigned only in initialize. Their assignment order matters because later
   * injectors are built from earlier providers.
   */
  private Provider<CrashlyticsWrapper> getCrashlyticsWrapperProvider;
  private Provider<IvmService> getIVMServiceProvider;
  private Provider<Scheduler> getIoSchedulerProvider;
  private Provider<Scheduler> getMainThreadSchedulerProvider;
  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;
  private Provider<LoginPresenter> loginPresenterProvider;
  private Provider<SharedPreferences> getSharedPreferencesProvider;
  private Provider<AndroidWrapper> getAndroidWrapperProvider;
  private MembersInjector<LoginActivity> loginActivityMembersInjector;
  private MembersInjector<IvmWelcomActivity> ivmWelcomActivityMembersInjector;
  private MembersInjector<ChangeDealerPresenter> changeDealerPresenterMembersInjector;
  private Provider<ChangeDealerPresenter> changeDealerPresenterProvider;
  private MembersInjector<ChangeDealerActivity> changeDealerActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Steps run in dependency order: the bridging providers come first, then the presenter injectors
   * and factories, then the activity injectors that take those presenter providers. Moving an
   * injector above a provider it uses would hand it a null field.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Bridges the parent component into a Provider. The component reference is copied into a final
    // field when the Factory is created, and each get() asks the parent again. Any caching
    // therefore comes from the parent; for example, the ScopedProvider instances in
    // DaggerApplicationComponent return the same object on every call.
    this.getCrashlyticsWrapperProvider = new Factory<CrashlyticsWrapper>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public CrashlyticsWrapper get() {
        CrashlyticsWrapper provided = applicationComponent.getCrashlyticsWrapper();
        // A parent getter that returns null fails here, at injection time rather than at build,
        // with a NullPointerException instead of leaving a null field.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getIVMServiceProvider = new Factory<IvmService>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public IvmService get() {
        IvmService provided = applicationComponent.getIVMService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getIoSchedulerProvider = new Factory<Scheduler>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public Scheduler get() {
        Scheduler provided = applicationComponent.getIoScheduler();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getMainThreadSchedulerProvider = new Factory<Scheduler>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public Scheduler get() {
        Scheduler provided = applicationComponent.getMainThreadScheduler();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Fills LoginPresenter fields from the crashlytics wrapper, the service, and the io and
    // main-thread schedulers, in that argument order.
    this.loginPresenterMembersInjector = LoginPresenter_MembersInjector.create(getCrashlyticsWrapperProvider, getIVMServiceProvider, getIoSchedulerProvider, getMainThreadSchedulerProvider);

    // This provider is not wrapped in a ScopedProvider, so each get() constructs a fresh
    // LoginPresenter and runs the injector on it. Every LoginActivity injection therefore gets its
    // own presenter.
    this.loginPresenterProvider = LoginPresenter_Factory.create(loginPresenterMembersInjector);

    this.getSharedPreferencesProvider = new Factory<SharedPreferences>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public SharedPreferences get() {
        SharedPreferences provided = applicationComponent.getSharedPreferences();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getAndroidWrapperProvider = new Factory<AndroidWrapper>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public AndroidWrapper get() {
        AndroidWrapper provided = applicationComponent.getAndroidWrapper();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // The noOp injector stands for a supertype with nothing to inject. The activity then gets the
    // presenter, SharedPreferences and AndroidWrapper providers.
    this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(MembersInjectors.<LoginActivity>noOp(), loginPresenterProvider, getSharedPreferencesProvider, getAndroidWrapperProvider);

    this.ivmWelcomActivityMembersInjector = IvmWelcomActivity_MembersInjector.create(MembersInjectors.<IvmWelcomActivity>noOp(), getIVMServiceProvider, getIoSchedulerProvider, getMainThreadSchedulerProvider, getAndroidWrapperProvider);

    // Follows the same pattern as the login presenter: ChangeDealerPresenter gets the service and
    // both schedulers, and its unscoped factory yields a new instance per injection.
    this.changeDealerPresenterMembersInjector = ChangeDealerPresenter_MembersInjector.create(getIVMServiceProvider, getIoSchedulerProvider, getMainThreadSchedulerProvider);

    this.changeDealerPresenterProvider = ChangeDealerPresenter_Factory.create(changeDealerPresenterMembersInjector);

    this.changeDealerActivityMembersInjector = ChangeDealerActivity_MembersInjector.create(MembersInjectors.<ChangeDealerActivity>noOp(), getAndroidWrapperProvider, changeDealerPresenterProvider);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    // Values are pulled from the providers during this call, so the parent component must already
    // be able to supply them.
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(IvmWelcomActivity ivmWelcomActivity) {
    ivmWelcomActivityMembersInjector.injectMembers(ivmWelcomActivity);
  }

  @Override
  public void inject(ChangeDealerActivity changeDealerActivity) {
    changeDealerActivityMembersInjector.injectMembers(changeDealerActivity);
  }

  @Override
  public IvmService getIvmService() {
    // Delegates to the parent on every call. With DaggerApplicationComponent as the parent, this
    // is the single cached IvmService.
    return getIVMServiceProvider.get();
  }

  public static final class Builder {
    private ActivityModule activityModule;
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Both dependencies must be set. A missing one fails here with IllegalStateException instead
     * of later inside a provider.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Null is rejected at once with a NullPointerException naming the argument, so build only
      // ever sees unset fields, never explicit nulls.
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}

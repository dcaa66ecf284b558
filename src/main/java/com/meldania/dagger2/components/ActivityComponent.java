/*
 * Declares the per-activity Dagger component, built on top of ApplicationComponent and
 * ActivityModule, that fills the injected fields of the login, welcome and change-dealer
 * activities and exposes IvmService to callers.
 */
package com.meldania.dagger2.components;

import com.meldania.IvmWelcomActivity;
import com.meldania.dagger2.modules.ActivityModule;
import com.meldania.dagger2.scopes.PerActivity;
import com.meldania.franchise.dealer.ChangeDealerActivity;
import com.meldania.login.LoginActivity;
import com.meldania.login.service.IvmService;

import dagger.Component;

@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
@PerActivity
public interface ActivityComponent {

    void inject(LoginActivity loginActivity);

    void inject(IvmWelcomActivity ivmWelcomActivity);

    void inject(ChangeDealerActivity changeDealerActivity);

    IvmService getIvmService();
}

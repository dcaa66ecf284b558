/*
 * Supplies LoginPresenter instances. get builds one with the no-argument constructor, then has the
 * member injector fill its injected fields, so every returned presenter has its service,
 * schedulers and Crashlytics wrapper set.
 */
package com.meldania.login.presenters;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
    private final MembersInjector<LoginPresenter> membersInjector;

    public LoginPresenter_Factory(MembersInjector<LoginPresenter> membersInjector) {
        this.membersInjector = membersInjector;
    }

    @Override
    public LoginPresenter get() {
        LoginPresenter instance = new LoginPresenter();
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<LoginPresenter> create(MembersInjector<LoginPresenter> membersInjector) {
        return new LoginPresenter_Factory(membersInjector);
    }
}

/*
 * Builds ChangeDealerPresenter instances for Dagger. get calls the no-argument constructor, then
 * has the MembersInjector fill the injected fields before returning, so each call yields a new
 * presenter with its service and schedulers set.
 */
package com.meldania.franchise.dealer.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChangeDealerPresenter_Factory implements Factory<ChangeDealerPresenter> {
  private final MembersInjector<ChangeDealerPresenter> membersInjector;

  public ChangeDealerPresenter_Factory(
      MembersInjector<ChangeDealerPresenter> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public ChangeDealerPresenter get() {
    ChangeDealerPresenter instance = new ChangeDealerPresenter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChangeDealerPresenter> create(
      MembersInjector<ChangeDealerPresenter> membersInjector) {
    return new ChangeDealerPresenter_Factory(membersInjector);
  }
}

/*
 * Dagger members injector for AppraisalDetailsFragment. injectMembers rejects a null instance with
 * a NullPointerException, runs the Fragment supertype injector first and then sets the fragment's
 * picassoWrapper field from its provider, calling get() once per injection. create is a static
 * factory that does the same as the constructor.
 */
package com.meldania.appraisal;

import android.support.v4.app.Fragment;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppraisalDetailsFragment_MembersInjector implements MembersInjector<AppraisalDetailsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public AppraisalDetailsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(AppraisalDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  public static MembersInjector<AppraisalDetailsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    return new AppraisalDetailsFragment_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

/*
 * Dagger members injector for AdvancedSearchResultsFragment: injectMembers runs the Fragment
 * supertype injector first, then assigns picassoWrapper from its provider, and create builds one
 * from those two dependencies.
 */
package com.meldania.search_results.advanced;

import android.support.v4.app.Fragment;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvancedSearchResultsFragment_MembersInjector
    implements MembersInjector<AdvancedSearchResultsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public AdvancedSearchResultsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(AdvancedSearchResultsFragment instance) {
    // A null instance fails with an exception before any injection runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Direct field assignment needs picassoWrapper to be non-private and this class in the same
    // package.
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  public static MembersInjector<AdvancedSearchResultsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    return new AdvancedSearchResultsFragment_MembersInjector(
        supertypeInjector, picassoWrapperProvider);
  }
}

/*
 * Dagger members injector for AdvancedSearchResultsAdapter. injectMembers first runs the supertype
 * injector, then assigns picassoWrapper from its provider, replacing any value the constructor
 * set. create is the static factory that wires the two injection sources.
 */
package com.meldania.search_results.advanced.ui;

import android.widget.ArrayAdapter;

import com.meldania.search_results.advanced.models.Item;
import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvancedSearchResultsAdapter_MembersInjector implements
        MembersInjector<AdvancedSearchResultsAdapter> {
  private final MembersInjector<ArrayAdapter<Item>> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public AdvancedSearchResultsAdapter_MembersInjector(
      MembersInjector<ArrayAdapter<Item>> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(AdvancedSearchResultsAdapter instance) {
    // A null instance fails immediately, before any injection is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is queried on every injection; whether the same instance comes back depends on
    // its binding.
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  public static MembersInjector<AdvancedSearchResultsAdapter> create(
      MembersInjector<ArrayAdapter<Item>> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    return new AdvancedSearchResultsAdapter_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

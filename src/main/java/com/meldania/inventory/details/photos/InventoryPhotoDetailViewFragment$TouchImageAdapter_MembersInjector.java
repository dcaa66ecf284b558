/*
 * Completes injection for the pager adapter nested in the photo detail fragment. It first hands
 * the instance to the supertype injector for the PagerAdapter part, then sets its PicassoWrapper
 * field from the provider.
 */
package com.meldania.inventory.details.photos;

import android.support.v4.view.PagerAdapter;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InventoryPhotoDetailViewFragment$TouchImageAdapter_MembersInjector
    implements MembersInjector<InventoryPhotoDetailViewFragment.TouchImageAdapter> {
  private final MembersInjector<PagerAdapter>
      supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public InventoryPhotoDetailViewFragment$TouchImageAdapter_MembersInjector(
      MembersInjector<PagerAdapter>
              supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(InventoryPhotoDetailViewFragment.TouchImageAdapter instance) {
    // A null target is rejected before any work, so neither the supertype injector nor the
    // provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, so the subclass field is assigned last.
    supertypeInjector.injectMembers(instance);
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  /**
   * Static factory that only stores both arguments; neither injector nor provider is invoked here.
   */
  public static MembersInjector<InventoryPhotoDetailViewFragment.TouchImageAdapter> create(
          MembersInjector<PagerAdapter>
              supertypeInjector,
          Provider<PicassoWrapper> picassoWrapperProvider) {
    return new InventoryPhotoDetailViewFragment$TouchImageAdapter_MembersInjector(
        supertypeInjector, picassoWrapperProvider);
  }
}

/*
 * Sets the injectable PicassoWrapper field on a GridImagesDeleteAdapter that already exists. It
 * first runs the ArrayAdapter injector and then assigns a fresh value from the provider, replacing
 * the wrapper that the adapter's constructor created.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.widget.ArrayAdapter;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridImagesDeleteAdapter_MembersInjector
    implements MembersInjector<GridImagesDeleteAdapter> {
  private final MembersInjector<ArrayAdapter> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public GridImagesDeleteAdapter_MembersInjector(
      MembersInjector<ArrayAdapter> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(GridImagesDeleteAdapter instance) {
    // A null instance fails at once, before either injector step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injection into the supertype runs before this class's own field is set.
    supertypeInjector.injectMembers(instance);
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  /**
   * Static factory that takes the same two dependencies as the constructor.
   */
  public static MembersInjector<GridImagesDeleteAdapter> create(
      MembersInjector<ArrayAdapter> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    return new GridImagesDeleteAdapter_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

/*
 * Sets the injectable PicassoWrapper field on an existing ImageCell. It first runs the ImageView
 * injector and then assigns a value from the provider, replacing any wrapper that a constructor
 * set.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.widget.ImageView;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageCell_MembersInjector implements MembersInjector<ImageCell> {
  private final MembersInjector<ImageView> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public ImageCell_MembersInjector(
      MembersInjector<ImageView> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(ImageCell instance) {
    // A null instance fails at once, before any injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, then this class's own field is set.
    supertypeInjector.injectMembers(instance);
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  public static MembersInjector<ImageCell> create(
      MembersInjector<ImageView> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    return new ImageCell_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

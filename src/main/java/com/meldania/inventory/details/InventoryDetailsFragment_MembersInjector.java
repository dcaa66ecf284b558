/*
 * Dagger members injector for InventoryDetailsFragment. It first lets the supertype injector fill
 * the Fragment-level members, then sets picassoWrapper from its provider. create() is a static
 * factory taking the same two dependencies as the constructor.
 */
package com.meldania.inventory.details;

import android.support.v4.app.Fragment;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InventoryDetailsFragment_MembersInjector implements MembersInjector<InventoryDetailsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public InventoryDetailsFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(InventoryDetailsFragment instance) {  
    // Injection into null is refused up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A fresh provider.get() runs on every injection. Whether it returns a shared instance depends
    // on the provider's binding.
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  public static MembersInjector<InventoryDetailsFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {
      return new InventoryDetailsFragment_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

/*
 * Dagger members injector for the photo detail fragment. It runs the support Fragment injector on
 * the instance, then sets the instance's picassoWrapper field from the provider. create is the
 * static factory.
 */
package com.meldania.inventory.details.photos;

import android.support.v4.app.Fragment;

import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InventoryPhotoDetailViewFragment_MembersInjector implements MembersInjector<InventoryPhotoDetailViewFragment> {
    private final MembersInjector<Fragment> supertypeInjector;
    private final Provider<PicassoWrapper> picassoWrapperProvider;

    public InventoryPhotoDetailViewFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {
        this.supertypeInjector = supertypeInjector;
        this.picassoWrapperProvider = picassoWrapperProvider;
    }

    @Override
    public void injectMembers(InventoryPhotoDetailViewFragment instance) {
        // Null instances are rejected with NullPointerException before any injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The Fragment-level injector runs first, so the subclass field is assigned last.
            this.supertypeInjector.injectMembers(instance);
            instance.picassoWrapper = this.picassoWrapperProvider.get();
        }
    }

    public static MembersInjector<InventoryPhotoDetailViewFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {
        return new InventoryPhotoDetailViewFragment_MembersInjector(supertypeInjector, picassoWrapperProvider);
    }
}

/*
 * Dagger members injector for the grid adapter. injectMembers runs the superclass injector on the
 * instance, then assigns the provider's PicassoWrapper to its picassoWrapper field. create is the
 * static factory that pairs the two.
 */
package com.meldania.inventory.details.photos;

import com.meldania.inventory.details.photos.dynamicgrid.BaseDynamicGridAdapter;
import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridImageUploadAdapter_MembersInjector implements MembersInjector<GridImageUploadAdapter> {
    private final MembersInjector<BaseDynamicGridAdapter> supertypeInjector;
    private final Provider<PicassoWrapper> picassoWrapperProvider;

    public GridImageUploadAdapter_MembersInjector(MembersInjector<BaseDynamicGridAdapter> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {
        this.supertypeInjector = supertypeInjector;
        this.picassoWrapperProvider = picassoWrapperProvider;
    }

    @Override
    public void injectMembers(GridImageUploadAdapter instance) {
        // A null instance is rejected with NullPointerException before either injector is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Superclass members are injected first. Then this class's field is overwritten with
            // the provider's value, replacing the wrapper the constructor created.
            this.supertypeInjector.injectMembers(instance);
            instance.picassoWrapper = this.picassoWrapperProvider.get();
        }
    }

    public static MembersInjector<GridImageUploadAdapter> create(MembersInjector<BaseDynamicGridAdapter> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {
        return new GridImageUploadAdapter_MembersInjector(supertypeInjector, picassoWrapperProvider);
    }
}

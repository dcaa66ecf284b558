/*
 * Dagger members injector for AppraisalAdapter: it first runs the injector for the ArrayAdapter
 * supertype, then sets the adapter's picassoWrapper field from the provider.
 */
package com.meldania.appraisal.adapters;

import android.widget.ArrayAdapter;

import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.wrappers.picasso.PicassoWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppraisalAdapter_MembersInjector implements MembersInjector<AppraisalAdapter> {
  private final MembersInjector<ArrayAdapter<AppraisalResultsItem>> supertypeInjector;
  private final Provider<PicassoWrapper> picassoWrapperProvider;

  public AppraisalAdapter_MembersInjector(
      MembersInjector<ArrayAdapter<AppraisalResultsItem>> supertypeInjector,
      Provider<PicassoWrapper> picassoWrapperProvider) {
    this.supertypeInjector = supertypeInjector;
    this.picassoWrapperProvider = picassoWrapperProvider;
  }

  @Override
  public void injectMembers(AppraisalAdapter instance) {
    // A null instance is rejected with NullPointerException before either dependency is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before the subclass field, so the superclass is handled
    // first.
    supertypeInjector.injectMembers(instance);
    instance.picassoWrapper = picassoWrapperProvider.get();
  }

  /**
   * Static factory; each call returns a new injector holding the two given dependencies.
   */
  public static MembersInjector<AppraisalAdapter> create(MembersInjector<ArrayAdapter<AppraisalResultsItem>> supertypeInjector, Provider<PicassoWrapper> picassoWrapperProvider) {  
      return new AppraisalAdapter_MembersInjector(supertypeInjector, picassoWrapperProvider);
  }
}

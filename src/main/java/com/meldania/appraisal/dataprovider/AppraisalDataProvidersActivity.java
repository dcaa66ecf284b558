/*
 * Hosts the data provider list screen: it reads the provider and provider details lists and the
 * appraisal from the intent extras and passes them to AppraisalDataProvidersFragment as arguments
 * under the same keys. Missing lists become empty lists, while a missing appraisal throws
 * IllegalArgumentException. The action bar back title and the back key both finish the activity
 * with a slide-right transition.
 */
package com.meldania.appraisal.dataprovider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;

import java.util.ArrayList;

public class AppraisalDataProvidersActivity extends BaseActivity
{
  private static final String DEBUG_TAG = "ADPALogTag";

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    displayView();
    setCustomActionBar("Details", getString(R.string.data_providers), "", false);
    actionBarBackTitleView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        onBackPressed();
      }
    });
  }

  /**
   * Displays the data providers fragment
   * */
  private void displayView()
  {
    final String tempHeader = getString(R.string.data_providers);
    setTitle(tempHeader);
    setmDrawerTitle(tempHeader);
    mDrawerLayout.closeDrawer(mDrawerLinear);

    // Needs the intent to carry extras; getExtras() returns null otherwise and this line throws.
    ArrayList<DataProviderDetails> dataProviderDetailsList = (ArrayList<DataProviderDetails>) getIntent()
        .getExtras().get(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN);

    ArrayList<DataProvider> dataProvidersIn = (ArrayList<DataProvider>) getIntent()
        .getExtras().get(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN);

    // Empty lists replace absent ones because the fragment loops over both without null checks.
    if (dataProvidersIn == null)
    {
      dataProvidersIn = new ArrayList<DataProvider>();
    }

    if (dataProviderDetailsList == null)
    {
      dataProviderDetailsList = new ArrayList<DataProviderDetails>();
    }

    final Appraisal appraisal = (Appraisal) getIntent().getExtras().get("appraisal");

    // The fragment forwards this appraisal to the next activity, so it is required here.
    if (appraisal == null)
    {
      throw new IllegalArgumentException("need appraisal object");
    }

    final Bundle args = new Bundle();

    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN,
        dataProviderDetailsList);
    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN, dataProvidersIn);
    args.putSerializable("appraisal", appraisal);

    final Fragment fragment = new AppraisalDataProvidersFragment();
    fragment.setArguments(args);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // replace leaves only this fragment in content_frame, under the tag fragment.
    fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
    fragmentTransaction.commit();

  }

  @Override
  public void onBackPressed()
  {
    finish();
    // Called after finish so the closing screen slides out to the right.
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }

  /**
   * Drawer item clicks do nothing on this screen.
   */
  @Override
  public void onDrawerItemClicked(final AdapterView<?> parent, final View view, final int position,
      final long id)
  {

  }

}

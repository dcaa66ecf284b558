/*
 * Hosts DataProviderMappingEditFragment for editing one provider's details. onCreate sends an
 * analytics screen view, then displayView copies the details item, appraisal and both lists from
 * the intent extras into the fragment's arguments and titles the screen with the provider type.
 * The action bar is then chosen from the screen width, and the back title and back key both finish
 * with a slide-right transition.
 */
package com.meldania.appraisal.dataprovider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

import java.util.ArrayList;

public class DataProviderMappingEditActivity extends BaseActivity
{
  private DataProviderDetails dataProviderDetailsItem;
  Tracker gaTracker;

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Sends one screen view hit on each onCreate, so recreating the activity records another.
    gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Provider Details");
    gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

    displayView();

    // Get device's screen metrics
    final DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // Calculate screen size
    final double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
    final double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
    // The diagonal is only logged; the branches below test x.
    final double screenInches = Math.sqrt(x + y);

    PrintLog.print("base_activity", "Screen inches : " + screenInches + " x: " + x + " y: " + y);

    if (x < 4.5)
    { // Handset
      setCustomActionBar(getString(R.string.back), "", "", false);
    }
    else
    { // Tablet

      setCustomActionBar(getString(R.string.data_providers), "", "", false);

    }

    // On wider screens these titles replace the tablet ones set above.
    if (x >= 4.5)
    {
      setCustomActionBar(getString(R.string.data_providers), getString(R.string.data_providers),
          "", false);
    }

    actionBarBackTitleView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        onBackPressed();
      }
    });

    // Runs after the action bar setup, so this label is the last one applied to the back title.
    if (getIntent().getBooleanExtra("startedFromAppraisal", false) == true)
    {
      actionBarBackTitleView.setText("Details");
    }
  }

  /**
   * Displays the data provider edit fragment
   * */
  private void displayView()
  {
    mDrawerLayout.closeDrawer(mDrawerLinear);

    // Extras and this item must be present, since the title line below reads the item's provider
    // type.
    dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get(
        "dataProviderDetailsItemIn");
    final Appraisal appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
    final ArrayList<DataProviderDetails> dataProviderDetails = (ArrayList<DataProviderDetails>) getIntent()
        .getExtras().get(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN);
    final ArrayList<DataProvider> dataProviders = (ArrayList<DataProvider>) getIntent().getExtras()
        .get(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN);

    // The provider type name is padded with leading spaces before being set as the centre title.
    setCenterTitle("                          " + dataProviderDetailsItem.getProviderTypeEnum().toString());

    // Same keys as the list screen uses; the lists are passed on as received, null included, with
    // no empty defaults.
    final Bundle args = new Bundle();
    args.putSerializable("dataProviderDetailsItemIn",
        dataProviderDetailsItem);
    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN, dataProviders);
    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN,
        dataProviderDetails);
    args.putSerializable("appraisal", appraisal);

    final Fragment fragment = new DataProviderMappingEditFragment();
    fragment.setArguments(args);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
    fragmentTransaction.commit();

  }

  @Override
  public void onBackPressed()
  {
    finish();
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }

  /**
   * Drawer item clicks do nothing here.
   */
  @Override
  public void onDrawerItemClicked(final AdapterView<?> parent, final View view, final int position,
      final long id)
  {

  }

}

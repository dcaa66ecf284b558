/*
 * Hosts DataProviderMappingViewFragment to show one provider's details read-only. onCreate sends
 * an analytics screen view, then displayView keeps the auction item and appraisal from the extras
 * in public fields and hands the whole extras bundle to the fragment as its arguments. The action
 * bar then follows the same width test as the edit screen, without the extra wide-screen titles.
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
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

public class DataProviderMappingViewActivity extends BaseActivity
{
  private DataProviderDetails dataProviderDetailsItem;
  /**
   * Taken from the extras in displayView; each stays null when its extra is absent or of another
   * type.
   */
  public Appraisal appraisal;
  public Item auctionItem;

  Tracker gaTracker;

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Provider Details");
    gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    displayView();

    // Get device's screen metrics
    final DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // Calculate screen size
    final double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
    final double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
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

    actionBarBackTitleView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        onBackPressed();
      }
    });

    if (getIntent().getBooleanExtra("startedFromAppraisal", false) == true)
    {
      actionBarBackTitleView.setText("Details");
    }
  }

  /**
   * Displays the data provider details fragment
   * */
  private void displayView()
  {
    mDrawerLayout.closeDrawer(mDrawerLinear);

    final Bundle args = new Bundle();
    final Bundle extra = getIntent().getExtras();

    if (extra != null)
    {
      try
      {
        // A value of another type throws ClassCastException here, which is caught and leaves the
        // field null.
        auctionItem = (Item) getIntent().getExtras().get("auctionItem");
      }
      catch (final Exception e)
      {
      }

      try
      {
        appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
      }
      catch (final Exception e)
      {
      }

    }

    // Read outside the null check, so the intent must carry extras or this line and the next
    // throw.
    dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get(
        "dataProviderDetailsItemIn");

    extra.putSerializable("dataProviderDetailsItemIn",
        dataProviderDetailsItem);

    final Fragment fragment = new DataProviderMappingViewFragment();
    // The fragment receives the intent's own extras bundle, so it sees every extra, including
    // appraisal and auctionItem.
    fragment.setArguments(extra);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
    fragmentTransaction.commit();

  }

  @Override
  public void onBackPressed()
  {
    // finish comes before the transition override so the screen slides out to the right.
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

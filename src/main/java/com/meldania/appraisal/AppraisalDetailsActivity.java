/*
 * Shows the details of one appraisal. onCreate turns off the search bar and drawer, sends an
 * analytics screen view, applies the app font and picks the title set by whether the dealer holds
 * read permission on dealer appraisals. onDrawerItemClicked builds the detail fragment from the
 * launching intent's extras plus a new FileWrapper and swaps it into the content frame. Back
 * navigation starts the appraisal list activity again, sets shared static navigation state and
 * finishes this screen.
 */
package com.meldania.appraisal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.util.Constants;
import com.meldania.util.FileWrapper;
import com.meldania.util.Util;

public class AppraisalDetailsActivity extends BaseActivity
{
    // gatracker
    Tracker gaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the value is already in place while the base
        // activity's onCreate runs.
        enableSearchBar = false;

        super.onCreate(savedInstanceState);

        // send a screen name to google analytics
        gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // setting helvetica font
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), font, false);

        disableNavigationDrawer();

        // Only a dealer with read permission on DEALER_APPRAISAL gets the "Reappraise" text on the
        // right title; everyone else gets an empty right title.
        if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ))
        {
            setAllTitles("Appraisals", "Details", "Reappraise");
        }
        else
        {
            setAllTitles("Appraisals", "Details", "");
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back does more than finish: it opens a fresh appraisal list with a slide-in animation,
        // then finishes this activity with its own exit animation.
        startActivityForResult(new Intent(this, AppraisalListActivity.class), 0);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        // Index 3 matches the value AppraisalListActivity.onCreate assigns, and the scan screen
        // name is set to the appraisal screen before leaving.
        whichButtonToHighlightStatic = 3;
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.APPRAISAL.getName();

        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

    }

    /**
     * Displays the appraisal details fragment after updating the title and closing the drawer
     */

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id)
    {
        String title = getString(R.string.appraisal);
        setTitle(title);

        setmDrawerTitle(title);

        mDrawerLayout.closeDrawer(mDrawerLinear);

        // The launching intent must carry extras; AppraisalListFragment sends only
        // "appraisalResultsItem", so "appraisal" is null on that path.
        Appraisal appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
        AppraisalResultsItem appraisalResultsItem = (AppraisalResultsItem) getIntent().getExtras().get("appraisalResultsItem");

        Bundle b = new Bundle();

        // Only one of the two keys goes into the arguments, and a full Appraisal wins when both
        // extras are present.
        if (appraisal != null)
        {
            b.putSerializable("appraisal", appraisal);
        }
        else
        {
            b.putSerializable("appraisalResultsItem", appraisalResultsItem);
        }

        // "reappraisedfrom" is copied as an Integer only when the intent has it, so the fragment
        // must cope with it being absent.
        if (getIntent().hasExtra("reappraisedfrom"))
        {
            b.putSerializable("reappraisedfrom", (Integer) getIntent().getExtras().get("reappraisedfrom"));
        }
        // A new, empty FileWrapper is handed over each time the fragment is built.
        FileWrapper fileWrapper = new FileWrapper();

        b.putParcelable("fileWrapper", fileWrapper);

        AppraisalDetailsFragment fragmentAppraisal = new AppraisalDetailsFragment();
        fragmentAppraisal.setArguments(b);

        // create a fragment manager
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace removes any fragment already in content_frame, so repeated calls leave a single
        // detail fragment tagged "fragment".
        fragmentTransaction.replace(R.id.content_frame, fragmentAppraisal, "fragment");

        // complete the changes added above
        fragmentTransaction.commit();

    }
}

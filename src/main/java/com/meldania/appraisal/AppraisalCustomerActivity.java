/*
 * Screen that shows an appraisal's customer details. It sets up a custom action bar, records an
 * analytics screen view, locks the navigation drawer closed, and places AppraisalCustomerFragment
 * in the content frame. The appraisal comes from the launching intent's "appraisal" extra and is
 * passed on unchanged in the fragment's arguments bundle. Back, including the action-bar back
 * button, closes the screen with a slide-right animation.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class AppraisalCustomerActivity extends BaseActivity {

    protected Menu menu;
    Tracker gaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar("Details", "Customer", "Save", false);

        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) actionBarView, myfont, false);

        gaTracker = ((IVMApplication)getApplication()).getTracker("Appraisal Customer");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The drawer is locked closed because this screen only ever shows the customer fragment.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Called directly to place the fragment. The method ignores all of its parameters.
        onDrawerItemClicked(null, null, 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Hides the first item of the shared search menu, which is not used on this screen.
        MenuItem voiceSearchMenuItem = menu.getItem(0);
        voiceSearchMenuItem.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    public void backButtonOnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        String title = getString(R.string.customer);
        setTitle(title);
        setmDrawerTitle(title);
        mDrawerLayout.closeDrawer(mDrawerLinear);

        // The launching intent must carry a Serializable Appraisal under "appraisal", or this line
        // fails.
        Appraisal appraisal = (Appraisal) this.getIntent().getExtras().get("appraisal");
        // When the appraisal is not in edit mode, the right title text is set to an empty string,
        // replacing the "Save" set in onCreate.
        if (!appraisal.getEdit()) {
            addTextOnRightTitleView("");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("appraisal", appraisal);

        AppraisalCustomerFragment fragment = new AppraisalCustomerFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int id1 = R.id.content_frame;
        // replace, rather than add, keeps only one customer fragment in the frame if this method
        // runs again.
        transaction.replace(id1, fragment, "fragment_appraisal_customer");
        transaction.commit();
    }
}

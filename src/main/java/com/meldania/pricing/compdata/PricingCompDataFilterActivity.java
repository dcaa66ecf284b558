/*
 * Shows the competitive-data filter screen by placing a new PricingCompDataFilterFragment into the
 * drawer layout's content frame. onCreate applies the app font, installs the fragment and sets up
 * the action bar so that its back title acts as the back button and its right title is hidden.
 */
package com.meldania.pricing.compdata;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class PricingCompDataFilterActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), font, false);
        // The drawer-click handler is reused here only to install the filter fragment, so
        // placeholder null and zero arguments are passed.
        onDrawerItemClicked(null,null,0,0);
        setCustomActionBar("Competitive","Filter","",false);

        // Tapping the back title behaves the same as the system back button.
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actionBarRightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {

            // The drawer is closed before the fragment swap so the new screen is not left covered.
            mDrawerLayout.closeDrawer(mDrawerLinear);

            PricingCompDataFilterFragment appraisalCompDataFilterFragment = new PricingCompDataFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragment is already in content_frame, so repeated calls
            // still leave exactly one filter fragment, tagged "fragment".
            ft.replace(R.id.content_frame, appraisalCompDataFilterFragment,"fragment");
            ft.commit();

    }

}

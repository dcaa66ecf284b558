/*
 * Hosts the competitive-data filter screen. On creation it passes a bundled Helvetica Neue font to
 * Util.setAppFont for the root view and installs the filter fragment through its own drawer-click
 * handler. It then sets the action bar from string resources, makes the back title act like the
 * Back button and hides the right title. Every drawer selection closes the drawer and swaps a new
 * filter fragment into the content frame.
 */
package com.meldania.auctions.details.compdata;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class AuctionCompDataFilterActivity extends BaseActivity {

    private static final String EMPTY_SPACE = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), typeface, false);
        // The override ignores its arguments, so nulls and zeros are enough here. This call is
        // what first puts the filter fragment on screen.
        onDrawerItemClicked(null, null, 0, 0);
        setCustomActionBar(getResources().getString(R.string.competitive),
                getResources().getString(R.string.filter), EMPTY_SPACE, false);
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBarRightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        mDrawerLayout.closeDrawer(mDrawerLinear);
        Fragment fragment = new AuctionCompDataFilterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace rather than add means repeated drawer clicks leave one filter fragment in
        // the frame, not a stack of them.
        transaction.replace(R.id.content_frame, fragment, "fragment");
        transaction.commit();
    }
}

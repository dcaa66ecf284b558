/*
 * Shows one competitive listing on its own screen. onCreate sets up the font and an action bar
 * with "Competitive Details" and no right-hand action, then calls onDrawerItemClicked once, which
 * reads the "competitiveData" extra from the launching Intent and places
 * PricingCompDataDetailsFragment into content_frame with that record as its argument. Back always
 * finishes with a slide-right animation.
 */
package com.meldania.pricing.compdata;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.pricing.CompetitiveData;
import com.meldania.util.Util;

public class PricingCompDataDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/helveticaneue.ttf");
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content)
                .getRootView();
        Util.setAppFont(view, tf, false);

        // Called directly with placeholder arguments to build the detail fragment; the parameters
        // are not used.
        onDrawerItemClicked(null, null, 0, 0);

        setCustomActionBar("Competitive", "Details", "", false);
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This screen has no right-hand action, so that title view is hidden.
        actionBarRightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view,
                                    int position, long id) {

        String title = getString(R.string.competitive_information);
        setTitle(title);
        setmDrawerTitle(title);
        mDrawerLayout.closeDrawer(mDrawerLinear);

        // The Intent must carry a Serializable "competitiveData" extra; getExtras returns null
        // when the Intent has no extras at all.
        CompetitiveData compData = (CompetitiveData) getIntent().getExtras().get("competitiveData");
        Bundle b = new Bundle();

        b.putSerializable("competitiveData", compData);

        PricingCompDataDetailsFragment f = new PricingCompDataDetailsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        f.setArguments(b);
        // replace, not add, so a second call leaves only one detail fragment in content_frame.
        ft.replace(R.id.content_frame, f, "fragment");
        ft.commit();

    }
}

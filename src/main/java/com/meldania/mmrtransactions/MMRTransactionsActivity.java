/*
 * Screen that shows one MMRTransactionsFragment, filled from the results and URL carried by its
 * launching intent. onCreate applies the bundled font and builds the fragment by calling the
 * drawer-click handler directly. It then sets up the action bar with a back control and no right
 * title. Leaving by the back control or the system back key finishes the activity with a
 * slide-right animation.
 */
package com.meldania.mmrtransactions;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.mmrtransactions.models.MMRTransactionsResults;
import com.meldania.util.Util;

public class MMRTransactionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), customFont, false);
        // The nulls and zeros only trigger the fragment setup below; none of these arguments are
        // read.
        onDrawerItemClicked(null, null, 0, 0);

        setCustomActionBar("MMR", "Transactions", "", false);

        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actionBarRightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        MMRTransactionsFragment transactionsFragment;
        String title = getString(R.string.transactions);
        setTitle(title);
        setmDrawerTitle(title);

        mDrawerLayout.closeDrawer(mDrawerLinear);

        // getExtras() is used without a check, so the launching intent must carry extras. Both
        // values are stored under string-resource keys, and the fragment reads them back with the
        // same keys.
        MMRTransactionsResults mmrTransactionsObject = (MMRTransactionsResults) getIntent().getExtras().get(getResources().getString(R.string.transactions));
        String URL = getIntent().getExtras().getString(getResources().getString(R.string.url));

        Bundle bundle = new Bundle();
        bundle.putSerializable(getResources().getString(R.string.transactions), mmrTransactionsObject);
        bundle.putSerializable(getResources().getString(R.string.url), URL);
        transactionsFragment = new MMRTransactionsFragment();
        transactionsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, transactionsFragment, "fragment");
        fragmentTransaction.commit();
    }

}

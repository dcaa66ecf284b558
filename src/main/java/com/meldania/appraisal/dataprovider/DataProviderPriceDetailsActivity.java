/*
 * Hosts a DataProviderPriceDetailsFragment for the DataProviderDetails item passed in the
 * launching intent. onCreate records an analytics screen view, builds the fragment and then sets
 * the action bar, whose back title shares the back-button behaviour.
 */
package com.meldania.appraisal.dataprovider;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;

/**
 * Activity that shows a {@link DataProviderPriceDetailsFragment} in the
 * "content_frame" layout.
 */
public class DataProviderPriceDetailsActivity extends BaseActivity {

    private DataProviderDetails dataProviderDetailsItem;
    Tracker gaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same tracker name as the mapping screen that launches this activity.
        gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Provider Details");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        displayView();
        setCustomActionBar(getString(R.string.data_providers), "", "", false);
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Load and display this applications views
     * <p>
     * Sets the fragment in the "content_frame" layout from the
     * "activity_content" layout
     */
    private void displayView() {
        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerLinear);

        // The extra key must match DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN.
        // The item is forwarded unchanged as the fragment's argument under the same key.
        dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get(
                "dataProviderDetailsItemIn");

        // Set fragment arguments...
        Bundle args = new Bundle();
        args.putSerializable("dataProviderDetailsItemIn", dataProviderDetailsItem);
        DataProviderPriceDetailsFragment newFragment = new DataProviderPriceDetailsFragment();
        newFragment.setArguments(args);

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing rather than adding keeps a single fragment in content_frame, even when
        // onCreate runs again after the activity is recreated.
        fragmentTransaction.replace(R.id.content_frame, newFragment, "fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping a back stack. The slide-right animation reverses
        // the slide-left used when this screen was opened.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
    }
}

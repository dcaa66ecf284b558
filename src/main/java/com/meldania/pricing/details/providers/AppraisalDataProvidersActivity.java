/*
 * Shows the data-provider list for one appraisal. onCreate first builds the content fragment from
 * the launching intent's extras, then sets up an action bar whose back title calls onBackPressed.
 * displayView copies the two provider lists and the appraisal into a new
 * AppraisalDataProvidersFragment's arguments. It replaces missing lists with empty ones and will
 * not start without an appraisal. Back navigation finishes with a slide-right transition, the
 * reverse of the slide-left used when screens in this package are opened.
 */
package com.meldania.pricing.details.providers;

import android.os.Bundle;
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

public class AppraisalDataProvidersActivity extends BaseActivity {

    private static final String DEBUG_TAG = "ADPALogTag"; // Appraisal details providers log

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		displayView();

        setCustomActionBar("Details", getString(R.string.data_providers), "", false);
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
	}
	
	@Override
	public void onDrawerItemClicked(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		//Do nothing
	}
	
	private void displayView() {
		String title = getString(R.string.data_providers);
		setTitle(title);
		setmDrawerTitle(title);
		mDrawerLayout.closeDrawer(mDrawerLinear);
		
		// These extra keys hold the same strings as the fragment's DATA_PROVIDER_DETAILS_IN and
		// DATA_PROVIDERS_IN constants, so callers may use either form.
		ArrayList<DataProviderDetails> dataProviderDetailsList = (ArrayList<DataProviderDetails>) getIntent().getExtras().get("dataProviderDetailsList");

		ArrayList<DataProvider> dataProviders = (ArrayList<DataProvider>) getIntent().getExtras().get("dataProvidersIn");
		// Empty lists replace absent extras so the fragment's loops over them run zero times.
		if (dataProviders == null)
			dataProviders = new ArrayList<DataProvider>();
		
		if (dataProviderDetailsList == null)
			dataProviderDetailsList = new ArrayList<DataProviderDetails>();
		
		Appraisal appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
		if (appraisal == null) // this activity is pretty useless w/o an appraisal!
			throw new IllegalArgumentException("need appraisal object");
		
	    Bundle args = new Bundle();
	    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN, dataProviderDetailsList);
	    args.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN, dataProviders);
	    args.putSerializable("appraisal", appraisal);
	    AppraisalDataProvidersFragment appraisalDataProvidersFragment = new AppraisalDataProvidersFragment();
	    appraisalDataProvidersFragment.setArguments(args);

	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    // replace puts this fragment, tagged "fragment", in place of whatever content_frame
	    // already holds.
	    fragmentTransaction.replace(R.id.content_frame, appraisalDataProvidersFragment, "fragment");
	    fragmentTransaction.commit();
	}
	
	@Override
    public void onBackPressed() {
		// Finishes directly so the exit can play the slide-right animation pair.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}

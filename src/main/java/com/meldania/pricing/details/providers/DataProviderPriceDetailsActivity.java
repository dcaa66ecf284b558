/*
 * Hosts the price details screen for one provider. displayView copies the
 * "dataProviderDetailsItemIn" extra into a new DataProviderPriceDetailsFragment's arguments and
 * places that fragment in the content frame. onCreate then sets the action-bar title and wires its
 * back title to onBackPressed, which finishes with a slide-right transition.
 */
package com.meldania.pricing.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;

public class DataProviderPriceDetailsActivity extends BaseActivity {
	
	private DataProviderDetails dataProviderDetailsItem;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        displayView();
        
        setCustomActionBar(getString(R.string.data_providers),"","",false);

        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			} 
		});	
    }
    
    private void displayView() {
		mDrawerLayout.closeDrawer(mDrawerLinear);
		
		// The literal key equals DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN,
		// which the mapping screen uses when starting this activity, so the two must stay the
		// same.
		dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get("dataProviderDetailsItemIn");
	    Bundle args = new Bundle();
	    
	    // A fresh bundle carries only the details item, unlike DataProviderMappingViewActivity,
	    // which forwards all of its extras.
	    args.putSerializable("dataProviderDetailsItemIn", dataProviderDetailsItem);
		DataProviderPriceDetailsFragment dataProviderPriceDetailsFragment = new DataProviderPriceDetailsFragment();
		dataProviderPriceDetailsFragment.setArguments(args);
	   
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    fragmentTransaction.replace(R.id.content_frame, dataProviderPriceDetailsFragment, "fragment");
	    fragmentTransaction.commit();		
	}
	
	@Override
	public void onDrawerItemClicked(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		//Do nothing
	}
    
    @Override
    public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}

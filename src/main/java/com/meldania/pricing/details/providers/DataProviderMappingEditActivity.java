/*
 * Hosts the data-provider mapping edit screen. onCreate records a screen view with the
 * application's analytics tracker and places a DataProviderMappingEditFragment in the content
 * frame. That fragment is created without an arguments bundle here. The action bar is then chosen
 * by the screen's physical width. Back, from the system or the action-bar title, finishes with the
 * slide-right transition.
 */
package com.meldania.pricing.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;
import com.meldania.pricing.models.PricingDetailItem;

public class DataProviderMappingEditActivity extends BaseActivity{
	
	private DataProviderDetails dataProviderDetailsItem;
	public PricingDetailItem pricingDetailItem;
    Tracker gaTracker;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
    	gaTracker = ((IVMApplication) getApplication()).getTracker("Pricing Provider Details");
    	gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		displayView();
		
		
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		
		// squared physical width and height in inches
		double x = Math.pow((display.widthPixels / display.xdpi), 2);
		double y = Math.pow((display.heightPixels / display.ydpi), 2);
		double screenInches = Math.sqrt(x + y);
		
		// x is the squared width in inches, so 4.5 means about 2.12 inches wide. Example: 1080 px
		// at 480 xdpi gives 2.25 in and x = 5.06, which picks the data_providers title over back.
		// widthPixels is an int and xdpi a float, so the division is done in floating point.
		if (x < 4.5) {
			setCustomActionBar(getString(R.string.back),"","",false);	
		} else {
			setCustomActionBar(getString(R.string.data_providers),"","",false);
		}
		
		// On wide screens this second call replaces the one just made and also passes
		// data_providers as the second argument.
		if (x >= 4.5) {
			setCustomActionBar(getString(R.string.data_providers), getString(R.string.data_providers), "", false);
		}
		
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View view) {
				onBackPressed();	
			} 
		});	
		
		// When the launching intent sets startedFromAppraisal, the back title is overwritten with
		// "Details" after setCustomActionBar has set it.
		if(getIntent().getBooleanExtra("startedFromAppraisal", false)){
			actionBarBackTitleView.setText("Details");
		}
	}
	
	private void displayView() {
		mDrawerLayout.closeDrawer(mDrawerLinear);
		
    	DataProviderMappingEditFragment dataProviderMappingEditFragment = new DataProviderMappingEditFragment();
    		    	   		
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    fragmentTransaction.replace(R.id.content_frame, dataProviderMappingEditFragment, "fragment");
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

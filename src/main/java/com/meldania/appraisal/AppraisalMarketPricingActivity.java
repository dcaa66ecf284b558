/*
 * Hosts the market-pricing screen for one appraisal. onCreate records a Google Analytics screen
 * view, applies the bundled font to the whole view tree and sets the titles. It then calls
 * onDrawerItemClicked itself, which reads the Appraisal from the launching intent's extras and
 * passes it as a serializable argument to a new AppraisalMarketPricingFragment placed in
 * content_frame. The launching intent is expected to carry an "appraisal" extra.
 */
package com.meldania.appraisal;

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
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class AppraisalMarketPricingActivity extends BaseActivity {
	
	Tracker gaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate, so the flag is already false when the base class's onCreate
		// runs.
		enableSearchBar = false;	
		super.onCreate(savedInstanceState);
		
		gaTracker = ((IVMApplication) getApplication()).getTracker(
				"Appraisal Market Inventory Sold");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        
        Util.setAppFont((ViewGroup)findViewById(android.R.id.content).getRootView(), font,false); 
        
        setAllTitles("Details", getString(R.string.market_pricing), "");
        // Called directly with null views and position 0, so the fragment loads on first creation
        // without any drawer tap.
        onDrawerItemClicked(null, null, 0, 0);
		
	}
	
	@Override
	public void onBackPressed() {		
		finish();
		// Back closes the screen with a slide-right animation in place of the default transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		
		String title = getString(R.string.market_pricing);
		setTitle("        " + title);
		setmDrawerTitle("        " + title);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		// update the main content by replacing fragments
		Appraisal appraisal = (Appraisal)getIntent().getExtras().get("appraisal");
        
        Bundle args = new Bundle();
        args.putSerializable("appraisal", appraisal);
        
		AppraisalMarketPricingFragment fragment = new AppraisalMarketPricingFragment();
		fragment.setArguments(args);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment is already in content_frame, so repeated calls still
		// leave a single fragment tagged "fragment".
		fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
		fragmentTransaction.commit();
		
	}
	
}

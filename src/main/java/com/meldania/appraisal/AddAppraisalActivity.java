/*
 * Hosts the add-appraisal screen in the drawer activity: on creation it applies the bundled
 * Helvetica Neue font to the view tree, records a screen view on the "Add Appraisal" tracker, puts
 * a fresh AddAppraisalFragment in the content frame, and sets a custom action bar whose back title
 * closes the activity with a slide-right animation.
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

public class AddAppraisalActivity extends BaseActivity{
	
	
	 Tracker gaTracker;
	
	 public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup)findViewById(android.R.id.content).getRootView(), typeface, false);
			gaTracker = ((IVMApplication)getApplication()).getTracker("Add Appraisal");
			gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
			// Reuses the drawer callback to install the fragment; its arguments are never read, so
			// nulls and zeros are accepted.
			onDrawerItemClicked(null, null, 0, 0);
			 setCustomActionBar("Appraisal", "Vehicle", "Scan", false);
			 actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
		 		   public void onClick(View v) {
		 			  onBackPressed();
		 		    }
		 		 });
		}
	
	 @Override
	 public void onBackPressed() {
		 finish();
		 // Called after finish so the closing transition uses the slide-right animations instead
		 // of the default.
		 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}

	
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,int position, long id) {

		String title = getString(R.string.vehicle);
		setTitle(title);
		setmDrawerTitle(title);
		mDrawerLayout.closeDrawer(mDrawerLinear);

		// replace removes whatever fragment sits in content_frame before adding a new instance
		// tagged "fragment", so every call starts the form from a new fragment.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, new AddAppraisalFragment(), "fragment");
		ft.commit();
	}
	

}

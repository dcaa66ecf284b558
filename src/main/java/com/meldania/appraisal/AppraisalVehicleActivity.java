/*
 * Hosts the vehicle-details screen for an appraisal passed in the launching intent. onCreate sets
 * the three titles, records an analytics screen view and locks the drawer closed. It then calls
 * onDrawerItemClicked directly. That method reads the Appraisal extra, clears and disables the
 * right-hand action bar title when the appraisal is not editable, and swaps an
 * AppraisalVehicleFragment carrying the appraisal into content_frame.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class AppraisalVehicleActivity extends BaseActivity {
       View actionBarView;
       protected Menu menu;
       Tracker gaTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		enableSearchBar = false;	
		super.onCreate(savedInstanceState);
		
		setAllTitles(getString(R.string.details), getString(R.string.vehicle), getString(R.string.scan));
		
		gaTracker = ((IVMApplication) getApplication()).getTracker(
				"Appraisal Vehicle");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
      	 Util.setAppFont((ViewGroup)actionBarView, font,false); 
		// Locked closed, so the user cannot swipe the drawer open here; closing it from code still
		// works, as onDrawerItemClicked does.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		onDrawerItemClicked(null, null, 0, 0);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);		
		// Hides only the first item of the inflated search menu. Returning true still shows the
		// rest of the menu.
		MenuItem item = menu.getItem(0);
		item.setVisible(false);
		return true;
	}

	@Override
	public void onBackPressed() {		
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		
		String title = getString(R.string.vehicle);
		setTitle(title);
		setmDrawerTitle(title);

		mDrawerLayout.closeDrawer(mDrawerLinear);
		
		// update the main content by replacing fragments
		Appraisal appraisal = (Appraisal)getIntent().getExtras().get("appraisal");
		// For a read-only appraisal, the right-hand title set to the scan string in onCreate is
		// cleared and made unclickable.
		if (!appraisal.getEdit()) {
			actionBarRightTitleView.setText("");
			actionBarRightTitleView.setEnabled(false);
		}
        
        Bundle args = new Bundle();
        args.putSerializable("appraisal", appraisal);
		
		AppraisalVehicleFragment fragment = new AppraisalVehicleFragment();
		fragment.setArguments(args);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replaces any existing fragment; the tag lets other code find this fragment as
		// fragment_appraisal_vehicle.
		fragmentTransaction.replace(R.id.content_frame, fragment, "fragment_appraisal_vehicle");
		fragmentTransaction.commit();		
		
	}
	
}

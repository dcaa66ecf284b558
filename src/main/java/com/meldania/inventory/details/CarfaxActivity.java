/*
 * Shows a vehicle history report screen inside the drawer-based activity shell. On first creation
 * it reads the intent extras and picks VehicleHistoryFragment when the AutoCheck flag is set, or
 * CarfaxFragment when the Carfax flag is set. It places that fragment in content_frame with the
 * extras as its arguments. Drawer clicks and position results from child activities don't navigate
 * here: the position goes back to the caller as a DISPLAY_VIEW_POS result and the activity
 * finishes. Back and home both finish with a slide-right animation.
 */
package com.meldania.inventory.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.fragment.CarfaxFragment;
import com.meldania.fragment.VehicleHistoryFragment;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class CarfaxActivity extends BaseActivity {

	protected Menu menu;

	public String vehicleKey = "";
	public String vin = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that it already holds false when the base class setup
		// runs.
		enableSearchBar = false;
		super.onCreate(savedInstanceState);

		setAllTitles(getString(R.string.details), getString(R.string.carfax),"");

		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/helveticaneue.ttf" );
		Util.setAppFont(  (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getRootView(), font, false );


		// On recreation the FragmentManager restores the committed fragment itself, so replacing
		// it again here would only rebuild it.
		if (savedInstanceState == null) {
			displayView();
		
		}

		// lock the drawers closed
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);

		// Hides the first item of the inflated search menu and still returns true, so the menu is
		// created with that action hidden.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

	private void displayView() {
		Fragment fragment = null;
		Bundle args = new Bundle();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// These flags only test presence. When both keys are present, VehicleKey wins and vin
			// is left as "".
			boolean _vehicleKey = getIntent().getExtras().getString("VehicleKey") != null ? true : false;
			boolean _vin = getIntent().getExtras().getString("vin") != null ? true : false;

			if (_vehicleKey) {
				vehicleKey = getIntent().getExtras().getString("VehicleKey");
				extras.putString("VehicleKey", vehicleKey);
			} else if(_vin){
				vin = getIntent().getExtras().getString("vin");
				extras.putString("vin", vin);
			}
			// AutoCheck is tested first, so if both AutoCheck and Carfax are true,
			// VehicleHistoryFragment is shown.
			if(getIntent().getExtras().getBoolean("AutoCheck", false)) {
				addTextOnCenterTitleView(getString(R.string.auto_check));
				fragment = new VehicleHistoryFragment();
				fragment.setArguments(extras);
			} else if(getIntent().getExtras().getBoolean("Carfax", false)) {
				addTextOnCenterTitleView(getString(R.string.carfax));
				fragment = new CarfaxFragment();
				fragment.setArguments(extras);
			} 


		}

		mDrawerLayout.closeDrawer(mDrawerLinear);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fragment, "fragment");
     	ft.commit();
	}


	public void backButtonOnClick(View v) {
		onBackPressed();
		
	}

	

	/**
	 * Hands a drawer position back to the caller instead of navigating locally. For example,
	 * position 3 gives the caller RESULT_OK with DISPLAY_VIEW_POS=3, and this screen finishes.
	 */
	public void displayView(int pos) {
		Intent databackIntent = new Intent();
		databackIntent.putExtra("DISPLAY_VIEW_POS", pos);
		databackIntent.putExtra("requestCode", 0);
		setResult(RESULT_OK, databackIntent);
		finish();
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("----------------------", "----------on act result ---------- " + requestCode);

		// A child started with request code 0 that returns a position makes this activity pass
		// that position one more step up the stack.
		if (requestCode == 0) {
			if (data == null) {
				Log.d("--------------", " --- ");
				return;
			} else if (data.getExtras() != null) {
				try {
					// getIntExtra yields 0 when the key is missing, so extras without
					// DISPLAY_VIEW_POS forward position 0.
					int pos = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));

					displayView(pos);
					return;
				} catch (Exception e) {
					Log.d("----------------------", "--------- no position code ---- ");
				}
			} 
		} 
		

		
		
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		displayView(position);
	}


	
}

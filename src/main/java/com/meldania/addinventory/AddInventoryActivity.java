/*
 * Hosts the add-vehicle screen. On first creation it places an AddInventoryFragment in
 * content_frame, prefilled from an Appraisal extra when one can be read. Picks from the drawer or
 * a HomeFragment list are not shown here: displayView(int) hands the picked position back to the
 * calling activity as a result and finishes. Results returning with request code 0 are forwarded
 * the same way, so a position chosen in a screen started from here travels back up through this
 * one. A public static flag records whether the activity is between onResume and onPause.
 */
package com.meldania.addinventory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.drawer.BaseActivity;
import com.meldania.fragment.HomeFragment;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class AddInventoryActivity extends BaseActivity implements HomeFragment.OnListItemClickListener {
	Tracker gaTracker;
	protected Menu menu;
	private int current_pos = 0;
	public static boolean AddInventoryActivityStatusCheck = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setVisibilityWhileSearchClose(true, true, false);
		setVisibiltiyWhileSearchOpen(false, false, false);
		enableSearchBar = false;
		super.onCreate(savedInstanceState);
		/** Follow Tracker */
		gaTracker = ((IVMApplication) getApplication()).getTracker("Add To Inventory");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		/* Font */
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), custom_font, false);
		addNavigationDrawerListenerOnBackTextView();
		addTextOnCenterTitleView("Add Vehicle");
		addTextOnRightTitleView("Scan");
		// Only on a fresh start; after recreation the fragment manager restores the fragment
		// already in content_frame, so adding it again is skipped.
		if (savedInstanceState == null) {
			displayView();
		}
	}

	/*
	 * Launching add inventory home screen
	 */
	public void displayView() {
		// Any failure reading the appraisal drops to the catch, which shows an empty
		// AddInventoryFragment instead. That covers no extras bundle, an "appraisal" extra of the
		// wrong type, and a missing extra making appraisal null so getYear throws. Both paths
		// close the drawer and replace content_frame under the tag "fragment".
		try {
			PrintLog.print("AddInventoryActivity", "AddInventoryActivity try ... ");
			Appraisal appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
			PrintLog.print("AddInventoryActivity", "AddInventoryActivity  year " + appraisal.getYear() + " make " + appraisal.getMake());
			
			setAllTitles("Details", getString(R.string.appraisal), "");
			addTextOnCenterTitleView("Add Vehicle");
			addTextOnRightTitleView("Scan");
			AddInventoryFragment addInventoryFragment = new AddInventoryFragment(appraisal);
			
			// Close Navigation Drawer
			mDrawerLayout.closeDrawer(mDrawerLinear);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, addInventoryFragment, "fragment");
			ft.commit();
		} catch (Exception e) {
			PrintLog.print("AddInventoryActivity", "AddInventoryActivity Exception " + e.toString());

			AddInventoryFragment addInventoryFragment = new AddInventoryFragment();
			
			// Close Navigation Drawer
			mDrawerLayout.closeDrawer(mDrawerLinear);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, addInventoryFragment, "fragment");
			ft.commit();
		}
	}

	/**
	 * Used for every drawer or list pick. It puts the position under DISPLAY_VIEW_POS, with
	 * requestCode 0, into a RESULT_OK result and closes this activity, leaving the caller to
	 * switch views.
	 */
	public void displayView(int position) {
		Intent i = new Intent();
		i.putExtra("DISPLAY_VIEW_POS", position);
		i.putExtra("requestCode", 0);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inventory_detail, menu);
		this.menu = menu;
		// The first item of the inventory_detail menu is hidden on this screen.
		menu.getItem(0).setVisible(false);
		return true;
	}

	// navigation back click listener
	@Override
	public void onBackPressed() {
		PrintLog.print("AddInventoryActivity", "onBackPressed");
		// current_pos starts at 0, which gives the default back behaviour; a non-zero value would
		// instead return position 0 to the caller.
		if (current_pos == 0)
			super.onBackPressed();
		else
			displayView(0);
	}

	public void onResume() {
		AddInventoryActivityStatusCheck = true;
		PrintLog.print("AddInventoryActivity", "onResume");
		super.onResume();
	}

	public void onPause() {
		AddInventoryActivityStatusCheck = false;
		PrintLog.print("AddInventoryActivity", "onPause");
		super.onPause();
	}
	
	public void onStop() {
		PrintLog.print("AddInventoryActivity", "onStop");
		super.onStop();
	}
	
	public void onDestroy() {
		PrintLog.print("AddInventoryActivity", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		displayView(position);

	}

	@Override
	public void onListItemClickListener(int positon) {
		displayView(positon);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("----------------------", "----------on act result ---------- " + requestCode);
		
		// Only request code 0 is handled. A result with no Intent is ignored. One with extras
		// passes its DISPLAY_VIEW_POS (0 if absent) to displayView(int), which sets this
		// activity's own result and finishes it.
		if (requestCode == 0) {
			
			if (data == null) {
				Log.d("--------------", " --- ");
				return;
			}
			if(data.getExtras()!= null){
				try {
					Integer switchView = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));
					displayView(switchView.intValue());
				} catch (Exception exception) {
					Log.d("----------------------", "--------- no position code ---- ");
				}
			}
		}
	}
}

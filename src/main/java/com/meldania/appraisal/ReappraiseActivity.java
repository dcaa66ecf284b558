/*
 * Reappraisal screen that puts an AppraisalVehicleFragment, given the intent's "appraisal" extra,
 * into the content frame under the tag "fragment_reappraisal". onCreate installs a custom action
 * bar with a "Details" back label, a "Reappraise" title and a "Scan" label, then applies the
 * bundled font to that bar. sendButtonOnClick finds the fragment by its tag and calls
 * VinScannerVehicle on it. Leaving the screen finishes the activity with a slide-right animation.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class ReappraiseActivity extends BaseActivity {
	/**
	 * Custom view of whichever action bar onCreate used; the three labels are looked up inside it.
	 */
	View actionBarView;
	TextView sendTxtView;
	TextView backTxtView;
	protected Menu menu;
	TextView titleTxtView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From API 11 the platform action bar is used; below that, the support action bar gets the
		// same setup.
		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar()
					.setCustomView(R.layout.inventory_details_action_bar);
			actionBarView = getActionBar().getCustomView();
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(
					R.layout.inventory_details_action_bar);
			actionBarView = getSupportActionBar().getCustomView();
		}

		// These ids come from inventory_details_action_bar, the layout set as the custom view
		// above.
		sendTxtView = (TextView) actionBarView
				.findViewById(R.id.inventory_details_action_bar_send);
		backTxtView = (TextView) actionBarView
				.findViewById(R.id.inventory_details_action_bar_recents);
		titleTxtView = (TextView) actionBarView
				.findViewById(R.id.inventory_details_action_bar_title);

		backTxtView.setText("Details");

		titleTxtView.setText("Reappraise");

		sendTxtView.setText("Scan");

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");
		// Only the action bar's views get the font here.
		Util.setAppFont((ViewGroup) actionBarView, font, false);
		
		// Runs on every onCreate, including after recreation, so the fragment is always replaced
		// with a new one built from the intent extras.
		onDrawerItemClicked(null, null, 0, 0);
		
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// The search menu is inflated with its first item hidden.
		menu.getItem(0).setVisible(false);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Has the public void method(View) form that an android:onClick attribute calls.
	 */
	public void backButtonOnClick(View v) {
		onBackPressed();
	}

	public void sendButtonOnClick(View v) {
		// The tag has to match the one used in onDrawerItemClicked; the cast expects that fragment
		// to be in place.
		AppraisalVehicleFragment fragment = (AppraisalVehicleFragment) getSupportFragmentManager().findFragmentByTag("fragment_reappraisal");
		fragment.VinScannerVehicle();
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		
	
		
		String title=getString(R.string.reappraise);
		
		setTitle(title);
		setmDrawerTitle(title);
		
		mDrawerLayout.closeDrawer(mDrawerLinear);

		Fragment fragment;
		Bundle args = new Bundle();
		// The extra is passed on unchanged as the fragment's "appraisal" argument.
		args.putSerializable("appraisal", getIntent().getExtras().getSerializable("appraisal"));
		
			fragment = new AppraisalVehicleFragment();
			fragment.setArguments(args);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fragment, "fragment_reappraisal");
		ft.commit();

		

	}

}

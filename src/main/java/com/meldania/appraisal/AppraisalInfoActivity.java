/*
 * Hosts AppraisalInfoFragment for the Appraisal passed in the launching intent and relays
 * navigation choices back to whoever started it. onCreate sets up analytics, font and titles, then
 * displayView() builds the fragment and adds a Save text to the right title when the appraisal is
 * in edit mode. Drawer clicks, HomeFragment list clicks and child results under request code 0 all
 * end in displayView(int), which returns the position as "DISPLAY_VIEW_POS" with RESULT_OK and
 * finishes.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.fragment.HomeFragment;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class AppraisalInfoActivity extends BaseActivity implements HomeFragment.OnListItemClickListener {
	// gatracker
	Tracker gaTracker;

	protected Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		enableSearchBar = false;
		super.onCreate(savedInstanceState);

		// send a screen name to google analytics
		gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Appraisal");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// setting helvetica font
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), font, false);

		setAllTitles("Details", this.getString(R.string.appraisal), "");
		displayView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// search_menu is inflated only so the options menu exists; its first item is hidden so no
		// search action shows here.
		menu.getItem(0).setVisible(false);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void backButtonOnClick(View v) {

		onBackPressed();
	}

	public void displayView() {
		String title = this.getString(R.string.appraisal);
		setTitle(title);

		setmDrawerTitle(title);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		// The "appraisal" extra is required: getEdit() is called on it without a null check.
		Appraisal appraisal = (Appraisal) this.getIntent().getExtras().get("appraisal");
		// Only an appraisal in edit mode gets the Save text on the right title.
		if (appraisal.getEdit())
			addTextOnRightTitleView(getString(R.string.save));

		Bundle b = new Bundle();
		b.putSerializable("appraisal", appraisal);

		AppraisalInfoFragment fragmentAppraisal = new AppraisalInfoFragment();
		fragmentAppraisal.setArguments(b);

		// create a fragment manager
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		fragmentTransaction.replace(R.id.content_frame, fragmentAppraisal, "fragment_appraisal_info");
		// complete the changes added above
		fragmentTransaction.commit();
	}

	/**
	 * Returns the selected drawer position to the calling activity and finishes
	 */

	public void displayView(int position) {

		// The result carries the position plus a fixed "requestCode" of 0, the same shape
		// AppraisalListActivity returns.
		Intent intent = new Intent();
		intent.putExtra("DISPLAY_VIEW_POS", position);
		intent.putExtra("requestCode", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		displayView(position);
	}

	@Override
	public void onListItemClickListener(int position) {
		displayView(position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child started with code 0 that reports a position makes this activity pass the same
		// position to its own caller and finish, so a choice made deep in the stack climbs back
		// one activity at a time; for example a child result of 2 becomes this activity's result
		// of 2.
		if (requestCode == 0) {

			// A child that finished without a result intent leaves this screen open.
			if (data == null) {
				return;
			}

			if (data.getExtras() != null) {
				try {
					// A missing key yields 0, so a result with extras but no position forwards
					// position 0; any exception here is swallowed and the activity stays.
					int position = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));
					displayView(position);
				} catch (Exception e) {
				}
			}
		}
	}

}

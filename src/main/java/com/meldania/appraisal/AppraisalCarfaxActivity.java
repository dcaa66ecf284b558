/*
 * Shows a vehicle history report for an appraisal passed in the launching Intent, choosing an
 * AutoCheck or a Carfax fragment from boolean extras. The drawer is locked closed, and drawer
 * selections are not handled here: the chosen position goes back to the calling activity as a
 * result. A position that comes back from a child activity with request code 0 is passed up the
 * same way, so a chain of screens unwinds to the one that handles navigation.
 */
package com.meldania.appraisal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.fragment.CarfaxFragment;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class AppraisalCarfaxActivity extends BaseActivity {

	private static final String APPRAISAL_CARFAX_TAG = "AppraisalCarfaxActivity";
	public String vehicleKey = "";
	protected Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate, so the flag is already set when the base class's
		// onCreate runs.
		enableSearchBar = false;
		super.onCreate(savedInstanceState);

		setAllTitles(getString(R.string.details), getString(R.string.carfax),
				"");
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) actionBarView, myTypeface, false);

		// On recreation the fragment manager restores the existing fragment, so a new fragment is
		// added only on first creation.
		if (savedInstanceState == null) {
			displayView();
		}

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		MenuItem item = menu.getItem(0);
		// The search item is the first entry of search_menu. It is hidden to match enableSearchBar
		// being off.
		item.setVisible(false);
		return true;
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void backButtonOnClick(View v) {
		onBackPressed();
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {
		displayView(position);
	}

	private void displayView() {
		Fragment fragment = null;

		Appraisal appraisal = (Appraisal) this.getIntent().getExtras().get(
				"appraisal");
		Bundle args = new Bundle();
		args.putSerializable("appraisal", appraisal);

		// AutoCheck is checked first, so if both flags are true, the AutoCheck fragment is shown.
		if (this.getIntent().getExtras().getBoolean("AutoCheck", false)) {
			addTextOnCenterTitleView(getString(R.string.auto_check));

			fragment = new AppraisalVehicleHistoryFragment();
			fragment.setArguments(args);
		} else if (this.getIntent().getExtras().getBoolean("Carfax", false)) {
			args.putSerializable("isAppraisal", true);
			// The key is passed as text, for example 1234 becomes "1234".
			args.putSerializable("appraisalkey", appraisal.getAppraisalKey()
					+ "");
			addTextOnCenterTitleView(getString(R.string.carfax));

			fragment = new CarfaxFragment();
			fragment.setArguments(args);

		}

		mDrawerLayout.closeDrawer(mDrawerLinear);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fragment, "fragment");
		ft.commit();

	}

	// Hands the selected drawer position back to the calling activity.
	public void displayView(int position) {
		Intent data = new Intent();
		data.putExtra("DISPLAY_VIEW_POS", position);
		data.putExtra("requestCode", 0);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (data == null || data.getExtras() == null) {
				return;
			}

			try {
				// A missing extra gives position 0. Forwarding it through displayView(int) also
				// finishes this activity, which passes the choice one more level up.
				int position = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS",
						0));
				displayView(position);
			} catch (Exception e) {
				PrintLog.print(APPRAISAL_CARFAX_TAG, "no position code");
			}
		}
	}
}
